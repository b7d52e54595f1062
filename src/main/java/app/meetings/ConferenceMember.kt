/*
 * Describes one conference member: identity, name, member type, a flag for a request to speak,
 * audio, video and hold state, and the first and latest join times. It is serialized by the plugin
 * serializer that its annotation requests. hasRequestedToSpeak defaults to false when a
 * constructor call leaves it out, and kotlinx.serialization also treats it as optional when
 * decoding. equals compares all nine fields.
 */
package app.meetings

@kotlinx.serialization.Serializable class ConferenceMember public constructor(val id:
    String?, val name: String?, val memberType: String?, val hasRequestedToSpeak: Boolean? = false,
    val audio: MuteRestriction?, val video: MuteState2?, val hold: StatusPayload?,
    val firstJoinedTime: Long?, val joinedTime: Long?) {

    override fun equals(other: Any?): Boolean {
        return other is ConferenceMember && this.id == other.id && this.name == other.name && this.memberType == other.memberType && this.hasRequestedToSpeak == other.hasRequestedToSpeak && this.audio == other.audio && this.video == other.video && this.hold == other.hold && this.firstJoinedTime == other.firstJoinedTime && this.joinedTime == other.joinedTime
    }

    /**
     * Fields are folded in as 31 * result + hash in declaration order, with null as 0. For video
     * only its muted flag is hashed, not the whole MuteState2.
     */
    public override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (memberType?.hashCode() ?: 0)
        result = 31 * result + (hasRequestedToSpeak?.hashCode() ?: 0)
        result = 31 * result + (audio?.hashCode() ?: 0)
        // With video null, or its muted flag null, this step adds 0.
        result = 31 * result + (video?.muted?.hashCode() ?: 0)
        result = 31 * result + (hold?.hashCode() ?: 0)
        result = 31 * result + (firstJoinedTime?.hashCode() ?: 0)
        result = 31 * result + (joinedTime?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String {
        return "{" + "id=" + this.id + ", name=" + this.name + ", memberType=" + this.memberType + ", hasRequestedToSpeak=" + this.hasRequestedToSpeak + ", audio=" + this.audio + ", video=" + this.video + ", hold=" + this.hold + ", firstJoinedTime=" + this.firstJoinedTime + ", joinedTime=" + this.joinedTime + '}'
    }
}
