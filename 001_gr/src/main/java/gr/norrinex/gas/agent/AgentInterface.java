/*
 * Contract for an agent that receives XML messages and manages its listeners.
 */
package gr.norrinex.gas.agent;

public interface AgentInterface {

	public void receive(String XMLmessage);	
	public void addAgentListener(AgentListener agentListener);
	public void removeAgentListener(AgentListener agentListener);
	
}
