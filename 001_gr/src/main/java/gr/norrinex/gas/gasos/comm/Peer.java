/*
 * Runs a peer as a thread that takes incoming messages from its pipes and acts on them by type:
 * DISCOVERY, ADVERTISEMENT, MESSAGE, NACK and ACK. Incoming messages reach pipeMessage, which
 * queues them, and run drains the queue one message at a time into parseMessage. Outgoing traffic
 * goes through the output pipe, which is switched to M mode for propagated sends and to S mode for
 * direct sends to one IP and port. sendData looks up the target in the cache. On a miss it parks
 * the message in mesgtoSend and starts a gadget discovery, and a later ADVERTISEMENT reply
 * delivers the parked message. The fields rGadgetID, lGadgetID and lGadgetName keep the source and
 * target of the last sendData call, and later ACK, NACK and ADVERTISEMENT handling relies on them.
 */
package gr.norrinex.gas.gasos.comm;

import gr.norrinex.gas.gasos.memoryManager.CacheManager;
import gr.norrinex.gas.gasos.memoryManager.CacheRecord;
import gr.norrinex.gas.gasos.memoryManager.MemoryManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both pipes are built with this instance, and pipeMessage is where they hand over received
 * messages for the run loop to handle.
 */
public class Peer extends Thread implements IPipeListener {

    private Pipe inputPipe, outputPipe;
    private String ID, name;
    private MemoryManager mm;
    /**
     * A FIFO of received messages that have not been handled yet; only the synchronized
     * pipeMessage and readQueue touch it.
     */
    private ArrayList messageQueue;
    /**
     * Holds messages waiting for a peer's address, keyed by remote gadget ID, or by name when
     * sendData was called by name and missed the cache. Entries come from sendData misses and from
     * NACKs that allow a resend. They are removed on ADVERTISEMENT, ACK or a discovery NACK.
     */
    private HashMap mesgtoSend;
    /**
     * Overwritten on every sendData call, so a later ACK or NACK is always attributed to the most
     * recent target, even when several sends are in flight.
     */
    private String rGadgetID, lGadgetID, lGadgetName;
    /**
     * Set by a NACK with RESEND "true" and cleared by an ACK or by a delivered resend. While it
     * stays true, a later NACK without a RESEND tag still re-queues its contents.
     */
    private boolean reSend;
    private ArrayList listeners;

    //Discovery Types
    public static final int FULL_DISCOVERY = 0;
    /**
     * These values are passed as discoveryType to peerDiscovery; any other value makes it send
     * nothing.
     */
    public static final int GADGET_DISCOVERY = 1;
    public static final int SERVICE_DISCOVERY = 2;

    /**
     * messageQueue and listeners are created before initializePipes starts the pipes, which
     * already hold this instance. The empty strings let the equals("") check in ADVERTISEMENT
     * handling work before any sendData call.
     */
    public Peer (String ID, MemoryManager mm) {
        this.ID = ID;
        this.mm = mm;
        listeners = new ArrayList();
        messageQueue = new ArrayList();
        initializePipes();
        mesgtoSend = new HashMap();
        rGadgetID = "";
        lGadgetID = "";
        lGadgetName = "";
    }

    /**
     * Synchronized with readQueue, so the pipe thread and the run loop never modify the list at
     * the same time.
     */
    public synchronized void pipeMessage (Message message) throws Exception {
        messageQueue.add (message);
    }
        
    /**
     * Returns the oldest queued message, or null when the queue is empty; it never blocks.
     */
    public synchronized Message readQueue () {
        if(messageQueue.size() > 0) {
            Message m = (Message)messageQueue.remove(0);
            return m;
        } else {
            return null;
        }
    }

    /**
     * Handles at most one message per pass and then sleeps 15 ms, so at most about 66 messages are
     * processed per second. A parse failure, including a NumberFormatException from a bad PORT, is
     * logged and the loop continues; the loop never exits.
     */
    public void run () {
        while(true) {
            Message m = readQueue();
            if(m != null) {
                try {
                    parseMessage (m);
                } catch(Exception e) {
                    System.out.println("Could not parse Message! Malformed message.");
                    System.out.println("Message:"+m.toXML());
                    e.printStackTrace();
                }
            }
            try {
                sleep(15);
            } catch(Exception ex) {
                System.out.println("sleep problem");
            }
        }
    }

