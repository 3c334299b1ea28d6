package javax.comm;

/** Stand-in for javax.comm's PortInUseException. */
public class PortInUseException extends Exception {

    public PortInUseException(String message) {
        super(message);
    }
}
