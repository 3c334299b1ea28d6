package gr.norrinex.gas.gasos.processManager;

import gr.norrinex.gas.gasos.EGadgetHandle;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.stateVarManager.StateVarChangedEvent;
import gr.norrinex.gas.gasos.stateVarManager.StateVarManager;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The MonitorPlug of an eGadget. It keeps the peers that monitor its eGadget and sends
 * them the changes of the eGadget's state variables and input plugs; and it keeps a
 * RemoteMonitorGadget for every eGadget that its own eGadget monitors.
 */
public class MPlug extends SPlug {

    private ProcessManager processManager;
    private StateVarManager stateVarManager;
    // IDs of the eGadgets that monitor this one
    private ArrayList monitors = new ArrayList();
    // ID of a monitored eGadget -> its RemoteMonitorGadget (null until its data arrive)
    private HashMap monitoredGadgets = new HashMap();
    private String[] inputPlugList = new String[0];
    private HashMap inputPlugValues = new HashMap();
    private String[][] states = new String[0][];
    private String[][] actions = new String[0][];

    public MPlug(EGadgetHandle handle, String name, ProcessManager processManager, StateVarManager stateVarManager) {
        super(handle, name, 2, String.class, (SharedObjectListener) null);
        this.processManager = processManager;
        this.stateVarManager = stateVarManager;
    }

    public void setInputPlugList(String[] inputPlugList) {
        this.inputPlugList = inputPlugList;
    }

    public void setStates(String[][] states) {
        this.states = states;
    }

    public void setActions(String[][] actions) {
        this.actions = actions;
    }

    public String[][] getStates() {
        return states;
    }

    public String[][] getActions() {
        return actions;
    }

    /** The values of the eGadget's state variables and input plugs, by name. */
    public HashMap getStateVarValues() {
        // Works on a copy of the repositories map, so the puts below do not reach the
        // StateVarManager.
        HashMap values = new HashMap(stateVarManager.getRepositories());
        for (int i = 0; i < inputPlugList.length; i++)
            values.put(inputPlugList[i], inputPlugValues.containsKey(inputPlugList[i]) ? inputPlugValues.get(inputPlugList[i]) : Boolean.FALSE);
        // Also adds plugs outside inputPlugList that have received a value. An input plug value
        // overrides a state variable of the same name.
        values.putAll(inputPlugValues);
        return values;
    }

    /** The RemoteMonitorGadget of each monitored eGadget, by its ID. */
    public HashMap getMonitoredGadgets() {
        // Returns the live map, so a caller's changes alter what this plug keeps.
        return monitoredGadgets;
    }

    /**
     * A synapse of MonitorPlugs with the eGadget gadgetID: this eGadget monitors it when
     * monitoring is true, else it monitors this eGadget. Returns false if it already existed.
     */
    public boolean connectMPlug(String gadgetID, boolean monitoring) {
        if (monitoring) {
            if (monitoredGadgets.containsKey(gadgetID))
                return false;
            // The null entry marks the eGadget as monitored until its MONITOR_DATA arrives.
            // CHANGED_DATA before then is dropped.
            monitoredGadgets.put(gadgetID, null);
            return true;
        }
        if (monitors.contains(gadgetID))
            return false;
        monitors.add(gadgetID);
        return true;
    }

    /** Ends the monitoring between this eGadget and gadgetID; false if there was none. */
    public boolean disconnectMPlug(String gadgetID) {
        boolean monitored = monitoredGadgets.containsKey(gadgetID);
        monitoredGadgets.remove(gadgetID);
        // monitors.remove comes first so that it always runs. Put after the || it would be skipped
        // whenever the eGadget was monitored.
        return monitors.remove(gadgetID) || monitored;
    }

    /** A state variable of this eGadget changed: its monitors are told. */
    public void inform(StateVarChangedEvent e) {
        for (int i = 0; i < monitors.size(); i++)
            processManager.sendMonitorData((String) monitors.get(i), this, "SV", e.getStateVariableName(), e.getValue());
    }

    /** An input plug of this eGadget received a value: its monitors are told. */
    public void informInputPlugChange(String plugName, Object value) {
        // Kept even when there are no monitors, so getStateVarValues sees the latest value.
        inputPlugValues.put(plugName, value);
        for (int i = 0; i < monitors.size(); i++)
            processManager.sendMonitorData((String) monitors.get(i), this, "SV", plugName, value);
    }

    /** A monitoring message from the eGadget sender. */
    public void parse(String sender, String gadgetName, Message message) {
        String type = message.getType();
        if (type.equals("MONITOR_DATA")) {
            // Replaces any earlier data of sender. It also adds sender when connectMPlug was never
            // called for it.
            RemoteMonitorGadget remote = new RemoteMonitorGadget(gadgetName);
            remote.eGadgetID = sender;
            remote.initializeMonitorData(message);
            monitoredGadgets.put(sender, remote);
        }
        else if (type.equals("CHANGED_DATA")) {
            RemoteMonitorGadget remote = (RemoteMonitorGadget) monitoredGadgets.get(sender);
            if (remote == null)
                return;
            Object value = null;
            try {
                // The value is rebuilt from its text and DTYPE. If that fails, the change is
                // dropped and the last value stays.
                value = GASOSutils.evaluateStringObject(message.searchTags("VALUE").getData(), GASOSutils.peerDataType(message.searchTags("DTYPE").getData()));
            } catch (Exception ex) {
                System.out.println("MPLUG: Error in State Variable data type definition!");
                return;
            }
            remote.updateMonitorData(message.searchTags("TIMESTAMP").getData(), message.searchTags("TYPE").getData(),
                                     message.searchTags("STATE_VAR").getData(), value);
        }
        else if (type.equals("ONTOLOGY_REQUEST")) {
            // sender must contain ':', otherwise substring throws. The part before the first ':'
            // is the eGadget ID.
            String gadgetID = sender.substring(0, sender.indexOf(':'));
            // Any REQUEST_TYPE other than "RULES" is answered with the monitor data.
            if (message.searchTags("REQUEST_TYPE").getData().equals("RULES"))
                processManager.sendRules(this, gadgetID);
            else
                processManager.sendMonitorData(gadgetID, this);
        }
        else {
            // TPLUG, ONTOLOGY_REPLY, RULES_MESSAGE: what a peer tells of its eGadget
            System.out.println("MPLUG: " + type + " from " + sender + " (" + gadgetName + "):\n" + message.toXML());
        }
    }
}
