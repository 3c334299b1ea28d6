package javax.comm;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;
import java.util.Vector;

import com.fazecast.jSerialComm.SerialPortDataListener;

/**
 * Stand-in for javax.comm's CommPortIdentifier: the serial ports of this machine, by name
 * (a device path such as /dev/ttyS0), opened through jSerialComm.
 */
public class CommPortIdentifier {

    public static final int PORT_SERIAL = 1;

    private com.fazecast.jSerialComm.SerialPort port;

    private CommPortIdentifier(com.fazecast.jSerialComm.SerialPort port) {
        this.port = port;
    }

    /**
     * In this stub any existing file path is accepted as a port name; javax.comm looks the name up
     * among the ports it knows.
     */
    public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
        if (!new File(name).exists())
            throw new NoSuchPortException("No such port: " + name);
        return new CommPortIdentifier(com.fazecast.jSerialComm.SerialPort.getCommPort(name));
    }

    public static Enumeration getPortIdentifiers() {
        Vector ports = new Vector();
        com.fazecast.jSerialComm.SerialPort[] found = com.fazecast.jSerialComm.SerialPort.getCommPorts();
        for (int i = 0; i < found.length; i++)
            ports.add(new CommPortIdentifier(found[i]));
        return ports.elements();
    }

    public String getName() {
        return port.getSystemPortPath();
    }

    public int getPortType() {
        return PORT_SERIAL;
    }

    /**
     * This stub ignores the owner and timeout and fails at once on a port it cannot open;
     * javax.comm makes the owner the port's owner and waits up to timeout milliseconds for a port
     * in use.
     */
    public CommPort open(String owner, int timeout) throws PortInUseException {
        if (!port.openPort())
            throw new PortInUseException("Cannot open port " + getName());
        return new Port();
    }

    /** The opened port. */
    private class Port extends SerialPort {

        private boolean notify = false;

        Port() {
            name = port.getSystemPortPath();
        }

        public InputStream getInputStream() {
            return port.getInputStream();
        }

        public OutputStream getOutputStream() {
            return port.getOutputStream();
        }

        public void addEventListener(final SerialPortEventListener listener) throws TooManyListenersException {
            if (!port.addDataListener(new SerialPortDataListener() {
                public int getListeningEvents() {
                    return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
                }

                public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event) {
                    if (notify)
                        listener.serialEvent(new SerialPortEvent(Port.this, SerialPortEvent.DATA_AVAILABLE));
                }
            }))
                throw new TooManyListenersException();
        }

        public void removeEventListener() {
            port.removeDataListener();
        }

        public void notifyOnDataAvailable(boolean enable) {
            notify = enable;
        }

        public void enableReceiveTimeout(int timeout) {
            port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, timeout, 0);
        }

        public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
            if (!port.setComPortParameters(baudrate, dataBits, stopBits, parity))
                throw new UnsupportedCommOperationException("Cannot set the parameters of " + name);
        }

        public void close() {
            port.closePort();
        }
    }
}
