/*
 * Wraps one network channel whose behaviour is chosen by a direction constant. An INCOMING
 * endpoint binds a TCP server socket at construction, and once started as a thread it accepts
 * connections forever, parsing each payload as a Message and passing it to the listener;
 * M_INCOMING does the same over a multicast UDP group. OUTGOING endpoints open a new TCP
 * connection per send and split large XML into numbered chunks, while M_OUTGOING sends a single
 * datagram to the group. On the receiver, chunks collect in arrivedPackets until the one marked
 * #END# arrives and are then joined in number order. The listener also gets a NACK wrapping the
 * unsent message when a TCP connection cannot be opened.
 */
package gr.norrinex.gas.gasos.comm;

import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * Initiates the TCP/IP communication channel for receiving messages (ServerSocket)
 * and for sending messages (Socket).
 */
public class Endpoint extends Thread {

    /**
     * Destination host for TCP sends; only the sending methods read it.
     */
    String Addr = "127.0.0.1";
    /**
     * Multicast group for M_OUTGOING and M_INCOMING; the configuring constructors replace it from
     * GASOSutils.getMulticastGroup and keep this default if that call throws.
     */
    String group = "225.225.225.225";
    int port = 1000;
    /**
     * Socket fields hold the most recent socket; run and sendPacket both overwrite sock, so it is
     * shared state between the receiving thread and any sending caller.
     */
    Socket sock;
    ServerSocket ss;
    DatagramPacket dp;
    DatagramSocket ds;
    MulticastSocket ms;
    ISocketListener listener;
    Message mess;
    /**
     * Maps a three-digit chunk number string to that chunk's text; appendToPackets fills it and
     * concatMessage empties it.
     */
    HashMap arrivedPackets = new HashMap();

    /**
     * 8*1024-10 = 8182: payloads under this many bytes go in one write, while larger ones are cut
     * into 8182-character chunks. With the five-character header and five-character "#END#"
     * trailer, a chunk stays within the receiver's 8192-character buffer for single-byte text.
     */
    public final static int MAXPACKETSIZE = 8; // in KBytes

    public final static byte INCOMING = 0;
    public final static byte M_INCOMING = 1;
    public final static byte OUTGOING = 2;
    public final static byte M_OUTGOING = 3;
    private byte Direction = INCOMING;

    private long prevArrivalTime = 0;
    private static int arrivals = 0;

    /**
     * Constructor
     * Creates a default Endpoint configuration (127.0.0.1:1000 INCOMING)
     *
     * @param listener the class implementing the messageListener method for notifying this class when
     *                 a message is received
     */
    public Endpoint( ISocketListener listener ) {
        // Keeps the field defaults for address, port and direction, and neither binds a socket nor
        // reads the group configuration.
        if ( listener != null )
            this.listener = listener;
    }


    /**
     * Constructor
     *
     * @param listener  the class implementing the messageListener method for notifying this class when
     *                  a message is received
     * @param Addr      the IP address of the destination for sending the message
     * @param port      the port of the destination for sending the message
     * @param Direction the direction of the Endpoint (INCOMING,OUTGOING)
     */
    public Endpoint( ISocketListener listener, String Addr, int port, byte Direction ) {

        if ( listener != null )
            this.listener = listener;
        this.Addr = Addr;
        this.port = port;
        this.Direction = Direction;
        // A failure to read the configured group is only logged; construction continues with the
        // current group.
        try {
            group = GASOSutils.getMulticastGroup();
        }
        catch ( Exception e ) {
            System.out.println( "-> Could not find configuration file, using default group:" + group );
        }
        // Tries port, port+2, port+4 and so on, with no upper bound, until a ServerSocket binds.
        // The bound port is stored and passed to the listener, which must be a Pipe or the cast
        // throws.
        if ( Direction == INCOMING ) {
            boolean portFound = false;
            do {
                try {
                    ss = new ServerSocket( port );
                    // A timeout of 0 makes accept in run block until a connection arrives.
                    ss.setSoTimeout( 0 );
                    System.out.println( "GASOS TCP/IP Port = " + port );
                    portFound = true;
                }
                catch ( SocketException e ) {
                    System.out.println( "*** -> Initiating socket in port " + port + " failed. Trying another port" );
                    port = port + 2;
                }
                catch ( IOException e ) {
                    System.out.println( "*** -> Initiating socket in port " + port + " failed. Trying another port" );
                    port = port + 2;
                }
            }
            while ( !portFound );
            ((Pipe)listener).setTcpPort( port );
        }

    }


