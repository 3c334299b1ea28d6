package javax.comm;

import java.util.EventListener;

/** Stand-in for javax.comm's SerialPortEventListener. */
public interface SerialPortEventListener extends EventListener {

    public void serialEvent(SerialPortEvent event);
}
