/*
 * An EventObject recording a request to connect a local SPlug with a named plug of a named remote
 * gadget. The source is kept by EventObject, and the three fields are fixed at construction and
 * are read-only.
 */
package gr.norrinex.gas.gasos.processManager;

import java.util.EventObject;

public class PlugConnectionRequestedEvent extends EventObject {

    private String remoteGadgetName;
    private String remotePlugName;
    private SPlug localPlug;

    public PlugConnectionRequestedEvent(Object source, String remoteGadgetName, String remotePlugName, SPlug localPlug) {
        super(source);
        this.remoteGadgetName = remoteGadgetName;
        this.remotePlugName = remotePlugName;
        this.localPlug = localPlug;
    }

    public String getRemoteGadgetName() {
        return remoteGadgetName;
    }

    public String getRemotePlugName() {
        return remotePlugName;
    }

    public SPlug getLocalPlug() {
        return localPlug;
    }
}
