/*
 * Builds the main window's menu bar: an "eGadgets" menu of installed gadget types, Options for
 * adding a gadget type or viewing the cache, Tools for defining a GadgetOS, and Agent for starting
 * the agent. Installed gadget types are stored through GASOSutils and reloaded into the "eGadgets"
 * menu when the bar is built. Each entry keeps its class name in its action command, and choosing
 * it calls gasos.createEGadget with that name. New definitions are checked against the menu's
 * existing items before being stored and added.
 */
package gr.norrinex.gas.gasos.gui;

import gr.norrinex.gas.gasos.GASOS;
import gr.norrinex.gas.gasos.InstalledComponent;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

public class GASOSMenu extends MenuBar {

    private Frame owner;
    /**
     * Package-private reference that the menu listeners use to create agents, create e-gadgets and
     * reach the memory manager.
     */
    GASOS gasos;
    private Menu installedEgadgetsMenu;

    public GASOSMenu(Frame own, GASOS g) {
        this.owner = own;
        this.gasos = g;
        installedEgadgetsMenu = new Menu("eGadgets");
        Menu agentMenu = new Menu("Agent");
        Menu optionsMenu = new Menu("Options");
        final CheckboxMenuItem activateAgentItem = new CheckboxMenuItem("Activate Agent", false);
        final MenuItem addEGadgetItem = new MenuItem("Add E-Gadget");
        activateAgentItem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only a change to the checked state calls createAgent; unchecking does nothing,
                // and checking it again calls createAgent again.
                if (activateAgentItem.getState()) GASOSMenu.this.gasos.createAgent();
            }
        });
        addEGadgetItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EGadgetDefinitionDialog eGadgetDefinitionDialog = new EGadgetDefinitionDialog(owner);
                eGadgetDefinitionDialog.show();
                String eGtMenuName = eGadgetDefinitionDialog.getEGadgetMenuName();
                String eGtClass = eGadgetDefinitionDialog.getEGadgetClass();
                // A null class name skips installation, and the message then prints it as "null".
                if (eGtClass != null)
                    installNewEGadgetToGASOS(eGtMenuName, eGtClass);
                else
                    System.out.println("EGadget: " + eGtClass + " already defined!!");
            }
        });

        MenuItem cacheItem = new MenuItem("Show Cache");
        cacheItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click opens a new window showing the cache as printed at that moment; the
                // text is not refreshed afterwards.
                final Frame f = new Frame("Cache");
                TextArea ta = new TextArea();
                gasos.getMemoryManager().getCacheManager().print(ta);
                ta.setEditable(false);
                f.add(ta);
                f.setSize(600, 100);
                f.show();
                // Closing the window disposes only this cache frame, not the application.
                f.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        f.dispose();
                    }
                });
            }
        });
        optionsMenu.add(addEGadgetItem);
        optionsMenu.add(cacheItem);

        Menu toolsMenu = new Menu("Tools");
        final MenuItem gadgetOSItem = new MenuItem("Define GadgetOS");
        gadgetOSItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GadgetOSDefinitionDialog gadgetOSDef = new GadgetOSDefinitionDialog(owner);
                gadgetOSDef.show();
            }
        });
        toolsMenu.add(gadgetOSItem);

        agentMenu.add(activateAgentItem);

        this.add(installedEgadgetsMenu);
        this.add(optionsMenu);
        this.add(toolsMenu);
        this.add(agentMenu);
        // Saved entries are loaded last, so they appear once construction finishes, and entries
        // added later through "Add E-Gadget" are appended after them.
        restoreInstalledEGadgets();
    }

    private void installNewEGadgetToGASOS(String eGtMenuName, final String eGtClass) {
        // The duplicate check runs before anything is stored, so a rejected definition reaches
        // neither GASOSutils nor the menu.
        if (!isEGadgetAlreadyDefinedInMenu(eGtMenuName, eGtClass)) {
            GASOSutils.addInstalledGadget(eGtMenuName, eGtClass);
            final MenuItem installedGadget = new MenuItem(eGtMenuName);
            // The class name travels in the action command, and the listener reads it back at
            // click time.
            installedGadget.setActionCommand(eGtClass);
            installedGadget.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        gasos.createEGadget(installedGadget.getActionCommand());
                    } catch (Exception ex) {
                        System.out.println("Error creating E-Gadget 1: " + eGtClass);
                        ex.printStackTrace();
                    }
                }
            });
            installedEgadgetsMenu.add(installedGadget);
        } else
            System.out.println("E-Gadget already defined!!");
    }

    private void restoreInstalledEGadgets() {
        ArrayList installedComponents = null;
        try {
            // If loading throws, restoring is abandoned and the "eGadgets" menu stays empty; a
            // null result does the same.
            installedComponents = GASOSutils.getInstalledGadgets();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        if (installedComponents == null) return;
        for (int i = 0; i < installedComponents.size(); i++) {
            InstalledComponent ic = (InstalledComponent) installedComponents.get(i);
            final MenuItem installedGadget = new MenuItem(ic.menuName);
            installedGadget.setActionCommand(ic.className);
            installedGadget.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        System.out.println("Creating eGadget: " + installedGadget.getActionCommand());
                        gasos.createEGadget(installedGadget.getActionCommand());
                    } catch (Exception ex) {
                        System.out.println("Error creating E-Gadget 2: " + installedGadget.getActionCommand());
                        ex.printStackTrace();
                    }
                }
            });
            installedEgadgetsMenu.add(installedGadget);
        }
    }

    /**
     * An entry counts as a duplicate if either its label or its class name matches an existing
     * item; for example, a new menu name for an already listed class is rejected.
     */
    private boolean isEGadgetAlreadyDefinedInMenu(String eGtMenuName, String eGtClass) {
        for (int i = 0; i < installedEgadgetsMenu.getItemCount(); i++) {
            if (installedEgadgetsMenu.getItem(i).getLabel().equals(eGtMenuName))
                return true;
            else if (installedEgadgetsMenu.getItem(i).getActionCommand().equals(eGtClass)) return true;
        }
        return false;
    }
}
