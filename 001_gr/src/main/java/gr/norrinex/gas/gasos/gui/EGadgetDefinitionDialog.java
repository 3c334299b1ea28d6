/*
 * Collects an E-Gadget menu name and class name through a modal dialog laid out as five grid rows.
 * Ok copies both text fields into the fields read by the getters, then disposes the dialog; Cancel
 * only disposes it, so both getters then return null. Because the dialog is modal, showing it
 * blocks until either button disposes it, and the caller then reads the getters.
 */
package gr.norrinex.gas.gasos.gui;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EGadgetDefinitionDialog extends Dialog {
	private TextField inputEGadgetDefField;
	private TextField inputEGadgetNameField;
	
	private String eGadgetClass;
	private String eGadgetMenuName;

	public EGadgetDefinitionDialog(Frame owner) {
		super(owner);
		setTitle("E-Gadget Definition");
		setModal(true);
		setResizable(false);
		setLayout(new GridLayout(5,1, 0, 5));
		Rectangle diagRect;
		Rectangle frameRect = owner.getBounds();
		diagRect = new Rectangle(0,0,frameRect.width / 3, 170);
		
		// The dialog is a third of the owner's width and 170 high, centred on the owner's size but
		// not offset by the owner's position; a 900x600 owner gives 300x170 at (300, 215).
		this.setBounds(frameRect.width/2 - diagRect.width/2, frameRect.height/2 - diagRect.height/2, diagRect.width, diagRect.height);
		
		Label promtNameLabel = new Label("Enter the name of the E-Gadget to install:");
		inputEGadgetNameField = new TextField();
		inputEGadgetNameField.setBounds(promtNameLabel.getBounds());

		Label promtDefLabel = new Label("Enter the class of the E-Gadget to install:");
		inputEGadgetDefField = new TextField();
		inputEGadgetDefField.setBounds(promtDefLabel.getBounds());
		
		Button okButton = new Button("Ok");
		Button cancelButton = new Button("Cancel");
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new GridLayout(1, 4, 5, 0));
		// Blank labels fill the outer two of the four columns so the buttons sit in the middle
		// two.
		buttonPanel.add(new Label());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(new Label());

		add(promtNameLabel);
		add(inputEGadgetNameField);
		add(promtDefLabel);
		add(inputEGadgetDefField);
		add(buttonPanel);
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty field yields an empty string here, unlike Cancel, which leaves the
				// value null.
				eGadgetMenuName = inputEGadgetNameField.getText();
				eGadgetClass = inputEGadgetDefField.getText();
				dispose();
			}
		});
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}
	
	public String getEGadgetMenuName() {
		return eGadgetMenuName;
	}
	
	public String getEGadgetClass() {
		return eGadgetClass;
	}

}
