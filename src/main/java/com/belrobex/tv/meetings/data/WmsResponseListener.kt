/*
 * Implements ResponseListener with every callback left empty, so a request sent with it takes no
 * action on send, success, failure, completion, timeout or progress.
 */
package com.belrobex.tv.meetings.data

import app.messaging.RemoteError
import app.messaging.Request
import app.messaging.Result2
import app.messaging.ResponseListener

class WmsResponseListener : ResponseListener {

    override fun onBeforeSend(request: Request) {}

    override fun onSuccess(result: Result2) {}

    override fun onFailure(error: RemoteError) {}

    override fun onComplete(result: Result2, networkError: Boolean) {}

    override fun onTimeOut(request: Request) {}

    override fun onProgress(result: Result2) {}
}
