package gr.norrinex.gas.gasos.comm;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A message is a type tag, optional raw tag data and an ordered list of Elements, read from and
 * written as XML-like text.
 */
public final class Message implements Serializable {
	// Static String tags used by mesages.
	public static final String ACKNOWLEDGEMENT = "ACK";
	public static final String NO_ACKNOWLEDGEMENT = "NACK";
	public static final String MESSAGE_ID = "MESSAGEID";
	public static final String GENERIC_MESSAGE = "MESSAGE";
	public static final String NULL_GAGDET = "NULLID";
	public static final String CONTENTS = "CONTENTS";
	public static final String PEERID = "PEERID";
	public static final String GADGETNAME = "GADGET_NAME";
	public static final String ADVERTISEMENT = "ADVERTISEMENT";
	public static final String IP_TAG = "IP";
	public static final String SEARCH_TAG = "SEARCH";
	public static final String SOURCE_GADGET = "SOURCE";
	public static final String DISCOVERY_MESSAGE = "DISCOVERY";
	public static final String ROUTE_TAG = "ROUTE";
	public static final String BY_NAME_TAG = "BY_NAME";
	public static final String RESEND = "RESEND";
	public static final String TARGET_ID = "TARGETID";
	public static final String PORT = "PORT";
	public static final String QUERY = "QUERY";
	public static final String RESULT = "RESULT";
	public static final gr.norrinex.gas.gasos.comm.Message EMPTY = new gr.norrinex.gas.gasos.comm.Message();

	// The type of the message (String)
	private String msgType;
	// The raw tag data string of this message's starting tag (XML)
	private String tagData;
	// If this is a composite message then this array holds its elements.
	private Element elements[] = null;

	// The private default constructor.This is used by EMPTY.
	private Message() {
		elements = null;
	}

	// Public constructor.
	public Message(String type) {
		msgType = type;
		elements = null;
	}

	// Public constructor.
	public Message(String type, Element[] elms) {
		msgType = type;
		// Only the array is new; the Element objects are shared with the caller.
		elements = new Element[elms.length];
		for (int i = 0; i < elms.length; i++) {
			elements[i] = elms[i];
		}
	}

	// Public constructor.
	public Message(String type, Element elm) {
		msgType = type;
		elements = new Element[1];
		elements[0] = elm;
	}

	// Builds a message from an Element, using copies of its attributes as
	// the message elements.
	public Message(Element el) {
		// tagData is left null here, so toXML writes a bare opening tag.
		msgType = el.getName();
		elements = null;
		elements = new Element[el.getAttributes().length];
		for (int i = 0; i < el.getAttributes().length; i++) {
			elements[i] = new Element(el.getAttributes()[i]);
		}
	}

	// Copy Constructor (deep copy)
	public Message(gr.norrinex.gas.gasos.comm.Message m) {
		msgType = m.msgType;
		tagData = m.tagData;
		elements = null;
		// A null element list stays null, and the loop then runs zero times because
		// getElementCount returns 0.
		elements = m.elements == null ? null : new Element[m.elements.length];
		for (int i = 0; i < m.getElementCount(); i++) {
			elements[i] = new Element(m.elements[i]);
		}
	}

	// Returns the number of the elements that are part of the message.
	public int getElementCount() {
		if (elements != null)
			return elements.length;
		return 0;
	}

	// Returns the type of the message or only the last part of it if the tag
	// consists of more (e.g Access:Request returns only the string 'Request'
	public String getType() {
		// Splits at the first colon only: "A:B:C" gives "B:C".
		if (msgType.indexOf(':') == -1) {
			return msgType;
		}
		return msgType.substring(msgType.indexOf(':') + 1);
	}

	// Returns the 'first' part of the tag if it consists of more than one
	// (e.g. Access:Request this returns only the string 'Access'.
	public String getStructureType() {
		// Returns "" rather than null when the type has no colon.
		if (msgType.indexOf(':') == -1) {
			return "";
		}
		return msgType.substring(0, msgType.indexOf(':'));
	}

	public String getTagData() {
		return tagData;
	}

