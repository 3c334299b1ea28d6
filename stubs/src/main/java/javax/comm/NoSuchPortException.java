package javax.comm;

/** Stand-in for javax.comm's NoSuchPortException. */
public class NoSuchPortException extends Exception {

    public NoSuchPortException(String message) {
        super(message);
    }
}
