/*
 * Shows a long toast on the application context saying the call could not be answered, with the
 * result's message.
 */
package com.belrobex.tv.ui.viewmodel

import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.domain.TvResult

internal fun showAnswerCallFailure(result: TvResult<Unit>) {
    Toast.makeText(BelrobexTvApplication.appContext, "Failed to answer call: ${result.message}", Toast.LENGTH_LONG).show()
}
