/*
 * Runs the local gadgets' share of the peer network: it builds plugs for each installed gadget,
 * links them to plugs on remote gadgets, and relays data, monitor, mapping, rule and agent
 * traffic. Incoming traffic reaches messageReceived, which branches first on the peer event kind
 * and then on the message type string. Synapses are set up or torn down between local plugs and
 * the SPlug proxies kept in remotePlugInstances. Outgoing state variable changes flow through
 * listeners on the shared StateVarManager to the agent, the monitor plug and, when an ontology is
 * in use, a delayed inference thread. Pending agent requests sit in agentThreads until a REPLY
 * stops or fires them, and most paths read the first installed gadget, so installEgadget must run
 * before they do.
 */
package gr.norrinex.gas.gasos.processManager;

import gr.norrinex.gas.agent.AgentEvent;
import gr.norrinex.gas.agent.AgentInterface;
import gr.norrinex.gas.agent.AgentListener;
import gr.norrinex.gas.common.StateVariable;
import gr.norrinex.gas.gasos.EGadgetHandle;
import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.IPeerListener;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.comm.MessageFactory;
import gr.norrinex.gas.gasos.comm.Peer;
import gr.norrinex.gas.gasos.comm.PeerEvent;
import gr.norrinex.gas.gasos.memoryManager.CacheRecord;
import gr.norrinex.gas.gasos.memoryManager.MemoryManager;
import gr.norrinex.gas.gasos.stateVarManager.Mapping;
import gr.norrinex.gas.gasos.stateVarManager.StateVarChangedEvent;
import gr.norrinex.gas.gasos.stateVarManager.StateVarChangedListener;
import gr.norrinex.gas.gasos.stateVarManager.StateVarManager;
import gr.norrinex.gas.gasos.stateVarManager.Synapse;
import gr.norrinex.gas.gasos.utils.GASOSutils;
import gr.norrinex.gas.ontomanager.IOntoManager;
import gr.norrinex.gas.ontomanager.IRuleManager;
import gr.norrinex.gas.ontomanager.OntoManager;
import gr.norrinex.gas.ontomanager.RuleManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Implements IPeerListener so that the local Peer can deliver every incoming event to
 * messageReceived once initializer has registered this instance.
 */
public class ProcessManager implements IPeerListener
{
	/**
	 * Holds EGadgetHandle objects in install order. Index 0 is used throughout as the gadget that
	 * owns the monitor plug, signs agent messages and answers service queries.
	 */
	private ArrayList installedEGadgets;
	/**
	 * Holds SPlug proxies for plugs on remote gadgets, built by createRemotePlugInstance. They are
	 * looked up by plug name only, and their owner IDs say where agent PUBLISH messages get
	 * relayed.
	 */
	private ArrayList remotePlugInstances;
	private StateVarManager stateVarManager;
	private MemoryManager memoryManager;
	private Peer localPeer;
	/**
	 * Set by installEgadget. It decides whether incoming data and state changes go to the
	 * inference thread instead of straight into shared objects.
	 */
	private boolean isOntologyInstalled = false;
	/**
	 * True only after connectToAgent has received a local agent object. agentID may be non-null
	 * without this, when the agent was announced by another gadget through a PUBLISH message.
	 */
	private boolean isAgentInstalled = false;
	private AgentInterface agent;
	private String agentID = null;
	/**
	 * Maps the decimal string of an agent message ID to the AgentResponseTimerThread waiting for
	 * that reply. A REPLY message stops and removes the entry, and defaultDataReceivedAction also
	 * removes it.
	 */
	private HashMap agentThreads;
	
	/**
	 * Only read, when logging how long a synapse took to establish.
	 */
	private long timerStart;

	/**
	 * All setup happens in initializer, so the same wiring can be run again on an existing
	 * instance.
	 */
	public ProcessManager(StateVarManager stateVarManager,MemoryManager memoryManager,Peer localPeer) 
	{
		super();
		initializer(stateVarManager,memoryManager,localPeer);
	}
	
