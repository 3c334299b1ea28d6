/*
 * Checks that XMLtoClipsParser turns an XML rule message into the text of a CLIPS rule. Each test
 * builds a parser from the XML and calls parseRuleMessage before reading the rule name, the rule
 * text and the collected lists. The expected strings fix the exact spacing and numbering of the
 * output.
 */
package eu.privevel.astra.awarenessmanager;

import static org.junit.Assert.*;

import org.junit.Test;

public class XMLtoClipsParserTest
{
    @Test
    public void andOrRuleBecomesClipsRule()
    {
        String xml = "<RULES><RULE><CONDITION><TYPE>OR</TYPE><CONDITION_PART><CONDITION><TYPE>AND</TYPE><CONDITION_PART>"
                + "<CONDITION><TYPE>Service</TYPE><NAME>Desk@Blurring</NAME><VALUE>false</VALUE></CONDITION>"
                + "<CONDITION><TYPE>Awareness</TYPE><NAME>Sleeping</NAME><VALUE>true</VALUE></CONDITION></CONDITION_PART></CONDITION>"
                + "<CONDITION><TYPE>Service</TYPE><NAME>Desk@Proximity</NAME><VALUE>true</VALUE></CONDITION></CONDITION_PART></CONDITION>"
                + "<RESULT><TYPE>Awareness</TYPE><NAME>Working</NAME><VALUE>true</VALUE></RESULT><RULE_NAME>WorkingRule</RULE_NAME></RULE></RULES>";
        XMLtoClipsParser parser = new XMLtoClipsParser(xml);
        parser.parseRuleMessage();
        assertEquals("WorkingRule", parser.getRuleName());
        // Each condition becomes a pattern that binds ?Type<n> and ?<name>_val, numbered 1 to 3 in
        // document order, and the result takes number 0. The test wraps the condition tree in an
        // and with a neq on the result's value, so the rule fires only while Working is not
        // already true; the action retracts that fact and asserts the new value.
        assertEquals("(defrule WorkingRule\n"
                + "?Service1<-(Service ( name Desk@Blurring) (value ?Desk@Blurring_val))\n"
                + "?Awareness2<-(Awareness ( name Sleeping) (value ?Sleeping_val))\n"
                + "?Service3<-(Service ( name Desk@Proximity) (value ?Desk@Proximity_val))\n"
                + "?Awareness0<-(Awareness ( name Working) (value ?Working_val))\n"
                + "(test ( and  ( or ( and (eq ?Desk@Blurring_val false) (eq ?Sleeping_val true) ) (eq ?Desk@Proximity_val true) ) ( neq ?Working_val true)  ) )\n"
                + "=>\n(retract ?Awareness0)\n( assert (Awareness ( name Working) (value true)))\n)", parser.getJessRule());
        // Two services, Desk@Blurring and Desk@Proximity; the two awareness states are Sleeping
        // and the result's Working.
        assertEquals(2, parser.getRuleServices().size());
        assertEquals(2, parser.getAwarenessStates().size());
        // an OR of one part, an AND of three
        parser = new XMLtoClipsParser("<RULES><RULE><CONDITION><TYPE>OR</TYPE><CONDITION_PART><CONDITION><TYPE>AND</TYPE><CONDITION_PART>"
                + "<CONDITION><TYPE>Service</TYPE><NAME>A@a</NAME><VALUE>1</VALUE></CONDITION><CONDITION><TYPE>Service</TYPE><NAME>B@b</NAME>"
                + "<VALUE>2</VALUE></CONDITION><CONDITION><TYPE>Service</TYPE><NAME>C@c</NAME><VALUE>3</VALUE></CONDITION></CONDITION_PART>"
                + "</CONDITION></CONDITION_PART></CONDITION><RESULT><TYPE>Awareness</TYPE><NAME>All</NAME><VALUE>true</VALUE></RESULT></RULE></RULES>");
        parser.parseRuleMessage();
        // An AND keeps all three parts in one flat list, and an OR of a single part still gets its
        // own or.
        assertTrue(parser.getJessRule().contains("( or ( and (eq ?A@a_val 1) (eq ?B@b_val 2) (eq ?C@c_val 3) ) )"));
    }

    @Test
    public void notEqualResultAssertsTheOppositeValue()
    {
        XMLtoClipsParser parser = new XMLtoClipsParser("<RULES><RULE><CONDITION><TYPE>Service</TYPE><NAME>Door@open</NAME>"
                + "<COMPARISON_OPERATOR>NEQ</COMPARISON_OPERATOR><VALUE>true</VALUE></CONDITION><RESULT><TYPE>InvokeMessage</TYPE>"
                + "<NAME>alarm</NAME><COMPARISON_OPERATOR>NEQ</COMPARISON_OPERATOR><VALUE>true</VALUE></RESULT></RULE></RULES>");
        parser.parseRuleMessage();
        // The XML has no RULE_NAME element, so the parser names the rule rule0.
        assertEquals("rule0", parser.getRuleName());
        assertTrue(parser.getJessRule().contains("(neq ?Door@open_val true)"));
        // A NEQ on the result asserts the other boolean, so true becomes false.
        assertTrue(parser.getJessRule().contains("( assert (InvokeMessage ( name alarm) (value false)))"));
        assertEquals("alarm", parser.getInvokeMessageNames().get(0));
    }
}
