package gr.norrinex.gas.gasos.processManager;

/**
 * The base of the plugs of an eGadget: a name, a type (0 input, 1 output, 2 input and
 * output) and the class of the data the plug carries.
 */
public class Plug {

    protected String name;
    protected int type;
    protected Class dataType;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Class getDataType() {
        return dataType;
    }
}
