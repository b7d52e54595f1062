/*
 * Stand-in for the WebRTC library's org.webrtc.PeerConnection (the native library runs only on
 * Android devices). It moves no media: it writes offers and answers as plain SDP text from the
 * tracks, transceivers and data channels added, keeps the local and remote descriptions, gathers
 * one candidate per ICE server (and a host one), and tells its observer of signalling, gathering,
 * ICE and connection state changes in the usual order, connecting once both descriptions are set.
 * Remote tracks named in a remote description reach the observer as added tracks. When the other
 * end is a stand-in peer connection in the same process, data channels of the same label are
 * joined and carry messages. All callbacks run on the connection's own signalling thread.
 */
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PeerConnection {
    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    /**
     * Only the secure policy exists in this stub; the WebRTC library also has a policy that skips
     * certificate checks.
     */
    public enum TlsCertPolicy {
        TLS_CERT_POLICY_SECURE
    }

    public enum IceTransportsType {
        NONE, RELAY, NOHOST, ALL
    }

    public enum BundlePolicy {
        BALANCED, MAXBUNDLE, MAXCOMPAT
    }

    public enum RtcpMuxPolicy {
        NEGOTIATE, REQUIRE
    }

    public enum SdpSemantics {
        PLAN_B, UNIFIED_PLAN
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onStandardizedIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        default void onIceCandidateError(IceCandidateErrorEvent event) {
        }

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onSelectedCandidatePairChanged(CandidatePairChangeEvent event);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        void onRemoveTrack(RtpReceiver receiver);

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    public static class IceServer {
        final List<String> urls;
        final String username;
        final String password;
        final TlsCertPolicy tlsCertPolicy;

        private IceServer(List<String> urls, String username, String password, TlsCertPolicy tlsCertPolicy) {
            this.urls = urls;
            this.username = username;
            this.password = password;
            this.tlsCertPolicy = tlsCertPolicy;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";
            private TlsCertPolicy tlsCertPolicy = TlsCertPolicy.TLS_CERT_POLICY_SECURE;

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public Builder setTlsCertPolicy(TlsCertPolicy tlsCertPolicy) {
                this.tlsCertPolicy = tlsCertPolicy;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(new ArrayList<>(urls), username, password, tlsCertPolicy);
            }
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "] [" + tlsCertPolicy + "]";
        }
    }

    /**
     * Of these settings this stub reads only iceServers and iceTransportsType. Bundle policy,
     * certificate, RTCP mux policy, candidate pool size, the jitter buffer flag and SDP semantics
     * change nothing here. The WebRTC library applies them, for instance writing Plan B or Unified
     * Plan descriptions according to sdpSemantics.
     */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcCertificatePem certificate;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public int iceCandidatePoolSize;
        public boolean audioJitterBufferFastAccelerate;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** Connections of this process by ICE user fragment, so that two of them can find each other. */
    private static final Map<String, PeerConnection> LIVE = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final RTCConfiguration config;
    private final Observer observer;
    private final boolean h264HighProfile;
    private final ExecutorService signalingThread;
    private final String iceUfrag = randomToken(8);
    private final String icePwd = randomToken(24);
    private final String fingerprint;
    private final long sessionId = Math.abs(RANDOM.nextLong() >> 2);
    private final int hostPort = 40000 + RANDOM.nextInt(20000);
    private int sessionVersion = 1;
    private int nextId;

    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private String dataMid;
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> localCandidates = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SessionDescription previousLocalDescription;
    private SessionDescription previousRemoteDescription;
    private String remoteUfrag;
    private int dataChannelsOpened;
    private int dataChannelsClosed;

    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile PeerConnectionState connectionState = PeerConnectionState.NEW;

    PeerConnection(RTCConfiguration config, Observer observer, boolean h264HighProfile) {
        this.config = config;
        this.observer = observer;
        this.h264HighProfile = h264HighProfile;
        this.signalingThread = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "signaling_thread");
            thread.setDaemon(true);
            return thread;
        });
        // The fingerprint is 32 random bytes written in hex, not the digest of a DTLS certificate
        // as in the WebRTC library, so a certificate in the configuration has no part in it.
        StringBuilder print = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            print.append(i == 0 ? "" : ":").append(String.format("%02X", RANDOM.nextInt(256)));
        }
        fingerprint = print.toString();
        LIVE.put(iceUfrag, this);
    }

    private static String randomToken(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return token.toString();
    }

    /** Runs a task on the signalling thread; after dispose, tasks are dropped. */
    void post(Runnable task) {
        try {
            signalingThread.execute(task);
        } catch (RejectedExecutionException e) {
            // disposed
        }
    }

    private void checkOpen() {
        if (signalingState == SignalingState.CLOSED) {
            throw new IllegalStateException("PeerConnection is closed.");
        }
    }

    private void renegotiationNeeded() {
        post(observer::onRenegotiationNeeded);
    }

    // ---- tracks and transceivers ----

    private RtpTransceiver newTransceiver(MediaStreamTrack.MediaType type, MediaStreamTrack track) {
        int id = ++nextId;
        MediaStreamTrack remoteTrack = type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
                ? new AudioTrack("remote_audio_" + id) : new VideoTrack("remote_video_" + id);
        RtpTransceiver transceiver = new RtpTransceiver(type, new RtpSender(track),
                new RtpReceiver("receiver_" + id, remoteTrack), RANDOM.nextInt(Integer.MAX_VALUE) + 1L);
        transceivers.add(transceiver);
        return transceiver;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null || streamIds == null) {
            throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        }
        RtpTransceiver transceiver;
        synchronized (this) {
            checkOpen();
            for (RtpTransceiver t : transceivers) {
                if (t.getSender().track == track) {
                    throw new IllegalStateException("C++ addTrack failed: Sender already exists for track " + track.id());
                }
            }
            transceiver = null;
            for (RtpTransceiver t : transceivers) {
                // a section the remote side opened, whose sender has never had a track
                if (t.getMediaType() == track.mediaType() && t.getSender().track == null && t.streamIds.isEmpty()
                        && t.mid != null) {
                    transceiver = t;
                    t.getSender().track = track;
                    break;
                }
            }
            if (transceiver == null) {
                transceiver = newTransceiver(track.mediaType(), track);
            }
            transceiver.streamIds.clear();
            transceiver.streamIds.addAll(streamIds);
        }
        renegotiationNeeded();
        return transceiver.getSender();
    }

    public boolean removeTrack(RtpSender sender) {
        synchronized (this) {
            checkOpen();
            RtpTransceiver found = null;
            for (RtpTransceiver t : transceivers) {
                if (t.getSender() == sender) {
                    found = t;
                }
            }
            if (found == null || sender.track == null) {
                return false;
            }
            sender.track = null;
        }
        renegotiationNeeded();
        return true;
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType) {
        RtpTransceiver transceiver;
        synchronized (this) {
            checkOpen();
            transceiver = newTransceiver(mediaType, null);
        }
        renegotiationNeeded();
        return transceiver;
    }

    public synchronized List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel;
        boolean first;
        synchronized (this) {
            checkOpen();
            int id = init != null && init.id >= 0 ? init.id : dataChannels.size() * 2 + 1;
            channel = new DataChannel(this, label, id);
            first = dataMid == null && dataChannels.isEmpty();
            dataChannels.add(channel);
        }
        if (first) {
            renegotiationNeeded();
        }
        post(() -> {
            if (connectionState == PeerConnectionState.CONNECTED) {
                joinDataChannels();
            }
        });
        return channel;
    }

    // ---- descriptions ----

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            String sdp;
            synchronized (this) {
                if (signalingState == SignalingState.CLOSED) {
                    sdp = null;
                } else {
                    if (constraints != null) {
                        wantToReceive(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, constraints.isTrue("OfferToReceiveAudio"));
                        wantToReceive(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, constraints.isTrue("OfferToReceiveVideo"));
                    }
                    // new sections take numbers after those of the sections already negotiated
                    long mid = 0;
                    List<String> used = new ArrayList<>();
                    for (RtpTransceiver t : transceivers) {
                        used.add(t.mid);
                    }
                    used.add(dataMid);
                    for (String m : used) {
                        Long n = m == null ? null : number(m);
                        if (n != null && n >= mid) {
                            mid = n + 1;
                        }
                    }
                    for (RtpTransceiver t : transceivers) {
                        if (t.mid == null) {
                            t.mid = String.valueOf(mid++);
                        }
                    }
                    if (dataMid == null && !dataChannels.isEmpty()) {
                        dataMid = String.valueOf(mid);
                    }
                    sdp = writeDescription(true, null);
                }
            }
            if (sdp == null) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
            }
        });
    }

    /** Adds a receive-only section of the kind when the offer is to receive it and has none. */
    private void wantToReceive(MediaStreamTrack.MediaType type, boolean receive) {
        if (!receive) {
            return;
        }
        for (RtpTransceiver t : transceivers) {
            if (t.getMediaType() == type) {
                return;
            }
        }
        newTransceiver(type, null);
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            String sdp;
            String error = null;
            synchronized (this) {
                if (signalingState != SignalingState.HAVE_REMOTE_OFFER
                        && signalingState != SignalingState.HAVE_LOCAL_PRANSWER) {
                    error = "CreateAnswer called in wrong state: " + signalingState;
                    sdp = null;
                } else {
                    sdp = writeDescription(false, new Sdp(remoteDescription.description));
                }
            }
            if (sdp == null) {
                sdpObserver.onCreateFailure(error);
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
            }
        });
    }

    /** The SDP of an offer, or of the answer to the remote offer given. */
    private String writeDescription(boolean offer, Sdp remoteOffer) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\nt=0 0\r\n");
        List<String> mids = new ArrayList<>();
        StringBuilder body = new StringBuilder();
        if (offer) {
            for (RtpTransceiver t : transceivers) {
                mids.add(t.mid);
                String direction = t.getSender().track != null ? "sendrecv" : "recvonly";
                writeMedia(body, t, direction, "actpass", null);
            }
            if (dataMid != null) {
                mids.add(dataMid);
                writeData(body, dataMid, "actpass");
            }
        } else {
            for (Sdp.Section remote : remoteOffer.sections) {
                String mid = remote.mid();
                mids.add(mid);
                if (remote.kind.equals("application")) {
                    writeData(body, mid, "active");
                    continue;
                }
                RtpTransceiver t = transceiverByMid(mid);
                if (t == null) {
                    body.append("m=").append(remote.kind).append(" 0 UDP/TLS/RTP/SAVPF 0\r\n")
                            .append("a=mid:").append(mid).append("\r\na=inactive\r\n");
                    continue;
                }
                String remoteDirection = remote.direction();
                boolean remoteSends = remoteDirection.equals("sendrecv") || remoteDirection.equals("sendonly");
                boolean remoteReceives = remoteDirection.equals("sendrecv") || remoteDirection.equals("recvonly");
                boolean sends = remoteReceives && t.getSender().track != null;
                String direction = sends && remoteSends ? "sendrecv" : sends ? "sendonly"
                        : remoteSends ? "recvonly" : "inactive";
                writeMedia(body, t, direction, "active", remote);
            }
        }
        sdp.append("a=group:BUNDLE");
        for (String mid : mids) {
            sdp.append(' ').append(mid);
        }
        sdp.append("\r\na=msid-semantic: WMS\r\n").append(body);
        return sdp.toString();
    }

    private void writeTransport(StringBuilder sdp, String mid, String setup) {
        sdp.append("c=IN IP4 0.0.0.0\r\n");
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
        sdp.append("a=ice-options:trickle\r\n");
        sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
        sdp.append("a=setup:").append(setup).append("\r\n");
        sdp.append("a=mid:").append(mid).append("\r\n");
    }

    /** The codecs this side offers for a kind, as payload type and rtpmap text. */
    private Map<String, String> codecs(String kind) {
        Map<String, String> codecs = new LinkedHashMap<>();
        if (kind.equals("audio")) {
            codecs.put("111", "opus/48000/2");
        } else {
            codecs.put("96", "VP8/90000");
            codecs.put("102", "H264/90000");
        }
        return codecs;
    }

    private void writeMedia(StringBuilder sdp, RtpTransceiver t, String direction, String setup, Sdp.Section remote) {
        Map<String, String> codecs = codecs(t.kind());
        if (remote != null) {
            // answer with the remote payload types whose codec this side has
            Map<String, String> common = new LinkedHashMap<>();
            for (String pt : remote.payloadTypes) {
                String name = remote.codec(pt);
                if (name != null && codecs.containsValue(name)) {
                    common.put(pt, name);
                }
            }
            if (!common.isEmpty()) {
                codecs = common;
            }
        }
        sdp.append("m=").append(t.kind()).append(" 9 UDP/TLS/RTP/SAVPF");
        for (String pt : codecs.keySet()) {
            sdp.append(' ').append(pt);
        }
        sdp.append("\r\n");
        writeTransport(sdp, t.mid, setup);
        sdp.append("a=").append(direction).append("\r\n");
        MediaStreamTrack track = t.getSender().track;
        boolean sends = direction.equals("sendrecv") || direction.equals("sendonly");
        String stream = t.streamIds.isEmpty() ? "-" : t.streamIds.get(0);
        if (sends && track != null) {
            sdp.append("a=msid:").append(stream).append(' ').append(track.id()).append("\r\n");
        }
        sdp.append("a=rtcp-mux\r\n");
        for (Map.Entry<String, String> codec : codecs.entrySet()) {
            sdp.append("a=rtpmap:").append(codec.getKey()).append(' ').append(codec.getValue()).append("\r\n");
            if (codec.getValue().startsWith("H264")) {
                sdp.append("a=fmtp:").append(codec.getKey())
                        .append(" level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=")
                        .append(h264HighProfile ? "640c1f" : "42e01f").append("\r\n");
            }
        }
        if (sends && track != null) {
            sdp.append("a=ssrc:").append(t.ssrc).append(" cname:").append(iceUfrag).append("\r\n");
            sdp.append("a=ssrc:").append(t.ssrc).append(" msid:").append(stream).append(' ').append(track.id())
                    .append("\r\n");
        }
    }

    private void writeData(StringBuilder sdp, String mid, String setup) {
        sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
        writeTransport(sdp, mid, setup);
        sdp.append("a=sctp-port:5000\r\na=max-message-size:262144\r\n");
    }

    private RtpTransceiver transceiverByMid(String mid) {
        for (RtpTransceiver t : transceivers) {
            if (mid != null && mid.equals(t.mid)) {
                return t;
            }
        }
        return null;
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = null;
            boolean firstLocal;
            // The local description's text is not parsed or checked here; only its type and the
            // signalling state decide success. The WebRTC library fails on a local description it
            // cannot parse.
            synchronized (this) {
                SignalingState state = signalingState;
                SignalingState next = null;
                if (sdp == null || sdp.description == null) {
                    error = "SessionDescription is NULL.";
                } else if (sdp.type == SessionDescription.Type.ROLLBACK) {
                    if (state == SignalingState.HAVE_LOCAL_OFFER) {
                        localDescription = previousLocalDescription;
                        next = SignalingState.STABLE;
                    } else {
                        error = "Called in wrong state: " + state;
                    }
                } else if (sdp.type == SessionDescription.Type.OFFER
                        && (state == SignalingState.STABLE || state == SignalingState.HAVE_LOCAL_OFFER)) {
                    next = SignalingState.HAVE_LOCAL_OFFER;
                } else if (sdp.type == SessionDescription.Type.ANSWER
                        && (state == SignalingState.HAVE_REMOTE_OFFER || state == SignalingState.HAVE_LOCAL_PRANSWER)) {
                    next = SignalingState.STABLE;
                } else if (sdp.type == SessionDescription.Type.PRANSWER
                        && (state == SignalingState.HAVE_REMOTE_OFFER || state == SignalingState.HAVE_LOCAL_PRANSWER)) {
                    next = SignalingState.HAVE_LOCAL_PRANSWER;
                } else {
                    error = "Failed to set local " + sdp.type.name().toLowerCase() + " sdp: Called in wrong state: "
                            + state;
                }
                firstLocal = error == null && localDescription == null && sdp.type != SessionDescription.Type.ROLLBACK;
                if (error == null) {
                    if (sdp.type != SessionDescription.Type.ROLLBACK) {
                        if (state == SignalingState.STABLE) {
                            previousLocalDescription = localDescription;
                        }
                        localDescription = sdp;
                    }
                    signalingState = next;
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            signalingChanged(signalingState);
            sdpObserver.onSetSuccess();
            if (firstLocal) {
                gatherCandidates();
            }
            connectIfReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = null;
            List<Runnable> trackEvents = new ArrayList<>();
            synchronized (this) {
                SignalingState state = signalingState;
                SignalingState next = null;
                if (sdp == null || sdp.description == null) {
                    error = "SessionDescription is NULL.";
                } else if (sdp.type == SessionDescription.Type.ROLLBACK) {
                    if (state == SignalingState.HAVE_REMOTE_OFFER) {
                        remoteDescription = previousRemoteDescription;
                        next = SignalingState.STABLE;
                    } else {
                        error = "Called in wrong state: " + state;
                    }
                } else if (sdp.type == SessionDescription.Type.OFFER
                        && (state == SignalingState.STABLE || state == SignalingState.HAVE_REMOTE_OFFER)) {
                    next = SignalingState.HAVE_REMOTE_OFFER;
                } else if (sdp.type == SessionDescription.Type.ANSWER
                        && (state == SignalingState.HAVE_LOCAL_OFFER || state == SignalingState.HAVE_REMOTE_PRANSWER)) {
                    next = SignalingState.STABLE;
                } else if (sdp.type == SessionDescription.Type.PRANSWER
                        && (state == SignalingState.HAVE_LOCAL_OFFER || state == SignalingState.HAVE_REMOTE_PRANSWER)) {
                    next = SignalingState.HAVE_REMOTE_PRANSWER;
                } else {
                    error = "Failed to set remote " + sdp.type.name().toLowerCase() + " sdp: Called in wrong state: "
                            + state;
                }
                // A remote description is refused here only when it has no m= section. The WebRTC
                // library fails on any SDP it cannot parse, so text accepted by this stub may be
                // refused there.
                Sdp parsed = null;
                if (error == null && sdp.type != SessionDescription.Type.ROLLBACK) {
                    parsed = new Sdp(sdp.description);
                    if (parsed.sections.isEmpty()) {
                        error = "Failed to set remote " + sdp.type.name().toLowerCase() + " sdp: no media sections";
                    }
                }
                if (error == null) {
                    if (parsed != null) {
                        if (state == SignalingState.STABLE) {
                            previousRemoteDescription = remoteDescription;
                        }
                        remoteDescription = sdp;
                        remoteUfrag = parsed.iceUfrag();
                        applyRemote(parsed, sdp.type == SessionDescription.Type.OFFER, trackEvents);
                    }
                    signalingState = next;
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            signalingChanged(signalingState);
            for (Runnable event : trackEvents) {
                event.run();
            }
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    /** Takes the remote sections: opens transceivers for offered ones, announces remote tracks. */
    private void applyRemote(Sdp remote, boolean isOffer, List<Runnable> events) {
        for (int index = 0; index < remote.sections.size(); index++) {
            Sdp.Section section = remote.sections.get(index);
            String mid = section.mid();
            for (String line : section.attributes("candidate")) {
                remoteCandidates.add(new IceCandidate(mid, index, "candidate:" + line));
            }
            if (section.kind.equals("application")) {
                if (isOffer && dataMid == null) {
                    dataMid = mid;
                }
                continue;
            }
            MediaStreamTrack.MediaType type = section.kind.equals("audio") ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
                    : section.kind.equals("video") ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : null;
            if (type == null) {
                continue;
            }
            RtpTransceiver t = transceiverByMid(mid);
            if (t == null && isOffer) {
                // a section this side has not made yet: take an unnegotiated one of the kind, or open one
                for (RtpTransceiver candidate : transceivers) {
                    if (candidate.mid == null && candidate.getMediaType() == type) {
                        t = candidate;
                        break;
                    }
                }
                if (t == null) {
                    t = newTransceiver(type, null);
                }
                t.mid = mid;
            }
            if (t == null) {
                continue;
            }
            String direction = section.direction();
            String[] msid = section.msid();
            boolean remoteSends = msid != null && (direction.equals("sendrecv") || direction.equals("sendonly"));
            RtpReceiver receiver = t.getReceiver();
            if (remoteSends) {
                t.remoteSsrc = section.ssrc();
                List<String> streamIds = Collections.singletonList(msid[0]);
                if (!streamIds.equals(t.announcedStreams)) {
                    t.announcedStreams = streamIds;
                    MediaStream stream = remoteStreams.get(msid[0]);
                    if (stream == null) {
                        stream = new MediaStream(msid[0]);
                        remoteStreams.put(msid[0], stream);
                    }
                    if (receiver.track() instanceof VideoTrack) {
                        stream.videoTracks.add((VideoTrack) receiver.track());
                    } else {
                        stream.audioTracks.add((AudioTrack) receiver.track());
                    }
                    MediaStream[] streams = {stream};
                    RtpTransceiver transceiver = t;
                    events.add(() -> {
                        observer.onTrack(transceiver);
                        observer.onAddTrack(receiver, streams);
                    });
                }
            } else if (t.announcedStreams != null) {
                for (String id : t.announcedStreams) {
                    MediaStream stream = remoteStreams.get(id);
                    if (stream != null) {
                        stream.videoTracks.remove(receiver.track());
                        stream.audioTracks.remove(receiver.track());
                    }
                }
                t.announcedStreams = null;
                events.add(() -> observer.onRemoveTrack(receiver));
            }
        }
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    // ---- ICE ----

    /** One host candidate, then one server-reflexive or relayed candidate per STUN or TURN url. */
    private void gatherCandidates() {
        IceTransportsType policy = config.iceTransportsType == null ? IceTransportsType.ALL : config.iceTransportsType;
        if (policy == IceTransportsType.NONE) {
            return;
        }
        String mid;
        synchronized (this) {
            Sdp local = new Sdp(localDescription.description);
            mid = local.sections.isEmpty() ? "0" : local.sections.get(0).mid();
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        List<IceCandidate> found = new ArrayList<>();
        int foundation = 1;
        if (policy == IceTransportsType.ALL) {
            found.add(new IceCandidate(mid, 0, candidateLine(foundation++, 2122260223L, "127.0.0.1", hostPort, "host"),
                    ""));
        }
        List<IceServer> servers = config.iceServers == null ? Collections.emptyList() : config.iceServers;
        for (IceServer server : servers) {
            for (String url : server.urls) {
                String scheme = url.contains(":") ? url.substring(0, url.indexOf(':')) : "";
                boolean turn = scheme.equals("turn") || scheme.equals("turns");
                if (!turn && !scheme.equals("stun") && !scheme.equals("stuns")) {
                    continue;
                }
                if (!turn && policy == IceTransportsType.RELAY) {
                    continue;
                }
                String host = url.substring(scheme.length() + 1);
                host = host.split("\\?")[0];
                int colon = host.lastIndexOf(':');
                if (colon > 0 && !host.endsWith("]")) {
                    host = host.substring(0, colon);
                }
                // Every relayed candidate gets one fixed priority and every server-reflexive one
                // another, whatever the network, where the library derives priorities from the
                // interfaces and servers it actually uses.
                long priority = turn ? 41885439L : 1686052607L;
                String line = candidateLine(foundation++, priority, host, 50000 + RANDOM.nextInt(10000),
                        (turn ? "relay" : "srflx") + " raddr 127.0.0.1 rport " + hostPort);
                found.add(new IceCandidate(mid, 0, line, url));
            }
        }
        for (IceCandidate candidate : found) {
            synchronized (this) {
                localCandidates.add(candidate);
            }
            observer.onIceCandidate(candidate);
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private String candidateLine(int foundation, long priority, String address, int port, String type) {
        return "candidate:" + foundation + " 1 udp " + priority + " " + address + " " + port + " typ " + type
                + " generation 0 ufrag " + iceUfrag + " network-id 1";
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            // This stub keeps any non-null candidate once a remote description exists, without
            // matching its sdpMid or parsing its line; the WebRTC library rejects a candidate it
            // cannot apply.
            if (remoteDescription == null || signalingState == SignalingState.CLOSED || candidate == null) {
                return false;
            }
            remoteCandidates.add(candidate);
        }
        return true;
    }

    /** Once both descriptions are set and signalling is stable, ICE checks succeed and it connects. */
    private void connectIfReady() {
        IceCandidate local;
        IceCandidate remote;
        synchronized (this) {
            if (localDescription == null || remoteDescription == null || signalingState != SignalingState.STABLE
                    || iceConnectionState != IceConnectionState.NEW) {
                return;
            }
            // The reported pair is simply the first local and first remote candidate, whatever
            // their types and whether they could reach each other; the library selects the pair
            // from connectivity checks.
            local = localCandidates.isEmpty() ? null : localCandidates.get(0);
            remote = remoteCandidates.isEmpty() ? null : remoteCandidates.get(0);
        }
        // Here ICE goes from CHECKING to CONNECTED, and the connection from CONNECTING to
        // CONNECTED, in one step without any check. COMPLETED, FAILED and DISCONNECTED are never
        // reached, unlike in the WebRTC library, where checks can fail or the path can drop.
        setIceState(IceConnectionState.CHECKING);
        setConnectionState(PeerConnectionState.CONNECTING);
        setIceState(IceConnectionState.CONNECTED);
        observer.onIceConnectionReceivingChange(true);
        if (local != null && remote != null) {
            observer.onSelectedCandidatePairChanged(new CandidatePairChangeEvent(local, remote, 0, "Connected", 0));
        }
        setConnectionState(PeerConnectionState.CONNECTED);
        joinDataChannels();
    }

    private void signalingChanged(SignalingState state) {
        PeerConnectionFactory.log(Logging.Severity.LS_INFO, "PeerConnection", "Signaling state: " + state);
        observer.onSignalingChange(state);
    }

    private void setIceState(IceConnectionState state) {
        PeerConnectionFactory.log(Logging.Severity.LS_INFO, "PeerConnection", "ICE connection state: " + state);
        iceConnectionState = state;
        observer.onIceConnectionChange(state);
        observer.onStandardizedIceConnectionChange(state);
    }

    private void setConnectionState(PeerConnectionState state) {
        PeerConnectionFactory.log(Logging.Severity.LS_INFO, "PeerConnection", "Connection state: " + state);
        connectionState = state;
        observer.onConnectionChange(state);
    }

    /**
     * Joins this connection's data channels to those of the same label on the stand-in connection
     * at the other end, when there is one in this process; a channel the other end lacks is opened
     * there and announced to its observer. Joined channels open.
     */
    private void joinDataChannels() {
        PeerConnection other;
        synchronized (PeerConnection.class) {
            other = remoteUfrag == null ? null : LIVE.get(remoteUfrag);
            if (other != null && (!iceUfrag.equals(other.remoteUfrag)
                    || other.connectionState != PeerConnectionState.CONNECTED)) {
                other = null;
            }
            if (other != null) {
                joinInto(this, other);
                joinInto(other, this);
            }
        }
        List<DataChannel> channels;
        synchronized (this) {
            channels = new ArrayList<>(dataChannels);
        }
        for (DataChannel channel : channels) {
            channel.setState(DataChannel.State.OPEN);
        }
    }

    /** Gives every channel of from a joined counterpart in to. */
    private static void joinInto(PeerConnection from, PeerConnection to) {
        List<DataChannel> fromChannels;
        synchronized (from) {
            fromChannels = new ArrayList<>(from.dataChannels);
        }
        for (DataChannel channel : fromChannels) {
            if (channel.remote != null || channel.state() == DataChannel.State.CLOSED) {
                continue;
            }
            DataChannel match = null;
            synchronized (to) {
                for (DataChannel candidate : to.dataChannels) {
                    if (candidate.remote == null && candidate.label().equals(channel.label())
                            && candidate.state() != DataChannel.State.CLOSED) {
                        match = candidate;
                        break;
                    }
                }
                if (match == null) {
                    match = new DataChannel(to, channel.label(), channel.id());
                    to.dataChannels.add(match);
                    DataChannel opened = match;
                    to.post(() -> to.observer.onDataChannel(opened));
                }
            }
            channel.remote = match;
            match.remote = channel;
            synchronized (from) {
                from.dataChannelsOpened++;
            }
            synchronized (to) {
                to.dataChannelsOpened++;
            }
            match.setState(DataChannel.State.OPEN);
        }
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public PeerConnectionState connectionState() {
        return connectionState;
    }

    // ---- stats ----

    public void getStats(RTCStatsCollectorCallback callback) {
        post(() -> callback.onStatsDelivered(buildReport()));
    }

    private static Map<String, Object> members(Object... keysAndValues) {
        Map<String, Object> members = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                members.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return members;
    }

    private static String candidatePart(IceCandidate candidate, int index) {
        String[] parts = candidate.sdp.trim().split("\\s+");
        return index < parts.length ? parts[index] : "";
    }

    private static Long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String candidateId(IceCandidate candidate, boolean remote) {
        return (remote ? "IR" : "IL") + candidatePart(candidate, 0).replace("candidate:", "");
    }

    private void addCandidateStats(Map<String, RTCStats> stats, long now, IceCandidate candidate, boolean remote) {
        if (candidate.sdp == null) {
            return;
        }
        String id = candidateId(candidate, remote);
        String type = remote ? "remote-candidate" : "local-candidate";
        stats.put(id, new RTCStats(now, type, id, members("transportId", "T01", "isRemote", remote,
                "address", candidatePart(candidate, 4), "port", number(candidatePart(candidate, 5)),
                "protocol", candidatePart(candidate, 2), "candidateType", candidate.candidateType(),
                "priority", number(candidatePart(candidate, 3)),
                "url", candidate.serverUrl == null || candidate.serverUrl.isEmpty() ? null : candidate.serverUrl)));
    }

    /** A report of what this connection holds now: transport, candidates, channels, streams, codecs. */
    private synchronized RTCStatsReport buildReport() {
        long now = System.currentTimeMillis() * 1000;
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        stats.put("P", new RTCStats(now, "peer-connection", "P", members("dataChannelsOpened", (long) dataChannelsOpened,
                "dataChannelsClosed", (long) dataChannelsClosed)));
        boolean connected = connectionState == PeerConnectionState.CONNECTED;
        long bytesSent = 0;
        long bytesReceived = 0;
        long packetsSent = 0;
        long packetsReceived = 0;
        for (DataChannel channel : dataChannels) {
            String id = "D" + channel.id();
            synchronized (channel) {
                bytesSent += channel.bytesSent;
                bytesReceived += channel.bytesReceived;
                packetsSent += channel.messagesSent;
                packetsReceived += channel.messagesReceived;
                stats.put(id, new RTCStats(now, "data-channel", id, members("label", channel.label(), "protocol", "",
                        "dataChannelIdentifier", (long) channel.id(), "state", channel.state().name().toLowerCase(),
                        "messagesSent", channel.messagesSent, "bytesSent", channel.bytesSent,
                        "messagesReceived", channel.messagesReceived, "bytesReceived", channel.bytesReceived)));
            }
        }
        for (IceCandidate candidate : localCandidates) {
            addCandidateStats(stats, now, candidate, false);
        }
        for (IceCandidate candidate : remoteCandidates) {
            addCandidateStats(stats, now, candidate, true);
        }
        String pairId = null;
        if (connected && !localCandidates.isEmpty() && !remoteCandidates.isEmpty()
                && remoteCandidates.get(0).sdp != null) {
            String local = candidateId(localCandidates.get(0), false);
            String remote = candidateId(remoteCandidates.get(0), true);
            pairId = "CP" + local + "_" + remote;
            stats.put(pairId, new RTCStats(now, "candidate-pair", pairId, members("transportId", "T01",
                    "localCandidateId", local, "remoteCandidateId", remote, "state", "succeeded", "nominated", true,
                    "writable", true, "packetsSent", packetsSent, "packetsReceived", packetsReceived,
                    "bytesSent", bytesSent, "bytesReceived", bytesReceived)));
        }
        stats.put("T01", new RTCStats(now, "transport", "T01", members("bytesSent", bytesSent,
                "bytesReceived", bytesReceived, "packetsSent", packetsSent, "packetsReceived", packetsReceived,
                "dtlsState", connected ? "connected" : signalingState == SignalingState.CLOSED ? "closed" : "new",
                "iceState", iceConnectionState.name().toLowerCase(), "selectedCandidatePairId", pairId,
                "iceLocalUsernameFragment", iceUfrag)));
        Sdp local = localDescription == null ? null : new Sdp(localDescription.description);
        for (RtpTransceiver t : transceivers) {
            Sdp.Section section = null;
            if (local != null) {
                for (Sdp.Section s : local.sections) {
                    if (t.mid != null && t.mid.equals(s.mid())) {
                        section = s;
                    }
                }
            }
            if (section == null) {
                continue;
            }
            String codecId = null;
            if (!section.payloadTypes.isEmpty()) {
                String pt = section.payloadTypes.get(0);
                String name = section.codec(pt);
                codecId = "CIT01_" + pt;
                String[] parts = name == null ? new String[0] : name.split("/");
                stats.put(codecId, new RTCStats(now, "codec", codecId, members("transportId", "T01",
                        "payloadType", number(pt), "mimeType", parts.length > 0 ? t.kind() + "/" + parts[0] : null,
                        "clockRate", parts.length > 1 ? number(parts[1]) : null,
                        "channels", parts.length > 2 ? number(parts[2]) : null)));
            }
            MediaStreamTrack track = t.getSender().track;
            String direction = section.direction();
            if (track != null && (direction.equals("sendrecv") || direction.equals("sendonly"))) {
                String sourceId = "S" + t.mid;
                stats.put(sourceId, new RTCStats(now, "media-source", sourceId, members("trackIdentifier", track.id(),
                        "kind", t.kind())));
                String id = "OT01" + t.kind().charAt(0) + t.ssrc;
                // The packet and byte counts of RTP streams are always zero in this stub because
                // no media flows. Only data channel messages feed the transport and candidate pair
                // counts, while the library counts the real RTP traffic.
                stats.put(id, new RTCStats(now, "outbound-rtp", id, members("ssrc", t.ssrc, "kind", t.kind(),
                        "transportId", "T01", "codecId", codecId, "mid", t.mid, "mediaSourceId", sourceId,
                        "packetsSent", 0L, "bytesSent", 0L, "active", track.enabled())));
            }
            if (t.announcedStreams != null) {
                String id = "IT01" + t.kind().charAt(0) + t.remoteSsrc;
                // Loss and jitter are likewise fixed at zero here rather than measured from
                // received packets as in the WebRTC library.
                stats.put(id, new RTCStats(now, "inbound-rtp", id, members("ssrc", t.remoteSsrc, "kind", t.kind(),
                        "trackIdentifier", t.getReceiver().track().id(), "transportId", "T01", "codecId", codecId,
                        "mid", t.mid, "packetsReceived", 0L, "bytesReceived", 0L, "packetsLost", 0L, "jitter", 0.0)));
            }
        }
        return new RTCStatsReport(now, stats);
    }

    // ---- end ----

    public void close() {
        List<DataChannel> channels;
        List<RtpTransceiver> sections;
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED) {
                return;
            }
            signalingState = SignalingState.CLOSED;
            channels = new ArrayList<>(dataChannels);
            sections = new ArrayList<>(transceivers);
            dataChannelsClosed += channels.size();
        }
        LIVE.remove(iceUfrag, this);
        for (DataChannel channel : channels) {
            channel.close();
        }
        for (RtpTransceiver t : sections) {
            t.getReceiver().track().dispose();
        }
        post(() -> {
            signalingChanged(SignalingState.CLOSED);
            setIceState(IceConnectionState.CLOSED);
            setConnectionState(PeerConnectionState.CLOSED);
        });
    }

    public void dispose() {
        close();
        signalingThread.shutdown();
    }
}