    /**
     * Sends a DISCOVERY message made of SOURCE plus a SEARCH element. Example: GADGET_DISCOVERY
     * for "g7" with byName false gives SEARCH{PEERID=g7, BY_NAME=false}. FULL and SERVICE
     * discovery send PEERID NULLID, which receivers answer when they have any gadget at all.
     * remoteGadgetID and byName are used only for GADGET_DISCOVERY, and query only for
     * SERVICE_DISCOVERY.
     */
    public void peerDiscovery(int discoveryType, String localGadgetID, String remoteGadgetID, boolean byName, String query) {
        Element searchTagElement;
        Message discoveryMessage;
        Element peerIDElement;

        // This empty message is replaced further down when the type is valid, and nothing is sent
        // for an invalid type.
        discoveryMessage = new Message ("");

        if ((discoveryType == FULL_DISCOVERY) || (discoveryType == GADGET_DISCOVERY) || (discoveryType == SERVICE_DISCOVERY)) {
            searchTagElement = new Element("SEARCH","");

            if (discoveryType == FULL_DISCOVERY) {
                //discovery only for gadgets
                peerIDElement = new Element("PEERID","NULLID");
                searchTagElement.appendAttribute(peerIDElement);
            } else if (discoveryType == GADGET_DISCOVERY) {
                //specific gadget discovery
                peerIDElement = new Element("PEERID",remoteGadgetID);
                Element byNameElememt;
                byNameElememt = new Element("BY_NAME",String.valueOf(byName));
                searchTagElement.appendAttribute(peerIDElement);
                searchTagElement.appendAttribute(byNameElememt);
            } else if (discoveryType == SERVICE_DISCOVERY) {
                //discovery for gadgets with specific services
                peerIDElement = new Element("PEERID","NULLID");
                Element queryElement;
                queryElement = new Element("QUERY",query);
                searchTagElement.appendAttribute(peerIDElement);
                searchTagElement.appendAttribute(queryElement);
            }

            Element sourceGadgetElement = new Element("SOURCE",localGadgetID);
            discoveryMessage = new Message("DISCOVERY");
            discoveryMessage.appendElement(sourceGadgetElement);
            discoveryMessage.appendElement(searchTagElement);

            // Propagation needs the pipe in M mode, so switchM is called whenever the current type
            // differs.
            if (outputPipe.getType() != Pipe.M_OUTPUT_PIPE)
                outputPipe.switchM();

            //discovery messages are always cached for a retry
            outputPipe.propagadeMessage(discoveryMessage,Pipe.CACHE);
        }

    }

