/*
 * Delegates collection of the repository's server time difference flow to a
 * ServerTimeDiffCollector built with this view model.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.data.datasource.TvRepository

suspend fun HomePageViewModel.collectServerTimeDiff() {
    TvRepository.instance().getServerDifferTime().collect(ServerTimeDiffCollector(this))
}
