/*
 * Keeps XML rules as parsed XMLtoClipsParser objects keyed by rule name. restartEngine turns them
 * into a CLIPS rule file and an entity file and starts or resets the InferenceEngine on them.
 * Service changes arrive as "provider@service" names and are passed to the engine, which has
 * effect only after restartEngine has run. Inferred "name=value" results come back through
 * fireInferenceEngineEvent. Names containing '@' go to every registered Communication Manager, and
 * other names go to the application manager.
 */
package eu.privevel.astra.awarenessmanager;

import gr.norrinex.gas.gasos.comm.Message;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * The Awareness Manager: keeps the XML rules set on it as CLIPS rules, runs them in the
 * InferenceEngine on the service changes the Communication Managers report, and hands the
 * inferred states on: services to the Communication Managers, awareness states to the
 * application manager.
 */
public class AwarenessManager implements IAwarenessManager, IServiceChangeListener,
        IInferenceEngineForAwM, IAwarenessManagerForApM
{
    /**
     * Index t of this array picks the name source in prepareEntityFileString: 0 gives the rule
     * services, 1 the awareness states and 2 the invoke message names.
     */
    private static final String[] TYPES = {"Service", "Awareness", "InvokeMessage"};

    /**
     * Both paths are relative to the working directory and are rewritten on every restartEngine.
     */
    private String ruleFile = "rules.clp";
    private String entityFile = "entity.clp";

    private InferenceEngine engine;
    private IApplicationManager applicationManager;
    private ArrayList communicationManagers = new ArrayList();

    /** rule name -> XMLtoClipsParser of the rule */
    private LinkedHashMap rules = new LinkedHashMap();

    public AwarenessManager(IAwarenessManagerForCM communicationManager)
    {
        // A null manager is not stored here, although registerListener adds whatever it is given.
        if (communicationManager != null)
            communicationManagers.add(communicationManager);
    }

    /** The CLIPS text of all the rules kept, as the rule file holds it. */
    public String prepareRuleFileString()
    {
        // Lists the CLIPS rules one per line, in the order each rule name was first stored.
        // Replacing a rule keeps its original place.
        String ruleFileString = "";
        Iterator it = rules.values().iterator();
        while (it.hasNext())
        {
            ArrayList clipsRules = ((XMLtoClipsParser) it.next()).getRules();
            for (int i = 0; i < clipsRules.size(); i++)
                ruleFileString += clipsRules.get(i) + "\n";
        }
        return ruleFileString;
    }

    /** The deftemplates, a fact for every name the rules use, and the rules that apply MOD facts and report inferred changes. */
    private String prepareEntityFileString()
    {
        // known retracts any Known fact of the same type and name before asserting the new one, so
        // there is at most one Known per type and name.
        String entities = "(deftemplate Known (slot type) (slot name) (slot value))\n(deffunction known (?t ?n ?v)\n"
                + " (do-for-all-facts ((?k Known)) (and (eq ?k:type ?t) (eq ?k:name ?n)) (retract ?k))\n"
                + " (assert (Known (type ?t) (name ?n) (value ?v))))\n";
        String facts = "(deffacts entities";
        for (int t = 0; t < TYPES.length; t++)
        {
            String type = TYPES[t];
            // Each type's template is prepended, so every deftemplate ends up before Known and
            // before all the defrules appended below.
            entities = "(deftemplate " + type + " (slot name) (slot value))\n" + entities;
            // a value set from outside (MOD) is known; a value the rules infer is reported
            entities += "(defrule MOD-" + type + " (declare (salience 100)) ?m <- (MOD " + type + " ?n ?v) ?f <- (" + type
                    + " (name ?n)) => (retract ?m) (known " + type + " ?n ?v) (modify ?f (value ?v)))\n";
            // Salience -100 reports only after other rules have fired. It fires for a value that
            // is not nil and differs from the Known one, and prints it in the name=value form that
            // fireInferenceEngineEvent splits.
            entities += "(defrule REPORT-" + type + " (declare (salience -100)) (" + type + " (name ?n) (value ?v&~nil)) (not (Known (type "
                    + type + ") (name ?n) (value ?v))) => (known " + type + " ?n ?v) (printout t ?n \"=\" ?v crlf))\n";
            // The set drops names that several rules share, so each fact is declared once per
            // type, in first-seen order.
            LinkedHashSet names = new LinkedHashSet();
            Iterator it = rules.values().iterator();
            while (it.hasNext())
            {
                XMLtoClipsParser parser = (XMLtoClipsParser) it.next();
                names.addAll(t == 0 ? parser.getRuleServices() : t == 1 ? parser.getAwarenessStates() : parser.getInvokeMessageNames());
            }
            Iterator n = names.iterator();
            while (n.hasNext())
                facts += " (" + type + " (name " + n.next() + "))";
        }
        // Closes the deffacts list after the facts of all three types.
        return entities + facts + ")\n";
    }

    public String setRule(String newRule)
    {
        // If the XML does not parse, FAILED is returned and the stored rules stay as they were.
        Message xml = new Message("RULES");
        try
        {
            xml.parseXMLDoc(newRule);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "<RESULT>FAILED</RESULT>";
        }
        // Each top-level element is parsed as a rule on its own. A rule with no CLIPS form is
        // skipped silently, and a rule with an existing name replaces the earlier one. The result
        // is OK even if every rule was skipped.
        for (int i = 0; i < xml.getElementCount(); i++)
        {
            XMLtoClipsParser parser = new XMLtoClipsParser("<RULES>" + xml.getElement(i).toXML(0) + "</RULES>");
            parser.parseRuleMessage();
            if (parser.getJessRule() != null)
                rules.put(parser.getRuleName(), parser);
        }
        return "<RESULT>OK</RESULT>";
    }

    public String getRuleByName(String ruleName)
    {
        XMLtoClipsParser parser = (XMLtoClipsParser) rules.get(ruleName);
        // Gives the rule's XML as it was set, or null for an unknown name.
        return parser == null ? null : parser.xmlString;
    }

    public String[] getRules()
    {
        // The XML strings come in the order in which the rule names were first stored.
        String[] xml = new String[rules.size()];
        Iterator it = rules.values().iterator();
        for (int i = 0; it.hasNext(); i++)
            xml[i] = ((XMLtoClipsParser) it.next()).xmlString;
        return xml;
    }

    public void deleteRule(String ruleName)
    {
        // Like setRule, this reaches the engine only on the next restartEngine, which rewrites
        // both files.
        rules.remove(ruleName);
    }

    /** The rule's RULE_INFO, or else its CLIPS form. */
    public String getRuleDescription(String ruleName)
    {
        XMLtoClipsParser parser = (XMLtoClipsParser) rules.get(ruleName);
        if (parser == null)
            return null;
        // Null is returned only for an unknown rule.
        return parser.ruleInfo != null ? parser.ruleInfo : parser.getJessRule();
    }

    /** Writes the rule and entity files and (re)starts the inference engine on them. */
    public void restartEngine() throws Exception
    {
        // Both files are written before the engine starts, so it loads the current rules. The
        // first call builds the engine, and later calls reset it on the same files.
        FileWriter w = new FileWriter(ruleFile);
        w.write(prepareRuleFileString());
        w.close();
        w = new FileWriter(entityFile);
        w.write(prepareEntityFileString());
        w.close();
        if (engine == null)
            engine = new InferenceEngine(this, ruleFile, entityFile);
        else
            engine.resetInference(ruleFile, entityFile);
    }

    public void serviceStatusChanged(String localProxyRef, String service, String value)
    {
        // Joins the two parts as, for example, "lamp@power". That '@' is what
        // handleInferenceEngineEvent uses to route a result back to the Communication Managers.
        notifyAM(localProxyRef + "@" + service, value);
    }

    public void notifyAM(String service, String val)
    {
        // Before the first restartEngine, changes are dropped with only a console line.
        if (engine == null)
        {
            System.out.println("[Awareness Manager]: the engine is not started");
            return;
        }
        try
        {
            engine.informEngineForService(service, val);
        }
        catch (InferenceEngineException e)
        {
            // The caller is not told of the failure; it is only printed.
            System.out.println(e.getMessage());
        }
    }

    public void registerListener(IAwarenessManagerForCM theAwarenessManager)
    {
        communicationManagers.add(theAwarenessManager);
    }

    public void setAAM(Object awReference)
    {
        // Any other reference is ignored without notice.
        if (awReference instanceof IAwarenessManagerForCM)
            registerListener((IAwarenessManagerForCM) awReference);
    }

    public void updateService(String serviceProvider, String service, String value)
    {
        serviceStatusChanged(serviceProvider, service, value);
    }

    public void initializeListener(IApplicationManager theApplicationManager)
    {
        applicationManager = theApplicationManager;
    }

    /** An inferred "name=value" from the engine. */
    public void fireInferenceEngineEvent(String message)
    {
        // The message is split at the first '=', so "a=b=c" gives name a and value b=c. A message
        // with no name before '=' is dropped.
        int eq = message.indexOf('=');
        if (eq > 0)
            handleInferenceEngineEvent(new InferenceEngineEvent(this, message.substring(0, eq), message.substring(eq + 1)));
    }

    /** A service ("provider@service") goes to the Communication Managers, anything else to the application manager. */
    public void handleInferenceEngineEvent(InferenceEngineEvent event)
    {
        String state = event.getState();
        int at = state.indexOf('@');
        // For example, "lamp@power" goes to every manager as provider lamp and service power. A
        // leading '@' fails the check, so that state goes to the application manager.
        if (at > 0)
        {
            for (int i = 0; i < communicationManagers.size(); i++)
                ((IAwarenessManagerForCM) communicationManagers.get(i)).updateService(state.substring(0, at), state.substring(at + 1), event.getValue());
        }
        else if (applicationManager != null)
            applicationManager.awarenessStateChanged(null, state, event.getValue());
    }
}
