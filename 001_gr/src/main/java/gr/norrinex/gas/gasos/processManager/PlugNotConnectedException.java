package gr.norrinex.gas.gasos.processManager;

/**
 * Thrown to indicate an attempt to use or disconnect an unconnected plug.
 */
public class PlugNotConnectedException extends Exception {

    public PlugNotConnectedException(String s) {
        super(s);
    }
}
