/*
 * Declares two callbacks, one for the first frame and one for a change in frame resolution, that a
 * video renderer can report through.
 */
package com.belrobex.tv.direct_calls.ui.videorenderer;

public interface VideoRendererListener {
    void onFirstFrameReceived();

    /**
     * Takes the new width and height followed by a third int named renderTime.
     */
    void onFrameResolutionChanged(int width, int height, int renderTime);
}