	// Returns the Element that has tag elementName.If many Elements have the
	// same tag name only the first is returned.
	public Element getElementByName(String elementName) {
		if (elements == null)
			return null;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getName().equals(elementName))
				return elements[i];
		}
		return null;
	}

	// Returns an Element from its exact location in the elements list.
	public Element getElement(int index) {
		if (elements == null)
			return null;
		else {
			// Any index outside the array, negative ones included, gives null after printing a
			// note instead of throwing.
			try {
				return elements[index];
			} catch (ArrayIndexOutOfBoundsException e) {
				System.out.println("Array out of bounds");
				return null;
			}
		}
	}

	// Returns all the Elements belonging to the message.
	public Element[] getElements() {
		return elements;
	}

	// This method is used to add a new Element to the message.
	public void appendElement(gr.norrinex.gas.gasos.comm.Message mesg) {
		if (elements == null) {
			elements = new Element[1];
			elements[0] = new Element(mesg);
		} else {
			// Every append allocates an array one longer and copies the old slots into it.
			Element elms[] = new Element[elements.length + 1];
			int i;
			for (i = 0; i < elements.length; i++) {
				elms[i] = elements[i];
			}
			elms[i] = new Element(mesg);
			elements = elms;
		}
	}

	// This method removes a message Element using its index on the elements
	// array.It is used by the removeElement(String) method.
	private void removeElement(int index) {
		if (index > -1 || index < this.elements.length) {
			// Removing the only element sets the list back to null, not to an empty array, so
			// getElements returns null afterwards.
			if (this.elements.length == 1)
				this.elements = null;
			else {
				// Later elements move down one slot: removing index 1 from [a,b,c] gives [a,c].
				Element elms[] = new Element[this.elements.length - 1];
				int i;
				for (i = 0; i < index; i++) {
					elms[i] = elements[i];
				}
				for (i = index + 1; i < this.elements.length; i++) {
					elms[i - 1] = elements[i];
				}
				this.elements = elms;
			}
		}
	}

	// This method is used to add a new Element to the message.
	public void appendElement(Element el) {
		if (elements == null) {
			elements = new Element[1];
			elements[0] = new Element(el);
		} else {
			Element elms[] = new Element[elements.length + 1];
			int i;
			for (i = 0; i < elements.length; i++) {
				elms[i] = elements[i];
			}
			elms[i] = new Element(el);
			elements = elms;
		}
	}

	// Parses the string representation of the message and removes the XML
	// headers.
	public void parseXMLDoc(String XMLDoc) throws Exception {
		String fullTag;
		String tag;
		String endTag;
		String Rem = "";
		int startp = -1, endp = -1;
		// Get rid of the Head of the XML Doc.
		do {
			// Each pass drops everything up to the last '>' found, so "<?...>" and "<!...>"
			// headers are skipped until the first real tag starts the string.
			if (endp != -1) {
				XMLDoc = XMLDoc.substring(endp + 1);
			}
			startp = XMLDoc.indexOf('<');
			endp = XMLDoc.indexOf('>', startp);
		} while (XMLDoc.substring(startp, startp + 2).equals("<?")
				|| XMLDoc.substring(startp, startp + 2).equals("<!"));
		// The tag of the Message may be the only one and as such it must
		// contain the initial data that came in the document's header.
		fullTag = XMLDoc.substring(startp + 1, endp);
		// fullTag is the text between '<' and '>', e.g. "Access:Request id=5" gives tag
		// "Access:Request" and tagData "id=5".
		tag = getTagName(fullTag);
		tagData = getTagData(fullTag);
		msgType = tag;
		endTag = "</" + tag + ">";
		// Check that that the string ends with the same tag it begins.
		int p = XMLDoc.lastIndexOf(endTag);
		// lastIndexOf finds the closing tag at the end even when a nested child has the same name;
		// p must follow the opening tag.
		if (p > 0) {
			Rem = "";
			try {
				Rem = XMLDoc.substring(endp + 1, p);
			} catch (Exception e) {
				throw new Exception("Malformed Message");
			}
			// Get rid of whitespaces.
			Rem = Rem.trim();
		} else
			throw new Exception("Malformed message");
		// Each parseXML call takes one child off the front of Rem and returns the rest, so
		// children are stored in document order until no '<' is left.
		while (Rem != null && Rem.indexOf('<') != -1) {
			Element el = new Element();
			try {
				Rem = el.parseXML(Rem);
			} catch (Exception e) {
				throw e;
			}
			// len will hold the position where the Element will be stores.
			// If this is the first element of the Message then initial
			// setup must be made to the array of elements.
			int len;
			if (elements == null) {
				len = 0;
				elements = new Element[1];
			} else {
				len = elements.length;
				Element[] temp = new Element[len + 1];
				System.arraycopy(elements, 0, temp, 0, elements.length);
				elements = temp;
			}
			elements[len] = (el);
		}
	}

	// Gets a tag name and returns only its body (eg gets 'tag' instead of '<tag
	// DATA = data>'
	public String getTagName(String tag) {
		int pos = tag.indexOf(' ');
		if (pos == -1)
			return tag;
		else
			return tag.substring(0, pos);
	}

	// Returns the tag data string (if any) that follows the tag name, or null.
	public String getTagData(String tag) {
		int pos = tag.indexOf(' ');
		if (pos == -1)
			return null;
		else
			return tag.substring(pos + 1);
	}

	// Returns a readable description of the message and its elements.
	public String toString() {
		String s = "Message Type:" + msgType + "\n#";
		if (elements != null) {
			s += "Elements:" + elements.length + "\n";
			for (int i = 0; i < elements.length; i++) {
				s += "\t" + elements[i].toString() + "\n";
			}
		}
		s += "\n#";
		return s;
	}

	public String toXML() {
		String s;
		if (tagData != null)
			s = "<" + msgType + " " + tagData + ">\n";
		else
			s = "<" + msgType + ">\n";
		if (elements != null)
			for (int i = 0; i < elements.length; i++) {
				s += elements[i].toXML(1);
			}
		s += "</" + msgType + ">";
		return s;
	}

	// Searches this Message's Elements to find a particular Element.
	// The search begins from the message level and keeps going deeper
	// until an Element with the appropriate name is located.
	public Element searchTags(String tag) {
		Element e;
		if (elements == null)
			return null;
		for (int i = 0; i < elements.length; i++) {
			e = elements[i].searchTag(tag);
			if (e != null)
				return e;
		}
		return null;
	}

	// Searchs for a tag either from top to the bottom or the opposite.
	// topDown defines the way to search and when it is true it directs the
	// method to search from top to the bottom.
	public Element searchTags(String tag, boolean topDown) {
		Element e;
		if (elements == null)
			return null;
		if (topDown == true) {
			for (int i = 0; i < elements.length; i++) {
				e = elements[i].searchTag(tag);
				if (e != null)
					return e;
			}
		} else {
			for (int i = elements.length - 1; i >= 0; i--) {
				e = elements[i].searchTag(tag);
				if (e != null)
					return e;
			}
		}
		return null;
	}

	// Searchs for a tag from top to bottom up to a maximum depth.
	public Element searchTags(String tag, int depth) {
		Element e;
		if (elements == null)
			return null;
		// Depth 0 returns null without looking, and each level passes depth - 1 to its children.
		if (depth != 0) {
			for (int i = 0; i < elements.length; i++) {
				e = elements[i].searchTag(tag, depth - 1);
				if (e != null)
					return e;
			}
		}
		return null;
	}

	private int searchChild(String tag) {
		if (elements == null)
			return -1;
		else {
			for (int i = 0; i < elements.length; i++) {
				if (elements[i].getName().equals(tag)) {
					return i;
				}
			}
			return -1;
		}
	}

	// Inserts the new Element in the specified tag path.
	public void insertElement(String tag, Element newElement) {
		Element rootElement;
		rootElement = searchTags(tag);
		// The tag must exist below this message; otherwise rootElement is null and this line
		// throws NullPointerException.
		rootElement.appendAttribute(new Element(newElement));
	}

	// Removes the first top-level Element with the given tag; if none exists,
	// asks each Element to remove a matching attribute.
	public boolean removeElement(String tag) {
		if (elements == null)
			return false;
		// A top-level name match wins, and attributes are searched only when none matches. Only
		// the first match is removed.
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getName().equals(tag)) {
				removeElement(i);
				return true;
			}
		}
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].removeAttribute(tag))
				return true;
		}
		return false;
	}

	// Removes all the elements that are part of this Message.
	public void clearMessage() {
		// tagData is kept, and getType then returns "".
		elements = null;
		msgType = "";
	}

	// Parses the tag data string that this message holds and extracts the
	// tag,value pairs formatted like this: tag = data .
	// The pairs should be seperated by whitespaces.
	// Returns a map with the pairs.
	public HashMap parseTagData() {
		HashMap tagValues = new HashMap();
		String dat;
		String tmpData;
		String key;
		// Tokens are split on single spaces, and tokens without '=' are ignored. "id=5 x=a=b"
		// gives id -> "5" and x -> "a=b". A repeated key keeps its last value.
		String temp = tagData == null ? "" : tagData;
		int pos = -1;
		while (true) {
			pos = temp.indexOf(' ');
			if (pos != -1) {
				tmpData = temp.substring(0, pos);
				temp = temp.substring(pos + 1);
			} else {
				tmpData = temp;
			}
			if (tmpData.indexOf('=') != -1) {
				key = tmpData.substring(0, tmpData.indexOf('='));
				dat = tmpData.substring(tmpData.indexOf('=') + 1);
				tagValues.put(key.trim(), dat.trim());
			}
			// The last token is handled before this exit, so it is not lost.
			if (pos == -1)
				break;
		}
		return tagValues;
	}
}
