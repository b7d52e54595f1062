/*
 * Static switch tables for app enums, filled in the static initializer with 1-based case numbers
 * written at fixed array indices. Each write is guarded by a NoSuchFieldError catch. The public
 * RtcpMuxMode field receives the table sized by SdpSemanticsMode, the BundleMode field holds 1 to
 * 3, and the IceTransportMode field holds 1 to 4.
 */
package app.webrtc2;

public abstract class SwitchMaps {
    public static final int[] $SwitchMap$app$webrtc2$RtcpMuxMode;
    public static final int[] $SwitchMap$app$webrtc2$BundleMode;
    public static final int[] $SwitchMap$app$webrtc2$IceTransportMode;

    static {
        // Array lengths come from each enum's values(), so a fixed index needs at least that many
        // constants.
        int[] muxMap = new int[RtcpMuxMode.values().length];
        try {
            muxMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Reading the constant is what can raise NoSuchFieldError; the local itself is not
            // used.
            RtcpMuxMode muxMode = RtcpMuxMode.Require;
            muxMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        int[] semanticsMap = new int[SdpSemanticsMode.values().length];
        try {
            SdpSemanticsMode semantics = SdpSemanticsMode.UNIFIED_PLAN;
            semanticsMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SdpSemanticsMode semantics = SdpSemanticsMode.UNIFIED_PLAN;
            semanticsMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        // This field is assigned the array sized by SdpSemanticsMode.values().
        $SwitchMap$app$webrtc2$RtcpMuxMode = semanticsMap;
        int[] bundleMap = new int[BundleMode.values().length];
        try {
            BundleMode bundleMode = BundleMode.MaxCompat;
            bundleMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            BundleMode bundleMode = BundleMode.MaxCompat;
            bundleMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            BundleMode bundleMode = BundleMode.MaxCompat;
            bundleMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$webrtc2$BundleMode = bundleMap;
        // The writes up to index 3 require at least four IceTransportMode constants, because the
        // catch handles only NoSuchFieldError and an out-of-range index would fail class
        // initialization.
        int[] transportMap = new int[IceTransportMode.values().length];
        try {
            IceTransportMode transportMode = IceTransportMode.Relay;
            transportMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            IceTransportMode transportMode = IceTransportMode.Relay;
            transportMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            IceTransportMode transportMode = IceTransportMode.Relay;
            transportMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            IceTransportMode transportMode = IceTransportMode.Relay;
            transportMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$webrtc2$IceTransportMode = transportMap;
    }
}
