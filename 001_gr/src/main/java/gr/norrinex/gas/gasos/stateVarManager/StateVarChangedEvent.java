/*
 * Describes one state-variable change: the artifact name, the variable's name, and its previous
 * and new values. All four are set once in the constructor and only read through the getters
 * afterwards.
 */
package gr.norrinex.gas.gasos.stateVarManager;

import java.util.EventObject;

/**
 * <p>Title: Gadget Architecture</p>
 * <p>Description: Event to be fired whenever a state variable's value changes</p>
 */
public class StateVarChangedEvent extends EventObject {

  private String artifactName;
  private String stateVarName;
  private Object previousValue;
  private Object value;

  /**
   * Leaves all four fields null, so every getter returns null for an event built this way.
   */
  public StateVarChangedEvent(Object source) {
    super(source);
  }

  public StateVarChangedEvent(Object source,String artifactName, String stateVarName, Object previousValue, Object value) {
    super(source);

    this.stateVarName = stateVarName;
    this.previousValue = previousValue;
    this.value = value;
    this.artifactName = artifactName;
  }

  public String getStateVariableName() {
    return stateVarName;
  }

  public Object getPreviousValue() {
    return previousValue;
  }

  public Object getValue() {
    return value;
  }

  public String getArtifactName() {
    return this.artifactName;
  }
}
