/*
 * Wraps a CLIPS environment, reached through CLIPSJNI. The three-argument constructor or
 * resetInference loads the entity and rule files, resets the environment and runs it. Each inform
 * method turns a service/value pair into a fact, asserts it and runs the engine, and most then
 * query one fact template. Awareness updates report every InvokeMessage fact to the
 * AwarenessManager as "name=value", and InvokeMessage updates report every Service fact the same
 * way. Messages the environment sends to its observers reach the AwarenessManager too, through
 * update.
 */
package eu.privevel.astra.awarenessmanager;

import CLIPSJNI.Environment;
import CLIPSJNI.FactAddressValue;
import CLIPSJNI.MultifieldValue;
import CLIPSJNI.PrimitiveValue;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * InferenceEngine.
 * 
 * Wraps a CLIPS environment: asserts incoming service, awareness and invoke
 * message states and reports the inferred states back to the Awareness Manager.
 */

public class InferenceEngine implements IInferenceEngine, Observer
{
    private boolean DEBUG = true;

    /**
     * Created only by the three-argument constructor; after the no-argument constructor it stays
     * null, so every method that touches it needs that constructor first.
     */
    private Environment clips;

    /** Refenrence to the Awareness manager, for inform it for the changed state. */
    public AwarenessManager awManager;

    // set once the environment is loaded; resetInference then clears it before reloading
    private boolean RESTART = false;

    /**
     * Leaves both clips and awManager null.
     */
    public InferenceEngine() throws InferenceEngineException
    {}

    /**
     * The engine registers as observer before anything is loaded or run, so messages sent during
     * the first run already reach update. EntityFile is loaded before RuleFile, and reset puts the
     * initial facts in place before run fires the rules.
     */
    public InferenceEngine(AwarenessManager awManager, String RuleFile, String EntityFile) throws InferenceEngineException
    {
        this.awManager = awManager;
        clips = new Environment();
        clips.addObserver(this);

        // Load Files
        clips.load(EntityFile);
        clips.load(RuleFile);

        clips.reset();
        clips.run();
        RESTART = true;

        System.out.println("[Inference Engine]:Initialized and started");
    }

    /** Resets the CLIPS environment and reloads rules from RuleFile and EntityFile */

    public void resetInference(String RuleFile, String EntityFile)
    {
        try
        {
            if (RESTART)
            {
                // clear removes every loaded construct and fact, so after the reload only the
                // constructs in the two files exist.
                clips.clear();
            }
            File file1 = new File(EntityFile);
            File file2 = new File(RuleFile);
            clips.load(file1.getPath());
            clips.load(file2.getPath());
            clips.reset();
            clips.run();
        }
        catch (Exception je)
        {
            // A load or run failure is only printed to stderr; the caller gets no exception and no
            // return value to detect it.
            System.err.println(je);
        }
    }

    /**
     * Called through the environment's Observable notification; the argument is cast to String, so
     * any other type throws ClassCastException. The text goes to fireInferenceEngineEvent
     * unchanged.
     */
    public void update(Observable jClips, Object messageObj)
    {
        String message = (String) messageObj;
        System.out.println("Message received: " + message);
        awManager.fireInferenceEngineEvent(message);
    }

    /**
     * service and value are pasted raw into CLIPS text, so a value with spaces or parentheses
     * changes the fact's fields or fails to parse. For example, ("Table@occupied", "true") asserts
     * (MOD Service Table@occupied true). The later queries only log; this path fires no events.
     */
    public void informEngineForService(String service, String value)
            throws InferenceEngineException
    {

        System.err.println("executing:::(assert (MOD Service " + service + " " + value + "))");
        FactAddressValue v = (clips.assertString("(MOD Service " + service + " " + value + ")"));
        // run must come before the queries so that they see facts changed by rules the new
        // assertion activated.
        run();
        System.out.println(v);
        String evalStr = "(find-all-facts ((?f Awareness)) TRUE)";
        // find-all-facts returns a multifield of fact addresses, and each fact is read through its
        // name and value slots, so the Awareness template must define both.
        MultifieldValue pv = (MultifieldValue) clips.eval(evalStr);
        int tNum = pv.listValue().size();
        System.out.println(tNum);
        List theList = pv.listValue();
        Iterator itr = theList.iterator();
        while (itr.hasNext())
        {
            FactAddressValue fv = (FactAddressValue) itr.next();
            String name = fv.getFactSlot("name").toString();
            String val = fv.getFactSlot("value").toString();
            System.err.println("Awareness: "+name+" ==> "+val);
        }
        System.out.println(v);

        String evalStr2 = "(find-all-facts ((?f InvokeMessage)) TRUE)";
        MultifieldValue pv2 = (MultifieldValue) clips.eval(evalStr2);
        int tNum2 = pv2.listValue().size();
        System.out.println(tNum2);
        List theList2 = pv2.listValue();
        Iterator itr1 = theList2.iterator();
        while (itr1.hasNext())
        {
            FactAddressValue fv = (FactAddressValue) itr1.next();
            String name = fv.getFactSlot("name").toString();
            String val = fv.getFactSlot("value").toString();
            System.err.println("InvokeMesage: "+name+" ==> "+val);
        }

    }

