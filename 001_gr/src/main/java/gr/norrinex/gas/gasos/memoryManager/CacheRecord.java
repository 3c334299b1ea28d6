package gr.norrinex.gas.gasos.memoryManager;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CacheRecord implements Externalizable {
    /**
     * Class that contains information related to one entry of the memory cache. Every
    entry is associated with a relay server that matches the gadgetid of the local
    synapse. This record contains also the IP address and port of the peer, the last access
    information and a simple counter for the number of times that
    access to this server has been requested.
     */
		private String gadgetID;
		private String gadgetName;
		private String peerIP;
		private int peerPort;
		private String relayID;
		private int lastAccess;
		private int numberOfAccesses;
		
		//The serialization version ID
		static final long serialVersionUID = -7434058353927217818L;
		
		
		public CacheRecord(){
			gadgetID="";
			gadgetName="";
			peerIP="";
			relayID="";
			lastAccess=0;
			numberOfAccesses=0;
			peerPort=0;
		}
		
		public CacheRecord(String gadgetID,String peerIP,int peerPort, String relayID){
			this.gadgetID=gadgetID;
			this.gadgetName="";
			this.peerIP=peerIP;
			this.relayID=relayID;
			this.peerPort=peerPort;
			lastAccess=0;
			numberOfAccesses=0;
		}
		
		public CacheRecord(String gadgetID, String gadgetName,String peerIP,int peerPort,String relayID){
			this.gadgetID=gadgetID;
			this.gadgetName=gadgetName;
			this.peerIP=peerIP;
			this.peerPort=peerPort;
			this.relayID=relayID;
			lastAccess=0;
			numberOfAccesses=0;
		}
		
		//set the gadgetID of the record
		public void setGadgetID(String id){
			gadgetID=id;
		}
		
		//get the gadgetID of the record
		public String getGadgetID(){
			return gadgetID;
		}
		
		public void setGadgetName(String name){
			gadgetName=name;
		}
		
		public String getGadgetName(){
			return gadgetName;
		}
		
		//set the peerIP of the record
		public void setPeerIP(String ip){
			peerIP=ip;
		}
		
		//get the peerIP of the record
		public String getPeerIP(){
			return peerIP;
		}
		
		public void setPeerPprt(int port){
			peerPort=port;
		}
		
		public int getPeerPort(){
			return peerPort;
		}
			
		//set the relayID of the record
		public void setRelayID(String id){
			relayID=id;
		}
		
		//get the relayID of the record
		public String getRelayID(){
			return relayID;
		}
		
		//set the last access to the record
		public void setLastAccess(int i){
			lastAccess=i;
		}
		
		//get the last access time of the record
		public int getLastAccess(){
			return lastAccess;
		}
		
		//set the accesses that has requested in this record
		public void setNumberOfAccesses(int n){
			numberOfAccesses=n;
		}
		
		//get the number of accesses from this record
		public int getNumberOfAccesses(){
			return numberOfAccesses;
		}		
		
		
		//print method
		public String toString(){
			return gadgetID+"->"+peerIP+"->"+peerPort+"->"+relayID+"->"+lastAccess+"->"+numberOfAccesses;
		}
		
		public void writeExternal(ObjectOutput out) throws IOException{
			out.writeObject(gadgetID);
			out.writeObject(gadgetName);
			out.writeObject(peerIP);
			out.writeObject(relayID);
			out.writeInt(lastAccess);
			out.writeInt(numberOfAccesses);
			out.writeInt(peerPort);
			
			out.flush();
		}
		
		public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException{	
			gadgetID=(String)in.readObject();
			gadgetName=(String)in.readObject();
			peerIP=(String)in.readObject();
			relayID=(String)in.readObject();
			lastAccess=in.readInt();
			numberOfAccesses=in.readInt();
			peerPort=in.readInt();
		}
		
}
