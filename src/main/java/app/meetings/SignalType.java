/*
 * Abstract base holding one fixed string value, serialized by AdditionalInfo2Serializer.
 */
package app.meetings;

@kotlinx.serialization.Serializable(with = AdditionalInfo2Serializer.class)
public abstract class SignalType {

    public SignalType(String value) {
        this.value = value;
    }

    public final String value;
}
