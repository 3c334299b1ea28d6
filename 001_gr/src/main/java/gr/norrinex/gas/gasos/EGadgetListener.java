/*
 * Receives an event once a gadget handle has finished disposing.
 */
package gr.norrinex.gas.gasos;

import java.util.EventListener;

public interface EGadgetListener
        extends EventListener {

    public void eGadgetDisposed(EGadgetEvent e);
}
