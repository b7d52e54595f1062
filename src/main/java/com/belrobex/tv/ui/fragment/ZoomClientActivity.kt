package com.belrobex.tv.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity
import com.belrobex.tv.util.Constants

/**
 * Started by the contacts screen with the receiver's id and name: hands the call on to the direct
 * call screen for that user and closes.
 */
class ZoomClientActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val receiverId = intent.getStringExtra(Constants.RECEIVER_ID)
        if (!receiverId.isNullOrEmpty()) {
            startActivity(Intent(this, DirectCallUiActivity::class.java).apply {
                putExtra("remote_user_id", receiverId)
                putExtra("remote_user_name", intent.getStringExtra(Constants.MEETING_NAME) ?: receiverId)
            })
        }
        finish()
    }
}
