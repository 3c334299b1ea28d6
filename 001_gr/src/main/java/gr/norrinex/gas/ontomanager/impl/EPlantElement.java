/*
 * Adds species and two lists to the entity fields; both lists start empty, not null.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.ArrayList;
import java.util.List;

class EPlantElement extends EEntityElement {

    protected List plantStates = new ArrayList();

    protected List plantParams = new ArrayList();

    protected String species = null;
}
