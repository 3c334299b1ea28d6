/*
 * A synapse record: its two IDs and a list of plug references.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.ArrayList;
import java.util.List;

class SynapseElement {

    protected String rdfID = null;

    protected String synapseID = null;

    protected List synapsePlugRefs = new ArrayList();
}
