/*
 * Event object whose source is the handle that fired it; it carries no other data.
 */
package gr.norrinex.gas.gasos;

import java.util.EventObject;

public class EGadgetEvent
        extends EventObject {
    public EGadgetEvent(Object source) {
        super(source);
    }
}
