/*
 * Holds one node of a tree of named elements, which can be built directly, deep-copied, or read
 * from XML text, and written back as XML or as a debug string. Each element has a name, optional
 * text data, optional raw text taken from after the tag name in its opening tag, and an array of
 * child elements called attributes. parseXML reads one element from the front of a string,
 * recursing for nested children, and returns the unread rest, so callers loop on the returned text
 * to read siblings. Appending, removing and parsing children all replace the attributes array with
 * a resized copy.
 */
package gr.norrinex.gas.gasos.comm;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Class Element.
 * Is the basic component of a message
 */
public final class Element implements Serializable {

    /**
     * Child elements; null rather than an empty array when there are none, and every reader here
     * checks for null before iterating.
     */
    private Element[] attributes;
    /**
     * May carry a structure-type prefix before the first colon, which getName and getStructureType
     * split apart; toXML and searchTag use the full string.
     */
    private String name = null;
    private String data = null;
    /**
     * Everything after the first space inside the opening tag, kept as raw text; only parseTagData
     * breaks it into key=value pairs.
     */
    private String tagData = null;
    private byte type;

    public Element() {
        attributes = null;
    }


    /**
     * Deep copy: each child is copied recursively and the child array is rebuilt, so changing the
     * copy's children leaves the source tree untouched.
     */
    public Element( Element el ) {
        name = el.name;
        data = el.data;
        tagData = el.tagData;
        if ( el.attributes != null ) {
            attributes = new Element[el.attributes.length];
            for ( int i = 0; i < el.attributes.length; i++ )
                attributes[i] = new Element( el.attributes[i] );
        }
    }


    /**
     * Names the element after the message type and builds one child from each entry returned by
     * getElement, in index order; a message with no elements leaves attributes null.
     */
    public Element( Message mesg ) {
        name = mesg.getType();
        if ( mesg.getElementCount() != 0 ) {
            attributes = new Element[mesg.getElementCount()];
            for ( int i = 0; i < mesg.getElementCount(); i++ )
                attributes[i] = new Element( mesg.getElement( i ) );
        }
    }


    public Element( String name, String data ) {
        if ( name == null )
            throw new IllegalArgumentException( "Element name cannot be null" );
        this.name = name;
        this.data = data;
    }


    /**
     * Joins the values with ';' into compact data, the form getCompactData splits again:
     * {"a","b","c"} gives "a;b;c", and an empty array gives the empty string.
     */
    public Element( String name, String data[] ) {
        if ( name == null )
            throw new IllegalArgumentException( "Element name cannot be null" );
        this.name = name;
        this.data = "";
        for ( int i = 0; i < data.length; i++ ) {
            if ( i != 0 ) this.data += ( ";" + data[i] );
            else this.data += data[i];
        }
    }


    /**
     * Stores the caller's array itself, so later changes made through the caller's reference show
     * up in this element.
     */
    public Element( String name, Element[] attributes ) {
        if ( name == null )
            throw new IllegalArgumentException( "Element name cannot be null" );
        this.name = name;
        this.attributes = attributes;
    }


    public Element( String name, String data, Element[] attributes ) {
        if ( name == null )
            throw new IllegalArgumentException( "Element name cannot be null" );
        this.name = name;
        this.data = data;
        this.attributes = attributes;
    }


    public void setAttributes( Element[] attributes ) {
        this.attributes = attributes;
    }


    public Element[] getAttributes() {
        return attributes;
    }


    /**
     * Returns null instead of throwing when there are no children or the index is outside
     * 0..length-1.
     */
    public Element getAttribute( int index ) {
        if ( attributes == null || index < 0 || index >= attributes.length )
            return null;
        return attributes[index];
    }


    /**
     * Compares against getName, so a prefix is ignored: a child named "s:X" matches "X"; the first
     * match in array order wins, and null means none.
     */
    public Element getAttributeByName( String attributeName ) {
        for ( int i = 0; attributes != null && i < attributes.length; i++ )
            if ( attributes[i].getName().equals( attributeName ) )
                return attributes[i];
        return null;
    }


    /**
     * For "list:item" returns "item"; a name with no colon is returned whole.
     */
    public String getName() {
        if ( name.indexOf( ':' ) == -1 )
            return name;
        else
            return name.substring( name.indexOf( ':' ) + 1 );
    }


