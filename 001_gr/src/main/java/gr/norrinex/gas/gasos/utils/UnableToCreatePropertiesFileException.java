/*
 * A checked exception that carries only a message string.
 */
package gr.norrinex.gas.gasos.utils;

public class UnableToCreatePropertiesFileException extends Exception {

	public UnableToCreatePropertiesFileException(String message) {
		super(message);
	}
}
