/*
 * A service record: ID, type, and attributes in a LinkedHashMap that keeps insertion order.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.LinkedHashMap;
import java.util.Map;

class ServiceElement {

    protected String rdfID = null;

    protected String serviceType = null;

    protected Map attributes = new LinkedHashMap();
}
