/*
 * Holds the runtime state of one gadget: the owner object, a display name taken from the owner's
 * class, a list of SPlugs, one TPlug and one MPlug slot, an icon, a lazily built menu and a list
 * of dispose listeners. setEGadgetConfigFile loads the config message and either reads the stored
 * ID or generates one, which marks the config as changed. gadgetConfig is set only there, so
 * retrieveMappings and dispose work on whatever it loaded. dispose writes the config back only if
 * it changed, then notifies listeners.
 */
package gr.norrinex.gas.gasos;

import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.gui.EGadgetMenu;
import gr.norrinex.gas.gasos.processManager.MPlug;
import gr.norrinex.gas.gasos.processManager.NoSuchPlugException;
import gr.norrinex.gas.gasos.processManager.PlugExistsException;
import gr.norrinex.gas.gasos.processManager.SPlug;
import gr.norrinex.gas.gasos.processManager.TPlug;
import gr.norrinex.gas.gasos.utils.ClassNameString;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;

public class EGadgetHandle {
    private String id;
    private String name;
    /**
     * Holds only SPlugs, since addPlug is the only way in; their names stay unique ignoring case.
     */
    private ArrayList plugs;
    private TPlug tPlug;
    private MPlug mPlug;
    private Object eGadget;
    private EGadgetMenu eGadgetMenu;
    private ArrayList eGadgetListeners;
    private String eGadgetConfigFileName;
    private Message gadgetConfig;
    /**
     * Set by setGadgetConfigStatusChanged or when a new ID is generated; dispose saves the config
     * only when this is true.
     */
    private boolean gadgetConfigHasChanged = false;
    private Image eGadgetIcon;

    public EGadgetHandle(Object owner) {
        eGadget = owner;
        eGadgetListeners = new ArrayList();
        plugs = new ArrayList();

        // The name is the class name without its package; a null owner gets "handle@" plus the
        // hash code instead.
        if (owner != null) {
            name = ClassNameString.getClassNameStringWOPackage(owner.getClass().getName());
        }
        else {
            name = "handle@" + hashCode();
        }
    }

    public void setGadgetConfigStatusChanged() {
        gadgetConfigHasChanged = true;
    }

