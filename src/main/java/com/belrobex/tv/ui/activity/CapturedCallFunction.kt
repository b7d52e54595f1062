/*
 * A single function object that holds six captured values and chooses its behaviour by kind. It
 * either builds contact list items, builds meeting list items, or binds five values to an SQL
 * prepared statement. Each secondary constructor fixes the kind and stores its arguments in slot
 * order, and invoke reads the slots back with casts. A constructor and its invoke branch must
 * change together, because the slot order differs from the parameter order.
 */
package com.belrobex.tv.ui.activity

import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState

import androidx.compose.ui.Modifier

import app.cash.sqldelight.db.SqlPreparedStatement

import androidx.compose.foundation.lazy.LazyListScope

import com.belrobex.tv.ui.compose.component.buildMeetingItems

import app.meetings.MeetingMemberDao
import app.meeting.model.DeviceType
import app.meeting.model.MemberType


class CapturedCallFunction private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?
) : (Any?) -> Any? {

    constructor(
        state: State<*>,
        activity: SearchContactActivity,
        contacts: List<*>,
        selection: MutableState<Int>,
        query: String,
        onSelect: Function1<*, *>
    ) : this(0, state, activity, contacts, selection, query, onSelect)

    /**
     * The slots are stored reordered: first holds modifier, second otherMeetings, third meetings,
     * fifth onAction and sixth onClick. Branch 1 puts them back into buildMeetingItems' parameter
     * order.
     */
    constructor(
        meetings: List<*>,
        modifier: Modifier,
        otherMeetings: List<*>,
        selection: MutableState<Int>,
        onClick: Function1<*, *>,
        onAction: Function2<*, *, *>
    ) : this(1, modifier, otherMeetings, meetings, selection, onAction, onClick)

    /**
     * The slots are filled as follows: second holds memberType, third deviceType, fourth name,
     * fifth memberId and sixth info.
     */
    constructor(
        queries: MeetingMemberDao,
        memberType: MemberType,
        memberId: String,
        deviceType: DeviceType,
        name: String,
        info: String
    ) : this(2, queries, memberType, deviceType, name, memberId, info)

    /**
     * For kinds 0 and 1, p1 must be a LazyListScope; for any other kind it must be a
     * SqlPreparedStatement. A mismatched argument or slot type throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> return SearchContactActivity.buildContactItems(
                this.first as State<*>,
                this.second as SearchContactActivity,
                this.third as List<*>,
                this.fourth as MutableState<Int>,
                this.fifth as String,
                this.sixth as Function1<*, *>,
                p1 as LazyListScope
            )

            1 -> return buildMeetingItems(
                this.third as List<*>,
                this.first as Modifier,
                this.second as List<*>,
                this.fourth as MutableState<Int>,
                this.sixth as Function1<*, *>,
                this.fifth as Function2<*, *, *>,
                p1 as LazyListScope
            )

            else -> {
                // Any kind other than 0 or 1 lands here. The local names differ from what they
                // hold: the binding order is index 0 memberType.value, 1 memberId, 2 the device
                // type value widened to Long, 3 name and 4 info.
                val button = this.second as MemberType
                val description = this.fifth as String
                val status = this.third as DeviceType
                val devices = this.fourth as String
                val contacts = this.sixth as String
                val invitedContact = p1 as SqlPreparedStatement
                invitedContact.bindString(0, button.value)
                invitedContact.bindString(1, description)
                invitedContact.bindLong(2, status.value.toLong())
                invitedContact.bindString(3, devices)
                invitedContact.bindString(4, contacts)
                return Unit
            }
        }
    }
}
