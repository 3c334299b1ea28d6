package eu.privevel.astra.awarenessmanager;

/**
 * Interface also published through SOAP for AwM to inform CMs for service state
 * change.
 * 
 * These services are provided by the AwM and offered to the CMs to use for
 * informing them for the available services in the local node.
 */
public interface IAwarenessManagerForCM {

  public void updateService(String serviceProvider, String service,
      String value);
}
