package app.player

/**
 * Releases the previous player, builds a new one, attaches listeners and applies playWhenReady.
 */
internal suspend fun setupPlayer(
    owner: PlayerController,
    mediaSourceFactory: m6.k,
    playWhenReady: Boolean,
) {
    val prev = owner.player
    // The previous player is handled before the replacement is built and stored in owner.player.
    prev?.V()

    val ctx = owner.context
    val renderersFactory = Q6.e_2(ctx).apply {
        b = 1
        c = true
    }
    val playerBuilder = r5.s0_2(ctx, renderersFactory).apply {
        p6.a_2.i(!q)
        i = owner.playbackLooper
        p6.a_2.i(!q)
        e = r5.r0_2(1, mediaSourceFactory)
    }
    // Buffer durations: 2000 ms min, 31000 ms max, no extra buffer before playback, 30000 ms back buffer
    r5.i_2.a("bufferForPlaybackMs", 0, 0, "0")
    r5.i_2.a("bufferForPlaybackAfterRebufferMs", 0, 0, "0")
    r5.i_2.a("minBufferMs", 2000, 0, "bufferForPlaybackMs")
    r5.i_2.a("minBufferMs", 2000, 0, "bufferForPlaybackAfterRebufferMs")
    r5.i_2.a("maxBufferMs", 31000, 2000, "minBufferMs")
    r5.i_2.a("backBufferDurationMs", 30000, 0, "0")
    val allocator = o6.s_2()
    // These arguments repeat the values checked above, so change both places together.
    val loadControl = r5.i_2(allocator, 2000, 31000, 0, 0, true, 30000, true)
    playerBuilder.apply {
        p6.a_2.i(!q)
        f = r5.r0_2(2, loadControl)
        p6.a_2.i(!q)
        q = true
    }
    owner.player = r5.v0_2(playerBuilder).apply {
        C = false
        b0(owner.textureView)
        d0()
        // Switch the playback thread to foreground mode
        val impl = f
        // The flag is set first, so the switch message goes out at most once per player.
        if (!impl.y) {
            impl.y = true
            val internalPlayer = impl.h
            synchronized(internalPlayer) {
                // No message is sent once D is set or the playback thread has stopped.
                if (!internalPlayer.D && internalPlayer.j.isAlive) {
                    val handler = internalPlayer.h
                    val message = p6.u_2.b()
                    message.a = handler.a.obtainMessage(13, 1, 0)
                    message.b()
                }
            }
        }
        Z(playWhenReady)
        val listener = owner.eventListener
        h.add(listener)
        val playerListeners = f.j
        // The wrapped listener is added only while g is false; otherwise it is not registered.
        if (!playerListeners.g) {
            playerListeners.d.add(p6.i_2(listener))
        }
        val analyticsListener = owner.sessionListener
        val analyticsListeners = j.f
        if (!analyticsListeners.g) {
            analyticsListeners.d.add(p6.i_2(analyticsListener))
        }
    }
}
