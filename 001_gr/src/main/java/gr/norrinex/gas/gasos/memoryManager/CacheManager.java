package gr.norrinex.gas.gasos.memoryManager;

import java.awt.TextArea;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheManager implements Externalizable{

	/**
	 * Class that manages the caching of information related to synapses. 
	 *	Is essentially responsible for the maintenance of the local repository of 
	 *	relay servers for the specific peer, along with information associated with 
	 *	the status of interaction between the peer and each of the relays. 
	 */
	
		//an associative array that keeps the cache table
		private HashMap cache = new HashMap();
		//a value to indicate the number of records to maintained
		private int cacheLimit;

		
		//the variable is used for the serialization
		static final long serialVersionUID = -6092385980637792751L;
		public static final String EDITOR_ID = "GWEditor";

        //add a new record in the cache
		public void addRecord(CacheRecord cr){
			if (cr!=null){
				cache.put(cr.getGadgetID(), cr);
			}
		}
		
		//get the record that corresponds to the gadget's name.
		public CacheRecord getRecordByName(String gadgetName){
			Iterator i=(cache.entrySet()).iterator();
			while (i.hasNext()){
				Map.Entry entry=(Map.Entry)i.next();
				if (((CacheRecord)entry.getValue()).getGadgetName().equals(gadgetName)){
					return (CacheRecord)entry.getValue();
				}
			}
			return null;
		}

		
		//get the record that corresponds with a specific gadgetID
		public CacheRecord getRecord(String peerID){
			return (CacheRecord)cache.get(peerID);
		}
		
		//set a new value for the limit of the cache table
		public void setCacheLimit(int limit){
			cacheLimit=limit;
		}
		
		//get the limit of the cache table
		public int getCacheLimit(){
			return cacheLimit;
		}
		
		//flash the cache table
		public void flashCache(){
			cache.clear();
		}
		
		//placeholder for queries on the cache; always returns null
		public Object query(String query){
			return null;
		}
		
		//print the cache table in a text area
		public void print (TextArea ta){
			Iterator i=(cache.entrySet()).iterator();
			 
			while (i.hasNext()){
				Map.Entry entry=(Map.Entry)i.next();
				ta.append("cache record: "+entry.getKey()+"# "+entry.getValue()+"\n");
			}
		}
		
		public void print(){
			Iterator i=(cache.entrySet()).iterator();
			 
			while (i.hasNext()){
				Map.Entry entry=(Map.Entry)i.next();
				System.out.println("cache record: "+entry.getKey()+"# "+entry.getValue());
			}			
		}
		
		public void writeExternal(ObjectOutput out) throws IOException{
			out.writeObject(cache);
			out.flush();
		}
		
		public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException{
			cache=(HashMap)in.readObject();
		}
		
}
