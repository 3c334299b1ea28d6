package gr.norrinex.gas.gasos;

import static org.junit.Assert.*;

import gr.norrinex.gas.agent.Agent;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.comm.MessageFactory;
import gr.norrinex.gas.gasos.comm.PeerEvent;
import gr.norrinex.gas.gasos.processManager.ProcessManager;
import gr.norrinex.gas.gasos.stateVarManager.StateVarManager;

import java.awt.CheckboxMenuItem;
import java.awt.Label;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** Job 12: Agent > Activate Agent on peer A (this JVM); peer B (a TestPeer JVM) sends synapse data. */
public class AgentTest
{
	static boolean await(Object expected, HashMap map, String key) throws Exception
	{
		// Polls up to 200 × 50 ms = 10 s and returns whether the value matched in the end.
		// expected must not be null.
		for (int i = 0; i < 200 && !expected.equals(map.get(key)); i++)
			Thread.sleep(50);
		return expected.equals(map.get(key));
	}

	@Test
	public void agentKeepsTheStateVariablesAndAnswersRequests() throws Exception
	{
		System.setProperty("user.dir", TestPeer.folder("agentA", 6500).getPath());
		GASOS gasos = new GASOS();
		gasos.initializeGASOSgui();
		EGadgetHandle a = GuiDriver.createExample(gasos.getGUI());
		CheckboxMenuItem activate = (CheckboxMenuItem) GuiDriver.menu(gasos.getGUI(), "Agent").getItem(0);
		// setState alone fires no ItemEvent, so the event is dispatched by hand to reach the
		// menu's listener.
		activate.setState(true);
		activate.dispatchEvent(new ItemEvent(activate, ItemEvent.ITEM_STATE_CHANGED, activate, ItemEvent.SELECTED));
		ProcessManager pm = gasos.getProcessManager();
		StateVarManager svm = gasos.getStateVarManager();
		// Reflection hands back the agent's own map, so later changes show up without fetching it
		// again.
		HashMap known = (HashMap) GuiDriver.field(GuiDriver.field(pm, "agent"), "values");
		// ACKNOWLEDGE of its PUBLISH: the state variables
		assertEquals("false", known.get("Lamp"));
		assertEquals("0", known.get("Light"));
		// a state-variable change reaches it
		svm.setStateVarValue("Lamp", Boolean.TRUE);
		assertEquals("true", known.get("Lamp"));
		// told by another gadget, then asked: the REPLY sets the state variable
		Message changed = MessageFactory.createAgentInformationMessage("Remote@1", "Lamp", Boolean.FALSE);
		gasos.getCommManager().firePeerEvent(PeerEvent.MESSAGE, "Remote@1", "B", a.getEGadgetID(), changed);
		assertEquals("false", known.get("Lamp"));
		// The REPLY comes back asynchronously, so the check below polls for up to 10 s.
		pm.requestDataFromAgent(a.getEGadgetID(), new String[] {"Lamp"}, null);
		for (int i = 0; i < 200 && !Boolean.FALSE.equals(svm.getStateVarValue("Lamp")); i++)
			Thread.sleep(50);
		assertEquals(Boolean.FALSE, svm.getStateVarValue("Lamp"));
		// an empty value keeps the values after it with their names
		((Agent) GuiDriver.field(pm, "agent")).receive("<STATEVARCHANGED><GADGET_ID>Remote@1</GADGET_ID>"
			+ "<RESOURCE_ID>Note;Light</RESOURCE_ID><VALUES>;7</VALUES></STATEVARCHANGED>");
		// ";7" keeps its empty first item, so 7 pairs with Light rather than Note.
		assertEquals("7", known.get("Light"));

		// synapse data the agent has no values for: the default action hands them to the plug
		ArrayList lines = new ArrayList();
		Process peerB = TestPeer.start("B", 6510, lines);
		try
		{
			assertTrue(TestPeer.await(lines, "TESTPEER READY"));
			PopupMenu plugs = (PopupMenu) GuiDriver.field(a.getEGadgetMenu(), "popup");
			GuiDriver.answer("Plug Manager", null, new String[] {"B", "Out"}, "Ok");
			GuiDriver.click(plugs.getItem(1), "In");
			// Waits for the synapse to exist before B sends, otherwise the value would have no
			// plug to reach.
			for (int i = 0; i < 200 && a.getPlug("In").getProviderPlugs().isEmpty(); i++)
				Thread.sleep(50);
			TestPeer.tell(peerB, "set 5");
			Label received = (Label) GuiDriver.field(a.getEGadget(), "received");
			for (int i = 0; i < 200 && !received.getText().equals("In: 5"); i++)
				Thread.sleep(50);
			assertEquals("In: 5", received.getText());
		}
		finally
		{
			// Kills peer B even when an assertion fails.
			peerB.destroy();
		}
	}
}
