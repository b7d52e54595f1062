/*
 * Request whose operation name is the settable target field, the same for every mode; target must
 * be set before toPayload, as Hashtable rejects null values.
 */
package app.messaging;

import java.util.Hashtable;

public final class NamedRequest extends Request {
    public String target;
    public final int mode;

    public NamedRequest(int i, Hashtable hashtable, int i2) {
        super(i, hashtable);
        this.mode = i2;
    }

    @Override
    public final String getOperation() {
        switch (this.mode) {
            case 0:
                return this.target;
            default:
                return this.target;
        }
    }
}
