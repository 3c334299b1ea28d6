package gr.norrinex.gas.agent;

import java.util.EventObject;

/**
 * Event indicating that a new message has been sent by an agent.
 *
 */
public class AgentEvent extends EventObject {

	private String messageSent;

	public AgentEvent(Object source) {
		super(source);
	}

	public AgentEvent(Object source, String messageSent) {
		super(source);
		this.messageSent = messageSent; 
	}

	public String getMessageSent() {
		return messageSent;
	}
}
