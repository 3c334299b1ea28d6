/*
 * Callback for a service value change keyed by a proxy reference, plus registration of an
 * IAwarenessManagerForCM.
 */
package eu.privevel.astra.awarenessmanager;

public interface IServiceChangeListener {
  public void serviceStatusChanged(String localProxyRef, String service, String value);
  public void registerListener(IAwarenessManagerForCM theAwarenessManager);
}
