/*
 * Modal AWT dialog that collects one hardware configuration entry: a name, a sensor-or-actuator
 * type, a Boolean or Integer data type, and bit positions chosen in a CheckArray. Showing it
 * blocks the caller until Ok or Cancel disposes it. Ok copies the widget values into plain fields
 * and sets the ok flag, while Cancel only clears the flag, so callers should check isOk before
 * using the getters.
 */
package gr.norrinex.gas.gasos.gui;

import gr.norrinex.typeArray.IntBaseArray;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HardwareConfigDefinitionDialog extends Dialog{
	private TextField nameEntry;
	private Choice typeEntry;
	private Choice dataTypeEntry;
	private CheckArray bitsEntry;
	
	private String name;
	private int type;
	private Class dataType;
	private IntBaseArray bits;

	private boolean ok=false;
	
	public HardwareConfigDefinitionDialog(Frame owner) {
		super(owner);
		setTitle("Hardware Configuration Definition");
		setModal(true);
		setResizable(false);
		
		Rectangle ownerBounds=owner.getBounds();
		// Only the owner's size, not its location, feeds the position. For an 800x600 owner, width
		// is 800/4+30=230, x is 400-115=285 and y is 300-85=215.
		int width=ownerBounds.width/4+30;
		int height=170;
		setBounds(ownerBounds.width/2-width/2,ownerBounds.height/2-height/2,width,height);
		
		Label nameLabel=new Label("Name");
		nameEntry=new TextField();
		Label typeLabel=new Label("Type");
		typeEntry=new Choice();
		typeEntry.addItem("Sensor");
		typeEntry.addItem("Actuator");
		Label dataTypeLabel=new Label("Data Type");
		dataTypeEntry=new Choice();
		dataTypeEntry.addItem("Boolean");
		dataTypeEntry.addItem("Integer");
		Label bitsLabel=new Label("Bits");
		bitsEntry=new CheckArray();
		
		setLayout(new BorderLayout());
		
		Panel mainPanel=new Panel();
		// With a nonzero row count GridLayout ignores the column count, so the eight components
		// fill four rows of label and entry pairs.
		mainPanel.setLayout(new GridLayout(4,4,3,3));
		mainPanel.add(nameLabel);
		mainPanel.add(nameEntry);
		mainPanel.add(typeLabel);
		mainPanel.add(typeEntry);
		mainPanel.add(dataTypeLabel);
		mainPanel.add(dataTypeEntry);
		mainPanel.add(bitsLabel);
		mainPanel.add(bitsEntry);
		
		add(mainPanel,"Center");
		add(createButtonsPanel(),"South");
	}
	private Panel createButtonsPanel(){
		Panel buttonsPanel=new Panel();
		buttonsPanel.setLayout(new GridLayout(1,4,5,0));
		
		Button okButton=new Button("Ok");
		Button cancelButton=new Button("Cancel");
		
		// Empty labels take the outer cells so Ok and Cancel sit in the two middle columns.
		buttonsPanel.add(new Label());
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new Label());
		
		okButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					name=nameEntry.getText();
					// Index 0 is Sensor and 1 is Actuator, following the order the items were
					// added.
					type=typeEntry.getSelectedIndex();
					// Any selection other than "Integer" maps to Boolean.class.
					if(dataTypeEntry.getSelectedItem().equals("Integer"))
						dataType=Integer.class;
					else
						dataType=Boolean.class;
					
					bits=bitsEntry.getCheckedPos();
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

	/**
	 * True only if the dialog was last closed through Ok.
	 */
	protected boolean isOk(){
		return(ok);
	}

	protected String getConfigName(){
		return(name);
	}
	protected int getConfigType(){
		return(type);
	}
	protected Class getConfigDataType(){
		return(dataType);
	}
	protected IntBaseArray getConfigBits(){
		return(bits);
	}
}
