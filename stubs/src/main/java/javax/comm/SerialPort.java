package javax.comm;

import java.util.TooManyListenersException;

/**
 * Stand-in for javax.comm's SerialPort: the members evraNix calls.
 * CommPortIdentifier.open gives one backed by jSerialComm.
 */
public abstract class SerialPort extends CommPort {

    public static final int FLOWCONTROL_RTSCTS_IN = 1;

    public abstract void addEventListener(SerialPortEventListener listener) throws TooManyListenersException;

    public abstract void removeEventListener();

    public abstract void notifyOnDataAvailable(boolean enable);

    /**
     * javax.comm declares this on CommPort, so here only serial ports have it.
     */
    public abstract void enableReceiveTimeout(int timeout) throws UnsupportedCommOperationException;

    public abstract void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException;
}
