/*
 * Implemented by objects that can hand back an EGadgetHandle.
 */
package gr.norrinex.gas.gasos;

public interface EGadgetPart {
    public EGadgetHandle getEGadgetHandle();
}
