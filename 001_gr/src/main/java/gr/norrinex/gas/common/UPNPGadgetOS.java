/*
 * Adapts a UPnP device layer to the gadget interface, driven by the GadgetOS.config file in the
 * platform jar's config directory. The constructor creates the UPNPInterface, subscribes itself to
 * its sensor callbacks, and then imports the configuration. Importing declares each ACTUATORS and
 * SENSORS entry both to the UPnP layer and as a StateVariable, and then starts a device search.
 * The variables table, keyed by configured name, is shared by setActuatorValue, getActuatorValue
 * and valueChanged, which use each variable's data type to convert values. Booleans travel as
 * "1"/"0" strings, integers are parsed, and other types pass through as strings.
 */
package gr.norrinex.gas.common;

import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import uk.ac.essex.iieg.gas.UPNP.InvaliedUPNPConfigurationException;
import uk.ac.essex.iieg.gas.UPNP.SensorListener;
import uk.ac.essex.iieg.gas.UPNP.UPNPInterface;
import uk.ac.essex.iieg.gas.UPNP.UPNPVariable;

public class UPNPGadgetOS implements GadgetOSInterface, SensorListener {
  private ArrayList sensorsListeners;
  private ArrayList sensors; // a list of StateVariable objects with all gadget's sensors
  private ArrayList actuators; // a list of StateVariable objects with all gadget's actuators
  private Hashtable variables;
  private UPNPInterface upnp;
  private HardwareSpecs sensorsSpecs; // all sensors bits of the gadget
  private HardwareSpecs actuatorsSpecs; // all actuators bits of the gadget
  private HashMap physicalProperties;
  private Message gadgetOSConfig;
  private String gadgetOSConfigFilename = "GadgetOS.config";
  /**
   * The lists, the table and the UPnP listener registration must exist before
   * importGadgetOSConfiguration runs, because it fills them and ends with upnp.search(), after
   * which sensor callbacks can arrive.
   */
  public UPNPGadgetOS() {
    sensorsListeners = new ArrayList();
    GadgetOSEnvironment.registerPart(this);
    sensors = new ArrayList();
    actuators = new ArrayList();
    variables = new Hashtable();
    upnp = new UPNPInterface();
    upnp.addSensorListener(this);
    importGadgetOSConfiguration();
  }
  public int getNumberOfSensors() {
    return sensors.size();
  }

  public int getNumberOfActuators() {
    return actuators.size();
  }

  /**
   * The id must be a configured name, otherwise variables.get returns null and getDataType throws.
   * For a Boolean variable, Boolean.FALSE is sent as "0" and any other value as "1", while an
   * Integer value 5 is sent as "5" through toString.
   */
  public void setActuatorValue(String id, Object value) {

    StateVariable variable = (StateVariable) variables.get(id);

    if(variable.getDataType().equals(Boolean.class)){

      Boolean tmp = (Boolean) value;

      if(tmp.equals(Boolean.FALSE))
        upnp.changeVariable(id,"0");
      else
        upnp.changeVariable(id,"1");
    }
    else
      upnp.changeVariable(id,value.toString());
  }

  /**
   * The raw UPnP string is converted by the declared type: "1" becomes TRUE and any other string
   * becomes FALSE, "42" for an Integer variable becomes 42 (a non-numeric string throws
   * NumberFormatException), and other types are returned as the string itself.
   */
  public Object getActuatorValue(String id) {
    String value = upnp.getVariable(id);

    StateVariable variable = (StateVariable) variables.get(id);
    if(variable.getDataType().equals(Boolean.class)){
      Boolean newValue = new Boolean(false);
      if(value.equals("1"))
        newValue = new Boolean(true);
      else
        newValue = new Boolean(false);

            return newValue;
    }
    else if(variable.getDataType().equals(Integer.class)){
      return Integer.valueOf(value);
    }
    else
      return value;
  }

  public ArrayList getSensors() {
    return sensors;
  }
  public ArrayList getActuators() {
    return actuators;
  }
  /**
   * Builds a new empty map on each call, so changes a caller makes to it are not kept.
   */
  public HashMap getPhysicalProperties() {
    return new HashMap();
  }
  public void finalizeGadgetOS() {

  }

  /**
   * indexOf compares with equals, so a listener equal to one already added is ignored rather than
   * notified twice.
   */
  public void addSensorsListener(SensorsListener l) {
    if (sensorsListeners.indexOf(l) == -1) {
      sensorsListeners.add(l);
    } else
      return;
  }
  public void removeSensorsListener(SensorsListener l) {
    if (sensorsListeners.indexOf(l) != -1) {
      sensorsListeners.remove(l);
    } else
      return;
  }