    /**
     * Dispatches on the message type string; types other than the five handled ones are ignored
     * without an event.
     */
    public void parseMessage (Message msg) {
        if (msg.getType().equals("DISCOVERY")) {
            boolean nullDiscovery = false;

            Element localGadgetIDElement = msg.searchTags("PEERID");
            Element messageIDElement = msg.searchTags("MESSAGEID");

            String localGadgetID = "";
            String localGadgetName = "";

            if (localGadgetIDElement != null) {
                boolean mine = false;
                int j;
                // For a NULLID search this peer counts as a match as soon as any listener reports
                // gadgets installed, and the scan stops at the first such listener.
                if (localGadgetIDElement.getData().equals("NULLID")) {
                    for (j = 0; j < listeners.size(); j++) {
                        IPeerListener l = (IPeerListener)listeners.get(j);
                        if (l.areGadgetsInstalled()) {
                            mine = true;
                            break;
                        }
                    }
                    nullDiscovery = true;
                } else {
                    localGadgetID = localGadgetIDElement.getData();
                    // byName is false only when BY_NAME is missing or exactly "false"; "true" or
                    // any other text counts as true.
                    boolean byName = true;
                    Element byNameElement = msg.searchTags("BY_NAME");
                    if (byNameElement == null)
                        byName = false;
                    else if (byNameElement.getData().equals("false"))
                        byName = false;
                    for (j = 0; j < listeners.size(); j++) {
                        IPeerListener l = (IPeerListener)listeners.get(j);
                        if (l.isGadgetInstalled(localGadgetID,byName)) {
                            // On a by-name match the received PEERID is really a name, so it moves
                            // into localGadgetName and the ID is fetched from the listener.
                            // Example: PEERID "lamp" with BY_NAME true gives name "lamp" and ID
                            // getGadgetID("lamp").
                            if (byName) {
                                localGadgetName = localGadgetID;
                                localGadgetID = l.getGadgetID(localGadgetName);
                            } else {
                                localGadgetName = l.getGadgetName(localGadgetID);
                            }
                            mine = true;
                            break;
                        }
                    }
                }
                if (mine) {
                    // A NULLID search gets no reply. The sender is cached and listeners get a
                    // DISCOVERY event, which carries the first attribute of QUERY as a Message
                    // when a QUERY is present.
                    if (nullDiscovery) {
                        Element query = msg.searchTags("QUERY");
                        Element source = msg.searchTags("SOURCE");
                        Element sourceNameElement = msg.searchTags("GADGET_NAME");
                        String sourceName = "";
                        if (sourceNameElement != null)
                            sourceName = sourceNameElement.getData();
                        Element ip = msg.searchTags("IP");
                        Element portElement = msg.searchTags("PORT");

                        // Both SOURCE and IP must be present before the sender is cached or any
                        // event is fired.
                        if ((source != null) && (ip != null)) {
                            mm.getCacheManager().addRecord(new CacheRecord(source.getData(),ip.getData(),Integer.parseInt(portElement.getData()),null));

                            if (query == null) {
                                firePeerEvent(PeerEvent.DISCOVERY,source.getData(),sourceName,null,null);
                            } else {
                                firePeerEvent(PeerEvent.DISCOVERY,source.getData(),sourceName,null,new Message(query.getAttribute(0)));
                            }
                        }
                    } else {
                        // A targeted search is answered with a direct ADVERTISEMENT to the
                        // requester's IP and PORT. The reply echoes MESSAGEID when one was
                        // received and is sent with NO_CACHE.
                        Element source = msg.searchTags("SOURCE");
                        Element ipElement = msg.searchTags("IP");
                        Element portElement = msg.searchTags("PORT");

                        if (ipElement != null) {
                            mm.getCacheManager().addRecord(new CacheRecord(source.getData(),ipElement.getData(),Integer.parseInt(portElement.getData()),null));

                            Element gadgetIDElement = new Element("SOURCE",localGadgetID);
                            Message advertisementMessage = new Message("ADVERTISEMENT");
                            // GADGET_NAME is left out only when the looked-up name is null; an
                            // empty name is still added.
                            if (localGadgetName != null) {
                                Element gadgetNameElement = new Element("GADGET_NAME",localGadgetName);
                                advertisementMessage.appendElement(gadgetNameElement);
                            }
                            advertisementMessage.appendElement(gadgetIDElement);
                            if (messageIDElement != null) {
                                Element el2;
                                el2 = new Element("MESSAGEID",messageIDElement.getData());
                                advertisementMessage.appendElement(el2);
                            }
                            // A direct send to one address needs the pipe in S mode.
                            if (outputPipe.getType() != Pipe.S_OUTPUT_PIPE)
                                outputPipe.switchM();
                            outputPipe.sendMessage(advertisementMessage,ipElement.getData(),Integer.parseInt(portElement.getData()),Pipe.NO_CACHE); 
                        }
                    }
                }
            }
        } else if (msg.getType().equals("ADVERTISEMENT")) {
            // A missing SOURCE, GADGET_NAME or IP leaves an empty string, and the record is cached
            // with it anyway.
            String remoteGadgetID = "";
            String remoteGadgetName = "";
            String remoteGadgetIP = "";

            Element remoteGadgetIDElement = msg.searchTags("SOURCE");
            if (remoteGadgetIDElement != null) {
                remoteGadgetID = remoteGadgetIDElement.getData();
            }
            Element remoteGadgetNameElement = msg.searchTags("GADGET_NAME");
            if (remoteGadgetNameElement != null) {
                remoteGadgetName = remoteGadgetNameElement.getData();
            }

            Element ipElement = msg.searchTags("IP");
            Element portElement = msg.searchTags("PORT");

            if (ipElement != null)
                remoteGadgetIP = ipElement.getData();

            //Add the discovered peer into cache
            mm.getCacheManager().addRecord(new CacheRecord(remoteGadgetID,remoteGadgetName,remoteGadgetIP,Integer.parseInt(portElement.getData()),null));

            //Check if any message is waiting to be delivered to the discovered gadget id
            Message resendMessage = getMessageToSend(remoteGadgetID);
            // The lookup tries the ID first and then the name, because a by-name sendData that
            // missed the cache parked the message under the name rather than the ID.
            if (resendMessage == null)
                resendMessage = getMessageToSend(remoteGadgetName);
            if (resendMessage != null) {
                // we have a message to deliver
                if (mesgtoSend.remove(remoteGadgetID) == null)
                    mesgtoSend.remove(remoteGadgetName);
                // The parked message is sent again through sendData by ID, which now finds the
                // record just cached and sends directly. Source ID and name come from the last
                // sendData call, and an empty lGadgetName is passed as null so no GADGET_NAME tag
                // is added.
                reSend = false;
                if (lGadgetName.equals("")) {
                    sendData(lGadgetID,null,remoteGadgetID,resendMessage,false);
                } else {
                    sendData(lGadgetID,lGadgetName,remoteGadgetID,resendMessage,false);
                }
            }

        } else if (msg.getType().equals("MESSAGE")) {
            String remoteGadgetName = "";

            // Only messages without a ROUTE element are handled; routed messages are dropped
            // without any event.
            Element routeElement = msg.searchTags("ROUTE");
            if (routeElement == null) {
                //TODO
                // in order to implement message routing we have to deal with the route we will get as we have done with the id list

                Element gadgetIDTag = msg.searchTags("TARGETID");
                // we have to receive the message if target peer is null or target peer is this one
                if (!peerGadgetInstalled(gadgetIDTag.getData(),false))
                    return;

                // The sender is cached only when both PEERID and IP are present. By this point
                // TARGETID is NULLID or names a gadget that some listener has installed.
                Element remoteGadgetIDElement = msg.searchTags("PEERID");
                Element remoteGadgetNameElement = msg.searchTags("GADGET_NAME");
                if (remoteGadgetNameElement != null)
                    remoteGadgetName = remoteGadgetNameElement.getData();
                Element ipElement = msg.searchTags("IP");
                Element portElement = msg.searchTags("PORT");

                if ((remoteGadgetIDElement != null) && (ipElement != null))
                    mm.getCacheManager().addRecord(new CacheRecord(remoteGadgetIDElement.getData(),remoteGadgetName,ipElement.getData(),Integer.parseInt(portElement.getData()),null));

                String remoteID = "";
                if (remoteGadgetIDElement != null)
                    remoteID = remoteGadgetIDElement.getData();

                // The first attribute of CONTENTS is rebuilt into a Message and passed to
                // listeners with the sender ID, sender name and target. A message without CONTENTS
                // fires nothing.
                Element contentsElement = msg.searchTags("CONTENTS");
                if (contentsElement != null) {
                    Message mesg = new Message (contentsElement.getAttribute(0));

                    String targetID;
                    Element targetIDTag = msg.searchTags("TARGETID");
                    if (targetIDTag != null) {
                        targetID = targetIDTag.getData();
                    } else {
                        targetID = null;
                    }

                    firePeerEvent(PeerEvent.MESSAGE,remoteID,remoteGadgetName,targetID,mesg);
                }
            } // if routeElement...
        } else if (msg.getType().equals("NACK")) {
            // Only a NACK that carries a MESSAGE element can lead to a resend or a NACK event
            // here.
            Element messageElement = msg.searchTags("MESSAGE");
            if (messageElement != null) {
                // Example: a first NACK with RESEND "true" sets reSend and re-queues the message.
                // A later NACK with no RESEND tag finds reSend still true and re-queues again.
                Element resendElement = msg.searchTags("RESEND");
                if ((resendElement != null) && (resendElement.getData().equals("true")))
                    reSend = true;

                if ((resendElement == null) || (resendElement.getData().equals("true"))) {
                    // if resend tag exists and set on true then retransmission for peer is
                    // allowed by the messaging subsystem.
                    Element targetIDElement = msg.searchTags("TARGETID");
                    // the message must have a target id to deliver
                    if (targetIDElement != null) {
                        // keep temporarily target id
                        rGadgetID = targetIDElement.getData();
                    }

                    // mark the message to resend
                    if (reSend) {
                        // The first attribute of CONTENTS is parked under rGadgetID, and a by-ID
                        // gadget discovery starts, so the ADVERTISEMENT reply triggers the resend.
                        // Without a TARGETID, rGadgetID still holds the target of the last
                        // sendData.
                        mesgtoSend.put(rGadgetID,new Message (msg.searchTags("CONTENTS").getAttribute(0)));
                        peerDiscovery(Peer.GADGET_DISCOVERY,lGadgetID,rGadgetID,false,null);
                    }
                } else if (resendElement.getData().equals("false")) {
                    // no retransmition allowed. Fire NACK for PeerEvent handling...
                    Element contents = msg.searchTags("CONTENTS");
                    // With RESEND "false" there is no retry. Listeners get a NACK whose sender is
                    // the last target and whose target is the last local gadget ID.
                    if (contents != null)
                        firePeerEvent(PeerEvent.NACK,rGadgetID,"",lGadgetID, new Message (contents.getAttribute(0)));
                    else
                        firePeerEvent(PeerEvent.NACK,rGadgetID,"",lGadgetID, null);
                }
            } // if messagElement
            // A NACK carrying a DISCOVERY element reports the message stored under key "0", or
            // null if none is stored, and drops the parked entry for rGadgetID.
            Element discoveryMessageElement = msg.searchTags("DISCOVERY");
            if (discoveryMessageElement != null) {
                // discovery error. send a specific NACK
                firePeerEvent(PeerEvent.NACK,rGadgetID,"",null,getMessageToSend("0"));
                mesgtoSend.remove(rGadgetID);
            }
        } else if (msg.getType().equals("ACK")) {
            // The ACK's first element becomes the event message. The ACK is attributed to the last
            // sendData target, whose parked entry is removed.
            Message m;
            m = new Message (msg.getElement(0));
            firePeerEvent(PeerEvent.ACK,rGadgetID,"",null,m);
            mesgtoSend.remove(rGadgetID);
            reSend = false;
        }
    }