    /**
     * Follows the same flow as informEngineForService, but every InvokeMessage fact in memory
     * after the run is sent to the manager.
     */
    public void informEngineForAwareness(String service, String value)
            throws InferenceEngineException
    {
        System.err.println("executing:::(assert (MOD Awareness " + service + " " + value + "))");
        FactAddressValue v = (clips.assertString("(MOD Awareness " + service + " " + value + ")"));
        run();        
        System.out.println(v);
        String evalStr = "(find-all-facts ((?f Awareness)) TRUE)";
        MultifieldValue pv = (MultifieldValue) clips.eval(evalStr);
        int tNum = pv.listValue().size();
        System.out.println(tNum);
        List theList = pv.listValue();
        Iterator itr = theList.iterator();
        while (itr.hasNext())
        {
            FactAddressValue fv = (FactAddressValue) itr.next();
            String name = fv.getFactSlot("name").toString();
            String val = fv.getFactSlot("value").toString();
            System.err.println("Awareness: "+name+" ==> "+val);
        }

        String evalStr2 = "(find-all-facts ((?f InvokeMessage)) TRUE)";
        MultifieldValue pv2 = (MultifieldValue) clips.eval(evalStr2);
        int tNum2 = pv2.listValue().size();
        System.out.println(tNum2);
        List theList2 = pv2.listValue();
        Iterator itr1 = theList2.iterator();
        while (itr1.hasNext())
        {
            FactAddressValue fv = (FactAddressValue) itr1.next();
            String name = fv.getFactSlot("name").toString();
            String val = fv.getFactSlot("value").toString();
            System.err.println(name+" ==> "+val+" Need to inform AAM");
            // Every InvokeMessage fact is reported, not only changed ones, so an unchanged fact is
            // sent again on each call; for example, name notifyCoworkers with value TRUE becomes
            // "notifyCoworkers=TRUE".
            awManager.fireInferenceEngineEvent(name+"="+val);
        }

    }

    /**
     * Asserts (MOD InvokeMessage <service> <value>), runs, then sends each Service fact to the
     * manager as "name=value".
     */
    public void informEngineForApplication(String service, String value)
            throws InferenceEngineException
    {
        System.err.println("executing:::(assert (MOD InvokeMessage " + service + " " + value + "))");
        FactAddressValue v = (clips.assertString("(MOD InvokeMessage " + service + " " + value
                + ")"));
        run();        
        System.out.println(v);
        String evalStr = "(find-all-facts ((?f Service)) TRUE)";
        MultifieldValue pv = (MultifieldValue) clips.eval(evalStr);
        int tNum = pv.listValue().size();
        System.out.println(tNum);
        List theList = pv.listValue();
        Iterator itr = theList.iterator();
        while (itr.hasNext())
        {
            FactAddressValue fv = (FactAddressValue) itr.next();
            String name = fv.getFactSlot("name").toString();
            String val = fv.getFactSlot("value").toString();
            System.err.println(name+" ==> "+val+" Need to inform AAM");
            awManager.fireInferenceEngineEvent(name+"="+val);
        }

    }

    /**
     * Asserts a Service fact directly with its slots but does not run, so rules matching it fire
     * only at the next run; ("Desk@Proximity", "false") evaluates ( assert (Service ( name
     * Desk@Proximity) (value false))).
     */
    public void informEngineForNewService(String service, String value) throws InferenceEngineException
    {
        System.err.println("executing:::( assert (Service ( name "+service+") (value "+value+")))");
        PrimitiveValue pv = clips.eval("( assert (Service ( name "+service+") (value "+value+")))");
        System.out.println(pv);
    }
    
    /**
     * Works like informEngineForNewService for an InvokeMessage fact, but runs the engine at once.
     */
    public void informEngineForNewApplication(String InvokeMessage, String value) throws InferenceEngineException
    {
        System.err.println("executing:::( assert (InvokeMessage ( name "+InvokeMessage+") (value "+value+")))");
        clips.eval("( assert (InvokeMessage ( name "+InvokeMessage+") (value "+value+")))");
        run();
    }
    
    public void quit()
    {
        System.out.println("Engine stops.");
    }

    /**
     * CLIPS run with no limit fires activations until the agenda is empty.
     */
    public void run()
    {
       clips.run();
    }
    
}
