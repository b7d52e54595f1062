/*
 * Parses the message's "brand" object into branding data and passes it to the meeting controller,
 * but only when a controller instance exists.
 */
package com.belrobex.tv.data.datasource

import com.google.gson.Gson
import com.belrobex.tv.domain.entity.BrandingData
import com.belrobex.tv.meetings.data.MeetingController
import org.json.JSONObject

internal fun wmsBrandingUpdate5(wmsMessage: JSONObject) {
    if(MeetingController.instance()!=null) {
        try {
            val d: BrandingData = Gson().fromJson(wmsMessage.getJSONObject("brand").toString(), BrandingData::class.java)
            MeetingController.instance().updateBrandingDetails(d)
        }
        catch (e:Exception){
            // A missing "brand" key or malformed JSON clears the branding by passing null.
            MeetingController.instance().updateBrandingDetails(null)
        }
    }
}