    /**
     * Resolves the target through the cache, by name with getRecordByName, which also swaps the
     * name for the record's ID, or by ID with getRecord. On a miss the message is parked under the
     * given key and a discovery starts. On a hit a MESSAGE is built with PEERID, CONTENTS, an
     * optional GADGET_NAME and TARGETID, and sent directly with CACHE.
     */
    public void sendData (String localGadgetID, String localGadgetName, String remoteGadgetID, Message m, boolean byName) {
        String remoteGadgetIP;
        int remoteGadgetPort = 0;

        CacheRecord remoteRec;

        // get ip address and port from cache for remote peer id passed
        if (byName) {
            remoteRec = mm.getCacheManager().getRecordByName(remoteGadgetID);
            if (remoteRec != null) {
                remoteGadgetID = remoteRec.getGadgetID();
            }
        }
        else
            remoteRec = mm.getCacheManager().getRecord(remoteGadgetID);

        if (remoteRec == null) {
            remoteGadgetIP = null;
        } else {
            remoteGadgetIP = remoteRec.getPeerIP();
            remoteGadgetPort = remoteRec.getPeerPort();
        }

        // some variable initialization
        // keep target and source of message
        rGadgetID = remoteGadgetID;
        // These are set before the address check, so they change even when the peer is unknown and
        // only a discovery is sent.
        lGadgetID = localGadgetID;
        if (localGadgetName != null)
            lGadgetName = localGadgetName;
        else
            lGadgetName = "";

        // check to see if remote peer exists
        if (remoteGadgetIP == null) {
            // no remote peer exists - cannot send data

            // put mesage to a queue
            mesgtoSend.put(remoteGadgetID,m);
            // search for peer
            peerDiscovery(Peer.GADGET_DISCOVERY,localGadgetID,remoteGadgetID,byName,null);
        } else {
            // remote exists - send data...

            // create the contents of the message
            Element e1 = new Element("CONTENTS","");
            // e2 first wraps the payload and is reused for PEERID only after the payload has been
            // appended inside CONTENTS.
            Element e2 = new Element(m);

            // create data portion of the message
            e1.appendAttribute(e2);

            // create the peerid element of the message
            e2 = new Element("PEERID",lGadgetID);

            // create the message header
            Message mesg = new Message("MESSAGE");

            // add peerid into header
            mesg.appendElement(e2);

            // add data into header
            mesg.appendElement(e1);

            // A null name adds no tag, while an empty string still adds an empty GADGET_NAME.
            if (localGadgetName != null) {
                Element e3 = new Element("GADGET_NAME",localGadgetName);
                mesg.appendElement(e3);
            }

            //add target id tag into message
            if (remoteGadgetID != null) {
                Element e4 = new Element("TARGETID",remoteGadgetID);
                mesg.appendElement(e4);
            }

            // get the message ready to be sent
            if (outputPipe.getType() != Pipe.S_OUTPUT_PIPE)
                outputPipe.switchM();

            outputPipe.sendMessage(mesg,remoteGadgetIP,remoteGadgetPort, Pipe.CACHE); //one-hop send
        }
    }

