package app.meetings;

import kotlin.ExceptionsKt;

public final class ResponseWrapper {
  public final Integer responseCode;
  public final ApiError data;
  public final Throwable cause;

  public ResponseWrapper(Integer responseCode, ApiError data, Throwable cause) {
    this.responseCode = responseCode;
    this.data = data;
    this.cause = cause;
  }

  /**
   * This form leaves cause null.
   */
  public ResponseWrapper(Integer responseCode, ApiError data) {
    this.responseCode = responseCode;
    this.data = data;
    cause = null;
  }

  @Override
  public final String toString() {
    Throwable cause = this.cause;
    // Only a non-null cause is printed with its stack trace; a null cause prints as "null".
    return "{responseCode=" + this.responseCode + ", data=" + this.data + ", cause=" + (cause != null ? ExceptionsKt.stackTraceToString(cause) : null) + "}";
  }
}
