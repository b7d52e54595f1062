/*
 * Holds the app's fixed color palette. Each private field is built once, at class initialization,
 * by a Compose Color factory call, and a matching public getter returns the stored long. Nothing
 * reassigns the fields, so each getter returns the same value on every call. Several fields are
 * built from the same literal and so hold equal values, but they stay separate fields: changing
 * one literal leaves its twins untouched, so colors meant to stay matched must be edited together.
 * TitleLoader reads getTextStrong for its title.
 */
package com.belrobex.tv.ui.compose.resources;

import static androidx.compose.ui.graphics.ColorKt.Color;

/**
 * Color values are held as raw long because Compose's Color is an inline value class, which Java
 * sees as its packed long.
 */
public final class ColorsKt {
    /**
     * Literals too large for a signed int carry the L suffix and go through Color(long). Smaller
     * ones are plain int literals passed to Color(int). Moving a value between the two ranges
     * means switching the literal as well.
     */
    private static final long darkBackground = Color(4279966491L);
    /**
     * Same literal as staticWhite, iconStrong and textStrong. The four compare equal but are
     * edited separately.
     */
    private static final long lightOnPrimary = Color(4294967295L);
    /**
     * The Alpha-suffixed fields are separate literals, not derived from lightOnPrimary, so
     * changing lightOnPrimary does not move them.
     */
    private static final long lightOnPrimaryAlpha6 = Color(268435455);
    private static final long lightOnPrimaryAlpha16 = Color(704643071);
    private static final long lightOnPrimaryAlpha60 = Color(2583691263L);
    private static final long lightOnPrimaryAlpha40 = Color(1728053247);
    private static final long lightOnPrimaryAlpha4 = Color(184549375);
    private static final long lightOnPrimaryAlpha8 = Color(352321535);
    private static final long lightOnPrimaryContainer = Color(4278197553L);
    /**
     * Same literal as forthSubStageUserBg.
     */
    private static final long darkSurfaceAt2 = Color(4280559917L);
    /**
     * Same literal as firstSubStageUserBg and fifthSubStageUserBg.
     */
    private static final long darkSurfaceAt1 = Color(4280362022L);
    private static final long cliqBlue = Color(4278230507L);
    private static final long darkOnSurfaceVariant = Color(4290955214L);
    /**
     * A literal of its own rather than a value computed from darkOnSurfaceVariant, so the two must
     * be kept in step by hand.
     */
    private static final long darkOnSurfaceVariantAlpha20 = Color(868403150);
    private static final long progressBarGradientColor1 = Color(4293059302L);
    /**
     * The two gradient stops are independent literals. This one is small enough to go through
     * Color(int), while the first goes through Color(long).
     */
    private static final long progressBarGradientColor2 = Color(14869222);
    private static final long chillie = Color(4294002760L);
    private static final long buttonBorder = Color(4282468173L);
    /**
     * Same literal as secondSubStageUserBg, sixthSubStageUserBg and surfacePlus3.
     */
    private static final long customButtonDisabledBackground = Color(4280823348L);
    private static final long spotlightIconColor = Color(4283980893L);
    private static final long consentScreenVideoBackground = Color(4280625453L);
    /**
     * Across the six sub-stage backgrounds, fifth repeats first and sixth repeats second. Third
     * and forth are distinct, which gives four distinct values over six fields.
     */
    private static final long firstSubStageUserBg = Color(4280362022L);
    private static final long secondSubStageUserBg = Color(4280823348L);
    private static final long thirdSubStageUserBg = Color(4280889398L);
    private static final long forthSubStageUserBg = Color(4280559917L);
    private static final long fifthSubStageUserBg = Color(4280362022L);
    private static final long sixthSubStageUserBg = Color(4280823348L);
    private static final long dullYellow = Color(4294239140L);
    private static final long dullBlue = Color(4288989426L);
    private static final long dullGreen = Color(4291095461L);
    private static final long dullRed = Color(4293696914L);
    private static final long dullPink = Color(4293766130L);
    /**
     * Same literal as darkBackground, so the two compare equal.
     */
    private static final long darkSurface = Color(4279966491L);
    private static final long surfacePlus3 = Color(4280823348L);
    private static final long darkBlue = Color(4278849311L);
    private static final long loginBgColor = Color(4278784288L);
    private static final long belrobexYellow = Color(4294167808L);
    private static final long buttonContentColor = Color(4278388756L);
    private static final long bottomSheetDefault = Color(4286876049L);
    /**
     * Same literal as bgWhite and textWhite.
     */
    private static final long staticBlack = Color(4279374870L);
    private static final long staticWhite = Color(4294967295L);
    /**
     * Same literal as bgWeak.
     */
    private static final long fadedLight = Color(4281217848L);
    private static final long fadedDark = Color(4294243830L);
    private static final long fadedAlpha10 = Color(443448199);
    private static final long bgWhite = Color(4279374870L);
    private static final long bgLight = Color(4279967522L);
    private static final long bgWeak = Color(4281217848L);
    private static final long surfaceGrey = Color(4286940549L);
    private static final long iconStrong = Color(4294967295L);
    private static final long iconDisabled = Color(4283653221L);
    /**
     * iconSub and textSub share one literal, as do iconDisabled and textDisabled, so icon and text
     * compare equal within each state.
     */
    private static final long iconSub = Color(4288324781L);
    private static final long textWhite = Color(4279374870L);
    private static final long textStrong = Color(4294967295L);
    private static final long textSub = Color(4288324781L);
    private static final long textDisabled = Color(4283653221L);
    private static final long textSoft = Color(4285430663L);
    private static final long error = Color(4294653767L);
    private static final long errorDark = Color(4294734718L);
    private static final long errorLight = Color(4287365902L);
    private static final long errorBright = Color(4292609046L);
    private static final long success = Color(4283490949L);
    private static final long successLight = Color(4279532346L);
    private static final long successDark = Color(4286901162L);
    private static final long infoDark = Color(4285586431L);
    private static final long infoBright = Color(4278233312L);
    private static final long blueLight = Color(4278274701L);
    private static final long blueDark = Color(4285643518L);
    private static final long warningDark = Color(4294562422L);
    private static final long warningLight = Color(4287193606L);
    /**
     * Goes through Color(int), while its focused counterpart onFocusProfilePlaceholderBG is a
     * separate long literal. The two states are therefore set independently.
     */
    private static final long profilePlaceholderBG = Color(691260671);
    private static final long onFocusProfilePlaceholderBG = Color(4278217614L);

