package gr.norrinex.gas.ontomanager.impl;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Jobs 15 and 16 on the shipped high ontology (a copy of config/ in the working folder). */
public class OntologyTest
{
	@Test
	public void job15OntologyManagerAnswersFromTheShippedFiles() throws Exception
	{
		// Reads the ontology files from config/ in the working folder.
		XmlPullParserOntologyManager o = new XmlPullParserOntologyManager();
		assertEquals("[[UserCurrentState, Working, FALSE]]", Arrays.deepToString(o.getEEntityStates()));
		assertEquals("ExampleEGadget", o.getEEntityName());
		assertEquals("[In]", Arrays.toString(o.getEEntitySPlugsStateVars()));
		assertEquals("[[SPLUG, Out, Boolean, FALSE]]", Arrays.deepToString(o.getEEntityActions()));
		String service = o.getPlugService("Out");
		// The service description carries the service name under SNAME.
		assertEquals("Light", MessageFactory.extractFromSericeDescription(service, "SNAME"));
		assertEquals("ExampleEGadget.Out", o.getPlugNameOffersService(service));
		// No plug offers Tuner, so the answer is null, not an exception.
		assertNull(o.getPlugNameOffersService("<service><SNAME>Tuner</SNAME></service>"));

		String ontology = o.getPlugOntology("Out");
		SPlugElement plug = MessageFactory.deserializeSPlugElement(ontology);
		assertEquals("OUTPUT", plug.plugType);
		assertEquals("[Light]", plug.servicesRefs.toString());
		assertEquals("100", ((ServiceElement) MessageFactory.deserializeServiceElements(ontology).get(0)).attributes.get("LuminocityS"));

		// Renaming Out in the ontology text gives a remote plug with the same service under a new
		// name.
		o.setRemotePlugOntology(ontology.replace("\"Out\"", "\"RemoteOut\""));
		assertEquals("ExampleEGadget.RemoteOut", o.getRemotePlugNameOffersService(service));
		// the volatile file was rewritten: a new manager reads the remote plug back
		assertEquals(service, new XmlPullParserOntologyManager().getRemotePlugService("RemoteOut"));
		// and a remote plug with no documentation
		o.setRemotePlugOntology(ontology.replace("\"Out\"", "\"Bare\"").replaceAll("<Documentation>.*</Documentation>", ""));
		// A new manager reading the file proves the remote plug was written out, even without a
		// Documentation element.
		assertEquals(service, new XmlPullParserOntologyManager().getRemotePlugService("Bare"));
		// a generic sensor of a high ontology is kept among its parameters
		HORepresentation ho = new HORepresentation("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><GenericSensor rdf:ID=\"Probe\"/></rdf:RDF>");
		assertEquals("Probe", ((ParameterElement) ho.ePlantParamsList.get(0)).rdfID);
	}

	@Test
	public void job16RuleManagerWritesEntityClpAndKeepsTheRules() throws Exception
	{
		ImplRuleManager rules = new ImplRuleManager();
		String entity = new String(Files.readAllBytes(new File("config/inference/entity.clp").toPath()));
		// The file text is passed as the message so a failure shows what was written.
		assertTrue(entity, entity.startsWith("(deftemplate ePlant (slot name) (slot In) (slot Working) (slot Out)) "));
		assertTrue(entity, entity.contains("(deffacts currentPlant (idle) (ePlant (name ExampleEGadget) (In FALSE) (Working FALSE) (Out FALSE)))"));
		// several lines, a comment among them, are read back line by line
		String lines = ";; switched on\n(defrule on (ePlant (In TRUE)) => (assert (idle)))\n(defrule off (ePlant (In FALSE)) => (assert (idle)))\n";
		// A comment line and several rules must come back unchanged; setRules also leaves
		// rules.bak behind.
		rules.setRules(lines);
		assertEquals(lines, rules.getRules());
		assertTrue(new File("config/inference/rules.bak").exists());
	}
}
