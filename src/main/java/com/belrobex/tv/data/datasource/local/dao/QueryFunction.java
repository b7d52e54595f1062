package com.belrobex.tv.data.datasource.local.dao;

import lang.Unit;

import functions.Callback;

import sqldriver.QueryLambda;

import urlcodec.UrlCodecs;

/**
 * One callback for three jobs chosen by kind. Kinds 0 and 1 pass the text and flag to the contacts
 * and meetings updates, and any other kind encodes one byte into a StringBuilder.
 */
public final class QueryFunction implements Callback {
    public final int kind;
    public final boolean flag;
    public final Object value;

    /**
     * The kind must be 0 or 1 here, because other kinds cast value to StringBuilder, which fails
     * for a String.
     */
    public QueryFunction(String str, int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.value = str;
    }

    @Override // functions.Callback
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                String contactText = (String) this.value;
                boolean contactFlag = this.flag;
                QueryLambda contactsConnection = (QueryLambda) obj;
                return ContactsDao_Impl.runUpdateContactBlockedStatus(contactFlag, contactText, contactsConnection);
            case 1:
                String meetingText = (String) this.value;
                boolean meetingFlag = this.flag;
                QueryLambda meetingsConnection = (QueryLambda) obj;
                return MeetingsDao_Impl.updateRecordingStatusTransaction(meetingFlag, meetingText, meetingsConnection);
            default:
                // Appends one byte to the builder, percent-encoding it unless it is a safe character.
                StringBuilder sb = (StringBuilder) this.value;
                boolean spaceToPlus = this.flag;
                byte byteValue = ((Byte) obj).byteValue();
                // The safe sets are checked first, so a byte found there is appended as is even
                // when spaceToPlus is set.
                if (UrlCodecs.unreservedBytes.contains(Byte.valueOf(byteValue)) || UrlCodecs.extraSafeBytes.contains(Byte.valueOf(byteValue))) {
                    sb.append((char) byteValue);
                } else if (spaceToPlus && byteValue == 32) {
                    sb.append('+');
                } else {
                    sb.append(UrlCodecs.percentEncode(byteValue));
                }
                return Unit.INSTANCE;
        }
    }

    public QueryFunction(StringBuilder sb, boolean z) {
        this.kind = 2;
        this.value = sb;
        this.flag = z;
    }
}