    /**
     * Each getter returns its final field directly, with no copy or computation, so repeated calls
     * give identical longs.
     */
    public static final long getBelrobexYellow() {
        return belrobexYellow;
    }

    public static final long getBgLight() {
        return bgLight;
    }

    public static final long getBgWeak() {
        return bgWeak;
    }

    public static final long getBgWhite() {
        return bgWhite;
    }

    public static final long getBlueDark() {
        return blueDark;
    }

    public static final long getBlueLight() {
        return blueLight;
    }

    public static final long getBottomSheetDefault() {
        return bottomSheetDefault;
    }

    public static final long getButtonBorder() {
        return buttonBorder;
    }

    public static final long getButtonContentColor() {
        return buttonContentColor;
    }

    public static final long getChillie() {
        return chillie;
    }

    public static final long getCliqBlue() {
        return cliqBlue;
    }

    public static final long getConsentScreenVideoBackground() {
        return consentScreenVideoBackground;
    }

    public static final long getCustomButtonDisabledBackground() {
        return customButtonDisabledBackground;
    }

    /**
     * Equals getDarkSurface, because both fields come from one literal.
     */
    public static final long getDarkBackground() {
        return darkBackground;
    }

    public static final long getDarkBlue() {
        return darkBlue;
    }

    public static final long getDarkOnSurfaceVariant() {
        return darkOnSurfaceVariant;
    }

    public static final long getDarkOnSurfaceVariantAlpha20() {
        return darkOnSurfaceVariantAlpha20;
    }

    public static final long getDarkSurface() {
        return darkSurface;
    }

    /**
     * Equals getFirstSubStageUserBg and getFifthSubStageUserBg.
     */
    public static final long getDarkSurfaceAt1() {
        return darkSurfaceAt1;
    }

    /**
     * Equals getForthSubStageUserBg.
     */
    public static final long getDarkSurfaceAt2() {
        return darkSurfaceAt2;
    }

    public static final long getDullBlue() {
        return dullBlue;
    }

    public static final long getDullGreen() {
        return dullGreen;
    }

    public static final long getDullPink() {
        return dullPink;
    }

    public static final long getDullRed() {
        return dullRed;
    }

    public static final long getDullYellow() {
        return dullYellow;
    }

    /**
     * The four error getters return four distinct literals, and none is derived from another.
     */
    public static final long getError() {
        return error;
    }

