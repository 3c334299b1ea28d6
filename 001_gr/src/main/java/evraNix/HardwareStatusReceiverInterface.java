package evraNix;

/**
 * This interface is here the receiver for data objects that are received by
 * the serial port.
 */
public interface HardwareStatusReceiverInterface {
	/**
	 * This method will be called whenever a serialEvent "happens".
	 *
	 * @param hardwareStatus This is actually an integer.
	 */
	public void hardwareStatusChanged(int hardwareStatus);
}
