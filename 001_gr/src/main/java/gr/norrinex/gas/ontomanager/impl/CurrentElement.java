/*
 * Tracks the path of nested element names as a stack: each startElement must be paired with a
 * later endElement, and getElementType reports the current path.
 */
package gr.norrinex.gas.ontomanager.impl;

import java.util.Stack;

class CurrentElement {
    
    private Stack elementStack = new Stack();
    private StringBuffer sb = new StringBuffer();
    
    public void startElement (String element){
        elementStack.push(element);
    }
    
    public void endElement (){
        elementStack.pop();
    }
    
    public String getElementType(){
        sb = sb.delete(0,sb.length());
        Object[] stackElements = elementStack.toArray();
        for (int i=0; i<stackElements.length;i++){
            // Joins the names from outermost to innermost with ">", so startElement("a") then
            // startElement("b") gives "a>b"; an empty stack gives "".
            sb.append((sb.length()>0?">":"")+stackElements[i]);
        }
        return sb.toString();
        
    }

}
