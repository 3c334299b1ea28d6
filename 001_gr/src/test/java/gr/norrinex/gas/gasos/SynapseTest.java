/*
 * Exercises synapses and message handling with peer A in this JVM, showing its window, and peer B
 * in a TestPeer JVM, both started once for the whole class. The Out plug of a freshly created
 * example eGadget is connected to B's In through the Plug Manager dialog. Values typed into the
 * eGadget are then looked for in B's printed lines, and disconnection is checked on both sides.
 * Other tests cover SPlug disconnection listeners without any network, message parsing and a split
 * read on port 6500, and synapse mappings kept in the eGadget's config file. Tests run in name
 * order and share gasos, peerB and lines.
 */
package gr.norrinex.gas.gasos;

import static org.junit.Assert.*;

import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.comm.PeerEvent;
import gr.norrinex.gas.gasos.memoryManager.CacheRecord;
import gr.norrinex.gas.gasos.processManager.DisconnectionEvent;
import gr.norrinex.gas.gasos.processManager.DisconnectionListener;
import gr.norrinex.gas.gasos.processManager.SPlug;
import gr.norrinex.gas.gasos.processManager.SharedObject;
import gr.norrinex.gas.gasos.processManager.SharedObjectEvent;
import gr.norrinex.gas.gasos.processManager.SharedObjectListener;
import gr.norrinex.gas.gasos.stateVarManager.Mapping;
import gr.norrinex.gas.gasos.stateVarManager.Mappings;

