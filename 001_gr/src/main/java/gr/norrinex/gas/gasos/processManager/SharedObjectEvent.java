/*
 * Event handed to shared-object listeners; an event built with the one-argument constructor
 * returns null from getSharedObject.
 */
package gr.norrinex.gas.gasos.processManager;

import java.util.EventObject;

public class SharedObjectEvent extends EventObject {
  
  private SharedObject sharedObject;
   
  public SharedObjectEvent(Object o){
    super(o);
  }

  public SharedObjectEvent(Object o, SharedObject sharedObject) {
    super(o);
    this.sharedObject = sharedObject;
  }   

  public SharedObjectEvent getSharedObjectEventSelf() {
    return this;
  }

  public SharedObject getSharedObject() {
    return sharedObject;
  }
}
