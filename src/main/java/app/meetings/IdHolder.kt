/*
 * Serializable holder of one nullable id. Two holders are equal when their ids are equal, and a
 * null id hashes to 0.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
class IdHolder(val id:String?){

    override fun equals(other: Any?): Boolean{
        if(this===other)return true
        if(other==null||other !is IdHolder)return false
        if(this.id!=other.id)return false
        return true
    }

    override fun hashCode(): Int{
        if(this.id==null)return 0
        return this.id.hashCode()
    }

    override fun toString(): String{
        return "{id=" + id + "}"
    }
}
