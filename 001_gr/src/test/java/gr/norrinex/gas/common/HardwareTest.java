/*
 * Runs a real GAS-OS against a socat pseudo-terminal pair: GadgetOS.config points at one end, and
 * the test reads and writes raw bytes on the other. Bytes written to the wire must reach the
 * StateVarManager as sensor changes, seen through a listener that records each change as text.
 * Setting an actuator must put a byte on the wire. NoPortTest also uses folder, handing it a port
 * path that does not exist.
 */
package gr.norrinex.gas.common;

import static org.junit.Assert.*;

import gr.norrinex.gas.gasos.GASOS;
import gr.norrinex.gas.gasos.TestPeer;
import gr.norrinex.gas.gasos.stateVarManager.StateVarChangedEvent;
import gr.norrinex.gas.gasos.stateVarManager.StateVarChangedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/** Job 10: DGadgetOS on one end of a socat pty pair, the test on the other end (the wire). */
public class HardwareTest
{
	/** A peer folder whose GadgetOS.config names port as its COMM_CONFIG port. */
	static File folder(String name, String port) throws Exception
	{
		File dir = TestPeer.folder(name, 6500);
		File config = new File(dir, "config/GadgetOS.config");
		// Replaces the port path of the copied config with the one given; user.dir is then set so
		// the GASOS built next reads this folder.
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath())).replace("/nonexistent/ttyGadget", port).getBytes());
		System.setProperty("user.dir", dir.getPath());
		return dir;
	}

	@Test
	public void bytesOnTheWireChangeSensorsAndActuatorsWriteBits() throws Exception
	{
		File dir = folder("hardware", new File(System.getProperty("basedir"), "target/hardware/gadget").getPath());
		// GASOS opens the gadget end; the test writes to and reads from the wire end.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/gadget", "pty,raw,echo=0,link=" + dir + "/wire").start();
		try
		{
			// Up to 5 s for socat to create the links before GASOS tries to open its port.
			for (int i = 0; i < 100 && !new File(dir, "wire").exists(); i++)
				Thread.sleep(50);
			GASOS gasos = new GASOS();
			// the port runs at the BAUD_RATE of COMM_CONFIG
			Process stty = new ProcessBuilder("stty", "-F", dir + "/gadget", "speed").start();
			// stty reads the speed of the gadget end, which GASOS set when it opened the port.
			assertEquals("19200", new String(stty.getInputStream().readAllBytes()).trim());
			// Each entry reads "name previous->new"; the waits below poll it for up to 5 s for the
			// expected count.
			final ArrayList events = new ArrayList();
			gasos.getStateVarManager().addStateVarChangedListener(new StateVarChangedListener() {
				public void stateVarChanged(StateVarChangedEvent e)
				{
					events.add(e.getStateVariableName() + " " + e.getPreviousValue() + "->" + e.getValue());
				}
			});
			FileOutputStream wireOut = new FileOutputStream(new File(dir, "wire"));
			// 0xA1 is 1010 0001: the high four bits 1010 give 10, and the lowest bit 1 gives true.
			wireOut.write(0xA1); // Light (bits 7-4) = 10, Switch (bit 0) = true
			wireOut.flush();
			for (int i = 0; i < 100 && events.size() < 2; i++)
				Thread.sleep(50);
			assertTrue(events.contains("Light 0->10"));
			assertTrue(events.contains("Switch false->true"));
			assertEquals(Boolean.TRUE, gasos.getStateVarManager().getStateVarValue("Switch"));
			// 0x20 is 0010 0000: the high nibble gives 2 and bit 0 is clear, bringing the count to
			// four changes.
			wireOut.write(0x20); // Light = 2, Switch = false
			wireOut.flush();
			for (int i = 0; i < 100 && events.size() < 4; i++)
				Thread.sleep(50);
			assertTrue(events.contains("Light 10->2"));
			assertTrue(events.contains("Switch true->false"));

			gasos.getStateVarManager().setStateVarValue("Lamp", Boolean.TRUE);
			// The read blocks until the actuator writes its byte, which is 1 for Lamp set to true.
			assertEquals(1, new FileInputStream(new File(dir, "wire")).read());
			assertTrue(events.contains("Lamp false->true"));
			// GASOS is closed before socat is destroyed, so its port closes while the link still
			// exists.
			gasos.finalizeGASOS();
		}
		finally
		{
			socat.destroy();
		}
	}
}
