/*
 * Mutable holder for one MediaStreamConstraints value, null until assigned.
 */
package app.webrtc2;

public final class ConfigHolder {

    public MediaStreamConstraints config;
}
