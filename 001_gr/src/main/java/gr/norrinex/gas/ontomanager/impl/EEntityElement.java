/*
 * Plain holder for the fields shared by the entity subclasses; sPlugRefs starts as an empty list,
 * not null.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.ArrayList;
import java.util.List;

class EEntityElement {

    protected String rdfID = null;

    protected String eEntityID = null;

    protected String tPlugRef = null;

    protected List sPlugRefs = new ArrayList();
}
