package gr.norrinex.gas.gasos.processManager;

import java.util.EventListener;

/**
 * Interface to be implemented by entities that need to be notified for the occurance of
 * a plug disconnection event.
 */
public interface DisconnectionListener extends EventListener{

    public void handleDisconnectionEvent(DisconnectionEvent e);
}
