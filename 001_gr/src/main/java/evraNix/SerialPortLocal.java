/*
 * Simulates a javax.comm serial port in memory for tests: values passed to setters are stored in
 * fields and returned by getters, with no hardware access. One closed flag, set by close, gates
 * nearly every method: once it is set they throw IllegalStateException, while isOpen and isClosed
 * keep reporting the state. Modem lines report fixed values, and buffer sizes and breaks are
 * ignored. Listener registration and event notification requests are accepted but have no effect.
 */
package evraNix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.SerialPort;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * A Local version of the serial port for Fake testing
 */

class SerialPortLocal extends SerialPort {

    /**
     * Streams handed out unchanged by getInputStream and getOutputStream; this class only reads
     * these fields.
     */
    private InputStream ins;
    private OutputStream outs;

    SerialPortLocal() throws IOException {
	super();
    }

    SerialPortLocal(String name) throws IOException {	
	super();
	// Sets the port name field inherited from the javax.comm base class, so the port can be
	// created under a chosen name.
	this.name = name;
    }

    public InputStream getInputStream() throws IOException {
	if (closed)
	    throw new IllegalStateException("Port Closed");
	return ins;
    }

    public OutputStream getOutputStream() throws IOException {
	if (closed)
	    throw new IllegalStateException("Port Closed");
	return outs;
    }

    /**
     * -1 is the "disabled" sentinel, so enabling with a threshold of -1 makes
     * isReceiveThresholdEnabled report false.
     */
    private int rcvThreshold = -1;
    public void enableReceiveThreshold(int thresh) 
	throws UnsupportedCommOperationException
    {
	if (closed)
	    throw new IllegalStateException("Port Closed");

	// The value is stored unchecked, and UnsupportedCommOperationException is never thrown here.
	rcvThreshold = thresh;
    }
    