    /**
     * For "list:item" returns "list"; with no colon returns the empty string, not null.
     */
    public String getStructureType() {
        if ( name.indexOf( ':' ) == -1 )
            return "";
        else
            return name.substring( 0, name.indexOf( ':' ) );
    }


    public String getData() {
        return data;
    }


    public String getTagData() {
        return tagData;
    }


    public void setData( String data ) {
        this.data = data;
    }


    public void setTagData( String tagData ) {
        this.tagData = tagData;
    }


    /**
     * uncommentData reverses this by removing exactly two characters from each end without
     * checking them, so it expects data in this wrapped form, as isCommented reports.
     */
    public void commentData() {
        data = "/*" + data + "*/";
    }


    public void uncommentData() {
        data = data.substring( 2, data.length() - 2 );
    }


    public boolean isCommented() {
        if ( data.startsWith( "/*" ) && data.endsWith( "*/" ) )
            return true;
        else
            return false;
    }


    /**
     * Debug form: name, colon and data, then a '#' line; when children exist, their count, then
     * each child's own string indented by a tab, then a closing '#'.
     */
    public String toString() {
        String s = name + ':' + data + "\n" + "#";
        if ( attributes != null ) {
            s += ( "Attributes:" + attributes.length + "\n" );
            for ( int i = 0; i < attributes.length; i++ ) s += ( "\t" + attributes[i].toString() + "\n" );
        }
        s += "\n" + "#";
        return s;
    }


    /**
     * Copies into an array one longer on every call, so each append costs time proportional to the
     * current number of children.
     */
    public void appendAttribute( Element elm ) {
        if ( attributes == null ) {
            attributes = new Element[1];
            attributes[0] = elm;
        }
        else {
            Element[] elms = new Element[attributes.length + 1];
            int i;
            for ( i = 0; i < attributes.length; i++ )
                elms[i] = attributes[i];
            elms[i] = elm;
            attributes = elms;
        }
    }


    /**
     * Builds an array one shorter by copying the entries before and after the index; removing the
     * only remaining child sets attributes back to null.
     */
    private void removeAttribute( int index ) {
        if ( !( index > -1 ||
                index < attributes.length ) )
            return;
        else {
            if ( attributes.length == 1 )
                attributes = null;
            else {
                Element[] elms = new Element[attributes.length - 1];
                for ( int i = 0; i < index; i++ )
                    elms[i] = attributes[i];
                for ( int i = index + 1; i < attributes.length; i++ )
                    elms[i - 1] = attributes[i];
                attributes = elms;
            }
        }
    }


    /**
     * Searches direct children by getName first and removes the first match; only when none
     * matches does it recurse into each child in order, so at most one element is removed per call
     * and a direct child is preferred over a deeper one.
     */
    public boolean removeAttribute( String tag ) {

        if ( attributes == null )
            return false;
        for ( int i = 0; i < attributes.length; i++ ) {
            if ( attributes[i].getName().equals( tag ) ) {
                removeAttribute( i );
                return true;
            }
        }
        for ( int i = 0; i < attributes.length; i++ ) {
            if ( attributes[i].removeAttribute( tag ) )
                return true;
        }
        return false;
    }


    /**
     * True when data holds at least one ';', the separator written by the String[] constructor.
     */
    public boolean hasCompactData() {
        if ( data.indexOf( ";" ) != -1 )
            return true;
        else
            return false;
    }


    /**
     * Splits data on every ';' and keeps empty pieces: "a;;b" gives {"a","","b"}, "a;" gives
     * {"a",""}, and data with no ';' gives a one-entry array holding all of it.
     */
    public String[] getCompactData() {

        String[] temp = null;
        String tempdata = data;
        int pos = tempdata.indexOf( ";" );

        while ( pos != -1 ) {

            String sub = tempdata.substring( 0, pos );
            tempdata = tempdata.substring( pos + 1 );

            if ( temp == null ) {
                temp = new String[1];
                temp[0] = sub;
            }
            else {
                String[] tmp = new String[temp.length + 1];
                int i;
                for ( i = 0; i < temp.length; i++ )
                    tmp[i] = temp[i];
                tmp[i] = sub;
                temp = tmp;
            }
            pos = tempdata.indexOf( ";" );
        }

        // The text after the last separator, or the whole data when there was none, becomes the
        // final entry.
        if ( temp == null ) {
            temp = new String[1];
            temp[0] = tempdata;
        }
        else {
            String[] tmp = new String[temp.length + 1];
            int i;
            for ( i = 0; i < temp.length; i++ )
                tmp[i] = temp[i];
            tmp[i] = tempdata;
            temp = tmp;
        }
        return temp;
    }


