/*
 * Serializable value naming the answer action; every AnswerAction equals every other, whatever its
 * value, and all share one fixed hash code and one fixed text form.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable
public final class AnswerAction extends InlineStringValue {
    public AnswerAction(String value) {
        super(value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AnswerAction)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 1935487934;
    }

    @Override
    public final String toString() {
        return "ANSWER(v=ANSWER)";
    }
}
