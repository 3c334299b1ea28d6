package gr.norrinex.gas.gasos.comm;

import java.util.EventListener;

/**
 * Interface used for communication with a gadget.
 * It provides methods to get the gadget's id & name and to check whether a gadget with a given id (or name)
 * is installed.
 */
public interface IPeerListener extends EventListener {

    /**
     * The message received event handler
     */
    public void messageReceived( PeerEvent messageReceivedEvent );

    /**
     * Check if a specific gadget is installed in the peer
     */
    public boolean isGadgetInstalled( String gadgetId, boolean bGadgetID );

    /**
     * Gets the ID of this gadget installed on the peer
     */
    public String getGadgetID( String attr );

    /**
     * Gets the name of this gadget installed on the peer
     */
    public String getGadgetName( String attr );

    /**
     * Check if gadgets are installed in the peer
     */
    public boolean areGadgetsInstalled();

}///:~
