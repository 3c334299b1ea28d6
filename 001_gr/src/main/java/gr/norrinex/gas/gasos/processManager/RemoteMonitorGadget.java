/*
 * Keeps a local picture of a remote eGadget: its state variables, states and actions, each mapped
 * from name to a typed value. initializeMonitorData fills these maps from the STATE_VARS, STATES
 * and ACTIONS sections of a full update Message. Each textual value is converted with
 * GASOSutils.peerDataType and evaluateStringObject. updateMonitorData then patches single entries
 * as change notices arrive. Getters hand out either fresh name lists or the live maps themselves,
 * so callers and this object share the same map instances.
 */
package gr.norrinex.gas.gasos.processManager;

import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMonitorGadget {

    /**
     * Set only by the constructor, returned by getGadgetName and printed by updateMonitorData.
     */
    protected String eGadgetName;
    protected String eGadgetID;
    
    protected Date lastTimestamp;
    
    /** The data stored to represent the remote eGadget: names mapped to values,
     *  and state variable names mapped to their type names. */
    protected HashMap monitorStateVarList;
    /**
     * Filled only by initializeMonitorData, alongside monitorStateVarList, with the raw DTYPE
     * strings as received. A variable added later through an "SV" update gets no type entry here.
     */
    protected HashMap monitorStateVarTypeList;
    /**
     * State name to converted value; updateMonitorData only replaces names that are already
     * present.
     */
    protected HashMap monitorStateList;
    /**
     * Action name to converted value; no type is kept for actions.
     */
    protected HashMap monitorActionList;
    
    /**
     * All four maps start empty, so the getters return empty results before initializeMonitorData
     * runs.
     */
    public RemoteMonitorGadget(String name) {
        this.eGadgetName = name;
        monitorStateVarList = new HashMap();
        monitorStateList = new HashMap();
        monitorActionList = new HashMap();
        monitorStateVarTypeList = new HashMap();
    }
    
    public String getGadgetName() {
        return this.eGadgetName;
    }
    
    /**
     * Replaces everything monitored with the contents of a full update. Each section's map is
     * cleared even when the message lacks that section, so a message without STATES leaves no
     * states. An entry whose type cannot be resolved, or whose value converts to null, is skipped
     * and the loop goes on to the next entry.
     */
    public void initializeMonitorData(Message updateMessage) {

        /* Get the state variables and store their values and types */

        if (monitorStateVarList == null)
            monitorStateVarList = new HashMap();
        else
            monitorStateVarList.clear();
        // Cleared together with the value map so that both stay keyed by the same names.
        monitorStateVarTypeList.clear();

        // Each attribute of this element is one state variable, read through its STATE_VAR, DTYPE
        // and VALUE child tags.
        Element stateVarElement = updateMessage.searchTags("STATE_VARS");

        if (stateVarElement != null) {
          for(int i=0;i < stateVarElement.getAttributes().length ;i++) {
            Element stateVar = stateVarElement.getAttribute(i);

            String svName = stateVar.searchTag("STATE_VAR").getData();
            String svType = stateVar.searchTag("DTYPE").getData();

            /* Get Data Type Class name */
            Class remoteSVDataTypeClass = null;
            try {
              // Any exception from the type lookup skips only this variable, through the continue
              // below.
              remoteSVDataTypeClass = GASOSutils.peerDataType(svType);
            } catch(Exception ex) {
              System.out.println("MPLUG: Error in State Variable data type definition!");
              continue;
            }

            /* Get Data Value */
            String svValue = stateVar.searchTag("VALUE").getData();
            // A null result means neither this value nor its type is stored.
            Object obj = GASOSutils.evaluateStringObject(svValue,remoteSVDataTypeClass);

            if (obj != null) {
              monitorStateVarList.put(svName,obj);
              monitorStateVarTypeList.put(svName,svType);
              System.out.println("[State Var]:"+svName+":"+obj);
            }
          }
        }

        /* Get the states and store their values */
        if (monitorStateList == null)
            monitorStateList = new HashMap();
        else
            monitorStateList.clear();
        Element statesElement = updateMessage.searchTags("STATES");

        // The extra check on the attributes array lets a STATES element with no attributes simply
        // yield an empty map.
        if (statesElement != null && statesElement.getAttributes() != null) {
          for(int i=0;i < statesElement.getAttributes().length ;i++) {
            Element stateElement = statesElement.getAttribute(i);

            String stateName = stateElement.searchTag("STATE_NAME").getData();
            String stateType = stateElement.searchTag("STATE_TYPE").getData();

            /* Get Data Type Class name */
            Class remoteSVDataTypeClass = null;
            try {
              remoteSVDataTypeClass = GASOSutils.peerDataType(stateType);
            } catch(Exception ex) {
              System.out.println("MPLUG: Error in State Variable data type definition!");
              continue;
            }

            /* Get Data Value */
            String stateValue = stateElement.searchTag("STATE_VALUE").getData();
            // Converted the same way as state variable values, but the type string is not kept.
            Object obj = GASOSutils.evaluateStringObject(stateValue,remoteSVDataTypeClass);

            if (obj != null) {
              monitorStateList.put(stateName,obj);
              System.out.println("[State]:"+stateName+":"+obj);
            }
          }
        }

        /* Get the actions vector and list all of them */
        if (monitorActionList == null)
            monitorActionList = new HashMap();
        else
            monitorActionList.clear();
        
        Element actionsElement = updateMessage.searchTags("ACTIONS");
        if (actionsElement != null) {
            for(int i=0;i < actionsElement.getAttributes().length ;i++) {
                Element actionElement = actionsElement.getAttribute(i);
                String actionName = actionElement.searchTag("ACTION_NAME").getData();
                actionElement.searchTag("ACTION_TYPE").getData();
                String actionDType = actionElement.searchTag("ACTION_DATA_TYPE").getData();
        
                /* Get Data Type Class name */
                Class remoteSVDataTypeClass = null;
                try {
                    remoteSVDataTypeClass = GASOSutils.peerDataType(actionDType);
                } catch(Exception ex) {
                    System.out.println("MPLUG: Error in State Variable data type definition!");
                    continue;
                }
            
                String actionValue = actionElement.searchTag("ACTION_VALUE").getData();
                // Converted with ACTION_DATA_TYPE; only the resulting value is stored.
                Object obj = GASOSutils.evaluateStringObject(actionValue,remoteSVDataTypeClass);
                
                if (obj != null) {
                    monitorActionList.put(actionName,obj);
                    System.out.println("[Action]:"+actionName+":"+obj);
                }
            }
        }
    }

    /**
     * The type argument selects the map: "SV", "STATE" or "ACTION"; any other string only prints
     * the arrival line, and a null type throws NullPointerException. Data is stored as given,
     * without conversion. SV entries are put unconditionally, so new names can appear. STATE and
     * ACTION entries are replaced only if already known: a "STATE" update for "door" when no
     * "door" state exists is ignored.
     */
    public void updateMonitorData(String timestampStr, String type, String name, Object data) {
        
        /* display eGadget data to user terminal */
        System.out.println("Updated Data for monitored eGadget [ "+eGadgetName+" ] arrived");
        
        /* Update internal data collections.      */
        if (type.equals("SV")) {
            System.out.println("[State var changed] : " + name + " => " + data);
            monitorStateVarList.put(name,data);
        } else if (type.equals("STATE")) {
            System.out.println("[State changed] : " + name + " => " + data);
            // Null values are never stored by initializeMonitorData, so a non-null get means the
            // state is already known.
            if (monitorStateList.get(name) != null)
              monitorStateList.put(name,data);
        } else if (type.equals("ACTION")) {
            System.out.println("[Action changed] : " + name + " => " + data);
            if (monitorActionList.get(name) != null)
              monitorActionList.put(name,data);
        }
    }

    /**
     * Builds a new list of the keys, in HashMap iteration order, which is unspecified; changing
     * the list leaves the map alone.
     */
    public ArrayList getStateVars() {
        /* Return state variable names */
        ArrayList svList = new ArrayList();

        Iterator i = monitorStateVarList.entrySet().iterator();
        while (i.hasNext()) {
          Map.Entry entry = (Map.Entry)i.next();
          svList.add(entry.getKey());
        }
        return svList;
    }
    
    public ArrayList getStates() {
        /* Return state names */
        ArrayList stateList = new ArrayList();

        Iterator i = monitorStateList.entrySet().iterator();
        while (i.hasNext()) {
          Map.Entry entry = (Map.Entry)i.next();
          stateList.add(entry.getKey());
        }
        return stateList;
    }
    
    public ArrayList getActions() {
        /* Return actions names */
        ArrayList actionList = new ArrayList();

        Iterator i = monitorActionList.entrySet().iterator();
        while (i.hasNext()) {
          Map.Entry entry = (Map.Entry)i.next();
          actionList.add(entry.getKey());
        }
        return actionList;
    }

    /**
     * Returns the live map. Edits by the caller change this object, and a later
     * initializeMonitorData clears this same instance in place.
     */
    public HashMap getStatesInstance() {
        /* Return the state map */
        return monitorStateList;
     }
     
     public HashMap getActionsInstance() {
        /* Return the action map */
        return monitorActionList;
     }
         
     public HashMap getStateVarsInstance() {
        /* Return the state variable map */
        return monitorStateVarList;
      }
      
      /**
       * Values are the DTYPE strings from the last full update, not Class objects.
       */
      public HashMap getStateVarsTypesInstance() {
        /* Return the state variable type map */
        return monitorStateVarTypeList;
      }
}
