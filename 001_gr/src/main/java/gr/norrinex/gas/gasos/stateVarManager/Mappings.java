package gr.norrinex.gas.gasos.stateVarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: Gadget Architecture</p>
 * <p>Description: Define the mapping between two state variables</p>
 *
 */
public class  Mappings
{
    // The list of active synapses
    private HashMap mappingList;

    /* Constructor */
    public Mappings()
    {
        mappingList = new HashMap();
    }

    /**
     * Return the active synapses count.
     * @return mappingsCount
     */
    public int getMappingsCount()
    {
        return mappingList.size();
    }

    /**
     * Set a mapping to a synapse identified by the synapse name.
     * @param s The synapse
     * @param m The mapping for this synapse
     */
    public void setMapping(Synapse s, Mapping m)
    {
        mappingList.put(s.getSynapseName(), m);
    }

    /**
     * Get the mapping of a synapse.
     * @param s The synapse
     * @return The mapping for the input synapse
     */
    public Mapping getMapping(Synapse s)
    {
        return (Mapping)mappingList.get(s.getSynapseName());
    }

    /**
     * The list of active synapses in which the source gadget is involved
     * @param sourceGadgetID
     * @return The list of active synapses in which the source gadget is involved
     */
    public ArrayList getMappings(String sourceGadgetID)
    {
        ArrayList sourceMappings = new ArrayList();
        Iterator i = mappingList.entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry entry = (Map.Entry) i.next();
            String synapseName = (String)entry.getKey();
            if (Synapse.getSourceGadgetID(synapseName).equalsIgnoreCase(sourceGadgetID))
                sourceMappings.add((Mapping)entry.getValue());
        }
        return sourceMappings;
    }

    /**
     * Get the mapping between the two connected state variables.
     * @param synapseName The synapse name
     * @return The mapping between the two connected state variables
     */
    public Mapping getMapping(String synapseName)
    {
        return (Mapping)mappingList.get(synapseName);
    }

    /**
     * Print mappings;
     */
    public void print()
    {
        Iterator i = mappingList.entrySet().iterator();
        while(i.hasNext() ) {
           Map.Entry entry = (Map.Entry)i.next();
           System.out.println("Synapse: " + entry.getKey());
           Mapping m = (Mapping)entry.getValue();
           System.out.println("Mapping");
           m.print();
       }
    }
}
