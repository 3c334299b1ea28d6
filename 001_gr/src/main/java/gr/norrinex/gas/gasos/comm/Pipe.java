package gr.norrinex.gas.gasos.comm;

import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs as one of two roles: an INPUT_PIPE hands received messages upstream, while an output pipe
 * resends or expires the messages it cached in sentQueue. Replies and acknowledgement removals go
 * through otherPipe, so setOtherPipe must be called before messages arrive.
 */
public class Pipe extends Thread implements ISocketListener {
    // pipe parameters
    private String ID; //unused
    private String Description; //unused
    private int port; //unused
    private String Addr; //used to send unicast Messages
    private byte type;
    private Endpoint me;
	private Endpoint e;
	
    private Message msg; //unused
    private int tcpPort=6500;
	private int multicastPort=6501;
	private Pipe otherPipe;
    private int nextID=0; //the ID to be attributed to the next outgoing message

	//variables used for synchronization
	//a block request to this pipe's thread is seen only after it finishes
	//the handling of the current message before other messages are handled
	//and have the possibility to affect this one
	private boolean block=false;
	
    IPipeListener dad;

    Endpoint end1;
    Endpoint end2;



    //list that stores all messages received by the EndPoint object
    private List messageList;
    //Hash queue that stores all messages sent by this EndPoint object
    private Map sentQueue;
    

	
    //constants to be passed as the type argument
    public static final byte INPUT_PIPE=0x01;
    public static final byte S_OUTPUT_PIPE=0x02;
    public static final byte M_OUTPUT_PIPE=0x04;
    
    //constant used to limit the retries on packet sending
    private static final byte NO_RETRIES=1;
    
    //max Timeout time
    private static final int MAX_TIMEOUT=100;
    
    //constant for maximum message id number Pipe can handle
    private static final int MAX_ID=32;

    //constants for send message caching
    public static final byte CACHE=1;
    public static final byte NO_CACHE=0;


    /**
     * @param dad the object that implements IPipeListener
     * @param type the type of the new pipe
     */
    public Pipe(IPipeListener dad, byte type ) {
        
        this.type = type;
        this.dad=dad;
        // If the configuration lookup throws, the field defaults 6500 and 6501 stay in effect.
        try {
            tcpPort=GASOSutils.getTCPPort();
            multicastPort=GASOSutils.getMulticastPort();
        }
        catch (Exception e) {
            System.out.println("Could not find conf file, using defaults");
        }

        // Only an input pipe starts listening endpoints; output pipes create an Endpoint per send.
        if (this.type==INPUT_PIPE) {
            //if the type is input the Pipe has to get incoming messages
            //so the receiving endpoints must be started
            end1=new Endpoint(this,tcpPort,Endpoint.INCOMING);
            end1.start();
            end2=new Endpoint(this,multicastPort,Endpoint.M_INCOMING);
            end2.start();
        }
    
   
        // Both collections are touched by endpoint callbacks and by this pipe's own thread, hence
        // the synchronized list and the concurrent map.
        messageList=Collections.synchronizedList(new ArrayList());
        sentQueue=new ConcurrentHashMap();
    }
    
    public void setAddress(String Addr) {
        // Ignored for other types, so Addr stays null on a pipe that never was S_OUTPUT_PIPE.
        if (type==S_OUTPUT_PIPE) {
            this.Addr=Addr;
        }
    }

