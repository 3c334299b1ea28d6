/*
 * Adds nothing to ParameterElement; it only gives environment parameters a separate type.
 */
package gr.norrinex.gas.ontomanager.impl;

class EnvironmentParamElement extends ParameterElement {
}