    /**
     * Propagates a MESSAGE with TARGETID NULLID, which every receiver accepts because
     * peerGadgetInstalled returns true for NULLID. It uses NO_CACHE and never parks the message or
     * starts a discovery.
     */
    public void sendMData(String localGadgetID, String localGadgetName, Message m) {
        if (outputPipe.getType() != Pipe.M_OUTPUT_PIPE)
            outputPipe.switchM();

        Message mesg = new Message("MESSAGE");
        Element contentsElement = new Element("CONTENTS","");
        Element m_element = new Element(m);

        contentsElement.appendAttribute(m_element);

        Element e = new Element("PEERID",localGadgetID);
        Element e2 = new Element("TARGETID","NULLID");

        mesg.appendElement(e);
        mesg.appendElement(e2);
        mesg.appendElement(contentsElement);
        if (localGadgetName != null) {
            Element e3 = new Element("GADGET_NAME",localGadgetName);
            mesg.appendElement(e3);
        }

        outputPipe.propagadeMessage(mesg,Pipe.NO_CACHE);
    }

    /**
     * The input pipe is started before its TCP port is copied to the output pipe. The output pipe
     * is then started in M mode, linked to the input pipe through setOtherPipe.
     */
    private void initializePipes () {
        inputPipe = new Pipe (this, Pipe.INPUT_PIPE);
        inputPipe.start();
        outputPipe = new Pipe (this, Pipe.M_OUTPUT_PIPE);
        inputPipe.setOtherPipe(outputPipe);
        outputPipe.setTcpPort(inputPipe.getTcpPort());
        outputPipe.start();
    }

