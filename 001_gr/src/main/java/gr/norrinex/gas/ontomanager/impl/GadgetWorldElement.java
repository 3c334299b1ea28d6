/*
 * Plain holder for a world record's two ids and two reference lists; both lists start empty rather
 * than null.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.ArrayList;
import java.util.List;

class GadgetWorldElement {

    protected String rdfID = null;

    protected String GWID = null;

    protected List eEntitiesRefs = new ArrayList();

    protected List synapseRefs = new ArrayList();
}
