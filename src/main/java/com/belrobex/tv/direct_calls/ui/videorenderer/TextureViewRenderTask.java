/*
 * Captures a view, two origin values and a frame size so that a frame-resolution update can run
 * later as a Runnable, for example when posted to another thread. run casts the view to one of two
 * renderer classes, chosen by the selector, and passes the four numbers to that class's static
 * update method.
 */
package com.belrobex.tv.direct_calls.ui.videorenderer;

import android.view.TextureView;

import com.belrobex.tv.meetings.video_renderer.ZCTextureViewRendererV2;

public final class TextureViewRenderTask implements Runnable {
    public final int selector;
    public final int frameWidth;
    public final int frameHeight;
    public final TextureView view;
    public final int originX;
    public final int originY;

    /**
     * The argument order is view, originX, originY, frameWidth, frameHeight, selector, and the
     * same four numbers reach the renderer in that order.
     */
    public TextureViewRenderTask(TextureView view, int originX, int originY, int frameWidth, int frameHeight, int selector) {
        this.selector = selector;
        this.view = view;
        this.originX = originX;
        this.originY = originY;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public final void run() {
        // Selector 0 requires an RTCPTextureViewRenderer and every other value requires a
        // ZCTextureViewRendererV2. If the view is not of the class the selector picks, the cast
        // throws a ClassCastException when run executes.
        switch (this.selector) {
            case 0:
                RTCPTextureViewRenderer.invokeFrameResolutionUpdate((RTCPTextureViewRenderer) this.view, this.originX, this.originY, this.frameWidth, this.frameHeight);
                return;
            default:
                ZCTextureViewRendererV2.invokeFrameResolutionUpdate((ZCTextureViewRendererV2) this.view, this.originX, this.originY, this.frameWidth, this.frameHeight);
                return;
        }
    }
}
