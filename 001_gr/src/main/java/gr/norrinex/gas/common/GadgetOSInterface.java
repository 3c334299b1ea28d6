package gr.norrinex.gas.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This interface is used in all sub classes of GadgetOS.
 *
 */
public interface GadgetOSInterface {

	/**
	 * Returns the total number of sensors for a DGadget
	 * 
	 * @return int the number of sensors for a DGadget 
	 */
  public int getNumberOfSensors();

  /**
   * Returns the total number of actuators for a DGadget
   * 
   * @return int the number of actuators for a DGadget
   */
  public int getNumberOfActuators();

  /**
   * Change the state of an actuator
   * 
   * @param name the name of the actuator
   * @param value the new state of the actuator (boolean, integer or string)
   */
  public void setActuatorValue(String name, Object value);

  /**
   * Get the state of an actuator
   * 
   * @param name the name of the actuator
   * @return Object the state of the actuator (boolean or integer)
   */
  public Object getActuatorValue(String name);

  /**
   * @return ArrayList the list of
   * all the sensors.
   */
  public ArrayList getSensors();

  /**
   * @return ArrayList the list of
   * all the actuators
   */
  public ArrayList getActuators();

  /**
   * @return HashMap a list containing the
   * physical properties of the DGadget like name, position etc.
   */
  public HashMap getPhysicalProperties();

  /**
   * This method will close the port if the DGadget is wired or
   * the underlying mechanism if the agent is a virtual one
   */
  public void finalizeGadgetOS();
  
  /**
   * Add a sensor listener
   * @param listener the listener to be added
   */
  public void addSensorsListener(SensorsListener listener);

  /**
   * Remove a sensor listener
   * @param listener the listener to be removed
   */
  public void removeSensorsListener(SensorsListener listener);
  
}
