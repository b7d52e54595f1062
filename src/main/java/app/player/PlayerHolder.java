package app.player;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * The controller's analytics listener. It holds only a reference to the owning controller and
 * adds no behaviour of its own: every AnalyticsListener method keeps its empty default.
 */
public final class PlayerHolder implements AnalyticsListener {
    public final PlayerController this$0;

    public PlayerHolder(PlayerController $outer) {
        this.this$0 = $outer;
    }
}
