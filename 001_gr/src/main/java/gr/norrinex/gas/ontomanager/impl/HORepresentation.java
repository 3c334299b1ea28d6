/*
 * Builds in-memory element objects from an XML/RDF description string of an eGadget or ePlant, by
 * running a single pull-parser pass inside the constructor. Each start-tag, end-tag and text event
 * is dispatched on ce's element path, which the comparisons expect to be the open element names
 * joined by '>' from the root, for example "rdf:RDF>TPlug>Memory". parseElement reads attributes
 * at start tags, parseElementText reads trimmed text inside rdf:value leaves, and endOfElement
 * moves finished multi-part elements from the tmp holder fields into the result lists. The tmp
 * fields are state shared by these three handlers, so each holder must be created by its parent's
 * start tag before its children are read. The parsed results stay in protected fields and lists,
 * which getSPlugByName and getServiceByRDFID search by rdfID.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class for parsing the HO string into elements represented by objects
 *
 */

public class HORepresentation {
	
	/**
	 * Gates echo output; the constructor may replace this value from a system property before any
	 * parsing starts.
	 */
	private boolean DEBUG = false; // Set to true when debugging.
	
	// The following objects are common to ePlants and eGadgets
	private XmlPullParser xpp = null;
	/**
	 * Holds the path of currently open elements; every handler chooses its branch by comparing
	 * ce.getElementType() with a full path string, so a tag found at an unexpected depth matches
	 * no branch and is ignored.
	 */
	private CurrentElement ce = new CurrentElement();
	/**
	 * Receives every attribute of the root rdf:RDF element, keyed by its qualified name.
	 */
	protected RDFElement rdfElement = new RDFElement();
	protected OntologyElement ontologyElement = new OntologyElement();
	/**
	 * Stays null until an eGadget or ePlant start tag is seen; the _TPlug, _SPlug and eEntityID
	 * handlers dereference it, so those children must come after the entity element opens.
	 */
	protected EEntityElement eEntityElement = null;
	/**
	 * A single instance for the whole document: a second TPlug element writes into the same
	 * object, overwriting scalar fields and appending to sensorsRefs.
	 */
	protected TPlugElement tPlugElement = new TPlugElement();
	/**
	 * Raw lists hold Object, so callers and the lookup methods cast each entry back to its element
	 * type.
	 */
	protected List sPlugElementsList = new ArrayList(); // List of Splugs
	/**
	 * Lives from the SPlug start tag to its end tag; children of SPlug write into it, and
	 * endOfElement appends it to sPlugElementsList and clears it.
	 */
	private SPlugElement tmpSPlug = null; // Temporary holder for Splugs
	protected List serviceElementsList = new ArrayList(); // List of Services objects
	/**
	 * Used only by services with child elements (Thermic, Light, Music); services without children
	 * go straight into serviceElementsList at their start tag.
	 */
	private ServiceElement tmpService = null;
	protected List synapseElementsList = new ArrayList(); // List of Synapses
	private SynapseElement tmpSynapse = null;
	protected List gadgetworldElementsList = new ArrayList();
	private GadgetWorldElement tmpGW = null;

	
	// The data describing the plantstates of an ePlant
	protected List ePlantStatesList = new ArrayList(); // List of PlantState objects
	/**
	 * Filled by a plant-state start tag, completed by its Activated and Level text, and filed in
	 * ePlantStatesList at the matching end tag.
	 */
	private PlantStateElement tmpPlantState = null;
	protected List ePlantParamsList = new ArrayList(); // List of PlantParam objects
	/**
	 * Shared by plant parameters, environment sensors and the LightProvider actuator; the end tag
	 * decides whether it goes to ePlantParamsList or ePlantActuatorList.
	 */
	private ParameterElement tmpParam = null;
	/**
	 * Receives only LightProvider elements, each stored as an EnvironmentParamElement.
	 */
	protected List ePlantActuatorList = new ArrayList(); // List of actuators
	