    /**
     * Constructor
     *
     * @param listener  the class implementing the messageListener method for notifying this class when
     *                  a message is received
     * @param port      the port of the destination for sending the message
     * @param Direction the direction of the Endpoint (INCOMING,OUTGOING)
     */
    public Endpoint( ISocketListener listener, int port, byte Direction ) {

        if ( listener != null )
            this.listener = listener;
        this.port = port;
        this.Direction = Direction;
        try {
            group = GASOSutils.getMulticastGroup();
        }
        catch ( Exception e ) {
            System.out.println( "-> Could not find configuration file, using default group:" + group );
        }
        // Same upward search in steps of two: if 5000 and 5002 are taken, the socket binds 5004,
        // which is stored and passed to setTcpPort.
        if ( Direction == INCOMING ) {
            boolean portFound = false;
            do {
                try {
                    ss = new ServerSocket( port );
                    ss.setSoTimeout( 0 );
                    System.out.println( "GASOS TCP/IP Port = " + port );
                    portFound = true;
                }
                catch ( SocketException e ) {
                    System.out.println( "*** -> Initiating socket in port " + port + " failed. Trying another port" );
                    port = port + 2;
                }
                catch ( IOException e ) {
                    System.out.println( "*** -> Initiating socket in port " + port + " failed. Trying another port" );
                    port = port + 2;
                }
            }
            while ( !portFound );
            ((Pipe)listener).setTcpPort( port );
        }

    }

    /**
     * Gets the port of this Endpoint
     *
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the port of this Endpoint
     *
     * @param port the port to set
     */
    public void setPort( int port ) {
        // 0 is ignored, leaving the current port in place.
        if ( port != 0 )
            this.port = port;
    }

    /**
     * Gets the IP address for this Endpoint
     *
     * @return the IP address
     */
    public String getAddr() {
        return Addr;
    }

    /**
     * Sets the IP address for this Endpoint
     *
     * @param Addr the IP address to set
     */
    public void setAddr( String Addr ) {
        // null is ignored, leaving the current address in place.
        if ( Addr != null )
            this.Addr = Addr;
    }

    /**
     * Sets the direction for this Endpoint
     *
     * @param Direction the direction to set
     */
    public void setDirection( byte Direction ) {
        this.Direction = Direction;
    }

    public void addMessage( Message m ) {
        mess = m;
    }

    /**
     * Sends a message to the specified destination
     *
     * @param m    the message to send
     * @param port the port the message get send to
     * @return false if the TCP/IP connection could not be initiated, true otherwise
     */
    public boolean sendPacket( Message m, int port ) {
        // Sends to the given port rather than the stored one. Returns false only when opening the
        // first connection throws an IOException other than UnknownHostException. Every other
        // outcome returns true, including errors after connecting and directions other than the
        // two outgoing ones.
        OutputStream out = null;

        if ( Direction == OUTGOING ) {
            try {
                sock = new Socket( Addr, port );
                try {
                    out = sock.getOutputStream();
                    // The XML is encoded with the platform default charset, and its byte length is
                    // compared with the limit.
                    if ( m.toXML().getBytes().length < ( MAXPACKETSIZE * 1024 - 10 ) ) {
                        out.write( m.toXML().getBytes() );
                        out.close();
                        sock.close();
                    }
                    else {
                        out = sock.getOutputStream();
                        System.out.println( "Sending Multiple Packets" );
                        String fullPacket = m.toXML();
                        String remPacket = fullPacket;
                        int i = 0;
                        while ( remPacket.length() > 0 ) {
                            System.out.println( "Sending packet " + i );
                            // The chunk number is zero-padded to three digits between '#' marks:
                            // chunk 7 becomes "#007#" and chunk 42 becomes "#042#".
                            String packetNo = "#";
                            if ( i < 10 )
                                packetNo = packetNo + "00" + i + "#";
                            else if ( i < 100 )
                                packetNo = packetNo + "0" + i + "#";
                            else
                                packetNo = packetNo + i + "#";
                            String packetToSend = "";
                            // Every chunk except the last carries exactly 8182 characters and ends
                            // with "##"; the last carries the rest and ends with "#END#", which
                            // triggers reassembly. A 20000-character message goes as 8182, 8182
                            // and 20000-16364 = 3636 characters.
                            if ( remPacket.length() > ( MAXPACKETSIZE * 1024 - 10 ) ) {
                                packetToSend = packetNo + remPacket.substring( 0, ( MAXPACKETSIZE * 1024 - 10 ) ) + "##";
                                remPacket = remPacket.substring( ( MAXPACKETSIZE * 1024 - 10 ) );
                            }
                            else {
                                packetToSend = packetNo + remPacket + "#END#";
                                remPacket = "";
                            }
                            out.write( packetToSend.getBytes() );
                            i++;
                            System.out.println( "packet sended" + packetNo );
                            // Each chunk needs its own connection, because the receiver reads one
                            // connection to end of stream as one chunk. The next connection is
                            // opened before checking whether text remains, so after the last chunk
                            // an empty connection is opened and closed, and the receiver skips it
                            // as an empty message.
                            out.close();
                            sock.close();
                            sock = new Socket( Addr, port );
                            out = sock.getOutputStream();
                        }
                        out.close();
                        sock.close();
                    }
                }
                catch ( IOException e ) {
                    System.out.println( "Endpoint:could not send message" );
                }
            }
            catch ( UnknownHostException e ) {
                System.out.println( "Host not found" );
            }
            catch ( IOException e ) {
                // Reports the failed connection to the listener as a NACK holding a RESEND=true
                // element followed by the unsent message.
                System.out.println( "ENDPOINT: Could not initiate TCP/IP Connection with Address:" + Addr + ":" + port + "==> Sending NACK to Parent" );
                Message m1 = new Message( "NACK" );
                Element resendElement = new Element( "RESEND", "true" );
                m1.appendElement( resendElement );
                m1.appendElement( m );
                try {
                    listener.messageListener( m1 );
                }
                catch ( Exception ex ) {
                    System.out.println( "***listener problem***" );
                    ex.printStackTrace();
                }
                return false;
            }
            catch ( Exception e ) {
                System.out.println( "could not open com channel" );
            }
        }

        else if ( Direction == M_OUTGOING ) {
            try {
                int len = m.toXML().getBytes().length;
                InetAddress addr = InetAddress.getByName( group );
                System.out.println( addr );
                System.out.println( port );
                dp = new DatagramPacket( m.toXML().getBytes(), len, addr, port );
                ms = new MulticastSocket( port );
                ms.joinGroup( addr );
                ms.send( dp );
                ms.leaveGroup( addr );
                ms.close();
            }
            catch ( UnknownHostException e ) {
                System.out.println( "Host not found" );
            }
            catch ( IOException e ) {
                System.out.println( "I/O error occurs 2" );
            }
        }

        return true;
    }

