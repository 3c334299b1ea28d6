package uk.ac.essex.iieg.gas.UPNP;

/**
 * Stand-in for the UPnP library's variable: a gadget state variable bound to a state
 * variable of a UPnP device service (and, for an actuator, the action that sets it).
 */
public class UPNPVariable {

    String name;
    String stateVariableKey;

    public UPNPVariable(String name, String uuid, String serviceId, String stateVariable, String action, String actionVariable) {
        this(name, uuid, serviceId, stateVariable);
    }

    public UPNPVariable(String name, String uuid, String serviceId, String stateVariable) {
        this.name = name;
        this.stateVariableKey = uuid + "/" + serviceId + "/" + stateVariable;
    }
}
