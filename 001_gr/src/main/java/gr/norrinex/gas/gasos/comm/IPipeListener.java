package gr.norrinex.gas.gasos.comm;

/**
 * The interface which is used for checking if a gadget is installed
 */
public interface IPipeListener {

    /**
     * When a message arrives to the pipe, pipe notifies its parent by calling this method
     *
     * @param m the message which arrived
     */
    public void pipeMessage( Message m )
            throws Exception;

    /**
     * checks the peer if a gadget is installed
     *
     * @param gadgetId the gadget's ID or name in the form id/name
     * @param bGadgetID true if gadget is identified by ID, false if by name
     */
    public boolean peerGadgetInstalled( String gadgetId, boolean bGadgetID );

    /**
     * prints the message on the console
     *
     * @param sString the message to be printed
     */
    public void say( String sString );

}///:~
