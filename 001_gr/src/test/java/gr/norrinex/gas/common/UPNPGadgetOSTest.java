/*
 * Switches the peer's GASOS.config from DGadgetOS to UPNPGadgetOS and writes a GadgetOS.config
 * with one Boolean actuator and one Boolean sensor. Both are bound to the same UPnP device,
 * service and state variable. Setting the actuator must then read back through the
 * StateVarManager, through the GadgetOS held in GadgetOSEnvironment, and on the sensor.
 */
package gr.norrinex.gas.common;

import static org.junit.Assert.*;

import gr.norrinex.gas.gasos.GASOS;
import gr.norrinex.gas.gasos.TestPeer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Job 11: UPNPGadgetOS from a UPnP GadgetOS.config, on the UPnP stand-in. */
public class UPNPGadgetOSTest
{
	/**
	 * Shared by both props so the actuator and the sensor name the same uuid, service and state
	 * variable.
	 */
	static final String VARIABLE = "<UPNP_UUID>uuid:lamp-1</UPNP_UUID><UPNP_SERVICE_ID>SwitchPower</UPNP_SERVICE_ID><UPNP_STATE_VARIABLE>Status</UPNP_STATE_VARIABLE>";

	@Test
	public void actuatorSetThroughStateVarManagerReadsBack() throws Exception
	{
		File dir = TestPeer.folder("upnp", 6500);
		File gasosConfig = new File(dir, "config/GASOS.config");
		// replace changes every occurrence of DGadgetOS in the file, not only the first.
		Files.write(gasosConfig.toPath(), new String(Files.readAllBytes(gasosConfig.toPath())).replace("DGadgetOS", "UPNPGadgetOS").getBytes());
		Files.write(new File(dir, "config/GadgetOS.config").toPath(), ("<CONFIG><UPNP><DEFAULT_BEHAVIOUR>false</DEFAULT_BEHAVIOUR></UPNP>"
			+ "<ACTUATORS><PROP><NAME>Lamp</NAME><DATA_TYPE>java.lang.Boolean</DATA_TYPE>" + VARIABLE
			+ "<UPNP_ACTION>SetTarget</UPNP_ACTION><UPNP_ACTION_VARIABLE>newTargetValue</UPNP_ACTION_VARIABLE></PROP></ACTUATORS>"
			+ "<SENSORS><PROP><NAME>LampStatus</NAME><DATA_TYPE>java.lang.Boolean</DATA_TYPE>" + VARIABLE + "</PROP></SENSORS></CONFIG>").getBytes());
		// Set before GASOS is built, since its constructor loads the config files of this folder.
		System.setProperty("user.dir", dir.getPath());
		GASOS gasos = new GASOS();
		gasos.getStateVarManager().setStateVarValue("Lamp", Boolean.TRUE);
		assertEquals(Boolean.TRUE, gasos.getStateVarManager().getStateVarValue("Lamp"));
		// GadgetOSEnvironment holds the GadgetOS that GASOS created, so this reads the device side
		// rather than the StateVarManager copy.
		assertEquals(Boolean.TRUE, GadgetOSEnvironment.getGadgetOS().getActuatorValue("Lamp"));
		// the device reports its new state on the sensor bound to the same state variable
		assertEquals(Boolean.TRUE, gasos.getStateVarManager().getStateVarValue("LampStatus"));
		gasos.finalizeGASOS();
	}
}
