/*
 * Groups a list of WebRTC ICE servers under an index number and a type string.
 */
package com.zoho.cliq.direct_call_core.entity

import java.util.ArrayList

import org.webrtc.PeerConnection

class TurnServer(var indexNumber: Int, var iceServer: ArrayList<PeerConnection.IceServer>, var turnServerType: String)
