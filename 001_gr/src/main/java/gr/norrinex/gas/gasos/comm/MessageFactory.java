/*
 * Static factories that build Message objects from named Element values, one factory per message
 * kind. They cover the synapse handshake (SYNREQ, SYNRESP, SYNDISC), plug data (SYNACT), the
 * monitoring of an eGadget (MONITOR_INFO and change SYNACTs), service queries and advertisements,
 * GWEditor reports, and the agent messages. Elements are appended in a fixed order, and the tag
 * names are the contract with the readers. The only shared state is agentMessageID, which each
 * agent REQUEST consumes.
 */
package gr.norrinex.gas.gasos.comm;

import gr.norrinex.gas.common.StateVariable;
import gr.norrinex.gas.gasos.processManager.MPlug;
import gr.norrinex.gas.gasos.processManager.SPlug;
import gr.norrinex.gas.gasos.processManager.SharedObject;
import gr.norrinex.gas.gasos.processManager.TPlug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the messages that GAS-OS peers, the GWEditor and an agent exchange.
 * Each message carries the tags that its receiver reads (ProcessManager.messageReceived,
 * MPlug.parse, RemoteMonitorGadget).
 */
public class MessageFactory {

	/**
	 * Starts at 0. createAgentRequestInformationMessage post-increments it, so the first REQUEST
	 * carries 0 and the next carries 1.
	 */
	private static int agentMessageID = 0;

	/** The ID that the next agent REQUEST gets. */
	public static int getAgentMessageID() {
		// This is the value the next REQUEST will carry, not the one the last REQUEST used.
		return agentMessageID;
	}

	// the plug tags of SYNREQ and SYNRESP
	private static Message plugMessage(String type, String remotePlugName, String name, int plugType, String dataType, String data, String synapseName) {
		// The tag order is RPLUGNAME, NAME, TYPE, DTYPE and DATA, with SYNAME last and only when a
		// synapse name is given.
		Message m = new Message(type);
		m.appendElement(new Element("RPLUGNAME", remotePlugName));
		m.appendElement(new Element("NAME", name));
		m.appendElement(new Element("TYPE", String.valueOf(plugType)));
		m.appendElement(new Element("DTYPE", dataType));
		m.appendElement(new Element("DATA", data));
		if (synapseName != null)
			m.appendElement(new Element("SYNAME", synapseName));
		return m;
	}

	private static String plugData(SPlug plug) {
		// A missing shared object is sent as the text "null", so DATA is present even then.
		return plug.getSharedObject() == null ? "null" : plug.getSharedObject().toString();
	}

	public static Message createSynapseRequestMessage(String remotePlugName, SPlug localPlug, String synapseName) {
		// DTYPE is the full class name, so String.class gives "java.lang.String".
		return plugMessage("SYNREQ", remotePlugName, localPlug.getName(), localPlug.getType(), localPlug.getDataType().getName(), plugData(localPlug), synapseName);
	}

	public static Message createSynapseRequestMessage(String remotePlugName, String localPlugName, int type, String dataType, String synapseName) {
		// With no plug object to read, DATA is always "null".
		return plugMessage("SYNREQ", remotePlugName, localPlugName, type, dataType, "null", synapseName);
	}

	public static Message createPositiveResponseMessage(String remotePlugName, SPlug localPlug, String synapseName) {
		Message m = plugMessage("SYNRESP", remotePlugName, localPlug.getName(), localPlug.getType(), localPlug.getDataType().getName(), plugData(localPlug), synapseName);
		// REQ is appended after all the plug tags, so a positive answer carries the accepting
		// plug's own description.
		m.appendElement(new Element("REQ", "ACCEPTED"));
		return m;
	}

	public static Message createNegativeResponseMessage(String synapseName) {
		// A rejection carries no plug tags: only REQ REJECTED and, if given, SYNAME.
		Message m = new Message("SYNRESP");
		m.appendElement(new Element("REQ", "REJECTED"));
		if (synapseName != null)
			m.appendElement(new Element("SYNAME", synapseName));
		return m;
	}

