package CLIPSJNI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Observable;

/**
 * Stand-in for CLIPSJNI's Environment (CLIPS's Java binding, which no registry serves):
 * only the members that the Awareness Manager's InferenceEngine calls. The work is done by
 * Debian's CLIPS: one `clips` process per Environment, driven through its standard input.
 * Whatever CLIPS prints that is not a command's value (printouts of rules, messages) is handed
 * to the observers, one line at a time.
 */
public class Environment extends Observable
{
    private static final String END = "#END#";

    private Process clips;
    private PrintWriter in;
    private BufferedReader out;

    public Environment()
    {
        try
        {
            clips = new ProcessBuilder("clips").redirectErrorStream(true).start();
        }
        catch (Exception e)
        {
            throw new RuntimeException("CLIPS could not be started: " + e.getMessage());
        }
        in = new PrintWriter(clips.getOutputStream(), true);
        out = new BufferedReader(new InputStreamReader(clips.getInputStream()));
        // clips does not end at the end of its input
        final Process p = clips;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run()
            {
                p.destroy();
            }
        });
        command("(unwatch compilations)", false);
    }

    public void load(String fileName)
    {
        command("(load* \"" + fileName.replace("\\", "/") + "\")", true);
    }

    public void reset()
    {
        command("(reset)", false);
    }

    public void run()
    {
        command("(run)", false);
    }

    public void clear()
    {
        command("(clear)", false);
    }

    public FactAddressValue assertString(String fact)
    {
        PrimitiveValue v = eval("(assert " + fact + ")");
        return v instanceof FactAddressValue ? (FactAddressValue) v : null;
    }

    public PrimitiveValue eval(String expression)
    {
        return PrimitiveValue.parse(command(expression, true), this);
    }

    /**
     * Sends one command and reads what CLIPS prints up to an end marker. The last line is
     * the command's value when it has one; the lines before it go to the observers.
     */
    synchronized String command(String command, boolean hasValue)
    {
        in.println(command);
        in.println("(printout t \"" + END + "\" crlf)");
        ArrayList lines = new ArrayList();
        try
        {
            String line;
            while ((line = out.readLine()) != null)
            {
                line = line.replace("CLIPS> ", "").trim();
                if (line.equals(END))
                    break;
                if (line.length() > 0)
                    lines.add(line);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String value = null;
        if (hasValue && lines.size() > 0)
            value = (String) lines.remove(lines.size() - 1);
        for (int i = 0; i < lines.size(); i++)
        {
            setChanged();
            notifyObservers(lines.get(i));
        }
        return value;
    }
}