	/**
	 * Registers this instance with the peer and creates the empty gadget and remote plug lists. It
	 * then adds a state variable listener that forwards every change to the agent, but only once a
	 * gadget is installed and an agent is known.
	 */
	public void initializer(final StateVarManager stateVarManager,MemoryManager memoryManager,Peer localPeer)
	{
		agentThreads = new HashMap();
		this.stateVarManager =  stateVarManager;
		this.localPeer = localPeer;
		localPeer.addPeerListener(this);
		this.installedEGadgets = new ArrayList();
		this.remotePlugInstances = new ArrayList();
		this.memoryManager = memoryManager;
		stateVarManager.addStateVarChangedListener(new StateVarChangedListener() {

			public void stateVarChanged(StateVarChangedEvent e)
			{
				// Both checks are needed, because the agent message is signed with the first
				// gadget's ID and there is nowhere to send it without agentID.
				if((installedEGadgets.size() > 0) && (agentID != null))
				{
					//Agent must be informed
					String gadgetID = ((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID();
					//Get the STATE VAR and Send it to the AGENT
					Message agentInfoMessage = MessageFactory.createAgentInformationMessage(gadgetID, e.getStateVariableName(),e.getValue());
					// notifyAgent either calls the local agent directly or sends the message over
					// the peer, depending on where the agent lives.
					notifyAgent(gadgetID,agentInfoMessage);
				}
			}
		});
	}
	
	/**
	 * A null agent is ignored and leaves the current state unchanged. Otherwise agentID becomes
	 * the fixed name AGENT, which isGadgetInstalled, getGadgetID and getGadgetName then recognise
	 * as installed. A listener is attached to handle what the agent sends back.
	 */
	public void connectToAgent(AgentInterface agent)
	{
		if(agent == null) return;
		this.agent = agent;
		this.agentID = "AGENT";
		this.isAgentInstalled = true;
		agent.addAgentListener(new AgentListener(){

			public void agentDataSent(AgentEvent e)
			{
				//Agent message must be broadcasted
				if(installedEGadgets.size() <= 0) return;
				// The message starts empty and is filled from the agent's XML. If parsing throws,
				// the trace is printed and the type checks below run on whatever the message
				// holds.
				Message mesg = new Message("");
				mesg.clearMessage();
				try {
					mesg.parseXMLDoc(e.getMessageSent());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// For PUBLISH, the agent first gets an ACK listing every state variable, and then
				// the publish itself is relayed to the remote gadgets.
				if(mesg.getType().equalsIgnoreCase("PUBLISH"))
				{
					//Create ACK Message
					ArrayList stateVars = new ArrayList();
					// Read-only variables are added before read-write ones, so that is their order
					// in the ACK.
					HashMap roStateVars = stateVarManager.getROStateVars();
					Iterator roI = roStateVars.entrySet().iterator();
					while(roI.hasNext())
					{
						Map.Entry entry = (Map.Entry)roI.next();
						stateVars.add(entry.getValue());
					}
					HashMap rwStateVars = stateVarManager.getRWStateVars();
					Iterator rwI = rwStateVars.entrySet().iterator();
					while(rwI.hasNext())
					{
						Map.Entry entry = (Map.Entry)rwI.next();
						stateVars.add(entry.getValue());
					}
					// The ACK is signed with the first installed gadget's ID; the guard above
					// ensures at least one exists.
					String gadgetID = ((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID(); 
					Message agentACKMessage = MessageFactory.createAgentACKMessage(gadgetID,stateVars);
					// The ACK goes straight into the local agent object and not through the peer,
					// because this listener only exists when an agent is connected locally.
					ProcessManager.this.agent.receive(agentACKMessage.toXML());
					//Notify remote Gadget Also
					for(int i=0;i<remotePlugInstances.size();i++)
					{
						// One send happens per remote plug instance, not per gadget. A gadget that
						// owns two instances here therefore receives the publish twice.
						String remoteGadgetID = ((SPlug)remotePlugInstances.get(i)).getOwnerGadgetID();
						localPeer.sendData(agentID,null,remoteGadgetID,mesg,false);
					}
				}
				else if(mesg.getType().equalsIgnoreCase("REPLY"))
				{
					//Forward it to the Gadget
					String targetGadgetID = mesg.searchTags("GADGET_ID").getData();
					// The agent names the destination gadget in the GADGET_ID tag, and the reply
					// is forwarded there unchanged.
					localPeer.sendData(agentID,null,targetGadgetID,mesg,false);
				}
			}
			
		});
	}
	
	/**
	 * True both for a local agent set by connectToAgent and for a remote one announced by a
	 * PUBLISH message.
	 */
	public boolean isAgentAware()
	{
		if(agentID == null)	return false;
		return true;
	}
	
	/**
	 * A local agent gets the XML directly. Otherwise, if an agent is known, the message is sent
	 * over the peer from the given local gadget to agentID. If neither holds, the message is
	 * dropped.
	 */
	private void notifyAgent(String localGadgetID,Message message)
	{
		if(isAgentInstalled)
			agent.receive(message.toXML());
		else
		{		
			if(agentID != null)
				localPeer.sendData(localGadgetID,null,agentID,message,false);
		}
	}
	
	/**
	 * Sends the agent a request for the named state variables and starts a timer thread keyed by
	 * the request's own AGENTMESSAGEID. That key is the one the REPLY branch of messageReceived
	 * parses to stop or fire the thread.
	 */
	public void requestDataFromAgent(String gadgetID,String[] svNames,Object[] defaultSVValues)
	{
		System.out.println("Request Data From Agent");
		Message mesg = MessageFactory.createAgentRequestInformationMessage(gadgetID,svNames);
		//Create Thread to notify Gadget when no answer
		//Parse the ID to avoid duplicate Thread IDs
		int agentRequestID = Integer.parseInt(mesg.searchTags("AGENTMESSAGEID").getData());
		
		if(isAgentInstalled) {
			agent.receive(mesg.toXML());
		}else{
			notifyAgent(gadgetID,mesg);
		}
		System.out.println("Create THREAD");
		AgentResponseTimerThread t = new AgentResponseTimerThread(this,mesg,agentRequestID);
		// The thread is stored before it starts, so a fast REPLY can already find it in the map.
		agentThreads.put(String.valueOf(agentRequestID), t);
		t.start();
		System.out.println("THREAD started");
	}
	
	/**
	 * Disposes every installed gadget handle when the garbage collector finalizes this manager.
	 */
	public void finalize()
	{
		for(int i=0;i<this.installedEGadgets.size();i++)
			((EGadgetHandle)this.installedEGadgets.get(i)).dispose();
	}
	
	/**
	 * Disconnects every plug of every installed gadget and then forgets all remote plug proxies.
	 * After this, a new synapse has to rebuild its proxy from a fresh SYNREQ or SYNRESP. It runs
	 * when a RESETGDT message arrives.
	 */
	public void resetGadgets()
	{
		//Disconnect all connected plugs
		for(int i=0;i<this.installedEGadgets.size();i++)
		{
			//Disconnect all Synapses
			SPlug[] plugs = ((EGadgetHandle)installedEGadgets.get(i)).getPlugs();
			// A gadget without plugs may return null, and that gadget is skipped.
			if(plugs != null)
				for(int j=0;j<plugs.length;j++)
					plugs[j].disconnect();
		}
		this.remotePlugInstances.clear();
	}
	
	/**
	 * Builds the TPlug and the monitor plug for the gadget, decides whether the ontology is used,
	 * and wires state changes and menu actions to this manager. Only then does it add the handle
	 * to installedEGadgets. Each call adds one more listener to the shared StateVarManager.
	 */
	public void installEgadget(EGadgetHandle eGadgetHandle)
	{
		TPlug tPlug = new TPlug(eGadgetHandle.getPlugs(),this.stateVarManager.getPhysicalProperties());
		MPlug monitorPlug = new MPlug(eGadgetHandle,"MonitorPlug",this,this.stateVarManager);
		// Ontology use needs both the configuration switch and the IOntoManager class being
		// loadable; if the class is absent, ontology use falls back to false.
		this.isOntologyInstalled = GASOSutils.useOntology();
		if(isOntologyInstalled)
		{
			try {
				Class.forName("gr.norrinex.gas.ontomanager.IOntoManager");
			} catch (ClassNotFoundException e) {
				isOntologyInstalled = false;
			}
		}
		System.out.println("Is Ontology used? " + isOntologyInstalled);
		// If getOntoManager throws, ontologyManager stays null. The plug setup below then fails
		// inside its own try, and that failure is only reported.
		IOntoManager ontologyManager = null;
		if(isOntologyInstalled)
		{
			try {
				ontologyManager = OntoManager.getOntoManager();
			} catch (Exception ex)
			{
				System.out.println("The ontology manager is not properly installed!");
				System.out.println(ex.getMessage());
			}
			IRuleManager ruleManager = null ;
			// A failure to obtain the rule manager is only reported and does not stop the install.
			try {
				ruleManager = RuleManager.getRuleManager();
			} catch (Exception ex)
			{
			System.out.println("The rule manager is not properly installed!");
			}
			
			try {
				// The monitor plug receives its input plug list, states and actions from the
				// ontology, so it can track entities the ontology defines.
				monitorPlug.setInputPlugList(ontologyManager.getEEntitySPlugsStateVars());
				monitorPlug.setStates(ontologyManager.getEEntityStates());
				monitorPlug.setActions(ontologyManager.getEEntityActions());
			} catch (Exception e) {
				System.out.println("ONTOLOGY IS NOT LOADED CORRECT!!!");
			}
		
		}
		// The monitor plug is attached before the listener below is registered, because that
		// listener's informMPlug reads the monitor plug from the first installed gadget.
		eGadgetHandle.setMPlug(monitorPlug);
		try {
			// A missing or unreadable rules configuration only prints a message. sendRules and
			// sendRulesUpdateMessage then do nothing while getRuleConfig returns null.
			GASOSutils.openRulesConfigFile();
		} catch (Exception e1)
		{
			System.out.println("Cannot open rules configuration file");
		}
		
		// On every state change, the monitor plug of the first installed gadget is informed first.
		// The inference thread is started only when the ontology is in use.
		this.stateVarManager.addStateVarChangedListener(new StateVarChangedListener() {
			public void stateVarChanged(StateVarChangedEvent e)
			{
				informMPlug(e);
				System.out.println("Changing state var");
				if(isOntologyInstalled)
				{
					invokeInferenceEngine(e);
				}
			}
		});
		// The TPlug and mappings are set before the handle is listed. Only after the add do
		// findLocalPlug, the discovery replies and the other lookups see this gadget.
		eGadgetHandle.setTPlug(tPlug);
		eGadgetHandle.retrieveMappings();
		this.installedEGadgets.add(eGadgetHandle);
		System.out.println("SPlugs: " + tPlug.getSPlugs().length);
		// Connects the gadget's menu to the synapse operations, so that connect, disconnect and
		// service requests from the user reach the peer.
		eGadgetHandle.getEGadgetMenu().addPlugSynapsingListener(new PlugSynapsingListener() {
			public void plugConnectionRequested(PlugConnectionRequestedEvent e)
			{
				System.out.println("PM: Synapse: " + e.getLocalPlug().getName() + " - " + e.getRemotePlugName()+ " Initiated by Menu");
				// This only sends the request. The local connection is made later, when an
				// accepted SYNRESP arrives in messageReceived.
				makeSynapse(e.getRemoteGadgetName(),e.getRemotePlugName(),e.getLocalPlug());
			}

			public void plugDisconnectionRequested(PlugDisconnectionRequestedEvent e)
			{
				System.out.println("PM: Synapse Disconnection Initiated by Menu");
				// The local side is disconnected first. The remote gadget is told only if a
				// matching proxy was found and disconnected, and that proxy is then dropped from
				// remotePlugInstances.
				SPlug remotePlugInstance = disconnectionRequest(e.getLocalPlug(),e.getRemotePlugName());
				if(remotePlugInstance != null)
				{
					remotePlugInstances.remove(remotePlugInstance);
					//Send Message Of Disconnection
					breakSynapse(e.getRemoteGadgetID(),e.getRemotePlugName(),e.getLocalPlug());
				System.out.println("PM: Synapse: " + e.getLocalPlug().getName() + " --> " + e.getRemotePlugName()+ " is broken");
				}
			}
			
			public void serviceConnectionRequested(ServiceConnectionRequestedEvent e) {
				System.out.println("************* ServiceConnectionRequested");
				//Query the peers for plugs offering the requested service
				Message serviceAdvertisementMessage = MessageFactory.createServiceQueryMessage(e.getLocalPlug().getName(),e.getServiceType(),"Input");
				System.out.println("serviceAdvertisementMessage: " + serviceAdvertisementMessage.toXML());
				localPeer.peerDiscovery(Peer.SERVICE_DISCOVERY,e.getLocalPlug().getHandle().getEGadgetID(),null,false,serviceAdvertisementMessage.toXML());
			}
		});
	}
	
	/**
	 * Only removes the handle from the list, so later lookups and first-gadget paths stop seeing
	 * it.
	 */
	public void uninstallEgadget(EGadgetHandle eGadgetHandle)
	{
		this.installedEGadgets.remove(eGadgetHandle);
	}
	
	/**
	 * Asks the target gadget, given by name, to link its monitor plug with the first gadget's
	 * monitor plug. The last sendData flag is true here, as in makeSynapse, where the target is
	 * also a gadget name.
	 */
	public void monitorConnectionRequest(String eGadgetToMonitor)
	{
		MPlug mPlug = ((EGadgetHandle)installedEGadgets.get(0)).getMPlug();
		Message synapseRequestMsg = MessageFactory.createSynapseRequestMessage("MonitorPlug","MonitorPlug",mPlug.getType(),
		mPlug.getDataType().getName(),"Monitor Connection");
		System.out.println("Connect to:\n " +eGadgetToMonitor);
		localPeer.sendData(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID(),
		((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName(),
		eGadgetToMonitor,synapseRequestMsg,true);
	}
	
	/**
	 * Same request as monitorConnectionRequest, but the target is a gadget ID, so the flag is
	 * false as in breakSynapse.
	 */
	public void monitorConnectionRequestByID(String eGadgetToMonitor)
	{
		MPlug mPlug = ((EGadgetHandle)installedEGadgets.get(0)).getMPlug();
		Message synapseRequestMsg = MessageFactory.createSynapseRequestMessage("MonitorPlug","MonitorPlug",mPlug.getType(),
		mPlug.getDataType().getName(),"Monitor Connection");
		localPeer.sendData(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID(),
		((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName(),
		eGadgetToMonitor,synapseRequestMsg,false);
	}
	
	/**
	 * Asks a monitored gadget, given by name, to break its monitor plug link with the first
	 * installed gadget.
	 */
	public void monitorDisconnectionRequest(String monitoredEGadget)
	{
		Message synapseDisconnectionRequestMsg = MessageFactory.createSynapseDisconnectionMessage("MonitorPlug","MonitorPlug","Monitor Disconnection");
		localPeer.sendData(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID(),
		((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName(),
		monitoredEGadget,synapseDisconnectionRequestMsg,true);
	}
	
	/**
	 * Sends the whole state of the monitor plug, signed with the plug's owner ID.
	 */
	public void sendMonitorData(String eMonitorGadget,MPlug mPlug)
	{
		System.out.println("Sending monitoring Data");
		Message svStateMessage = MessageFactory.createMPlugStateMessage(mPlug);
		System.out.println(svStateMessage.toXML());
		localPeer.sendData(mPlug.getOwnerGadgetID(),null,eMonitorGadget,svStateMessage,false);
	}
	
	/**
	 * Sends a single changed item, given as type, name and data, tagged with the first gadget's
	 * name so the monitor can tell which gadget it came from.
	 */
	public void sendMonitorData(String eMonitorGadget,MPlug mPlug,String type,String name, Object data)
	{
		System.out.println("["+((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName()+"]: Sending changed monitoring Data");
		Message svStateMessage = MessageFactory.createMPlugStateMessage(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName(),mPlug,type,name, data);
		System.out.println(svStateMessage.toXML());
		localPeer.sendData(mPlug.getOwnerGadgetID(),null,eMonitorGadget,svStateMessage,false);
	}

	/**
	 * Sends a request of the given type to the monitoring gadget, signed with the monitor plug's
	 * owner ID.
	 */
	public void sendOntoRequest(String eMonitorGadget,MPlug mPlug,String requestType)
	{
		System.out.println("Sending monitoring Data");
		Message ontoRequestMessage = MessageFactory.createOntoRequestMessage(requestType);
		localPeer.sendData(mPlug.getOwnerGadgetID(),null,eMonitorGadget,ontoRequestMessage,false);
	}

	/**
	 * Connects a local plug, found by name, to a remote proxy and returns the local plug, or null
	 * on any failure. The duplicate test depends on which side asked: the initiator refuses if the
	 * proxy is already one of its receptors, and the responder refuses if it is already a
	 * provider. Callers turn null into a negative response or an editor failure notice.
	 */
	public SPlug connectionRequest(String localPlugName,SPlug remotePlug,boolean synapseInitiator)
	{
		System.out.println("PM: Connection Request> " + localPlugName);
		if((localPlugName == null) || (remotePlug == null))
		{
			System.out.println("PM: Cannot connect plugs");
			return null;
		}
		//Remote Plug instance has been created  - Create Connection
		SPlug leftPlug = findLocalPlug(localPlugName);
		if(leftPlug == null)
		{
			System.out.println("PM: Could not find local plug: " + localPlugName);
			return null;
		}
		if((leftPlug.containsProviderPlug(remotePlug) && !synapseInitiator) ||
		   (leftPlug.containsReceptorPlug(remotePlug) && synapseInitiator))
		{
			System.out.println("PM: Plugs already connected!!!");
			return null;
		}
		try {
			// A PlugNotConnectedException is logged and turned into null. The SYNREQ branch then
			// answers the sender with a negative response.
			leftPlug.connectPlug(remotePlug,synapseInitiator);
			return leftPlug;
		} catch (PlugNotConnectedException ex) {
			ex.printStackTrace();
			System.out.println("PM: Should notify the remote plug for not accepting the connection");
			return null;
		}
	}
	
	/**
	 * Finds the remote proxy by name, disconnects it from the local plug and returns it, so the
	 * caller can remove it from remotePlugInstances. A null argument or a
	 * PlugNotConnectedException gives null.
	 */
	public SPlug disconnectionRequest(SPlug leftPlug,String rightPlugName)
	{
		System.out.println("PM: Disconnection Request> " + rightPlugName);
		if((leftPlug == null) || (rightPlugName == null))
		{
			System.out.println("PM: Cannot disconnect plugs");
			return null;
		}
		SPlug rightPlug = findRemotePlugInstance(rightPlugName);
		try {
			leftPlug.disconnectPlug(rightPlug);
			return rightPlug;
		} catch (PlugNotConnectedException e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	/**
	 * Returns a proxy SPlug for a remote plug and registers it in remotePlugInstances. An existing
	 * proxy with the same name and owner is reused. Type 0 gets only a listener that forwards
	 * changes, type 1 gets a shared object holding the remote value, and any other type gets both.
	 * Null means the data type or the value could not be built.
	 */
	private SPlug createRemotePlugInstance(String remoteGadgetID,String remotePlugName,String remotePlugType,String remotePlugDataType,String remotePlugData)
	{
		SPlug existingRemotePlugWithSameName = findRemotePlugInstance(remotePlugName);
		if(existingRemotePlugWithSameName != null)
		{
			// A proxy of the same name but owned by another gadget is not reused, and a second
			// proxy with that name is created beside it.
			if(existingRemotePlugWithSameName.getOwnerGadgetID().equals(remoteGadgetID))
			{
				System.out.println("PM: Remote Plug already exists");
				return existingRemotePlugWithSameName;
			}
		}
		
		// The type arrives as text, so a non-numeric value throws NumberFormatException up into
		// messageReceived.
		final int remotePlugTypeInt = Integer.parseInt(remotePlugType);
		Class remotePlugDataTypeClass = null;
		try {
			// An unknown data type name ends the call with null before anything is registered.
			remotePlugDataTypeClass = GASOSutils.peerDataType(remotePlugDataType);
		} catch (Exception ex)
		{
			System.out.println("PM: Error in remote plug data type definition!");
			return null;
		}
		if(remotePlugDataType == null) return null;
		SharedObject so = null;
		Object value = null;
		SPlug remotePlug = null;
		if(remotePlugTypeInt == 0)
		{
			// Whenever the proxy's data changes locally, it is sent to the remote gadget. The
			// source handle's gadget ID is used as the sender.
			SharedObjectListener sol = new SharedObjectListener() {
				public void handleSharedObjectEvent(SharedObjectEvent soe)
				{
					//Forward the changed data to the remote gadget
					updateRemotePlugInstance(remoteGadgetID,((EGadgetHandle)soe.getSource()).getEGadgetID(),soe.getSharedObject());
				}
			};
			remotePlug = new SPlug(remoteGadgetID,remotePlugName,remotePlugTypeInt,remotePlugDataTypeClass,sol);
		}
		else if(remotePlugTypeInt == 1)
		{
			// The remote value is rebuilt through the data type's public constructor that takes a
			// String. For example, Integer with text 5 gives the Integer 5. A type without such a
			// constructor leaves value null, and the method returns null without registering
			// anything.
			Class[] constuctorArgClasses = new Class[1];
			constuctorArgClasses[0] = String.class;
			try {
				Constructor constructor = remotePlugDataTypeClass.getConstructor(constuctorArgClasses);
				Object[] constructorArgs = new Object[1];
				constructorArgs[0] = remotePlugData;
				value = constructor.newInstance(constructorArgs);
			}catch (Exception ex) 
			{ 
				System.out.println("PM: Exception in constructing the remote shared object!");
				System.out.println(ex.getMessage());
			}
			//Now Create shared object
			if(value == null) return null;
			// The shared object is owned by a fresh handle built on this manager, not by one of
			// the installed gadgets.
			so = new SharedObject(new EGadgetHandle(this),value);
			remotePlug = new SPlug(remoteGadgetID,remotePlugName,remotePlugTypeInt,remotePlugDataTypeClass,so);
		}
		else
		{
			// Same reflective construction as type 1. Here the failure only prints a stack trace,
			// and the null value below stops the method.
			Class[] constuctorArgClasses = new Class[1];
			constuctorArgClasses[0] = String.class;
			try {
				Constructor constructor = remotePlugDataTypeClass.getConstructor(constuctorArgClasses);
				Object[] constructorArgs = new Object[1];
				constructorArgs[0] = remotePlugData;
				value = constructor.newInstance(constructorArgs);
			}catch (Exception ex) { ex.printStackTrace(); }
			//Now Create shared object
			if(value == null) return null;
			so = new SharedObject(new EGadgetHandle(this),value);
			SharedObjectListener sol = new SharedObjectListener() {
				public void handleSharedObjectEvent(SharedObjectEvent soe)
				{
					//Forward the changed data to the remote gadget
					updateRemotePlugInstance(remoteGadgetID,((EGadgetHandle)soe.getSource()).getEGadgetID(),soe.getSharedObject());
				}
			};
			// This kind of proxy both holds the value and forwards local changes to the remote
			// gadget.
			remotePlug = new SPlug(remoteGadgetID,remotePlugName,remotePlugTypeInt,remotePlugDataTypeClass,so,sol);
		}
		// Both connection listeners only log; connection state itself is kept by the SPlug.
		remotePlug.addConnectionListener(new ConnectionListener() {
			public void handleConnectionEvent(ConnectionEvent e)
			{
				System.out.println("PM: RemotePLUG Instance: Will be called if and when the connection is established");
			}
		});
		remotePlug.addDisconnectionListener(new DisconnectionListener() {
			public void handleDisconnectionEvent(DisconnectionEvent e)
			{
				System.out.println("PM: RemotePLUG Instance: Will be called if and when the connection is broken by the local plug");
			}
		});

		if(remotePlug != null)
			this.remotePlugInstances.add(remotePlug);
			
		return remotePlug;
	}
	
	/**
	 * Checks the installed gadgets in install order and returns the first plug with this name, or
	 * null.
	 */
	private SPlug findLocalPlug(String plugName)
	{
		SPlug plug = null;
		for(int i=0;i<this.installedEGadgets.size();i++)
		{
			plug = ((EGadgetHandle)installedEGadgets.get(i)).getPlug(plugName);
			if(plug != null) break;
		}
		return plug;
	}
	
	/**
	 * Matches on plug name alone and returns the first match, whatever gadget owns it.
	 */
	private SPlug findRemotePlugInstance(String plugName)
	{
		for(int i=0;i<this.remotePlugInstances.size();i++)
		{
			SPlug plug = (SPlug)remotePlugInstances.get(i);
			if(plug.getName().equals(plugName)) return plug;
		}
		return null;
	}
	
	/**
	 * Addressed by gadget name, with the flag true. The request carries the local plug's
	 * description so the remote side can build its own proxy.
	 */
	private void makeSynapse(String remoteGadgetName,String remotePlugName,SPlug localPlug)
	{
		//Now notify about the plug creation by sending creation message - The Remote Plug should make a confirmation
		//If Successful then make Connection on both Sides
		Message synapseRequestMsg = MessageFactory.createSynapseRequestMessage(remotePlugName,localPlug,null);
		localPeer.sendData(localPlug.getHandle().getEGadgetID(),localPlug.getHandle().getEGadgetName(),remoteGadgetName,synapseRequestMsg,true);
	}
	
	/**
	 * Addressed by gadget ID, with the flag false. It tells the remote side which of its plugs and
	 * which of ours to unlink.
	 */
	private void breakSynapse(String remoteGadgetID,String remotePlugName,SPlug localPlug)
	{
		//Notify the remote gadget that the synapse is broken
		Message synapseDisconnectionMsg = MessageFactory.createSynapseDisconnectionMessage(localPlug.getName(),remotePlugName,null);
		localPeer.sendData(localPlug.getHandle().getEGadgetID(),localPlug.getHandle().getEGadgetName(),remoteGadgetID,synapseDisconnectionMsg,false);
	}
	
	/**
	 * With byName false the text is compared with gadget IDs, and with byName true with gadget
	 * names, ignoring case. The agent name counts as installed only when the agent object is
	 * local; equalsIgnoreCase on a null agentID is simply false.
	 */
	public boolean isGadgetInstalled(String gadgetID,boolean byName)
	{
		if(gadgetID.equalsIgnoreCase(agentID) && isAgentInstalled) return true;
		for(int i=0;i<this.installedEGadgets.size();i++)
		{
			if(!byName)
			{
				if(((EGadgetHandle)installedEGadgets.get(i)).getEGadgetID().equalsIgnoreCase(gadgetID)) return true;
			}
			else
			{
				if(((EGadgetHandle)installedEGadgets.get(i)).getEGadgetName().equalsIgnoreCase(gadgetID)) return true;
			}
		}
		return false;
	}

	/**
	 * True when at least one gadget has been installed.
	 */
	public boolean areGadgetsInstalled()
	{
		if(this.installedEGadgets.size() > 0) return true;
		return false;
	}
	
	/**
	 * Returns the agent name itself when it is asked for and the agent is local; otherwise returns
	 * the ID of the first gadget whose name matches, ignoring case, or null.
	 */
	public String getGadgetID(String gadgetName)
	{
		if(gadgetName.equalsIgnoreCase(agentID) && isAgentInstalled) return agentID;
		for(int i=0;i<this.installedEGadgets.size();i++)
		{
			if(((EGadgetHandle)installedEGadgets.get(i)).getEGadgetName().equalsIgnoreCase(gadgetName)) 
				return ((EGadgetHandle)installedEGadgets.get(i)).getEGadgetID();
		}
		return null;
	}
	
	/**
	 * The reverse of getGadgetID, with the same agent rule and the same first-match,
	 * case-insensitive lookup.
	 */
	public String getGadgetName(String gadgetID)
	{
		if(gadgetID.equalsIgnoreCase(agentID) && isAgentInstalled) return agentID;
		for(int i=0;i<this.installedEGadgets.size();i++)
		{
			if(((EGadgetHandle)installedEGadgets.get(i)).getEGadgetID().equalsIgnoreCase(gadgetID))
				return ((EGadgetHandle)installedEGadgets.get(i)).getEGadgetName();
		}
		return null;
	}
	
	/**
	 * Looks up an installed gadget by ID, ignoring case, and returns null when none matches.
	 */
	public EGadgetHandle getGadgetHandle(String gadgetID)
	{
		for(int i=0;i<this.installedEGadgets.size();i++)
		{
			if(((EGadgetHandle)installedEGadgets.get(i)).getEGadgetID().equalsIgnoreCase(gadgetID))
				return ((EGadgetHandle)installedEGadgets.get(i));
		}
		return null;
	}

	/**
	 * Static, so all ProcessManager instances share it; it is overwritten with the send time of
	 * each data update.
	 */
	public static long timerStart2;
	/**
	 * Packs the shared object's plug name and current value into a data message and sends it from
	 * the local gadget to the remote one. On the remote side this arrives as SYNACT.
	 */
	private void updateRemotePlugInstance(String remoteGadgetID,String localGadgetID,SharedObject localSO)
	{
		timerStart2 = System.currentTimeMillis();
		Message dataUpdateMessage = MessageFactory.createDataMessage(localSO.getPlug().getName(),localSO);
		localPeer.sendData(localGadgetID,null,remoteGadgetID,dataUpdateMessage,false);
	}
	
	/**
	 * Increased by one for each TPlug description sent in reply to a discovery.
	 */
	int arrivals = 0;
	
	/**
	 * Branches first on the peer event kind: ACK, NACK, DISCOVERY or an ordinary message. Ordinary
	 * messages then branch on their type string. Tag lookups assume the sender filled in the
	 * expected tags; a missing tag makes searchTags return null and getData throw.
	 */
	public void messageReceived(PeerEvent evt)
	{
		System.out.println("********** PM: messageReceived **************** " + evt.getSenderID());
		if(evt.getMessageType() == PeerEvent.ACK)
		{
			System.out.println("PM: ACK received:" + evt.getSenderID());
			String messageHeader = evt.getMessage().getType();
			// Our SYNRESP has been delivered, so the synapse now stands on both sides. The far
			// gadget is told about any agent, and a monitor link also gets the list of what can be
			// monitored.
			if(messageHeader.equals("SYNRESP"))
			{
				// Only an agent-aware gadget sends a publish message, so the agent spreads across
				// each new synapse.
				if(isAgentAware())
				{
					System.out.println("PM: Notifing the other gadget about the agent");
					//If Agent is aware then it will respond to notification
					Message agentPublishMessage = MessageFactory.createAgentPublishMessage("0.0.0.0");
					localPeer.sendData(evt.getTargetID(),null,evt.getSenderID(),agentPublishMessage,false);
				}
				System.out.println("PM: Connection Established");
				//Connection established
				if(evt.getMessage().searchTags("RPLUGNAME") != null)
				{
					String plugName = evt.getMessage().searchTags("RPLUGNAME").getData();
					// For a monitor link, the first gadget's monitor plug description is sent, so
					// the monitoring side learns what it can watch.
					if(plugName.equals("MonitorPlug"))
					{	
						System.out.println("MONITOR SYNAPSE: Sending Monitoring Parameters " + ((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID());
						//Monitor plug is created on the remote gadget
						Message svStateMessage = MessageFactory.createMPlugMonitorInfoMessage(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName(),((EGadgetHandle)installedEGadgets.get(0)).getMPlug());
						//Find all states available to be monitored and send them to the gadget
						localPeer.sendData(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID(),null,evt.getSenderID(),svStateMessage,false);
					}
				}
			}
			else if(messageHeader.equals("SYNREQ"))
			{
				System.out.println("PM: Synapse Requested");
			}
			else if(messageHeader.equals("SYNDISC"))
			{
				System.out.println("PM: Synapse Disconnected");
				// The link graph changed, so an agent that knows this gadget is told to
				// re-initialise. That message is multicast through sendMData, not sent to one
				// peer.
				if(isAgentAware())
				{
					//If agent is aware it must be informed for the change of sender gadget plugs
					Message agentReInitMessage = MessageFactory.createAgentReInitMessage();
					localPeer.sendMData(evt.getTargetID(),null,agentReInitMessage);
				}
			}
		}
		else if(evt.getMessageType() == PeerEvent.NACK)
		{
			// A refused delivery that carries a synapse name is reported to the editor peer as a
			// failed activation.
			System.out.println("PM: NACK received - Failed ...");
			if(evt.getMessage() != null)
			{
				Element synapseNameElement = evt.getMessage().searchTags("SYNAME");
				if(synapseNameElement != null)
				{
					String synapseName = synapseNameElement.getData();
					Message actionMsgToEditor = MessageFactory.createEditorInformationMessage(synapseName,"ACTIVATE",false);
					localPeer.sendData(evt.getTargetID(),null,"GWEditor",actionMsgToEditor,false);
				}
			}
		}
		else if(evt.getMessageType() == PeerEvent.DISCOVERY)
		{
			// A plain discovery with no message body is answered with one TPlug description per
			// installed gadget, each signed with that gadget's own ID and name.
			if(evt.getMessage() == null)
			{
				//Send the TPlug description of every installed gadget
				for(int i = 0;i < this.installedEGadgets.size();i++)
				{
					EGadgetHandle h = (EGadgetHandle)installedEGadgets.get(i);
					Message messageToSend = MessageFactory.createTPlugMessage(h.getTPlug());
					localPeer.sendData(h.getEGadgetID(),h.getEGadgetName(),evt.getSenderID(),messageToSend,false);
					arrivals++;
				}
			}
			else
			{
				System.out.println("PM: SERVICE DISCOVERY received");
				// A query whose sender ID belongs to one of our own gadgets is our own service
				// query coming back, and it is ignored.
				if(isGadgetInstalled(evt.getSenderID(),false)) 
				{
					//The Gadget found its Own Service Descriptor(The SenderID is the same as the gadgetID on the queried gadget QueryService)
					System.out.println("Own gadget discovered. Ignoring...");
					return;
				}
				IOntoManager ontologyManager = null;		
				System.out.println("PM: Synapse Initiation received");
				try {
					// Service matching needs the ontology. If the manager cannot be obtained, the
					// query gets no answer.
					ontologyManager = OntoManager.getOntoManager();
				} catch (Exception ex)
				{
					System.out.println("The ontology manager is not properly installed!");
					System.out.println(ex.getMessage());
				}
				
				if(ontologyManager != null)
				{
					String rPlugName = evt.getMessage().searchTags("RPLUGNAME").getData();
					Element msgToOnto = evt.getMessage().searchTags("SERVICES");
					Element plugTypeElement = evt.getMessage().searchTags("PLUG_TYPE");
					// The ontology request is the SERVICES element plus the PLUG_TYPE element when
					// one is present.
					String ontologyRequest = msgToOnto.toXML(0);
					if(plugTypeElement != null)
						ontologyRequest += "\n" + plugTypeElement.toXML(0);
					System.out.println("ontologyRequest: " + ontologyRequest);
					String sPlugDescriptor = ontologyManager.getPlugNameOffersService(ontologyRequest);
					if(sPlugDescriptor != null)
					{
						// Keeps the text after the first dot, so a descriptor such as
						// Lamp.switchPlug becomes switchPlug. Without a dot, indexOf gives -1, the
						// start index is 0, and the whole descriptor is kept.
						sPlugDescriptor = sPlugDescriptor.substring(sPlugDescriptor.indexOf(".")+1);
						//Tell the querying gadget which plug offers the service
						localPeer.sendData(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID(),null,evt.getSenderID(),
						MessageFactory.createServiceAdvertisementMessage(rPlugName,sPlugDescriptor),false);
					}
				}
			}
		}
		else
		{
			
			//MESSAGE TYPES TO RECEIVE
			//SYNRESP RESP"NEGATIVE/POSITIVE etc
			//SYNREQ
			//SYNDISC REQ"NEGATIVE/POSITIVE etc
			Message receivedMessage = evt.getMessage();
			// The reply to a synapse request this gadget started. If it is accepted, the proxy is
			// built and the local plug is connected as the initiator.
			if(receivedMessage.getType().equalsIgnoreCase("SYNRESP"))
			{
				System.out.println("PM: Synapse Response RECEIVED");
				// Only the exact status ACCEPTED, ignoring case, counts as positive; any other
				// value takes the negative path.
				String responseStatus = receivedMessage.searchTags("REQ").getData();
				if(responseStatus.equalsIgnoreCase("ACCEPTED"))
				{
					System.out.println("PM: Positive Response");
					// RPLUGNAME names our plug as the sender knew it, while NAME, TYPE, DTYPE and
					// DATA describe the sender's plug.
					String localPlugName = receivedMessage.searchTags("RPLUGNAME").getData();
					String remotePlugName = receivedMessage.searchTags("NAME").getData();
					String remotePlugType = receivedMessage.searchTags("TYPE").getData();
					String remotePlugDataType = receivedMessage.searchTags("DTYPE").getData();
					String remotePlugData = receivedMessage.searchTags("DATA").getData();
					Element synapseNameElement = receivedMessage.searchTags("SYNAME");
					if(!remotePlugName.equals("MonitorPlug"))
					{
						String synapseName = null;
						if(synapseNameElement != null)
							synapseName = synapseNameElement.getData();
						// If the proxy cannot be built, it is null, connectionRequest returns
						// null, and the failure path below runs.
						SPlug remotePlugInstance = createRemotePlugInstance(evt.getSenderID(),remotePlugName,remotePlugType,remotePlugDataType,remotePlugData);
						SPlug localPlug = connectionRequest(localPlugName,remotePlugInstance,true);
						if(localPlug != null)
						{
							//Create Synapse Instance
							System.out.println("PM: Synapse Established with plug: " +localPlugName + " of E-Gadget:" + evt.getTargetID());
							// Elapsed time in milliseconds since timerStart.
							System.out.println("Synapse Established in: " + (System.currentTimeMillis() - timerStart)); 
							if(synapseName != null)
							{
								System.out.println("PM: inform the editor about success");
								Message actionMsgToEditor = MessageFactory.createEditorInformationMessage(synapseName,"ACTIVATE",true);
								localPeer.sendData(evt.getTargetID(),null,"GWEditor",actionMsgToEditor,false);
							}
							if(isAgentAware())
							{
								System.out.println("PM: Notifing the other gadget about the agent");
								//If Agent is aware then it will respond
								Message agentPublishMessage = MessageFactory.createAgentPublishMessage("0.0.0.0");
								localPeer.sendData(evt.getTargetID(),null,evt.getSenderID(),agentPublishMessage,false);
							}
						}else{
							//There is no instance created automatically is deleted by garbage collector
							//Return the NACK to the sender
							System.out.println("PM: Could not create synapse");
							if(synapseName != null)
							{
								Message actionMsgToEditor = MessageFactory.createEditorInformationMessage(synapseName,"ACTIVATE",false);
								localPeer.sendData(evt.getTargetID(),null,"GWEditor",actionMsgToEditor,false);
							}
						}
						
					}else{
						((EGadgetHandle)installedEGadgets.get(0)).getMPlug().connectMPlug(evt.getSenderID(),true);
						System.out.println("PM: MPlug Connection Established");
					}
				}
				else
				{
					//false the link in the editor
					System.out.println("PM: Negative Response");
					Element synapseNameElement = receivedMessage.searchTags("SYNAME");
					String synapseName = null;
					if(synapseNameElement != null)
					{
						synapseName = synapseNameElement.getData();
						Message actionMsgToEditor = MessageFactory.createEditorInformationMessage(synapseName,"ACTIVATE",false);
						localPeer.sendData(evt.getTargetID(),null,"GWEditor",actionMsgToEditor,false);
					}
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("SYNREQ"))
			{
				// A request from a remote gadget. This side builds the proxy, connects as
				// responder and answers with a positive or negative SYNRESP.
				System.out.println("PM: Synapse Request RECEIVED");
				String localPlugName = receivedMessage.searchTags("RPLUGNAME").getData();
				String remotePlugName = receivedMessage.searchTags("NAME").getData();
				String remotePlugType = receivedMessage.searchTags("TYPE").getData();
				String remotePlugDataType = receivedMessage.searchTags("DTYPE").getData();
				String remotePlugData = receivedMessage.searchTags("DATA").getData();
				Element synapseNameElement = receivedMessage.searchTags("SYNAME");
				String synapseName = null;
				if(synapseNameElement != null)
					synapseName = synapseNameElement.getData();
				if(!remotePlugName.equals("MonitorPlug"))
				{
					SPlug remotePlugInstance = createRemotePlugInstance(evt.getSenderID(),remotePlugName,remotePlugType,remotePlugDataType,remotePlugData);
					// If the proxy cannot be built, no response is sent at all, so the requester
					// only learns of the failure from missing traffic.
					if(remotePlugInstance != null)
					{
						SPlug localPlug = connectionRequest(localPlugName,remotePlugInstance,false);
						if(localPlug != null)
						{
							//Create Synapse Instance
							Message synapseResponseMsg = MessageFactory.createPositiveResponseMessage(remotePlugInstance.getName(),localPlug,synapseName);
							localPeer.sendData(evt.getTargetID(),null,evt.getSenderID(),synapseResponseMsg,false);
						}
						else
						{
							//There is no instance created automatically is deleted by garbage collector
							//Return the NACK to the sender
							System.out.println("PM: Could not create synapse or plugs already connected!!");
							Message synapseResponseMsg = MessageFactory.createNegativeResponseMessage(synapseName);
							localPeer.sendData(evt.getTargetID(),null,evt.getSenderID(),synapseResponseMsg,false);
						}
					}
				}
				else
				{
					System.out.print("Connection Requested: " +evt.getSenderID()+", "+ remotePlugName+", "+ remotePlugType+", "+ remotePlugDataType);
					// The MPlug's boolean result decides between a positive and a negative
					// response.
					if(((EGadgetHandle)installedEGadgets.get(0)).getMPlug().connectMPlug(evt.getSenderID(),false))
					{
						//Create Synapse Instance
						Message synapseResponseMsg = MessageFactory.createPositiveResponseMessage("MonitorPlug",((EGadgetHandle)installedEGadgets.get(0)).getMPlug(),synapseName);
						localPeer.sendData(evt.getTargetID(),null,evt.getSenderID(),synapseResponseMsg,false);
					}
					else
					{
						//There is no instance created automatically is deleted by garbage collector
						//Return the NACK to the sender
						System.out.println("PM: Could not create synapse or plugs already connected!!");
						Message synapseResponseMsg = MessageFactory.createNegativeResponseMessage(synapseName);
						localPeer.sendData(evt.getTargetID(),null,evt.getSenderID(),synapseResponseMsg,false);
					}
					
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("SYNACT"))
			{
				// SYNACT carries new data for a plug. Monitor data goes to the monitor plug's
				// parser. Plug data either waits for the agent's view of the receiving state
				// variables or is applied at once.
				String remotePlugName = receivedMessage.searchTags("NAME").getData();
				if(remotePlugName.equals("MonitorPlug"))
				{
					String eGdtName = "";
					if(receivedMessage.searchTags("MONITORED_GADGET")!=null)
						eGdtName = receivedMessage.searchTags("MONITORED_GADGET").getData();
					((EGadgetHandle)installedEGadgets.get(0)).getMPlug().parse(evt.getSenderID(),eGdtName,new Message(receivedMessage.searchTags("CHANGED_DATA")));
				}
				else
				{
					//The changed Data are included in the message
					System.out.println("PM: Send Data RECEIVED");
					//Check If Agent is installed to handle the message
					ArrayList stateVariables = new ArrayList();
					if(isAgentAware())
					{
						System.out.println("PM: Agent is installed ==> Asking Data from the Agent");
						//Must Ask for specific Resources from the Agent
						SPlug remotePlugInstance = findRemotePlugInstance(remotePlugName);
						if(remotePlugInstance != null)
						{
							//Find Connected Receptors to this remote Plug
							ArrayList receptorPlugs =  remotePlugInstance.getReceptorPlugs();
							for(int i=0;i<receptorPlugs.size();i++)
							{
								SPlug plug = (SPlug)receptorPlugs.get(i);
								StateVariable[] stateVars = plug.getAttachedStateVariables();
								if(stateVars != null)
								{
									for(int j=0;j<stateVars.length;j++)
									{
										// Names are added only once. For example, two receptors
										// that both carry a variable named temp give a single temp
										// entry.
										if(!stateVariables.contains(stateVars[j].getName())) stateVariables.add(stateVars[j].getName());
									}
								}
							}
						}
						//Ask for variable values from the Agent
						Message agentRequestInformationMessage = MessageFactory.createAgentRequestInformationMessage(evt.getTargetID(),stateVariables.toArray());
						// The message ID is read from the factory right after the request is
						// built. The thread is stored under that value minus one, so a return of 8
						// gives the key 7, while the thread itself is built with 8.
						int agentMessageID = MessageFactory.getAgentMessageID();
						//Send information to agent
						notifyAgent(evt.getTargetID(),agentRequestInformationMessage);
						
						//Now execute request from agent with a timer thread
						AgentResponseTimerThread agentThread = new AgentResponseTimerThread(this,receivedMessage,agentMessageID);
						agentThreads.put(String.valueOf(agentMessageID-1),agentThread);
						agentThread.start();
					}
					else
					{
						//The changed Data were arrived
						//now find proper plug and change the data
						defaultDataReceivedAction(-1,receivedMessage);
					}
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("MONITOR_INFO"))
			{
				String remotePlugName = receivedMessage.searchTags("NAME").getData();
				if(remotePlugName.equals("MonitorPlug"))
				{	
					System.out.println("Hmmm!!! ID: "+evt.getTargetID());
					String eGdtName = "";
					if(receivedMessage.searchTags("MONITORED_GADGET")!=null)
						eGdtName = receivedMessage.searchTags("MONITORED_GADGET").getData();
					((EGadgetHandle)installedEGadgets.get(0)).getMPlug().parse(evt.getSenderID(),eGdtName,new Message(receivedMessage.searchTags("MONITOR_DATA")));
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("SYNDISC"))
			{
				// The remote gadget broke a synapse. Monitor links just drop the MPlug connection;
				// plug links remove the proxy and report to the editor.
				System.out.println("PM: Synapse Disconnection received");
				String localPlugName = receivedMessage.searchTags("RPLUGNAME").getData();
				String remotePlugName = receivedMessage.searchTags("NAME").getData();
				Element synapseNameElement = receivedMessage.searchTags("SYNAME");
				if(remotePlugName.equals("MonitorPlug"))
				{
					// The response goes out only if the MPlug actually had a link to this sender.
					if(((EGadgetHandle)installedEGadgets.get(0)).getMPlug().disconnectMPlug(evt.getSenderID()))
					{
						//Now need to send response to show connection was disconnected
						Message synapseDisconnectionResponseMsg = MessageFactory.createDisconnectionResponseMessage(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetID(),((EGadgetHandle)installedEGadgets.get(0)).getMPlug());
						localPeer.sendData(evt.getTargetID(),null,evt.getSenderID(),synapseDisconnectionResponseMsg,false);
					}
				}
				else
				{
					// If the local plug is missing and a synapse name was sent, the editor is told
					// the break failed and handling stops. Otherwise a null plug reaches
					// disconnectionRequest, which returns null.
					SPlug localPlug = findLocalPlug(localPlugName);
					if(localPlug == null)
					{
						System.out.println("PM: Could not find local plug");
						if(synapseNameElement != null)
						{
							String synapseName = synapseNameElement.getData();
							if(synapseName != null)
							{
								//Inform Editor
								Message actionMsgToEditor = MessageFactory.createEditorInformationMessage(synapseName,"BREAK",false);
								localPeer.sendData(evt.getTargetID(),null,"GWEditor",actionMsgToEditor,false);
								return;
							}
						}
					}
					// A proxy comes back only if the disconnect succeeded, and only then are the
					// agent and the editor told.
					SPlug remotePlugInstance = disconnectionRequest(localPlug,remotePlugName);
					if(remotePlugInstance != null)
					{
						remotePlugInstances.remove(remotePlugInstance);
					System.out.println("PM: Synapse: " + localPlug.getName() + " --> " + remotePlugName+ " is broken");
					if(synapseNameElement != null)
					{
						String synapseName = synapseNameElement.getData();
						if(synapseName != null)
						{
							if(isAgentAware())
							{
								//If agent is aware it must be informed for the change of sender gadget plugs
								Message agentReInitMessage = MessageFactory.createAgentReInitMessage();
								localPeer.sendMData(evt.getTargetID(),null,agentReInitMessage);
							}
				
							//Inform Editor
							Message actionMsgToEditor = MessageFactory.createEditorInformationMessage(synapseName,"BREAK",true);
							localPeer.sendData(evt.getTargetID(),null,"GWEditor",actionMsgToEditor,false);
							return;
						}
					}
					}
				}
			}

			else if(receivedMessage.getType().equalsIgnoreCase("SYNINIT"))
			{
				// Tells this gadget to send the embedded SYNREQ to a remote gadget for a third
				// party. The remote gadget's IP and port go into the memory manager's cache before
				// the request is forwarded.
				Message messageToPropagate = new Message(evt.getMessage().searchTags("SYNREQ"));
				String remoteGadgetID = evt.getMessage().searchTags("RGDTID").getData(); //The remote gadget ID
				String remoteGadgetIP = evt.getMessage().searchTags("RGDTIP").getData(); //The remote gadget IP
				String localGadgetID = evt.getMessage().searchTags("GADGET_ID").getData(); //The local gadget ID
				// A non-numeric port throws NumberFormatException before anything is cached or
				// sent.
				int remoteGadgetPort = Integer.parseInt(evt.getMessage().searchTags("RGDTPORT").getData()); //The remote gadget Port
				memoryManager.getCacheManager().addRecord(new CacheRecord(remoteGadgetID,remoteGadgetIP,remoteGadgetPort,""));
				
				localPeer.sendData(localGadgetID,null,remoteGadgetID,messageToPropagate,false);
			}
			else if(receivedMessage.getType().equalsIgnoreCase("NAMECHANGE"))
			{
				System.out.println("PM: Gadget Rename Received");
				// Renames an installed gadget and its menu label; an unknown gadget ID is ignored.
				String gadgetID = evt.getMessage().searchTags("GADGET_ID").getData();
				String gadgetName = evt.getMessage().searchTags("GADGET_NAME").getData();
				EGadgetHandle handle = getGadgetHandle(gadgetID);
				if(handle != null)
				{
					handle.setEGadgetName(gadgetName);
					handle.getEGadgetMenu().updateName(gadgetName);
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("MAPREQ"))
			{
				System.out.println("PM: MAPPINGS Request received");
				// Answers with the stored mapping records for the named synapse, or with empty
				// mappings when none exist. The reply is signed with the RGDTID from the request.
				String synapseName = evt.getMessage().searchTags("SYNAME").getData();
				String remoteGadgetID = evt.getMessage().searchTags("RGDTID").getData();
				//Check if the specific synapse exists
				Mapping m	= stateVarManager.getSynapseMappings().getMapping(synapseName);
				Message mappingResponseMsg;
				if(m != null)
				{
					//Create Mapping Response Message that also included specific mapping
					mappingResponseMsg = MessageFactory.createMappingsResponseMessage(synapseName,m.getMappingRecords());
				}
				else
				{
					//Default mappings do not exists --> Create an Acknoledge message with empty data - Mappings will be configured by the user
					System.out.println("PM: No default mappings exist!!");
					mappingResponseMsg = MessageFactory.createMappingsResponseMessage(synapseName,null);
				}
				localPeer.sendData(remoteGadgetID,null,evt.getSenderID(),mappingResponseMsg,false);			
			}
			else if(receivedMessage.getType().equalsIgnoreCase("MAPUPDATE"))
			{
				// Replaces the value mappings of a synapse, creating the synapse and its mapping
				// first if needed, then flags the target gadget's configuration as changed.
				System.out.println("PM: MAPPINGS UPDATE received");
				String synapseName = evt.getMessage().searchTags("SYNAME").getData();
				String localPlugDataTypeName = evt.getMessage().searchTags("RPLUGDTYPE").getData();
				String remotePlugDataTypeName = evt.getMessage().searchTags("DTYPE").getData();
				Class localPlugDataType = null;
				Class remotePlugDataType = null;
				// Both data types must resolve, because every mapping value is rebuilt from text
				// with them. If either fails, the update is dropped.
				try {
					localPlugDataType = GASOSutils.peerDataType(localPlugDataTypeName);
					remotePlugDataType = GASOSutils.peerDataType(remotePlugDataTypeName);
				}catch (Exception ex) { System.out.println("PM: Error receiving plug data types!!"); return; }
				//Check if the specific synapse exists
				Mapping m	= stateVarManager.getSynapseMappings().getMapping(synapseName);
				if(m == null)
				{
					//Create new Synapse
					Synapse gadgetSynapse = new Synapse(synapseName);
					m = new Mapping(gadgetSynapse,remotePlugDataType,localPlugDataType);
					stateVarManager.getSynapseMappings().setMapping(gadgetSynapse,m);
				}
				Element mappingsElement = evt.getMessage().searchTags("MAPPINGS");
				//Now add to the mapping a new Record for this synapse
				if(mappingsElement!=null)
				{
					if(mappingsElement.getAttributes()!=null)
					{
						// Existing records are cleared first, so the message replaces the mapping
						// and does not merge with it.
						m.removeAllMappings();
						for(int i =0; i<mappingsElement.getAttributes().length ; i++)
						{
							Element mappingVal = mappingsElement.getAttribute(i);
							if (mappingVal.hasCompactData())
							{
								//The data may be extracted correct
								String[] mappingValues = mappingVal.getCompactData();
								// In each compact pair, the first string is built with the remote
								// plug's data type and becomes the left value, and the second is
								// built with the local type and becomes the right value. Entries
								// without compact data are skipped.
								Object leftVal = GASOSutils.createObjectFromString(mappingValues[0],remotePlugDataType);
								Object rightVal = GASOSutils.createObjectFromString(mappingValues[1],localPlugDataType);
								m.setMappingRecord(leftVal,rightVal);
							}
						}
						//Now set this config changed to true so that the gadget may be saved
						EGadgetHandle handle = getGadgetHandle(evt.getTargetID());
						handle.setGadgetConfigStatusChanged();
					}
					else
					{
						System.out.println("PM: No mappings in this synapse");
					}
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("RESETGDT"))
			{
				// Breaks every local synapse and forgets every remote proxy.
				System.out.println("PM: RESET RECEIVED");
				resetGadgets();
			}
			else if(receivedMessage.getType().equalsIgnoreCase("SERVICE_ADVERTISEMENT"))
			{
				//A service ADVERTISEMENT has arrived from an output plug of the remote gadget:
				System.out.println("PM: SERVICE ADVERTISEMENT RECEIVED");
				// A remote gadget offers a plug for our earlier service query. A normal synapse
				// request is sent back from our querying plug to the advertised plug, so the usual
				// SYNREQ and SYNRESP exchange follows.
				String serviceDiscoveryInitiatorPlugName = evt.getMessage().searchTags("RPLUGNAME").getData();
				String remotePlugNameOffersService = evt.getMessage().searchTags("NAME").getData();
				
				//Create new Synapse Request to the remote gadget
				//Create Synapse Request Message
				Message synapseRequestMessage = MessageFactory.createSynapseRequestMessage(remotePlugNameOffersService,findLocalPlug(serviceDiscoveryInitiatorPlugName),null);
				localPeer.sendData(evt.getTargetID(),null,evt.getSenderID(),synapseRequestMessage,false);
			}
			else if(receivedMessage.getType().equalsIgnoreCase("PUBLISH"))
			{
				//AGENT Arrives in this gadget in an e-Gadget
				System.out.println("*** AGENT PUBLISH RECEIVED");
				// Only the first publish is taken. Later ones are ignored while agentID is set,
				// which stops the relay below from bouncing between gadgets.
				if(agentID == null)
				{
					agentID = "AGENT"; 
					//Create ACK Message
					ArrayList stateVars = new ArrayList();
					HashMap roStateVars = stateVarManager.getROStateVars();
					Iterator roI = roStateVars.entrySet().iterator();
					while(roI.hasNext())
					{
						Map.Entry entry = (Map.Entry)roI.next();
						stateVars.add(entry.getValue());
					}
					HashMap rwStateVars = stateVarManager.getRWStateVars();
					Iterator rwI = rwStateVars.entrySet().iterator();
					while(rwI.hasNext())
					{
						Map.Entry entry = (Map.Entry)rwI.next();
						stateVars.add(entry.getValue());
					}
					Message agentACKMessage = MessageFactory.createAgentACKMessage(evt.getTargetID(),stateVars);
					System.out.println("Agent ACK MEssage: " + agentACKMessage.toXML());
					// With no local agent, this sends the ACK over the peer to agentID.
					notifyAgent(evt.getTargetID(),agentACKMessage);
					
					//Broadcast the same Agent Info Message to all Connected Gadgets
					for(int i=0;i<remotePlugInstances.size();i++)
					{
						String remoteGadgetID = ((SPlug)remotePlugInstances.get(i)).getOwnerGadgetID();
						// The received publish is relayed unchanged to the owner of each remote
						// proxy; a gadget that owns several proxies receives it once per proxy.
						localPeer.sendData(evt.getTargetID(),null,remoteGadgetID,receivedMessage,false);
					}
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("ACKNOWLEDGE"))
			{
				//If Agent is installed ready to accept the message of ACK
				System.out.println("PM: AGENT ACK RECEIVED. Probably the Agent lies in the local Gadget");
				// The three agent message types ACKNOWLEDGE, STATEVARCHANGED and REQUEST are
				// handled the same way: passed to a local agent, and dropped when the agent is not
				// local.
				if(isAgentInstalled)
					agent.receive(receivedMessage.toXML());
			}
			else if(receivedMessage.getType().equalsIgnoreCase("STATEVARCHANGED"))
			{
				//Forward the Message to the Agent if installed
				System.out.println("PM: AGENT INFO RECEIVED. Probably the Agent lies in the local Gadget");
				if(isAgentInstalled)
					agent.receive(receivedMessage.toXML());
			}
			else if(receivedMessage.getType().equalsIgnoreCase("RE-INIT"))
			{
				//Forward the Message to the Agent as is for possible Publication of a different agent
				System.out.println("PM: RE-INIT AGENT RECEIVED.");
				// A local agent receives the message to republish. A gadget that only knew a
				// remote agent clears agentID, so that the next PUBLISH is accepted again.
				if(isAgentInstalled)
				{
					System.out.println("==> Sending Message to the Agent for new publication");
					notifyAgent(evt.getTargetID(),receivedMessage);
				}
				else
				{
					if(isAgentAware()){
						System.out.println("==> Reset Agent for this gadget");
						agentID = null;
					}
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("REQUEST"))
			{
				//Forward the Message to the Agent if installed
				System.out.println("PM: AGENT REQUEST RECEIVED. Probably the Agent lies in the local Gadget");
				if(isAgentInstalled)
					agent.receive(receivedMessage.toXML());
			}
			else if(receivedMessage.getType().equalsIgnoreCase("REPLY"))
			{
				//Agent arrives here
				//Forward the Message to the Agent or to the Gadget asked by the Agent
				System.out.println("PM: AGENT REPLY RECEIVED");
				// RESOURCE_ID holds state variable names separated by semicolons. The text null,
				// in any case, marks a negative reply. If the tag is missing, reply stays empty
				// and the reply is handled as positive.
				String reply = "";
				try{
					reply = evt.getMessage().searchTags("RESOURCE_ID").getData();
					System.out.println("'reply'==> " + reply);
				}
				catch(Exception e){
					System.out.println("Exception in 'reply'");
					e.printStackTrace();
				}
				
				// A missing or non-numeric AGENTMESSAGEID leaves the key at 0.
				int agentRequestID = 0;
				try{
					agentRequestID = Integer.parseInt(receivedMessage.searchTags("AGENTMESSAGEID").getData());
					System.out.println("agentRequestID:"+ agentRequestID);
				}
				catch(Exception e){
					System.out.println("OK cannot find agentRequestID");
				}
				System.out.println("Get AgentThread from "+String.valueOf(agentRequestID));
				//Disable Thread --> Reinitiated when new Message is to be received
				try{
					((AgentResponseTimerThread)agentThreads.get(String.valueOf(agentRequestID))).stopThread();
				}
				catch (Exception e){
					// A missing thread makes the cast call throw, and the catch only logs it.
					System.out.println("Problem with the thread");
				}
				if(reply.toLowerCase().equals("null"))
				{
					//Do the Default Actions on Agent Results
					System.out.println("PM:NEGATIVE RESPONSE FROM THE AGENT");
					// On a negative reply, the thread's own default action runs; its map entry is
					// not removed here.
					if(agentThreads.get(String.valueOf(agentRequestID)) != null)
						((AgentResponseTimerThread)agentThreads.get(String.valueOf(agentRequestID))).doAction();
					
				}else{
					//Execute the Proper action when the data has arrived
					System.out.println("PM:POSITIVE RESPONSE FROM THE AGENT");
					//remove thread
					if(agentThreads.get(String.valueOf(agentRequestID)) == null) return;
					((AgentResponseTimerThread)agentThreads.get(String.valueOf(agentRequestID))).stopThread();
					agentThreads.remove(String.valueOf(agentRequestID));
					//Set Changed the state variable - No action is assigned
					StringTokenizer namesTokenizer = new StringTokenizer(reply,";");
					String values = evt.getMessage().searchTags("VALUES").getData();
					StringTokenizer valuesTokenizer = new StringTokenizer(values,";");
					while(namesTokenizer.hasMoreTokens())
					{
						String svName = namesTokenizer.nextToken();
						String svValue = valuesTokenizer.nextToken();
						try {
							StateVariable sv = stateVarManager.getStateVar(svName);
							// An unknown variable name or a bad value only prints a stack trace,
							// and the next pair is still processed.
							Object value = GASOSutils.evaluateStringObject(svValue,sv.getDataType());
							stateVarManager.setStateVarValue(svName,value);
						} catch (Exception ex) { ex.printStackTrace(); }
					}
				}
			}
			else if(receivedMessage.getType().equalsIgnoreCase("DISCONNECTION_ACCEPTED"))
			{
				System.out.println("Disconnection accepted");
				// For a monitor link, the RPLUGNAME value is what is passed to disconnectMPlug.
				String localPlugName = receivedMessage.searchTags("RPLUGNAME").getData();
				String remotePlugName = receivedMessage.searchTags("NAME").getData();
				System.out.println(localPlugName);
				if(remotePlugName.equals("MonitorPlug"))
				{
					((EGadgetHandle)installedEGadgets.get(0)).getMPlug().disconnectMPlug(localPlugName);
				}
			}
			else if(receivedMessage.getType().equals("TPLUG") ||
				receivedMessage.getType().equals("ONTOLOGY_REQUEST") ||
					receivedMessage.getType().equals("ONTOLOGY_REPLY") ||
						receivedMessage.getType().equals("RULES_MESSAGE"))
			{
				// Monitor-side messages are passed to the first gadget's monitor plug. The sender
				// is given as ID and name joined by a colon.
				String eGdtName = "";
				if(receivedMessage.searchTags("MONITORED_GADGET")!=null)
						eGdtName = receivedMessage.searchTags("MONITORED_GADGET").getData();
				//the changed Data are included in the message
				System.out.println("Gadget: " + evt.getSenderID());
				((EGadgetHandle)installedEGadgets.get(0)).getMPlug().parse(evt.getSenderID()+":"+evt.getSenderName(),eGdtName,receivedMessage);
			}
			else if(receivedMessage.getType().equals("RULES_UPDATE_MESSAGE"))
			{
				//Update the rules file with the arrived rules
				System.out.println("Rules update Arrived...");
				// The rules are saved to the configuration file first, and a failure to save does
				// not stop the rest. Then each rule's JESS_RULES entries are unescaped and joined,
				// one per line, into a single text that replaces the rule manager's rules.
				Element rulesElement = receivedMessage.searchTags("RULES");
				try
				{
					GASOSutils.updateRulesFile(new Message(rulesElement));
				} catch (Exception e)
				{
					System.out.println("Could not update config file");
				}
				String jessRules = "";
				int rulesSize = rulesElement.getAttributes().length; 
				for (int i=0;i<rulesSize;i++)
				{
					Element ruleElement = rulesElement.getAttribute(i);
					Element jessRulesElement = ruleElement.searchTag("JESS_RULES");
					int jessRulesSize = jessRulesElement.getAttributes().length;
					for (int k=0;k<jessRulesSize;k++)
					{
						jessRules+=GASOSutils.replaceAllXMLSymbols(jessRulesElement.getAttribute(k).getData(),true)+"\n";
					}
				}
				IRuleManager ruleManager = null;
				try {
					ruleManager = RuleManager.getRuleManager();
				} catch (Exception ex)
				{
				System.out.println("The rule manager is not properly installed!");
				}
				ruleManager.setRules(jessRules);
				System.out.println("Jess Rules: "+jessRules);
			}
		}
	}
	
	/**
	 * Applies a SYNACT data value to the proxy named in it. It converts the text to the proxy's
	 * data type and tells the monitor plug about every linked local plug of the first gadget. It
	 * then either starts delayed inference or stores the value in the shared object. The timer
	 * thread is removed only when agentMessageID is not -1.
	 */
	protected void defaultDataReceivedAction(int agentMessageID,Message receivedMessage)
	{
		String remotePlugName = receivedMessage.searchTags("NAME").getData();
		String remotePlugData = receivedMessage.searchTags("DATA").getData();
		
		SPlug remotePlugInstance = findRemotePlugInstance(remotePlugName);
		if(remotePlugInstance != null)
		{
			Class plugDataType = remotePlugInstance.getDataType();
			Object value = GASOSutils.evaluateStringObject(remotePlugData,plugDataType);
			System.out.println("Value :"+value);
			//Inform MPlugs that cares about that input Plug change
			SPlug[] plugs = ((EGadgetHandle)installedEGadgets.get(0)).getPlugs();
			for(int i=0;i<plugs.length;i++)
			{
				// A local plug counts as linked in either direction, as receptor or as provider of
				// the proxy.
				if(plugs[i].containsReceptorPlug(remotePlugInstance) ||
				   plugs[i].containsProviderPlug(remotePlugInstance))
				   {
					((EGadgetHandle)installedEGadgets.get(0)).getMPlug().informInputPlugChange(plugs[i].getName(),value);
				   }
			}
			if(value != null)
			{
				System.out.println("PM: NEW data for remotePlug: " + remotePlugInstance.getName());
				System.out.println("PM: OLD data for remotePlug: " + remotePlugInstance.getSharedObject());
				// With the ontology in use, the value does not go into the shared object. Each
				// receptor plug instead gets its own event, carrying the value as both the old and
				// the new value, for the inference thread.
				if(this.isOntologyInstalled)
				{
					for(int i =0;i<remotePlugInstance.getReceptorPlugs().size();i++)
					{
						SPlug localPlug = (SPlug)remotePlugInstance.getReceptorPlugs().get(i);
						//Create State Changed Event
						StateVarChangedEvent e = new StateVarChangedEvent(this,((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName(),
																		  localPlug.getName(),
																		  value.toString(),
																		  value.toString());
						//Pass the event to the inference engine after a short delay
						System.out.println("Sleeping Before Sending data to the inference...");
						SleepingThread t = new SleepingThread(this,e,10);
						t.start();
					}
				}
				else
				{
					// Without the ontology, the new value is stored in the proxy's shared object,
					// so the object's own handling can reach the connected local plugs.
					remotePlugInstance.getSharedObject().setSharedObjectValue(value);
				}
			}
			if(agentMessageID != -1)
			{
				agentThreads.remove(String.valueOf(agentMessageID));
				System.out.println("PM: Thread removed");
			}
		}
	}
	
	/**
	 * Always uses the first installed gadget's monitor plug, whichever gadget's variable changed.
	 */
	public void informMPlug(StateVarChangedEvent e) {
		((EGadgetHandle)installedEGadgets.get(0)).getMPlug().inform(e);
	}

	public void informInferenceEngine(StateVarChangedEvent e)
	{
	}
			
	public void sentRequestToOntology(int requestType) {
		if(this.isOntologyInstalled)
		{	
			IOntoManager ontologyManager = null;			
			try {
				ontologyManager = OntoManager.getOntoManager();
			} catch (Exception ex)
			{
				System.out.println("The ontology manager is not properly installed!");
				System.out.println(ex.getMessage());
				return;
			}
			if(ontologyManager != null)
			{
				System.out.println("informing ontology about a state change event");
			}
		}
	}

	/**
	 * Returns the first installed gadget's monitor plug.
	 */
	public MPlug getMPlug()
	{
		return ((EGadgetHandle)installedEGadgets.get(0)).getMPlug();
	}

	/**
	 * Returns a new empty map on every call.
	 */
	public HashMap getHighLevelStates() 
	{
		HashMap hlStates = new HashMap();
		return hlStates;
	}

	/**
	 * Returns a new empty map on every call.
	 */
	public HashMap getActions()
	{
		HashMap actions = new HashMap();
		return actions;
	}
	
	
	/**
	 * Asks the rule manager for its rule text twice, once to log it and once to return it.
	 */
	public String getRules()
	{
		IRuleManager ruleManager = null ;
		try {
			ruleManager = RuleManager.getRuleManager();
		} catch (Exception ex)
		{
		System.out.println("The rule manager is not properly installed!");
		System.out.println(ex.getMessage());
		}

		System.out.println("Rules :"+ruleManager.getRules());

		return ruleManager.getRules();
	}
	
	/**
	 * Sends the loaded rule configuration, labelled with the first gadget's name, to the
	 * monitoring gadget. Nothing is sent while no configuration is loaded.
	 */
	public void sendRules(MPlug mPlug, String eMonitorGadget)
	{
		//Send the rule configuration to the monitoring gadget
		if(GASOSutils.getRuleConfig() != null)
		{
			localPeer.sendData(mPlug.getOwnerGadgetID(),null,eMonitorGadget,
			MessageFactory.createRulesResponseMessage(((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName(),GASOSutils.getRuleConfig()),false);
		}
	}
	
	/**
	 * Forwards the given message unchanged to the monitoring gadget, but only while a rule
	 * configuration is loaded.
	 */
	public void sendRulesUpdateMessage(MPlug mPlug, String eMonitorGadget,Message newRules)
	{
		//Send the new rules to the monitoring gadget
		if(GASOSutils.getRuleConfig() != null)
		{
			localPeer.sendData(mPlug.getOwnerGadgetID(),null,eMonitorGadget,newRules,false);
		}
	}

	/**
	 * Builds a state change event, with the value as both old and new, only when the ontology is
	 * in use, and passes it to informInferenceEngine.
	 */
	public void inputPlugDataArrived(String name, String value)
	{
		if(this.isOntologyInstalled)
		{
			StateVarChangedEvent e = new StateVarChangedEvent(this,((EGadgetHandle)installedEGadgets.get(0)).getEGadgetName(),
															   name,value,value);
			informInferenceEngine(e);
		}

	}
	
	public boolean isOntologyInstalled()
	{
		return this.isOntologyInstalled;
	}

	/**
	 * Starts a SleepingThread with this manager, the event and a delay of 10, and returns at once,
	 * so the state variable listener calling it is never held up.
	 */
	public void invokeInferenceEngine(StateVarChangedEvent e)
	{
		//Hand the event to the inference engine on a separate thread after a short delay
		System.out.println("Sleeping Before Sending data to the inference...");
		SleepingThread t = new SleepingThread(this,e,10);
		t.start();
	}

}