    public void disableReceiveThreshold() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	rcvThreshold = -1;
    }

    public boolean isReceiveThresholdEnabled() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return rcvThreshold != -1; 
    }

    public int getReceiveThreshold() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return rcvThreshold;
    }
    
    /**
     * Same -1 sentinel as the threshold: enableReceiveTimeout(-1) leaves isReceiveTimeoutEnabled
     * returning false.
     */
    int rcvTimeout = -1;
    public void enableReceiveTimeout(int rcvTimeout) 
	throws UnsupportedCommOperationException
    {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	this.rcvTimeout = rcvTimeout;
    }
    
    public void disableReceiveTimeout() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	rcvTimeout = -1;
    }

    public int getReceiveTimeout() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return rcvTimeout;
    }

    public boolean isReceiveTimeoutEnabled() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return rcvTimeout != -1;
    }

    private boolean framing = false;
    private int framingByte;
    boolean framingByteReceived;

    
    /**
     * Only the flag is cleared; the last framing byte stays and is still returned by
     * getReceiveFramingByte.
     */
    public void disableReceiveFraming() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	framing = false;
    }

    public void enableReceiveFraming(int framingByte) 
	throws UnsupportedCommOperationException
    {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	framing = true;
	// Keeps only the low eight bits, so 0x1FF is stored as 0xFF and -1 as 255.
	this.framingByte = framingByte & 0xff;
    }    

    public int getReceiveFramingByte() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return framingByte;
    }

    public boolean isReceiveFramingEnabled() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return framing; 
    }

    /**
     * The requested size is discarded, so getInputBufferSize still returns 0 afterwards.
     */
    public void setInputBufferSize(int size) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return;
    }

    public int getInputBufferSize() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return 0;
    }

    /**
     * The size is dropped here too, and getOutputBufferSize keeps returning 0.
     */
    public void setOutputBufferSize(int size) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return;
    }

    public int getOutputBufferSize() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return 0;
    }

    /**
     * These start at 0 until setSerialPortParams or setFlowControlMode assigns them.
     */
    private int baudrate;
    private int parity;
    private int dataBits;
    private int stopBits;
    private int flowcontrol;

    public int getBaudRate() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return baudrate;
    }

    public int getDataBits() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return dataBits;
    }

    public int getStopBits() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return stopBits;
    }

    public int getParity() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return parity;
    }

    public void  setFlowControlMode(int flowcontrol)
        throws UnsupportedCommOperationException
    {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	// The mode is stored as given; setDTR and setRTS test its RTSCTS_IN bits.
       	this.flowcontrol = flowcontrol;
    }

    public int  getFlowControlMode() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return flowcontrol; 
    }

    public void  setSerialPortParams(int baudrate, int dataBits,
				     int stopBits, int parity) 
	throws UnsupportedCommOperationException
    {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	// The values are stored without range checks, and the arguments go to differently ordered
       	// fields, so each getter returns the matching argument.
       	this.baudrate = baudrate;
	this.parity = parity;
	this.dataBits = dataBits;
	this.stopBits = stopBits;
	return;
    } 

    public void  sendBreak(int millis) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return;
    }

    private boolean dtr = true;

    public void  setDTR(boolean dtr) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	// While RTSCTS input flow control is set, the DTR change is silently ignored and the
       	// previous value is kept.
       	if ((flowcontrol & SerialPort.FLOWCONTROL_RTSCTS_IN) == 
	    SerialPort.FLOWCONTROL_RTSCTS_IN)
	    return;
       	this.dtr = dtr;
    }

    public boolean isDTR() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return dtr;
    }

    private boolean rts = true;

    public void setRTS(boolean rts) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	// Unlike setDTR, an RTS change under RTSCTS input flow control throws rather than being
       	// ignored.
       	if ((flowcontrol & SerialPort.FLOWCONTROL_RTSCTS_IN) == 
	    SerialPort.FLOWCONTROL_RTSCTS_IN)
	    throw new IllegalStateException("Cannot modify RTS when Hardware flowcontrol is on.");
       	    this.rts = rts;
    }

    public boolean isRTS() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return rts;
    }

    /**
     * The modem status lines are constants: CTS, DSR and CD always read true, and RI always reads
     * false.
     */
    public boolean isCTS() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return true;
    }

    public boolean isDSR() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return true;
    }

    public boolean isRI() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return false;
    }

    public boolean isCD() {
	if (closed)
	    throw new IllegalStateException("Port Closed");
       	return true;
    }

    /**
     * The listener is not stored, and TooManyListenersException is never thrown, so repeated calls
     * all succeed.
     */
    public synchronized 
	void addEventListener(SerialPortEventListener lsnr) 
	throws TooManyListenersException 
    {
	if (closed)
	    throw new IllegalStateException("Port Closed");
	return;
    }

    public synchronized void removeEventListener() 
    { 
	if (closed)
	    throw new IllegalStateException("Port Closed");
    }

    /**
     * Like the other notifyOn methods below, this only checks the closed state; the flag is not
     * recorded and no events are raised.
     */
    public synchronized void notifyOnDataAvailable(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    }  
  
    public synchronized void notifyOnOutputEmpty(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    }  
    
    public synchronized void notifyOnCTS(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    } 
   
    public synchronized void notifyOnDSR(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    } 
    
    public synchronized void notifyOnCarrierDetect(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    }
 
    public synchronized void notifyOnRingIndicator(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    }  
  
    public synchronized void notifyOnOverrunError(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    } 
   
    public synchronized void notifyOnParityError(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    }
 
    public synchronized void notifyOnFramingError(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    } 
 
    public synchronized void notifyOnBreakInterrupt(boolean enable) {
	if (closed)
	    throw new IllegalStateException("Port Closed");
    } 

    /**
     * The empty override replaces the inherited finalize, so finalization does nothing for this
     * class.
     */
    protected void finalize() throws Throwable {  }

    public boolean isOpen() { 
	return !closed;
    }

    public boolean isClosed() { 
	return closed;
    }

    /**
     * Declared after its first use, which Java allows for fields; it starts false, so a new port
     * is open.
     */
    private boolean closed = false;
    public void close() { 
	// The flag is set before the base class close runs, so later calls fail with
	// IllegalStateException even if super.close throws. Calling close twice sets the flag again
	// and calls super.close again.
	closed = true;
	super.close();
    }
}