    /**
     * Every opening tag starts with a tab, and each child line is prefixed by depth further tabs;
     * when children were written, the closing tag gets the same depth tabs, while text data sits
     * directly after the opening tag.
     */
    public String toXML( int depth ) {

        String s;
        if ( tagData != null )
            s = "\t<" + name + " " + tagData + ">";
        else
            s = "\t<" + name + ">";
        if ( data != null )
            s += data;
        if ( attributes != null ) {
            s += "\n";
            for ( int i = 0; i < attributes.length; i++ ) {
                for ( int j = 0; j < depth; j++ )
                    s += "\t";
                s += attributes[i].toXML( depth + 1 );
            }
            for ( int j = 0; j < depth; j++ )
                s += "\t";
        }
        s += "</" + name + ">\n";
        return s;
    }


    /**
     * Fills this element from the first element in XMLDoc and returns the text after its closing
     * tag. When no '<' is found, the input comes back unchanged. A missing end tag makes the
     * substring throw, which is reported as "Malformed Message".
     */
    public String parseXML( String XMLDoc ) throws Exception {

        XMLDoc = XMLDoc.trim();
        int startp = -1;
        int endp = -1;
        // Skips leading <? and <! declarations by cutting the text after each one's '>' and
        // looking again.
        do {
            if ( endp != -1 )
                XMLDoc = XMLDoc.substring( endp + 1 );
            startp = XMLDoc.indexOf( '<' );
            endp = XMLDoc.indexOf( '>', startp );
        }
        while ( ( startp > -1 ) &&
                ( XMLDoc.substring( startp, startp + 2 ).equals( "<?" ) ||
                        XMLDoc.substring( startp, startp + 2 ).equals( "<!" ) ) );

        if ( startp == -1 ) // not valid
            return XMLDoc;
        // Text between the brackets is split at its first space into name and tagData.
        String fullTag = XMLDoc.substring( startp + 1, endp );
        name = getTagName( fullTag );
        tagData = getTagData( fullTag );
        // The start tag used for nesting checks has no tag data, so only bare same-named start
        // tags are counted.
        String Tag = "<" + name + ">";
        String endTag = "</" + name + ">";

        // Pairs each nested same-named start tag with a later end tag. For "<a><a>x</a></a>", the
        // first pass finds the inner "<a>" at 3 and an end tag at 7. The next pass finds no more
        // "<a>" and moves the end to 11, so the content is "<a>x</a>".
        int endTagPos = 0;
        int p1 = endp;
        int p;
        do {
            if ( p1 != endp ) p1++;
            p1 = XMLDoc.indexOf( Tag, p1 );
            p = XMLDoc.indexOf( endTag, endTagPos + 1 );
            if ( p != -1 ) endTagPos = p;
        }
        while ( ( p1 != -1 ) && ( p1 < p ) );


        // Returns the input unchanged when a same-named start tag lies at or before the chosen end
        // tag position.
        if ( ( p1 != -1 ) && ( p1 <= p ) )
            return XMLDoc;
        String Rem = "";
        try {
            Rem = XMLDoc.substring( endp + 1, p );
        }
        catch ( Exception e ) {
            throw new Exception( "Malformed Message" );
        }
        Rem = Rem.trim();
        startp = Rem.indexOf( '<' ); // has nested elements
        // keep the comments in data
        int start_comment = Rem.indexOf( "/*" );
        if ( start_comment > -1 && start_comment < startp ) {
            int end_comment = Rem.lastIndexOf( "*/" );
            if ( end_comment > -1 )
                data = Rem.substring( start_comment, end_comment + 2 );
        }
        // Each recursive parse consumes one child and returns the rest; children are appended in
        // order until no '<' remains, and any text after the last child is dropped.
        if ( startp > -1 ) {
            while ( ( Rem != null ) && ( Rem.indexOf( '<' ) != -1 ) ) {
                Element el = new Element();
                try {
                    Rem = el.parseXML( Rem );
                }
                catch ( Exception e ) {
                    throw e;
                }

                int len;
                if ( attributes == null ) {
                    len = 0;
                    attributes = new Element[1];
                }
                else {
                    len = attributes.length;
                    Element[] temp = new Element[len + 1];
                    System.arraycopy( attributes, 0, temp, 0, attributes.length );
                    attributes = temp;
                }
                attributes[len] = el;
            }
        }

        else
            data = Rem;
        // Resumes after the matched closing tag, so the caller can read the next sibling from the
        // result.
        return XMLDoc.substring( p + endTag.length() );
    }


