/*
 * Feeds a RULES_UPDATE_MESSAGE to a local GASOS as if an editor had sent it. It checks that the
 * rule reached config/rules.config, config/inference/rules.clp and the ProcessManager's rules. It
 * then checks that sendRules delivers a RULES_MESSAGE to a monitor whose address was put into the
 * cache.
 */
package gr.norrinex.gas.gasos;

import static org.junit.Assert.*;

import gr.norrinex.gas.example.ExampleEGadget;
import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.comm.PeerEvent;
import gr.norrinex.gas.gasos.memoryManager.CacheRecord;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

/** Job 14: a RULES_UPDATE_MESSAGE updates rules.config and rules.clp; the rules are sent to a monitor. */
public class RulesTest
{
	@Test
	public void rulesUpdateIsStoredReturnedAndSent() throws Exception
	{
		GASOS gasos = new GASOS();
		EGadgetHandle handle = gasos.registerEGadgetToGASOS(new ExampleEGadget());
		// The rule travels with placeholder text in place of its comparison and arrow characters.
		// The assertions below expect the stored rule to equal original, with those characters
		// back.
		String rule = "(defrule bright (ePlant (Light ?l&:(_RIGHT_BRACKET_REPLACEMENT_ ?l 5))) =_RIGHT_BRACKET_REPLACEMENT_ (assert (idle)))";
		Element jess = new Element("JESS_RULES", new Element[] {new Element("JESS_RULE", rule)});
		Element rules = new Element("RULES", new Element[] {new Element("RULE", new Element[] {new Element("RULE_NAME", "bright"), jess})});
		gasos.getCommManager().firePeerEvent(PeerEvent.MESSAGE, "Editor@1", "GWEditor", handle.getEGadgetID(), new Message("RULES_UPDATE_MESSAGE", rules));

		String original = "(defrule bright (ePlant (Light ?l&:(> ?l 5))) => (assert (idle)))";
		assertTrue(new String(Files.readAllBytes(new File("config/rules.config").toPath())).contains("<RULE_NAME>bright</RULE_NAME>"));
		assertEquals(original, new String(Files.readAllBytes(new File("config/inference/rules.clp").toPath())).trim());
		assertEquals(original + "\n", gasos.getProcessManager().getRules());

		// Port 0 lets the system pick a free port. The cache record points Monitor@1 at it so
		// sendRules connects here, and the 10 s accept timeout keeps the test from hanging.
		ServerSocket monitor = new ServerSocket(0);
		gasos.getMemoryManager().getCacheManager().addRecord(new CacheRecord("Monitor@1", "127.0.0.1", monitor.getLocalPort(), null));
		gasos.getProcessManager().sendRules(handle.getMPlug(), "Monitor@1");
		monitor.setSoTimeout(10000);
		Socket s = monitor.accept();
		String sent = new String(s.getInputStream().readAllBytes());
		s.close();
		monitor.close();
		assertTrue(sent.contains("<RULES_MESSAGE>"));
		assertTrue(sent.contains("<RULE_NAME>bright</RULE_NAME>"));
	}
}
