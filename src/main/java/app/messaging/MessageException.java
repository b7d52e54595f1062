/*
 * Checked throwable whose message comes from its own field rather than the Throwable constructor.
 */
package app.messaging;

public final class MessageException extends Throwable {
    public final String message;

    public MessageException(String str) {
        this.message = str;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
