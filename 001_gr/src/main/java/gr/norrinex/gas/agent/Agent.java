/*
 * Relays state-variable values between the gadgets and the registered AgentListeners. Every
 * outgoing message goes as XML to each listener's agentDataSent, and every incoming message
 * arrives as an XML string in receive. ACKNOWLEDGE and STATEVARCHANGED messages fill a
 * name-to-value map that a later REQUEST reads, and that map is the only state kept between
 * messages. A listener gets the publish message only if it is registered when publish runs, so
 * adding one is what starts the exchange.
 */
package gr.norrinex.gas.agent;

import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.comm.MessageFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The agent that Agent > Activate Agent connects to the ProcessManager. It publishes
 * itself, keeps the state variable values the gadgets tell it (ACKNOWLEDGE,
 * STATEVARCHANGED) and answers a REQUEST with a REPLY from them; RESOURCE_ID is "null"
 * when it does not have them all. RE-INIT makes it publish again.
 */
public class Agent implements AgentInterface {

	/**
	 * Listeners in the order added; addAgentListener never stores the same one twice.
	 */
	private ArrayList listeners = new ArrayList();
	/**
	 * Resource name to value string as received; a later message overwrites the entry and nothing
	 * ever removes one.
	 */
	private HashMap values = new HashMap();

	public void addAgentListener(AgentListener agentListener) {
		if (!listeners.contains(agentListener))
			listeners.add(agentListener);
		// Runs even when the listener was already present, and every listener, old ones too, gets
		// the publish message again.
		publish();
	}

	public void removeAgentListener(AgentListener agentListener) {
		listeners.remove(agentListener);
	}

	private void publish() {
		send(MessageFactory.createAgentPublishMessage("127.0.0.1"));
	}

	private void send(Message message) {
		// A snapshot, so a listener that adds or removes listeners inside agentDataSent does not
		// disturb this loop.
		ArrayList l = (ArrayList) listeners.clone();
		for (int i = 0; i < l.size(); i++)
			((AgentListener) l.get(i)).agentDataSent(new AgentEvent(this, message.toXML()));
	}

	/**
	 * An absent tag or a tag with no data gives an empty array, so the loops that use it run zero
	 * times.
	 */
	private static String[] split(Element element) {
		if (element == null || element.getData() == null)
			return new String[0];
		return element.getCompactData();
	}

	public void receive(String XMLmessage) {
		System.out.println("AGENT received: " + XMLmessage);
		Message m = new Message("");
		try {
			m.parseXMLDoc(XMLmessage);
		} catch (Exception e) {
			e.printStackTrace();
			// A message that fails to parse is dropped after its stack trace is printed, and no
			// reply is sent.
			return;
		}
		String type = m.getType();
		if (type.equals("ACKNOWLEDGE") || type.equals("STATEVARCHANGED")) {
			String[] names = split(m.searchTags("RESOURCE_ID"));
			String[] known = split(m.searchTags("VALUES"));
			// Names and values are paired by position, and extra entries on either side are
			// ignored.
			for (int i = 0; i < names.length && i < known.length; i++)
				values.put(names[i], known[i]);
		}
		else if (type.equals("REQUEST")) {
			String[] names = split(m.searchTags("RESOURCE_ID"));
			String[] answer = new String[names.length];
			// Starts false for an empty name list, so a REQUEST naming nothing gets "null". With
			// names {Lamp, Light} and only Lamp known, all ends false and neither value is sent.
			boolean all = names.length > 0;
			for (int i = 0; i < names.length; i++) {
				answer[i] = (String) values.get(names[i]);
				all = all && answer[i] != null;
			}
			Message reply = new Message("REPLY");
			// GADGET_ID and AGENTMESSAGEID are copied from the request so the requester can match
			// the reply, and the request is expected to carry both.
			reply.appendElement(new Element("GADGET_ID", m.searchTags("GADGET_ID").getData()));
			reply.appendElement(all ? new Element("RESOURCE_ID", names) : new Element("RESOURCE_ID", "null"));
			reply.appendElement(all ? new Element("VALUES", answer) : new Element("VALUES", "null"));
			reply.appendElement(new Element("AGENTMESSAGEID", m.searchTags("AGENTMESSAGEID").getData()));
			send(reply);
		}
		else if (type.equals("RE-INIT"))
			publish();
	}
}
