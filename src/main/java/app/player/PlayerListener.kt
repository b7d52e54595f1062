package app.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every callback except the ended state posts its work to the main dispatcher, so player threads
 * never run these actions directly.
 */
internal class PlayerListener(val owner: PlayerController) : r5.Z_2 {
    override fun m(error: r5.l) {
        owner.launchInScope(Dispatchers.Main, PlayerErrorAction(owner, error))
        // Clearing the job after an error lets the next ready state start a new one.
        owner.positionJob?.cancel()
        owner.positionJob = null
    }

    override fun d(timeline: r5.o0_2, reason: Int) {
        owner.launchInScope(Dispatchers.Main, TimelineUpdater(owner, timeline, reason))
    }

    override fun i(mediaItem: r5.I_2?, reason: Int) {
        val uri = mediaItem?.d?.h
        owner.launchInScope(Dispatchers.Main, MediaItemTransitionAction(owner, mediaItem, reason))
    }

    override fun p(isPlaying: Boolean) {
        // State 3 is ready; a suppression reason of 0 means playback is not suppressed
        if (isPlaying) {
            val p = owner.player
            if (p != null && p.T() == 3 && p.S()) {
                p.d0()
                if (p.f.E.m == 0) {
                    owner.launchInScope(Dispatchers.Main, NotifyReady(owner))
                    return
                }
            }
        }
        // A stop while ready and unsuppressed sends no stopped notice. A stop in any other state,
        // or when no player exists, sends one.
        if (!isPlaying) {
            val p = owner.player
            if (p != null) {
                if (p.T() == 3 && p.S()) {
                    p.d0()
                    if (p.f.E.m == 0) {
                        return
                    }
                }
                owner.launchInScope(Dispatchers.Main, NotifyPlaybackStopped(owner))
            }
        }
    }

    override fun g(reason: Int, playWhenReady: Boolean) {
        if (playWhenReady) {
            owner.launchInScope(Dispatchers.Main, NotifyFirstFrame(owner))
        } else {
            owner.launchInScope(Dispatchers.Main, NotifyPlaybackPaused(owner))
        }
    }

    override fun h(state: Int) {
        // The buffering flag is true only in state 2, so any other state clears it.
        owner.positionListener?.setBuffering(state == 2)
        // 1 idle, 2 buffering, 3 ready, 4 ended
        when (state) {
            1 -> {
                owner.launchInScope(Dispatchers.Main, IdleStateAction(owner))
                owner.positionJob?.cancel()
                owner.positionJob = null
            }
            2 -> {
                // Position updates pause while buffering and restart when ready.
                owner.positionJob?.cancel()
                owner.positionJob = null
            }
            3 -> {
                owner.launchInScope(Dispatchers.Main, PlaybackReadyAction(owner))
                // Only one position job runs at a time, so a repeated ready state keeps the
                // running job.
                if (owner.positionJob == null) {
                    owner.positionJob?.cancel()
                    owner.positionJob = owner.playerScope?.launch(block = StopPlaybackAction(owner))
                }
            }
            4 -> {
                // The ended state runs on the owner's dispatcher, not on Main.
                owner.launchInScope(owner.dispatcher, ReadyStateAction(owner))
            }
        }
    }

    override fun a(meta: r5.K_2) {
        owner.launchInScope(Dispatchers.Main, ForwardEvent(owner, meta))
    }

    override fun s(size: q6.u_2) {
        owner.launchInScope(Dispatchers.Main, VideoSizeAction(owner, size))
    }

    override fun C() {
        owner.launchInScope(Dispatchers.Main, TracksResetAction(owner))
    }

    override fun f(metadata: K5.c_2) {
        owner.launchInScope(Dispatchers.Main, ForwardMetadata(owner, metadata))
    }
}
