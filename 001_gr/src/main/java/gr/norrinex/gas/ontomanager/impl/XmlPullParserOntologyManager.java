/*
 * Loads two ontology documents, a static one and a volatile one, from the paths given by
 * OntoManagerConfiguration, parsing each into an HORepresentation when the manager is built.
 * Queries about plugs, services and the local entity then read those in-memory models:
 * entity-level queries use the static model, "remote" queries use the volatile model, and the
 * per-plug property getters try static first and then volatile. setRemotePlugOntology is the only
 * method that changes a model: it merges a received plug and its services into the volatile model,
 * rewrites the volatile file (keeping a .bak copy), then re-parses that file into hoVolatile.
 */
package gr.norrinex.gas.ontomanager.impl;

import gr.norrinex.gas.ontomanager.IOntoManager;
import gr.norrinex.gas.ontomanager.OntoManagerConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class  XmlPullParserOntologyManager implements IOntoManager { 

	/**
	 * Gates only echo output; error messages go to standard error whatever this is set to.
	 */
	private boolean DEBUG = false;
	/**
	 * Assigned once in the constructor and never replaced; every entity-level query reads it.
	 */
	private HORepresentation hoStatic = null;
	/**
	 * Replaced by a freshly parsed model after each successful rewrite in setRemotePlugOntology,
	 * so callers must not keep references to its old lists.
	 */
	private HORepresentation hoVolatile = null;

	/**
	 * The static ontology loads first, so if it fails the volatile file is never read; any read or
	 * parse failure propagates and no manager is created.
	 */
	public XmlPullParserOntologyManager () throws IOException, OntologyParseException {
		hoStatic = loadStaticOntology();
		hoVolatile = loadVolatileOntology();
		
	}
	
	/**
	 * Reads the whole file as text and parses it; a parser exception is rethrown as
	 * OntologyParseException carrying only the parser exception's text.
	 */
	private HORepresentation loadStaticOntology () throws IOException, OntologyParseException {		
		String highOnto_s = loadFile(OntoManagerConfiguration.getHighOntology_static());
		try {
			return new HORepresentation(highOnto_s);
		}
		catch (XmlPullParserException xppe) {
			throw new OntologyParseException(xppe.toString());
		}
	}
	
	/**
	 * Also used by setRemotePlugOntology to reload the file after it has been rewritten.
	 */
	private HORepresentation loadVolatileOntology () throws IOException, OntologyParseException {
		String highOnto_v = loadFile(OntoManagerConfiguration.getHighOntology_volatile());		
		try {
			return new HORepresentation(highOnto_v);
		}
		catch (XmlPullParserException xppe) {
			throw new OntologyParseException(xppe.toString());
		}				
	}
	
	
	/**
	 * Shared by getPlugService and getRemotePlugService. Returns null when the plug is unknown,
	 * lists no service references, or none of its references resolve; unresolved references are
	 * logged and skipped. Example: references [A, B] where B is missing gives A's single
	 * description, not a list.
	 */
	private String getPlugService (String plugName, HORepresentation ho) {
		// get the respective SPlugElement
		SPlugElement splug = ho.getSPlugByName(plugName);
		if (splug == null) {
			return null;
		}
		
		// get the services' references
		int servicesCount = splug.servicesRefs.size();
		// An empty reference list is reported as an error, while an unknown plug returns null
		// silently.
		if (servicesCount == 0) {
			error("SPlug " + plugName + " appears to offer no services.");
			return null;
		}
		Iterator serviceRefsIter = splug.servicesRefs.iterator();
		
		// get the services' descriptions
		List serviceDescriptions = new ArrayList();
		while (serviceRefsIter.hasNext()) {
			String serviceRef = (String)serviceRefsIter.next();
			ServiceElement se = ho.getServiceByRDFID(serviceRef);
			if (se == null) {
				error("Service " + serviceRef + " data not found.");
				continue;
			}
			serviceDescriptions.add(MessageFactory.getServiceDescription(se));
		}
		
		// Reached when every reference failed to resolve.
		if (serviceDescriptions.isEmpty()) {
			return null;
		}
		
		// check if more that one services are offered
		if (serviceDescriptions.size() > 1) {
			// Two or more descriptions are wrapped into one list fragment, while exactly one is
			// returned bare, so callers must handle both shapes.
			return MessageFactory.getServiceDescriptionsList(serviceDescriptions);
		}
		else {
			return (String)serviceDescriptions.get(0);
		}
	}
	
	
	/** 
	 * Returns a String containing an XML fragment with a service description, following the example below:<br/>
	 * <pre>
	 * &nbsp;&nbsp;&lt;service&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;SNAME&gt;Optic&lt;/SNAME&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;STYPE&gt;NETCONNECTION&lt;/STYPE&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;IP&gt;203.0.113.10&lt;/IP&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;PORT&gt;1234&lt;/PORT&gt;
	 * &nbsp;&nbsp;&lt;/service&gt;</pre>
	 * If the SPlug offers more that one services, the services element is a services list (instead of a single service):<br/>
	 * <pre>
	 * &nbsp;&nbsp;&lt;services&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;service&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;SNAME&gt;...&lt;/SNAME&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;STYPE&gt;...&lt;/STYPE&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;SDESCRIPTOR&gt;...&lt;/SDESCRIPTOR&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/service&gt;
	 * <br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;...<br/>
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;service&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;SNAME&gt;...&lt;/SNAME&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;STYPE&gt;...&lt;/STYPE&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;SDESCRIPTOR&gt;...&lt;/SDESCRIPTOR&gt;
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/service&gt;
	 * &nbsp;&nbsp;&lt;/services&gt;</pre>
	 */
	public String getPlugService (String plugName) {
		// Looks only in the static ontology; plugs added through setRemotePlugOntology are not
		// found here.
		return getPlugService (plugName, hoStatic);		
	}
	
	
	/**
	 * Same lookup against the volatile ontology, which holds plugs registered through
	 * setRemotePlugOntology.
	 */
	public String getRemotePlugService (String remotePlugName) {
		return getPlugService (remotePlugName, hoVolatile);
	}	
	
	
	/**
	 * Extracts the SNAME value from the description, then scans the plugs in list order and
	 * returns the first whose service references contain that name. A match therefore needs the
	 * SNAME text to equal a reference entry exactly; a later plug offering the same service is
	 * never returned.
	 */
	private String getPlugNameOffersService (String serviceDescription, HORepresentation ho) {
		// get the respective service name
		gr.norrinex.gas.gasos.comm.MessageFactory gasMF = MessageFactory.gasMF;
		String serviceName = MessageFactory.extractFromSericeDescription(serviceDescription, "SNAME");
		if (serviceName == null) {
			error("Could not extract service name from service description:\n" + serviceDescription);
			return null;
		}
		
		// find SPlug offering the service
		Iterator splugsIterator = ho.sPlugElementsList.iterator();
		SPlugElement splugElement = null;
		while (splugsIterator.hasNext()) {
			SPlugElement tmpSPlug = (SPlugElement) splugsIterator.next();
			if (tmpSPlug.servicesRefs.contains( serviceName)) {
				splugElement = tmpSPlug;
				break;
			}
		}
		
		if (splugElement == null) {
			error("No SPlug found offering service "+serviceName);
			return null;
		} else {
			// Joins owner entity ID and plug rdf:ID with a dot, e.g. owner "E1" and plug "Lamp"
			// give "E1.Lamp".
			return splugElement.plugOwnerEntityID + "." + splugElement.rdfID;
		}
	}	
	
	
	public String getPlugNameOffersService (String serviceDescription) {
		return getPlugNameOffersService (serviceDescription, hoStatic);
	}
	
	
	public String getRemotePlugNameOffersService (String serviceDescription) {
		return getPlugNameOffersService(serviceDescription, hoVolatile);
	}	
		

	/**
	 * Checks static first, then volatile. A known plug with no documentation yields "", an unknown
	 * plug yields null, so callers can tell the two cases apart.
	 */
	public String getPlugDocumentation (String plugName) {
		SPlugElement splug = null;
		splug = hoStatic.getSPlugByName(plugName);
		if (splug != null) {
			return (splug.documentation == null)? "" : splug.documentation;
		}
		splug = hoVolatile.getSPlugByName(plugName);
		if (splug != null) {
			return (splug.documentation == null)? "" : splug.documentation;
		}		
		return null;
	}
	
	
	/**
	 * Builds the plug's reconstructed ontology, then appends each resolvable service's ontology,
	 * each piece followed by a blank line; unresolved service references are logged and left out.
	 * Returns null for an unknown plug.
	 */
	private String getPlugOntology(String plugName, HORepresentation ho) {
		SPlugElement splug = ho.getSPlugByName(plugName);
		if (splug == null) return null;
		StringBuffer sb = new StringBuffer(MessageFactory.reconstructSPlugOntology(splug));
		sb.append("\n\n");

		Iterator srvIter = splug.servicesRefs.iterator();
		while (srvIter.hasNext()) {
			String srvID = (String)srvIter.next();
			ServiceElement se = ho.getServiceByRDFID(srvID);
			if (se == null) {
				error("Data for service " + srvID + " not found.");
				continue;
			}
			sb.append(MessageFactory.reconstructServiceOntology(se)).append("\n\n");
		}
		return sb.toString();		
	}
	
	
	/**
	 * Only the static ontology is exposed through this public method.
	 */
	public String getPlugOntology (String plugName) {
		return getPlugOntology (plugName, hoStatic);
	}
	
	
	/**
	 * A fixed list of fifteen names, returned as a new array on each call and independent of
	 * either loaded ontology.
	 */
	public String[] getServices () {
		return new String[] {"On_Off", "Tuner", "Location", "Thermic", "Gravity", "WeightS", "Optic", "Light", "Image", "Kinetic", "FrequencyS", "Sonic", "Music", "Electromagnetic", "Electric"};
	}

	
	/**
	 * Merges a received plug description into the volatile model, writes the whole model back to
	 * the volatile file and reloads it. Deserialization failure returns before any state changes.
	 */
	public void setRemotePlugOntology (String plugOntology) {
		// first interpret the message to extract the plug & services
		SPlugElement newSPlugElem = null;
		List newServiceElements = null;
		try {
			// Both the plug and its services are read from the same text; any exception from
			// either call aborts the whole update.
			newSPlugElem = MessageFactory.deserializeSPlugElement(plugOntology);
			newServiceElements = MessageFactory.deserializeServiceElements(plugOntology);
		}
		catch (Exception e) {
			error("Cannot interprete Remote Plug's ontology." + plugOntology);
			return;
		}
		// remove any previous data for the same plug (based on rdf:ID)
		SPlugElement legacySPlugElem = hoVolatile.getSPlugByName(newSPlugElem.rdfID);
		if (legacySPlugElem != null) hoVolatile.sPlugElementsList.remove(legacySPlugElem);
		
		// load the new data at the volatile ontology		
		hoVolatile.sPlugElementsList.add(newSPlugElem);
		Iterator iter = newServiceElements.iterator();
		while (iter.hasNext()) {
			ServiceElement newServiceElem = (ServiceElement) iter.next();
			// Each incoming service replaces any existing one with the same rdf:ID.
			ServiceElement legacyServiceElem = hoVolatile.getServiceByRDFID(newServiceElem.rdfID);
			if (legacyServiceElem != null) hoVolatile.serviceElementsList.remove(legacyServiceElem);
			hoVolatile.serviceElementsList.add(newServiceElem);
		}
		
		// now rewrite the HO Volatile file with the new data
		try {
			// rename file's existing file as a back up
			File hovFile = new File(OntoManagerConfiguration.getHighOntology_volatile());
			// Backup order: delete any old .bak, rename the current file to .bak, then create a
			// fresh file. For a path "ho.rdf" the backup is "ho.rdf.bak". Each failed step throws
			// and is caught below.
			File hovFileBak = new File(OntoManagerConfiguration.getHighOntology_volatile() + ".bak");
			if (hovFileBak.exists() && !hovFileBak.delete()) throw new IOException("Cannot delete old High Ontology volatile back up file.");
			if (hovFile.exists() && !hovFile.renameTo(hovFileBak)) throw new IOException("Cannot create High Ontology volatile backup file.");			
						
			// create a new empty file and open it for writting 
			if (!hovFile.createNewFile()) {
				hovFileBak.renameTo(hovFile); // undo renaming the existing before throwing the exception
				throw new IOException("Cannot create new High Ontology volatile file.");
			}
			// The serializer writes through a PrintWriter on the new file; everything below must
			// stay readable by HORepresentation, since the file is re-parsed at the end.
			XmlSerializer serializer = new KXmlSerializer();			
			PrintWriter hovWriter = new PrintWriter(new FileWriter(hovFile));
			serializer.setOutput(hovWriter);
			
	      Iterator attrIter = null;
	      Iterator elemIter = null;
	      // Root element carrying the stored root attributes; each attribute name is prefixed with
	      // a newline and tab so every attribute lands on its own line in the output.
	      serializer.startTag(null, "rdf:RDF");
	      attrIter = hoVolatile.rdfElement.attributes.keySet().iterator();
	      while (attrIter.hasNext()) {
	         String attrKey = (String)attrIter.next();
	         String attrVal = (String)hoVolatile.rdfElement.attributes.get(attrKey);
	         serializer.attribute(null, "\n\t" + attrKey, attrVal);
	      }
	      attrIter = null;
	      serializer.text("\n\n");
	      // Ontology header with its rdf:ID; a null versionInfo or comment is written as an empty
	      // element.
	      serializer.startTag(null, "daml_oil:Ontology");
	      serializer.attribute(null, "rdf:ID", hoVolatile.ontologyElement.rdfID);
	      serializer.text("\n\t");
	      serializer.startTag(null, "daml_oil:versionInfo");
	      serializer.text((hoVolatile.ontologyElement.versionInfo == null)?"":hoVolatile.ontologyElement.versionInfo);
	      serializer.endTag(null, "daml_oil:versionInfo");
	      serializer.text("\n\t");
	      serializer.startTag(null, "rdfs:comment");
	      serializer.text((hoVolatile.ontologyElement.comment == null)?"":hoVolatile.ontologyElement.comment);
	      serializer.endTag(null, "rdfs:comment");
	      serializer.text("\n");
	      serializer.endTag(null, "daml_oil:Ontology");
	      serializer.text("\n\n");
	      // These comments mark the sections; synapses, plugs and services all go inside the
	      // "Synapses data" block, followed by the "GadgetWorlds data" block.
	      serializer.comment(" # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # "); serializer.text("\n");
	      serializer.comment(" Synapses data "); serializer.text("\n\n");
						
			// Each Synapse gets its rdf:ID, its SynapseID wrapped as XMLSchema:integer/rdf:value,
			// and one SynapsePlugs resource per plug reference, prefixed with "#" to form a local
			// reference.
			elemIter = hoVolatile.synapseElementsList.iterator();
	      while (elemIter.hasNext()) {
	         SynapseElement se = (SynapseElement)elemIter.next();
	         serializer.startTag(null, "Synapse").attribute(null, "rdf:ID", se.rdfID);
	         serializer.text("\n\t");
	         serializer.startTag(null, "SynapseID"); serializer.text("\n\t\t");
	         serializer.startTag(null, "XMLSchema:integer").startTag(null, "rdf:value");
	         serializer.text(se.synapseID);
	         serializer.endTag(null, "rdf:value").endTag(null, "XMLSchema:integer");
	         serializer.text("\n\t");
	         serializer.endTag(null, "SynapseID");
	         Iterator splugsIter = se.synapsePlugRefs.iterator();
	         while (splugsIter.hasNext()) {
	            String splugRef = (String)splugsIter.next();
		         serializer.text("\n\t");
	            serializer.startTag(null, "SynapsePlugs").attribute(null, "rdf:resource", "#" + splugRef).endTag(null, "SynapsePlugs");
	         }
	         serializer.text("\n");
	         serializer.endTag(null, "Synapse");
	         serializer.text("\n\n");
	      }
	                  	   		   
			// Each SPlug is written with its plugID, owner resource, owner entity ID,
			// documentation and one Services resource per service reference, in that order.
			elemIter = hoVolatile.sPlugElementsList.iterator();
	      while (elemIter.hasNext()) {
	         SPlugElement se = (SPlugElement)elemIter.next();
	         serializer.startTag(null, "SPlug").attribute(null, "rdf:ID", se.rdfID);
	         serializer.text("\n\t");
	         serializer.startTag(null, "PlugID"); serializer.text("\n\t\t");
	         serializer.startTag(null, "XMLSchema:integer").startTag(null, "rdf:value");
	         serializer.text(se.plugID);
	         serializer.endTag(null, "rdf:value").endTag(null, "XMLSchema:integer");
	         serializer.text("\n\t");
	         serializer.endTag(null, "PlugID");
	         serializer.text("\n\t");
	         serializer.startTag(null, "PlugOwner").attribute(null, "rdf:resource", "#" + se.plugOwner).endTag(null, "PlugOwner");
	         serializer.text("\n\t");
	         serializer.startTag(null, "eEntityID"); serializer.text("\n\t\t");
	         serializer.startTag(null, "XMLSchema:string").startTag(null, "rdf:value");
	         serializer.text(se.plugOwnerEntityID);
	         serializer.endTag(null, "rdf:value").endTag(null, "XMLSchema:string");
	         serializer.text("\n\t");
	         serializer.endTag(null, "eEntityID");
				serializer.text("\n\t");
				serializer.startTag(null, "Documentation"); serializer.text("\n\t\t");
				serializer.startTag(null, "XMLSchema:string").startTag(null, "rdf:value");
				// Null documentation is written as an empty value, matching how
				// getPlugDocumentation reports it.
				serializer.text((se.documentation == null)?"":se.documentation);
				serializer.endTag(null, "rdf:value").endTag(null, "XMLSchema:string");
				serializer.text("\n\t");
				serializer.endTag(null, "Documentation");				         	         
	         Iterator srvRefsIter = se.servicesRefs.iterator();
	         while (srvRefsIter.hasNext()) {
	            String srvRef = (String)srvRefsIter.next();
		         serializer.text("\n\t");
	            serializer.startTag(null, "Services").attribute(null, "rdf:resource", "#" + srvRef).endTag(null, "Services");
	         }
	         serializer.text("\n");
	         serializer.endTag(null, "SPlug");
	         serializer.text("\n\n");
	      }				
      
			// A service's element name is its serviceType; each entry of its attribute map becomes
			// a child element named by the key, with the value as XMLSchema:string, in the map's
			// key iteration order.
			elemIter = hoVolatile.serviceElementsList.iterator();
	      while (elemIter.hasNext()) {
	         ServiceElement se = (ServiceElement)elemIter.next();
	         serializer.startTag(null, se.serviceType).attribute(null, "rdf:ID", se.rdfID);
	         Iterator srvAttrsIter = se.attributes.keySet().iterator();
	         while (srvAttrsIter.hasNext()) {
	            String attrKey = (String)srvAttrsIter.next();
	            String attrVal = (String)se.attributes.get(attrKey);
		         serializer.text("\n\t");
	            serializer.startTag(null, attrKey); serializer.text("\n\t\t");
	            serializer.startTag(null, "XMLSchema:string").startTag(null, "rdf:value");
	            serializer.text(attrVal);
	            serializer.endTag(null, "rdf:value").endTag(null, "XMLSchema:string");
	            serializer.text("\n\t");
	            serializer.endTag(null, attrKey);
	         }
	         serializer.text("\n");
	         serializer.endTag(null, se.serviceType);
	         serializer.text("\n\n");
	      }
	   	      
	      serializer.comment(" /Synapses data "); serializer.text("\n");
	      serializer.comment(" # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # ");
	      serializer.text("\n\n");
			
	      serializer.comment(" # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # "); serializer.text("\n");
	      serializer.comment(" GadgetWorlds data "); serializer.text("\n\n");
							        
			// Each GadgetWorld gets its GWID, then eGadgets references, then Synapses references,
			// all "#"-prefixed.
			elemIter = hoVolatile.gadgetworldElementsList.iterator();
	      while (elemIter.hasNext()) {
	         GadgetWorldElement gwe = (GadgetWorldElement)elemIter.next();
	         serializer.startTag(null, "GadgetWorld").attribute(null, "rdf:ID", gwe.rdfID);
	         serializer.text("\n\t");
	         serializer.startTag(null, "GWID"); serializer.text("\n\t\t");
	         serializer.startTag(null, "XMLSchema:integer").startTag(null, "rdf:value");
	         serializer.text(gwe.GWID);
	         serializer.endTag(null, "rdf:value").endTag(null, "XMLSchema:integer");
	         serializer.text("\n\t");
	         serializer.endTag(null, "GWID");
	         Iterator egtRefsIter = gwe.eEntitiesRefs.iterator();
	         while (egtRefsIter.hasNext()) {
	            String srvRef = (String)egtRefsIter.next();
		         serializer.text("\n\t");
	            serializer.startTag(null, "eGadgets").attribute(null, "rdf:resource", "#" + srvRef).endTag(null, "eGadgets");
	         }
	         egtRefsIter = null;
	         Iterator synapseRefsIter = gwe.synapseRefs.iterator();
	         while (synapseRefsIter.hasNext()) {
	            String synapseRef = (String)synapseRefsIter.next();
		         serializer.text("\n\t");
	            serializer.startTag(null, "Synapses").attribute(null, "rdf:resource", "#" + synapseRef).endTag(null, "Synapses");
	         }
	         serializer.text("\n");
	         serializer.endTag(null, "GadgetWorld");
	         serializer.text("\n\n");
	      }
	
	      serializer.comment(" /GadgetWorlds data "); serializer.text("\n");
	      serializer.comment(" # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # # ");
	      serializer.text("\n\n");
	
	      // Closing the root, ending the document and closing the writer flushes the output; the
	      // new file is complete only after these three steps.
	      serializer.endTag(null, "rdf:RDF");
	 		serializer.endDocument();
	 		hovWriter.close();
		}
		catch (IOException ioe) {
			error("Cannot update High Ontology volatile file.");
			return;
		}
		
		// do a reload to avoid inconsistencies in in-memory data with the updated file
	   try {
	   	echo("Reloading updated HO Volatile @ " + new Date());
			hoVolatile = loadVolatileOntology();
		}
		catch (IOException ioe) {
			error("Cannot read updated High Ontology volatile file.");
		}
		catch (OntologyParseException ope) {
			error("Cannot parse updated High Ontology volatile file.");
		}
	}

	
	/**
	 * Same static-then-volatile lookup as getPlugDocumentation: "" for a missing type, null for an
	 * unknown plug.
	 */
	public String getPlugType (String plugName) {
		SPlugElement splug = null;
		splug = hoStatic.getSPlugByName(plugName);
		if (splug != null) {
			return (splug.plugType == null)? "" : splug.plugType;
		}
		splug = hoVolatile.getSPlugByName(plugName);
		if (splug != null) {
			return (splug.plugType == null)? "" : splug.plugType;
		}		
		return null;
	}
	
	
	public String getPlugDataType (String plugName) {
		SPlugElement splug = null;
		splug = hoStatic.getSPlugByName(plugName);
		if (splug != null) {
			return (splug.plugDataType == null)? "" : splug.plugDataType;
		}
		splug = hoVolatile.getSPlugByName(plugName);
		if (splug != null) {
			return (splug.plugDataType == null)? "" : splug.plugDataType;
		}		
		return null;
	}
	
	
	public String getPlugInitialValue (String plugName) {
		SPlugElement splug = null;
		splug = hoStatic.getSPlugByName(plugName);
		if (splug != null) {
			return (splug.plugInitialValue == null)? "" : splug.plugInitialValue;
		}
		splug = hoVolatile.getSPlugByName(plugName);
		if (splug != null) {
			return (splug.plugInitialValue == null)? "" : splug.plugInitialValue;
		}		
		return null;
	}
	
	/**
	 * One row per static actuator: type, rdf:ID, value type, and value upper-cased. A value of
	 * "true" becomes "TRUE". Each actuator's value must be non-null, since toUpperCase is called
	 * on it.
	 */
	public String[][] getActutators() {
		int length = hoStatic.ePlantActuatorList.size();
		String [][] paramsArray = new String [length][4];
		Iterator iterator = hoStatic.ePlantActuatorList.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			ParameterElement pe = (ParameterElement)iterator.next();
				paramsArray[i][0] = pe.type;
				paramsArray[i][1] = pe.rdfID;
				paramsArray[i][2] = pe.valueType;
				System.out.println("--->"+paramsArray[i][0]+" "+paramsArray[i][1]+" "+paramsArray[i][2]);
				paramsArray[i][3] = pe.value.toUpperCase();
				echo(paramsArray[i][0]+" "+paramsArray[i][1]+" "+paramsArray[i][2]+" "+paramsArray[i][3]);
				i++;
		}
		return paramsArray;
	}
	
	/**
	 * Rows for the static parameters come first, then one row per INPUT plug with type
	 * "InputPlug", the plug name, column 2 left null, and value "FALSE". Example: 3 parameters and
	 * 2 input plugs give 5 rows, with plug rows at indexes 3 and 4.
	 */
	public String[][] getEEntityParameters() {
		int length = hoStatic.ePlantParamsList.size();
		String[] plugStateVars = getEEntitySPlugsStateVars();
		String [][] paramsArray = new String [length+plugStateVars.length][4];
		Iterator iterator = hoStatic.ePlantParamsList.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			ParameterElement pe = (ParameterElement)iterator.next();
				paramsArray[i][0] = pe.type;
				paramsArray[i][1] = pe.rdfID;
				paramsArray[i][2] = pe.valueType;
				paramsArray[i][3] = pe.value.toUpperCase();
				echo(paramsArray[i][0]+" "+paramsArray[i][1]+" "+paramsArray[i][2]+" "+paramsArray[i][3]);
				i++;
		}
		// i continues from the parameter loop, so plug rows follow the parameters directly.
		for (int j = 0; j < plugStateVars.length; j++) {
			paramsArray[i][0] = "InputPlug";
			paramsArray[i][1] = plugStateVars[j];
			paramsArray[i][3] = "FALSE";
			i++;
		}
		return paramsArray;
	}

	/**
	 * Three columns per static state: type, rdf:ID, and the activated flag as "TRUE" or "FALSE".
	 */
	public String[][] getEEntityStates() {
		int length = hoStatic.ePlantStatesList.size();
		String [][] statesArray = new String [length][3];
		Iterator iterator = hoStatic.ePlantStatesList.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			PlantStateElement se = (PlantStateElement)iterator.next();
			statesArray[i][0] = se.type;
			statesArray[i][1] = se.rdfID;
			statesArray[i][2] = new Boolean(se.activated).toString().toUpperCase();
			echo(statesArray[i][0]+" "+statesArray[i][1]+" "+statesArray[i][2]);
			i++;
		}
		return statesArray;
	}
	
	/**
	 * With no argument, the names returned are those of OUTPUT plugs.
	 */
	public String[] getEEntitySPlugsNames() {
		return getEEntitySPlugsNames("OUTPUT");
	}
	
	/**
	 * Output plugs come first as SPLUG rows typed Boolean with value "FALSE", then actuator rows
	 * copying rdf:ID, value type and value from getActutators. Example: 2 output plugs and 1
	 * actuator give rows 0–1 as SPLUG and row 2 as ACTUATOR.
	 */
	public String[][] getEEntityActions()
	{
		System.out.println("******************************");
		String[] outputPlugs = getEEntitySPlugsNames("OUTPUT");
		String[][] actuators = getActutators();
		String[][] entityActions = new String[outputPlugs.length+actuators.length][4];
		System.out.println("mege8os= "+(outputPlugs.length+actuators.length));
		int i;
		for (i = 0; i < outputPlugs.length; i++) {
			entityActions[i][0] = "SPLUG";
			entityActions[i][1] = outputPlugs[i];
			System.out.println("outputPlugs= "+outputPlugs[i]);
			entityActions[i][2] = "Boolean";
			entityActions[i][3] = "FALSE";
		}
		// i keeps its value from the previous loop, so actuator rows start right after the last
		// SPLUG row.
		for (int j = 0; j < actuators.length; j++) {
			entityActions[i][0] = "ACTUATOR";
			entityActions[i][1] = actuators[j][1];
			System.out.println("ACTUATOR= "+actuators[j][1]);
			entityActions[i][2] = actuators[j][2];
			entityActions[i][3] = actuators[j][3];
			i++;
		}
		return entityActions;
	}
	
	/**
	 * State variables are the INPUT plugs, in static list order.
	 */
	public String[] getEEntitySPlugsStateVars() {
		return getEEntitySPlugsNames("INPUT");
	}
	
	public String[] getEEntityAllSPlugsNames() {
		return getEEntitySPlugsNames("ALL");
	}
	
	
	/**
	 * One data type per static plug in list order, looked up by the plug's rdf:ID; a missing type
	 * gives "". The returned array is index-aligned with getEEntityAllSPlugsNames.
	 */
	public String[] getEEntitySPlugsDataTypes() {
		ArrayList sPlugsArray = new ArrayList();
		Iterator iterator = hoStatic.sPlugElementsList.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			SPlugElement spe = (SPlugElement)iterator.next();	
			sPlugsArray.add(getPlugDataType(spe.rdfID));
			echo(sPlugsArray.get(i));
			i++;
		}
		String[] sPlugsArr = new String[sPlugsArray.size()];
		for (i = 0; i < sPlugsArray.size(); i++) {
			sPlugsArr[i] = (String)sPlugsArray.get(i);
		}
		return sPlugsArr;
	}
	
	
	/**
	 * Builds the same per-plug data-type array as getEEntitySPlugsDataTypes; it reads the plug
	 * list, not the actuator list.
	 */
	public String[] getEEntityActuatorParameters() {
		ArrayList sPlugsArray = new ArrayList();
		Iterator iterator = hoStatic.sPlugElementsList.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				SPlugElement spe = (SPlugElement)iterator.next();	
				sPlugsArray.add(getPlugDataType(spe.rdfID));
				echo(sPlugsArray.get(i));
				i++;
			}
			String[] sPlugsArr = new String[sPlugsArray.size()];
			for (i = 0; i < sPlugsArray.size(); i++) {
				sPlugsArr[i] = (String)sPlugsArray.get(i);
			}
			return sPlugsArr;
		}
	
		
	/**
	 * One initial value per static plug, in list order, with a missing value reported as "".
	 */
	public String[] getEEntitySPlugsInitialValue() {
		ArrayList sPlugsArray = new ArrayList();
		Iterator iterator = hoStatic.sPlugElementsList.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			SPlugElement spe = (SPlugElement)iterator.next();	
			sPlugsArray.add(getPlugInitialValue(spe.rdfID));
			echo(sPlugsArray.get(i));
			i++;
		}
		String[] sPlugsArr = new String[sPlugsArray.size()];
		for (i = 0; i < sPlugsArray.size(); i++) {
			sPlugsArr[i] = (String)sPlugsArray.get(i);
			System.out.println("DataIV: "+i+" "+sPlugsArr[i]);
		}
		return sPlugsArr;
	}
	
	
	/**
	 * "ALL" keeps every static plug; any other argument is compared case-sensitively with each
	 * plug's type from getPlugType. i counts only the plugs added, so the echo prints the entry
	 * just added.
	 */
	public String[] getEEntitySPlugsNames(String plugType) {
		ArrayList sPlugsArray = new ArrayList();
		Iterator iterator = hoStatic.sPlugElementsList.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			SPlugElement spe = (SPlugElement)iterator.next();	
			if (plugType.equals("ALL") || getPlugType(spe.rdfID).equals(plugType)) {
				sPlugsArray.add(spe.rdfID);
				echo(sPlugsArray.get(i));
				i++;
			}
		}
		String[] sPlugsArr = new String[sPlugsArray.size()];
		for (i = 0; i < sPlugsArray.size(); i++) {
			sPlugsArr[i] = (String)sPlugsArray.get(i);
		}
		return sPlugsArr;
	}
	
	
	/**
	 * The entity name is the rdf:ID of the entity element in the static ontology.
	 */
	public String getEEntityName() {
		return hoStatic.eEntityElement.rdfID;
	}
	

	public String[] getPlugSynapsesNames (String PlugName) {
		return null;
	}
	
	
	public String[] geteGadgetPlugsNames (String eGadgetName) {
		return null;
	}
	
	
	public String[] geteGadgetRemotePlugsNames (String eGadgetName) {
		return null;
	}
	
	
	public void setStaticInstance (Map instanceMap) {
	}
	
	
	public void setVolatileInstance (Map instanceMap) {
	}
	
	
	public Map getInstance (String instanceName) {
		return null;
	}
	
	
	public String[] getClassInstances (String className) {
		return null;
	}
	
	
	public String getClassStructure (String className) {
		return null;
	}
	
	
	public String[] getClassProperties (String className) {
		return null;
	}
	
	
	public String getClassTaxonomy (String className) {
		return null;
	}
	
	
	public String[] getClassSubclasses (String className) {
		return null;
	}
	
	
	public String[] getPrimitiveClassesOfCore () {
		return null;
	}


	public String getCoreOntologyVersion () {
		return null;
	}
	
	
	/**
	 * Reads the file line by line and appends "\n" after each line, so line endings become "\n"
	 * and a non-empty file always ends with one. A missing file fails in the FileReader
	 * constructor; a read failure is rethrown with the path in its message.
	 */
	private String loadFile (String filePath) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(filePath));
		String line = null;
		StringBuffer sb = new StringBuffer();
		do {
			try {
				line = br.readLine();
			}
			catch (IOException ioe) {
				throw new IOException("CP1: File "+filePath+" cannot be read. ");
			}
			if (line != null) {
				sb.append(line + "\n");
			}
		} while (line != null);
		br.close();
		return sb.toString();
	}
	
	
	/**
	 * Prints only when DEBUG is set.
	 */
	private void echo (Object o) {
		if (DEBUG) System.out.println("[XPPOntoMan] " + o);
	}

	
	/**
	 * Always prints to standard error, prefixed like echo output.
	 */
	private void error (Object o) {
		System.err.println("[XPPOntoMan] " + o);		
	}
	
	
	/**
	 * Builds a manager, which reads both configured files, and prints the static entity states
	 * using Arrays.deepToString.
	 */
	public static void main (String[] args) throws Exception {
		XmlPullParserOntologyManager xppOntoMan = new XmlPullParserOntologyManager();
		xppOntoMan.echo("\n\n");
		System.out.println(java.util.Arrays.deepToString(xppOntoMan.getEEntityStates()));
	}	
}
