package app.player;

/**
 * Holds only a reference to the owning controller and adds no behaviour of its own.
 */
public final class PlayerHolder {
    public final PlayerController this$0;

    public PlayerHolder(PlayerController $outer) {
        this.this$0 = $outer;
    }
}
