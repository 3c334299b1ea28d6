/*
 * Runs two GAS-OS peers, one in this JVM and one in a separate JVM started by TestPeer, and checks
 * that monitoring the remote eGadget mirrors its state variables until monitoring is stopped. The
 * local ProcessManager asks to monitor B. The test then polls the MPlug's monitored-gadgets map
 * for the RemoteMonitorGadget that appears. It drives B through its standard input and watches the
 * mirrored map change.
 */
package gr.norrinex.gas.gasos;

import static org.junit.Assert.*;

import gr.norrinex.gas.example.ExampleEGadget;
import gr.norrinex.gas.gasos.processManager.MPlug;
import gr.norrinex.gas.gasos.processManager.ProcessManager;
import gr.norrinex.gas.gasos.processManager.RemoteMonitorGadget;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** Job 9: peer A (this JVM) monitors the eGadget of peer B (a TestPeer JVM). */
public class MonitorTest
{
	/**
	 * Polls every 50 ms, at most 200 times (about 10 s), until the map holds value under key. It
	 * returns whatever is there at the end, so a failing assertEquals shows the last value seen.
	 */
	static Object await(HashMap map, Object key, Object value) throws Exception
	{
		for (int i = 0; i < 200 && !value.equals(map.get(key)); i++)
			Thread.sleep(50);
		return map.get(key);
	}

	@Test
	public void remoteStateVariablesArriveUntilMonitoringEnds() throws Exception
	{
		System.setProperty("user.dir", TestPeer.folder("monitorA", 6500).getPath());
		GASOS gasos = new GASOS();
		gasos.registerEGadgetToGASOS(new ExampleEGadget()).setEGadgetName("A");
		ArrayList lines = new ArrayList();
		Process peerB = TestPeer.start("B", 6510, lines);
		try
		{
			assertTrue(TestPeer.await(lines, "TESTPEER READY"));
			ProcessManager pm = gasos.getProcessManager();
			MPlug mPlug = pm.getMPlug();
			pm.monitorConnectionRequest("B");
			RemoteMonitorGadget b = null;
			for (int i = 0; i < 200 && b == null; i++, Thread.sleep(50))
				if (mPlug.getMonitoredGadgets().size() == 1)
					b = (RemoteMonitorGadget) mPlug.getMonitoredGadgets().values().iterator().next();
			assertEquals("B", b.getGadgetName());
			HashMap stateVars = b.getStateVarsInstance();
			assertEquals(Boolean.FALSE, stateVars.get("Lamp"));
			assertEquals(Boolean.FALSE, stateVars.get("Switch"));
			assertEquals(Integer.valueOf(0), stateVars.get("Light"));

			TestPeer.tell(peerB, "lamp true");
			assertEquals(Boolean.TRUE, await(stateVars, "Lamp", Boolean.TRUE));

			pm.monitorDisconnectionRequest("B");
			for (int i = 0; i < 200 && !mPlug.getMonitoredGadgets().isEmpty(); i++)
				Thread.sleep(50);
			assertTrue(mPlug.getMonitoredGadgets().isEmpty());
			TestPeer.tell(peerB, "lamp false");
			// The 1.5 s pause gives a late update time to arrive, and Lamp must still read true
			// afterwards.
			Thread.sleep(1500);
			assertEquals(Boolean.TRUE, stateVars.get("Lamp"));
		}
		finally
		{
			peerB.destroy();
		}
	}
}
