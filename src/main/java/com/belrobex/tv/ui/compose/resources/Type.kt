package com.belrobex.tv.ui.compose.resources

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/*
 * Shared text styles, each built once when the file is first read. Every getter returns that same
 * instance, so all callers share one object per style.
 */

// The weights are read into locals before the styles that use them. bodyWeight is only
// read at the caption1 step, so any style built above that point cannot use it.
private val semiBold = FontWeight.SemiBold
private val bold = FontWeight.Bold
private val bodyWeight = FontWeight.Medium

// headLine1 and subTitle1 share size 19 and line height 23. They differ in weight and in the
// text alignment (none vs centred), so copy a whole line when making a variant.
val headLine1 = TextStyle(fontSize = 19.sp, fontWeight = semiBold, fontStyle = FontStyle(0), lineHeight = 23.sp)

// Line heights sit 4 to 8 above the size. For example, title1 is 32 over 40 and title4 is
// 20 over 28.
val title1 = TextStyle(fontSize = 32.sp, fontWeight = bold, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 40.sp)
val title2 = TextStyle(fontSize = 28.sp, fontWeight = semiBold, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 33.sp)
val title3 = TextStyle(fontSize = 24.sp, fontWeight = semiBold, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 32.sp)
val title4 = TextStyle(fontSize = 20.sp, fontWeight = semiBold, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 28.sp)
val body1 = TextStyle(fontSize = 14.sp, fontWeight = semiBold, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 18.sp)
val callOut1 = TextStyle(fontSize = 16.sp, fontWeight = semiBold, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 20.sp)

// caption1 uses bodyWeight while caption2 keeps semiBold, so the two captions differ in
// weight as well as size (12 vs 10).
val caption1 = TextStyle(fontSize = 12.sp, fontWeight = bodyWeight, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 16.sp)
val caption2 = TextStyle(fontSize = 10.sp, fontWeight = semiBold, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 14.sp)
val subTitle1 = TextStyle(fontSize = 19.sp, fontWeight = bodyWeight, fontStyle = FontStyle(0), textAlign = TextAlign.Center, lineHeight = 23.sp)

// label1 to label3 leave the font style unset where the other styles pass FontStyle(0). Keep that
// together when copying one of these lines.
val label1 = TextStyle(fontSize = 18.sp, fontWeight = semiBold, textAlign = TextAlign.Center, lineHeight = 24.sp)
val label2 = TextStyle(fontSize = 16.sp, fontWeight = semiBold, textAlign = TextAlign.Center, lineHeight = 24.sp)
val label3 = TextStyle(fontSize = 14.sp, fontWeight = semiBold, textAlign = TextAlign.Center, lineHeight = 20.sp)

// label4 is the only style here with a nonzero letter spacing (0.18 sp).
val label4 = TextStyle(fontSize = 12.sp, fontWeight = semiBold, fontStyle = FontStyle(0), letterSpacing = 0.18.sp, lineHeight = 16.sp)
val paragraph3 = TextStyle(fontSize = 16.sp, fontWeight = bodyWeight, fontStyle = FontStyle(0), lineHeight = 24.sp)
val paragraph4 = TextStyle(fontSize = 14.sp, fontWeight = bodyWeight, fontStyle = FontStyle(0), lineHeight = 20.sp)

// The textStyle group sets only size and weight, no line height. The sizes 28, 24, 16, 14, 12
// and 10 and the weights mirror title2, title3, callOut1, body1, caption1 and caption2.
val textStyleTitle2 = TextStyle(fontSize = 28.sp, fontWeight = semiBold)
val textStyleTitle3 = TextStyle(fontSize = 24.sp, fontWeight = semiBold)
val textStyleCallout1 = TextStyle(fontSize = 16.sp, fontWeight = semiBold)
val textStyleBody1 = TextStyle(fontSize = 14.sp, fontWeight = semiBold)
val textStyleCaption1 = TextStyle(fontSize = 12.sp, fontWeight = bodyWeight)
val textStyleCaption2 = TextStyle(fontSize = 10.sp, fontWeight = semiBold)
