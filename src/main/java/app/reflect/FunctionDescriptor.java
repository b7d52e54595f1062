package app.reflect;

import kotlin.Function;

/** Represents a function. */
public interface FunctionDescriptor extends CallableMember, Function {
    /**
     * Returns `true` if this function has been marked `suspend`, `false` otherwise.
     */
    public boolean isSuspend();

    /**
     * Returns `true` if this function has been marked `operator`, `false` otherwise.
     */
    public boolean isOperator();

    /**
     * Returns `true` if this function has been marked `infix`, `false` otherwise.
     */
    public boolean isInfix();

    /**
     * Returns `true` if this function has been marked `inline`, `false` otherwise.
     */
    public boolean isInline();

    /**
     * Returns `true` if this function has been marked `external`, `false` otherwise.
     */
    public boolean isExternal();
}
