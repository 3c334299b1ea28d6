/*
 * A connectable plug of an eGadget: of two linked plugs, one provides and owns the SharedObject,
 * and the other receives by having its SharedObjectListener registered on that object. connectPlug
 * checks plugCompatibility and picks the direction. It wires the listener, records each plug in
 * the other's provider or receptor list, and stores a Synapse on the receiving plug. Then it fires
 * ConnectionListeners on both plugs. disconnectPlug undoes one such link and fires
 * DisconnectionListeners, while disconnect drops every link at once. Each constructor taking a
 * SharedObject binds that object to this plug through setPlug.
 */
package gr.norrinex.gas.gasos.processManager;

import gr.norrinex.gas.common.StateVariable;
import gr.norrinex.gas.gasos.EGadgetHandle;
import gr.norrinex.gas.gasos.stateVarManager.Synapse;

import java.util.ArrayList;
import java.util.HashMap;

public class SPlug extends Plug {

  /**
   * Results of plugCompatibility; plugConnectionError turns them into exception messages.
   */
  public static final int COMPATIBLE = 0;
  public static final int INCOMPATIBLE = 1;
  public static final int SAME_PLUG = 2;
  public static final int NO_HANDLE = 3;

  /**
   * Taken from the handle in handle constructors, given directly otherwise; used as the gadget id
   * inside the Synapse records built by connectPlug.
   */
  private String ownerGadgetID;
  /**
   * Stays null when a String-id constructor is used.
   */
  private EGadgetHandle handle;
  
  /**
   * Null when only a listener is supplied. connectPlug uses null versus non-null on each side to
   * decide which plug provides.
   */
  private SharedObject sharedObject;
  /**
   * Registered on a provider's SharedObject while this plug receives from it.
   */
  private SharedObjectListener    sharedObjectListener;
  
  /**
   * Add methods refuse duplicates, and fire methods iterate over copies.
   */
  private ArrayList connectionListeners;
  private ArrayList disconnectionListeners;

  /**
   * Plugs this plug receives from; receptorPlugs holds the plugs it feeds. A link counts as
   * connected only when the other plug's lists mirror it.
   */
  protected ArrayList providerPlugs;
  protected ArrayList receptorPlugs;
  
  
  /* Used to model the distributed synapses */
  private HashMap    synapses = new HashMap();
  
  /* Used to model the state variables attached to a plug */
  private StateVariable[] attachedStateVars;
  
  /**
   * Calls handle.getEGadgetID, so handle must not be null. No SharedObject is set, so this plug
   * can only be the receiving side of a link.
   */
  public SPlug(EGadgetHandle handle, String name, int type, Class theClass, SharedObjectListener sol) {
    connectionListeners = new ArrayList();
    disconnectionListeners = new ArrayList();
    receptorPlugs = new ArrayList();
    providerPlugs = new ArrayList();
    this.handle = handle;
    ownerGadgetID = handle.getEGadgetID();
    this.name = name;
    this.type = type;
    this.dataType = theClass;
    sharedObjectListener = sol;
  }
  
  public SPlug(String ownerGadgetID, String name, int type, Class theClass, SharedObjectListener sol){
    connectionListeners = new ArrayList();
    disconnectionListeners = new ArrayList();
    receptorPlugs = new ArrayList();
    providerPlugs = new ArrayList();
    this.ownerGadgetID = ownerGadgetID;
    this.name = name;
    this.type = type;
    this.dataType = theClass;
    sharedObjectListener = sol;
  }
  
  /**
   * sharedObject must not be null here, since setPlug is called on it; no listener is set.
   */
  public SPlug(EGadgetHandle handle, String name, int type, Class theClass, SharedObject sharedObject){
    connectionListeners = new ArrayList();
    disconnectionListeners = new ArrayList();
    receptorPlugs = new ArrayList();
    providerPlugs = new ArrayList();
    this.handle = handle;
    ownerGadgetID = handle.getEGadgetID();
    this.name = name;
    this.type = type;
    this.dataType = theClass;
    sharedObject.setPlug(this);
    this.sharedObject = sharedObject;
  }
  
  public SPlug(String ownerGadgetID, String name, int type, Class theClass, SharedObject sharedObject){
    connectionListeners = new ArrayList();
    disconnectionListeners = new ArrayList();
    receptorPlugs = new ArrayList();
    providerPlugs = new ArrayList();
    this.ownerGadgetID = ownerGadgetID;
    this.name = name;
    this.type = type;
    this.dataType = theClass;
    sharedObject.setPlug(this);
    this.sharedObject = sharedObject;
  }
  
