/*
 * Event object carrying a request to disconnect a local plug from a named plug on a remote gadget;
 * the constructor stores the source and the three values, which the getters return unchanged.
 */
package gr.norrinex.gas.gasos.processManager;

import java.util.EventObject;

public class PlugDisconnectionRequestedEvent extends EventObject {
    
    private String remoteGadgetID;
    private String remotePlugName;
    private SPlug localPlug;
    
    public PlugDisconnectionRequestedEvent(Object source, String remoteGadgetID, String remotePlugName, SPlug localPlug) {
        super(source);
        this.remoteGadgetID = remoteGadgetID;
        this.remotePlugName = remotePlugName;
        this.localPlug = localPlug;
    }
    
    public String getRemoteGadgetID() {
        return remoteGadgetID;
    }
    
    public String getRemotePlugName() {
        return remotePlugName;
    }
    
    public SPlug getLocalPlug() {
        return localPlug;
    }
}
