/*
 * Modal AWT dialog that asks for a replacement name. The constructor lays out a three-row grid:
 * prompt, text field, and a row of centred buttons. Ok stores the field's text and closes the
 * dialog, while Cancel only closes it, so the caller reads the result with getNewName once the
 * modal display returns.
 */
package gr.norrinex.gas.gasos.gui;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This dialog asks for a new name for an e-gadget.
 */

public class RenameDialog extends Dialog {

	/**
	 * Stays null unless Ok was pressed; an empty string means Ok with a blank field.
	 */
	private String newName;
	
	public RenameDialog(Frame owner, Point parentLocation) {
		
		super(owner);
		
		setTitle("Rename E-Gadget");
		setModal(true);
		setResizable(false);		
		setLayout(new GridLayout(3, 1, 0, 5));	
		
		Rectangle ownerBounds = owner.getBounds();
		
		// A quarter of the owner's width, e.g. an 800-pixel frame gives a 200-pixel dialog.
		int width = ownerBounds.width / 4;
		int height = 120;
		
		setBounds(parentLocation.x + 5, parentLocation.y, width, height);
                
		Label promtNameLabel = new Label("New name:");
		final TextField inputEGadgetNameField = new TextField();
                inputEGadgetNameField.setBounds(promtNameLabel.getBounds());	                
		Button okButton = new Button("Ok");
		Button cancelButton = new Button("Cancel");
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new GridLayout(1, 4, 5, 0));
		// Blank labels fill the outer two of four columns so the buttons sit centred.
		buttonPanel.add(new Label());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(new Label());
				
		add(promtNameLabel);
		add(inputEGadgetNameField);
		add(buttonPanel);
		
		okButton.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				newName = inputEGadgetNameField.getText();	
				dispose();
			}		
		});
		
		cancelButton.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {		
				dispose();
			}		
		});			
	}
	
	/**
	 * Meaningful only after the modal dialog has closed; null means Cancel or no Ok.
	 */
	public String getNewName() {
		return this.newName;
	}
}
