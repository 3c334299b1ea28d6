package CLIPSJNI;

import java.util.ArrayList;

/**
 * Stand-in for CLIPSJNI's PrimitiveValue: a value that CLIPS printed, kept as its text.
 */
public class PrimitiveValue
{
    private String text;

    PrimitiveValue(String text)
    {
        this.text = text;
    }

    /** A multifield "(a b)" becomes a MultifieldValue, "<Fact-N>" a FactAddressValue. */
    static PrimitiveValue parse(String text, Environment env)
    {
        if (text == null)
            return null;
        if (text.startsWith("(") && text.endsWith(")"))
        {
            ArrayList values = new ArrayList();
            String[] items = text.substring(1, text.length() - 1).trim().split("\\s+");
            for (int i = 0; i < items.length; i++)
                if (items[i].length() > 0)
                    values.add(parse(items[i], env));
            return new MultifieldValue(text, values);
        }
        if (text.startsWith("<Fact-") && text.endsWith(">"))
            return new FactAddressValue(text, env);
        return new PrimitiveValue(text);
    }

    public String toString()
    {
        return text;
    }
}
