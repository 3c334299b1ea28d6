/*
 * Immutable event pairing a state name with its value, plus the source object inherited from
 * EventObject.
 */
package eu.privevel.astra.awarenessmanager;

import java.util.EventObject;

public class InferenceEngineEvent extends EventObject {

  private String state = null;

  private String value = null;

  public InferenceEngineEvent(Object o, String state, String value) {
    // EventObject rejects a null source with IllegalArgumentException.
    super(o);
    this.state = state;
    this.value = value;
  }

  public String getState() {
    return state;
  }

  public String getValue() {
    return value;
  }
}
