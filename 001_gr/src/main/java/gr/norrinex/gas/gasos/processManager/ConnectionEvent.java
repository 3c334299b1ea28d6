package gr.norrinex.gas.gasos.processManager;

import java.util.EventObject;

/**
 * This class encapsulates a notification to all the interested parties that a
 * new plug connection has been established.
 */
public class ConnectionEvent extends EventObject {

    private SPlug ownPlug;
    private SPlug connectedPlug;
    private int type;

    public ConnectionEvent(Object source){
        super(source);
    }

    public ConnectionEvent(Object source, SPlug ownPlug, SPlug connectedPlug, int type){
        super(source);
        this.ownPlug = ownPlug;
        this.connectedPlug = connectedPlug;
        this.type=type;
    }
    
    public SPlug getOwnPlug(){
        return this.ownPlug;
    }
    
    public SPlug getConnectedPlug(){
        return this.connectedPlug;
    }
    
    public int getType(){
        return this.type; 
    }
}
