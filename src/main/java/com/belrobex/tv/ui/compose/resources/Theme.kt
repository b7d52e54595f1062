/*
 * Re-exports the lowercase palette and type values under capitalised names. Each is a getter with
 * no backing field, so it reads the lowercase value on every access. The Type.kt styles are each
 * built once, so their getters keep returning the same instance.
 */
package com.belrobex.tv.ui.compose.resources

// PascalCase names of the palette (Palette.kt) and the type scale (Type.kt), as other screens import them.

val BgLight get() = bgLight
val BgWeak get() = bgWeak
val BgWhite get() = bgWhite
val BlueDark get() = blueDark
val BlueLight get() = blueLight
val BottomSheetDefault get() = bottomSheetDefault
val Chillie get() = chillie
val CustomButtonDisabledBackground get() = customButtonDisabledBackground
val DarkBackground get() = darkBackground
val DarkBlue get() = darkBlue
val DarkSurface get() = darkSurface
val DarkSurfaceAt2 get() = darkSurfaceAt2
/**
 * BelrobexTopBarButtons reads this for its alert dot.
 */
val Error get() = error
val ErrorBright get() = errorBright
val ErrorDark get() = errorDark
val ErrorLight get() = errorLight
val FadedAlpha10 get() = fadedAlpha10
val IconDisabled get() = iconDisabled
val IconStrong get() = iconStrong
val IconSub get() = iconSub
val InfoDark get() = infoDark
val LightOnPrimary get() = lightOnPrimary
val LightOnPrimaryAlpha8 get() = lightOnPrimaryAlpha8
val LightOnPrimaryContainer get() = lightOnPrimaryContainer
val ProfilePlaceholderBG get() = profilePlaceholderBG
val SpotlightIconColor get() = spotlightIconColor
val StaticBlack get() = staticBlack
val StaticWhite get() = staticWhite
val Success get() = success
val SuccessDark get() = successDark
val SuccessLight get() = successLight
val TextDisabled get() = textDisabled
val TextSoft get() = textSoft
val TextStrong get() = textStrong
val TextSub get() = textSub
val TextWhite get() = textWhite

/**
 * Body1 is centred, 14 sp over an 18 sp line height.
 */
val Body1 get() = body1
val CallOut1 get() = callOut1
val Caption1 get() = caption1
val Caption2 get() = caption2
val HeadLine1 get() = headLine1
val Label1 get() = label1
val Label2 get() = label2
val Label3 get() = label3
val Label4 get() = label4
val Paragraph3 get() = paragraph3
val SubTitle1 get() = subTitle1
/**
 * This maps to textStyleBody1, not body1. It has the same size and weight but no line height or
 * alignment.
 */
val TextStyleBody1 get() = textStyleBody1
val Title2 get() = title2
/**
 * TitleLoader imports the lowercase title3 directly, so changing this alias does not affect it.
 */
val Title3 get() = title3
val Title4 get() = title4
