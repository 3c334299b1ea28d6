/*
 * Holds one value tied to a gadget handle and an optional plug, and notifies listeners each time
 * setSharedObjectValue replaces the value. Each notification has the handle as its source and this
 * object as its payload, so listeners read the new value back through getSharedObject. The value
 * given to the constructor fires no event.
 */
package gr.norrinex.gas.gasos.processManager;

import gr.norrinex.gas.gasos.EGadgetHandle;

import java.util.ArrayList;

public class SharedObject {

   private ArrayList sharedObjectListeners = new ArrayList();
   private Object    sharedObjectValue;
   private EGadgetHandle      handle;
   private SPlug plug;

   public SharedObject(EGadgetHandle handle, Object o) {
      this.handle = handle;
      sharedObjectValue = o;
   }

   public void setPlug(SPlug plug) {
      this.plug = plug;
   }

   public SPlug getPlug() {
      return plug;
   }

   public void setSharedObjectValue(Object o) {
      sharedObjectValue = o;
      fireSharedObjectEvent(handle,this);
   }

   public Object getSharedObjectValue() {
      return sharedObjectValue;
   }

   /**
    * Each listener is kept once; adding an equal listener again is ignored.
    */
   public void addSharedObjectListener(SharedObjectListener listener) {
      if (sharedObjectListeners.indexOf(listener) == -1)
         sharedObjectListeners.add(listener);
   }

   public void removeSharedObjectListener(SharedObjectListener listener) {
      if (sharedObjectListeners.indexOf(listener) != -1)
          sharedObjectListeners.remove(listener);
   }
   
   public void removeSharedObjectListeners() {
	  sharedObjectListeners.clear();
   }

   protected void fireSharedObjectEvent(Object source, SharedObject so) {
      //  Construct the event that is to be fired
      SharedObjectEvent soe = new SharedObjectEvent(source,this);
      ArrayList listeners;
      synchronized (sharedObjectListeners) {
         // Iterating a copy lets a handler add or remove listeners without disturbing this loop.
         listeners = (ArrayList) sharedObjectListeners.clone();
      }
      for (int i=0; i<listeners.size(); i++) {
          ((SharedObjectListener)listeners.get(i)).handleSharedObjectEvent(soe);
      }
   }


   public String toString(){
     // Throws NullPointerException when the stored value is null.
     return sharedObjectValue.toString();
   }
   

}
