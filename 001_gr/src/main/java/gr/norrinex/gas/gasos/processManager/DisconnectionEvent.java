package gr.norrinex.gas.gasos.processManager;

import java.util.EventObject;

/**
 * This class encapsulates a notification to all the interested parties that a
 * plug disconnection has been occured.
 */
public class DisconnectionEvent extends EventObject {

    private SPlug ownPlug;
    private SPlug disconnectedPlug;
    private int type;

    public DisconnectionEvent(Object source){
        super(source);
    }

    public DisconnectionEvent(Object source, SPlug ownPlug, SPlug disconnectedPlug, int type){
        super(source);
        this.ownPlug = ownPlug;
        this.disconnectedPlug = disconnectedPlug;
        this.type = type;
    }
    
    public SPlug getOwnPlug(){
        return this.ownPlug;
    }
    
    public SPlug getDisconnectedPlug(){
        return this.disconnectedPlug;
    }
    
    public int getType(){
        return this.type;
    }

}