import java.awt.Button;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 7 and 13: peer A in this JVM (with its window), peer B a TestPeer JVM. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SynapseTest
{
	static GASOS gasos;
	static Process peerB;
	static ArrayList lines = new ArrayList();

	@BeforeClass
	public static void start() throws Exception
	{
		System.setProperty("user.dir", TestPeer.folder("peerA", 6500).getPath());
		gasos = new GASOS();
		gasos.initializeGASOSgui();
		peerB = TestPeer.start("B", 6510, lines);
		assertTrue(TestPeer.await(lines, "TESTPEER READY"));
	}

	@AfterClass
	public static void stop()
	{
		peerB.destroy();
	}

	/**
	 * Starts a helper that waits for the Plug Manager dialog. The helper presses view first when
	 * it is given, types texts in order into the dialog's text fields and presses Ok. The first
	 * popup item is clicked only after that, to open the dialog. Callers pass B's eGadget name and
	 * a plug name.
	 */
	static void plugDialog(EGadgetHandle handle, String view, String[] texts) throws Exception
	{
		PopupMenu plugs = (PopupMenu) GuiDriver.field(handle.getEGadgetMenu(), "popup");
		GuiDriver.answer("Plug Manager", view, texts, "Ok");
		GuiDriver.click(plugs.getItem(0), "Out");
	}

	static void set(EGadgetHandle handle, String value)
	{
		((TextField) GuiDriver.find((java.awt.Container) handle.getEGadget(), TextField.class).get(0)).setText(value);
		GuiDriver.press((java.awt.Container) handle.getEGadget(), "Set");
	}

	/**
	 * Polls for up to about 10 s until the plug has exactly count receptor plugs, and reports
	 * whether it got there.
	 */
	static boolean awaitReceptors(SPlug plug, int count) throws Exception
	{
		for (int i = 0; i < 200 && plug.getReceptorPlugs().size() != count; i++)
			Thread.sleep(50);
		return plug.getReceptorPlugs().size() == count;
	}

	@Test
	public void job07aUnknownPlugIsRefusedOnBothSides() throws Exception
	{
		EGadgetHandle a = GuiDriver.createExample(gasos.getGUI());
		a.setEGadgetName("A1");
		plugDialog(a, null, new String[] {"B", "Nope"});
		// Nope is not a plug of B, so B prints that it cannot find it. The pause that follows
		// gives any late connection time to show before Out's receptors are counted.
		assertTrue(TestPeer.await(lines, "Could not find local plug: Nope"));
		// the request queued under B's name is not kept once it is sent
		assertTrue(((HashMap) GuiDriver.field(gasos.getCommManager(), "mesgtoSend")).isEmpty());
		Thread.sleep(1000);
		assertEquals(0, a.getPlug("Out").getReceptorPlugs().size());
		// Ok in the disconnect view with nothing to pick disconnects nothing
		plugDialog(a, "D", new String[0]);
		a.dispose();
	}

	@Test
	public void job07bValuesFlowOverTheSynapseUntilItIsBroken() throws Exception
	{
		EGadgetHandle a = GuiDriver.createExample(gasos.getGUI());
		a.setEGadgetName("A");
		plugDialog(a, null, new String[] {"B", "In"});
		assertTrue(awaitReceptors(a.getPlug("Out"), 1));
		set(a, "42");
		assertTrue(TestPeer.await(lines, "In = 42"));
		plugDialog(a, "D", new String[0]);
		assertTrue(TestPeer.await(lines, "In disconnected"));
		assertEquals(0, a.getPlug("Out").getReceptorPlugs().size());
		set(a, "43");
		// Waits 1.5 s for a value that must not arrive. The lines list is read under its own lock
		// because TestPeer's reader thread keeps adding to it.
		Thread.sleep(1500);
		synchronized (lines)
		{
			assertFalse(lines.toString().contains("In = 43"));
		}
		a.dispose();
	}

	@Test
	public void job07cDisconnectionTellsTheRolesAndLetsGoOfBothSides() throws Exception
	{
		final ArrayList heard = new ArrayList();
		SPlug out = new SPlug("G1", "Out", 1, String.class, new SharedObject(new EGadgetHandle("G1"), "0"));
		SPlug in = new SPlug("G2", "In", 0, String.class, new SharedObjectListener() {
			public void handleSharedObjectEvent(SharedObjectEvent e)
			{
				heard.add("value " + e.getSharedObject());
			}
		});
		in.addDisconnectionListener(new DisconnectionListener() {
			public void handleDisconnectionEvent(DisconnectionEvent e)
			{
				heard.add("In " + e.getType());
			}
		});
		in.connectPlug(out, false);
		out.disconnectPlug(in);
		assertEquals("[In 0]", heard.toString());
		in.connectPlug(out, false);
		// Disconnecting from Out's side told In's listener once, with type 0. Disconnecting from
		// In's side must drop In from Out's receptors, so neither the new value nor a second
		// disconnection event reaches heard.
		in.disconnect();
		out.getSharedObject().setSharedObjectValue("1");
		assertEquals("[In 0]", heard.toString());
		assertEquals(0, out.getReceptorPlugs().size());
	}

	@Test(timeout = 20000)
	public void job07dMessagesAreParsedCopiedAndReadWhole() throws Exception
	{
		Message m = new Message("");
		m.parseXMLDoc("<M x=1><A>/* note */<B>1</B>text</A></M>");
		assertTrue(m.getElement(0).isCommented());
		assertEquals(1, m.getElement(0).getAttributes().length);
		assertEquals(m.toXML(), new Message(m).toXML());
		assertEquals(0, new Message(new Message("T")).getElementCount());
		assertTrue(new Message("T").parseTagData().isEmpty());
		Element leaf = new Element("A", "1");
		assertTrue(leaf.parseTagData().isEmpty());
		assertNull(leaf.getAttribute(0));
		assertNull(leaf.getAttributeByName("B"));

		// a message that arrives in two pieces is read whole
		Socket s = new Socket("127.0.0.1", 6500);
		s.getOutputStream().write("<ADVERTISEMENT><SOURCE>Split@1</SOURCE>".getBytes());
		s.getOutputStream().flush();
		Thread.sleep(300);
		s.getOutputStream().write("<GADGET_NAME>S</GADGET_NAME><PORT>6599</PORT></ADVERTISEMENT>".getBytes());
		s.close();
		for (int i = 0; i < 100 && gasos.getMemoryManager().getCacheManager().getRecord("Split@1") == null; i++)
			Thread.sleep(50);
		assertNotNull(gasos.getMemoryManager().getCacheManager().getRecord("Split@1"));
	}

	@Test
	public void job13MappingsAreAnsweredStoredAndKeptInTheConfigFile() throws Exception
	{
		EGadgetHandle a = GuiDriver.createExample(gasos.getGUI());
		// The synapse name is the source gadget and plug, then #, then the receiving gadget and
		// plug; here Remote@1's Out feeds A's In. The MAPUPDATE stores on mapped to 1 and off
		// mapped to 0 for it.
		String synapse = "Remote@1_Out#" + a.getEGadgetID() + "_In";
		Message update = new Message("MAPUPDATE");
		update.appendElement(new Element("SYNAME", synapse));
		update.appendElement(new Element("RPLUGDTYPE", "java.lang.String"));
		update.appendElement(new Element("DTYPE", "java.lang.String"));
		update.appendElement(new Element("MAPPINGS", new Element[] {new Element("MAPPING", "on;1"), new Element("MAPPING", "off;0")}));
		gasos.getCommManager().firePeerEvent(PeerEvent.MESSAGE, "GWEditor", "GWEditor", a.getEGadgetID(), update);
		assertEquals("1", gasos.getStateVarManager().getSynapseMappings().getMapping(synapse).getValue("on"));

		ServerSocket editor = new ServerSocket(0);
		gasos.getMemoryManager().getCacheManager().addRecord(new CacheRecord("GWEditor", "127.0.0.1", editor.getLocalPort(), null));
		Message request = new Message("MAPREQ");
		request.appendElement(new Element("SYNAME", synapse));
		request.appendElement(new Element("RGDTID", a.getEGadgetID()));
		gasos.getCommManager().firePeerEvent(PeerEvent.MESSAGE, "GWEditor", "GWEditor", a.getEGadgetID(), request);
		editor.setSoTimeout(10000);
		Socket s = editor.accept();
		String answer = new String(s.getInputStream().readAllBytes());
		s.close();
		editor.close();
		assertTrue(answer.contains("<MAPRESP>"));
		assertTrue(answer.contains("on;1"));

		// After dispose, the config file must name the synapse. Once the in-memory mappings are
		// replaced by an empty Mappings, creating an example eGadget again must bring off mapped
		// to 0 back.
		a.dispose();
		String saved = new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "config/ExampleEGadget.config").toPath()));
		assertTrue(saved.contains(synapse));
		gasos.getStateVarManager().setSynapseMappings(new Mappings());
		a = GuiDriver.createExample(gasos.getGUI());
		Mapping m = gasos.getStateVarManager().getSynapseMappings().getMapping(synapse);
		assertEquals("0", m.getValue("off"));
		a.dispose();
	}
}
