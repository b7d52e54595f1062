/*
 * Mirrors each emission of the view model's frequent-contacts flow into the home page, handing
 * every list to updateFrequentContacts on the main thread.
 */
package com.belrobex.tv.ui.fragment

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

internal suspend fun LiveCallsRowSupportFragment.loadFrequentContacts(  contactsList: ArrayObjectAdapter , frequentlyContactedHeader: HeaderItem){
    // collectLatest drops an unfinished update when a newer list arrives, and suspends for as long
    // as the flow keeps emitting.
    homePageViewModel.frequentContactsList.collectLatest { frequentContactsList ->
         withContext(Dispatchers.Main) {
            updateFrequentContacts( frequentContactsList, contactsList, this@loadFrequentContacts,
                frequentlyContactedHeader
            )
         }
    }
}
