/*
 * Packs the arguments for one of two composable content bodies into a single Function2, so Compose
 * can call it later with a Composer and change flags. The constructor that is used fixes kind. The
 * IncomingCallData form sets 0 and routes invoke to the call card content, while the ContactData
 * form sets 1 and routes it to the profile content. The Object-typed fields are shared slots whose
 * real type depends on kind, and invoke casts them back to match.
 */
package com.belrobex.tv.ui.compose.component;

import L9.Function0;
import L9.Function1;
import L9.Function2;

import N0.Composer;
import N0.Y0_2;
import N0.a0_2;

import android.content.Context;

import com.belrobex.tv.domain.entity.ContactData;
import com.belrobex.tv.domain.entity.IncomingCallData;

public final class ContentComposableAction implements Function2 {
    public final int kind;
    public final e1.t_2 modifier;
    /**
     * Kind 1 stores a Function0 here, while kind 0 stores an e1.t_2.
     */
    public final Object action;
    /**
     * Kind 1 stores the ContactData here, while kind 0 stores a Function1.
     */
    public final Object contact;
    /**
     * Kind 1 stores a Y0_2 here, while kind 0 stores a Function1.
     */
    public final Object layout;
    /**
     * Kind 1 stores the Android Context here, while kind 0 reuses this slot for the
     * IncomingCallData.
     */
    public final Object context;
    public final Function1 callbacks;
    public final e1.t_2 contentModifier;
    public final a0_2 titleStyle;
    public final a0_2 bodyStyle;
    public final a0_2 labelStyle;
    public final a0_2 captionStyle;

    public ContentComposableAction(e1.t_2 modifier, Function0 action, ContactData contact, Y0_2 layout, Context context, Function1 callbacks, e1.t_2 contentModifier, a0_2 titleStyle, a0_2 bodyStyle, a0_2 labelStyle, a0_2 captionStyle) {
        this.kind = 1;
        this.modifier = modifier;
        this.action = action;
        this.contact = contact;
        this.layout = layout;
        this.context = context;
        this.callbacks = callbacks;
        this.contentModifier = contentModifier;
        this.titleStyle = titleStyle;
        this.bodyStyle = bodyStyle;
        this.labelStyle = labelStyle;
        this.captionStyle = captionStyle;
    }

    @Override // L9.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each cast must match the constructor that set kind. Reading a slot with the other kind's
        // type would throw ClassCastException. obj is the Composer and obj2 the boxed change
        // flags, and both are passed through unchanged.
        switch (this.kind) {
            case 0:
                return IncomingCallCardKt.renderCallCardContent(this.modifier, this.callbacks, (IncomingCallData) this.context, this.titleStyle, this.bodyStyle, (Function1) this.contact, this.contentModifier, (Function1) this.layout, (e1.t_2) this.action, this.labelStyle, this.captionStyle, (Composer) obj, (Integer) obj2);
            default:
                return UserProfileCardKt.renderProfileContent(this.modifier, (Function0) this.action, (ContactData) this.contact, (Y0_2) this.layout, (Context) this.context, this.callbacks, this.contentModifier, this.titleStyle, this.bodyStyle, this.labelStyle, this.captionStyle, (Composer) obj, (Integer) obj2);
        }
    }

    public ContentComposableAction(e1.t_2 modifier, Function1 callbacks, IncomingCallData callData, a0_2 titleStyle, a0_2 bodyStyle, Function1 contact, e1.t_2 contentModifier, Function1 layout, e1.t_2 action, a0_2 labelStyle, a0_2 captionStyle) {
        this.kind = 0;
        this.modifier = modifier;
        this.callbacks = callbacks;
        this.context = callData;
        this.titleStyle = titleStyle;
        this.bodyStyle = bodyStyle;
        this.contact = contact;
        this.contentModifier = contentModifier;
        this.layout = layout;
        this.action = action;
        this.labelStyle = labelStyle;
        this.captionStyle = captionStyle;
    }
}
