/*
 * Small modal dialog that asks for one name and one value as text. Ok copies both fields and sets
 * the ok flag, and Cancel clears it; both close the dialog. The caller reads isOk and the getters
 * after show() returns.
 */
package gr.norrinex.gas.gasos.gui;

import java.awt.BorderLayout;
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

class PhysicalPropDefinitionDialog extends Dialog{
	private TextField nameEntry;
	private TextField valueEntry;
	
	private String propertyName;
	private String propertyValue;
	
	/**
	 * Stays false unless Ok is pressed, so a dialog closed any other way reads as cancelled.
	 */
	private boolean ok=false;
	
	public PhysicalPropDefinitionDialog(Frame owner) {
		super(owner);
		setTitle("Physical Property Definition");
		setModal(true);
		setResizable(false);
		
		Rectangle ownerBounds=owner.getBounds();
		int width=ownerBounds.width/4;
		int height=100;
		// Centred against the owner's size, not its screen position; a 900x600 owner gives 225x100
		// at (338,250).
		setBounds(ownerBounds.width/2-width/2,ownerBounds.height/2-height/2,width,height);
		
		Label nameLabel=new Label("Name");
		nameEntry=new TextField();
		Label valueLabel=new Label("Value");
		valueEntry=new TextField();
		
		setLayout(new BorderLayout());
		
		Panel mainPanel=new Panel();
		mainPanel.setLayout(new GridLayout(2,2));
		mainPanel.add(nameLabel);
		mainPanel.add(nameEntry);
		mainPanel.add(valueLabel);
		mainPanel.add(valueEntry);
		
		add(mainPanel,"Center");
		add(createButtonsPanel(),"South");
	}
	private Panel createButtonsPanel(){
		Panel buttonsPanel=new Panel();
		buttonsPanel.setLayout(new GridLayout(1,4,5,0));
		
		Button okButton=new Button("Ok");
		Button cancelButton=new Button("Cancel");
		
		buttonsPanel.add(new Label());
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new Label());
		
		okButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Text is copied before dispose, so the getters keep working after the window
					// is gone; empty fields give empty strings.
					propertyName=nameEntry.getText();
					propertyValue=valueEntry.getText();
					ok=true;
					dispose();
				}
			}									
		);	
		cancelButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					ok=false;
					dispose();
				}
			}
		);	
			
		return(buttonsPanel);
	}

	protected boolean isOk(){
		return(ok);
	}
		
	protected String getPropertyName(){
		// Null unless Ok was pressed.
		return(propertyName);
	}
	protected String getPropertyValue(){
		return(propertyValue);
	}
}
