/*
 * Checked exception that carries only a message string.
 */
package gr.norrinex.gas.gasos.processManager;

public class PlugExistsException extends Exception {
    public PlugExistsException(String s) {
        super(s);
    }
}
