/*
 * Callback that receives a throwable with its CrashReportJob and returns a result of any type.
 */
package anr;

public interface ThrowableHandler {
    Object handle(Throwable th, CrashReportJob job);
}