    /**
     * Writes the whole XML in one TCP write to the stored port, with no chunking and no NACK on
     * failure; it does nothing unless the direction is OUTGOING.
     */
    public void sendPacket( Message m ) {
        OutputStream out = null;

        if ( Direction == OUTGOING ) {

            try {
                sock = new Socket( Addr, port );
                out = sock.getOutputStream();
                out.write( m.toXML().getBytes() );
                out.close();
                sock.close();
            }

            catch ( IOException e ) {
                System.out.println( "*** Endpoint:could not send message ***" );
            }
        }
    }

    /**
     * The heart of the class. It listens and handles the incomming messages.
     * If the Endpoint is configured to be INCOMING, it listens to the port defined on construction and
     * notifies the module (class) defined and implementing the ISocketListener interface for
     * each message arrived.
     */
    public void run() {

        if ( Direction == INCOMING ) {
            while ( true ) {
                // A connection is read until end of stream or 8192 characters, whichever comes
                // first, so senders must close their side for the read to finish early.
                char[] buf = new char[8192];
                try {
                    sock = ss.accept();
                    BufferedReader reader = new BufferedReader( new InputStreamReader( sock.getInputStream() ) );
                    int n = 0, r;
                    while ( n < 8192 && ( r = reader.read( buf, n, 8192 - n ) ) != -1 )
                        n += r;

                    // get ip of the sender
                    InetAddress senderAddress = sock.getInetAddress();
                    String ad = senderAddress.getHostAddress();

                    sock.close();
                    reader.close();
                    // The string takes all 8192 characters, including unfilled '\0' slots, and
                    // trim removes those trailing nulls because they sort below space.
                    String msg = new String( buf );

                    System.out.println( "Message Arrived" );
                    msg = msg.trim();
                    if ( msg.length() == 0 )
                        ;
                    else if ( msg.charAt( 0 ) == '#' ) {
                        // A chunk ends with "#END#" when it is the last and with "##" otherwise;
                        // stripping five or two characters leaves "#nnn#" plus the payload for
                        // appendToPackets.
                        if ( msg.substring( msg.length() - 5 ).equals( "#END#" ) ) {
                            System.out.println( "Last packet" );
                            appendToPackets( msg.substring( 0, msg.length() - 5 ) );
                            String strMessage = concatMessage();
                            Message mesg = new Message( "******" ); // is initialized with an invalid type
                            mesg.clearMessage();
                            try {
                                mesg.parseXMLDoc( strMessage );
                                // The sender's address is added as an IP element only when the
                                // message has none, so an IP supplied by the sender is kept.
                                if ( mesg.searchTags( "IP" ) == null ) { // be paranoia , check for IP !
                                    Element el = new Element( "IP", ad );
                                    mesg.appendElement( el );
                                }
                                try {
                                    listener.messageListener( mesg );
                                }
                                catch ( Exception e ) {
                                    System.out.println( "***listener problem***" );
                                    e.printStackTrace();
                                }
                            }
                            catch ( Exception e ) {
                                System.out.println( "***Malformed Message" );
                                e.printStackTrace();
                            }

                        }
                        else
                            appendToPackets( msg.substring( 0, msg.length() - 2 ) );
                    }
                    else {
                        // Payloads not starting with '#' are treated as one complete XML message.
                        Message mesg = new Message( "******" ); // is initialized with an invalid type
                        mesg.clearMessage();
                        try {
                            mesg.parseXMLDoc( msg );
                            if ( mesg.searchTags( "IP" ) == null ) { // be paranoia , check for IP !
                                Element el = new Element( "IP", ad );
                                mesg.appendElement( el );
                            }
                            try {
                                listener.messageListener( mesg );
                            }
                            catch ( Exception e ) {
                                System.out.println( "***listener problem***" );
                                e.printStackTrace();
                            }
                        }
                        catch ( Exception e ) {
                            System.out.println( "***Malformed Message" );
                            e.printStackTrace();
                        }
                    }
                }

                catch ( SocketException e ) {
                    // A failure on one connection is logged, and the loop goes back to accepting
                    // after a short pause.
                    System.out.println( "***Socket problem***" );
                    System.out.println( e.getMessage() );
                    e.printStackTrace();
                }
                catch ( IOException e ) {
                    System.out.println( "***I/O problem***" );
                }
                buf = null;
                try {
                    Thread.sleep( 10 );
                }
                catch ( InterruptedException e ) {
                }
            }
        }

        // Each datagram is read into a fresh 800-byte buffer, so longer datagrams are cut to 800
        // bytes, and the buffer is parsed untrimmed with its unused zero bytes.
        if ( Direction == M_INCOMING ) {
            try {
                InetAddress locaddr = InetAddress.getLocalHost();
                try {
                    ms = new MulticastSocket( port );
                    ms.joinGroup( InetAddress.getByName( group ) );
                    while ( true ) {
                        byte[] buffer = new byte[800];
                        dp = new DatagramPacket( buffer, buffer.length );
                        ms.receive( dp );
                        String ad = dp.getAddress().getHostAddress();
                        String msg = new String( buffer );
                        Message mesg = new Message( "" );
                        mesg.clearMessage();
                        try {
                            mesg.parseXMLDoc( msg );
                            if ( mesg.searchTags( "IP" ) == null ) { // be paranoia , check for IP !
                                Element el = new Element( "IP", ad );
                                mesg.appendElement( el );
                            }
                            try {
                                listener.messageListener( mesg );
                            }
                            catch ( Exception e ) {
                                System.out.println( "***Listener problem***" );
                            }
                        }
                        catch ( Exception e ) {
                            System.out.println( "Malformed Message 1" );
                            System.out.println( msg );
                        }
                    }
                }
                catch ( IOException e ) {
                    // An I/O error leaves the receive loop, so this thread stops listening to the
                    // group.
                    System.out.println( "***I/O problem here***" );
                }
            }
            catch ( UnknownHostException uhe ) {
                System.out.println( "***Unknown host***" );
            }
        }
    }

    /**
     * Expects "#nnn#" followed by the payload: for "#002#abc" the key is "002" and the value
     * "abc"; a repeated number replaces the earlier chunk.
     */
    public void appendToPackets( String msg ) {
        // packet number between the leading '#' markers
        String pos = msg.substring( 0, 5 );
        pos = pos.substring( 1, 4 );
        String arrivedMessage = msg.substring( 5 );
        arrivedPackets.put( pos, arrivedMessage );
    }


    /**
     * Looks up keys "000", "001" and so on up to the map size minus one, so chunk numbers must run
     * without gaps from 000. For three chunks it joins "000", "001" and "002", and clearing the
     * map afterwards lets the next split message start empty.
     */
    public String concatMessage() {
        int size = arrivedPackets.size();
        String concatedMessage = "";
        String strIndex = "";
        for ( int i = 0; i < size; i++ ) {
            strIndex = "";
            if ( i < 10 )
                strIndex = "00" + String.valueOf( i );
            else if ( i < 100 )
                strIndex = "0" + String.valueOf( i );
            else
                strIndex = String.valueOf( i );
            concatedMessage = concatedMessage + arrivedPackets.get( strIndex );
        }

        arrivedPackets.clear();
        return concatedMessage;
    }

}///:~