  /**
   * Supplies both a SharedObject and a listener, so connectPlug may pick either direction.
   */
  public SPlug(EGadgetHandle handle, String name, int type, Class theClass, SharedObject sharedObject, SharedObjectListener sol){
    connectionListeners = new ArrayList();
    disconnectionListeners = new ArrayList();
    receptorPlugs = new ArrayList();
    providerPlugs = new ArrayList();
    this.handle = handle;
    ownerGadgetID = handle.getEGadgetID();
    this.name = name;
    this.type = type;
    this.dataType = theClass;
    sharedObject.setPlug(this);
    this.sharedObject = sharedObject;
    this.sharedObjectListener = sol;
  }
  
  public SPlug(String ownerGadgetID, String name, int type, Class theClass, SharedObject sharedObject, SharedObjectListener sol){
    connectionListeners = new ArrayList();
    disconnectionListeners = new ArrayList();
    receptorPlugs = new ArrayList();
    providerPlugs = new ArrayList();
    this.ownerGadgetID = ownerGadgetID;
    this.name = name;
    this.type = type;
    this.dataType = theClass;
    sharedObject.setPlug(this);
    this.sharedObject = sharedObject;
    this.sharedObjectListener = sol;
  }
  
  /** 
   * Used to register a new active established synapse state variable couple. Distributed
   * model synapse representation
   */
  public void addSynapse(Synapse s) {
    // Keyed by getLeftPlugName; a synapse with the same key replaces the earlier one.
    // disconnectPlug removes entries by the provider plug's name.
    synapses.put(s.getLeftPlugName(),s);
  }
  
  /** 
   * Used to remove an active synapse state variable couple. Distributed
   * model synapse representation.
   */
  public void removeSynapse(String remotePlugName) {
    synapses.remove(remotePlugName);
  }

  /** 
   * Used to fetch an active synapse state variable couple associated with a given remote plug
   * name.
   */
  public Synapse getSynapse(String remotePlugName) {
    return (Synapse)synapses.get(remotePlugName);
  }
  
  /** 
   * Used to set the state variables providing plug synapsing data.
   */
  public void setAttachedStateVariables(StateVariable[] sva) {
      // The array is stored as given; no copy is made.
      attachedStateVars = sva;
  }
  
  /** 
   * Used to get the state variables providing plug synapsing data.
   */
  public StateVariable[] getAttachedStateVariables() {
    return attachedStateVars;
  }
  
  /**
   * This operation attempts to connect this plug to the plug p, registering the
   * shared object listener and the synapse on the receiving side. It throws the
   * PlugNotConnectedException if the plugs are not compatible.
   */
  
  public void connectPlug(SPlug p, boolean synapseInitiator) throws PlugNotConnectedException {
    // Direction depends on which plugs own a SharedObject. If only p has one, p provides, and
    // events carry type 0 for this plug and 1 for p. If only this plug has one, the roles and
    // event types are swapped. If both have one, the initiator follows p's type and the other side
    // follows its own: a type 1 plug provides. This way both ends agree when they call with
    // opposite initiator flags. If neither has one, a message is printed and the method returns
    // without linking.
    int compatibility = plugCompatibility(this, p);

    if (compatibility == COMPATIBLE) {
      if (((this.sharedObject==null) && (p.getSharedObject()!=null))) {
        p.getSharedObject().addSharedObjectListener(this.sharedObjectListener);
        addSynapse(new Synapse(p.getOwnerGadgetID(),p.getName(),this.getOwnerGadgetID(),this.getName()));
        this.addProviderPlug(p);
        p.addReceptorPlug(this);
        this.fireConnectionListeners(p,0);
        p.fireConnectionListeners(this,1);
      }
      else if (((this.sharedObject!=null) && (p.getSharedObject()==null))) {
        sharedObject.addSharedObjectListener(p.getSharedObjectListener());
        p.addProviderPlug(this);
        this.addReceptorPlug(p);
        p.addSynapse(new Synapse(this.getOwnerGadgetID(),this.getName(),p.getOwnerGadgetID(),p.getName()));
        p.fireConnectionListeners(this,0);
        this.fireConnectionListeners(p,1);
      }
      else if (((this.sharedObject!=null) && (p.getSharedObject()!=null))) {
        if (synapseInitiator) {
          if (p.getType()==1) {
             p.getSharedObject().addSharedObjectListener(this.getSharedObjectListener());
             this.addSynapse(new Synapse(p.getOwnerGadgetID(),p.getName(),this.getOwnerGadgetID(),this.getName()));
             this.addProviderPlug(p);
             p.addReceptorPlug(this);
          }
          else {
             getSharedObject().addSharedObjectListener(p.getSharedObjectListener());
             p.addProviderPlug(this);
             this.addReceptorPlug(p);
             p.addSynapse(new Synapse(this.getOwnerGadgetID(),this.getName(),p.getOwnerGadgetID(),p.getName()));
          }
        }
        else {
            if (this.getType()==1) {
              this.getSharedObject().addSharedObjectListener(p.getSharedObjectListener());
              p.addProviderPlug(this);
              this.addReceptorPlug(p);
              p.addSynapse(new Synapse(this.getOwnerGadgetID(),this.getName(),p.getOwnerGadgetID(),p.getName()));
            }
            else {
              p.getSharedObject().addSharedObjectListener(this.getSharedObjectListener());
              this.addSynapse(new Synapse(p.getOwnerGadgetID(),p.getName(),this.getOwnerGadgetID(),this.getName()));
              this.addProviderPlug(p);
              p.addReceptorPlug(this);
            }            
        }
        // In the both-shared case, each event carries the other plug's type, not a fixed 0 or 1.
        p.fireConnectionListeners(this,this.getType());
        this.fireConnectionListeners(p,p.getType());
      }
      else
        System.out.println("Should never happen!");

      return;
    }
    // Reached only when the plugs are not compatible; nothing has been changed at this point.
    throw new PlugNotConnectedException(this.plugConnectionError(this, p, compatibility));
  }
  
