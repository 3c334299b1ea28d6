/*
 * Callback for receivers of SensorEvent notifications about changed sensor readings.
 */
package gr.norrinex.gas.common;

import java.util.EventListener;

public interface SensorsListener extends EventListener {
  public void sensorStateChanged (SensorEvent ev);
}
