/*
 * Caches the gadget's state variables in two name-keyed maps: sensors of type 0 are read-only, and
 * actuators of type 1 are read-write. Both maps are filled from the gadget OS at construction when
 * one is present. As a sensor listener, it updates the matching read-only entry on each sensor
 * event and then notifies its StateVarChangedListeners. setStateVarValue writes through the gadget
 * OS to the actuator, updates the cache and fires an event. Without a gadget OS (simulation mode),
 * the simulate methods change cached values and fire events without touching hardware.
 */
package gr.norrinex.gas.gasos.stateVarManager;

import gr.norrinex.gas.common.GadgetOSEnvironment;
import gr.norrinex.gas.common.GadgetOSInterface;
import gr.norrinex.gas.common.SensorEvent;
import gr.norrinex.gas.common.SensorsListener;
import gr.norrinex.gas.common.StateVariable;
import gr.norrinex.gas.gasos.InstalledComponent;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StateVarManager implements SensorsListener {
    /**
     * Read once at field initialisation; null selects simulation mode, and the constructor and the
     * OS-facing methods test it before use.
     */
    private GadgetOSInterface gadgetOS = GadgetOSEnvironment.getGadgetOS();
    private HashMap stateVarRWRepository;
    private HashMap stateVarRORepository;
    // Listeners notified whenever a state variable changes
    private ArrayList stateVarListeners;
    private Mappings synapseMappings;

    /**
     * The maps are created before buildStateVarRepository fills them. The listener is registered
     * after filling, so a sensor event already finds its read-only entry.
     */
    public StateVarManager() {
        if (gadgetOS == null) {
            System.out.println("Working in simulation mode");
        }
        stateVarRWRepository = new HashMap();
        stateVarRORepository = new HashMap();
        stateVarListeners = new ArrayList();
        if (gadgetOS != null) {
            buildStateVarRepository();
            gadgetOS.addSensorsListener(this);
        }
        synapseMappings = new Mappings();
    }

    public void finalize() {
        if (gadgetOS != null) {
            gadgetOS.finalizeGadgetOS();
        }
    }

    /**
     * The cache is updated before firing, so a listener that calls getStateVarValue sees the new
     * value. The event's previous value comes from the sensor event, not the cache, and the event
     * fires even when the sensor ID is not in the read-only map.
     */
    public void sensorStateChanged(SensorEvent e) {
        updateROStateVarValue(e.getSensorID(), e.getValue());
        fireStateVarChanged(e.getSensorID(), e.getPreviousValue(), e.getValue());
    }

    /**
     * In simulation mode this returns a fresh empty map.
     */
    public HashMap getPhysicalProperties() {
        if (gadgetOS != null) {
            return gadgetOS.getPhysicalProperties();
        }
        return new HashMap();
    }

    /**
     * Null lists are skipped, as are sensors whose type is not 0 and actuators whose type is not
     * 1. A repeated name replaces the earlier entry in the same map.
     */
    public void buildStateVarRepository() {
        ArrayList sensorStateVars = gadgetOS.getSensors();
        if (sensorStateVars != null) {
            for (int i = 0; i < sensorStateVars.size(); i++) {
                StateVariable sv = (StateVariable) sensorStateVars.get(i);
                System.out.println("Trying " + sv.getName());
                // type 0: read-only state variable
                if (sv.getType() == 0) {
                    System.out.println("Putting " + sv.getName());
                    stateVarRORepository.put(sv.getName(), sv);
                }
            }
        }
        ArrayList actuatorStateVars = gadgetOS.getActuators();
        if (actuatorStateVars != null) {
            for (int i = 0; i < actuatorStateVars.size(); i++) {
                StateVariable sv = (StateVariable) actuatorStateVars.get(i);
                // type 1: read-write state variable
                if (sv.getType() == 1) {
                    stateVarRWRepository.put(sv.getName(), sv);
                }
            }
        }
    }

    /**
     * The read-only map is checked first, so a name present in both maps resolves to the read-only
     * variable. An unknown name throws instead of returning null.
     */
    public StateVariable getStateVar(String stateVarName) throws Exception {
        if (stateVarRORepository.containsKey(stateVarName)) {
            return (StateVariable) stateVarRORepository.get(stateVarName);
        } else if (stateVarRWRepository.containsKey(stateVarName)) {
            return (StateVariable) stateVarRWRepository.get(stateVarName);
        } else {
            throw new Exception("The state variable " + stateVarName +
                                " does not exist!");
        }
    }

    public Object getStateVarValue(String stateVarName) throws Exception {
        if (stateVarRORepository.containsKey(stateVarName)) {
            return ((StateVariable) stateVarRORepository.get(stateVarName)).
                    getValue();
        } else if (stateVarRWRepository.containsKey(stateVarName)) {
            return ((StateVariable) stateVarRWRepository.get(stateVarName)).
                    getValue();
        } else {
            throw new Exception("The state variable " + stateVarName +
                                " does not exist!");
        }
    }

    public void printRepositories() {
        System.out.println("R-O Repository****\n");
        Iterator i = stateVarRORepository.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            System.out.println("entry: " + entry.getKey() + " --> " +
                               ( (StateVariable) entry.getValue()).getValue());
        }
        System.out.println("R-W Repository****\n");
        i = stateVarRWRepository.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            System.out.println("entry: " + entry.getKey() + " --> " +
                               ( (StateVariable) entry.getValue()).getValue());
        }
    }

    /**
     * Builds a new name-to-value map from both repositories. The read-write pass runs second, so
     * for a name in both maps its value wins here, unlike in getStateVar.
     */
    public HashMap getRepositories() {
        HashMap svs = new HashMap();
        Iterator i = stateVarRORepository.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            svs.put(entry.getKey(),
                    ( (StateVariable) entry.getValue()).getValue());
        }
        i = stateVarRWRepository.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            svs.put(entry.getKey(),
                    ( (StateVariable) entry.getValue()).getValue());
        }
        return svs;
    }

    /**
     * Does not fire an event; names missing from the read-only map are ignored.
     */
    private void updateROStateVarValue(String stateVarName, Object value) {
        if (stateVarRORepository.containsKey(stateVarName)) {
            ( (StateVariable) stateVarRORepository.get(stateVarName)).setValue(
                    value);
        }
    }

    /**
     * The previous value is read before setValue so the event carries both. An unknown name
     * changes nothing and fires nothing.
     */
    public void simulateUpdateROStateVarValue(String stateVarName,
                                              Object value) {
        if (stateVarRORepository.containsKey(stateVarName)) {
            Object previousValue = ( (StateVariable) stateVarRORepository.get(
                    stateVarName)).getValue();
            ( (StateVariable) stateVarRORepository.get(stateVarName)).setValue(
                    value);
            fireStateVarChanged(stateVarName, previousValue, value);
        }
    }

    public void simulateUpdateRWStateVarValue(String stateVarName,
                                              Object value) {
        if (stateVarRWRepository.containsKey(stateVarName)) {
            Object previousValue = ( (StateVariable) stateVarRWRepository.get(
                    stateVarName)).getValue();
            ( (StateVariable) stateVarRWRepository.get(stateVarName)).setValue(
                    value);
            fireStateVarChanged(stateVarName, previousValue, value);
        }
    }

    /**
     * Returns silently for a null value or in simulation mode, and ignores names that are only
     * read-only. Equality is tested against the actuator value reported by the OS: if it reports
     * 5, setting 5 returns with no event. Setting 7 writes the actuator, then fires with the
     * cached old value and 7.
     */
    public void setStateVarValue(String stateVarName, Object value) {
        if (value == null || gadgetOS == null) {
            return;
        }
        System.out.println("Trying to change " + stateVarName + " to " + value);
        if (stateVarRWRepository.containsKey(stateVarName)) {
            if (gadgetOS.getActuatorValue(stateVarName).equals(value)) {
                return;
            }
            gadgetOS.setActuatorValue(stateVarName, value);
            Object previousValue = ( (StateVariable) stateVarRWRepository.get(
                    stateVarName)).getValue();
            ( (StateVariable) stateVarRWRepository.get(stateVarName)).setValue(
                    value);
            fireStateVarChanged(stateVarName, previousValue, value);
            System.out.println(stateVarName + "Changed Successfully to " +
                               value);
        }
    }

    public void setSynapseMappings(Mappings m) {
        this.synapseMappings = m;
    }

    public Mappings getSynapseMappings() {
        return synapseMappings;
    }

    /**
     * Duplicates are detected with indexOf, which uses equals, so the same listener is added once.
     */
    public void addStateVarChangedListener(StateVarChangedListener listener) {
        if (stateVarListeners.indexOf(listener) == -1) {
            stateVarListeners.add(listener);
        }
    }

    public void removeStateVarListener(SensorsListener listener) {
        if (stateVarListeners.indexOf(listener) != -1) {
            stateVarListeners.remove(listener);
        }
    }

    /**
     * Returns the live map, so a caller's changes affect later lookups; simulation-mode code can
     * fill it this way.
     */
    public HashMap getROStateVars() {
        return stateVarRORepository;
    }

    /**
     * Returns the live read-write map, not a copy.
     */
    public HashMap getRWStateVars() {
        return stateVarRWRepository;
    }

    /**
     * Logs every call, then returns early with no listeners, skipping the installed-gadget lookup.
     * Listeners are called synchronously, in registration order, on the caller's thread.
     */
    @SuppressWarnings("unchecked")
	protected void fireStateVarChanged(String stateVarName,
                                       Object previousValue, Object newValue) {
        System.out.println("firing event: stateVarName: " + stateVarName +
                           ", previousValue: " + previousValue +
                           ", newValue: " + newValue);
        if (stateVarListeners.size() == 0) {
            return;
        }
        ArrayList l = null;
        try {
            l = GASOSutils.getInstalledGadgets();
        } catch (Exception ex) {}
        // The event's artifact name is the menuName of the first installed gadget in the list.
        InstalledComponent ic = (InstalledComponent) l.get(0);
        StateVarChangedEvent e = new StateVarChangedEvent(this,
                ic.menuName,
                stateVarName,
                previousValue,
                newValue);
        ArrayList listeners;
        synchronized (this) {
            listeners = (ArrayList) stateVarListeners.clone();
        }
        // Notify listeners outside the lock, using a snapshot of the list
        for (int i = 0; i < listeners.size(); i++) {
            ( (StateVarChangedListener) listeners.get(i)).stateVarChanged(e);
        }
    }
}
