/*
 * A plain record of a parameter: ID, type, sensor reference, minimum, maximum, value and value
 * type. All are strings and null by default.
 */
package gr.norrinex.gas.ontomanager.impl;

class ParameterElement {

    protected String rdfID = null;

    protected String type = null;

    protected String sensorRef = null;

    protected String minValue = null;

    protected String maxValue = null;

    protected String value = null;

    protected String valueType = null;
}
