/*
 * A plain string record of a TPlug: IDs, owner, a list of sensor references, communication, memory
 * and processor references, width and length. Everything starts null except the empty sensor list.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.ArrayList;
import java.util.List;

class TPlugElement {

    protected String rdfID = null;

    protected String plugID = null;

    protected String plugOwner = null;

    protected String plugOwnerEntityID = null;

    protected List sensorsRefs = new ArrayList();

    protected String communicationRef = null;

    protected String memoryRef = null;

    protected String processorRef = null;

    protected String width = null;

    protected String length = null;
}
