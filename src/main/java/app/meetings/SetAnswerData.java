/*
 * Holds ICE candidates, a reconnection flag and a ConnectionState in final fields, with equals,
 * hashCode and toString built from all three.
 */
package app.meetings;

import app.callback.BooleanHasher;
import java.util.List;

public final class SetAnswerData {

    public SetAnswerData(
            List iceCandidates, boolean reconnection, ConnectionState subCategory) {
        this.iceCandidates = iceCandidates;
        this.reconnection = reconnection;
        this.subCategory = subCategory;
    }

    public final String toString() {
        return "SetAnswerData(iceCandidates="
                + this.iceCandidates
                + ", reconnection="
                + this.reconnection
                + ", subCategory="
                + this.subCategory
                + ")";
    }

    public final int hashCode() {
        // iceCandidates and subCategory must be non-null here or hashCode throws
        // NullPointerException; the list hash is multiplied by 31 before the flag is folded in.
        return this.subCategory.hashCode()
                + BooleanHasher.combine(
                        this.iceCandidates.hashCode() * 31, this.reconnection);
    }

    /**
     * Returns true for the same object; otherwise it returns true only for another SetAnswerData
     * with equal candidates, the same flag and the identical subCategory. It throws if this
     * object's iceCandidates is null.
     */
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SetAnswerData) {
                final SetAnswerData setAnswerData = (SetAnswerData) o;
                if (this.iceCandidates.equals(setAnswerData.iceCandidates)
                        && this.reconnection == setAnswerData.reconnection
                        && this.subCategory == setAnswerData.subCategory) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Typed Object though the constructor takes a List; equality uses the list's own equals.
     */
    public final Object iceCandidates;
    public final boolean reconnection;
    public final ConnectionState subCategory;
}