  /**
   * DEFAULT_BEHAVIOUR goes through new Boolean(String), which is true only for "true" in any case.
   * DATA_TYPE must be a fully qualified class name, such as java.lang.Boolean, because
   * Class.forName loads it. If a name repeats, the later entry replaces the earlier one in
   * variables, but both stay in their list.
   */
  public void importGadgetOSConfiguration() {
    try {
      String defaultBehaviour = new String("false");
      openGadgetOSConfigFile();
      //Get the UPNP Default behaviour
      Element e = gadgetOSConfig.searchTags("UPNP");
      if(e!=null){
        defaultBehaviour = e.getAttributeByName("DEFAULT_BEHAVIOUR").getData();
        upnp.setDefaultBehaviour(new Boolean(defaultBehaviour));

      }

      //get the Actuators
      Element el = gadgetOSConfig.searchTags("ACTUATORS");
      if (el != null) {
        Element [] attributes = el.getAttributes();
              if(attributes!=null) {
                    String name,dataType,upnpUuid,upnpServiceId,upnpStateVariable,upnpAction,upnpActionVariable;
                    for(int i = 0; i< attributes.length; i++){
                      name = attributes[i].getAttributeByName("NAME").getData();
                      dataType = attributes[i].getAttributeByName("DATA_TYPE").getData();
                      upnpUuid = attributes[i].getAttributeByName("UPNP_UUID").getData();
                      upnpServiceId = attributes[i].getAttributeByName("UPNP_SERVICE_ID").getData();
                      upnpStateVariable = attributes[i].getAttributeByName("UPNP_STATE_VARIABLE").getData();
                      upnpAction = attributes[i].getAttributeByName("UPNP_ACTION").getData();
                      upnpActionVariable = attributes[i].getAttributeByName("UPNP_ACTION_VARIABLE").getData();

                      upnp.addVariable(new UPNPVariable( name,
                                                        upnpUuid,
                                                        upnpServiceId,
                                                        upnpStateVariable,
                                                        upnpAction,
                                                        upnpActionVariable));

                      // Actuators are built with 1 and sensors with 0 as the second argument.
                      // Actuators also carry an action and action variable for the UPnP layer,
                      // which sensors lack.
                      StateVariable actuator = new StateVariable(name, 1, Class.forName(dataType), new Boolean(false));
                      this.actuators.add(actuator);
                      variables.put(name,actuator);
                    }
              }
      }

      //get the Sensors
      Element sel = null;
      sel = gadgetOSConfig.searchTags("SENSORS");

      if (sel != null) {

        Element [] sensorAttributes = sel.getAttributes();

        if(sensorAttributes!=null) {
              String name,dataType,upnpUuid,upnpServiceId,upnpStateVariable;
              for(int i = 0; i< sensorAttributes.length; i++){

                    name = sensorAttributes[i].getAttributeByName("NAME").getData();
                    dataType = sensorAttributes[i].getAttributeByName("DATA_TYPE").getData();
                    upnpUuid = sensorAttributes[i].getAttributeByName("UPNP_UUID").getData();
                    upnpServiceId = sensorAttributes[i].getAttributeByName("UPNP_SERVICE_ID").getData();
                    upnpStateVariable = sensorAttributes[i].getAttributeByName("UPNP_STATE_VARIABLE").getData();

                    upnp.addVariable(new UPNPVariable(  name,
                                                        upnpUuid,
                                                        upnpServiceId,
                                                        upnpStateVariable));

                    StateVariable sensor = new StateVariable(name, 0, Class.forName(dataType), new Boolean(false));
                    this.sensors.add(sensor);
                    variables.put(name,sensor);
              }
        }
      }

      //Search for Devices
      upnp.search();
    }
    catch(InvaliedUPNPConfigurationException iupnpce){
      // Any configuration error ends the process with status -1, whether it comes from the UPnP
      // layer here or from any other exception below, so the gadget never runs with a partly
      // imported configuration.
      System.err.print(iupnpce.getMessage());
      System.err.println(" in " + this.gadgetOSConfigFilename);
      System.exit(-1);
    }
    catch (Exception e) {
      System.err.println("Invalied " + this.gadgetOSConfigFilename + " File ");
      e.printStackTrace();
      System.exit(-1);
    }
  }


  /**
   * The path is the platform jar location plus "config/" plus the filename. If the file cannot be
   * opened, the path is printed and a plain Exception is rethrown, which the importer turns into
   * an exit. The contents are read in one read call into a buffer sized from File.length, decoded
   * with the default charset, and parsed into a Message rooted at CONFIG.
   */
  public void openGadgetOSConfigFile() throws Exception {
    String filepath = GASOSutils.findPathToPlatformJar().concat("config/");
    FileInputStream fis;
    try {
      fis = new FileInputStream(filepath+gadgetOSConfigFilename);
    } catch (Exception e) {
      System.out.println("Could not find file:" + filepath  + gadgetOSConfigFilename);
      System.out.println(e.getMessage());
      throw new Exception();
    }
    File file = new File(filepath+gadgetOSConfigFilename);
    int len = (int) file.length();
    byte data[] = new byte[len + 1];
    fis.read(data);
    fis.close();
    String temp = new String(data);
    gadgetOSConfig = new Message("CONFIG");
    gadgetOSConfig.parseXMLDoc(temp);
  }

  /**
   * Called by UPNPInterface when a variable changes. It converts the value the same way as
   * getActuatorValue and passes null as the previous value because no earlier value is stored.
   */
  public void valueChanged(String id, String value){

    StateVariable variable = (StateVariable)variables.get(id);

    if(variable.getDataType().equals(Boolean.class)){

      Boolean newValue = new Boolean(false);
      if(value.equals("1"))
        newValue = new Boolean(true);
      else
        newValue = new Boolean(false);
      fireSensorsStateChanged(id, null, newValue);
    }
    else if(variable.getDataType().equals(Integer.class)){
      fireSensorsStateChanged(id, null, Integer.valueOf(value));
    }
    else
      fireSensorsStateChanged(id, null, value);

  }

  /**
   * Returns early when there are no listeners, so no event is built. The listener list is cloned
   * under the object lock, so a listener that adds or removes listeners during dispatch does not
   * disturb the loop. Listeners are called in insertion order on the caller's thread.
   */
  protected void fireSensorsStateChanged (String sensorID, Object previousValue, Object newValue) {
    if (sensorsListeners.size() == 0)
      return;
    SensorEvent e = new SensorEvent(this, sensorID, previousValue, newValue);
    ArrayList listeners;
    synchronized (this) {
      listeners = (ArrayList)sensorsListeners.clone();
    }
    for (int i=0; i<listeners.size(); i++) {
      ((SensorsListener)listeners.get(i)).sensorStateChanged(e);
    }
  }

}
