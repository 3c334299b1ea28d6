package CLIPSJNI;

import java.util.List;

/**
 * Stand-in for CLIPSJNI's MultifieldValue: the values of a multifield that CLIPS printed.
 */
public class MultifieldValue extends PrimitiveValue
{
    private List values;

    MultifieldValue(String text, List values)
    {
        super(text);
        this.values = values;
    }

    public List listValue()
    {
        return values;
    }
}
