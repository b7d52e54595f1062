/*
 * Picks one of two fixed lists of five phases at construction and hands it to the EnumSetBase
 * constructor. Selector 1 gives the send list (SendBefore, SendState, Monitoring, Engine,
 * Receive), and any other selector gives the request list. The selector is also kept as a field.
 * isEnabled returns the enabled flag for every selector.
 */
package app.network;

import app.messaging.CodecInfo;
import app.pipeline.EnumSetBase;

/**
 * Pipeline with a fixed set of phases: selector 1 uses the send phases,
 * any other value the request phases.
 */
public final class PipelinePhase extends EnumSetBase {
    public static final CodecInfo Before = new CodecInfo("Before", 2);
    public static final CodecInfo State = new CodecInfo("State", 2);
    public static final CodecInfo Transform = new CodecInfo("Transform", 2);
    public static final CodecInfo Render = new CodecInfo("Render", 2);
    public static final CodecInfo Send = new CodecInfo("Send", 2);
    /**
     * SendBefore and SendState reuse the names "Before" and "State" but are separate objects from
     * Before and State, so each list holds its own entries even where the names match.
     */
    public static final CodecInfo SendBefore = new CodecInfo("Before", 2);
    public static final CodecInfo SendState = new CodecInfo("State", 2);
    public static final CodecInfo Monitoring = new CodecInfo("Monitoring", 2);
    public static final CodecInfo Engine = new CodecInfo("Engine", 2);
    public static final CodecInfo Receive = new CodecInfo("Receive", 2);
    public final int selector;
    public final boolean enabled;

    public PipelinePhase(int selector) {
        super(selector == 1
                ? new CodecInfo[]{SendBefore, SendState, Monitoring, Engine, Receive}
                : new CodecInfo[]{Before, State, Transform, Render, Send});
        this.selector = selector;
        this.enabled = true;
    }

    @Override
    public boolean isEnabled() {
        switch (this.selector) {
            case 0:
                return this.enabled;
            // Both branches return the same flag, which the constructor always sets to true.
            default:
                return this.enabled;
        }
    }

}
