/*
 * Callback receiving a provider's state name together with its new value.
 */
package eu.privevel.astra.awarenessmanager;

public interface IAwarenessStateListener {
  public void awarenessStateChanged(String serviceProvider,
      String state, String value);
}
