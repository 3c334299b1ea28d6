package gr.norrinex.gas.gasos.stateVarManager;

import java.util.EventListener;

/**
 * <p>Title: Gadget Architecture</p>
 * <p>Description: State variable listener. It can be used to update state variables when they change.</p>
 */
public interface StateVarChangedListener extends EventListener {

    /**
     * @param event: state variable's event.
     */
    public void stateVarChanged(StateVarChangedEvent event);
}
