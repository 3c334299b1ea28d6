package evraNix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * Manager of the serial port. Works as a interface between the
 * serial port and the remaining classes of the system.
 * The SerialPortManager keeps a parameter "serialConfiguration",
 * which is middle layer between the actual serial connection and the
 * physical connection concretized by the serial port.
 */

public class SerialPortManager implements SerialPortEventListener {
	
	/**
	 * The hardwareStatusReceiver for receiving hardware status changes.
	 */
	private HardwareStatusReceiverInterface hardwareStatusReceiver;
	
	/**
	* The actual connection to the serial port.
	*/
	private SerialPort serialPortLocal;

	/**
	* Holds the configuration of the serial port (portspeed, portname, etc).
	*/
	private SerialConfiguration serialConfiguration;
		
	/**
	* The portName (com1, com2 , etc) conetnt the actual connection.
	*/
	private String portName;
	
	/**
	 * Whether the serial port receiver is enabled.
	 */
	private boolean serialPortReceiverEnabled = true;
	
	/**
	 * Set up the input stream for receiving data from the HandHeld.
	 */
	private InputStream inStream;	
	
	/**
	 * The id of the port.
	 * Used to open the connection.
	 */
	private CommPortIdentifier portId;

	/**
	 * The output to the serial port.
	 */
	OutputStream outStream;

	/**
	 * Constructor of the class. Sets the default portName to be com1.
	 */
	public SerialPortManager() {
		// setup the default portName.
		portName = "COM1";	
		serialPortReceiverEnabled = true;
		
		serialConfiguration = new SerialConfiguration(portName);
	}

	/**
	 * Constructor.
	 * Sets up the portName of the Serial Port.
	 * @param portName The name of the port in use (for example, COM1, COM2).
	 */
	public SerialPortManager(String portName) {
		this.portName = portName;	
		serialPortReceiverEnabled = true;
		System.out.println("Using port: " + portName);		
		
		serialConfiguration = new SerialConfiguration(portName);
	}
	
	/**
	* Constructor
	*
	 * Sets up the portName of the Serial Port.
	 * @param portName The name of the port in use (for example, COM1, COM2).
	* @param serialPortReceiverEnabled Whether the serial port receiver is enabled.
	*/
	public SerialPortManager(String portName, boolean serialPortReceiverEnabled) {
		this.portName = portName;
		this.serialPortReceiverEnabled = serialPortReceiverEnabled;
		System.out.println("Ermm?");
		System.out.println("Using port: " + portName);
		
		serialConfiguration = new SerialConfiguration(portName);
	}

	/**
	 * Constructor.
	 * Sets up the portName of the Serial Port.
	 * @param portName The name of the port in use (for example, COM1, COM2).
	 * @param baudRate The baud rate of the Serial Port.
	 * @param serialPortReceiverEnabled Whether the serial port receiver is enabled.
	 */
	public SerialPortManager(String portName, int baudRate, boolean serialPortReceiverEnabled) {
		this.portName = portName;		
		this.serialPortReceiverEnabled = serialPortReceiverEnabled;
		System.out.println("Using port: " + portName + " :"+baudRate);		

		serialConfiguration = new SerialConfiguration(portName, baudRate);
	}
		
	/**
	 * Constructor.
	 * @param serialConf The port name and baud rate to use.
	 */
	public SerialPortManager(SerialConfiguration serialConf) {
		this.portName = serialConf.getPortName();
		int baudRate = serialConf.getBaudRate();
		this.serialPortReceiverEnabled = true;
		System.out.println("Using port: " + this.portName + " :"+baudRate);		
		
		// Only the port name and baud rate are taken from serialConf; the object itself is not
		// kept, and none of its other settings are copied.
		serialConfiguration = new SerialConfiguration(portName, baudRate);
	}

	/**
	 * This method is to be used when a frame is needed to receive
	 * status data from the hardware.
	 * @param receiver The hardware status receiver.
	 */
	public void setHardwareStatusReceiver(HardwareStatusReceiverInterface receiver) {
		this.hardwareStatusReceiver = receiver;	  
	}
	
