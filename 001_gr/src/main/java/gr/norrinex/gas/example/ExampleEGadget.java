/*
 * A panel that registers itself with GASOS and gets the eGadget handle that every later call uses.
 * It adds two plugs: an output "Out" (type 1) whose shared object starts as "0", and an input "In"
 * (type 0) whose listener prints each arriving value and shows it in a label. Pressing "Set"
 * copies the text field into the shared object of "Out". The three widgets are stacked in a
 * one-column grid.
 */
package gr.norrinex.gas.example;

import gr.norrinex.gas.gasos.EGadgetHandle;
import gr.norrinex.gas.gasos.EGadgetPart;
import gr.norrinex.gas.gasos.GASOS;
import gr.norrinex.gas.gasos.processManager.SPlug;
import gr.norrinex.gas.gasos.processManager.SharedObject;
import gr.norrinex.gas.gasos.processManager.SharedObjectEvent;
import gr.norrinex.gas.gasos.processManager.SharedObjectListener;

import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The README's example eGadget: "Set" puts the text on its output plug "Out";
 * a value arriving on its input plug "In" is shown.
 */
public class ExampleEGadget extends Panel implements EGadgetPart {

    private EGadgetHandle handle;
    private SPlug out;
    private Label received = new Label("In: -");

    public ExampleEGadget() throws Exception {
        // Must come first, because the config file and both plugs are built on the handle it
        // returns.
        handle = GASOS.registerPart(this);
        handle.setEGadgetConfigFile("ExampleEGadget.config");
        out = new SPlug(handle, "Out", 1, String.class, new SharedObject(handle, "0"));
        handle.addPlug(out);
        handle.addPlug(new SPlug(handle, "In", 0, String.class, new SharedObjectListener() {
            public void handleSharedObjectEvent(SharedObjectEvent e) {
                System.out.println("ExampleEGadget: In = " + e.getSharedObject());
                received.setText("In: " + e.getSharedObject());
            }
        }));
        final TextField value = new TextField("1");
        Button set = new Button("Set");
        set.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Sets the value on the plug's shared object; for example, typing 42 and pressing
                // Set makes the value "42".
                out.getSharedObject().setSharedObjectValue(value.getText());
            }
        });
        setLayout(new GridLayout(3, 1));
        add(value);
        add(set);
        add(received);
    }

    public EGadgetHandle getEGadgetHandle() {
        return handle;
    }
}
