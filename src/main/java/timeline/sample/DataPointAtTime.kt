/*
 * A mutable time and value sample with value equality. equals compares time exactly and dataPoint
 * through Float.compareTo, so NaN equals NaN and 0.0f differs from -0.0f, which matches hashCode's
 * use of Float.hashCode.
 */
package timeline.sample

class DataPointAtTime {
    @JvmField
    var time: Long = 0
    @JvmField
    var dataPoint = 0.0f
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataPointAtTime) return false
        if (time != other.time) return false
        if (dataPoint.compareTo(other.dataPoint) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + dataPoint.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataPointAtTime(time=$time, dataPoint=$dataPoint)"
    }
}
