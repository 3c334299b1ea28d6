package gr.norrinex.gas.gasos.processManager;

import java.util.EventListener;

public interface PlugSynapsingListener extends EventListener {
    
    /** Called when a connection request arrives for a plug of an eGadget; it can be accepted or rejected. */
    public void plugConnectionRequested(PlugConnectionRequestedEvent e);

    public void serviceConnectionRequested(ServiceConnectionRequestedEvent e);
    
    public void plugDisconnectionRequested(PlugDisconnectionRequestedEvent e);

}