  /**
   * this operation disconnects a connected plug; the connection is removed from
   * both plugs that were connected. It throws the PlugNotConnectedException if
   * this plug is not connected to p.
   */
  
  public void disconnectPlug(SPlug p) throws PlugNotConnectedException {
    // Checks both directions in turn: p as provider of this plug, then this plug as provider of p.
    // In each direction the lists, listener and synapse change only when the other side mirrors
    // the link, but the events fire whenever this plug lists p.
    boolean   disconnected = false;
    
    if (this.containsProviderPlug(p)) {
      if (p.isConnected(this)) {
        if ((p.containsReceptorPlug(this)) && (this.containsProviderPlug(p))) { 
          // p is the provider here, so its SharedObject carries this plug's listener, and the
          // synapse was stored under p's name.
          p.getSharedObject().removeSharedObjectListener(this.getSharedObjectListener());
          this.removeSynapse(p.getName());
        }
        p.removeReceptorPlug(this);
        this.removeProviderPlug(p);
      }
      disconnected = true;
      // The provider side gets type 1 and the receiver type 0, as in connectPlug's single-owner
      // cases.
      p.fireDisconnectionListeners(this,1);
      this.fireDisconnectionListeners(p,0);
    }

    if (this.containsReceptorPlug(p)) {
      if (this.isConnected(p)) {
        if ((this.containsReceptorPlug(p)) && (p.containsProviderPlug(this))) {
          this.sharedObject.removeSharedObjectListener(p.getSharedObjectListener());
          p.removeSynapse(this.getName());
        }
        this.removeReceptorPlug(p);
        p.removeProviderPlug(this);
      }
      disconnected = true;
      this.fireDisconnectionListeners(p,1);
      p.fireDisconnectionListeners(this,0);
    }
    
    // Thrown only when p appears in neither of this plug's lists.
    if (!disconnected)
       throw new PlugNotConnectedException("Plug is not connected");
  }

  /**
   * Returns true if p is a receptor of this plug and this plug is a provider of p.
   */
  
  public boolean isConnected(SPlug p) {
     // True only in the direction where this plug provides to p.
     return (this.containsReceptorPlug(p) && p.containsProviderPlug(this));
  }

  /**
   * No duplicate check: connecting the same pair twice lists p twice. ArrayList.remove then drops
   * only the first occurrence.
   */
  public void addProviderPlug(SPlug p) {
    providerPlugs.add(p);
  }

  public boolean containsProviderPlug(SPlug p) {
    return providerPlugs.contains(p);
  }

  /**
   * Returns the live list, not a copy.
   */
  public ArrayList getProviderPlugs() {
    return providerPlugs;
  }

  public void addReceptorPlug(SPlug p) {
    receptorPlugs.add(p);
  }

  public boolean containsReceptorPlug(SPlug p) {
    return receptorPlugs.contains(p);
  }

  public ArrayList getReceptorPlugs() {
    return receptorPlugs;
  }
  
  public void removeReceptorPlug(SPlug p) {
     receptorPlugs.remove(p);
  }

  public void removeProviderPlug(SPlug p) {
     providerPlugs.remove(p);
  }

  public SharedObjectListener getSharedObjectListener() {
    return sharedObjectListener;
  }

  public SharedObject getSharedObject() {
    return sharedObject;
  }

  public String getOwnerGadgetID() {
    return ownerGadgetID;
  }

  // Returns null here; subclasses may provide a service.
  public Object getServiceProvided() {
    return null;
  }

