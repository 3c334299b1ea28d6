/*
 * Event object carrying a local plug and a service type string, both set once by the constructor
 * and returned as stored by the getters.
 */
package gr.norrinex.gas.gasos.processManager;

import java.util.EventObject;

public class ServiceConnectionRequestedEvent extends EventObject {

    private SPlug localPlug;
    private String serviceType;
    
    public ServiceConnectionRequestedEvent(Object source, SPlug localPlug, String serviceType) {
        super(source);
        this.localPlug = localPlug;
        this.serviceType = serviceType;
    }
    
    public SPlug getLocalPlug() {
        return localPlug;
    }
    
    public String getServiceType() {
        return serviceType;
    }
}
