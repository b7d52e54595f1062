package app.meetings

// Variant 0 returns the whole stats report, any other variant only its stats
suspend fun sessionFetch(variant:Int ,owner:UpStreamConnection):Any?{
// Reading it into a local once lets the null check and the getStats2 call act on the same
// reference.
val peerConnection=owner.peerConnection
if(peerConnection==null)
return null
val statsReport = peerConnection.getStats2()
// A null report gives null for either variant, the same result as a missing peer connection.
return if(variant==0) statsReport else statsReport?.stats
}