	/**
	 * Parse the provided HO Representation as a string in xml format.
	 * @param HORepresentationString
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public HORepresentation(String HORepresentationString) throws XmlPullParserException, IOException {
		// Turn on debugging if suitable system property is set
		String DEBUGSysProp = System.getProperty("gr.norrinex.gas.ontomanager.impl.HORepresentation.DEBUG", null);
		// The property only overrides the field default when it is present; when absent, DEBUG
		// stays false.
		if (DEBUGSysProp != null) {
			try {
				System.out.println("[HORep] Attempt to set gr.norrinex.gas.ontomanager.impl.HORepresentation.DEBUG = "+DEBUGSysProp);
				// new Boolean(String) is true only for "true" in any letter case, so a value such
				// as "1" or "yes" switches debugging off.
				DEBUG = (new Boolean(DEBUGSysProp)).booleanValue();
				System.out.println("[HORep] Set gr.norrinex.gas.ontomanager.impl.HORepresentation.DEBUG = "+DEBUG);
			}
			catch (Exception ex) {}
		}
		
		
		
		// Initialize parser.
			Reader hoRepresentationStringReader = new StringReader(HORepresentationString);
			// Namespace processing is off by default for an XmlPullParser, so element and
			// attribute names keep their prefixes; that is why the paths contain "rdf:RDF" and
			// lookups use the literal name "rdf:ID".
			xpp = new KXmlParser();
			xpp.setInput(hoRepresentationStringReader);
		
		// Iterate through elements
		int eventType;
		// xpp.next() sits outside the try, so malformed XML stops the loop and the
		// XmlPullParserException or IOException propagates out of the constructor, leaving the
		// object unconstructed.
		while ((eventType = xpp.next()) != XmlPullParser.END_DOCUMENT) {
			// Any exception from a handler, such as an OntologyParseException or a
			// NullPointerException from a missing attribute, is printed and skipped, and parsing
			// continues with the next event, so the affected element keeps only the data read
			// before the failure.
			try {
				if(eventType == XmlPullParser.START_TAG) {
					// The tag is pushed before parseElement runs so that the path it tests already
					// ends with the new element's name.
					ce.startElement(xpp.getName());
					parseElement();
				}
				else if(eventType == XmlPullParser.END_TAG) {
					// endOfElement runs before the tag is popped because its branches test the
					// path of the element being closed; swapping the two calls would match the
					// closed element's parent instead and never file the tmp holders.
					endOfElement(); // Do something with previous element
					ce.endElement();
				}
				else if(eventType == XmlPullParser.TEXT) {
					// Text events include whitespace between tags; parseElementText only acts when
					// the path ends at a known rdf:value leaf, so such text matches nothing.
					parseElementText();
				}
			}
			catch (Exception ex) {ex.printStackTrace();} // Ignore
		}		
	}
	
	/**
	 * Handles one start tag: finds the first branch whose path equals the current path, copies the
	 * needed attributes into a result field or tmp holder, and returns. Tags matching no branch do
	 * nothing; their children can still match deeper paths.
	 */
	private void parseElement() throws OntologyParseException {
		// Only the root element's attributes are copied wholesale; every other branch reads the
		// specific attribute it needs by name.
		if (ce.getElementType().equals("rdf:RDF")) { // Attributes are in the RDF root element.
			// Iterate through attributes and store, assuming that namespaces do not matter
			int attrCount = xpp.getAttributeCount();
			for (int i=0; i<attrCount; i++) {
				// Names come from getAttributeName(i) with their prefix intact, so a key looks
				// like "xmlns:rdf" rather than a namespace URI.
				rdfElement.attributes.put(xpp.getAttributeName(i),xpp.getAttributeValue(i));
				echo("Root attr "+xpp.getAttributeName(i)+"="+rdfElement.attributes.get(xpp.getAttributeName(i)));
			}
			// Each branch returns so at most one branch handles a tag; the chain is checked in
			// order, so a path added later in the chain must not also match an earlier one.
			return;
		}
		
		if (ce.getElementType().equals("rdf:RDF>daml_oil:Ontology")) {
			// With no namespace processing, the null namespace plus the full "rdf:ID" name finds
			// the attribute; if the tag lacks it, getAttributeValue returns null and rdfID stays
			// null.
			ontologyElement.rdfID = xpp.getAttributeValue(null, "rdf:ID"); // null = no namespace
			echo("%%% Found:  daml_oil:Ontology.rdfID "+ontologyElement.rdfID);
			return;
		}
		
		// Depending on whether it is a gadget or a plant create corresponding object otherwise continue
		if (ce.getElementType().equals("rdf:RDF>eGadget")) {
			// A second eGadget or ePlant element replaces the earlier object, so only the last
			// entity in the document is kept.
			eEntityElement = new EGadgetElement();
			eEntityElement.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			echo("%%% Found: eGadget.rdfID "+eEntityElement.rdfID);
			return;
		}
				
		if (ce.getElementType().equals("rdf:RDF>ePlant")) {
			// Both entity kinds go through the same eEntityElement field, so later handlers work
			// for either subtype through the common fields.
			eEntityElement = new EPlantElement();
			eEntityElement.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			echo("%%% Found: ePlant.rdfID "+eEntityElement.rdfID);
			return;
		}
		
		// Parse element depending on its type
		if (ce.getElementType().equals("rdf:RDF>eGadget>_TPlug") || ce.getElementType().equals("rdf:RDF>ePlant>_TPlug")) {
			// The rdf:resource value is a reference such as "#TP1"; clearReferenceSymbol turns it
			// into "TP1" so it can be compared with an rdfID.
			eEntityElement.tPlugRef = clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource"));
			echo("%%% Found: eEntity._TPlug Ref "+eEntityElement.tPlugRef);
			return;
		}
		
		if (ce.getElementType().equals("rdf:RDF>eGadget>_SPlug") || ce.getElementType().equals("rdf:RDF>ePlant>_SPlug")) {
			// An entity may list several SPlugs, so each _SPlug tag appends one reference in
			// document order.
			eEntityElement.sPlugRefs.add(clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource")));
			echo("%%% Found: eEntity._SPlug Ref "+eEntityElement.sPlugRefs.get(eEntityElement.sPlugRefs.size()-1));
			return;
		}
		// Only the top-level TPlug element sets the ID; its child tags below fill the remaining
		// reference fields of the same object.
		if (ce.getElementType().equals("rdf:RDF>TPlug")) {
			tPlugElement.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			echo("%%% Found: TPlug.rdfID "+tPlugElement.rdfID);
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>TPlug>PlugOwner")) {
			// References are stored as plain IDs with the leading '#' removed, matching how rdfID
			// values are stored.
			tPlugElement.plugOwner = clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource"));
			echo("%%% Found: TPlug.PlugOwner Ref "+tPlugElement.plugOwner);
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>TPlug>_Sensor")) {
			// Each _Sensor tag adds one more reference, so repeated tags build the sensor list in
			// document order.
			tPlugElement.sensorsRefs.add(clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource")));
			echo("%%% Found: TPlug.Sensor Ref "+tPlugElement.sensorsRefs.get(tPlugElement.sensorsRefs.size()-1));
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>TPlug>Communication")) {
			// Communication, Memory and Processor each hold a single reference; a repeated tag
			// overwrites the earlier value.
			tPlugElement.communicationRef = clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource"));
			echo("%%% Found: TPlug.CommunicationRef "+tPlugElement.communicationRef);
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>TPlug>Memory")) {
			// Same single-reference rule as Communication: the last Memory tag read wins.
			tPlugElement.memoryRef = clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource"));
			echo("%%% Found: TPlug.MemoryRef "+tPlugElement.memoryRef);
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>TPlug>Processor")) {
			// Same single-reference rule: the last Processor tag read wins.
			tPlugElement.processorRef = clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource"));
			echo("%%% Found: TPlug.MemoryRef "+tPlugElement.processorRef);
			return;
		}
		

		
		
		if (ce.getElementType().equals("rdf:RDF>SPlug")) {
			// A new holder is made for each SPlug, so children of the previous one cannot leak
			// into it; the path "rdf:RDF>SPlug>..." used by the child branches guarantees this
			// branch has already run.
			tmpSPlug = new SPlugElement();
			tmpSPlug.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			echo("%%% Found: SPlug.rdfID "+tmpSPlug.rdfID);
			return;			
		}
		if (ce.getElementType().equals("rdf:RDF>SPlug>PlugOwner")) {
			// tmpSPlug is non-null here because the path can only be reached inside an open SPlug,
			// whose start tag created it.
			tmpSPlug.plugOwner = clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource"));
			echo("%%% Found: SPlug.plugOwner "+tmpSPlug.plugOwner);
			return;			
		}
		if (ce.getElementType().equals("rdf:RDF>SPlug>Services")) {
			// Each Services tag appends one service reference; these IDs can later be resolved
			// with getServiceByRDFID.
			tmpSPlug.servicesRefs.add(clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource")));
			echo("%%% Found: SPlug.servicesRefs "+tmpSPlug.servicesRefs.get(tmpSPlug.servicesRefs.size()-1));
			return;
		}
		
		// Services::
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Service")) {
			// Services without children are complete at their start tag, so they are added now
			// with serviceType set to the tag name.
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Service";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>On_Off")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="On_Off";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Tuner")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Tuner";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Location")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Location";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has elements, thus they are stored when closed.
		if (ce.getElementType().equals("rdf:RDF>Thermic")) {
			// Thermic has child elements, so it is kept in tmpService and only added to
			// serviceElementsList when its end tag arrives.
			tmpService = new ServiceElement();
			tmpService.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			tmpService.serviceType="Thermic";
			echo("%%% Found Service: "+tmpService.serviceType+" with rdfID "+tmpService.rdfID+". Attributes may follow.");
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Gravity")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Gravity";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>WeightS")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="WeightS";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Optic")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Optic";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has elements, thus they are stored when closed.
		if (ce.getElementType().equals("rdf:RDF>Light")) {
			// Light is held open like Thermic because its ColourS and LuminocityS children are
			// read as text later.
			tmpService = new ServiceElement();
			tmpService.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			tmpService.serviceType="Light";
			echo("%%% Found Service: "+tmpService.serviceType+" with rdfID "+tmpService.rdfID+". Attributes may follow.");
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Image")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Image";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Kinetic")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Kinetic";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>FrequencyS")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="FrequencyS";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Sonic")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Sonic";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has elements, thus they are stored when closed.
		if (ce.getElementType().equals("rdf:RDF>Music")) {
			// Music is held open for its GenreS child, which parseElementText stores in the
			// attributes map.
			tmpService = new ServiceElement();
			tmpService.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			tmpService.serviceType="Music";
			echo("%%% Found Service: "+tmpService.serviceType+" with rdfID "+tmpService.rdfID+". Attributes may follow.");
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Electromagnetic")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Electromagnetic";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		
		// Has no attributes, thus they are immediately stored in the list.
		if (ce.getElementType().equals("rdf:RDF>Electric")) {
			ServiceElement se = new ServiceElement();
			se.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			se.serviceType="Electric";
			serviceElementsList.add(se);
			echo("%%% Found Service: "+se.serviceType+" with rdfID "+se.rdfID);
			return;
		}
		// End services.
		
		// Synapses: Have elements, thus they are stored when closed.
		if (ce.getElementType().equals("rdf:RDF>Synapse")) {
			// Synapse is held in tmpSynapse so that its SynapsePlugs references and SynapseID text
			// can be added before endOfElement files it.
			tmpSynapse = new SynapseElement();
			tmpSynapse.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			echo("%%% Found Synapse with rdfID "+tmpSynapse.rdfID+". Info should follow.");
			return;
		}
		
		if (ce.getElementType().equals("rdf:RDF>Synapse>SynapsePlugs")) {
			// Each SynapsePlugs tag appends one plug reference; the order follows the document.
			tmpSynapse.synapsePlugRefs.add(clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource")));
			echo("%%% Found Synapse Plug "+tmpSynapse.synapsePlugRefs.get(tmpSynapse.synapsePlugRefs.size()-1));
			return;
		}	
		
		// bioGadgetWorlds: Have elements, thus they are stored when closed.
		if (ce.getElementType().equals("rdf:RDF>bioGadgetWorld")) {
			// bioGadgetWorld is held in tmpGW so its eEntities, Synapses and bioGWID children can
			// be collected before it is filed.
			tmpGW = new GadgetWorldElement();
			tmpGW.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			echo("%%% Found bioGadgetWorld with rdfID "+tmpGW.rdfID+". Info should follow.");
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>bioGadgetWorld>eEntities")) {
			// Each eEntities child adds one entity reference to the world being built.
			tmpGW.eEntitiesRefs.add(clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource")));
			echo("%%% Found bioGadgetWorld "+tmpGW.rdfID+" eEntity "+tmpGW.eEntitiesRefs.get(tmpGW.eEntitiesRefs.size()-1));
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>bioGadgetWorld>Synapses")) {
			// Each Synapses child adds one synapse reference, which can be matched against synapse
			// rdfIDs.
			tmpGW.synapseRefs.add(clearReferenceSymbol(xpp.getAttributeValue(null, "rdf:resource")));
			echo("%%% Found bioGadgetWorld "+tmpGW.rdfID+" Synapse "+tmpGW.synapseRefs.get(tmpGW.synapseRefs.size()-1));
			return;
		}	
		// End bioGadgetWorlds.
		
		// Has elements, thus they are stored when closed.
		if (ce.getElementType().equals("rdf:RDF>NitrogenDeficiency") ||
			ce.getElementType().equals("rdf:RDF>PhotoOxidativeStress") ||
			ce.getElementType().equals("rdf:RDF>WaterStress") ||
			ce.getElementType().equals("rdf:RDF>HeatStress") ||
			ce.getElementType().equals("rdf:RDF>DroughtStress") ||
			ce.getElementType().equals("rdf:RDF>PathogenPestAttack") ||
			ce.getElementType().equals("rdf:RDF>UserCurrentState")
		   ) {
			// All seven state tags share one PlantStateElement shape and differ only in type.
			tmpPlantState = new PlantStateElement();
			tmpPlantState.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			// The prefix "rdf:RDF>" is 8 characters, so substring(8) leaves the tag name:
			// "rdf:RDF>HeatStress" gives type "HeatStress". This only works because these elements
			// sit directly under the root.
			tmpPlantState.type=ce.getElementType().substring(8);
			echo("%%% Found PlantState with rdfID "+tmpPlantState.rdfID+" and type "+tmpPlantState.type+". Info should follow.");
			return;
		}
		
		// Has elements, thus they are stored when closed.
		if (ce.getElementType().equals("rdf:RDF>MethylSalicylate") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllContent") ||
			ce.getElementType().equals("rdf:RDF>Ethylene") ||
			ce.getElementType().equals("rdf:RDF>PlantTemperature") ||
			ce.getElementType().equals("rdf:RDF>MethylJasmonate") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllFluorescence") ||
			ce.getElementType().equals("rdf:RDF>NitricOxide")
		   ) {
			// Plant parameters are created as PlantParamElement but held through the
			// ParameterElement field, which the min, max, value and value_type text handlers fill.
			tmpParam = new PlantParamElement();
			tmpParam.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			tmpParam.type=ce.getElementType().substring(8);
			echo("%%% Found PlantParam with rdfID "+tmpParam.rdfID+" and type "+tmpParam.type+". Info should follow.");
			return;
		}
		
		// Has elements, thus they are stored when closed.
		if (ce.getElementType().equals("rdf:RDF>Humidity") ||
			ce.getElementType().equals("rdf:RDF>NitrateProbe") ||
			ce.getElementType().equals("rdf:RDF>SoilMoisture") ||
			ce.getElementType().equals("rdf:RDF>CO2") ||
			ce.getElementType().equals("rdf:RDF>AmbientTemperature") ||
			ce.getElementType().equals("rdf:RDF>GenericSensor")
		   ) {
			// Environment sensors use EnvironmentParamElement yet share tmpParam and, at their end
			// tag, the same ePlantParamsList as plant parameters.
			tmpParam = new EnvironmentParamElement();
			tmpParam.rdfID = xpp.getAttributeValue(null, "rdf:ID");
			tmpParam.type=ce.getElementType().substring(8);
			echo("%%% Found EnvironmentParam with rdfID "+tmpParam.rdfID+" and type "+tmpParam.type+". Info should follow.");
			return;
		}
		// Actuators: stored when closed.
		if (ce.getElementType().equals("rdf:RDF>LightProvider")) {
			 // The LightProvider actuator also uses EnvironmentParamElement; its message is
			 // printed with System.out directly, so it appears whether or not DEBUG is set.
			 tmpParam = new EnvironmentParamElement();
				tmpParam.rdfID = xpp.getAttributeValue(null, "rdf:ID");
				tmpParam.type=ce.getElementType().substring(8);
				System.out.println("%%% Found LightProvider with rdfID "+tmpParam.rdfID+" and type "+tmpParam.type+". Info should follow.");
				return;
			}
		
		
	// The listed parent tags are those with a MeasuredBySensor branch; GenericSensor and
	// LightProvider are not among them, so a MeasuredBySensor under either is ignored.
	if (ce.getElementType().equals("rdf:RDF>MethylSalicylate>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>ChlorophyllContent>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>Ethylene>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>PlantTemperature>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>MethylJasmonate>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>ChlorophyllFluorescence>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>NitricOxide>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>Humidity>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>NitrateProbe>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>SoilMoisture>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>CO2>MeasuredBySensor") ||
		ce.getElementType().equals("rdf:RDF>AmbientTemperature>MeasuredBySensor")	
		) {
			// The path already requires an open parameter element, so tmpParam has been set by
			// that element's start tag.
			if ((tmpParam == null)) throw new OntologyParseException("MeasuredBySensor element outside of Plant Param element");
			// substring(1) drops the first character without checking it: "#S1" becomes "S1". A
			// missing rdf:resource attribute yields null, and the call then throws.
			tmpParam.sensorRef = xpp.getAttributeValue(null, "rdf:resource").substring(1);
			echo("%%% Found Param with MeasuredBySensor "+tmpParam.sensorRef);
			return;
	}
	} // end parseElement()
	
	/**
	 * Handles one text event: when the path ends at a known value leaf, the trimmed text is stored
	 * in the matching field. Most leaves are typed wrappers such as XMLSchema:string>rdf:value, so
	 * the text sits three levels under its property element.
	 */
	private void parseElementText() throws OntologyParseException {
		
		// Extract metadata for the ontology
		if (ce.getElementType().equals("rdf:RDF>daml_oil:Ontology>daml_oil:versionInfo")) {
			// trim() removes the indentation and newlines around the text, so a value written on
			// its own line is stored without them.
			ontologyElement.versionInfo = xpp.getText().trim();
			echo("%%% Found:  daml_oil:Ontology>daml_oil:versionInfo "+ontologyElement.versionInfo);
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>daml_oil:Ontology>rdfs:comment")) {
			ontologyElement.comment = xpp.getText().trim();
			echo("%%% Found:  daml_oil:Ontology>rdfs:comment "+ontologyElement.comment);
			return;
		}

		// Parse element depending on its type
		// Extract common elements
			if (ce.getElementType().equals("rdf:RDF>eGadget>eEntityID>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ePlant>eEntityID>XMLSchema:string>rdf:value")) {
				// eEntityElement was created by the eGadget or ePlant start tag that opens this
				// path.
				eEntityElement.eEntityID = xpp.getText().trim();
				echo("%%% Found: eEntity.eEntityID "+eEntityElement.eEntityID);
				return;
			}
		
			if (ce.getElementType().equals("rdf:RDF>TPlug>PlugID>XMLSchema:integer>rdf:value")) {
				// Typed integer values are kept as trimmed strings; nothing here converts or
				// range-checks them.
				tPlugElement.plugID = xpp.getText().trim();
				echo("%%% Found: TPlug.PlugID "+tPlugElement.plugID);
				return;			
			}
			
			if (ce.getElementType().equals("rdf:RDF>TPlug>eEntityID>XMLSchema:string>rdf:value")) {
				tPlugElement.plugOwnerEntityID = xpp.getText().trim();
				echo("%%% Found: TPlug.eEntityID "+tPlugElement.plugOwnerEntityID);
				return;			
			}
		
			if (ce.getElementType().equals("rdf:RDF>TPlug>Width>XMLSchema:positiveInteger>rdf:value")) {
				// Width and Length are declared positiveInteger in the markup but stored as
				// unparsed strings.
				tPlugElement.width = xpp.getText().trim();
				echo("%%% Found: TPlug.Width "+tPlugElement.width);
				return;			
			}
		
			
			if (ce.getElementType().equals("rdf:RDF>TPlug>Length>XMLSchema:positiveInteger>rdf:value")) {
				tPlugElement.length = xpp.getText().trim();
				echo("%%% Found: TPlug.Length "+tPlugElement.length);
				return;			
			}
			
		if (ce.getElementType().equals("rdf:RDF>SPlug>PlugID>XMLSchema:integer>rdf:value")) {
			// The SPlug path guarantees tmpSPlug exists, since its start tag created the holder
			// before any child text.
			tmpSPlug.plugID = xpp.getText().trim();
			echo("%%% Found: tmpSPlug.plugID "+tmpSPlug.plugID);
			return;			
		}
		
		if (ce.getElementType().equals("rdf:RDF>SPlug>eEntityID>XMLSchema:string>rdf:value")) {
			tmpSPlug.plugOwnerEntityID = xpp.getText().trim();
			echo("%%% Found: tmpSPlug.plugOwnerEntityID "+tmpSPlug.plugOwnerEntityID);
			return;			
		}
		if (ce.getElementType().equals("rdf:RDF>SPlug>Documentation>XMLSchema:string>rdf:value")) {
			tmpSPlug.documentation = xpp.getText().trim();
			echo("%%% Found: tmpSPlug.documentation "+tmpSPlug.documentation);
			return;			
		}
		if (ce.getElementType().equals("rdf:RDF>SPlug>PlugType>XMLSchema:string>rdf:value")) {
			tmpSPlug.plugType = xpp.getText().trim();
			echo("%%% Found: tmpSPlug.plugType "+tmpSPlug.plugType);
			return;			
		}
		if (ce.getElementType().equals("rdf:RDF>SPlug>PlugInitialValue>XMLSchema:string>rdf:value")) {
			// The initial value is stored as text alongside plugDataType; any conversion to that
			// data type is left to the reader of the element.
			tmpSPlug.plugInitialValue = xpp.getText().trim();
			echo("%%% Found: tmpSPlug.plugInitialValue "+tmpSPlug.plugInitialValue);
			return;			
		}
		if (ce.getElementType().equals("rdf:RDF>SPlug>PlugDataType>XMLSchema:string>rdf:value")) {
			tmpSPlug.plugDataType = xpp.getText().trim();
			echo("%%% Found: tmpSPlug.plugDataType "+tmpSPlug.plugDataType);
			return;			
		}
				
		//
		// Services
		//
		if (ce.getElementType().equals("rdf:RDF>Thermic>TemperatureS>XMLSchema:string>rdf:value")) {
			// Line and column come from the parser's current position, so the message points at
			// the offending text.
			if (tmpService == null) throw new OntologyParseException("Temperature attribute outside of Thermic service element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			String attr = "TemperatureS";
			String val = xpp.getText().trim();
			// Service properties go into a map keyed by the property name, so a repeated
			// TemperatureS replaces the earlier value.
			tmpService.attributes.put(attr, val);
			echo("%%% Found Service "+tmpService.serviceType+" attr:  "+attr+"= "+val);
			return;			
		}
		
		if (ce.getElementType().equals("rdf:RDF>Light>ColourS>XMLSchema:string>rdf:value")) {
			if (tmpService == null) throw new OntologyParseException("ColourS attribute outside of Light service element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			String attr = "ColourS";
			String val = xpp.getText().trim();
			// ColourS and LuminocityS share the same attributes map under separate keys.
			tmpService.attributes.put(attr, val);
			echo("%%% Found Service "+tmpService.serviceType+" attr:  "+attr+"= "+val);
			return;			
		}
		if (ce.getElementType().equals("rdf:RDF>Light>LuminocityS>XMLSchema:string>rdf:value")) {
			if (tmpService == null) throw new OntologyParseException("LuminocityS attribute outside of Light service element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			String attr = "LuminocityS";
			String val = xpp.getText().trim();
			tmpService.attributes.put(attr, val);
			echo("%%% Found Service "+tmpService.serviceType+" attr:  "+attr+"= "+val);
			return;			
		}
		
		if (ce.getElementType().equals("rdf:RDF>Music>GenreS>XMLSchema:string>rdf:value")) {
			if (tmpService == null) throw new OntologyParseException("GenreS attribute outside of Music service element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			String attr = "GenreS";
			String val = xpp.getText().trim();
			// GenreS is the only property stored for Music.
			tmpService.attributes.put(attr, val);
			echo("%%% Found Service "+tmpService.serviceType+" attr:  "+attr+"= "+val);
			return;			
		}
		// End services
		
		//
		// Synapses
		//		
		if (ce.getElementType().equals("rdf:RDF>Synapse>SynapseID>XMLSchema:integer>rdf:value")) {
			if (tmpSynapse == null) throw new OntologyParseException("SynapseID attribute outside of Synapse element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// SynapseID is kept as text even though it is typed integer.
			tmpSynapse.synapseID = xpp.getText().trim();
			echo("%%% Found SynapseID "+tmpSynapse.synapseID);
			return;			
		}
		// End Synapses
		
		//
		// bioGadgetWorld
		//		
		if (ce.getElementType().equals("rdf:RDF>bioGadgetWorld>bioGWID>XMLSchema:integer>rdf:value")) {
			if (tmpGW == null) throw new OntologyParseException("bioGWID attribute outside of bioGadgetWorld element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// GWID is kept as text even though it is typed integer.
			tmpGW.GWID = xpp.getText().trim();
			echo("%%% Found bioGWID "+tmpGW.GWID);
			return;			
		}
		// End bioGadgetWorld
		
		//
		// Plant States
		//
		if (ce.getElementType().equals("rdf:RDF>NitrogenDeficiency>Activated>XMLSchema:boolean>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>PhotoOxidativeStress>Activated>XMLSchema:boolean>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>WaterStress>Activated>XMLSchema:boolean>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>HeatStress>Activated>XMLSchema:boolean>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>DroughtStress>Activated>XMLSchema:boolean>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>PathogenPestAttack>Activated>XMLSchema:boolean>rdf:value")
			) {
			// UserCurrentState is absent from this list, so no Activated value is read for it.
			if (tmpPlantState == null) throw new OntologyParseException("Activated element outside of PlantState element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// Boolean.valueOf is true only for "true" in any case; "1" or "yes" give false.
			tmpPlantState.activated = Boolean.valueOf(xpp.getText().trim());
			echo("%%% Found PlantState activated= "+tmpPlantState.activated);
			return;
		}

		if (ce.getElementType().equals("rdf:RDF>NitrogenDeficiency>Level>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>PhotoOxidativeStress>Level>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>WaterStress>Level>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>HeatStress>Level>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>DroughtStress>Level>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>PathogenPestAttack>Level>XMLSchema:string>rdf:value")
			) {
			if (tmpPlantState == null) throw new OntologyParseException("Level element outside of PlantState element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// The level is kept as free text, for example "high"; nothing checks it against a
			// fixed set.
			tmpPlantState.level = xpp.getText().trim();
			echo("%%% Found PlantState level = "+tmpPlantState.level);
			return;
		}
		
		//
		// Plant Params
		//		
		if (ce.getElementType().equals("rdf:RDF>MethylSalicylate>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllContent>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>Ethylene>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>PlantTemperature>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>MethylJasmonate>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllFluorescence>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>NitricOxide>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>Humidity>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>NitrateProbe>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>SoilMoisture>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>CO2>min_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>AmbientTemperature>min_value>XMLSchema:string>rdf:value")
			) {
			// The list covers plant parameters and the environment sensors except GenericSensor,
			// so min_value under GenericSensor is never read.
			if (tmpParam == null) throw new OntologyParseException("min_value element outside of PlantParam element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			tmpParam.minValue = xpp.getText().trim();
			echo("%%% Found PlantParam min value = "+tmpParam.minValue);
			return;
		}

		// Actuators
		if (ce.getElementType().equals("rdf:RDF>LightProvider>min_value>XMLSchema:string>rdf:value") 
			) {
			// LightProvider values go into the shared tmpParam, which its start tag set to a new
			// EnvironmentParamElement.
			if (tmpParam == null) throw new OntologyParseException("min_value element outside of PlantParam element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			tmpParam.minValue = xpp.getText().trim();
			echo("%%% Found LightProvider min value = "+tmpParam.minValue);
			// This print is unconditional, so every LightProvider value appears on standard output
			// in addition to the DEBUG-gated echo.
			System.out.println("%%% Found !!!!!!!!!!!!LightProvider min value = "+tmpParam.minValue);	
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>LightProvider>max_value>XMLSchema:string>rdf:value") 
			) {
			if (tmpParam == null) throw new OntologyParseException("max_value element outside of PlantParam element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// Filled only for LightProvider; the parameter max_value paths are handled further
			// down.
			tmpParam.maxValue = xpp.getText().trim();
			echo("%%% Found LightProvider max_value = "+tmpParam.maxValue);
			System.out.println("%%% Found !!!!!!!!!!!!LightProvider max_value = "+tmpParam.maxValue);	
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>LightProvider>value>XMLSchema:string>rdf:value") 
			) {
			if (tmpParam == null) throw new OntologyParseException("value element outside of PlantParam element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// The current value of the actuator, stored as text.
			tmpParam.value = xpp.getText().trim();
			echo("%%% Found LightProvider value = "+tmpParam.value);	
			System.out.println("%%% Found !!!!!!!!!!!!LightProvider value = "+tmpParam.value);
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>LightProvider>value_type>XMLSchema:string>rdf:value") 
			) {
			if (tmpParam == null) throw new OntologyParseException("value_type element outside of PlantParam element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// value_type describes how value is meant to be read; it is stored as given.
			tmpParam.valueType = xpp.getText().trim();
			echo("%%% Found LightProvider value_type = "+tmpParam.valueType);	
			System.out.println("%%% Found !!!!!!!!!!!!LightProvider value_type = "+tmpParam.valueType);
			return;
		}
		
		
		if (ce.getElementType().equals("rdf:RDF>MethylSalicylate>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllContent>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>Ethylene>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>PlantTemperature>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>MethylJasmonate>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllFluorescence>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>NitricOxide>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>Humidity>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>NitrateProbe>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>SoilMoisture>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>CO2>max_value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>AmbientTemperature>max_value>XMLSchema:string>rdf:value")
			) {
			if (tmpParam == null) throw new OntologyParseException("max_value element outside of PlantParam element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// Same parent list as min_value, so the range is read as two separate strings with no
			// check that min is below max.
			tmpParam.maxValue = xpp.getText().trim();
			echo("%%% Found PlantParam max value = "+tmpParam.maxValue);
			return;
		}
		
		if (ce.getElementType().equals("rdf:RDF>MethylSalicylate>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllContent>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>Ethylene>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>PlantTemperature>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>MethylJasmonate>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllFluorescence>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>NitricOxide>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>Humidity>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>NitrateProbe>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>SoilMoisture>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>CO2>value>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>AmbientTemperature>value>XMLSchema:string>rdf:value")  
			) {
			if (tmpParam == null) throw new OntologyParseException("value element outside of PlantParam element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// The current reading is kept as a trimmed string, for example "23.5"; numeric parsing
			// is left to the reader of the element.
			tmpParam.value = xpp.getText().trim();
			echo("%%% Found PlantParam value = "+tmpParam.value);
			return;
		}
		
		if (ce.getElementType().equals("rdf:RDF>MethylSalicylate>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllContent>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>Ethylene>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>PlantTemperature>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>MethylJasmonate>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllFluorescence>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>NitricOxide>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>Humidity>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>NitrateProbe>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>SoilMoisture>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>CO2>value_type>XMLSchema:string>rdf:value") ||
			ce.getElementType().equals("rdf:RDF>AmbientTemperature>value_type>XMLSchema:string>rdf:value")  
			) {
			if (tmpParam == null) throw new OntologyParseException("value_type element outside of PlantParam element.\n Line "+xpp.getLineNumber()+" Column"+xpp.getColumnNumber());
			// Records how value should be interpreted; stored as trimmed text.
			tmpParam.valueType = xpp.getText().trim();
			echo("%%% Found PlantParam value type = "+tmpParam.valueType);
			return;
		}
		
	} // end parseElementText()
	
	/**
	 * Handles one end tag while the path still names the closing element, filing the finished tmp
	 * holder in its list and setting the holder back to null so the next element of that kind
	 * starts fresh.
	 */
	private void endOfElement() throws OntologyParseException {
		if (ce.getElementType().equals("rdf:RDF>SPlug")) {
			// The SPlug is only searchable through getSPlugByName from this point; while it is
			// still open it is not in the list.
			echo("%$%$% Saving SPlug with rdfID="+tmpSPlug.rdfID);
			sPlugElementsList.add(tmpSPlug);
			tmpSPlug = null;
			return;
		}
		
		// Services.
		if (ce.getElementType().equals("rdf:RDF>Thermic")) {
			// Thermic, Light and Music are filed here with whatever attributes their children
			// added.
			echo("%$%$% Saving Service: "+tmpService.serviceType+" with rdfID "+tmpService.rdfID);
			serviceElementsList.add(tmpService);
			tmpService = null;
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>Light")) {
			echo("%$%$% Saving Service: "+tmpService.serviceType+" with rdfID "+tmpService.rdfID);
			serviceElementsList.add(tmpService);
			tmpService = null;
			return;
		}
		if (ce.getElementType().equals("rdf:RDF>Music")) {
			echo("%$%$% Saving Service: "+tmpService.serviceType+" with rdfID "+tmpService.rdfID);
			serviceElementsList.add(tmpService);
			tmpService = null;
			return;
		}
		// End Services.
		
		// Synapse.
		if (ce.getElementType().equals("rdf:RDF>Synapse")) {
			// Synapses enter synapseElementsList only at their end tag, so one still being parsed
			// is not visible there.
			echo("%$%$% Saving Synapse "+tmpSynapse.rdfID+" "+tmpSynapse.synapsePlugRefs);
			synapseElementsList.add(tmpSynapse);
			tmpSynapse = null;
			return;
		}
		// End Synapse.
		
		// bioGadgetWorld.
		if (ce.getElementType().equals("rdf:RDF>bioGadgetWorld")) {
			// The world's reference lists are printed as List.toString output when debugging.
			echo("%$%$% Saving bioGadgetWorld "+tmpGW.rdfID+" "+tmpGW.eEntitiesRefs+" "+tmpGW.synapseRefs);
			gadgetworldElementsList.add(tmpGW);
			tmpGW = null;
			return;
		}
		// End bioGadgetWorld.
		
		// Plant States.
		if (ce.getElementType().equals("rdf:RDF>NitrogenDeficiency") ||
			ce.getElementType().equals("rdf:RDF>PhotoOxidativeStress") ||
			ce.getElementType().equals("rdf:RDF>WaterStress") ||
			ce.getElementType().equals("rdf:RDF>HeatStress") ||
			ce.getElementType().equals("rdf:RDF>DroughtStress") ||
			ce.getElementType().equals("rdf:RDF>PathogenPestAttack") ||
			ce.getElementType().equals("rdf:RDF>UserCurrentState")
			){
			// UserCurrentState is filed here too; no Activated or Level text path covers it, so
			// only its rdfID and type are set.
			echo("%$%$% Saving PlantState "+tmpPlantState.rdfID+" and type "+tmpPlantState.type);
			ePlantStatesList.add(tmpPlantState);
			tmpPlantState = null;
			return;
		}
		// End Plant States.
		
		// Plant Params.
		if (ce.getElementType().equals("rdf:RDF>MethylSalicylate") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllContent") ||
			ce.getElementType().equals("rdf:RDF>Ethylene") ||
			ce.getElementType().equals("rdf:RDF>PlantTemperature") ||
			ce.getElementType().equals("rdf:RDF>MethylJasmonate") ||
			ce.getElementType().equals("rdf:RDF>ChlorophyllFluorescence") ||
			ce.getElementType().equals("rdf:RDF>NitricOxide") ||
			ce.getElementType().equals("rdf:RDF>Humidity") ||
			ce.getElementType().equals("rdf:RDF>NitrateProbe") ||
			ce.getElementType().equals("rdf:RDF>SoilMoisture") ||
			ce.getElementType().equals("rdf:RDF>CO2") ||
			ce.getElementType().equals("rdf:RDF>AmbientTemperature") ||
			ce.getElementType().equals("rdf:RDF>GenericSensor")
			) {
			// GenericSensor is filed here with plant parameters even though no value branch fills
			// it, so it keeps only rdfID and type.
			echo("%$%$% Saving Param "+tmpParam.rdfID+" and type "+tmpParam.type);
			ePlantParamsList.add(tmpParam);
			tmpParam = null;
			return;
		}
		// End Plant Params.

		// Actuators.
		if (ce.getElementType().equals("rdf:RDF>LightProvider") 
			) {
			echo("%$%$% Saving LightProvider "+tmpParam.rdfID+" and type "+tmpParam.type);
			System.out.println("Adding......");
			// Actuators go to their own list rather than ePlantParamsList, although both use the
			// shared tmpParam holder.
			ePlantActuatorList.add(tmpParam);
			tmpParam = null;
			return;
		}
		
	} // end endOfElement()
	
	// Prints string if debugging is on.
	private void echo(Object o) {
		// Every debug line gets the "[HORep] " prefix so parser output can be told apart from
		// other console output.
		if (DEBUG) System.out.println("[HORep] "+o);
	}
	
	/**
	 * Removes the # preceding an IRI, if present.
	 */
	private String clearReferenceSymbol(String referenceValue) {
		// Only a '#' at position 0 is removed: "#TP1" gives "TP1", while "a#TP1" is returned
		// unchanged because indexOf returns 1. A null reference throws here.
		if(referenceValue.indexOf("#") == 0) { // IRI is fragment if # is first character
			referenceValue = referenceValue.substring(1, referenceValue.length());
		}
		return(referenceValue);
	}
	
	/**
	 * Retrieves a SPlug object from its rdfID. Returns NULL if no object with such rdfID exists.
	 */
	protected SPlugElement getSPlugByName(String splugName) {
		// Linear scan in document order; the first SPlug with a matching rdfID is returned, so a
		// later duplicate ID is never found.
		Iterator splugsIter = sPlugElementsList.iterator();
		while(splugsIter.hasNext()) {
			SPlugElement tmpSplugElem = (SPlugElement) splugsIter.next();
			if (tmpSplugElem.rdfID.equals(splugName)) {
				return(tmpSplugElem);
			}
		}
		return(null);
	}
	
	/**
	 * Retrieves a Service object from its rdfID. Returns NULL if no object with such rdfID exists.
	 */
	protected ServiceElement getServiceByRDFID(String serviceID) {
		// Services without children are in the list from their start tag; Thermic, Light and Music
		// only after their end tag, so all of them are present once the constructor returns.
		Iterator srvsIter = serviceElementsList.iterator();
		while(srvsIter.hasNext()) {
			ServiceElement tmpServiceElem = (ServiceElement) srvsIter.next();
			if (tmpServiceElem.rdfID.equals(serviceID)) {
				return(tmpServiceElem);
			}
		}
		return(null);
	}
}