    public void dispose() {
        if (gadgetConfigHasChanged) {
            // Mappings are exported into the config before the file is written, so the saved file
            // includes them; a failed write is only printed and listeners are still notified.
            GASOSutils.exportMappings(gadgetConfig, this);
            try {
                GASOSutils.updateGadgetConfigFile(eGadgetConfigFileName, gadgetConfig);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        fireEGadgetDisposed();

    }

    public void setTPlug(TPlug tPlug) {
        this.tPlug = tPlug;
    }

    public void setMPlug(MPlug mPlug) {
        this.mPlug = mPlug;
    }

    public MPlug getMPlug() {
        return mPlug;
    }

    public void addPlug(SPlug plug) throws PlugExistsException, IllegalArgumentException {
        if (plug == null) {
            throw new IllegalArgumentException("Null Plug");
        }

        // The duplicate check goes through getPlug, so "Audio" and "audio" count as the same name.
        if (getPlug(plug.getName()) != null) {
            throw new PlugExistsException("A plug named " + plug.getName() + " " + " is already attached");
        }

        plugs.add(plug);

    }

    public void removePlug(SPlug plug) throws NoSuchPlugException,
            IllegalArgumentException {

        if (plug == null) {
            throw new IllegalArgumentException("Null Plug");
        }

        // Removal matches by equals on the plug object, not by name; the plug is disconnected
        // before it leaves the list.
        boolean plugExists = plugs.contains(plug);
        if (!plugExists) {
            throw new NoSuchPlugException("EGadget " + name + " " +
                                          "does not have a plug named" + " " + plug.getName());
        }
        plug.disconnect();
        plugs.remove(plug);

    }

    public TPlug getTPlug() {
        return tPlug;
    }

    /**
     * Linear scan that returns the first plug whose name matches ignoring case, or null if none
     * does.
     */
    public SPlug getPlug(String name) {
        for (int i = 0; i < plugs.size(); i++) {
            SPlug plug = (SPlug) plugs.get(i);
            if (plug.getName().equalsIgnoreCase(name)) {
                return plug;
            }
        }
        return null;
    }

    public SPlug[] getPlugs() {
        // A fresh array is returned, so callers can't add to or remove from the internal list
        // through it.
        SPlug[] plugList = new SPlug[plugs.size()];
        for (int i = 0; i < plugList.length; i++) {
            plugList[i] = (SPlug) plugs.get(i);
        }
        return plugList;
    }

    public void setEGadgetName(String n) {
        name = n;
    }

    public String getEGadgetName() {
        return name;
    }

    public String getEGadgetID() {
        return id;
    }

    public Object getEGadget() {
        return eGadget;
    }

    public void setEGadget(Object owner) {
        eGadget = owner;
        if (owner != null) {
            name = ClassNameString.getClassNameStringWOPackage(owner.getClass().getName());
        }
        else {
            name = "handle@" + hashCode();
        }
    }

    /**
     * The file name is kept even if loading fails, because dispose later writes to it.
     */
    public void setEGadgetConfigFile(String fileName) {
        eGadgetConfigFileName = fileName;

        try {
            gadgetConfig = GASOSutils.openGadgetConfigFile(fileName);

            String storedGadgetID = GASOSutils.getGadgetID(gadgetConfig);
            System.out.println("storedGadgetID: " + storedGadgetID);
            if (storedGadgetID == null) {
                // generate ID
                long creationTime = System.currentTimeMillis();
                // The ID uses the current name, so a name set through setEGadget or setEGadgetName
                // must be in place before this call; for example, a name "Clock" gives "Clock@"
                // followed by the current millisecond count.
                id = name + "@" + String.valueOf(creationTime);
                System.out.println("generating ID: " + id);
                GASOSutils.setGadgetID(gadgetConfig, id);

                gadgetConfigHasChanged = true;
            }
            else {
                id = storedGadgetID;
            }
        }
        catch (Exception ex) {
            // On failure the ID keeps its previous value.
            ex.printStackTrace();
        }

    }

    public void retrieveMappings() {
        try {
            GASOSutils.importMappings(gadgetConfig, this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setIcon(URL iconPath) {
        // icons are only loaded for AWT components
        if (!(eGadget instanceof Component)) {
            return;
        }

        eGadgetIcon = Toolkit.getDefaultToolkit().getImage(iconPath);
        MediaTracker mT = new MediaTracker((Component) eGadget);
        mT.addImage(eGadgetIcon, 0);
        try {
            // Blocks until image 0 has finished loading or has failed; an interrupt is only
            // printed.
            mT.waitForID(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public Image getIcon() {
        return eGadgetIcon;
    }

    public EGadgetMenu getEGadgetMenu() {
        // Built on first request; later calls return the same menu.
        if (eGadgetMenu == null) {
            eGadgetMenu = new EGadgetMenu(this);
            return eGadgetMenu;
        }
        else {
            return eGadgetMenu;
        }
    }

    public void addEGadgetListener(EGadgetListener listener) {
        // A listener that equals one already registered is ignored, so each is notified at most
        // once.
        if (eGadgetListeners.indexOf(listener) == -1) {
            eGadgetListeners.add(listener);
        }
    }

    public void removeEGadgetListener(EGadgetListener listener) {
        if (eGadgetListeners.indexOf(listener) != -1) {
            eGadgetListeners.remove(listener);
        }
    }

    protected void fireEGadgetDisposed() {
        // With no listeners, no event object is created.
        if (eGadgetListeners.size() == 0) {
            return;
        }
        EGadgetEvent e = new EGadgetEvent(this);
        ArrayList listeners;
        synchronized(this) {
            // Listeners are called on a copy of the list, so one can remove itself inside
            // eGadgetDisposed without upsetting the loop.
            listeners = (ArrayList) eGadgetListeners.clone();
        }
        for (int i = 0; i < listeners.size();i++) {
            ((EGadgetListener) listeners.get(i)).eGadgetDisposed(e);
        }
    }

}
