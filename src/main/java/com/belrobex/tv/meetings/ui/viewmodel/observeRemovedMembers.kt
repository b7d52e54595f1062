/*
 * Feeds removed-member notifications into one MeetingEndCollector bound to this view model and the
 * given scope.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import com.belrobex.tv.meetings.data.MeetingController
import kotlinx.coroutines.CoroutineScope

suspend fun MeetingUiViewModel.observeRemovedMembers(scope: CoroutineScope) {

    val removedObservable = MeetingController.instance().getRemovedMemberNotifierState()
    // A null notifier returns without collecting anything.
    removedObservable?.collect(
        MeetingEndCollector(this, scope)::emit
    )
}