    public static final long getErrorBright() {
        return errorBright;
    }

    public static final long getErrorDark() {
        return errorDark;
    }

    public static final long getErrorLight() {
        return errorLight;
    }

    public static final long getFadedAlpha10() {
        return fadedAlpha10;
    }

    public static final long getFadedDark() {
        return fadedDark;
    }

    public static final long getFadedLight() {
        return fadedLight;
    }

    /**
     * Equals getFirstSubStageUserBg.
     */
    public static final long getFifthSubStageUserBg() {
        return fifthSubStageUserBg;
    }

    public static final long getFirstSubStageUserBg() {
        return firstSubStageUserBg;
    }

    public static final long getForthSubStageUserBg() {
        return forthSubStageUserBg;
    }

    public static final long getIconDisabled() {
        return iconDisabled;
    }

    /**
     * Equals getTextStrong, getStaticWhite and getLightOnPrimary.
     */
    public static final long getIconStrong() {
        return iconStrong;
    }

    /**
     * Equals getTextSub, as getIconDisabled equals getTextDisabled.
     */
    public static final long getIconSub() {
        return iconSub;
    }

    public static final long getInfoBright() {
        return infoBright;
    }

    public static final long getInfoDark() {
        return infoDark;
    }

    public static final long getLightOnPrimary() {
        return lightOnPrimary;
    }

    public static final long getLightOnPrimaryAlpha16() {
        return lightOnPrimaryAlpha16;
    }

    public static final long getLightOnPrimaryAlpha4() {
        return lightOnPrimaryAlpha4;
    }

    public static final long getLightOnPrimaryAlpha40() {
        return lightOnPrimaryAlpha40;
    }

    public static final long getLightOnPrimaryAlpha6() {
        return lightOnPrimaryAlpha6;
    }

    public static final long getLightOnPrimaryAlpha60() {
        return lightOnPrimaryAlpha60;
    }

    public static final long getLightOnPrimaryAlpha8() {
        return lightOnPrimaryAlpha8;
    }

    public static final long getLightOnPrimaryContainer() {
        return lightOnPrimaryContainer;
    }

    public static final long getLoginBgColor() {
        return loginBgColor;
    }

    public static final long getOnFocusProfilePlaceholderBG() {
        return onFocusProfilePlaceholderBG;
    }

    public static final long getProfilePlaceholderBG() {
        return profilePlaceholderBG;
    }

    public static final long getProgressBarGradientColor1() {
        return progressBarGradientColor1;
    }

    public static final long getProgressBarGradientColor2() {
        return progressBarGradientColor2;
    }

    /**
     * Equals getSixthSubStageUserBg, getSurfacePlus3 and getCustomButtonDisabledBackground.
     */
    public static final long getSecondSubStageUserBg() {
        return secondSubStageUserBg;
    }

    public static final long getSixthSubStageUserBg() {
        return sixthSubStageUserBg;
    }

    public static final long getSpotlightIconColor() {
        return spotlightIconColor;
    }

    /**
     * Equals getBgWhite and getTextWhite.
     */
    public static final long getStaticBlack() {
        return staticBlack;
    }

    public static final long getStaticWhite() {
        return staticWhite;
    }

    public static final long getSuccess() {
        return success;
    }

    public static final long getSuccessDark() {
        return successDark;
    }

    public static final long getSuccessLight() {
        return successLight;
    }

    public static final long getSurfaceGrey() {
        return surfaceGrey;
    }

    public static final long getSurfacePlus3() {
        return surfacePlus3;
    }

    public static final long getTextDisabled() {
        return textDisabled;
    }

    public static final long getTextSoft() {
        return textSoft;
    }

    /**
     * TitleLoader passes this as the color of its title text. It is the same value as
     * getIconStrong, getStaticWhite and getLightOnPrimary.
     */
    public static final long getTextStrong() {
        return textStrong;
    }

    public static final long getTextSub() {
        return textSub;
    }

    /**
     * Returns the same value as getStaticBlack and getBgWhite.
     */
    public static final long getTextWhite() {
        return textWhite;
    }

    public static final long getThirdSubStageUserBg() {
        return thirdSubStageUserBg;
    }

    /**
     * warningDark and warningLight are distinct literals, and nothing here derives one from the
     * other.
     */
    public static final long getWarningDark() {
        return warningDark;
    }

    public static final long getWarningLight() {
        return warningLight;
    }
}
