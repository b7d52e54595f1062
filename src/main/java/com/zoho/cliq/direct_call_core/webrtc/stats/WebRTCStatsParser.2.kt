package com.zoho.cliq.direct_call_core.webrtc.stats

class WebRTCStatsParser {

    // Builds ICE candidate stats from a raw stats map. Each field is read on its own and
    // left null when it is missing or of another type; any other failure yields null.
    private fun parseIceCandidate(
        id: String,
        type: String,
        timestamp: Double,
        values: Map<String, Any?>
    ): RTCIceCandidateStats? {
        return try {
            val stats = RTCStats(id, type, timestamp)
            val transportId = try { values["transportId"] as? String } catch (e: Exception) { null }
            val address = try { values["address"] as? String } catch (e: Exception) { null }
            // Any Number type is accepted, then narrowed with toLong, which drops any fraction: a
            // Double 3478.0 becomes 3478, and 3478.9 also becomes 3478.
            val port = try { (values["port"] as? Number)?.toLong() } catch (e: Exception) { null }
            val protocol = try { values["protocol"] as? String } catch (e: Exception) { null }
            val candidateType = try { values["candidateType"] as? String } catch (e: Exception) { null }
            // Long is used because an ICE priority is an unsigned 32-bit value and can exceed
            // Int.MAX_VALUE, e.g. 4294967295.
            val priority = try { (values["priority"] as? Number)?.toLong() } catch (e: Exception) { null }
            val url = try { values["url"] as? String } catch (e: Exception) { null }
            val relayProtocol = try { values["relayProtocol"] as? String } catch (e: Exception) { null }
            val foundation = try { values["foundation"] as? String } catch (e: Exception) { null }
            val relatedAddress = try { values["relatedAddress"] as? String } catch (e: Exception) { null }
            val relatedPort = try { (values["relatedPort"] as? Number)?.toLong() } catch (e: Exception) { null }
            val usernameFragment = try { values["usernameFragment"] as? String } catch (e: Exception) { null }
            val tcpType = try { values["tcpType"] as? String } catch (e: Exception) { null }
            val networkType = try { values["networkType"] as? String } catch (e: Exception) { null }
            val networkAdapterType = try { values["networkAdapterType"] as? String } catch (e: Exception) { null }
            // Arguments are positional and many share a type, so they must follow the
            // constructor's parameter order; a mismatch would silently swap fields such as address
            // and relatedAddress.
            RTCIceCandidateStats(
                stats,
                transportId,
                address,
                port,
                protocol,
                candidateType,
                priority,
                url,
                relayProtocol,
                foundation,
                relatedAddress,
                relatedPort,
                usernameFragment,
                tcpType,
                networkType,
                networkAdapterType
            )
        } catch (e: Exception) {
            null
        }
    }
}
