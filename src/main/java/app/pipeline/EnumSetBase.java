package app.pipeline;

import app.messaging.CodecInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base of a pipeline with a fixed, ordered set of phases (CodecInfo of kind 2, shown as
 * Phase('name')). A subclass tells with isEnabled whether it runs in development mode.
 */
public abstract class EnumSetBase {
    public final List<CodecInfo> phases;

    protected EnumSetBase(CodecInfo[] phases) {
        this.phases = Collections.unmodifiableList(Arrays.asList(phases.clone()));
    }

    public abstract boolean isEnabled();
}
