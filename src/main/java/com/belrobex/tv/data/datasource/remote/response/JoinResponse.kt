/*
 * Gathers the reply to a join, nesting a User, a Host and branding that may be null.
 */
package com.belrobex.tv.data.datasource.remote.response

data class JoinResponse(
   val user: User,
   val otp:String,
   val rtcp_session_id:String,
   val type:String,
   val host:Host,
   val duration:Long,
   val title:String,
   val id:String,
   val brand: BrandingResponse?
)
