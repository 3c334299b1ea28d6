/*
 * Groups a list of named input SPlugs and a single output SPlug, all created for the EGadgetHandle
 * given to the constructor, together with a logical expression string that is only stored. Input
 * plugs get a listener that ignores shared object events, while the output plug is backed by a
 * SharedObject kept in a field. The connection and disconnection listeners added here only print
 * messages. Lookups walk the input list in the order plugs were added.
 */
package gr.norrinex.gas.gasos.processManager;

import gr.norrinex.gas.gasos.EGadgetHandle;

import java.util.ArrayList;

public class HighLevelPlug extends Plug{

    /**
     * Holds SPlug instances in insertion order; addInputPlug does not check names, so two plugs
     * may share a name.
     */
    private ArrayList inputPlugs=new ArrayList();
    private SPlug outputPlug;
    private String logicalExpression;
    private EGadgetHandle ownerHandle;
    private SharedObject sharedObject;
    
    
    public HighLevelPlug(EGadgetHandle ownerHandle){
        this.ownerHandle=ownerHandle;
    }
    
    /**
     * Add a new input plugs to the HighLevelPlug
     */
    public void addInputPlug(String name, Class dataType){
        
        //incoming shared object events are ignored
        SharedObjectListener sol=new SharedObjectListener(){
            public void handleSharedObjectEvent(SharedObjectEvent e){
            }
        };

        // Input plugs pass 0 as the third argument, where setOutputPlug passes 1.
        SPlug inPlug=new SPlug(ownerHandle,name,0,dataType,sol);

        inPlug.addConnectionListener(new ConnectionListener(){
                public void handleConnectionEvent(ConnectionEvent e){
                 System.out.println("HLP: Will be called if and when the connection is established");
                }
        });

        inPlug.addDisconnectionListener(new DisconnectionListener(){
                public void handleDisconnectionEvent(DisconnectionEvent e){
                    System.out.println("HLP:Will be called if and when the connection is broken by the remote plug");
                }
        });
        
        inputPlugs.add(inPlug);
    }
    
    /**
     * Gets a specific input plug based on the name of the plug
     */
    public SPlug getInputPlug(String plugName){
        // Linear scan that returns the first match: with two plugs named "a", the one added first
        // wins; null when no name matches.
        for (int i=0;i<inputPlugs.size();i++){
            SPlug plug=(SPlug)inputPlugs.get(i);
            if (plug.getName().equals(plugName)){
                return plug;
            }
        }
        return null;    
    }

     /**
     * Get the input plugs of the HighLevelPlug
     */
    public SPlug[] getInputPlugs(){
        
        // The new array holds the same plug references, so reordering it leaves inputPlugs
        // unchanged, while changes to a plug are seen by both.
        SPlug[] plugs=new SPlug[inputPlugs.size()];
        
        for (int i=0;i<plugs.length;i++){
            plugs[i]=(SPlug)inputPlugs.get(i);
        }
        return plugs;
    }
    
    /**
     * Get the number of input plugs of the HighLevelPlug
     */
    public int getNumberOfInputPlugs(){
        return (inputPlugs.size());
    }
    
    
    /**
     * Set the output plug of the HighLevelPlug
     */
    public void setOutputPlug(String name, Class dataType){
               
        // Each call builds a new SharedObject and plug, replacing both fields, so any earlier
        // output plug is no longer reachable from here.
        sharedObject=new SharedObject(ownerHandle,null);
        SPlug outPlug=new SPlug(ownerHandle,name,1,dataType,sharedObject);
        
        outPlug.addConnectionListener(new ConnectionListener(){
                public void handleConnectionEvent(ConnectionEvent e){
                    System.out.println("HLP output: Will be called if and when the connection is established");
                }
        });

        outPlug.addDisconnectionListener(new DisconnectionListener(){
                public void handleDisconnectionEvent(DisconnectionEvent e){
                    System.out.println("HLP output: Will be called if and when the connection is broken by the remote plug");
                }
        });
        
        this.outputPlug=outPlug;
    }
    
     /**
     * Get the output plug of the HighLevelPlug
     */
    public SPlug getOutputPlug(){
        // Null until setOutputPlug has been called.
        return this.outputPlug;
    }
    
     /**
     * Set the logical expression
     */
    public void setLogicalExpression(String expr){
        this.logicalExpression=expr;
    }
    
    /**
     * Get the logical expression
     */
    public String getLogicalExpression(){
        // Null until setLogicalExpression is called; this class never evaluates the expression.
        return this.logicalExpression;
    }
    
}
