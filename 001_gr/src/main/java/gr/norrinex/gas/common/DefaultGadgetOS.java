/*
 * Bridges a serial-attached gadget to software listeners by treating each status code as a
 * fixed-width bit string, most significant bit first. Constructors register the instance with
 * GadgetOSEnvironment and may open a SerialPortManager, which has this object set as its hardware
 * status receiver. importGadgetOSConfiguration must run before sensor events or actuator writes
 * work, because it loads the bit-to-variable specs and zeroes the stored sensor and actuator
 * strings. Each incoming code is compared with the stored sensor string and turned into one
 * SensorEvent per affected sensor. Actuator writes patch the stored actuator string and send it
 * whole as one integer.
 */
package gr.norrinex.gas.common;

import gr.norrinex.gas.gasos.utils.GASOSutils;
import gr.norrinex.typeArray.IntBaseArray;

import java.util.ArrayList;
import java.util.HashMap;

import evraNix.HardwareStatusReceiverInterface;
import evraNix.SerialConfiguration;
import evraNix.SerialPortManager;

public abstract class DefaultGadgetOS implements HardwareStatusReceiverInterface, GadgetOSInterface {
  private ArrayList sensorsListeners;
  /**
   * Last sensor state seen, one '0' or '1' per bit, with bit b at index numberOfSerialBits-1-b;
   * with 8 bits, bit 0 is the final char.
   */
  private String previousSensorStatusBits;
  /**
   * Last actuator state sent, in the same layout; a write patches only one actuator's bits, so the
   * other actuators keep their stored values.
   */
  private String previousActuatorStatusBits;
  /**
   * Width of every status bit string; the default of 8 covers one serial byte.
   */
  private int numberOfSerialBits = 8;
  private int baudRate = 19200;
  private HardwareSpecs sensorsSpecs;
  private HardwareSpecs actuatorsSpecs;
  private SerialPortManager serialPortManager;
  /**
   * Filled from the configuration file by importGadgetOSConfiguration and null before that.
   */
  private HashMap physicalProperties;