    /**
     * A listener that is already registered, as judged by indexOf and so by equals, is not added
     * again.
     */
    public void addPeerListener(IPeerListener listener) {
        if (listeners != null) {
            int index = listeners.indexOf(listener);	//check if already exists
            if (index == -1)	//not found
                listeners.add(listener);
        }
    }
	
    public void removePeerListener(IPeerListener listener) {
        if (listeners != null) {
            int index = listeners.indexOf(listener);	//check if already exists
            if (index != -1)	//found
                listeners.remove(listener);
        }
    }

    /**
     * The listener list is copied under this instance's lock and the listeners are called outside
     * it, so a listener may add or remove listeners during dispatch. Each listener receives its
     * own PeerEvent.
     */
    public void firePeerEvent(byte type, String senderID, String senderName, String targetID, Message mesg) {
        ArrayList l;
        synchronized (this) {
            l = (ArrayList)listeners.clone();
        }
        for (int i = 0; i < l.size(); i++) {
            IPeerListener listener = (IPeerListener)l.get (i);
            listener.messageReceived(new PeerEvent(this,type,senderID,senderName,targetID,mesg));
        }
    }
    
    public CacheManager getCacheManager() {
        return mm.getCacheManager();
    }

    /**
     * Does nothing with its argument.
     */
    public void say(String ms) {
    }

    /**
     * NULLID always matches; any other value matches only when some listener reports that gadget
     * installed, by ID or by name depending on byName.
     */
    public boolean peerGadgetInstalled(String gadgetID, boolean byName) {
        if (gadgetID.equals("NULLID"))
            return true;
        for (int j = 0; j < listeners.size(); j++) {
            IPeerListener l = (IPeerListener)listeners.get(j);
            if (l.isGadgetInstalled(gadgetID,byName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the message parked under the given key, or null, without removing it from
     * mesgtoSend.
     */
    public Message getMessageToSend(String messageID) {
        Message m = (Message)mesgtoSend.get(messageID);
        return m;
    }

}
