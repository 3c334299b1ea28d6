/*
 * Test driver for the awareness code. The constructor builds an InferenceEngine directly from
 * fixed CLIPS files with no AwarenessManager and asserts one InvokeMessage update. main goes
 * through AwarenessManager instead: it sets two XML rules, restarts the engine and reports a
 * service change. updateService only prints what it receives.
 */
package eu.privevel.astra.awarenessmanager;

public class Runner implements IAwarenessManagerForCM {

    public Runner() throws Exception {

        InferenceEngine i = new InferenceEngine(null, "D:\\CLIPS\\example\\entity.clp",
                "D:\\CLIPS\\example\\rules.clp");

        // Both strings go verbatim into the asserted fact, so the colon becomes part of one CLIPS
        // symbol: (MOD InvokeMessage <service> TRUE).
        i.informEngineForApplication("john:notifyCoworkers", "TRUE");

    }

    public void initializeListener(IServiceChangeListener theAwarenessManager) {

    }

    public void getLocalServices() {
    }

    public static void main(String[] args) throws Exception {

        AwarenessManager am = new AwarenessManager(null);
        // Each RULE maps a value of Table@occupied to the same value of testApp. The RESULT uses
        // an OPERATOR tag, which XMLtoClipsParser does not read for results; it reads only
        // COMPARISON_OPERATOR there.
        String xml = "<RULES><RULE><RULE_NAME>name1</RULE_NAME>"+
                    "<CONDITION>"+
                    "<TYPE>Service</TYPE>"+
                    "<NAME>Table@occupied</NAME>"+
                    "<OPERATOR>eq</OPERATOR>"+
                    "<VALUE>false</VALUE>"+
                    "</CONDITION>"+
                    "<RESULT>"+
                    "<TYPE>Awareness</TYPE>"+
                    "<NAME>testApp</NAME>"+
                    "<OPERATOR>eq</OPERATOR>"+
                    "<VALUE>false</VALUE>"+
                    "</RESULT>"+
                    "</RULE>"+
                    "<RULE>"+
                    "<RULE_NAME>name1</RULE_NAME>"+
                    "<CONDITION>"+
                    "<TYPE>Service</TYPE>"+
                    "<NAME>Table@occupied</NAME>"+
                    "<OPERATOR>eq</OPERATOR>"+
                    "<VALUE>true</VALUE>"+
                    "</CONDITION>"+
                    "<RESULT>"+
                    "<TYPE>Awareness</TYPE>"+
                    "<NAME>testApp</NAME>"+
                    "<OPERATOR>eq</OPERATOR>"+
                    "<VALUE>true</VALUE>"+
                    "</RESULT>"+
                    "</RULE>"+    
                    "</RULES>"+
                    " ";
       
                            
        // The rules are set first and the engine is then restarted, so the status change is
        // checked against the restarted engine.
        am.setRule(xml);
        am.restartEngine();
        am.serviceStatusChanged("Table","occupied","true");
    }

    public void updateService(String serviceProvider, String service,
            String value) {
        // No separator is printed between service and value, so "occupied" and "true" appear as
        // "occupiedtrue".
        System.out.println("heard this " + serviceProvider + "  " + service
                + value);
    }
}
