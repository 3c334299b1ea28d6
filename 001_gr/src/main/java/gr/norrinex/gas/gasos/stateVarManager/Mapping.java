package gr.norrinex.gas.gasos.stateVarManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: Gadget Architecture</p>
 * <p>Description: Define which state variable of the producer is mapped to the consumer's state variable.</p>
 *
 */
public class Mapping
{
    /* The mapping records from producer to consumer state variables */
    private HashMap mappingRecords;
    /* The synapse that connects the two state variables*/
    private Synapse mappingSynapse;
    private Class leftDataType = null;
    private Class rightDataType = null;

    /**
     * Constructor.
     * @param s The synapse that connects the two state variables
     * @param leftDataType The left data type
     * @param rightDataType The right data type
     */
    public Mapping(Synapse s, Class leftDataType, Class rightDataType)
    {
        mappingRecords = new HashMap();
        mappingSynapse = s;
        this.leftDataType = leftDataType;
        this.rightDataType = rightDataType;
    }

    public HashMap getMappingRecords()
    {
        return mappingRecords;
    }

    /**
     * Clear all mappings
     */
    public void removeAllMappings()
    {
       mappingRecords.clear();
    }

    /**
     * Map producer state variable to consumer state variable
     * @param key The producer state variable
     * @param value The consumer state variable
     */
    public void setMappingRecord(Object key, Object value)
    {
        mappingRecords.put(key, value);
    }

    /**
     * Get the mapping consumer state variable
     * @param key The producer state variable
     * @return The consumer state variable
     */
    public Object getValue(Object key)
    {
        return mappingRecords.get(key);
    }

    /**
     * Get the number of the mappings between the producer and consumer state variables
     * @return The number of the mappings
     */
    public int getRecordCount()
    {
        return mappingRecords.size();
    }

    /**
     * Get the synapse connecting the two state variables
     * @return synapse
     */
    public Synapse getSynapse()
    {
        return mappingSynapse;
    }

    /**
     * Get the left state variable type
     * @return leftDataType
     */
    public Class getLeftDataType()
    {
        return leftDataType;
    }

    /**
     * Get the right state variable type
     * @return rightDataType
     */
    public Class getRightDataType()
    {
        return rightDataType;
    }

    /**
     * Print mappings
     */
    public void print()
    {
        Iterator i = mappingRecords.entrySet().iterator();
        while(i.hasNext() ) {
            Map.Entry entry = (Map.Entry)i.next();
            System.out.println("Mapping Recorc: " + entry.getKey() + " --> " + entry.getValue());
        }
        System.out.println(" ");
    }
}