    public void messageListener(Message m) {
        if (type==INPUT_PIPE) { //this is what we expect to have for incoming messages
            Element e;
            if (m.getType().equals("ACK")) {
                //if the message is of type ACK we have to remove it from the
                //send queue, as it is now acknowledged
         
                if ((e=m.searchTags("MESSAGEID"))!=null) { //we retrieve the id
                    //of the message to be removed
                    Message mesg;
                    // Pauses the other pipe's retry loop so it does not resend or expire this
                    // entry while it is being removed.
                    otherPipe.blockThread(); 
                    //we want to synchronize on  the other Pipe's thread so that the
                    //hashmap sent queue is not modified by another thread at this time)
                    mesg=otherPipe.removeSentMessage(e.getData());
                    otherPipe.resumeThread();
                    // An ACK for an unknown or already removed ID is dropped silently, and ACKs
                    // are never added to messageList.
                    if (mesg!=null) {
                        if (mesg.getType().equals("MESSAGE")) {
                            Element e2=mesg.searchTags("CONTENTS");
                            //if this is a Message we have to pipe the original Message Contents
                            //tagged inside an ACK tag Element back to the GASOcore package
                            //and remove the MESSAGE from the Pipe
                            Message m2=new Message("ACK");
                            m2.appendElement(e2.getAttribute(0));
                            try {
                            	dad.pipeMessage(m2);
                   	        } catch (Exception ex) {
         		                System.out.println("problem trying to pipe message");
         	                }
                        }
                    }
                }
            } else 
                if (m.getType().equals("DISCOVERY")) { //if this message is a DISCOVERY type
                //we have to check whether it comes with a null peer ID,
                //in which case it has to be acknowledged
            
                if ((e=m.searchTags("PEERID"))!=null) {
                    // Only discoveries from a peer without an ID are acknowledged, but every
                    // DISCOVERY is still queued below.
                    if ("NULLID".equals(e.getData())) {
                        //if the PeerId is of type null
                        //we should send an ACK
                        Element e2;
                        Element e3=m.searchTags("PORT");
                        if ((e2=m.searchTags("MESSAGEID"))!=null) {
                            Message m2=new Message("ACK");
                            e=new Element("MESSAGEID",e2.getData());
                            m2.appendElement(e);
                            Element ipE=m.searchTags("IP");
                            int replyPort=(e3!=null) ? toInt(e3.getData()) : -1;
                            // toInt returns -1 for a missing or non-numeric PORT, which fails this
                            // range check, so no reply is sent.
                            if ((ipE!=null)&&(ipE.getData()!=null)&&(replyPort>=0)&&(replyPort<=65535)) {
                                // sendMessage sends nothing unless the type is S_OUTPUT_PIPE; the
                                // other pipe keeps the switched type afterwards.
                                if (otherPipe.getType()!=S_OUTPUT_PIPE) {
                                    otherPipe.switchM();
                                }
                                otherPipe.sendMessage(m2,ipE.getData(),replyPort,NO_CACHE);
                            }
                        }
                    }
                }
                Message mNew=new Message(m);
                        
                //put the message into Pipe's message list
              	messageList.add(mNew);
            } else {

                if (m.getType().equals("ADVERTISEMENT")) {
                    // an acknowledged message is removed from the other Pipe's sent queue
                    
                    Element e2;
                    if ((e2=m.searchTags("MESSAGEID"))!=null) {
                        // The MESSAGEID of an advertisement is taken as acknowledging the other
                        // pipe's cached message with that ID.
                        otherPipe.blockThread(); 
                        //we want to synchronize on  the other Pipe's thread so that the
                        //hashmap sent queue is not modified by another thread at this time)
                        otherPipe.removeSentMessage(e2.getData());
                        otherPipe.resumeThread();
                    }

					Message nm=new Message(m);
					messageList.add(nm);
                    
                } else {
                    //all non specific message types are acknowledged
                    //when they target an installed gadget
                    
                    Element messageIDElement, target, byNameElement;
                    messageIDElement=m.searchTags("MESSAGEID");
                    target=m.searchTags("TARGETID");
                    byNameElement=m.searchTags("BY_NAME");
                    boolean byName=false;
                    
                    if (byNameElement!=null) {
                        //the message has a BY_NAME element so the target
                        //is given by name
                        if ("true".equals(byNameElement.getData()))
                            byName=true;
                    }
                    if (messageIDElement!=null) {
                        // Only targets reported as installed get an ACK; the message is queued
                        // either way.
                        if ((target!=null)&&(dad.peerGadgetInstalled(target.getData(),byName))) {
                            Message ack=new Message("ACK");
                            Element e2=new Element("MESSAGEID",messageIDElement.getData());
                            ack.appendElement(e2);
                            Element ipE=m.searchTags("IP");
                            Element e3=m.searchTags("PORT");
                            int replyPort=(e3!=null) ? toInt(e3.getData()) : -1;
                            if ((ipE!=null)&&(ipE.getData()!=null)&&(replyPort>=0)&&(replyPort<=65535)) {
								if (otherPipe.getType()!=S_OUTPUT_PIPE) {
									otherPipe.switchM();
								}
                                otherPipe.sendMessage(ack,ipE.getData(),replyPort,NO_CACHE);
                            }
                        } else 
                            System.out.println("Not for this gadget");
                    }
	                Message nm=new Message(m);
					messageList.add(nm);
                }
            }

        } 

         // Checked independently of the input branch, so only output pipes act on NACKs.
         if (((type==S_OUTPUT_PIPE) || (type==M_OUTPUT_PIPE))
                 && (m.getType().equals("NACK"))) {
                //if a NACK message is received, we attempt to remove from to the
                //send queue the relevant message
                Element messageIDElement;
                if ((messageIDElement=m.searchTags("MESSAGEID"))!=null) {
                    removeSentMessage(messageIDElement.getData());
                }
                try {
                    messageList.add(m);
                } catch (Exception e3) {
                }
        }
    }

