package gr.norrinex.gas.gasos.utils;

import gr.norrinex.gas.common.HardwareSpecs;
import gr.norrinex.gas.common.StateVariable;
import gr.norrinex.gas.gasos.EGadgetHandle;
import gr.norrinex.gas.gasos.GASOS;
import gr.norrinex.gas.gasos.InstalledComponent;
import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.stateVarManager.Mapping;
import gr.norrinex.gas.gasos.stateVarManager.Synapse;
import gr.norrinex.typeArray.IntBaseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A class containing utility methods that are of use in
 * various points of the Gadget Operating System.
 * Mainly used for parsing configuration files and
 * creating platform file structure.
 */
public class GASOSutils {

	/**
	 * Names of the xml markup elements found in configuration files.
	 */
	private static final String CONFIG="CONFIG";
	private static final String COMM_CONFIG="COMM_CONFIG";
	private static final String INSTALLED_GADGETS="INST_GADGETS";
	private static final String GADGET="GADGET";
	private static final String ID="ID";
	private static final String NAME="NAME";
	private static final String DEF_CLASS="DEF";
	private static final String GADGET_OS="GADGET_OS";
	private static final String TCP_PORT="TCP_PORT";
	private static final String MULTICAST_PORT="MULTICAST_PORT";
	private static final String MULTICAST_ADDR="MULTICAST_ADDR";
	private static final String AGENT_PORT="AGENT_PORT";
	private static final String PHYSICAL_PROPS="PHYSICAL_PROPS";
	private static final String PROP="PROP";
	private static final String VAL="VAL";
	private static final String HARDWARE_CONFIG="HARDWARE_CONFIG";
	private static final String DATA_TYPE="DATA_TYPE";
	private static final String TYPE="TYPE";
	private static final String INIT_VAL="INIT_VAL";
	private static final String BITS="BITS";
	private static final String GADGET_ID="GADGET_ID";
	private static final String MAPPINGS="MAPPINGS";
	private static final String MAPPING="MAPPING";
	private static final String ACTUATORS="ACTUATORS";
	private static final String SENSORS="SENSORS";
	private static final String SYNAPSE_NAME="SYN_NAME";
	private static final String LEFT_DATATYPE="LEFT_DTYPE";
	private static final String RIGHT_DATATYPE="RIGHT_DTYPE";
	private static final String VALUES="VALUES";
	private static final String USE_ONTOLOGY="USE_ONTOLOGY";

	/**
	 * Here are defined the names of all the configuration files of the
	 * GAS Operating System.<b>
	 * The logic for handling the XML-formatted messages into these files is
	 * defined by the getter / setter methods below:
	 */
	private static String gasosConfigFilename="GASOS.config";
	private static String rulesConfigFilename="rules.config";
	private static Message gasosConfig;
	private static String gadgetOSConfigFilename="GadgetOS.config";
	private static Message gadgetOSConfig;

	public static long timestamp;
	public static HashMap timestamps=new HashMap();
	public static int posWritten=0;
	public static int posRead=0;


	// this is the place where all rules are held and loaded from the rules.config file
	private static Message rulesConfig = null;

	/**
	 * Flag that will inform the GAS that its configuration changed during runtime
	 */
	private static boolean gasConfigHasChanged=false;


