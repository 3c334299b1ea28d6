/*
 * Builds XML text by string concatenation. It produces the service descriptions that tools read
 * tag by tag, and the RDF fragments of an SPlug and its services. Deserializing goes the other
 * way: a fragment is wrapped in an rdf:RDF root and handed to HORepresentation, whose parsed lists
 * supply the plug and its services. Values are inserted as given, in attribute insertion order.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The XML forms in which the ontology manager describes services and plugs:
 * service descriptions (see XmlPullParserOntologyManager.getPlugService) and the
 * high ontology fragments of a plug and its services, which HORepresentation reads back.
 */
public class MessageFactory {

	/**
	 * An instance of the GAS-OS factory, whose methods are all static.
	 */
	public static gr.norrinex.gas.gasos.comm.MessageFactory gasMF = new gr.norrinex.gas.gasos.comm.MessageFactory();

	public static String getServiceDescription(ServiceElement se) {
		StringBuffer sb = new StringBuffer("  <service>\n");
		sb.append("    <SNAME>").append(se.rdfID).append("</SNAME>\n");
		sb.append("    <STYPE>").append(se.serviceType).append("</STYPE>\n");
		Iterator it = se.attributes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			// Each attribute becomes a child tag named by its key, in insertion order, so Unit=C
			// gives <Unit>C</Unit>.
			sb.append("    <").append(e.getKey()).append(">").append(e.getValue()).append("</").append(e.getKey()).append(">\n");
		}
		return sb.append("  </service>").toString();
	}

	public static String getServiceDescriptionsList(List serviceDescriptions) {
		StringBuffer sb = new StringBuffer("  <services>\n");
		for (int i = 0; i < serviceDescriptions.size(); i++)
			sb.append(serviceDescriptions.get(i)).append("\n");
		return sb.append("  </services>").toString();
	}

	/** The text of the first tag element in the service description, or null. */
	public static String extractFromSericeDescription(String serviceDescription, String tag) {
		int start = serviceDescription.indexOf("<" + tag + ">");
		int end = serviceDescription.indexOf("</" + tag + ">");
		// Only the first occurrence is used. The result is null if the opening tag is missing or
		// the first closing tag comes before it.
		if (start == -1 || end < start)
			return null;
		// Adding tag.length() + 2 skips "<", the tag and ">": for SNAME that is 7 characters, and
		// the text is then trimmed.
		return serviceDescription.substring(start + tag.length() + 2, end).trim();
	}

	private static String value(String tag, String xsdType, String value) {
		// A null value drops the whole element rather than writing an empty one.
		if (value == null)
			return "";
		return "\t<" + tag + "><XMLSchema:" + xsdType + "><rdf:value>" + value + "</rdf:value></XMLSchema:" + xsdType + "></" + tag + ">\n";
	}

	public static String reconstructSPlugOntology(SPlugElement splug) {
		StringBuffer sb = new StringBuffer("<SPlug rdf:ID=\"" + splug.rdfID + "\">\n");
		sb.append(value("PlugID", "integer", splug.plugID));
		if (splug.plugOwner != null)
			sb.append("\t<PlugOwner rdf:resource=\"#" + splug.plugOwner + "\"/>\n");
		sb.append(value("eEntityID", "string", splug.plugOwnerEntityID));
		sb.append(value("PlugType", "string", splug.plugType));
		sb.append(value("PlugDataType", "string", splug.plugDataType));
		sb.append(value("PlugInitialValue", "string", splug.plugInitialValue));
		sb.append(value("Documentation", "string", splug.documentation));
		for (int i = 0; i < splug.servicesRefs.size(); i++)
			sb.append("\t<Services rdf:resource=\"#" + splug.servicesRefs.get(i) + "\"/>\n");
		return sb.append("</SPlug>").toString();
	}

	public static String reconstructServiceOntology(ServiceElement se) {
		StringBuffer sb = new StringBuffer("<" + se.serviceType + " rdf:ID=\"" + se.rdfID + "\">\n");
		Iterator it = se.attributes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(value((String) e.getKey(), "string", (String) e.getValue()));
		}
		return sb.append("</" + se.serviceType + ">").toString();
	}

	private static HORepresentation parse(String plugOntology) throws Exception {
		// The rdf:RDF wrapper gives HORepresentation the single root element it parses.
		return new HORepresentation("<rdf:RDF>\n" + plugOntology + "\n</rdf:RDF>");
	}

	/** The SPlug of a plug ontology (getPlugOntology's form). */
	public static SPlugElement deserializeSPlugElement(String plugOntology) throws Exception {
		// Only the first SPlug of the fragment is returned.
		return (SPlugElement) parse(plugOntology).sPlugElementsList.get(0);
	}

	/** The services of a plug ontology (getPlugOntology's form). */
	public static List deserializeServiceElements(String plugOntology) throws Exception {
		// Copied into a new ArrayList, so changes to the result do not touch the parsed lists.
		return new ArrayList(parse(plugOntology).serviceElementsList);
	}
}
