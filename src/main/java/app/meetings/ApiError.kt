/*
 * Holds an API error's text, numeric code and message, all nullable, with equals over all three
 * fields and a toString wrapped in braces.
 */
package app.meetings

class ApiError constructor(val error: String?, val code: Int?,
    val message: String?) {

    override fun equals(other: Any?): Boolean {
        return other is ApiError && this.error == other.error && this.message == other.message && this.code == other.code
    }

    public override fun hashCode(): Int {
        var result = error?.hashCode() ?: 0
        // fields are combined by multiplication, so a null field yields 0
        result = 31 * result * (message?.hashCode() ?: 0) * (code?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String {
        // The output lists message before code, so error "x", code 5 and message "y" print as
        // {error=x, message=y, code=5}.
        return "{" + "error=" + this.error + ", message=" + this.message + ", code=" + this.code + '}'
    }
}
