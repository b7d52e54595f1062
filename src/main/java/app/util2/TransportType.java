/*
 * Provides two fixed transport constants, CONTROL and REALTIME, whose toString returns their short
 * name.
 */
package app.util2;

public final class TransportType {

    public final String name;

    public TransportType(String name) {
        this.name = name;
    }

    public static final TransportType CONTROL = new TransportType("CT");

    public static final TransportType REALTIME = new TransportType("RT");

    /**
     * equals is not overridden, so two instances with the same name still compare unequal unless
     * they are the same object.
     */
    @Override
    public final String toString() {
        return this.name;
    }
}
