/*
 * Carries one peer notification: a type code, sender ID and name, target ID and an optional
 * message, all fixed at construction and read through getters.
 */
package gr.norrinex.gas.gasos.comm;

import java.util.EventObject;

/**
 * PeerEvent class, the events fired by a Peer when a message is received - acknowledged - discovered.
 *
 */
public class PeerEvent extends EventObject {

    /**
     * Type codes for messageType; the constructor does not check that type is one of them.
     */
    public static final byte NACK = 0;
    public static final byte ACK = 1;
    public static final byte MESSAGE = 2;

    public static final byte DISCOVERY = 3;
    private byte messageType;
    private Message message;
    private String senderID;
    private String senderName;
    private String targetID;

    public PeerEvent(Peer source, byte type, String senderID, String senderName, String targetID, Message mesg) {
        super(source);

        messageType = type;
		// A null mesg leaves message null, so getMessage returns null; otherwise the event holds a
		// new Message built from mesg, not mesg itself.
		if (mesg != null)
			message = new Message(mesg);
        this.senderID = senderID;
        this.targetID = targetID;
        this.senderName = senderName;
    }

    public byte getMessageType() {
        return messageType;
    }

    public Message getMessage() {
        return message;
    }

    public String getSenderID() {
        return senderID;
    }

    public String getTargetID() {
        return targetID;
    }

    public String getSenderName() {
        return senderName;
    }

}
