/*
 * A record of a state: ID, type, level, and an activated flag that starts false.
 */
package gr.norrinex.gas.ontomanager.impl;

class PlantStateElement {

    protected String rdfID = null;

    protected String type = null;

    protected boolean activated = false;

    protected String level = null;
}
