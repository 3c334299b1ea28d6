/*
 * Holds an element's rdf:ID, version info and comment, all null by default.
 */
package gr.norrinex.gas.ontomanager.impl;

class OntologyElement {

    protected String rdfID = null;

    protected String versionInfo = null;

    protected String comment = null;
}
