package app.meetings;

import kotlin.jvm.functions.Function1;

/**
 * Usable wherever a one-argument Kotlin function value is expected.
 */
public final class CallStateSource implements Function1 {

}
