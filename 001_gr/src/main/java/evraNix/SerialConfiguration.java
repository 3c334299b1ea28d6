package evraNix;

/** 
 * A simple class to store the serial configuration.
 * PortSpeed is int, Name is a String and ...
 */
public class SerialConfiguration {
	/**
	 * Holds the name of the serial port.
	 */
	private String portName = "COM1";
	/**
	 * Holds the baud rate of the serial port.
	 */
	private int baudRate;
	/**
	 * The parity bit.
	 */
	private int parity;
	/**
	 * for serial communication - ignore for now.
	 */
	private int dataBitLength;
	/**
	 *  for serial communication - ignore for now.
	 */
	private int stopBits;

	/**
	 * For no parity checking.
	 */
	public static int PY_NONE = 0;

	/**
	 * For 8 bit readings.
	 */
	public static int LN_8BITS = 8;

	/**
	 * For 1 stop bit.
	 */
	public static int ST_1BITS = 1;


	/**
	* Constructor
	* @param portName The port name to be used for the serial communication.
	* @param baudRate The baud rate which the serial port will be set up.
	* @param parity The parity bit.
	* @param dataBitLength The data bit length.
	* @param stopBits The stop bits.
	*/
	public SerialConfiguration(String portName, int baudRate,
							   int parity, int dataBitLength, int stopBits) {
		this.portName = portName;
		this.baudRate = baudRate;
		this.parity = parity;
		this.dataBitLength = dataBitLength;
		this.stopBits = stopBits;
	}


	public SerialConfiguration(String portName, int baudRate) {
		this(portName, baudRate, PY_NONE, LN_8BITS, ST_1BITS);
	}

	public SerialConfiguration(String portName) {
		this(portName, 19200);
	}

	/**
	* Sets the name of the serial port.
	*
	* @param portName The name of the port (for example, COM1 or COM2).
	*/
	public void setPortName(String portName) {
		this.portName = portName;
	}

	/**
	* Gets the serial port name.
	*
	* @return The serial port name to be used.
	*/
	public String getPortName() {
		return portName;
	}

	/**
	* Set the baud rate of the serial port.
	*
	* @param baudRate The baud rate of the serial port.
	*/
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	/**
	* Gets the baud rate of the serial port.
	*
	* @return The baud rate of the serial port.
	*/
	public int getBaudRate() {
		return baudRate;
	}

	/**
	* Sets the parity bit.
	*
	* @param parity The parity bit.
	*/
	public void setParity(int parity) {
		this.parity = parity;
	}

	/**
	* Gets the parity bit.
	*
	* @return The parity bit.
	*/
	public int getParity() {
		return parity;
	}

	/**
	* Sets the data bit length.
	*
	* @param dataBitLength The data bit length.
	*/
	public void setDataBitLength(int dataBitLength) {
		this.dataBitLength = dataBitLength;
	}

	/**
	* Gets the data bit length.
	*
	* @return The data bit length.
	*/
	public int getDataBitLength() {
		return dataBitLength;
	}

	/**
	* Sets the number of the stop bits.
	*
	* @param stopBits The number of stop bits.
	*/
	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}

	/**
	* Gets the number of the stop bits.
	*
	* @return The number of the stop bits.
	*/
	public int getStopBits() {
		return stopBits;
	}

}
