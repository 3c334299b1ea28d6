package gr.norrinex.gas.gasos.processManager;

import java.util.EventListener;

/**
 * <p> Filename: SharedObjectListener.java</p>
 *
 * <p> Listener Interface for EasyConnect Framework</p>
 */
public interface SharedObjectListener extends EventListener {
    public void handleSharedObjectEvent(SharedObjectEvent evt);
}
