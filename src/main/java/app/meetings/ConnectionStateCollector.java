/*
 * Reacts to MeetingsMediaData events from a flow. Depending on type and then on the event's media
 * operation, it launches work on the IO dispatcher in the given scope or sets call-state flags.
 * emit never suspends: it starts coroutines and returns Unit at once, so the launched work does
 * not hold up the flow. Types 0 and 2 switch on the raw MediaOperation ordinal, while type 1 and
 * the default go through the StreamStatusMappings and StreamStatusSwitchMap tables. Each launched
 * coroutine receives the same repository and connection state.
 */
package app.meetings;

import logging.LogSink;
import java.util.HashMap;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow collector for MeetingsMediaData values, with behaviour picked by type. Type 0 pairs with
 * StartAudioCoroutine and AUDIO logging. Type 2 pairs with StartVideoCoroutine and VIDEO logging.
 * Type 1 and any other value each react to one mapped status only.
 */
public final class ConnectionStateCollector implements FlowCollector {
    /**
     * Fixed at construction: 0, 1 and 2 have their own cases, and any other value uses the default
     * case.
     */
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
                MeetingsMediaData event = (MeetingsMediaData) obj;
                // This switches on the raw ordinal, so reordering MediaOperation constants changes
                // which branch runs. Ordinal 1 starts audio; ordinal 3 starts StartMediaTask with
                // tag 0.
                switch (event.getMediaOperation().ordinal()) {
                    case 1:
                        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StartAudioCoroutine(this.repository, event, this.connectionState));
                        break;
                    case 3: {
                        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StartMediaTask(0, this.repository, this.connectionState));
                        // The logger is a static field that may be null; in that case the
                        // reconnect still launches, but no log line is written.
                        LogSink logger = BaseMeetingsClient.logger;
                        if (logger != null) {
                            StreamType mediaConnectionMode = StreamType.AUDIO;
                            // Both values are read from their flows at log time: the network
                            // online state, and the current value of the state's chat flow, which
                            // is printed under the isMeetingEnded label.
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
                MeetingsMediaData event = (MeetingsMediaData) obj;
                MediaOperation status = event.getMediaOperation();
                // The table turns the ordinal into a case number. Only a mapped value of 1
                // launches StreamConnectedCoroutine; ordinals the table leaves at 0 fall to
                // default and do nothing.
                switch (StreamStatusMappings.$SwitchMap$app$meetings$MediaOperation[status.ordinal()]) {
                    case 1:
                        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StreamConnectedCoroutine(this.repository, event, this.connectionState));
                        break;
                    default:
                        break;
                }
                return unit;
            }
            case 2: {
                MeetingsMediaData event = (MeetingsMediaData) obj;
                // Read once before the switch because ordinals 3, 4 and 5 all use it.
                CallStateHolder callStateHolder = this.repository.state;
                switch (event.getMediaOperation().ordinal()) {
                    case 1:
                        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StartVideoCoroutine(this.repository, event, this.connectionState));
                        break;
                    case 3: {
                        // Same reconnect path as type 0, but with StartMediaTask tag 2 and VIDEO
                        // in the log line.
                        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StartMediaTask(2, this.repository, this.connectionState));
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
                        // Ordinal 4 marks video as paused; ordinal 5 clears the flag and also
                        // replaces userCache with a new empty map.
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
                MeetingsMediaData event = (MeetingsMediaData) obj;
                MediaOperation status = event.getMediaOperation();
                // Works like type 1 but reads StreamStatusSwitchMap and launches
                // ChannelConnectedCoroutine for mapped value 1.
                switch (StreamStatusSwitchMap.$SwitchMap$app$meetings$MediaOperation[status.ordinal()]) {
                    case 1:
                        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ChannelConnectedCoroutine(this.repository, event, this.connectionState));
                        break;
                    default:
                        break;
                }
                return unit;
            }
        }
    }
}
