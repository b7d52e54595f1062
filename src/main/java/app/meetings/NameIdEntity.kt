/*
 * Nullable name and id pair that serializes through HostDetailsResponseSerializer rather than a
 * plugin-generated serializer. Instances are compared by both fields.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable(with = HostDetailsResponseSerializer::class)
class NameIdEntity(val name:String?,val id:String?){
    override fun equals(other: Any?): Boolean{
        if(this===other)return true
        if(other==null||other !is NameIdEntity)return false
        if(this.name!=other.name)return false
        if(this.id!=other.id)return false
        return true
    }

    override fun hashCode(): Int{
        val name=this.name
        // The hash is 31 times name's hash plus id's hash, and a null field counts as 0.
        val result=(if(name!=null)name.hashCode()else 0) * 31
        val id=this.id
        return result+(if(id!=null)id.hashCode()else 0)
    }

    override fun toString(): String{
        return "{name=" + name + ", id=" + id + '}'
    }
}
