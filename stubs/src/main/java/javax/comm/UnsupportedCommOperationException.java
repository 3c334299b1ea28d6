package javax.comm;

/** Stand-in for javax.comm's UnsupportedCommOperationException. */
public class UnsupportedCommOperationException extends Exception {

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
