/*
 * Adds no members; it only gives gadget records a type distinct from EEntityElement.
 */
package gr.norrinex.gas.ontomanager.impl;

class EGadgetElement extends EEntityElement {
}
