/*
 * Serves as a Function1 callback in two roles. Kinds 0 and 1 pass a string, a flag and the
 * connection to a contacts or meetings update helper; any other kind takes one byte per call and
 * appends it, percent-encoded, to a shared StringBuilder, so calls over a byte sequence build an
 * encoded string.
 */
package com.belrobex.tv.data.datasource.local.dao;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;

public final class QueryFunction implements Function1 {
    public final int kind;
    public final boolean flag;
    public final Object value;

    public QueryFunction(String str, int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.value = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                String contactText = (String) this.value;
                boolean contactFlag = this.flag;
                SQLiteConnection contactsConnection = (SQLiteConnection) obj;
                return ContactsDao_Impl.runUpdateContactBlockedStatus(contactFlag, contactText, contactsConnection);
            case 1:
                String meetingText = (String) this.value;
                boolean meetingFlag = this.flag;
                SQLiteConnection meetingsConnection = (SQLiteConnection) obj;
                return MeetingsDao_Impl.updateRecordingStatusTransaction(meetingFlag, meetingText, meetingsConnection);
            default:
                // Appends one byte to the builder, percent-encoding it unless it is a safe character.
                StringBuilder sb = (StringBuilder) this.value;
                boolean spaceToPlus = this.flag;
                byte byteValue = ((Byte) obj).byteValue();
                // Letters, digits and -._~ are copied unchanged; bytes from 0x80 up are negative
                // here, match neither string and are encoded.
                if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".indexOf(byteValue) >= 0 || "-._~".indexOf(byteValue) >= 0) {
                    sb.append((char) byteValue);
                } else if (spaceToPlus && byteValue == 32) {
                    sb.append('+');
                } else {
                    // Masking with 0xff gives the unsigned value 0 to 255, so byte -23 is written
                    // as %E9.
                    sb.append(String.format("%%%02X", byteValue & 0xff));
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes kind at 2, so invoke takes the encoding branch.
     */
    public QueryFunction(StringBuilder sb, boolean z) {
        this.kind = 2;
        this.value = sb;
        this.flag = z;
    }
}
