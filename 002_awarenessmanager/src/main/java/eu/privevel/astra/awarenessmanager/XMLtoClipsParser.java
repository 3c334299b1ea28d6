/*
 * Translates an XML RULES document into CLIPS defrule text. The constructor or setXMLMessage
 * parses the XML into a Message rooted at RULES. parseRuleMessage walks each child RULE: it builds
 * a binding and a guarded retract/assert from RESULT, recursively turns CONDITION into a test
 * expression plus fact bindings, and appends the joined defrule to rules. Each RESULT or leaf
 * CONDITION also records its name by type in the service, awareness or invoke list. counter and
 * all lists grow across calls on one instance, while ruleName and finalRule hold only the last
 * rule.
 */
package eu.privevel.astra.awarenessmanager;

import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.Message;

import java.util.ArrayList;

public class XMLtoClipsParser
{
    String xmlString;
    String ruleName;
    String ruleInfo;
    /**
     * Holds the fact-binding patterns of the rule being built; parseRules replaces it for each
     * RULE, and leaf conditions fill it.
     */
    ArrayList<String> clipsDefs = new ArrayList<String>();
    Message xmlNotation;
    /**
     * Numbers binding variables across all rules of this instance and is never reset, so variables
     * stay unique, e.g. ?Awareness0 then ?Service1.
     */
    int counter = 0;
    String finalRule;
    ArrayList<String> rules = new ArrayList<String>();
    ArrayList<String> ruleServices = new ArrayList<String>();
    ArrayList<String> ruleAwarenessStates = new ArrayList<String>();
    ArrayList<String> ruleInvokes = new ArrayList<String>();

    public XMLtoClipsParser()
    {
    }
    
