/*
 * A checked exception that carries only a message string.
 */
package gr.norrinex.gas.ontomanager.impl;

public class OntologyParseException extends Exception {

    public OntologyParseException(String message) {
        super(message);
    }
}
