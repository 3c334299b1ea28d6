package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for javax.comm (Java Communications API, which no registry serves): a port
 * with a name and its streams; only what evraNix calls.
 */
public abstract class CommPort {

    protected String name;

    public String getName() {
        return name;
    }

    public void close() {
    }

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;
}
