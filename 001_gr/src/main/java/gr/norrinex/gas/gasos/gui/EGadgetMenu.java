/*
 * Builds the title bar that sits above each e-gadget on the desktop: an icon and name label, a
 * right-click "Rename" menu, a "P" button that pops up one menu item per plug, and an "x" button
 * that disposes the gadget through its handle. Choosing a plug opens a PlugDialog, and the
 * dialog's answers are turned into connection, disconnection or service-connection events. Those
 * events go to every registered PlugSynapsingListener. The handle supplies the icon, name and
 * plugs, and is renamed or disposed from here.
 */
package gr.norrinex.gas.gasos.gui;

import gr.norrinex.gas.gasos.EGadgetHandle;
import gr.norrinex.gas.gasos.GASOS;
import gr.norrinex.gas.gasos.processManager.PlugConnectionRequestedEvent;
import gr.norrinex.gas.gasos.processManager.PlugDisconnectionRequestedEvent;
import gr.norrinex.gas.gasos.processManager.PlugSynapsingListener;
import gr.norrinex.gas.gasos.processManager.SPlug;
import gr.norrinex.gas.gasos.processManager.ServiceConnectionRequestedEvent;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class EGadgetMenu extends Panel {

    private EGadgetHandle handle;
    private PopupMenu popup;
    private Button plugsMenu;
    /**
     * Raw list of PlugSynapsingListener objects; addPlugSynapsingListener keeps it free of
     * duplicates, and each fire method walks a copy of it rather than the list itself.
     */
    private ArrayList plugSynapsingListeners = new ArrayList();
	private DisplayPanel displayPanel;

    public EGadgetMenu(final EGadgetHandle h) {
        this.handle = h;
        setLayout(new BorderLayout());
        setBackground(Color.orange);
        setForeground(Color.black);
		displayPanel = new DisplayPanel(this.handle.getIcon(), this.handle.getEGadgetName());
		this.add(displayPanel, "West");
        Dimension buttonDimension = new Dimension(6, 6);
        final PopupMenu properties = new PopupMenu("Properties");
        MenuItem renameItem = new MenuItem("Rename");
        renameItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Point p = new Point();
                // A new Point starts at (0,0) and is passed with this panel to
                // GASOSutils.convertPointToScreen before it becomes the dialog's location
                // argument.
                GASOSutils.convertPointToScreen(p, EGadgetMenu.this);
                RenameDialog renameDialog = new RenameDialog(GASOS.topLevelFrame, p);
                renameDialog.show();
                String newName = renameDialog.getNewName();
                // A null name from the dialog leaves both the label and the handle unchanged;
                // otherwise the label is updated first and then the handle's stored name.
                if (newName != null) {
                    updateName(newName);
                    handle.setEGadgetName(newName);
                }
            }
        });
        properties.add(renameItem);
        this.add(properties);
        this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // This is an equality test against META_MASK, which in AWT is the same bit as
                // BUTTON3_MASK, so a plain right-button press opens the menu but a press with any
                // extra modifier (shift plus right button, say) does not.
                if (e.getModifiers() == Event.META_MASK)
                    properties.show(EGadgetMenu.this, e.getX(), e.getY());
            }
        });
        plugsMenu = new Button("P");
        plugsMenu.setSize(buttonDimension);
        plugsMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passing the button's height as y places the plug menu directly under the "P"
                // button.
                popup.show(plugsMenu, 0, plugsMenu.getBounds().height);
            }
        });

        //  Plugs Menu creation
        popup = new PopupMenu();
        // One menu item per plug, in the order of the handle's plug array; with no plugs the popup
        // is empty but the "P" button is still shown.
        for (int i = 0; i < handle.getPlugs().length; i++) {
            MenuItem plugItem = new MenuItem(handle.getPlugs()[i].getName());
            // The handler captures the index, not the SPlug, so it reads
            // handle.getPlugs()[plugPos] again when the item is clicked.
            final int plugPos = i;
            plugItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    //Find the top level frame of the application
                    Frame parentFrame = GASOS.topLevelFrame;
                    // Without a top-level frame a fresh hidden Frame is made so the dialog still
                    // has an owner.
                    if (parentFrame == null) parentFrame = new Frame();
                    Point p = new Point();
                    GASOSutils.convertPointToScreen(p, EGadgetMenu.this);
                    PlugDialog plugDialog = new PlugDialog(parentFrame, p, handle.getPlugs()[plugPos]);
                    plugDialog.show();
                    // Only an OK result leads to an event: CONNECT with PLUG_METHOD needs a gadget
                    // and plug name, any other connect method needs a service type, and any
                    // operation other than CONNECT is handled as a disconnect needing a gadget and
                    // plug name; missing data only prints a message.
                    if (plugDialog.getActionCommand() == PlugDialog.OK_PRESSED) {
                        if (plugDialog.getOperation() == PlugDialog.CONNECT) {
                            if (plugDialog.getConnectionMethod() == PlugDialog.PLUG_METHOD) {
                                String gadgetToConnectName = plugDialog.getGadgetToConnectName();
                                String plugToConnectName = plugDialog.getPlugToConnectName();
                                if (gadgetToConnectName != null && plugToConnectName != null)
                                    firePlugConnectionRequested(gadgetToConnectName, plugToConnectName, handle.getPlugs()[plugPos]);
                                else
                                    System.out.println("Connection data are not specified!!");
                            } else {
                                String requestedServiceType = plugDialog.getRequestedServiceType();
                                if (requestedServiceType != null) {
                                    fireServiceConnectionRequested(handle.getPlugs()[plugPos], requestedServiceType);
                                } else
                                    System.out.println("No legal action specified!");
                            }
                        } else {
                            String gadgetToDisconnectName = plugDialog.getGadgetToDisconnectName();
                            String plugToDisconnectName = plugDialog.getPlugToDisconnectName();
                            if (gadgetToDisconnectName != null && plugToDisconnectName != null)
                                firePlugDisconnectionRequested(gadgetToDisconnectName, plugToDisconnectName, handle.getPlugs()[plugPos]);
                            else
                                System.out.println("Disconnection data are not specified!!");
                        }
                    } else
                        System.out.println("No action specified!");
                }
            });
            popup.add(plugItem);
        }

        Button exitButton = new Button("x");
        exitButton.setSize(buttonDimension);
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The panel does not remove itself here; what happens to the gadget and this menu
                // is left to the handle.
                handle.dispose();
            }
        });

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new GridLayout(1, 2));
        buttonPanel.add(plugsMenu);
        buttonPanel.add(exitButton);
        add(buttonPanel, "East");
        // The plug popup is attached to this panel, like the properties popup, so it has a parent
        // when show() is called on the button.
        this.add(popup);
    }

    /**
     * Changes only the label; the handle's name is set separately by the rename handler.
     */
    public void updateName(String newName) {
    	this.displayPanel.setText(newName);
		this.displayPanel.validate();
		this.displayPanel.repaint();
    }

    //*****   Plug Synapsing Listeners Support
    public void addPlugSynapsingListener(PlugSynapsingListener listener) {
        // Registering the same listener twice keeps one entry, so it is notified once per event.
        if (plugSynapsingListeners.indexOf(listener) == -1)
            plugSynapsingListeners.add(listener);
    }

    public void removePlugSynapsingListener(PlugSynapsingListener listener) {
        if (plugSynapsingListeners.indexOf(listener) != -1)
            plugSynapsingListeners.remove(listener);
    }

    protected void firePlugConnectionRequested(String remoteGadgetID, String remotePlugName, SPlug localPlug) {
        System.out.println("firing event: eGadgetID: " + remoteGadgetID + ", remotePlugName: " + remotePlugName + ", localPlug: " + localPlug.getName());
        // The request is logged even when no listener is registered; only event creation and
        // dispatch are skipped.
        if (plugSynapsingListeners.size() == 0) return;  //interested listeners did not register!
        PlugConnectionRequestedEvent e = new PlugConnectionRequestedEvent(this, remoteGadgetID, remotePlugName, localPlug);

        ArrayList listeners;
        // The list is copied under this component's lock, so a listener that adds or removes
        // listeners while handling the event changes only later dispatches.
        synchronized (this) {
            listeners = (ArrayList) plugSynapsingListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            PlugSynapsingListener listener = (PlugSynapsingListener) listeners.get(i);
            listener.plugConnectionRequested(e);
        }
    }

    protected void firePlugDisconnectionRequested(String remoteGadgetID, String remotePlugName, SPlug localPlug) {
        System.out.println("firing event: eGadgetID: " + remoteGadgetID + ", remotePlugName: " + remotePlugName + ", localPlug: " + localPlug.getName());
        if (plugSynapsingListeners.size() == 0) return;  //interested listeners did not register!
        PlugDisconnectionRequestedEvent e = new PlugDisconnectionRequestedEvent(this, remoteGadgetID, remotePlugName, localPlug);

        ArrayList listeners;
        synchronized (this) {
            listeners = (ArrayList) plugSynapsingListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            PlugSynapsingListener listener = (PlugSynapsingListener) listeners.get(i);
            listener.plugDisconnectionRequested(e);
        }
    }

    protected void fireServiceConnectionRequested(SPlug localPlug, String serviceType) {
        // Unlike the plug connect and disconnect paths, nothing is logged before the no-listener
        // return.
        if (plugSynapsingListeners.size() == 0) return;  //interested listeners did not register!
        ServiceConnectionRequestedEvent e = new ServiceConnectionRequestedEvent(this, localPlug, serviceType);

        ArrayList listeners;
        synchronized (this) {
            listeners = (ArrayList) plugSynapsingListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            PlugSynapsingListener listener = (PlugSynapsingListener) listeners.get(i);
            listener.serviceConnectionRequested(e);
        }
    }
}
