/*
 * Declares how a provider's service gets a new string value and how an IApplicationManager is
 * wired in as listener.
 */
package eu.privevel.astra.awarenessmanager;

public interface IAwarenessManagerForApM
{
    public void updateService(String serviceProvider, String service,
            String value);

    public void initializeListener(IApplicationManager theApplicationManager);
}
