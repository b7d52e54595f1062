/*
 * Carries a meeting's details, with every Boolean flag defaulting to false and the other fields
 * nullable. Serialization goes through MeetingDetailsResponseSerializer, which shares the element
 * serializers held in the companion.
 */
package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = MeetingDetailsResponseSerializer::class)
data class MeetingInfo(val title:String?, val isStreaming:Boolean=false, val recording:Boolean=false,
val layoutType:Int?, val isActive:Boolean=false, val isScheduled:Boolean=false, val type:String?,
val speakerCount:Int?, val mainSpeakerCount:Int?, val memberType:String?, val creator:IdPayload?,
val mode:String?, val waitingRoomEnabled:Boolean=false, val confId:String?, val confKey:String?,
val host:NameIdEntity?, val startTime:Long?, val memberConnectionMode:String?, val
skipWaitingRoom:Boolean=false, val gridLayoutSize:Int?, val addressMap:Map<String, String>?) {

    companion object {
        /** Element serializers by element index, shared with the hand-written serializer (the plugin's child serializers). */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = Array(21) { index ->
            lazy { (if (index == 20) MapSerializer(String.serializer(), String.serializer()) else String.serializer()) as KSerializer<Any> }
        }
    }

    /**
     * Replaces the data class toString and lists all 21 properties; the newline and tab before
     * waitingRoomEnabled split the output over two lines.
     */
    override fun toString(): String {
        return "{title=$title, isStreaming=$isStreaming, recording=$recording, layoutType=$layoutType" +
                ", isActive=$isActive, isScheduled=$isScheduled, type=$type, speakerCount=$speakerCount" +
                ", mainSpeakerCount=$mainSpeakerCount, memberType=$memberType, creator=$creator, mode=$mode" +
                ",\n\twaitingRoomEnabled=$waitingRoomEnabled, confId=$confId, confKey=$confKey, host=$host" +
                ", startTime=$startTime, memberConnectionMode=$memberConnectionMode" +
                ", skipWaitingRoom=$skipWaitingRoom, gridLayoutSize=$gridLayoutSize, addressMap=$addressMap}"
    }
}
