/*
 * Adds nothing to ParameterElement and only gives its fields another type.
 */
package gr.norrinex.gas.ontomanager.impl;

class PlantParamElement extends ParameterElement {
}