	/** SYNDISC from the plug name to the receiver's plug rPlugName. */
	public static Message createSynapseDisconnectionMessage(String name, String rPlugName, String synapseName) {
		Message m = new Message("SYNDISC");
		m.appendElement(new Element("RPLUGNAME", rPlugName));
		m.appendElement(new Element("NAME", name));
		if (synapseName != null)
			m.appendElement(new Element("SYNAME", synapseName));
		return m;
	}

	/** The monitored eGadget gadgetID accepts the end of its monitoring. */
	public static Message createDisconnectionResponseMessage(String gadgetID, MPlug mPlug) {
		Message m = new Message("DISCONNECTION_ACCEPTED");
		// The gadget ID goes into the RPLUGNAME tag, and the monitor plug's name goes into NAME.
		m.appendElement(new Element("RPLUGNAME", gadgetID));
		m.appendElement(new Element("NAME", mPlug.getName()));
		return m;
	}

	/** SYNACT: the new value of the plug's shared object. */
	public static Message createDataMessage(String plugName, SharedObject so) {
		Message m = new Message("SYNACT");
		m.appendElement(new Element("NAME", plugName));
		m.appendElement(new Element("DATA", so.toString()));
		return m;
	}

	private static Element stateVarElement(String name, Object value) {
		// DTYPE is the runtime class of value, so value must not be null. For example, Integer 5
		// gives DTYPE java.lang.Integer and VALUE 5.
		Element sv = new Element("SV", "");
		sv.appendAttribute(new Element("STATE_VAR", name));
		sv.appendAttribute(new Element("DTYPE", value.getClass().getName()));
		sv.appendAttribute(new Element("VALUE", value.toString()));
		return sv;
	}

	private static String className(String type) {
		// "Integer" becomes "java.lang.Integer", while "java.util.Date" stays as it is. Any name
		// without a dot gets the java.lang prefix.
		return type.indexOf('.') == -1 ? "java.lang." + type : type;
	}

