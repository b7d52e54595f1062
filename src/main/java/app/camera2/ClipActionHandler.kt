/*
 * A two-argument callback whose behaviour is fixed by kind at construction: kind 0 handles a new
 * clip range chosen in the media preview, and any other kind handles a completed meetings
 * connection. The three untyped fields hold whatever the chosen constructor passed and are cast
 * back in invoke, so the constructor and kind must match or the casts throw ClassCastException.
 * For kind 0, the range is saved on the fragment's view model and the player is told to seek and
 * clip to it. The range text is then shown for three seconds whether or not that worked.
 */
package app.camera2

import android.view.View
import app.util.TextCompat.Companion.setConnectionState as reportEvent
import app.meetings.BaseMeetingsClient
import app.meetings.EventLogger.logEvent
import app.media.TrimRange
import app.meetings.ConnectionState
import app.meetings.ConnectionStage
import app.meetings.ConnectionTask
import app.meetings.EventSubCategory
import app.meetings.MeetingsClient
import app.meetings.Other
import app.meetings.EventCategory
import app.permissions.formatDuration
import app.player.PlaybackSeek
import app.player.PlayerController
import app.player.SeekBlock
import logging.logDebug
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

class ClipActionHandler : Function2<Any?, Any?, Unit> {

    private val first: Any;
    private val second: Any;
    private val third: Any;
    private val kind: Int;

    constructor(fragment: MediaPreviewFragment, player: PlayerController, trimStart: Ref.LongRef, kind: Int) {
        this.first = fragment;
        this.second = player;
        this.third = trimStart;
        this.kind = kind;
    }

    constructor(client: MeetingsClient, pendingJob: Ref.ObjectRef<Job?>, connected: Any, kind: Int) {
        this.first = client;
        this.second = pendingJob;
        this.third = connected;
        this.kind = kind;
    }

    override fun invoke(firstArg: Any?, secondArg: Any?) {
        when (kind) {
            0 -> {
                val fragment = first as MediaPreviewFragment
                val player = second as PlayerController
                val trimStart = third as Ref.LongRef
                val startPos = firstArg as Long
                val endPos = secondArg as Long
                // Exceptions from the seek launches or the playlist check are caught and only
                // logged, so the overlay text below is still updated. trimStart and the saved
                // range are set before the check, so they keep the new values even when the clip
                // is rejected.
                val e = runCatching {
                    player.launchInScope(player.dispatcher, PlaybackSeek(player, false))
                    trimStart.element = startPos

                    fragment.viewModel.trimRanges[fragment.fileUri] = TrimRange(startPos, endPos)

                    // Clipping needs exactly one item, so an empty or multi-item playlist throws
                    // and the SeekBlock launch below is skipped.
                    if (player.mediaUris.size != 1)
                        throw IllegalStateException("Clipping positions not supported when there are more than 1 items in playlist.")
                    player.launchInScope(player.dispatcher, SeekBlock(player, null, startPos, endPos))
                }.exceptionOrNull()
                if (e != null) {
                    fragment.logDebug("Cannot set clip time | exception: ${e.message}")
                }
                fragment.binding.textView.text =
                    formatDuration(startPos.toString()) + " - " + formatDuration(endPos.toString())
                fragment.binding.textView.visibility = View.VISIBLE
                // Removing the previous hide runnable before posting a new one makes repeated
                // range changes restart the three-second timer instead of hiding the text early.
                fragment.binding.textView.removeCallbacks(fragment.mediaHelper)
                fragment.mediaHelper = Runnable { fragment.binding.textView.visibility = View.GONE }
                fragment.binding.textView.postDelayed(
                    fragment.mediaHelper,
                    3000L
                )
            }
            else -> {
                val client = first as MeetingsClient
                val pendingJob = second as Ref.ObjectRef<*>
                val sessionId = firstArg as String
                val rsid = secondArg as String
                client.configuration?.sessionId = sessionId
                (pendingJob.element as Job?)?.cancel(null)
                BaseMeetingsClient.logSink?.logD("RTCPWMSRegister", "Connected sessionId=$sessionId, rsid=$rsid")
                reportEvent(ConnectionState.WMS_CONNECTION, ConnectionStage.COMPLETED, Other(rsid))
                logEvent(EventCategory.WMS_CONNECTION, EventSubCategory.SUB_CATEGORY_END, null)
                runBlocking(block = ConnectionTask(third, null, 8))
            }
        }
    }

}
