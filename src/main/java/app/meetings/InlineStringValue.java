/*
 * Abstract base holding one string value, serialized through AdditionalInfo3Serializer.
 */
package app.meetings;

import kotlinx.serialization.Serializable;

@Serializable(with = AdditionalInfo3Serializer.class)
public abstract class InlineStringValue {
    public final String value;

    public InlineStringValue(String str) {
        this.value = str;
    }
}