    public XMLtoClipsParser(String xmlString)
    {
        // A parse failure is only printed; xmlNotation is still replaced, so a later
        // parseRuleMessage walks whatever that Message holds.
        this.xmlString = xmlString;
        xmlNotation = new Message("RULES");
        try
        {
            xmlNotation.parseXMLDoc(xmlString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void parseRuleMessage()
    {
        parseRules(xmlNotation);
    }

    public void setXMLMessage(String xmlString)
    {
        // Only the document is replaced; counter, rules and the name lists are kept, so a second
        // parse adds to the results of the first.
        this.xmlString = xmlString;
        xmlNotation = new Message("RULES");
        try
        {
            xmlNotation.parseXMLDoc(xmlString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void parseRules(Message rules)
    {
        for (int i = 0; i < rules.getElementCount(); i++)
        {
            clipsDefs = new ArrayList<String>();
            // Each child of the root is treated as one RULE, and its index i gives the default
            // name.
            parseRuleMessage(new Message(rules.getElement(i)), i);
        }
    }

    private void parseRuleMessage(Message rule, int count)
    {
        /** *********************************************** RULE PART ****************************************************************** */
        /*
         * Note: Rule needs a name. If no name is inserted then rule0, rule1, etc are used.
         */
        if (rule.searchTags("RULE_NAME") == null)
        {
            // An unnamed third RULE (index 2) gets the name rule2.
            ruleName = "rule" + String.valueOf(count);
        }
        else
        {
            ruleName = rule.searchTags("RULE_NAME").getData();
        }
        // add rule info xml markers describing the rule
        if (rule.searchTags("RULE_INFO") != null)
        {
            ruleInfo = rule.searchTags("RULE_INFO").getData();
        }

        /** ********************************************** RESULT PART **************************************************************** */

        Element stateElement = rule.searchTags("RESULT");
        // A RULE without RESULT yields nothing. One with RESULT but no CONDITION also adds no
        // rule, yet its name was already listed and counter advanced.
        if (stateElement != null)
        {
            String type = stateElement.searchTag("TYPE").getData();
            String name = stateElement.searchTag("NAME").getData();
            String oper = null;
            try
            {
                // Only COMPARISON_OPERATOR is read for results; any exception while reading it
                // leaves oper null, which means plain equality.
                oper = stateElement.searchTag("COMPARISON_OPERATOR").getData();
            }
            catch (Exception e)
            {
                //do nothing
            }

            addToList(type, name);

            String value = stateElement.searchTag("VALUE").getData();

            if (oper != null)
            {
                // NEQ is turned into equality on the opposite value, but only the literals "true"
                // and "false" are flipped; NEQ with busy still asserts busy.
                if (oper.equals("NEQ"))
                {
                    //change it to equal but with the opposite value
                    if (value.equals("true"))
                    {
                        value = "false";
                    }
                    else if (value.equals("false"))
                    {
                        value = "true";
                    }
                }
            }

            // defResult binds the current result fact. testPart lets the rule fire only while that
            // fact's value differs from the target; without it, the newly asserted fact would
            // match again and the rule would refire. For name testApp, value false and counter 0,
            // this gives ?Awareness0<-(Awareness ( name testApp) (value ?testApp_val)) and ( neq
            // ?testApp_val false).
            String defResult = "?" + type + counter + "<-" + "(" + type + " ( name " + name
                    + ") (value ?" + name + "_val))";
            String testPart = "( neq ?" + name + "_val " + value + ")";
            String assertResult = "(retract ?" + type + counter + ")\n" + "( assert (" + type
                    + " ( name " + name + ") (value " + value + ")))";

            // Incremented after the result, so condition bindings get higher numbers than the
            // result binding.
            counter++;

            /** **************************************************** CONDITION PART ******************************************************** */

            // Parse Condition
            Element conditionPart = rule.searchTags("CONDITION");
            if (conditionPart != null)
            {
                // Must run before the rule is assembled, because it fills clipsDefs with the
                // bindings listed next.
                String test = parseConditionPart(conditionPart);

                // merge all rule parts for saving in list
                finalRule = "(defrule " + ruleName.replaceAll(" ", "_") + "\n";
                for (int i = 0; i < clipsDefs.size(); i++)
                {
                    finalRule += clipsDefs.get(i) + "\n";
                }
                finalRule += defResult + "\n";
                // Because every condition binding is a pattern, each named fact must exist for the
                // rule to fire, even under OR; OR only relaxes the values.
                finalRule += "(test ( and  " + test + " " + testPart + "  ) )\n";
                finalRule += "=>" + "\n";
                finalRule += assertResult + "\n";
                finalRule += ")";

                rules.add(finalRule);
            }// finish all condition parts
        } // finish with rule
    }

    public String parseConditionPart(Element conditionPart)
    {
        String testPart="";
        String operator;
        String type = conditionPart.searchTag("TYPE").getData();
        
        // Each child of CONDITION_PART, reached through getAttributes/getAttribute, is parsed
        // recursively and the results are joined, e.g. ( or ( and A B ) C ).
        if (type.equals("OR"))
        {
            Element condPart = conditionPart.searchTag("CONDITION_PART");
            int parts = condPart.getAttributes().length;
            ArrayList<String> testArray = new ArrayList<String>();
            
            for(int i=0;i<parts;i++)
            {
                testArray.add(parseConditionPart(condPart.getAttribute(i)));
            }
            
            testPart = "( or " + String.join(" ", testArray) + " )";
            return testPart;
        }
        if (type.equals("AND"))
        {
            Element condPart = conditionPart.searchTag("CONDITION_PART");
            int parts = condPart.getAttributes().length;
            ArrayList<String> testArray = new ArrayList<String>();
            
            for(int i=0;i<parts;i++)
            {
                testArray.add(parseConditionPart(condPart.getAttribute(i)));
            }
            
            testPart = "( and " + String.join(" ", testArray) + " )";
            return testPart;
        }
        else
        {
            // Leaf case: any other TYPE is a single fact test; its name is recorded and a binding
            // is added to clipsDefs.
            String name = conditionPart.searchTag("NAME").getData();
            String value = conditionPart.searchTag("VALUE").getData();
            addToList(type, name);
            try
            {
                // OPERATOR is used as written; failing that, COMPARISON_OPERATOR lowercased;
                // failing both, or if the value is empty, eq.
                operator = conditionPart.searchTag("OPERATOR").getData();
            }
            catch(Exception e)
            {
                operator = "";
            }
            if (operator.equals(""))
            {
                try
                {
                   operator = conditionPart.searchTag("COMPARISON_OPERATOR").getData().toLowerCase();
                }
                catch (Exception e)
                {
                    operator = "";
                }             
            }
            if (operator.equals(""))
            {
                operator = "eq";
            }
           
            // Shares counter with result bindings, so variables stay distinct within and across
            // rules.
            String clipsResult = "?" + type + counter + "<-" + "(" + type + " ( name " + name + ") (value ?" + name+ "_val))";
            counter++;
            // The operator is inserted verbatim as a CLIPS function name: Desk@Proximity with
            // value true gives (eq ?Desk@Proximity_val true).
            String testResult = "(" + operator + " ?" + name + "_val " + value + ")";
            clipsDefs.add(clipsResult);

            return testResult;
        }
    }

    public String getJessRule()
    {
        // Returns only the most recently built rule; getRules holds them all.
        return finalRule;
    }
    
    public String getRuleName()
    {
        return ruleName;
    }
    
    public ArrayList getRuleServices()
    {
        return ruleServices;
    }
    
    public ArrayList getInvokeMessageNames()
    {
        return ruleInvokes;
    }
    
    public ArrayList getAwarenessStates()
    {
        return ruleAwarenessStates;
    }
    
    /**
     * Types other than these three are ignored, and repeated names are added again.
     */
    private void addToList(String type, String name)
    {
        System.out.println("Adding to List");
        if (type.equals("Service"))
        {
            System.out.println("Adding to Services: "+name);
            ruleServices.add(name);
        }
        else if (type.equals("Awareness"))
        {
            System.out.println("Adding to Awareness: "+name);
            ruleAwarenessStates.add(name);
        }
        else if (type.equals("InvokeMessage"))
        {
            System.out.println("Adding to Applications: "+name);
            ruleInvokes.add(name);
        }
    }
    
    public ArrayList<String> getRules()
    {
        return rules;
    }

    public static void main(String[] arg)
    {
        // With counter starting at 0, the result binding is ?Awareness0, and the leaves get
        // ?Service1, ?Awareness2 and ?Service3. The test becomes ( or ( and (eq ?Desk@Blurring_val
        // false) (eq ?Sleeping_val true) ) (eq ?Desk@Proximity_val true) ), and the rule is named
        // WorkingRule.
        String xml = "<RULES><RULE><CONDITION><TYPE>OR</TYPE><CONDITION_PART><CONDITION><TYPE>AND</TYPE><CONDITION_PART><CONDITION><TYPE>Service</TYPE><NAME>Desk@Blurring</NAME><VALUE>false</VALUE></CONDITION><CONDITION><TYPE>Awareness</TYPE><NAME>Sleeping</NAME><VALUE>true</VALUE></CONDITION></CONDITION_PART></CONDITION><CONDITION><TYPE>Service</TYPE><NAME>Desk@Proximity</NAME><VALUE>true</VALUE></CONDITION></CONDITION_PART></CONDITION><RESULT><TYPE>Awareness</TYPE><NAME>Working</NAME><VALUE>true</VALUE></RESULT><RULE_NAME>WorkingRule</RULE_NAME></RULE></RULES>";
        XMLtoClipsParser parser = new XMLtoClipsParser(xml);
        parser.parseRuleMessage();
        System.out.println("Rule:\n"+parser.getRuleName()+"\n"+parser.getJessRule());
    }
}
