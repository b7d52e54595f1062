/*
 * Handles reachability callbacks for a meetings client, with the branch chosen once by kind. Kind
 * 0 takes a numeric value and starts a conference data loader on IO. Every other kind takes a JSON
 * map of addresses. Each address is added to the client's address store with its port, its host
 * and an allowed or blocked type. The updated store is then published, an IP version event is
 * sent, and the map is logged when a logger is set.
 */
package app.meetings

import app.meeting.model.AddressType
import app.meetings.BaseMeetingsClient
import app.util.TextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class MediaServerReachabilityHandler(
        private val call: MeetingsClient,
        private val kind: Int
) : (Any?) -> Unit {

    /**
     * A wrong argument type for the chosen kind throws ClassCastException at the cast.
     */
    override operator fun invoke(o: Any?) {
        when (kind) {

            0 -> {
                val intValue = o as Int
                val scope = call.scope
                val io = Dispatchers.IO
                // The loader runs in the client's scope on IO, and invoke returns without waiting
                // for it.
                scope.launch(io, block = ConferenceDataLoader(intValue, null, call) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
            }

            1 -> {
                val addressMap = o as JsonObject
                val eventBus = call
                val torchlightStore = eventBus.state
                val addressStore = torchlightStore.store
                // The raw map is stored before parsing, so it is set even if a later entry throws.
                torchlightStore.pendingState = addressMap
                for (entry in addressMap.entries) {
                    val address = entry.key
                    // Each entry value must be an object with an "ip" string and an
                    // "isWhiteListed" boolean. A missing key or a non-boolean makes !! throw,
                    // which stops the loop after the earlier entries were already added.
                    val ip: String = entry.value.jsonObject["ip"]?.jsonPrimitive?.content!!
                    val b: Boolean = entry.value.jsonObject["isWhiteListed"]?.jsonPrimitive?.booleanOrNull!!
                    val parts = ip.split(":")
                    addressStore.addRequest(
                        address,
                        parts.last(),
                        parts[parts.size - 2],
                        if (b) AddressType.ALLOWED else AddressType.BLOCKED)
                }
                // The store is published once after all entries are added, so collectors see one
                // update per map rather than one per entry.
                torchlightStore.storeState.value = addressStore.copy()
                TextCompat.sendEvent(
                    ConnectionState.IP_VERSION_INFO,
                    ConnectionStage.INTERMEDIATE,
                    null,
                    OtherValue(addressMap.toString()),
                    null,
                    52)
                val logger = BaseMeetingsClient.logger
                if (logger != null) logger.logD("MediaServerReachability", "addressMap=$addressMap")
            }

            else -> {
                // Any kind other than 0 and 1 runs exactly the same steps as kind 1.
                val addressMap = o as JsonObject
                val eventBus = call
                val torchlightStore = eventBus.state
                val addressStore = torchlightStore.store
                torchlightStore.pendingState = addressMap
                for (entry in addressMap.entries) {
                    val address = entry.key
                    val ip: String = entry.value.jsonObject["ip"]?.jsonPrimitive?.content!!
                    val b: Boolean = entry.value.jsonObject["isWhiteListed"]?.jsonPrimitive?.booleanOrNull!!
                    val parts = ip.split(":")
                    addressStore.addRequest(
                        address,
                        parts.last(),
                        parts[parts.size - 2],
                        if (b) AddressType.ALLOWED else AddressType.BLOCKED)
                }
                torchlightStore.storeState.value = addressStore.copy()
                TextCompat.sendEvent(
                    ConnectionState.IP_VERSION_INFO,
                    ConnectionStage.INTERMEDIATE,
                    null,
                    OtherValue(addressMap.toString()),
                    null,
                    52)
                val logger = BaseMeetingsClient.logger
                if (logger != null) logger.logD("MediaServerReachability", "addressMap=$addressMap")
            }

        }
    }
}
