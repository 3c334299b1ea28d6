/*
 * Holds only a HashMap of attributes, empty at creation and unordered.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.HashMap;

class RDFElement {

    protected HashMap attributes = new HashMap();
}