    /**
     * For "item id=3" returns "item"; with no space the whole tag text is the name.
     */
    public String getTagName( String tag ) {

        int pos = tag.indexOf( ' ' );
        if ( pos == -1 )
            return tag;
        else
            return tag.substring( 0, pos );
    }


    /**
     * Returns null, not an empty string, when there is no space, and toXML relies on that null to
     * omit tag data.
     */
    public String getTagData( String tag ) {

        int pos = tag.indexOf( ' ' );
        if ( pos == -1 )
            return null;
        else
            return tag.substring( pos + 1 );
    }


    /**
     * Pre-order depth-first search on the full name, prefix included: this element is checked
     * first, then each child's subtree in array order.
     */
    public Element searchTag( String tag ) {

        if ( name.equals( tag ) )
            return this;
        if ( attributes == null )
            return null;
        for ( int i = 0; i < attributes.length; i++ ) {
            Element e = attributes[i].searchTag( tag );
            if ( e != null )
                return e;
        }
        return null;
    }


    /**
     * topDown only sets the order of this element's direct children; each child is then searched
     * with the one-argument version, which always goes first to last.
     */
    public Element searchTag( String tag, boolean topDown ) {

        if ( name.equals( tag ) )
            return this;
        if ( attributes == null )
            return null;
        if ( topDown ) {
            for ( int i = 0; i < attributes.length; i++ ) {
                Element e = attributes[i].searchTag( tag );
                if ( e != null )
                    return e;
            }
        }
        else {
            for ( int i = attributes.length - 1; i >= 0; i-- ) {
                Element e = attributes[i].searchTag( tag );
                if ( e != null )
                    return e;
            }
        }
        return null;
    }


    /**
     * depth limits the levels visited: 0 checks only this element and 1 adds direct children; a
     * negative depth never reaches 0, so the whole tree is searched.
     */
    public Element searchTag( String tag, int depth ) {

        if ( name.equals( tag ) )
            return this;
        if ( attributes == null )
            return null;
        if ( depth != 0 ) {
            for ( int i = 0; i < attributes.length; i++ ) {
                Element e = attributes[i].searchTag( tag, depth - 1 );
                if ( e != null )
                    return e;
            }
        }
        return null;
    }

    /**
     * Splits tagData on single spaces and keeps pieces containing '=', split at the first '=' with
     * key and value trimmed. For "id=3 x y=a=b" the map holds id to 3 and y to a=b, and x is
     * dropped. Quotes stay in values, and a repeated key keeps the last value.
     */
    public HashMap parseTagData() {

        HashMap tagValues = new HashMap();
        String temp = tagData == null ? "" : tagData;
        int pos = -1;

        do {
            pos = temp.indexOf( ' ' );
            String tmpData;
            if ( pos != -1 ) {
                tmpData = temp.substring( 0, pos );
                temp = temp.substring( pos + 1 );
            }
            else
                tmpData = temp;

            if ( tmpData.indexOf( '=' ) != -1 ) {
                String key = tmpData.substring( 0, tmpData.indexOf( '=' ) );
                String dat = tmpData.substring( tmpData.indexOf( '=' ) + 1 );
                tagValues.put( key.trim(), dat.trim() );
            }

        }
        while ( pos != -1 );


        return tagValues;
    }

}///:~
