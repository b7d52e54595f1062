package app.meetings;

import logging.LogSink;
import java.util.HashMap;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow collector for StreamStatusEvent values, with behaviour picked by type. Type 0 pairs with
 * StartAudioCoroutine and AUDIO logging. Type 2 pairs with StartVideoCoroutine and VIDEO logging.
 * Type 1 and any other value each react to one mapped status only.
 */
public final class ConnectionStateCollector implements FlowCollector {
    public final int type;
    public final CoroutineScope scope;
    public final MeetingsClient repository;
    public final ConnectionState connectionState;

    public ConnectionStateCollector(CoroutineScope coroutineScope, MeetingsClient meetingRepository, ConnectionState connectionState, int i) {
        this.type = i;
        this.scope = coroutineScope;
        this.repository = meetingRepository;
        this.connectionState = connectionState;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        switch (this.type) {
            case 0: {
                StreamStatusEvent event = (StreamStatusEvent) obj;
                // This switches on the raw ordinal, so reordering StreamStatus constants changes
                // which branch runs. Ordinal 1 starts audio; ordinal 3 starts StartMediaTask with
                // tag 0.
                switch (event.status.ordinal()) {
                    case 1:
                        BuildersKt.launch$default(this.scope, Dispatchers.getIO(), null, new StartAudioCoroutine(this.repository, event, this.connectionState, null), 2, null);
                        break;
                    case 3: {
                        BuildersKt.launch$default(this.scope, Dispatchers.getIO(), null, new StartMediaTask(this.repository, this.connectionState, null, 0), 2, null);
                        // Logging is skipped when no logger is set, but StartMediaTask has already
                        // been started either way.
                        LogSink logger = BaseMeetingsClient.logger;
                        if (logger != null) {
                            StreamType mediaConnectionMode = StreamType.AUDIO;
                            Object isNetworkAvailable = this.repository.networkMonitor.isOnline().getValue();
                            Object isMeetingEnded = this.repository.state.getChatFlow().getValue();
                            logger.logD("DownStreamConnection", "onReconnect mediaConnectionMode=" + mediaConnectionMode + ", isNetworkAvailable=" + isNetworkAvailable + ", isMeetingEnded=" + isMeetingEnded);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return unit;
            }
            case 1: {
                StreamStatusEvent event = (StreamStatusEvent) obj;
                StreamStatus status = event.status;
                // The branch follows the StreamStatusMappings entry for the ordinal, not the
                // ordinal itself. Unmapped statuses read 0 and do nothing.
                switch (StreamStatusMappings.$SwitchMap$app$meetings$StreamStatus[status.ordinal()]) {
                    case 1:
                        BuildersKt.launch$default(this.scope, Dispatchers.getIO(), null, new StreamConnectedCoroutine(this.repository, event, this.connectionState, null), 2, null);
                        break;
                    default:
                        break;
                }
                return unit;
            }
            case 2: {
                StreamStatusEvent event = (StreamStatusEvent) obj;
                CallStateHolder callStateHolder = this.repository.state;
                // Ordinal 4 marks video as paused. Ordinal 5 clears the pause and swaps userCache
                // for a new empty map.
                switch (event.status.ordinal()) {
                    case 1:
                        BuildersKt.launch$default(this.scope, Dispatchers.getIO(), null, new StartVideoCoroutine(this.repository, event, this.connectionState, null), 2, null);
                        break;
                    case 3: {
                        // Same restart as type 0, but with StartMediaTask tag 2.
                        BuildersKt.launch$default(this.scope, Dispatchers.getIO(), null, new StartMediaTask(this.repository, this.connectionState, null, 2), 2, null);
                        LogSink logger = BaseMeetingsClient.logger;
                        if (logger != null) {
                            StreamType mediaConnectionMode = StreamType.VIDEO;
                            Object isNetworkAvailable = this.repository.networkMonitor.isOnline().getValue();
                            Object isMeetingEnded = callStateHolder.getChatFlow().getValue();
                            logger.logD("DownStreamConnection", "onReconnect mediaConnectionMode=" + mediaConnectionMode + ", isNetworkAvailable=" + isNetworkAvailable + ", isMeetingEnded=" + isMeetingEnded);
                        }
                        break;
                    }
                    case 4:
                        callStateHolder.videoPaused.setValue(Boolean.TRUE);
                        break;
                    case 5:
                        callStateHolder.videoPaused.setValue(Boolean.FALSE);
                        HashMap hashMap = new HashMap();
                        callStateHolder.userCache = hashMap;
                        break;
                    default:
                        break;
                }
                return unit;
            }
            default: {
                StreamStatusEvent event = (StreamStatusEvent) obj;
                StreamStatus status = event.status;
                // This uses StreamStatusSwitchMap, a separate table from the one used by type 1.
                switch (StreamStatusSwitchMap.$SwitchMap$app$meetings$StreamStatus[status.ordinal()]) {
                    case 1:
                        BuildersKt.launch$default(this.scope, Dispatchers.getIO(), null, new ChannelConnectedCoroutine(this.repository, event, this.connectionState, null), 2, null);
                        break;
                    default:
                        break;
                }
                return unit;
            }
        }
    }
}