	/**
	 * This method creates an empty gadget configuration file named fileName
	 * in the directory where the platform jar resides.
	 */
	public static void createGadgetConfigFile(String fileName) throws UnableToCreatePropertiesFileException{
		// The empty file goes in the jar directory itself, not in config/. FileWriter truncates
		// any existing file of that name.
		String pathToPlatformJar = findPathToPlatformJar();
		if (pathToPlatformJar == null)
		{
			throw new UnableToCreatePropertiesFileException("Unable to locate EGadgetsPlatform<xxx>.jar file");
		}
		File dir = new File(pathToPlatformJar);
		if (dir.exists()==false || dir.isDirectory()==false)		{
			throw new UnableToCreatePropertiesFileException("The path to EGadgetsPlatform<xxx>.jar is not valid");
		}
		File gadgetConfigFile = new File(dir,fileName);
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(gadgetConfigFile),1024);
			bw.close();
		}
		catch(IOException exc)		{
			throw new UnableToCreatePropertiesFileException("Unable to create \"GASOS.properties\": the file cannot be written");
		}
	}

	/**
	 * Writes the given message as XML to the file fileName in the config directory.
	 *
	 * @param fileName
	 * @param gadgetConfigMessage
	 * @throws UnableToCreatePropertiesFileException
	 */
	public static void updateGadgetConfigFile(String fileName, Message gadgetConfigMessage) throws UnableToCreatePropertiesFileException{
		String pathToConfig = findPathToPlatformJar()+"config/";
		if (pathToConfig == null)
		{
			throw new UnableToCreatePropertiesFileException("Unable to locate EGadgetsPlatform<xxx>.jar file");
		}
		File dir = new File(pathToConfig);
		if (dir.exists()==false || dir.isDirectory()==false)		{
			throw new UnableToCreatePropertiesFileException("The path to EGadgetsPlatform<xxx>.jar is not valid");
		}
		File gadgetConfigFile = new File(dir,fileName);

		try
		{
			// FileWriter truncates the file first, so the message's XML replaces the whole
			// previous content.
			BufferedWriter bw = new BufferedWriter(new FileWriter(gadgetConfigFile),1024);
			bw.write(gadgetConfigMessage.toXML());
			bw.close();
			bw=null;
		}
		catch(IOException exc)	{
			throw new UnableToCreatePropertiesFileException("Unable to create \"GASOS.properties\": the file cannot be written");
		}
		dir=null;
		gadgetConfigFile=null;
	}

	/**
	 * This method tries to locate the fileName indicated and deserialize it in the form of a GASOS <code>Message</code>.
	 * <br>
	 * @param fileName String with the file name
	 * @return {@link gr.norrinex.gas.gasos.comm.Message} A Message constructed from the information in the file named fileName.
	 * @throws Exception
	 * 		<code>Exception</code> if the file specified by fileName cannot be found in the file system
	 */
	public static Message openGadgetConfigFile(String fileName) throws Exception{
		String filepathToConfig = findPathToPlatformJar()+"config/";

		FileInputStream fis;

		try {
			fis = new FileInputStream(filepathToConfig+fileName);
		} catch (Exception e){
			System.out.println("Could not find file:" + filepathToConfig+fileName);
			System.out.println(e.getMessage());
			throw new Exception();
		}

		File file = new File(filepathToConfig+fileName);

		// Get the number of bytes in the file
		int len = (int)file.length();

		// Create the byte array to hold the data
		byte data[] = new byte[len+1];

		// Read in the bytes
		fis.read(data);
		fis.close();

		String temp = new String(data);

		// The message is created with CONFIG as its root before the file text is parsed into it.
		Message gadgetConfig = new Message(CONFIG);
		gadgetConfig.parseXMLDoc(temp);

		data = null;
		fis=null;
		file=null;
		return gadgetConfig;

	}

	/**
	 * This method sets the gadget ID to a message.
	 *
	 * @param gadgetConfigMessage Message
	 * @param id String
	 */
	public static void setGadgetID(Message gadgetConfigMessage, String id){
		Element gadgetIDElement = new Element(GADGET_ID,id);
		gadgetConfigMessage.appendElement(gadgetIDElement);
	}

	/**
	 * This method retrieves the GadgetID from an XML formatted message.
	 *
	 * @param gadgetConfigMessage Message
	 * @return String
	 */
	public static String getGadgetID(Message gadgetConfigMessage){
		Element el = gadgetConfigMessage.searchTags(GADGET_ID);
		if (el != null){
			return el.getData();
		}
		else return null;
	}

	/**
	 * Adds the mapping information contained in the GASOS to the gadgetConfigMessage object.
	 * The method:
	 * <ul>
	 * <li>Retrieves all mappings of all individual synapses of the gadget and inserts their
	 *  information to the gadgetConfigMessage which is an object to be serialized and persisted as a file.
	 * </ul>
	 *
	 *
	 * @param gadgetConfigMessage Message
	 * @param localHandle EGadgetHandle
	 */
	public static void exportMappings(Message gadgetConfigMessage, EGadgetHandle localHandle)
	{

		GASOS gasos = GASOS.getEnvironment();
		if	( gasos == null)
		{
			System.out.println("No mappings exported!!");
			return;
		}

		String localGadgetID = localHandle.getEGadgetID();

		// Drops any earlier MAPPINGS element, so exporting again replaces it instead of adding a
		// second copy.
		gadgetConfigMessage.removeElement(MAPPINGS);

		ArrayList mappings = gasos.getStateVarManager().getSynapseMappings().getMappings(localGadgetID);

		// One MAPPING element is built per mapping registered for the local gadget. With no
		// mappings, an empty MAPPINGS element is still appended.
		Element[] mappingsElements= new Element[mappings.size()];
		for (int i=0; i<mappings.size(); i++)
		{
			Mapping m = (Mapping)mappings.get(i);
			HashMap mappingRecords = m.getMappingRecords();

			Element mapping[] = new Element[4];

			// substring(6) strips the "class " prefix of Class.toString()
			mapping[0]= new Element(SYNAPSE_NAME, m.getSynapse().getSynapseName());
			mapping[1]= new Element(LEFT_DATATYPE, m.getLeftDataType().toString().substring(6));
			mapping[2]= new Element(RIGHT_DATATYPE, m.getRightDataType().toString().substring(6));

			Element[] values = new Element[mappingRecords.size()];
			int k=0;
			// Records come out in HashMap iteration order, so their order in the file is not
			// stable.
			for(Iterator it=mappingRecords.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry)it.next();
				String leftVal = entry.getKey().toString();
				String rightVal = null;

				if (entry.getValue() != null)
				{
					rightVal = entry.getValue().toString();
				}

				// Each record is stored as "left;right", for example "3;true". A null right value
				// is written as the text "null".
				Element val = new Element(VAL, leftVal+";"+rightVal);
				values[k]=val;
				k++;

			}
			mapping[3]=new Element(VALUES,values);

			mappingsElements[i]= new Element(MAPPING,mapping);
		}

		gadgetConfigMessage.appendElement(new Element(MAPPINGS,mappingsElements));

		mappingsElements = null;
		mappings = null;
	}

	/**
	 * Performs the inverse operation of exportMappings().<br>
	 * The method:
	 * <ul>
	 * <li>reads the mappings stored in the gadgetConfigMessage and registers them
	 *   with the synapse mappings of the GASOS.
	 * </ul>
	 *
	 * @param gadgetConfigMessage Message
	 * @param localHandle EGadgetHandle
	 * @throws Exception
	 */
	public static void importMappings(Message gadgetConfigMessage, EGadgetHandle localHandle) throws Exception
	{

		GASOS gasos = GASOS.getEnvironment();
		if	( gasos == null)
		{
			System.out.println("No mappings imported!!");
			return;
		}

		String localGadgetID = localHandle.getEGadgetID();

		// Without a MAPPINGS element, nothing is imported and no error is raised.
		if (gadgetConfigMessage.getElementByName(MAPPINGS)!=null)
		{
			Element[] attributes = gadgetConfigMessage.getElementByName(MAPPINGS).getAttributes();
			if (attributes != null)
			{
				for(int i=0; i<attributes.length; i++)
				{
					String synapseName = attributes[i].getAttributeByName(SYNAPSE_NAME).getData();
					String leftDataType = attributes[i].getAttributeByName(LEFT_DATATYPE).getData();
					String rightDataType = attributes[i].getAttributeByName(RIGHT_DATATYPE).getData();

					Synapse s = new Synapse(synapseName);
					Class leftDataTypeClass=null;
					Class rightDataTypeClass=null;

					// Both classes load in one try, so if the left type fails, the right one is
					// never loaded. A type that fails stays null, and createObjectFromString then
					// gives null for that side of every record.
					try
					{
						leftDataTypeClass = Class.forName(leftDataType);
						rightDataTypeClass = Class.forName(rightDataType);
					}
					catch(Exception ex)
					{
						System.out.println("Exception: "+ex.getMessage());
					}
					Mapping m = new Mapping(s, leftDataTypeClass, rightDataTypeClass);

					Element[] mappingValues = attributes[i].getAttributeByName(VALUES).getAttributes();
					for (int k=0; k<mappingValues.length; k++)
					{
						// Splits on the first ';' only as far as two tokens. A record without ';'
						// throws NoSuchElementException, and any text after a second ';' is
						// ignored.
						StringTokenizer vals = new StringTokenizer(mappingValues[k].getData(),";");
						String leftVal = vals.nextToken();
						String rightVal = vals.nextToken();


						Object leftValObject = createObjectFromString(leftVal,leftDataTypeClass);
						Object rightValObject = createObjectFromString(rightVal,rightDataTypeClass);

						m.setMappingRecord(leftValObject, rightValObject);
					}



					// The mapping is registered under a Synapse rebuilt from its name alone.
					gasos.getStateVarManager().getSynapseMappings().setMapping(s, m);
				}
			}
		}
	}


	/**
	 * This method construct new objects from string values utilizing the String-constructor of the provided dataTypeClass.
	 * If an object cannot be created, null is returned.
	 *
	 * @param value String
	 * @param dataTypeClass Class
	 * @return Object Object created from the provided value.
	 */
	public static Object createObjectFromString(String value, Class dataTypeClass)
	{
		Object val=null;
		// A type that failed to load gives null for every value, with no message printed.
		if (dataTypeClass==null)
		{
			return null;
		}

		Class[] constuctorArgClasses = new Class[1];
		constuctorArgClasses[0] = String.class;
		try
		{

			// Only a public constructor taking one String is found. Types without one fall into
			// the catch and give null.
			Constructor constructor = dataTypeClass.getConstructor(constuctorArgClasses);
			Object[] constructorArgs = new Object[1];
			constructorArgs[0] = value;

			// A value the constructor rejects, such as "abc" for Integer, is caught here and gives
			// null instead of an exception.
			val = constructor.newInstance(constructorArgs);
		}

		catch(Exception ex)
		{
			System.out.println("Could not instantiate Object!");
			ex.printStackTrace();
		}
		return val;

	}


	/**
	 * This method creates the GadgetOS configuration file in the config directory
	 * next to the platform jar.<br>
	 * This file is a template <xml> type file with empty values.
	 */
	public static void createGadgetOSConfigFile() throws UnableToCreatePropertiesFileException{
		String pathToConfig = findPathToPlatformJar()+"config/";
		if (pathToConfig == null)
		{
			throw new UnableToCreatePropertiesFileException("Unable to locate EGadgetsPlatform<xxx>.jar file");
		}
		File dir = new File(pathToConfig);
		if (dir.exists()==false || dir.isDirectory()==false)		{
			throw new UnableToCreatePropertiesFileException("The path to EGadgetsPlatform<xxx>.jar is not valid");
		}
		File gadgetOSConfigFile = new File(dir,gadgetOSConfigFilename);
		try
		{
			// Overwrites any existing GadgetOS.config with a template holding one empty physical
			// property and one empty sensor. It has no ACTUATORS or COMM_CONFIG section.
			BufferedWriter bw = new BufferedWriter(new FileWriter(gadgetOSConfigFile),1024);

			bw.write("<"+CONFIG+">");
			bw.newLine();
			bw.write("<"+PHYSICAL_PROPS+">");
			bw.newLine();
			bw.write("<PROP>");
			bw.newLine();
			bw.write("<NAME>");
			bw.write("</NAME>");
			bw.newLine();
			bw.write("<VAL>");
			bw.write("</VAL>");
			bw.newLine();
			bw.write("</PROP>");
			bw.newLine();
			bw.write("</"+PHYSICAL_PROPS+">");
			bw.newLine();
			bw.newLine();
			bw.write("<"+HARDWARE_CONFIG+">");
			bw.newLine();
			bw.write("<"+SENSORS+">");
			bw.newLine();
			bw.write("<PROP>");
			bw.newLine();

			bw.write("<NAME>");
			bw.write("</NAME>");
			bw.newLine();
			bw.write("<DATA_TYPE>");
			bw.write("</DATA_TYPE>");
			bw.newLine();
			bw.write("<TYPE>");
			bw.write("</TYPE>");
			bw.newLine();
			bw.write("<BITS>");
			bw.write("</BITS>");
			bw.newLine();
			bw.write("</PROP>");
			bw.newLine();
			bw.write("</SENSORS>");
			bw.newLine();
			bw.write("</"+HARDWARE_CONFIG+">");
			bw.newLine();
			bw.write("</"+CONFIG+">");

			bw.close();
		}
		catch(IOException exc)
		{
			throw new UnableToCreatePropertiesFileException("Unable to create \"GASOS.properties\": the file cannot be written");
		}
	}

	/**
	 * Reads the GadgetOS configuration file from the config directory.
	 */
	public static void openGadgetOSConfigFile() throws Exception{
		String filepathToConfig = findPathToPlatformJar()+"config/";

		FileInputStream fis;

		try {
			fis = new FileInputStream(filepathToConfig+gadgetOSConfigFilename);
		} catch (Exception e){
			System.out.println("Could not find file HERE:" + filepathToConfig+gadgetOSConfigFilename);
			System.out.println(e.getMessage());
			throw new Exception();
		}

		File file = new File(filepathToConfig+gadgetOSConfigFilename);

		// Get the number of bytes in the file
		int len = (int)file.length();

		// Create the byte array to hold the data
		byte data[] = new byte[len+1];

		// Read in the bytes
		fis.read(data);
		fis.close();

		String temp = new String(data);

		gadgetOSConfig= new Message(CONFIG);
		gadgetOSConfig.parseXMLDoc(temp);

		data = null;
		fis=null;
		file=null;
		return;


	}

	/**
	 * This method reads the physical properties defined in the GadgetOS configuration file.
	 *
	 * @throws Exception If the respective properties are not defined in the file  properly
	 *
	 * @return HashMap a <code>HashMap</code> of all the properties found in the file and their values.
	 */
	public static HashMap getPhysicalProperties() throws Exception{
		HashMap physicalProperties=new HashMap();
		if (gadgetOSConfig==null){
			try{
				openGadgetOSConfigFile();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		// Each PROP child gives one NAME to VAL pair. A repeated NAME keeps the value of its last
		// occurrence.
		Element el = gadgetOSConfig.searchTags(PHYSICAL_PROPS);
		if (el==null){
			throw new Exception();
		}
		else {
			Element[] attributes = el.getAttributes();
			if (attributes!=null){
				for (int i=0; i<attributes.length; i++){
					String name=attributes[i].getAttributeByName(NAME).getData();
					String val=attributes[i].getAttributeByName(VAL).getData();
					physicalProperties.put(name, val);
				}
			}
		}
		return physicalProperties;
	}

	/**
	 * Retrieves the configuration information about the sensors available on the
	 * gadget by parsing the gadget configuration file.
	 * The HardwareSpecs object returned by this method will inform a GASOS instance for
	 * what its hardware properties are.
	 *
	 * A sensor configuration looks like this:
	 * <BR>
	 * <xmp>
	 * <SENSORS>
	 *  <PROP>
	 *  <NAME>EXTERNAL_TEMPERATURE</NAME>
	 *  <DATA_TYPE>java.lang.Integer</DATA_TYPE>
	 *  <TYPE>100</TYPE>
	 *  <BITS>0|7</BITS>
	 *    <INIT_VAL>7</INIT_VAL>
	 *  </PROP>
	 * </SENSORS>
	 * </xmp>
	 *
	 * If a property has no <INIT_VAL> tag, Integer, Boolean, Float and Double sensors
	 * get 0 or false as initial value.
	 *
	 * @return <code>HardwareSpecs</code> an instance of HardwareSpecs initialized with the values found in the
	 * sensor hardware configuration of the running GASOS instance, or null if no sensors are defined.
	 */
	public static HardwareSpecs getSensorConfig(){
		HardwareSpecs sensorConfig = new HardwareSpecs();
		// The GadgetOS file is read only on first use. Later calls reuse the parsed message until
		// openGadgetOSConfigFile runs again.
		if (gadgetOSConfig==null){
			try{
				openGadgetOSConfigFile();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		Element el = gadgetOSConfig.searchTags(SENSORS);
		// No SENSORS element gives null. A SENSORS element with no children gives an empty
		// HardwareSpecs.
		if (el==null){
			return null;
		} else {
			Element[] attributes = el.getAttributes();
			if (attributes!=null){
				for (int i=0; i<attributes.length; i++){
					String name=attributes[i].getAttributeByName(NAME).getData();
					String dataType=attributes[i].getAttributeByName(DATA_TYPE).getData();
					String type=attributes[i].getAttributeByName(TYPE).getData();
					Element initValElement = attributes[i].getAttributeByName(INIT_VAL);
					String initValueString = null;
					if (initValElement != null)
					{
						initValueString = attributes[i].getAttributeByName(INIT_VAL).getData();
					}
					String bits=attributes[i].getAttributeByName(BITS).getData();
					// "0|7" becomes the bit list [0, 7]. A token that is not a number throws
					// NumberFormatException out of the method.
					StringTokenizer tokenizer = new StringTokenizer(bits,"|");
					IntBaseArray sensorBits = new IntBaseArray();
					while (tokenizer.hasMoreTokens()){
						sensorBits.add(Integer.parseInt(tokenizer.nextToken()));
					}
					Class dataTypeClass=null;
					try{
						dataTypeClass = Class.forName(dataType);
					}catch(Exception ex){
						System.out.println("Error in data type declaration of hardware: "+name);
					}
					// A hardware entry whose DATA_TYPE class can't be loaded is left out of the
					// specs after the message. The remaining entries are still read.
					if (dataTypeClass!=null){
						Object initialValue = null;

						// Without INIT_VAL, the first type in the order Integer, Boolean, Float,
						// Double that the declared class can hold gives the default. For example,
						// java.lang.Number gets Integer 0, and java.lang.String gets null.
						if (initValueString==null){
							if ( dataTypeClass.isAssignableFrom(Integer.class)){
								initialValue = new Integer(0);
							} else if ( dataTypeClass.isAssignableFrom(Boolean.class)) {
								initialValue =new Boolean(false);
							}   else if ( dataTypeClass.isAssignableFrom(Float.class)) {
								initialValue =new Float(0);
							}   else if ( dataTypeClass.isAssignableFrom(Double.class)) {
								initialValue =new Double(0);
							}
						} else {
							initialValue = evaluateStringObject(initValueString,dataTypeClass);
						}
						// TYPE must be an integer string. Integer.valueOf throws on anything else.
						sensorConfig.addEntry(new StateVariable(name,Integer.valueOf(type), dataTypeClass, initialValue),sensorBits);
					}
				}

			}
		}
		return sensorConfig;
	}

	/**
	 * Reads the communication properties from the GadgetOS configuration file.
	 *
	 * @throws Exception
	 * @return HashMap
	 */
	public static HashMap getCommProperties() throws Exception{
		HashMap commProperties=new HashMap();
		if (gadgetOSConfig==null){
			try{
				openGadgetOSConfigFile();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		Element el = gadgetOSConfig.searchTags(COMM_CONFIG);
		// The template from createGadgetOSConfigFile has no COMM_CONFIG element, so it throws
		// here.
		if (el==null){
			throw new Exception();
		}
		else {
			// Unlike the physical properties, each child's own tag name is the key, so
			// <TCP_PORT>5000</TCP_PORT> gives "TCP_PORT" mapped to "5000".
			Element[] attributes = el.getAttributes();
			if (attributes!=null){
				for (int i=0; i<attributes.length; i++){
					String name=attributes[i].getName();
					String data=attributes[i].getData();
					commProperties.put(name,data);
				}
			}
		}
		return commProperties;
	}

	/**
	 * This method is symmetrical to getSensorConfig() for actuators.
	 *
	 * @return A <code>HardwareSpecs</code> that contains all information about actuators,
	 * or null if no actuators are defined.
	 */
	public static HardwareSpecs getActuatorConfig(){
		HardwareSpecs actuatorConfig = new HardwareSpecs();
		if (gadgetOSConfig==null){
			try{
				openGadgetOSConfigFile();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		Element el = gadgetOSConfig.searchTags(ACTUATORS);
		// No ACTUATORS element gives null. The template written by createGadgetOSConfigFile has
		// none, so it yields null here.
		if (el==null){
			return null;
		} else {
			Element[] attributes = el.getAttributes();
			if (attributes!=null){
				for (int i=0; i<attributes.length; i++){
					String name=attributes[i].getAttributeByName(NAME).getData();
					String dataType=attributes[i].getAttributeByName(DATA_TYPE).getData();
					String type=attributes[i].getAttributeByName(TYPE).getData();
					Element initValElement = attributes[i].getAttributeByName(INIT_VAL);
					String initValueString = null;
					if (initValElement != null) {
						initValueString = attributes[i].getAttributeByName(INIT_VAL).getData();
					}
					String bits=attributes[i].getAttributeByName(BITS).getData();
					StringTokenizer tokenizer = new StringTokenizer(bits,"|");
					IntBaseArray actuatorBits = new IntBaseArray();
					while (tokenizer.hasMoreTokens()){
						actuatorBits.add(Integer.parseInt(tokenizer.nextToken()));
					}

					Class dataTypeClass=null;
					try{
						dataTypeClass = Class.forName(dataType);
					} catch(Exception ex){
						System.out.println("Error in data type declaration of hardware: "+name);
					}
					if (dataTypeClass!=null){
						System.out.println("initialValue: "+initValueString);
						Object initialValue = null;
						// Defaults for a missing INIT_VAL follow the same order as in
						// getSensorConfig.
						if (initValueString==null){
							if ( dataTypeClass.isAssignableFrom(Integer.class)){
								initialValue = new Integer(0);
							} else if ( dataTypeClass.isAssignableFrom(Boolean.class)){
								initialValue =new Boolean(false);
							}   else if ( dataTypeClass.isAssignableFrom(Float.class))	{
								initialValue =new Float(0);
							}   else if ( dataTypeClass.isAssignableFrom(Double.class))	{
								initialValue =new Double(0);
							}
						} else {
							initialValue = evaluateStringObject(initValueString,dataTypeClass);
						}
						actuatorConfig.addEntry( new StateVariable(name,Integer.valueOf(type), dataTypeClass, initialValue), actuatorBits);
					}
				}
			}
		}
		return actuatorConfig;
	}

	/**
	 * Creates an object of the given type through its String constructor.
	 *
	 * @param stringValue
	 * @param dataType
	 * @return Object the created object, or null if it cannot be created
	 */
	public static Object evaluateStringObject(String stringValue, Class dataType){
		Class[] constuctorArgClasses = new Class[1];
		constuctorArgClasses[0] = String.class;
		Object value = null;
		try{
			// A null dataType or a missing public String constructor ends in the catch. That
			// prints the trace and gives null, the same result as a rejected value.
			Constructor constructor = dataType.getConstructor(constuctorArgClasses);
			Object[] constructorArgs = new Object[1];
			constructorArgs[0] = stringValue;
			value = constructor.newInstance(constructorArgs);
		} catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		return value;
	}

	/**
	 * This method writes the GASOS configuration to its file in the config directory
	 * next to the platform jar.
	 */
	public static void createGASOSConfigFile()
	throws UnableToCreatePropertiesFileException{
		String pathToConfig = findPathToPlatformJar() + "config/";
		if (pathToConfig == null) {
			throw new UnableToCreatePropertiesFileException("Unable to locate EGadgetsPlatform<xxx>.jar file");
		}
		File dir = new File(pathToConfig);
		if (dir.exists()==false || dir.isDirectory()==false)		{
			throw new UnableToCreatePropertiesFileException("The path to EGadgetsPlatform<xxx>.jar is not valid");
		}
		File gasosPropertiesFile =new File(dir,gasosConfigFilename);
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(gasosPropertiesFile),1024);
			// Writes the in-memory GASOS config, so gasosConfig must have been loaded before this
			// runs.
			bw.write(gasosConfig.toXML());
			bw.close();
		}
		catch(IOException exc)
		{
			throw new UnableToCreatePropertiesFileException("Unable to create \"GASOS.properties\": the file cannot be written");
		}
	}


	public static void openGASOSConfigFile() throws Exception{
		String filepathToConfig = findPathToPlatformJar()+"config/";
		System.out.println(filepathToConfig+gasosConfigFilename);

		FileInputStream fis;

		try {
			fis = new FileInputStream(filepathToConfig+gasosConfigFilename);
		} catch (Exception e){
			System.out.println("Could not find file:" + filepathToConfig+gasosConfigFilename);
			System.out.println(e.getMessage());
			throw new Exception();
		}

		File file = new File(filepathToConfig+gasosConfigFilename);

		// Get the number of bytes in the file
		int len = (int)file.length();

		// Create the byte array to hold the data
		byte data[] = new byte[len+1];

		// Read in the bytes
		fis.read(data);
		fis.close();

		String temp = new String(data);

		gasosConfig = new Message(CONFIG);
		gasosConfig.parseXMLDoc(temp);

		data = null;
		fis=null;
		file=null;
	}


	/**
	 * Reads the rules configuration file from the config directory.
	 *
	 * @throws Exception
	 */
	public static void openRulesConfigFile() throws Exception{
		String filepathToConfig = findPathToPlatformJar()+"config/";
		FileInputStream fis;
		try {
			fis = new FileInputStream(filepathToConfig+rulesConfigFilename);
		} catch (Exception e){
			System.out.println("Could not find file:" + filepathToConfig+rulesConfigFilename);
			System.out.println(e.getMessage());
			throw new Exception();
		}
		File file = new File(filepathToConfig+rulesConfigFilename);
		// Get the number of bytes in the file
		int len = (int)file.length();
		// Create the byte array to hold the data
		byte data[] = new byte[len+1];
		// Read in the bytes
		fis.read(data);
		fis.close();
		String temp = new String(data);
		// The root is "RULES", the same as the default from getRuleConfig.
		rulesConfig = new Message("RULES");

		rulesConfig.parseXMLDoc(temp);

		data = null;
		fis=null;
		file=null;
	}


	/**
	 * Adds a gadget with the given menu name and class definition to the
	 * installed gadgets of the GASOS configuration.
	 */
	public static void addInstalledGadget(String menuName,String def){
		if (gasosConfig==null){
			try{
				openGASOSConfigFile();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		Element[] gadgetElements = new Element[2];
		gadgetElements[0] = new Element(NAME,menuName);
		gadgetElements[1] = new Element(DEF_CLASS,def);
		Element newGadgetElement = new Element(GADGET,gadgetElements);
		// Marking the config changed makes updateConfigFiles write GASOS.config back out. Until
		// then the new gadget exists only in memory.
		gasosConfig.insertElement(INSTALLED_GADGETS,newGadgetElement);
		gasConfigHasChanged =true;
	}

	/**
	 * Retrieves a list of Installed Gadgets Names and their class definition.
	 *
	 * @return java.util.ArrayList An ArrayList of <code>InstalledComponent</code>s each of
	 * which contain the Component's Menu Name as well as the fully qualified class name to be found in the classpath.
	 */
	public static ArrayList getInstalledGadgets() throws Exception
	{
		ArrayList installedGadgets = new ArrayList();
		// This does not load the file either, so gasosConfig must be loaded before the call. A
		// config without INST_GADGETS throws.
		Element el = gasosConfig.searchTags(INSTALLED_GADGETS);
		if (el==null)
		{
			throw new Exception();
		} else 	{
			Element[] attributes = el.getAttributes();
			if (attributes!=null)	{
				for (int i=0; i<attributes.length; i++)	{
					String menuName=attributes[i].getAttributeByName(NAME).getData();
					String defClass=attributes[i].getAttributeByName(DEF_CLASS).getData();
					InstalledComponent ic = new InstalledComponent(menuName,defClass);
					installedGadgets.add(ic);
				}
			}
		}
		return installedGadgets;
	}

	/**
	 * Returns the GadgetOS class name of this GASOS.
	 *
	 * @throws Exception
	 * @return String
	 */
	public static String getGadgetOSClassName() throws Exception{
		if (gasosConfig==null){
			try{
				openGASOSConfigFile();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		Element el = gasosConfig.searchTags(GADGET_OS);
		if (el!=null){
			return el.getData();
		} else 	{
			throw new Exception();
		}
	}

	/**
	 * Returns the TCP port of this GASOS.
	 *
	 * @throws Exception
	 * @return int
	 */
	public static int getTCPPort() throws Exception
	{
		if (gasosConfig==null)
		{
			try{
				openGASOSConfigFile();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		Element el = gasosConfig.searchTags(TCP_PORT);
		if (el != null)
		{
			// Non-numeric text, including surrounding spaces, makes parseInt throw
			// NumberFormatException.
			return Integer.parseInt(el.getData());
		}
		else
		{
			throw new Exception();
		}
	}

	/**
	 * Returns the MulticastPort of this GASOS.
	 *
	 * @throws Exception
	 * @return int
	 */
	public static int getMulticastPort() throws Exception
	{
		if (gasosConfig == null)
		{
			try{
				openGASOSConfigFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		Element el = gasosConfig.searchTags(MULTICAST_PORT);
		if (el != null)
		{
			// As with the TCP port, the text must parse as an int.
			return Integer.parseInt(el.getData());
		}
		else
		{
			throw new Exception();
		}
	}

	/**
	 * Returns the MulticastGroup of this GASOS.
	 *
	 * @throws Exception
	 * @return String
	 */
	public static String getMulticastGroup() throws Exception
	{
		if (gasosConfig == null)
		{
			try
			{
				openGASOSConfigFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		Element el = gasosConfig.searchTags(MULTICAST_ADDR);
		if (el != null)
		{
			return el.getData();
		}
		else
		{
			throw new Exception();
		}
	}

	/**
	 * Returns the Agent Port of this GASOS.
	 *
	 * @throws Exception
	 * @return int
	 */
	public static int getAgentPort() throws Exception
	{
		if (gasosConfig == null)
		{
			try
			{
				openGASOSConfigFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		Element el = gasosConfig.searchTags(AGENT_PORT);
		if (el != null)
		{
			// As with the TCP port, the text must parse as an int.
			return Integer.parseInt(el.getData());
		}
		else
		{
			throw new Exception();
		}
	}

	/**
	 * This method returns a string containing the absolute PATH to the directory
	 * of the ASTRAPlatform jar file found in the classpath. If no such jar is found,
	 * the user directory is returned instead.
	 *
	 * @return   A <code>String</code> containing the path to the platform jar's directory
	 */

	public static String findPathToPlatformJar()	{
		String classpath = System.getProperty( "java.class.path" );
		char pathSeparator = System.getProperty( "path.separator" ).charAt( 0 );
		String containerJarName = "ASTRAPlatform";
		String jarType = ".jar";  //to locate the jar extention
		// The jar name is matched case-insensitively, and only its first occurrence in the whole
		// classpath string counts.
		int lastIndex = (classpath.toLowerCase()).indexOf(containerJarName.toLowerCase());
		// This looks for ".jar" anywhere in the classpath, not only in the matched entry.
		int lastIndex2 = (classpath.toLowerCase()).indexOf(jarType.toLowerCase());
		if (lastIndex != -1 && lastIndex2 != -1) {
			int firstIndex;

			// walk back to the start of the classpath entry
			for (firstIndex = lastIndex; firstIndex != -1 && classpath.charAt(firstIndex) != pathSeparator; --firstIndex) ;
			// Keeps the part of the entry before the jar name, which is the jar's directory.
			// Example: with classpath "/opt/lib/a.jar:/opt/gas/ASTRAPlatform.jar", the walk stops
			// at the ':' and this yields "/opt/gas/". If the entry is first in the classpath, the
			// walk ends at -1, and the substring starts at 0.
			String containerJarClassPath = classpath.substring(firstIndex+1, lastIndex );
			// A relative directory that doesn't exist from the current directory is resolved
			// against user.dir. A bare "ASTRAPlatform.jar" entry gives an empty prefix and so
			// resolves to user.dir itself.
			if (new File(containerJarClassPath).exists() == false) {
				containerJarClassPath = (new File(System.getProperty("user.dir"),containerJarClassPath)).getAbsolutePath();
			} else {
				containerJarClassPath = (new File(containerJarClassPath)).getAbsolutePath();
			}
			// Every return value ends in '/', because callers append "config/" or a file name
			// straight onto it.
			if (containerJarClassPath.charAt(containerJarClassPath.length()-1) == '/') {
				return containerJarClassPath;
			}
			else {
				return(containerJarClassPath+"/");
			}
		}
		else {
			// With no matching jar, the working directory is used, and "./" is used if even
			// user.dir is unset.
			String userDir = System.getProperty("user.dir");
			if (userDir != null) {
				if (userDir.charAt(userDir.length()-1) == '/') {
					return userDir;
				}
				else {
					return (userDir+"/");
				}
			}
			else {
				return "./";
			}
		}
	}

	/**
	 * This method writes the GASOS configuration file if it has
	 * changed.
	 */
	public static void updateConfigFiles(){
		try {
			// GASOS.config is rewritten only after a change made through addInstalledGadget. Any
			// failure is printed and not rethrown.
			if (gasConfigHasChanged){
				createGASOSConfigFile();
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}


	/**
	 * Converts the given Point.x and Point.y coordinate from component space to
	 * the screen coordinate.
	 *
	 * @param p A java.awt.point object with coordinates relative to the given Component
	 * @param c A java.awt.Component (extended) object relative to which the given point will become absolute to the screen
	 */
	public static void convertPointToScreen(java.awt.Point p, java.awt.Component c){
		// Adds each ancestor's offset to p in place, up to the first Window or Applet. Example: p
		// (1,1) in a button at (10,5), in a panel at (20,30), in a frame at (100,200) becomes
		// (131,236). c must not be null on entry, because the loop body runs before the null test.
		int x, y;
		do {
			if (c instanceof java.awt.Component && !(c instanceof java.applet.Applet)){
				x = c.getLocation().x;
				y = c.getLocation().y;
			} else if (c instanceof java.applet.Applet){
				// An applet's screen location is already absolute, so the walk stops after adding
				// it.
				java.awt.Point pp = c.getLocationOnScreen();
				x = pp.x;
				y = pp.y;
			} else {
				java.awt.Rectangle b = c.getBounds();
				x = b.x;
				y = b.y;
			}
			p.x += x;
			p.y += y;
			// A Window's location is taken as its screen position, so its parents are not added.
			if (c instanceof java.awt.Window || c instanceof java.applet.Applet){
				break;
			}
			c = c.getParent();
		} while (c!=null);
	}


	/**
	 * this method returns the current known xml message for the rules
	 * @return the rules message, or a default message with a NO_RULES element
	 */
	public static Message getRuleConfig() {
		// if there is a message than we return it
		if( rulesConfig != null )
			return rulesConfig;

		// otherwise construct a new default message and return it
		Message ruleMessage = new Message("RULES");
		// The default message is built fresh on each call and is not stored, so rulesConfig stays
		// null.
		Element noRulesElement = new Element("NO_RULES","true");
		ruleMessage.appendElement(noRulesElement);
		return ruleMessage;
	}


	/**
	 * This method stores the given rules and writes them to the rules configuration
	 * file in the config directory.
	 */
	public static void updateRulesFile(Message rules) throws Exception{

		// update the local ruleConfig object that represents the rules.config file
		rulesConfig = rules;

		// here we update the rules.config file in the xml format

		String pathToConfig = findPathToPlatformJar()+"config/";
		if (pathToConfig == null)
		{
			throw new UnableToCreatePropertiesFileException("Unable to locate EGadgetsPlatform<xxx>.jar file");
		}
		File dir = new File(pathToConfig);
		if (dir.exists()==false || dir.isDirectory()==false)		{
			throw new UnableToCreatePropertiesFileException("The path to EGadgetsPlatform<xxx>.jar is not valid");
		}
		File gadgetConfigFile = new File(dir,rulesConfigFilename);

		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(gadgetConfigFile),1024);
			bw.write(rules.toXML());
			bw.close();
			bw=null;
		}
		catch(IOException exc)	{
			throw new UnableToCreatePropertiesFileException("Unable to create \"GASOS.properties\": the file cannot be written");
		}
		dir=null;
		gadgetConfigFile=null;
	}

	/** The value types that plugs and state variables carry between peers. */
	static final List PEER_DATA_TYPES = Arrays.asList(new String[] {"java.lang.String", "java.lang.Boolean", "java.lang.Byte",
		"java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double"});

	/** The data type that a message from another peer names; no other class is loaded. */
	public static Class peerDataType(String className) throws ClassNotFoundException{
		// Only the exact class names in PEER_DATA_TYPES are loaded. Primitive names like "int",
		// other case spellings and subclasses are rejected before Class.forName runs.
		if (!PEER_DATA_TYPES.contains(className))
			throw new ClassNotFoundException(className);
		return Class.forName(className);
	}

    /**
     * Replaces all < and > signs with temporary replacements so that the string will not be parsed
     * as XML
     *
     * @param source java.lang.String the source String
     * @param toOriginal boolean if true then the call will replace the temporary replacements with <
     *                        and > respectively. If false it will do the exact opposite
     * @return java.lang.String the new string with the replacements applied
     */
    public static String replaceAllXMLSymbols(String source, boolean toOriginal)
    {
      String result="";
      if( toOriginal )
      {
        // The replacement tokens and '<' and '>' hold no regex metacharacters, so replaceAll
        // matches them literally.
        String temp = source.replaceAll("_LEFT_BRACKET_REPLACEMENT_", "<");
        result = temp.replaceAll("_RIGHT_BRACKET_REPLACEMENT_", ">");
      }
      else
      {
        // "a<b>" becomes "a_LEFT_BRACKET_REPLACEMENT_b_RIGHT_BRACKET_REPLACEMENT_". Source text
        // that already contains a token does not round-trip, because the reverse call turns the
        // token into a bracket too.
        String temp = source.replaceAll("<", "_LEFT_BRACKET_REPLACEMENT_");
        result = temp.replaceAll(">", "_RIGHT_BRACKET_REPLACEMENT_");
      }

      return result;
    }

    /**
     * Tells whether the ontology is used, i.e. unless the GASOS configuration
     * sets USE_ONTOLOGY to false.
     *
     * @return boolean
     */
    public static boolean useOntology()
    {
      // This does not load the file, so gasosConfig must already be loaded. Only the text "false",
      // in any case, turns the ontology off. A missing element or any other value leaves it on.
      Element el = gasosConfig.searchTags(USE_ONTOLOGY);
      if( el != null && el.getData().toLowerCase().equals("false") )
      {
          System.out.println("Ontology is not used");
          return false;
      }
      System.out.println("Ontology is used normaly");
      return true;
    }
}
