package gr.norrinex.gas.gasos.processManager;

import java.util.EventListener;

/**
 * Interface to be implemented by entities that need to be notified for the occurance of
 * a plug connection event.
 */
public interface ConnectionListener extends EventListener{

    public void handleConnectionEvent(ConnectionEvent e);
}