  public DefaultGadgetOS() {
  	System.out.println("Calling default");
    GadgetOSEnvironment.registerPart(this);
    sensorsListeners = new ArrayList();
  }
  /**
   * Sets only the width; it chains to the no-argument constructor, so no serial port is created.
   */
  public DefaultGadgetOS(int numberOfSerialBits) {
    this();
    System.out.println("Calling default a");
    this.numberOfSerialBits = numberOfSerialBits;
  }
  /**
   * Any failure while creating or opening the port is printed, and the object is still
   * constructed.
   */
  public DefaultGadgetOS(String portName, boolean monitor) {
	  System.out.println("Calling default b");
	  GadgetOSEnvironment.registerPart(this);
	  
	  System.out.println("1!");
	  sensorsListeners = new ArrayList();
	  System.out.println("2!");
	  try {
			serialPortManager= new SerialPortManager(portName, monitor);
			System.out.println("3!");
			// The receiver is set before openPort, so this object is already registered when the
			// port opens.
			serialPortManager.setHardwareStatusReceiver(this);
			System.out.println("Hmmmmmm....");
			serialPortManager.openPort();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
  }
 
  public DefaultGadgetOS(int numberOfSerialBits, String portName, boolean monitor) {
	  this(portName,monitor);
	  System.out.println("Calling default c");
	  this.numberOfSerialBits = numberOfSerialBits;
  }
  public DefaultGadgetOS(int numberOfSerialBits, String portName, int baudRate, boolean monitor) {
    this.numberOfSerialBits = numberOfSerialBits;
    this.baudRate = baudRate;
    GadgetOSEnvironment.registerPart(this);
    sensorsListeners = new ArrayList();
    // Frames as no parity, 8 data bits and 1 stop bit at the given baud rate, whatever
    // numberOfSerialBits is.
    SerialConfiguration serConfig = new SerialConfiguration(portName,baudRate,SerialConfiguration.PY_NONE,SerialConfiguration.LN_8BITS,SerialConfiguration.ST_1BITS);
    serialPortManager = new SerialPortManager(serConfig);
    serialPortManager.setHardwareStatusReceiver(this);
    try {
      serialPortManager.openPort();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Only the constructors that take a port name create serialPortManager, so call this only on
   * instances built that way.
   */
  public void finalizeGadgetOS() {
    serialPortManager.closePort();
  }
  public void importGadgetOSConfiguration() {
    try {
      GASOSutils.openGadgetOSConfigFile();
      physicalProperties = GASOSutils.getPhysicalProperties();
      sensorsSpecs = GASOSutils.getSensorConfig();
      System.out.println("sensorsSpecs: "+sensorsSpecs);
      // Starting from all zeros means the first status after import reports every set bit as a
      // change; 00000101 fires for bits 0 and 2.
      if (sensorsSpecs != null) {
        StringBuffer previousStatusBitsBuffer = new StringBuffer();
        for (int i=0; i< numberOfSerialBits; i++) {
          previousStatusBitsBuffer.append('0');
        }
        previousSensorStatusBits = previousStatusBitsBuffer.toString();
      }
      actuatorsSpecs = GASOSutils.getActuatorConfig();
      if (actuatorsSpecs != null) {
        StringBuffer previousStatusBitsBuffer = new StringBuffer();
        for (int i=0; i< numberOfSerialBits; i++) {
          previousStatusBitsBuffer.append('0');
        }
        previousActuatorStatusBits = previousStatusBitsBuffer.toString();
      }
    } catch (Exception ex) {
      System.out.println("The configuration file is not defined!!");
    }
  }
  public HashMap getPhysicalProperties() {
    return physicalProperties;
  }
  /**
   * Converts a code to a zero-padded binary string of numberOfSerialBits chars, so 5 with 8 bits
   * gives 00000101; negative codes are read as unsigned bytes, so -1 becomes 255 and gives
   * 11111111.
   */
  private String getBits(int statusCode) {
    if (statusCode < 0) {
      statusCode = 256 + statusCode;
    }
    char temp[]=Integer.toBinaryString(statusCode).toCharArray();
    int len = numberOfSerialBits - temp.length;
    char tempZeros[]= new char[len];
    for (int k=0;k<len;k++) {
       tempZeros[k]='0';
    }
    char[] str = (new String(tempZeros)).concat(new String(temp)).toCharArray();
    return new String(str);
  }

  /**
   * Without loaded sensor specs the code is dropped and the stored bits are not updated.
   */
  public void hardwareStatusChanged(int newStatusCode) {
    if (sensorsSpecs == null) {
      System.out.println("No sensors exist!!");
      return;
    }
    String newStatusBits = getBits(newStatusCode);
    String changedBits = getChangedBits(newStatusBits);
    // Scans from the highest bit down; index i maps to bit numberOfSerialBits-1-i.
    for (int i = 0; i < numberOfSerialBits; i++) {
      if (changedBits.charAt(i) == '1') { // the state of this sensor bit has changed
        // Bits that belong to no entry (index -1) are ignored.
        int index = sensorsSpecs.getEntryIndex(numberOfSerialBits - 1 - i);
        if (index != -1) {
          IntBaseArray sensorBits = sensorsSpecs.getBits(index);
          String sensorID = null;
          Object previousValue = null;
          Object newValue = null;
          if (sensorBits.size() == 1) { // we have boolean sensor
            sensorID = sensorsSpecs.getName(index);
            int bitNumber = sensorBits.get(0);
            boolean previousBoolValue = true;
            boolean newBoolValue = true;
            // A changed single bit must have flipped, so the new value is just the inverse of the
            // stored one.
            if (previousSensorStatusBits.charAt(numberOfSerialBits - 1 - bitNumber) == '0') {
              previousBoolValue = false;
              newBoolValue = true;
            } else {
              previousBoolValue = true;
              newBoolValue = false;
            }
            previousValue = new Boolean(previousBoolValue);
            newValue = new Boolean(newBoolValue);
          } else { // we have an integer sensor
            sensorID = sensorsSpecs.getName(index);
            int startLimit = sensorBits.get(0);
            int endLimit = sensorBits.get(sensorBits.size() - 1);
            // Takes the entry's first bit as its highest and its last as its lowest, reading every
            // bit between them; with 8 bits and bits 5,4,3, substring(2,5) covers chars 2 to 4.
            int previousIntValue = Integer.parseInt(previousSensorStatusBits.substring(numberOfSerialBits - 1 - startLimit, numberOfSerialBits - endLimit), 2);
            int newIntValue = Integer.parseInt(newStatusBits.substring(numberOfSerialBits - 1 - startLimit, numberOfSerialBits - endLimit), 2);
            // Jumps past the sensor's remaining bits so only one event fires per sensor; in the
            // example above i becomes 4 and the loop resumes at 5.
            i = numberOfSerialBits -1 - endLimit;
            previousValue = new Integer(previousIntValue);
            newValue = new Integer(newIntValue);
          }
          fireSensorsStateChanged(sensorID, previousValue, newValue);
        }
      }
    }
    // Stored only after the scan, because getChangedBits and the boolean branch must read the old
    // string.
    previousSensorStatusBits = newStatusBits;
  }
  private String getChangedBits(String newStatusBits) {     //for example if old is 11010001 and new is 00011001 the result will be 11001000
    StringBuffer changedBits = new StringBuffer();
    for (int i = 0; i < numberOfSerialBits; i++) {
      if (newStatusBits.charAt(i) == previousSensorStatusBits.charAt(i)) {
        changedBits.append('0');
      } else {
        changedBits.append('1');
      }
    }
    return changedBits.toString();
  }
  public int getNumberOfSensors() {
    return sensorsSpecs.size();
  }
  public int getNumberOfActuators(){
    return actuatorsSpecs.size();
  }
  /**
   * Right-aligns the value across the actuator's bits with leading zeros, patches them into the
   * stored actuator string and sends the whole string as one integer; actuator specs must already
   * be loaded.
   */
  public void setActuatorValue(String name, Object value) {
    String valueBits;
    if (value instanceof Boolean) {
      valueBits = ((Boolean)value).booleanValue() ? "1" : "0";
    } else if (value instanceof Integer) {
      valueBits = Integer.toBinaryString(((Integer)value).intValue());
    }else {
      valueBits = "0";
    }
    int index = actuatorsSpecs.getEntryIndex(name);
    IntBaseArray actuatorBits = actuatorsSpecs.getBits(index);
    // With bits 6,5,4 and value 2, valueBits is 10 and one zero is added: bit 6 gets 0, bit 5 gets
    // 1 and bit 4 gets 0.
    int numberOfZerosToAdd = actuatorBits.size() - valueBits.length();
    int tempNumberOfZerosToAdd = numberOfZerosToAdd;

    char[] actuatorBitsToSend = previousActuatorStatusBits.toCharArray();

    for (int i = 0; i < actuatorBits.size(); i++) {
      int bitNumber = actuatorBits.get(i);
      if(tempNumberOfZerosToAdd>0) {
        actuatorBitsToSend[numberOfSerialBits - 1 - bitNumber] = '0';
        tempNumberOfZerosToAdd--;
      }
      else {
        actuatorBitsToSend[numberOfSerialBits - 1 - bitNumber] = valueBits.charAt(i-numberOfZerosToAdd);
      }
    }
    String actuatorBitsToSendString = new String(actuatorBitsToSend);
    serialPortManager.sendData(Integer.valueOf(actuatorBitsToSendString,2).intValue());
    // Recorded as sent, so later writes and getActuatorValue build on it.
    previousActuatorStatusBits = actuatorBitsToSendString;
  }
  /**
   * Reads the cached last-sent string, not the hardware; one bit yields a Boolean, and more bits
   * yield an Integer with the first listed bit most significant.
   */
  public Object getActuatorValue(String name) {
    int index = actuatorsSpecs.getEntryIndex(name);
    IntBaseArray actuatorBits = actuatorsSpecs.getBits(index);
    StringBuffer actuatorValue = new StringBuffer();
    for (int i = 0; i < actuatorBits.size(); i++) {
      actuatorValue.append(previousActuatorStatusBits.charAt(numberOfSerialBits - 1 - actuatorBits.get(i)));
    }
    if (actuatorValue.length() == 1) { // we have boolean state variable
      boolean boolValue = actuatorValue.toString().equals("0") ? false : true;
      return new Boolean(boolValue);
    } else { // we have integer state variable
      int intValue = Integer.parseInt(actuatorValue.toString(),2);
      return new Integer(intValue);
    }
  }
  public ArrayList getSensors() {  //returns the state variables of all sensors of the gadget or null if we have no specs.
    if (sensorsSpecs != null) {
      return sensorsSpecs.getStateVariables();
    } else {
      return null;
    }
  }
  public ArrayList getActuators() { //returns the state variables of all actuators of the gadget or null if we have no specs.
    if (actuatorsSpecs != null) {
      return actuatorsSpecs.getStateVariables();
    } else {
      return null;
    }
  }
  /**
   * Duplicates, judged by equals through indexOf, are ignored.
   */
  public void addSensorsListener(SensorsListener listener) {
    if (sensorsListeners.indexOf(listener) == -1) {
      sensorsListeners.add(listener);
    } else
      return;
  }
  public void removeSensorsListener(SensorsListener listener) {
    if (sensorsListeners.indexOf(listener) != -1) {
      sensorsListeners.remove(listener);
    } else
      return;
  }
  /**
   * Calls each listener in turn on the calling thread.
   */
  protected void fireSensorsStateChanged (String sensorID, Object previousValue, Object newValue) {
    if (sensorsListeners.size() == 0)
      return;
    SensorEvent e = new SensorEvent(this, sensorID, previousValue, newValue);
    ArrayList listeners;
    synchronized (this) {
      // Listeners run over this copy, so adding or removing listeners from inside a callback does
      // not disturb the loop.
      listeners = (ArrayList)sensorsListeners.clone();
    }
    for (int i=0; i<listeners.size(); i++) {
      ((SensorsListener)listeners.get(i)).sensorStateChanged(e);
    }
  }
}