    /**
     * @param port The new port.
     */
    public void setTcpPort(int port) {
        tcpPort = port;
    }
    /**
     * @return Returns the port.
     */
    public int getTcpPort() {
        return tcpPort;
    }

    /**
     * Maps null or non-numeric text to -1, which callers treat as an invalid port.
     */
    private static int toInt(String s) {
        if (s==null) return -1;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }
 


    private Message readQueue() {
        Message m=null;
        if (messageList.size()>0) {
            synchronized (this) {
                // FIFO: the oldest received message is handed upstream first.
                m=(Message)messageList.remove(0);
            }
            return m;
        } else 
        return null;
    }
	
	public void propagadeMessage(Message m, byte cache) {  //Multicast message, only sent in M_OUTPUT_PIPE
	    // A PORT already present is kept; otherwise receivers are told this node's TCP port to
	    // reply to.
	    Element portE=m.searchTags("PORT");
		if (portE==null) {
	        portE=new Element("PORT",String.valueOf(tcpPort));
	        m.appendElement(portE);
		}
        // On any other type the message is not sent.
        if (type==M_OUTPUT_PIPE) {
      	    end1 = new Endpoint(this,multicastPort,Endpoint.M_OUTGOING);
            if (cache==CACHE) {
                //we add the the message to the queue of sent messages
            
                MessageInfo minfo=new MessageInfo(new Message(m),
                        NO_RETRIES,
                        MAX_TIMEOUT,
                        nextID,
                        Addr,0);
                String s=String.valueOf(nextID);
            
                //get the next message ID
                if (nextID<MAX_ID) {
                    nextID++;
                } else {
                    nextID=0;
                }
                Element messageIDElement=new Element("MESSAGEID",s);
                minfo.msg.appendElement(messageIDElement);
                //putting the message info in the hash queue so that
                //the retry thread can readit and use for retries and acks
                sentQueue.put(s,minfo);
                // Both the cached copy and the sent message carry the same MESSAGEID, which ACKs
                // use to find the entry.
                m.appendElement(messageIDElement);
            }
            end1.sendPacket(m,multicastPort);
        }
	}
	
    public void sendMessage(Message m,String Addr, int port, byte cache) {
        Element portE=m.searchTags("PORT");
        if (portE==null) {
            portE=new Element("PORT",String.valueOf(tcpPort));
            m.appendElement(portE);
        }
        // On any other type nothing is sent and no NACK is raised.
        if (type==S_OUTPUT_PIPE) { 
            end1 = new Endpoint(this,tcpPort,Endpoint.OUTGOING);
            // Set EndPoint the destination address
            end1.setAddr(Addr);
            if (cache==CACHE) {
                //we add the the message to the queue of sent messages
            
                MessageInfo minfo=new MessageInfo(new Message(m),
                        NO_RETRIES,
                        MAX_TIMEOUT,
                        nextID,
                        Addr,port);
                String s=String.valueOf(nextID);
            
                //get the next message ID
                if (nextID<MAX_ID) {
                    nextID++;
                } else {
                    nextID=0;
                }
                Element messageIDElement=new Element("MESSAGEID",s);
                m.appendElement(messageIDElement);
                minfo.msg.appendElement(messageIDElement);
                //putting the message info in the hash queue so that
                //the retry thread can readit and use for retries and acks
                sentQueue.put(s,minfo);
                // A failed first send is reported at once instead of waiting for the retry loop.
                if (!(end1.sendPacket(m,port))) {
                    //if the message was not sent successfully we remove it from
                    //the send queue and pipe a NACK message
                    //to the Pipe listener
                    sentQueue.remove(s);
                    Message m2=new Message("NACK");
                    m2.appendElement(m);
                    try {
                        dad.pipeMessage(m2);
            
                    } catch (Exception e) { }
                }
            } else {
                // Uncached sends ignore the send result.
                end1.sendPacket(m,port);
            }
        }
    }

