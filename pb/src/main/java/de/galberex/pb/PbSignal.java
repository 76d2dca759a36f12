package de.galberex.pb;

/**
 * A signal, for example to abort a wait. Once signalled it stays signalled.
 */
public final class PbSignal implements PbSignalable {

    /**
     * Creates and returns a new instance, not signalled
     *
     * @return new instance
     */
    public static PbSignal newInstance() {
        return new PbSignal();
    }

    private volatile boolean signaled;

    private PbSignal() {
    }

    /**
     * Signals this signal.
     */
    @Override
    public void signal() {
        this.signaled = true;
    }
}
