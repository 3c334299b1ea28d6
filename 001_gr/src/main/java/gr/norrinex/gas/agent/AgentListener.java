/*
 * Callback notified with an AgentEvent when an agent sends data.
 */
package gr.norrinex.gas.agent;

import java.util.EventListener;

public interface AgentListener extends EventListener {
	
	public void agentDataSent(AgentEvent ev);

}
