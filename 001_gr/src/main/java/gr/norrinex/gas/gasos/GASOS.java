/*
 * Starts the runtime: the constructor reads the config file, optionally loads an installed gadget
 * OS class by name through reflection, then builds the state variable, memory and process managers
 * around a local peer, starts the peer and publishes itself as the static environment. Objects
 * created by class name are turned into handles, either their own or a new wrapping one, and
 * installed in the process manager. When the GUI is on, each handle is also shown there and taken
 * out again when it is disposed. finalizeGASOS updates the config files and finalizes the three
 * managers.
 */
package gr.norrinex.gas.gasos;

import gr.norrinex.gas.agent.Agent;
import gr.norrinex.gas.gasos.comm.Peer;
import gr.norrinex.gas.gasos.gui.GASOSgui;
import gr.norrinex.gas.gasos.memoryManager.MemoryManager;
import gr.norrinex.gas.gasos.processManager.ProcessManager;
import gr.norrinex.gas.gasos.stateVarManager.StateVarManager;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GASOS {

    /**
     * Set only as the last wiring step of the constructor, so getEnvironment returns null until a
     * constructor has got past the peer start.
     */
    private static GASOS gasosEnvironment;

    private StateVarManager stateVarManager;

    private ProcessManager processManager;

    /**
     * Stays false until initializeGASOSgui runs; createEGadget checks it because gasosGUI is null
     * until then.
     */
    private boolean guiEnabled = false;

    private GASOSgui gasosGUI;

    private Peer localPeer;

    private MemoryManager memoryManager;

    private String currentGadgetOSClassName;

    /**
     * Points at the GUI window once initializeGASOSgui has run, null before.
     */
    public static Frame topLevelFrame;

    /**
     * Becomes true only when a class name was read and that class was instantiated without error;
     * otherwise the runtime continues in simulation mode.
     */
    private boolean isGadgetOSInstalled = false;

    public GASOS() {
        // The redirect block near the end of the constructor runs only when this is true.
        boolean logging=false;

        System.out.println("INITIALIZING GAS-OS");
        // Open General OS configuration file
        try {
            GASOSutils.openGASOSConfigFile();
        }
        catch (Exception ex) {
            System.out.println("The GASOS.config file could not be found!! GAS-OS failed.");
            ex.printStackTrace();
            // A missing config file is fatal: no manager is created and the caller gets an
            // IllegalStateException wrapping the cause.
            throw new IllegalStateException("GAS-OS failed", ex);
        }
        // Get the name of the installed gadgetOS class
        try {
            currentGadgetOSClassName = GASOSutils.getGadgetOSClassName();
        }
        catch (Exception ex) {
            System.out.println("The name of the gadget OS class could not be found! Continue in simulation mode.");
            // The class name stays null here, so the instantiation step below is skipped.
            isGadgetOSInstalled = false;

        }

        //initialize the installed gadgetOS class
        if (currentGadgetOSClassName != null) {
            try {
                // The new instance is not kept; only the success of creating it through its public
                // no-argument constructor matters.
                instantiateObject(currentGadgetOSClassName);
            }
            catch (Exception ex) {
                System.out.println("Error initializing gadgetOS!! GAS-OS failed.");
                ex.printStackTrace();
                throw new IllegalStateException("GAS-OS failed", ex);
            }
            isGadgetOSInstalled = true;
        }

        stateVarManager = new StateVarManager();
        memoryManager = new MemoryManager();
        // The peer receives the gadget OS class name, which is null in simulation mode, and must
        // exist before the process manager, which takes it as an argument.
        localPeer = new Peer(currentGadgetOSClassName, memoryManager);
        processManager = new ProcessManager(stateVarManager, memoryManager,
                                     localPeer);
        // The peer is started only after the process manager has been wired to it.
        localPeer.start();
        gasosEnvironment = this;
        // Defining logging behavior
        if (logging)
        {
            System.out.println("Logging Messages to files");
            String filepath = GASOSutils.findPathToPlatformJar();
            try
            {
                // Both log files are placed in the directory returned for the platform jar, joined
                // with a backslash separator.
                FileOutputStream fileOut = new FileOutputStream(filepath + "\\system_out.log");
                System.setOut(new PrintStream(fileOut));
                FileOutputStream errorLog = new FileOutputStream(filepath + "\\error.log");
                System.setErr(new PrintStream(errorLog));
            }catch(Exception e)
            {
                System.out.print("Could not create output logs");
            }
        }
    }

    public boolean isGadgetOSInstalled() {
        return isGadgetOSInstalled;
    }

    /**
     * Config files are updated first, then the state variable, process and memory managers are
     * finalized in that order.
     */
    public void finalizeGASOS() {
        GASOSutils.updateConfigFiles();
        stateVarManager.finalize();
        processManager.finalize();
        memoryManager.finalize();
    }

    public void initializeGASOSgui() {
        guiEnabled = true;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        gasosGUI = new GASOSgui(this, screenSize);
        topLevelFrame = gasosGUI;
        gasosGUI.show();
    }

    public GASOSgui getGUI() {
        return gasosGUI;
    }

    public StateVarManager getStateVarManager() {
        return stateVarManager;
    }

    public MemoryManager getMemoryManager() {
        return memoryManager;
    }

    public ProcessManager getProcessManager() {
        return processManager;
    }

    public Peer getCommManager() {
        return localPeer;
    }

    /**
     * When the argument's static type is EGadgetPart this overload is chosen at compile time;
     * callers holding an Object, such as registerEGadgetToGASOS, get the one below.
     */
    public static EGadgetHandle registerPart(EGadgetPart eGt) {
        if (eGt == null)
            throw new NullPointerException("The E-Gadget must not be null");
        return new EGadgetHandle(eGt);
    }

    public static EGadgetHandle registerPart(Object object) {
        if (object == null)
            throw new NullPointerException("The E-Gadget must not be null");

        return new EGadgetHandle(object);
    }

    /**
     * Any reflection failure from instantiateObject propagates to the caller, and nothing is
     * registered.
     */
    public void createEGadget(String eGtClassName) throws Exception{
        Object object = instantiateObject(eGtClassName);
        // process the new instance and register it to GASOS
        if (object != null) {
            EGadgetHandle handle = registerEGadgetToGASOS(object);
            if (handle != null && guiEnabled) {
                gasosGUI.addEGadgetComponentToGUI(handle);
                // The disposal listener is attached only when the GUI is enabled; it uninstalls
                // the handle from the process manager and removes it from the GUI.
                handle.addEGadgetListener(new EGadgetListener() {
                    public void eGadgetDisposed(EGadgetEvent e) {
                        processManager.uninstallEgadget(handle);
                        gasosGUI.removeEGadgetFromGUI(handle);
                    }
                });

            }
        }

    }

    /**
     * The class must be loadable and have a public no-argument constructor; lookup and
     * construction exceptions reach the caller unchanged.
     */
    public static Object instantiateObject(String objectClassName) throws Exception {
        Object eGt = null;
        try {
            Class componentClass = Class.forName(objectClassName);
            Class constuctorArgClasses[] = new Class[] {};
            Constructor constructor = componentClass.getConstructor(
                    constuctorArgClasses);
            Object constructorArgs[] = new Object[] {};
            eGt = constructor.newInstance(constructorArgs);
        }
        catch (Exception e) {
            // failures are passed on to the caller
            throw e;
        }
        return eGt;
    }

    /**
     * When the object yields no handle of its own, a new handle wrapping it is created, so a
     * non-null handle is always installed.
     */
    protected EGadgetHandle registerEGadgetToGASOS(Object eGt) {
        EGadgetHandle eGadgetHandle = getEGadgetHandle(eGt);
        if (eGadgetHandle == null) {
            System.out.println("Installed object not an EGadget part!");
            eGadgetHandle = registerPart(eGt);
        }
        processManager.installEgadget(eGadgetHandle);
        return eGadgetHandle;
    }

    /**
     * A real EGadgetPart is cast and asked directly; an object that only matches the interface's
     * methods gets getEGadgetHandle called reflectively. Any exception along the way is printed
     * and yields null.
     */
    private EGadgetHandle getEGadgetHandle(Object obj) {
        try {
            Class eGadgetPartClass = EGadgetPart.class;
            if (eGadgetPartClass.isAssignableFrom(obj.getClass())) {
                return ((EGadgetPart) obj).getEGadgetHandle();
            }
            else if (implementsInterface(obj.getClass(), eGadgetPartClass)) {
                Method mm = obj.getClass().getMethod("getEGadgetHandle");
                if (mm == null)
                    return null;
                return (EGadgetHandle) mm.invoke(obj);
            }
            else
                return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Checks whether a given class cl (or any of its superclasses)
    // implements the interface iFace.
    private boolean implementsInterface(Class cl, Class iFace) {
        // For example, a class that does not declare EGadgetPart but has public methods matching
        // every interface method by name, parameter types and exactly equal return type counts as
        // implementing it. A missing method throws and gives false.
        if (iFace.isAssignableFrom(cl))
            return true;
        else {
            // check if the component implements all the methods of the
            // interface with matching return types
            try {
                Method[] m = iFace.getMethods();
                for (int i = 0; i < m.length; i++) {
                    Method mm = cl.getMethod(m[i].getName(), m[i].getParameterTypes());
                    if (!(m[i].getReturnType().equals(mm.getReturnType())))
                        return false;
                }
                return true;
            }
            catch (Exception e) {
                // if an Exception (NoSuchMethodException) occurs,
                // then the interface is not implemented
                e.printStackTrace();
                return false;
            }
        }
    }

    public void createAgent(){
        // Each call creates a fresh Agent and hands it to the process manager.
        processManager.connectToAgent(new Agent());
    }

    public static GASOS getEnvironment() {
        return gasosEnvironment;
    }

    public static void main(String args[]) {
        // The constructor must complete before the GUI is built, because the GUI receives this
        // instance.
        GASOS gasos = new GASOS();
        gasos.initializeGASOSgui();
        System.out.println("End of GAS-OS MAIN");
    }

}
