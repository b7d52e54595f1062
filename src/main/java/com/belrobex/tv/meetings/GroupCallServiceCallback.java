/*
 * Single callback that tells its receiver a group-call session has ended.
 */
package com.belrobex.tv.meetings;

public interface GroupCallServiceCallback {
    void sessionEnd();
}
