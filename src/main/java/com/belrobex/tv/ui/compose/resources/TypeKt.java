/*
 * Builds a fixed set of L values once, when the class is first initialized, and hands each one out
 * through its own static getter. Each value is made from a size passed through a_2.r and one of
 * three k constants. The getters never rebuild anything, so every caller gets the same shared
 * instance. The plain-named styles also pass a second a_2.r value in the seventh constructor
 * argument, while the textStyle* styles pass 0L there and vary only in size and k.
 */
package com.belrobex.tv.ui.compose.resources;

import F7.a_2;

import J1.L;

import N1.i_2;
import N1.k;

public final class TypeKt {
    /**
     * Every field below is assigned once in the static block and is read only through its getter.
     */
    private static final L body1;
    private static final L callOut1;
    private static final L caption1;
    private static final L caption2;
    private static final L headLine1;
    private static final L label1;
    private static final L label2;
    private static final L label3;
    private static final L label4;
    private static final L paragraph3;
    private static final L paragraph4;
    private static final L subTitle1;
    private static final L textStyleBody1;
    private static final L textStyleCallout1;
    private static final L textStyleCaption1;
    private static final L textStyleCaption2;
    private static final L textStyleTitle2;
    private static final L textStyleTitle3;
    private static final L title1;
    private static final L title2;
    private static final L title3;
    private static final L title4;

    static {
        // Most styles, including most textStyle* ones, reuse k.e, so changing it here changes
        // every style built from semiBold, not just headLine1.
        k semiBold = k.e;
        long headLine1Size = a_2.r(19);
        long headLine1LineHeight = a_2.r(23);
        // The pair of 0 in the sixth argument and 16646129 as the last argument appears again only
        // in paragraph3 and paragraph4; most other plain styles pass 3 and 16613361.
        headLine1 = new L(0L, headLine1Size, semiBold, new i_2(0), 0L, 0, headLine1LineHeight, 16646129);
        k bold = k.f;
        long title1Size = a_2.r(32);
        long title1LineHeight = a_2.r(40);
        // title1 is the only style built with k.f.
        title1 = new L(0L, title1Size, bold, new i_2(0), 0L, 3, title1LineHeight, 16613361);
        long title2Size = a_2.r(28);
        long title2LineHeight = a_2.r(33);
        title2 = new L(0L, title2Size, semiBold, new i_2(0), 0L, 3, title2LineHeight, 16613361);
        long title3Size = a_2.r(24);
        long title3LineHeight = a_2.r(32);
        title3 = new L(0L, title3Size, semiBold, new i_2(0), 0L, 3, title3LineHeight, 16613361);
        long title4Size = a_2.r(20);
        long title4LineHeight = a_2.r(28);
        title4 = new L(0L, title4Size, semiBold, new i_2(0), 0L, 3, title4LineHeight, 16613361);
        long body1Size = a_2.r(14);
        long body1LineHeight = a_2.r(18);
        body1 = new L(0L, body1Size, semiBold, new i_2(0), 0L, 3, body1LineHeight, 16613361);
        long callOut1Size = a_2.r(16);
        long callOut1LineHeight = a_2.r(20);
        callOut1 = new L(0L, callOut1Size, semiBold, new i_2(0), 0L, 3, callOut1LineHeight, 16613361);
        // k.d goes to caption1, subTitle1, paragraph3, paragraph4 and textStyleCaption1, while
        // caption2 keeps semiBold.
        k bodyWeight = k.d;
        long caption1Size = a_2.r(12);
        long caption1LineHeight = a_2.r(16);
        caption1 = new L(0L, caption1Size, bodyWeight, new i_2(0), 0L, 3, caption1LineHeight, 16613361);
        long caption2Size = a_2.r(10);
        long caption2LineHeight = a_2.r(14);
        caption2 = new L(0L, caption2Size, semiBold, new i_2(0), 0L, 3, caption2LineHeight, 16613361);
        long subTitle1Size = a_2.r(19);
        long subTitle1LineHeight = a_2.r(23);
        // subTitle1 takes the same 19 and 23 inputs as headLine1 but differs in k, in the sixth
        // argument (3 rather than 0) and in the final int, so the two styles are not
        // interchangeable.
        subTitle1 = new L(0L, subTitle1Size, bodyWeight, new i_2(0), 0L, 3, subTitle1LineHeight, 16613361);
        long label1Size = a_2.r(18);
        long label1LineHeight = a_2.r(24);
        // label1 through label3 pass null where the others pass new i_2(0), and they pass 16613369
        // as the final argument instead of 16613361.
        label1 = new L(0L, label1Size, semiBold, null, 0L, 3, label1LineHeight, 16613369);
        long label2Size = a_2.r(16);
        long label2LineHeight = a_2.r(24);
        label2 = new L(0L, label2Size, semiBold, null, 0L, 3, label2LineHeight, 16613369);
        long label3Size = a_2.r(14);
        long label3LineHeight = a_2.r(20);
        label3 = new L(0L, label3Size, semiBold, null, 0L, 3, label3LineHeight, 16613369);
        long label4Size = a_2.r(12);
        long label4LineHeight = a_2.r(16);
        // label4 is the only style with a nonzero fifth argument, this a_2.q(0.18d) value; every
        // other style passes 0L there.
        long label4LetterSpacing = a_2.q(0.18d);
        label4 = new L(0L, label4Size, semiBold, new i_2(0), label4LetterSpacing, 0, label4LineHeight, 16646001);
        long paragraph3Size = a_2.r(16);
        long paragraph3LineHeight = a_2.r(24);
        paragraph3 = new L(0L, paragraph3Size, bodyWeight, new i_2(0), 0L, 0, paragraph3LineHeight, 16646129);
        long paragraph4Size = a_2.r(14);
        long paragraph4LineHeight = a_2.r(20);
        paragraph4 = new L(0L, paragraph4Size, bodyWeight, new i_2(0), 0L, 0, paragraph4LineHeight, 16646129);
        // Each textStyle* value matches the size and k of a plain counterpart but passes 0L where
        // that counterpart passes its line-height value. For example, textStyleTitle2 and title2
        // both use 28 and semiBold, yet changing one size does not update the other.
        textStyleTitle2 = new L(0L, a_2.r(28), semiBold, null, 0L, 0, 0L, 16777209);
        textStyleTitle3 = new L(0L, a_2.r(24), semiBold, null, 0L, 0, 0L, 16777209);
        textStyleCallout1 = new L(0L, a_2.r(16), semiBold, null, 0L, 0, 0L, 16777209);
        textStyleBody1 = new L(0L, a_2.r(14), semiBold, null, 0L, 0, 0L, 16777209);
        textStyleCaption1 = new L(0L, a_2.r(12), bodyWeight, null, 0L, 0, 0L, 16777209);
        textStyleCaption2 = new L(0L, a_2.r(10), semiBold, null, 0L, 0, 0L, 16777209);
    }