  /**
   * COMPATIBLE falls to the default message, and connectPlug never passes that value.
   */
  private String plugConnectionError(Plug plug1, Plug plug2, int compatibility) {
    String message;
    switch (compatibility) {
      case INCOMPATIBLE :
        message = "The plugs are incompatible.";
        break;
      case SAME_PLUG :
        message = "The two plugs are really the same plug, and cannot be connected.";
        break;
      case NO_HANDLE :
        message = "One of the plugs does not have an EGadget handle.";
        break;
      default :
        message = "Cannot connect plug " + (plug1.getName()) + " to plug " + (plug2.getName());
        break;
    }
    return message;
  }

  /**
   * Clears every link of this plug without firing DisconnectionListeners. Synapses stored on plugs
   * that this one feeds are left in place. Every provider reached here owns a SharedObject,
   * because connectPlug only ever makes an owner the provider.
   */
  public void disconnect(){
    //  Disconnect from the shared object that is to disconnect from all listeners
    if (sharedObject != null) sharedObject.removeSharedObjectListeners();
    //  Disconnect from provider plug
    for (int i=0; i<providerPlugs.size(); i++) {
      SPlug p = (SPlug) providerPlugs.get(i);
      p.getSharedObject().removeSharedObjectListener(sharedObjectListener);
      p.removeReceptorPlug(this);
    }
    if (!providerPlugs.isEmpty()) providerPlugs.clear();
    //  Disconnect from receptor plug
    for (int i=0; i<receptorPlugs.size(); i++) ((SPlug) receptorPlugs.get(i)).removeProviderPlug(this);
    if (!receptorPlugs.isEmpty()) receptorPlugs.clear();

    if (!synapses.isEmpty()) synapses.clear();
  }

  public EGadgetHandle getHandle() {
    return handle;
  }
  
  /**
   * A null argument gives INCOMPATIBLE and equal plugs give SAME_PLUG. Otherwise types 0 and 1
   * match each other in either order, and type 2 matches any type. For example, types 0 and 0 are
   * INCOMPATIBLE, while 2 and 0 or 2 and 2 are COMPATIBLE. NO_HANDLE is never returned here.
   */
  public static int plugCompatibility(SPlug sourcePlug, SPlug destinationPlug) {
    if (sourcePlug == null || destinationPlug == null)
      return INCOMPATIBLE;

    if (sourcePlug.equals(destinationPlug))
      return SAME_PLUG;

    if (((sourcePlug.getType() == 1 && destinationPlug.getType() == 0) || 
         (sourcePlug.getType() == 0 && destinationPlug.getType() == 1)) ||
         sourcePlug.getType() == 2 || destinationPlug.getType() == 2)
       return COMPATIBLE;
    else
       return INCOMPATIBLE;
  }

  /**
   * contains uses equals, so a listener equal to one already registered is not added again.
   */
  public void addConnectionListener (ConnectionListener l) {
    if (!connectionListeners.contains(l)) {
      connectionListeners.add(l);
    }
  }

  public void removeConnectionListener (ConnectionListener l){
    int index = connectionListeners.indexOf(l);
    if (index != -1){
      connectionListeners.remove(l);
    }
  }

  public void addDisconnectionListener (DisconnectionListener l){
    if (!disconnectionListeners.contains(l)){
      disconnectionListeners.add(l);
    }
  }
  
  public void removeDisconnectionListener (DisconnectionListener l){
    int index = disconnectionListeners.indexOf(l);
    if (index != -1){
      disconnectionListeners.remove(l);
    }
  }
  
  /**
   * Listeners run on a snapshot, so one that adds or removes listeners during its callback does
   * not change the current round. The event names this plug as both its source and its first plug.
   */
  private void fireConnectionListeners(SPlug p, int type){
    ConnectionEvent ce = new ConnectionEvent(this,this, p, type);
    //  Make a clone of the list to work with while someone else may add a new listener
    ArrayList listeners;
    synchronized (connectionListeners){
      listeners = (ArrayList) connectionListeners.clone();
    }
    for (int i=0; i<listeners.size(); i++){
      ((ConnectionListener)listeners.get(i)).handleConnectionEvent(ce);
    }
  }

  /**
   * Works the same way as fireConnectionListeners, but for DisconnectionEvent.
   */
  private void fireDisconnectionListeners(SPlug p, int type){
    DisconnectionEvent de = new DisconnectionEvent(this,this, p, type);
    //  Make a clone of the list to work with while someone else may add a new listener
    ArrayList listeners;
    synchronized (disconnectionListeners){
      listeners = (ArrayList) disconnectionListeners.clone();
    }
    for (int i=0; i<listeners.size(); i++){
      ( (DisconnectionListener) listeners.get(i)).handleDisconnectionEvent(de);
    }
  }
}