	/** MONITOR_INFO: the state variables, states and actions of the eGadget that mPlug belongs to. */
	public static Message createMPlugMonitorInfoMessage(String gadgetName, MPlug mPlug) {
		Element data = new Element("MONITOR_DATA", "");
		Element svs = new Element("STATE_VARS", "");
		Iterator it = mPlug.getStateVarValues().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			// Null values are skipped, because stateVarElement needs the value's class.
			if (e.getValue() != null)
				svs.appendAttribute(stateVarElement((String) e.getKey(), e.getValue()));
		}
		if (svs.getAttributes() != null)
			data.appendAttribute(svs);
		String[][] states = mPlug.getStates();
		Element statesElement = new Element("STATES", "");
		// Each state row gives its name in column 1 and its value in column 2. Column 0 is not
		// read, and every state is typed as Boolean.
		for (int i = 0; i < states.length; i++) {
			Element state = new Element("STATE", "");
			state.appendAttribute(new Element("STATE_NAME", states[i][1]));
			state.appendAttribute(new Element("STATE_TYPE", "java.lang.Boolean"));
			state.appendAttribute(new Element("STATE_VALUE", states[i][2]));
			statesElement.appendAttribute(state);
		}
		// STATES is attached even when it is empty, while STATE_VARS and ACTIONS are attached only
		// when they have content.
		data.appendAttribute(statesElement);
		String[][] actions = mPlug.getActions();
		if (actions.length > 0) {
			Element actionsElement = new Element("ACTIONS", "");
			// The action columns are 0 type, 1 name, 2 data type (a short name is widened by
			// className) and 3 value.
			for (int i = 0; i < actions.length; i++) {
				Element action = new Element("ACTION", "");
				action.appendAttribute(new Element("ACTION_NAME", actions[i][1]));
				action.appendAttribute(new Element("ACTION_TYPE", actions[i][0]));
				action.appendAttribute(new Element("ACTION_DATA_TYPE", className(actions[i][2])));
				action.appendAttribute(new Element("ACTION_VALUE", actions[i][3]));
				actionsElement.appendAttribute(action);
			}
			data.appendAttribute(actionsElement);
		}
		Message m = new Message("MONITOR_INFO");
		m.appendElement(new Element("NAME", mPlug.getName()));
		m.appendElement(new Element("MONITORED_GADGET", gadgetName));
		m.appendElement(data);
		return m;
	}

	public static Message createMPlugStateMessage(MPlug mPlug) {
		// The monitored gadget is named from the plug's own handle.
		return createMPlugMonitorInfoMessage(mPlug.getHandle().getEGadgetName(), mPlug);
	}

	/** SYNACT for MonitorPlug: one change (type SV, STATE or ACTION) of the monitored eGadget. */
	public static Message createMPlugStateMessage(String gadgetName, MPlug mPlug, String type, String name, Object data) {
		Element changed = new Element("CHANGED_DATA", "");
		// The time, in milliseconds, at which the message is built, not at which the change
		// happened.
		changed.appendAttribute(new Element("TIMESTAMP", String.valueOf(System.currentTimeMillis())));
		changed.appendAttribute(new Element("TYPE", type));
		// The name goes under STATE_VAR whatever the type (SV, STATE or ACTION), and data must not
		// be null.
		changed.appendAttribute(stateVarElement(name, data));
		Message m = new Message("SYNACT");
		m.appendElement(new Element("NAME", mPlug.getName()));
		m.appendElement(new Element("MONITORED_GADGET", gadgetName));
		m.appendElement(changed);
		return m;
	}

	public static Message createOntoRequestMessage(String requestType) {
		return new Message("ONTOLOGY_REQUEST", new Element("REQUEST_TYPE", requestType));
	}

	public static Message createRulesResponseMessage(String gadgetName, Message rules) {
		Message m = new Message("RULES_MESSAGE");
		m.appendElement(new Element("MONITORED_GADGET", gadgetName));
		// The rules message is nested whole as one element under MONITORED_GADGET.
		m.appendElement(rules);
		return m;
	}

	/** The plugs and physical properties of an eGadget. */
	public static Message createTPlugMessage(TPlug tPlug) {
		Message m = new Message("TPLUG");
		SPlug[] plugs = tPlug.getSPlugs();
		// One PLUG element per SPlug is appended straight to the message, so PHYSICAL_PROPS always
		// comes last.
		for (int i = 0; i < plugs.length; i++) {
			Element plug = new Element("PLUG", "");
			plug.appendAttribute(new Element("PLUG_NAME", plugs[i].getName()));
			plug.appendAttribute(new Element("PLUG_TYPE", String.valueOf(plugs[i].getType())));
			plug.appendAttribute(new Element("PLUG_DTYPE", plugs[i].getDataType().getName()));
			m.appendElement(plug);
		}
		Element props = new Element("PHYSICAL_PROPS", "");
		Iterator it = tPlug.getPhysicalProperties().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			// Each property key becomes a tag name. String.valueOf turns a null key or value into
			// "null".
			props.appendAttribute(new Element(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
		}
		m.appendElement(props);
		return m;
	}

	/** The query of a plug for the plugs of other eGadgets that offer serviceType. */
	public static Message createServiceQueryMessage(String plugName, String serviceType, String plugType) {
		Element service = new Element("service", "");
		service.appendAttribute(new Element("SNAME", serviceType));
		Message m = new Message("SERVICE_QUERY");
		m.appendElement(new Element("RPLUGNAME", plugName));
		// SERVICES wraps exactly one lower-case "service" element that holds the service type.
		m.appendElement(new Element("SERVICES", new Element[] {service}));
		m.appendElement(new Element("PLUG_TYPE", plugType));
		return m;
	}

	/** The answer to a service query: the plug plugName offers the service that rPlugName asked for. */
	public static Message createServiceAdvertisementMessage(String rPlugName, String plugName) {
		Message m = new Message("SERVICE_ADVERTISEMENT");
		m.appendElement(new Element("RPLUGNAME", rPlugName));
		m.appendElement(new Element("NAME", plugName));
		return m;
	}

	/** For the GWEditor: whether the action on the synapse succeeded. */
	public static Message createEditorInformationMessage(String synapseName, String action, boolean success) {
		Message m = new Message("EDITOR_INFO");
		m.appendElement(new Element("SYNAME", synapseName));
		m.appendElement(new Element("ACTION", action));
		// The outcome is sent as the text "true" or "false".
		m.appendElement(new Element("RESULT", String.valueOf(success)));
		return m;
	}

	/** MAPRESP: the synapse's mapping records, each as "left;right". */
	public static Message createMappingsResponseMessage(String synapseName, HashMap records) {
		Element mappings = new Element("MAPPINGS", "");
		// Null records give an empty MAPPINGS element. Otherwise the entries come in HashMap
		// iteration order, which is unspecified, and keys and values must not be null.
		if (records != null) {
			Iterator it = records.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				mappings.appendAttribute(new Element("MAPPING", new String[] {e.getKey().toString(), e.getValue().toString()}));
			}
		}
		Message m = new Message("MAPRESP");
		m.appendElement(new Element("SYNAME", synapseName));
		m.appendElement(mappings);
		return m;
	}

	// names and values of state variables, ';' separated as in a REPLY
	private static Message agentMessage(String type, String gadgetID, String[] names, String[] values) {
		// RESOURCE_ID holds the names and VALUES the matching values by index. VALUES is left out
		// when values is null, as REQUEST does.
		Message m = new Message(type);
		m.appendElement(new Element("GADGET_ID", gadgetID));
		m.appendElement(new Element("RESOURCE_ID", names));
		if (values != null)
			m.appendElement(new Element("VALUES", values));
		return m;
	}

	public static Message createAgentInformationMessage(String gadgetID, String stateVarName, Object value) {
		// String.valueOf turns a null value into "null".
		return agentMessage("STATEVARCHANGED", gadgetID, new String[] {stateVarName}, new String[] {String.valueOf(value)});
	}

	/** ACKNOWLEDGE of an agent's PUBLISH: the gadget's state variables. */
	public static Message createAgentACKMessage(String gadgetID, ArrayList stateVars) {
		// The names and values arrays are parallel, so index i describes the same variable in
		// both. Every list item must be a StateVariable, or the cast fails.
		String[] names = new String[stateVars.size()];
		String[] values = new String[stateVars.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((StateVariable) stateVars.get(i)).getName();
			values[i] = String.valueOf(((StateVariable) stateVars.get(i)).getValue());
		}
		return agentMessage("ACKNOWLEDGE", gadgetID, names, values);
	}

	public static Message createAgentPublishMessage(String ip) {
		// A single-element message holding only the sender's IP.
		return new Message("PUBLISH", new Element("IP", ip));
	}

	public static Message createAgentReInitMessage() {
		// Asks the agent to send a PUBLISH again.
		return new Message("RE-INIT", new Element("REQUEST", "PUBLISH"));
	}

	/** REQUEST to the agent for the values of the named state variables. */
	public static Message createAgentRequestInformationMessage(String gadgetID, Object[] stateVarNames) {
		String[] names = new String[stateVarNames.length];
		// String.valueOf lets any object serve as a name and turns null into "null".
		for (int i = 0; i < names.length; i++)
			names[i] = String.valueOf(stateVarNames[i]);
		Message m = agentMessage("REQUEST", gadgetID, names, null);
		// The message takes the current counter value, and then the counter advances by one.
		m.appendElement(new Element("AGENTMESSAGEID", String.valueOf(agentMessageID++)));
		return m;
	}
}