    public void run() {
        Message m;
        if (type==INPUT_PIPE) {
            //pipe of input type, so its job is to read all messages from the
            //queue and pipe them back to the upstream component

            while (true) {
                // Polls every 2 ms; exceptions from the listener are swallowed so the loop keeps
                // running.
                if ((m=readQueue())!=null) {
                    try {
                        dad.pipeMessage(m);
                    } catch (Exception e) { }
                }
                try {
                    Thread.sleep(2); //just to avoid thread hogging
                } catch(Exception e){
                    System.out.println("could not sleep");
                }
            }
            
        } else { //its an output pipe
            MessageInfo mi;
            
            while (true) {
                // The map's iterator tolerates concurrent puts and removes from other threads
                // without throwing.
                Iterator iter = sentQueue.entrySet().iterator();
                while (iter.hasNext()) {
                    // The block flag is checked only between entries, so an entry already being
                    // handled finishes first.
                    while (block) {  	
                	    try {
                    		Thread.sleep(10); 
                	    }
                        catch(InterruptedException ie){
                            System.out.println("could not sleep");
                        }                    	
                    }
                       	
                    // Same lock as removeSentMessage, so a removal cannot interleave with handling
                    // one entry.
                    synchronized(this) {
                    
                        Map.Entry entry = (Map.Entry) iter.next();
                        String strID=(String)entry.getKey();
                        mi=(MessageInfo)entry.getValue();
                        // Timeout counts loop cycles: from MAX_TIMEOUT 100 an entry waits about
                        // 101 cycles, at least about 1 s at 10 ms per cycle.
                        if (mi.timeout>0) {
                            mi.timeout--; //if we have to wait, decrease the timeout
                        } else {
                            //if the timeout has ran out retry, or give up
                            //and remove the message from the send queue-hash
                            if (mi.noRetry>0) {
				                //we should retry again
				                if (mi.IP==null) {
				                    //multicast message
				                    type=M_OUTPUT_PIPE;
				                    // NO_CACHE keeps the resend from adding a second entry under a
				                    // new ID.
				                    propagadeMessage(mi.msg, NO_CACHE);
				                } else {
					                type=S_OUTPUT_PIPE;				
					                sendMessage(mi.msg,mi.IP,mi.port, NO_CACHE);
				                }
					            mi.timeout=MAX_TIMEOUT;
					            mi.noRetry-=1;
					            // Reinserts the same object under its existing key.
					            sentQueue.put(strID,mi);
                            } else {
                                iter.remove();
                            //generate a NACK message meaning that we couldnt
                            //send the pending message
                                Message m1=new Message("NACK");
                                m1.appendElement(mi.msg);
                                // Only MESSAGE types get the RESEND flag on their NACK.
                                if (mi.msg.getType().equals("MESSAGE")) {
                                    //add the RESEND element
                                    Element e=new Element("RESEND","true");
                                    m1.appendElement(e);
                            
                                }
                                try {
                                    dad.pipeMessage(m1);
                                } catch (Exception e3) { }
                            }
                        }
                    }
                }
                //we dont want to consume all the cpu's resources, so we sleep for a
                //while before going to the next thread cycle
                try {
                    Thread.sleep(10); //just to avoid thread hogging
                } catch(InterruptedException ie){
                    System.out.println("could not sleep");
                }
            }
        }
    }
    /**
     * @return Returns the type.
     */
    public byte getType() {
        return type;
    }

    /**
     * An INPUT_PIPE is left unchanged.
     */
    public void switchM() {
        //toggles between unicast and multicast output, used when an ACK is sent
        if (type==S_OUTPUT_PIPE) {
            type=M_OUTPUT_PIPE;
        } else {
            if (type==M_OUTPUT_PIPE) {
            type=S_OUTPUT_PIPE;
            }
        }
    }


    /**
     * @param p The otherPipe, or the other pipe that belongs to the same
     * Channel as this Pipe.
     */
    public void setOtherPipe(Pipe p) {
        otherPipe=p;
    }

    /**
     * @param messageID the ID of the message we want to remove
     */
    public Message removeSentMessage(String messageID) {
        // Returns null for an unknown ID, including one already expired or acknowledged.
        synchronized (this) {
            MessageInfo mi=(MessageInfo)sentQueue.remove(messageID);
            if (mi!=null)
                return mi.msg;
            else return null;
        }
    }
    
    /**
     * blocks the thread belonging to this Pipe at the next cycle
     */
    public void blockThread() {
        // Takes effect at the retry loop's next check, not immediately.
        block=true;
    }

    /**
     * resumes a thread blocked at the previous cycle
     */
    public void resumeThread() {
        block=false;
    }




    /**
     * Retry state of one cached message: the stored copy, retries left, cycles until the next
     * retry, and its destination.
     */
    private class MessageInfo {
        Message msg;
        int ID;
        int noRetry; //noRetry is the number of retries left for the message
        int timeout;       //timeout is the number of thread cycles
        //left before the next retry takes place
        String IP;
        int port;
        
        public MessageInfo(Message msg, int noRetry, int timeout, int ID, String IP, int port) {
            this.msg=msg;
            this.noRetry=noRetry;
            this.timeout=timeout;
            this.ID=ID;
            this.IP=IP;
            this.port=port;
        }

        /**
         * @return Returns the ID.
         */
        public int getID() {
            return ID;
        }
    }

}
