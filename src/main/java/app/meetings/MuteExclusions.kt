/*
 * Serializable pair of an optional list of excluded ids and an unmute-restricted flag, which
 * defaults to false. Instances are compared by value over both fields.
 */
package app.meetings

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
class MuteExclusions(val excludedIds:List<String>?, val unMuteRestricted:Boolean=false){
    companion object {
        /** Element serializers by element index, shared with the hand-written serializers (the plugin's child serializers). */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf(
            lazy { ListSerializer(String.serializer()) as KSerializer<Any> },
            lazy { Boolean.serializer() as KSerializer<Any> }
        )
    }
    override fun equals(other: Any?): Boolean{
        if(this===other)return true
        if(other==null||other !is MuteExclusions)return false
        if(excludedIds!=other.excludedIds)return false
        return unMuteRestricted==other.unMuteRestricted
    }

    override fun hashCode(): Int{
        val excludedIds=this.excludedIds
        // E.g. excludedIds null and the flag true gives 0 * 31 + true.hashCode(), which is 1231.
        val result=(if(excludedIds!=null)excludedIds.hashCode()else 0) * 31
        return unMuteRestricted.hashCode()+result
    }

    override fun toString(): String{
        return "{excludedIds=" + excludedIds + ", unMuteRestricted=" + unMuteRestricted + '}'
    }
}
