/*
 * Holds an access token and ACL value, serves the token through MessageBody's accessToken, and
 * compares by both fields.
 */
package app.meetings


public class UserAccessInfo : MessageBody {
    val acl: Int?
    val token: String?

    public constructor(token: String?, acl: Int?) {
        this.acl = acl
        this.token = token
    }

    public override fun getKey(): String? = accessToken()

    public override fun accessToken(): String? {
        return token
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAccessInfo) return false
        val left = acl
        val right = other.acl
        // Two instances are equal only when both acl and token match; two nulls count as a match.
        if (!((left == right) && (token == other.token))) return false

        return true
    }

    public override fun hashCode(): Int {
        // Uses 31 times the acl hash plus the token hash, with 0 for null, so acl 2 with a null
        // token gives 62.
        val hash = (acl?.hashCode() ?: 0) * 31
        return hash + (token?.hashCode() ?: 0)
    }

    public override fun toString(): String {
        // Despite its name, empty is true when the token is present and non-empty. toString prints
        // that flag, never the token itself.
        val empty = !((token == null) || (token.isEmpty()))
        return "{userAcl=${acl}, clientAccessToken=${empty}}"
    }

    public companion object {
        public const val VERSION: Int = 0
    }
}
