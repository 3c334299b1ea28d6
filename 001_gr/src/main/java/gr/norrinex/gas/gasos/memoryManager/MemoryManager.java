package gr.norrinex.gas.gasos.memoryManager;

import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MemoryManager {
	/**
	 * Class that manages the allocation, retrieval and deletion of objects
	 from the permanent and primary memory.
	*/
	
	//The cacheManager object that is basic responsible for the maintenance of the cache
	private CacheManager cacheManager = null;

	public MemoryManager (){
		//try to read from the Cache.std file
		
        
		String filepath=GASOSutils.findPathToPlatformJar();
				
		// Any failure here, whether a missing file, an unreadable stream or a wrong class, is
		// swallowed and leaves cacheManager null, so the check below still yields a usable cache.
		try{
			// The path is joined by plain concatenation, so it must end with a separator for
			// Cache.std to land inside the platform directory.
			FileInputStream fis=new FileInputStream(filepath+"Cache.std");
			ObjectInputStream in=new ObjectInputStream(fis);
			cacheManager=(CacheManager)in.readObject();			
			fis.close();
		} catch (Exception ioex){
			System.out.println("Could not find file:"+filepath+"Cache.std");
		}
		
		if (cacheManager==null){
			cacheManager=new CacheManager();
		}
	}
	
	public CacheManager getCacheManager(){
		return cacheManager;
	}

	/**
	 * Runs only if and when the collector reclaims this object. It writes the cache back to the
	 * file the constructor reads.
	 */
	public void finalize(){
		//try to write the cache data to the Cache.std file
		//getting the Egadget Platform path.
            
        String pathToPlatformJar = GASOSutils.findPathToPlatformJar();
        // With no platform path nothing is written, and the cache contents of this run are lost.
        if (pathToPlatformJar == null){
            System.out.println("Unable to locate EGadgetsPlatform<xxx>.jar file");
            return ;
        }

        File dir = new File(pathToPlatformJar);
        if (!dir.exists() || !dir.isDirectory()){
            System.out.println("The path to EGadgetsPlatform<xxx>.jar is not valid");
            return;
        }
		
        // File(dir, name) inserts the separator itself, unlike the concatenation in the
        // constructor.
        File cacheFile = new File(dir,"Cache.std");
		try{
			FileOutputStream fos=new FileOutputStream(cacheFile);
			ObjectOutputStream out=new ObjectOutputStream(fos);
			out.writeObject(cacheManager);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/****************************************** Study further these methods *****************************************/
	public int getAvailableMemory(){
		//fixed value for the memory permitted on this device
		return 1000;
	}
	
	public void saveSynapses(){
	}
	
	public void restoreSynapses(){
	}
	
	public void saveState(){
	}
	
	public void restoreState(){
	}

	public void saveMappings(){
	}
	
	public void restoreMappings(){
	}
	
	public void saveHighLevelPlugs(){
	}
	
	public void restoreHighLevelPlugs(){
	}
}
