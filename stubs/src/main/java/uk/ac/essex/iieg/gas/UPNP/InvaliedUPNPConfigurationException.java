package uk.ac.essex.iieg.gas.UPNP;

/** Stand-in for the UPnP library's exception for a variable configured wrongly. */
public class InvaliedUPNPConfigurationException extends Exception {

    public InvaliedUPNPConfigurationException(String message) {
        super(message);
    }
}
