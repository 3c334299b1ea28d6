package uk.ac.essex.iieg.gas.UPNP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the UPnP library's interface to UPnP devices (no registry serves it, and
 * a device is not rebuilt): it holds the state variables of the devices it is given. A
 * value set on a variable is the device's new state, reported to the sensor listeners
 * for every other variable bound to the same device state variable.
 */
public class UPNPInterface {

    private HashMap variables = new HashMap();
    private HashMap deviceValues = new HashMap();
    private ArrayList listeners = new ArrayList();
    private Boolean defaultBehaviour = Boolean.FALSE;

    public void addSensorListener(SensorListener listener) {
        listeners.add(listener);
    }

    public void setDefaultBehaviour(Boolean defaultBehaviour) {
        this.defaultBehaviour = defaultBehaviour;
    }

    public void addVariable(UPNPVariable variable) throws InvaliedUPNPConfigurationException {
        if (variable.name == null || variables.containsKey(variable.name))
            throw new InvaliedUPNPConfigurationException("UPnP variable " + variable.name + " defined twice or without a name");
        variables.put(variable.name, variable);
    }

    public void search() {
        System.out.println("UPnP stand-in: " + variables.size() + " variables, no network search (default behaviour " + defaultBehaviour + ")");
    }

    public String getVariable(String id) {
        String value = (String) deviceValues.get(((UPNPVariable) variables.get(id)).stateVariableKey);
        return value == null ? "0" : value;
    }

    public void changeVariable(String id, String value) {
        String key = ((UPNPVariable) variables.get(id)).stateVariableKey;
        deviceValues.put(key, value);
        Iterator it = variables.values().iterator();
        while (it.hasNext()) {
            UPNPVariable v = (UPNPVariable) it.next();
            if (!v.name.equals(id) && v.stateVariableKey.equals(key))
                for (int i = 0; i < listeners.size(); i++)
                    ((SensorListener) listeners.get(i)).valueChanged(v.name, value);
        }
    }
}
