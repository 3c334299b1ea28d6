package uk.ac.essex.iieg.gas.UPNP;

/** Stand-in for the UPnP library's listener of the values a device reports. */
public interface SensorListener {

    public void valueChanged(String id, String value);
}
