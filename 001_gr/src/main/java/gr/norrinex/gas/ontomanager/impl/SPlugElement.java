/*
 * A plain string record of an SPlug, in the form reconstructSPlugOntology writes out. Every field
 * starts null except servicesRefs, which starts as an empty list of service IDs.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.ArrayList;
import java.util.List;

class SPlugElement {

    protected String rdfID = null;

    protected String plugID = null;

    protected String plugOwner = null;

    protected String plugOwnerEntityID = null;

    protected String plugType = null;

    protected String plugDataType = null;

    protected String plugInitialValue = null;

    protected String documentation = null;

    protected List servicesRefs = new ArrayList();
}
