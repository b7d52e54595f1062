/*
 * Checked exception that only carries a message and a cause.
 */
package app.meetings;

final public class RtcSignalingException extends Exception {
  public RtcSignalingException(String message, Throwable cause) {
    super(message, cause);
  }
}
