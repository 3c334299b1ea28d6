/*
 * A checked exception that carries only a message string.
 */
package gr.norrinex.gas.gasos.processManager;

public class NoSuchPlugException extends Exception {
    public NoSuchPlugException(String s) {
        super(s);
    }
}
