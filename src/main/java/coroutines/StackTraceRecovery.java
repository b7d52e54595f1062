/*
 * Runs one-time setup on class load. It fixes recoveryDepth at 0, builds a marker frame from the
 * current file and line, and resolves two class names, falling back to fixed strings if a lookup
 * throws.
 */
package coroutines;

import _COROUTINE.ArtificialStackFrames;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public abstract class StackTraceRecovery {
    public static final int recoveryDepth;

    static {
        Object createFailure;
        Object createFailure2;
        recoveryDepth = 0;
        // Element 0 is this static initializer's own frame, which supplies the file name and line
        // number.
        StackTraceElement stackTraceElement = new Exception().getStackTrace()[0];
        new StackTraceElement("_COROUTINE.".concat(ArtificialStackFrames.class.getSimpleName()), "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
        try {
            // A Throwable here is captured as a Result failure instead of aborting class
            // initialization.
            createFailure = BaseContinuationImpl.class.getCanonicalName();
        } catch (Throwable th) {
            createFailure = ResultKt.createFailure(th);
        }
        // Falls back to the fixed name when the lookup failed
        String baseContinuationName = (String) (createFailure instanceof Result.Failure
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl" : createFailure);
        try {
            createFailure2 = StackTraceRecovery.class.getCanonicalName();
        } catch (Throwable th2) {
            createFailure2 = ResultKt.createFailure(th2);
        }
        String recoveryClassName = (String) (createFailure2 instanceof Result.Failure
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt" : createFailure2);
    }
}
