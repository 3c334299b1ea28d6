package javax.comm;

import java.util.EventObject;

/** Stand-in for javax.comm's SerialPortEvent: data arrived at a serial port. */
public class SerialPortEvent extends EventObject {

    public static final int DATA_AVAILABLE = 1;

    private int eventType;

    public SerialPortEvent(SerialPort source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
