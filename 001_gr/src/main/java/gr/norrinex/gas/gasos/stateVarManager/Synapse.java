/*
 * A connection from a plug on one gadget to a plug on another. Its name has the form
 * leftGadget_leftPlug#rightGadget_rightPlug. The one-argument constructor parses that form and
 * getSynapseName rebuilds it. Serialization writes the four strings in a fixed order that
 * readExternal reads back in the same order.
 */
package gr.norrinex.gas.gasos.stateVarManager;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * <p>Title: Gadget Architecture</p>
 * <p>Description: Synapse is a connection between a source and a target plugs</p>
 *
 */
public class Synapse implements Externalizable
{
    // Source plug
    private String leftPlugName;
    // Source gadget
    private String leftGadgetID;
    // Target plug
    private String rightPlugName;
    // Target gadget
    private String rightGadgetID;
    static final long serialVersionUID = -100L;

    /**
     * Externalizable deserialization needs this public no-argument constructor.
     */
    public Synapse(){}

    /**
     * For "g1_power#g2_light" the first "_" (index 2) gives "g1", "#" (index 8) gives "power", and
     * the last "_" (index 11) gives "g2" and "light". The left gadget ID and right plug cannot
     * contain "_", and the left plug cannot contain "#".
     */
    public Synapse(String synapseName)
    {
        int firstPartIndex = synapseName.indexOf("_");
        leftGadgetID = synapseName.substring(0, firstPartIndex);
        int secondPartIndex = synapseName.indexOf("#");
        leftPlugName = synapseName.substring(firstPartIndex + 1, secondPartIndex);
        int thirdPartIndex = synapseName.lastIndexOf("_");
        rightGadgetID = synapseName.substring(secondPartIndex + 1, thirdPartIndex);
        rightPlugName = synapseName.substring(thirdPartIndex + 1);
    }

    public Synapse(String leftGadgetID, String leftPlugName, String rightGadgetID, String rightPlugName)
    {
        this.leftPlugName = leftPlugName;
        this.rightPlugName = rightPlugName;
        this.leftGadgetID = leftGadgetID;
        this.rightGadgetID = rightGadgetID;
    }

    public String getSynapseName()
    {
        return leftGadgetID + "_" + leftPlugName + "#" + rightGadgetID + "_" + rightPlugName;
    }

    public String getLeftPlugName()
    {
        return leftPlugName;
    }

    public String getLeftGadgetID()
    {
        return leftGadgetID;
    }

    public String getRightPlugName()
    {
        return rightPlugName;
    }

    public String getRightGadgetID()
    {
        return rightGadgetID;
    }

    /**
     * Returns the same substring the parsing constructor stores as rightGadgetID, for example "g2"
     * for the name above.
     */
    public static String getSourceGadgetID(String synapseName)
    {
        int secondPartIndex = synapseName.indexOf("#");
        int thirdPartIndex = synapseName.lastIndexOf("_");
        return synapseName.substring(secondPartIndex + 1, thirdPartIndex);
    }

    /**
     * The write order must match readExternal exactly.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(leftGadgetID);
        out.writeObject(leftPlugName);
        out.writeObject(rightGadgetID);
        out.writeObject(rightPlugName);
        out.flush();
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        leftGadgetID = (String)in.readObject();
        leftPlugName = (String)in.readObject();
        rightGadgetID = (String)in.readObject();
        rightPlugName = (String)in.readObject();
    }
}
