/*
 * Event carrying which sensor changed and its previous and new values, Boolean for single-bit
 * sensors and Integer for multi-bit ones as built by DefaultGadgetOS.
 */
package gr.norrinex.gas.common;

import java.util.EventObject;

public class SensorEvent extends EventObject{
  private String sensorID;
  private Object previousValue;
  private Object value;

  /**
   * Leaves the sensor ID and both values null.
   */
  public SensorEvent(Object source) {
    super(source);
  }
  public SensorEvent(Object source, String sensorID, Object previousValue, Object value) {
    super(source);
    this.sensorID = sensorID;
    this.previousValue = previousValue;
    this.value = value;
  }
  public String getSensorID() {
    return sensorID;
  }
  public Object getPreviousValue() {
    return previousValue;
  }
  public Object getValue() {
    return value;
  }


}
