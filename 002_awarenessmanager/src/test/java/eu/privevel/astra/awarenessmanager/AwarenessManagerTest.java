/*
 * Tests the AwarenessManager's rules: rules given as XML are kept by name, loaded into the
 * inference engine on restartEngine, and fired by service, awareness and application facts. Each
 * test builds a manager whose two callbacks record into heard. Service results are recorded as "CM
 * provider service=value" and awareness or application results as "ApM state=value", so assertions
 * compare exactly what was reported.
 */
package eu.privevel.astra.awarenessmanager;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class AwarenessManagerTest
{
    /**
     * WORKING infers Working=true when Desk@Proximity is true, or when Desk@Blurring is false and
     * Sleeping is true. LAMP sets Lamp@on to true once Working is true. A name of the form
     * provider@service matches the provider and service passed to serviceStatusChanged and
     * reported to updateService.
     */
    static final String WORKING = "<RULE><RULE_NAME>WorkingRule</RULE_NAME><RULE_INFO>at the desk</RULE_INFO>"
            + "<CONDITION><TYPE>OR</TYPE><CONDITION_PART><CONDITION><TYPE>AND</TYPE><CONDITION_PART>"
            + "<CONDITION><TYPE>Service</TYPE><NAME>Desk@Blurring</NAME><VALUE>false</VALUE></CONDITION>"
            + "<CONDITION><TYPE>Awareness</TYPE><NAME>Sleeping</NAME><VALUE>true</VALUE></CONDITION></CONDITION_PART></CONDITION>"
            + "<CONDITION><TYPE>Service</TYPE><NAME>Desk@Proximity</NAME><VALUE>true</VALUE></CONDITION></CONDITION_PART></CONDITION>"
            + "<RESULT><TYPE>Awareness</TYPE><NAME>Working</NAME><VALUE>true</VALUE></RESULT></RULE>";
    static final String LAMP = "<RULE><RULE_NAME>LampRule</RULE_NAME><CONDITION><TYPE>Awareness</TYPE><NAME>Working</NAME>"
            + "<VALUE>true</VALUE></CONDITION><RESULT><TYPE>Service</TYPE><NAME>Lamp@on</NAME><VALUE>true</VALUE></RESULT></RULE>";

    /**
     * An instance field, so with JUnit's new instance per test each test starts with an empty
     * list.
     */
    final ArrayList heard = new ArrayList();

    AwarenessManager manager()
    {
        AwarenessManager am = new AwarenessManager(new IAwarenessManagerForCM() {
            public void updateService(String provider, String service, String value)
            {
                heard.add("CM " + provider + " " + service + "=" + value);
            }
        });
        am.initializeListener(new IApplicationManager() {
            public void awarenessStateChanged(String provider, String state, String value)
            {
                heard.add("ApM " + state + "=" + value);
            }
        });
        return am;
    }

    @Test
    public void serviceChangeInfersAwarenessAndServiceStates() throws Exception
    {
        AwarenessManager am = manager();
        am.setRule("<RULES>" + WORKING + LAMP + "</RULES>");
        am.restartEngine();
        // the AND part does not hold while Sleeping is unknown, nor the OR
        am.serviceStatusChanged("Desk", "Blurring", "false");
        assertTrue(heard.isEmpty());
        // Proximity true satisfies the OR on its own. WorkingRule reports Working=true, and
        // LampRule, chained on Working, reports Lamp on=true, giving exactly two entries.
        am.serviceStatusChanged("Desk", "Proximity", "true");
        assertEquals(2, heard.size());
        assertTrue(heard.contains("ApM Working=true"));
        assertTrue(heard.contains("CM Lamp on=true"));
    }

    @Test
    public void rulesAreKeptByNameAndDeletedRulesNoLongerRun() throws Exception
    {
        AwarenessManager am = manager();
        assertEquals("<RESULT>OK</RESULT>", am.setRule("<RULES>" + WORKING + "</RULES>"));
        am.setRule("<RULES>" + LAMP + "</RULES>");
        assertEquals(2, am.getRules().length);
        assertTrue(am.getRuleByName("LampRule").contains("Lamp@on"));
        assertEquals("at the desk", am.getRuleDescription("WorkingRule"));
        // With no RULE_INFO, the description is the rule's generated defrule text.
        assertTrue(am.getRuleDescription("LampRule").startsWith("(defrule LampRule"));
        am.restartEngine();
        am.deleteRule("WorkingRule");
        assertNull(am.getRuleByName("WorkingRule"));
        // After the delete and a restart, Proximity true triggers nothing, so the deleted rule no
        // longer runs.
        am.restartEngine();
        am.serviceStatusChanged("Desk", "Proximity", "true");
        assertTrue(heard.isEmpty());
    }

    @Test
    public void engineReportsInvokeMessagesAndServices() throws Exception
    {
        AwarenessManager am = manager();
        am.setRule("<RULES><RULE><RULE_NAME>Notify</RULE_NAME><CONDITION><TYPE>Awareness</TYPE><NAME>Meeting</NAME>"
                + "<VALUE>true</VALUE></CONDITION><RESULT><TYPE>InvokeMessage</TYPE><NAME>notifyCoworkers</NAME>"
                + "<VALUE>true</VALUE></RESULT></RULE></RULES>");
        am.restartEngine();
        // A second engine over rules.clp and entity.clp is handed am. Its results reach heard
        // through the same two callbacks.
        InferenceEngine engine = new InferenceEngine(am, "rules.clp", "entity.clp");
        engine.informEngineForAwareness("Meeting", "true");
        assertTrue(heard.contains("ApM notifyCoworkers=true"));
        heard.clear();
        // while the meeting lasts, the rule sets the invoke message back
        engine.informEngineForApplication("notifyCoworkers", "false");
        assertEquals("[ApM notifyCoworkers=true]", heard.toString());
        heard.clear();
        // the invoke message is reported with its own value, not the awareness value
        engine.informEngineForAwareness("Meeting", "false");
        assertEquals("[ApM notifyCoworkers=true]", heard.toString());
        heard.clear();
        // new service and application facts are asserted and reported by the rules
        engine.informEngineForNewService("Lamp@on", "true");
        engine.informEngineForNewApplication("john:notify", "TRUE");
        assertTrue(heard.contains("CM Lamp on=true"));
        assertTrue(heard.contains("ApM john:notify=TRUE"));
        heard.clear();
        // and each service with its own value
        engine.informEngineForApplication("notifyCoworkers", "false");
        assertEquals("[CM Lamp on=true]", heard.toString());
    }
}
