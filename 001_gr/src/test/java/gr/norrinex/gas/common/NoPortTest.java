package gr.norrinex.gas.common;

import static org.junit.Assert.*;

import gr.norrinex.gas.gasos.GASOS;

import org.junit.Test;

/** Job 10: a serial port that does not exist is reported; GAS-OS starts and closes all the same. */
public class NoPortTest
{
	@Test
	public void missingPortLeavesGASOSWorking() throws Exception
	{
		// The placeholder is left as the port, and that path does not exist.
		HardwareTest.folder("noport", "/nonexistent/ttyGadget");
		GASOS gasos = new GASOS();
		assertTrue(gasos.isGadgetOSInstalled());
		assertNotNull(gasos.getProcessManager());
		// State variables still set and read back when there is no hardware behind them.
		gasos.getStateVarManager().setStateVarValue("Lamp", Boolean.TRUE);
		assertEquals(Boolean.TRUE, gasos.getStateVarManager().getStateVarValue("Lamp"));
		gasos.finalizeGASOS();
	}
}