	/**
	 * Get the hardware status receiver.
	 * @return The hardware status receiver.
	 */
	public HardwareStatusReceiverInterface getHardwareStatusReceiver() {
		return hardwareStatusReceiver;
	}
	
	/**
	 * Sets the enabled status of the serial port receiver.
	 * @param b  If <b>true</b>, the receiver is enabled,
	 *		   else <b>false</b>
	 */
	public void setSerialPortReceiverEnabled(boolean b) {
		this.serialPortReceiverEnabled = b;	
	}
	
	/**
	 * Returns the status of the serial port receiver.
	 * @return The status of the serial port receiver.
	 */
	public boolean getSerialPortReceiverEnabled() {
		return this.serialPortReceiverEnabled;
	}

	/** 
	 * Set the port name.
	 * @param portName The portName connection for the serial port.
	 */
	public void setPortName(String portName) {
		this.portName = portName;
		// openPort reads the name from serialConfiguration, not from the field, so both must be
		// updated together.
		serialConfiguration.setPortName(portName);
	}

	/**
	 * Return the port name.
	 * @return The portName of the serial port.
	 */
	public String getPortName() {
		return portName;
	}

	/**
	 * Closes the connection to the port.
	 */
	public void closePort() {
		// With no open port this returns at once, so calling it again after a close does nothing.
		if(serialPortLocal == null)
			return;

		try {
			serialPortLocal.removeEventListener(); //XXX Is that needed???
			serialPortLocal.close();
			// The reference is cleared only after close succeeds; if close throws, the field keeps
			// the old port.
			serialPortLocal = null;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Writes a byte to the port.	
	 * @param c The byte to write to the serial port.
	 */
	public void sendData(char c) {
		if(serialPortLocal == null)
			return;
		
		int b = c;
		
		// A char is never negative, so only values above 255 are refused: 'A' (65) and 'é' (233)
		// are sent, '€' (8364) is dropped with a message.
		if ((b < 0) || (b > 255)) {
			System.out.println("\nThat character is not supported");
			return;
		}
		try {
			// The stream is taken from the port on each call, so writes work after either openPort
			// variant, even when the outStream field was never set.
			OutputStream outStream = serialPortLocal.getOutputStream();
			outStream.write(b);
		} catch (IOException ex) {
			System.out.println(serialPortLocal.getName() + ": Cannot write to output stream");
			return;
		}
	}
	
	/**
	 * Writes an int to the serial port.
	 * This can be used, as the int is converted to a byte data
	 * type and sent to the port.
	 * @param k The int-byte to write to the serial port.
	 */
	public void sendData(int k) {
		if (serialPortLocal == null) {
			return;
		}
		if (k < 0) {
			return;			
		}
		// The cast keeps the low 8 bits, so 200 is sent as the byte 0xC8 and 300 as 44 (300 -
		// 256); negative values never reach this point.
		byte b;
		if (k <= 128) {
			b = (byte)k;
		} else {
			b = (byte)k;
		}
		try {
			// A write error is ignored, so the caller cannot tell whether the byte was sent.
			serialPortLocal.getOutputStream().write(b);
		} catch (IOException ex) {
		}
	}
	/**
	 * Handles serial port events, passing received bytes to the
	 * hardware status receiver.
	 */	
	public void serialEvent(SerialPortEvent serialPortEvent) {		
		int newData = 0;
		System.out.println("Woot!!!");
		switch (serialPortEvent.getEventType()) {

			case SerialPortEvent.DATA_AVAILABLE: 	

			while (newData != -1) {
				try {
					// InputStream.read returns 0 to 255 for a byte and -1 for none, so this loop
					// drains every buffered byte and stops at the first -1, which with the 30 ms
					// receive timeout set in openPort marks a pause in the incoming data.
					newData = inStream.read();					
					
					// When Number is [0, 255]
					if (newData>=0 && newData<=255) {
						// The receiver is called once per byte; with no receiver set, the byte is
						// printed instead and nothing else sees it.
						if (hardwareStatusReceiver != null) {
							// An exception from the receiver is caught here so that one failing
							// callback does not stop the remaining bytes from being read.
							try {
								hardwareStatusReceiver.hardwareStatusChanged(newData);	 
							} catch (Exception e) {
								System.out.println("Error with hardwareStatusReceiver");
							}
						} else {				
							System.out.println("New Data:"+newData);
						}
					}
											
					if (newData == -1)
						break;
				} catch (IOException ex) {
					// A read error ends this event without a retry; any bytes left unread wait for
					// the next DATA_AVAILABLE event.
					return;
				}
			}			
			break;
		}
	}

	/**
	 *	Sets up the serial port for use.
	 *  Following steps are taking under consideration:
	 *  1. Sets up the serial port of the system.
	 *  2. Add the class as a listener to the serial port.
	 *  3. Sets up the streams for receiving data/status.
	 *  4. Enables the data to be returned to the class.
	 *  
	 *  @exception If something goes wrong with the I/O (opening of the port,
	 *		   listening etc), the class throws an exception,
	 */
	public void openPort() throws Exception {
		openPort(true);			
	}

	/**
	 *	Sets up the serial port for use.
	 *  Following steps are taking under consideration:
	 *  1. Sets up the serial port of the system.
	 *  2. Add the class as a listener to the serial port.
	 *  3. Sets up the streams for receiving data/status.
	 *  4. Enables the data to be returned to the class.
	 *  
	 *  @param crfEnabled Currently unused.
	 *  @exception If something goes wrong with the I/O (opening of the port,
	 *		   listening etc), the class throws an exception,
	 */
	public void openPort(boolean crfEnabled) throws Exception {
		System.out.println("Trying to open port:" + serialConfiguration.getPortName());
		
		// Setup the id of the port in use.
		try {
			portId = CommPortIdentifier.getPortIdentifier(serialConfiguration.getPortName());
		} catch (NoSuchPortException e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}		
		System.out.println("Kala pame");

		// Open the port to be used.
		// Note that the connection time is set to 30000 milliseconds.
		try {
			// The first argument is the owner name this application registers for the port; the
			// second is how many milliseconds to wait for another owner to release it.
			serialPortLocal = (SerialPort) portId.open("Gadget", 30000);
		} catch (PortInUseException e) {
			throw new Exception(e.getMessage());
		}

		// Apply the configured parameters, otherwise close the connection.
		try {
			serialPortLocal.setSerialPortParams(serialConfiguration.getBaudRate(), serialConfiguration.getDataBitLength(),
				serialConfiguration.getStopBits(), serialConfiguration.getParity());
		} catch (Exception e) {
			// Each later failure closes the port before rethrowing, so the port is not left held
			// by this process.
			serialPortLocal.close();
			throw new Exception("Error setting the port parameters");
		}
					
		// Open the i/o streams, otherwise close the connection.
		try {
			outStream = serialPortLocal.getOutputStream();
			inStream = serialPortLocal.getInputStream();
		} catch (IOException e) {
			serialPortLocal.close();
			throw new Exception("Error opening i/o streams");
		}

		// Listener added.
		try {
			// Add the class as listener.
			serialPortLocal.addEventListener(this);
		} catch (Exception e) {
			serialPortLocal.close();
			throw new Exception("too many listeners added");
		}

		// Activate the data listening.
		serialPortLocal.notifyOnDataAvailable(true);

		// Enable the timeout for the data retrieval
		try {
			// If the driver refuses the timeout, the error is ignored and the port stays open.
			serialPortLocal.enableReceiveTimeout(30);
		} catch (Exception e) {
		}

		System.out.println("Mporei kai na tou anoikse");
	}

		/**
	 *	Sets up the serial port for use.
	 *  If <code>reader</code> is set, the input stream is opened and the
	 *  class is added as a listener to the serial port; otherwise only
	 *  the output stream is opened.
	 *  
	 *  @param crfEnabled Currently unused.
	 * 	@param reader Sets up the port, to be used by an input stream
	 *		  for data retriaval.
	 *  @exception If something goes wrong with the I/O (opening of the port,
	 *		   listening etc), the class throws an exception,
	 */
	public void openPort(boolean crfEnabled, boolean reader) throws Exception {
		System.out.println("Trying to open port:" + serialConfiguration.getPortName());
		
		// Setup the id of the port in use.
		try {
			portId = CommPortIdentifier.getPortIdentifier(serialConfiguration.getPortName());
		} catch (NoSuchPortException e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}		
		System.out.println("Kala pame");

		// Open the port to be used.
		// Note that the connection time is set to 30000 milliseconds.
		try {
			serialPortLocal = (SerialPort) portId.open("Bluetooth", 30000);
		} catch (PortInUseException e) {
			throw new Exception(e.getMessage());
		}

		// Apply the configured parameters, otherwise close the connection.
		try {
			serialPortLocal.setSerialPortParams(serialConfiguration.getBaudRate(), serialConfiguration.getDataBitLength(),
				serialConfiguration.getStopBits(), serialConfiguration.getParity());
		} catch (Exception e) {
			serialPortLocal.close();
			throw new Exception("Error setting the port parameters");
		}
		// In reader mode only the input stream and listener are set up; otherwise only the output
		// stream is opened and no data events are delivered.
		if (reader) {
			// Open the input stream, otherwise close the connection.
			try {
				inStream = serialPortLocal.getInputStream();
			} catch (IOException e) {
				serialPortLocal.close();
				throw new Exception("Error opening input stream");
			}

			// Listener added.
			try {
				// Add the class as listener.
				serialPortLocal.addEventListener(this);
			} catch (Exception e) {
				serialPortLocal.close();
				throw new Exception("too many listeners added");
			}

			// Activate the data listening.
			serialPortLocal.notifyOnDataAvailable(true);

			// Enable the timeout for the data retrieval
			try {
				serialPortLocal.enableReceiveTimeout(30);
			} catch (Exception e) {
			}

			System.out.println("Mporei kai na tou anoikse");
		} else {
			try {
				outStream = serialPortLocal.getOutputStream();
			} catch (IOException e) {
				serialPortLocal.close();
				throw new Exception("Error opening output streams");
			}
		}
	}

	public static void main(String[] args) {
		boolean logging = false;
		boolean reading = true;
		
		Enumeration n = CommPortIdentifier.getPortIdentifiers();
		System.out.println("###Communication Ports##");		
		while(n.hasMoreElements()){
			System.out.println(((CommPortIdentifier)n.nextElement()).getName());
		}		
		System.out.println("#########################");
		
		// The port name is used exactly as written, including the trailing colon.
		SerialPortManager serialPortManager = new SerialPortManager("COM5:", 19200, true);
		String hello = "Hello IPAQ!!!";
		
		try {
			serialPortManager.openPort(true,reading);
		} catch (Exception e) {
			System.out.println("Could not open Serial Connection");
		}
			
		// When reading, keep running so incoming data is handled.
		if (reading)
			while (true) {}
		
		// Now send some data.
		for (int i = 0; i < hello.length(); i++) {
			serialPortManager.sendData(hello.charAt(i));
		}
		
		serialPortManager.closePort();
	}

	/**
	 * Gets a list of the serial ports available in this system.
	 *
	 * @return a List of <code>CommPortIdentifier</code> objects.
	 */
	private static List findSerialPorts() {
		List ports = null;

		if (ports == null) {
			ports = new ArrayList();
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();

			while (portList.hasMoreElements()) {
				CommPortIdentifier port =
					(CommPortIdentifier) portList.nextElement();

				// Only serial ports are kept; with none present the result is an empty list, never
				// null.
				if (port.getPortType() == CommPortIdentifier.PORT_SERIAL)
					ports.add(port);
			}
		}

		return ports;
	}
}
