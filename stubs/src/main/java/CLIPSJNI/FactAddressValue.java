package CLIPSJNI;

/**
 * Stand-in for CLIPSJNI's FactAddressValue: a fact of a CLIPS Environment, "<Fact-N>".
 */
public class FactAddressValue extends PrimitiveValue
{
    private Environment env;

    FactAddressValue(String text, Environment env)
    {
        super(text);
        this.env = env;
    }

    /** The value of the slot, read from CLIPS. */
    public PrimitiveValue getFactSlot(String slot)
    {
        String index = toString().substring(6, toString().length() - 1);
        return env.eval("(fact-slot-value " + index + " " + slot + ")");
    }
}