    /**
     * Returns the shared instance created in the static block rather than building a new one.
     */
    public static final L getBody1() {
        return body1;
    }

    public static final L getCallOut1() {
        return callOut1;
    }

    public static final L getCaption1() {
        return caption1;
    }

    public static final L getCaption2() {
        return caption2;
    }

    public static final L getHeadLine1() {
        return headLine1;
    }

    public static final L getLabel1() {
        return label1;
    }

    public static final L getLabel2() {
        return label2;
    }

    public static final L getLabel3() {
        return label3;
    }

    public static final L getLabel4() {
        return label4;
    }

    public static final L getParagraph3() {
        return paragraph3;
    }

    public static final L getParagraph4() {
        return paragraph4;
    }

    public static final L getSubTitle1() {
        return subTitle1;
    }

    public static final L getTextStyleBody1() {
        return textStyleBody1;
    }

    public static final L getTextStyleCallout1() {
        return textStyleCallout1;
    }

    public static final L getTextStyleCaption1() {
        return textStyleCaption1;
    }

    public static final L getTextStyleCaption2() {
        return textStyleCaption2;
    }

    public static final L getTextStyleTitle2() {
        return textStyleTitle2;
    }

    public static final L getTextStyleTitle3() {
        return textStyleTitle3;
    }

    public static final L getTitle1() {
        return title1;
    }

    public static final L getTitle2() {
        return title2;
    }

    public static final L getTitle3() {
        return title3;
    }

    public static final L getTitle4() {
        return title4;
    }
}
