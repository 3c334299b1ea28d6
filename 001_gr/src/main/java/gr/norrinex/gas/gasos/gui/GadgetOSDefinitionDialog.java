/*
 * Modal AWT dialog that collects physical properties as name/value pairs and hardware entries,
 * then saves them as a CONFIG message when Ok is pressed. A two-button toolbar switches a
 * CardLayout between the property card and the hardware card. Each "+" button opens a child modal
 * dialog and, only when that dialog reports Ok, stores the result in a shared collection (the
 * physicalProps map or the HardwareSpecs hw) and mirrors its name in the matching on-screen list.
 * The Ok button turns both collections into the message through writeConfiguration; Cancel just
 * disposes, so everything entered is dropped.
 */
package gr.norrinex.gas.gasos.gui;

import gr.norrinex.gas.common.HardwareSpecs;
import gr.norrinex.gas.common.StateVariable;
import gr.norrinex.gas.gasos.comm.Element;
import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.utils.GASOSutils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GadgetOSDefinitionDialog extends Dialog{
	private Frame owner;
	private List nameList;
	private List hwList;
	/**
	 * Property name to value, both Strings; the keys are the names shown in nameList, which the
	 * selection listener relies on.
	 */
	private HashMap physicalProps;
	private TextField valueField;
	private Panel tabPanel;
	private CardLayout cl;
	private Button physicalPropsButton;
	private Button hardwareConfigButton;
	/**
	 * Hardware entries gathered in this dialog; index i holds a state variable together with its
	 * bits, and writeConfiguration reads them back in that order.
	 */
	private HardwareSpecs hw;
	
	public GadgetOSDefinitionDialog(Frame owner){
		super(owner);
		this.owner=owner;
		setTitle("GadgetOS Definition");
		setModal(true);
		setResizable(false);
		physicalProps=new HashMap();
		hw=new HardwareSpecs();
		
		// Centres the dialog against the owner's width and height only, not its screen position; a
		// 900x600 owner gives a 300x190 dialog at (300,205).
		Rectangle ownerBounds=owner.getBounds();
		int width=ownerBounds.width/3;
		int height=190;
		setBounds(ownerBounds.width/2-width/2,ownerBounds.height/2-height/2,width,height);
		setLayout(new BorderLayout());
		
		add(createTabbedToolbar(),"North");
		
		tabPanel=new Panel();
		cl=new CardLayout();
		tabPanel.setLayout(cl);
		add(tabPanel,"Center");
		
		// "One" is added first, so CardLayout shows the property card at start, matching the grey
		// physical-properties tab.
		tabPanel.add("One",createPhysicalPropsPanel());
		tabPanel.add("Two",createHardwareConfigPanel());
		
		add(createButtonsPanel(),"South");
	}
	
	private void showPhysicalProperties(){
		cl.show(tabPanel,"One");
	}
	private void showHardwareConfiguration(){
		cl.show(tabPanel,"Two");
	}
	
	private Panel createTabbedToolbar(){
		Panel toolbar=new Panel();
		physicalPropsButton=new Button("Physical Properties");
		physicalPropsButton.setBackground(Color.gray);
		hardwareConfigButton=new Button("Hardware Configuration");
		// Captures the unpressed colour before either tab is greyed, so the listeners can restore
		// it on the tab that is left.
		final Color defaultColor=hardwareConfigButton.getBackground();
		toolbar.setLayout(new GridLayout(1,2));
		toolbar.add(physicalPropsButton);
		toolbar.add(hardwareConfigButton);
		
		physicalPropsButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					showPhysicalProperties();
					physicalPropsButton.setBackground(Color.gray);
					hardwareConfigButton.setBackground(defaultColor);
				}
			}
		);
		hardwareConfigButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					showHardwareConfiguration();
					physicalPropsButton.setBackground(defaultColor);
					hardwareConfigButton.setBackground(Color.gray);
				}
			}
		);
		
		return(toolbar);
	}
	
	private Panel createPhysicalPropsHandlingToolbar(){
		Panel physicalPropsToolbar=new Panel();
		physicalPropsToolbar.setLayout(null);
		int width=getWidth();
		int height=40;
		physicalPropsToolbar.setBounds(0,0,width,height);
		
		Button addButton=new Button("+");
		addButton.setBounds(2,2,30,30);
		
		Button removeButton=new Button("-");
		removeButton.setBounds(34,2,30,30);

		Button editButton=new Button("E");
		editButton.setBounds(66,2,30,30);

		physicalPropsToolbar.add(addButton);
		physicalPropsToolbar.add(removeButton);
		physicalPropsToolbar.add(editButton);
	
		// The child dialog is modal, so show() blocks until it is disposed, and only then are isOk
		// and the values read.
		addButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					PhysicalPropDefinitionDialog d=new PhysicalPropDefinitionDialog(owner);
					d.show();
					if(d.isOk()){
						String propertyName=d.getPropertyName();
						String propertyValue=d.getPropertyValue();
						// A name that is already there replaces its map value but still adds a
						// second row to nameList.
						physicalProps.put(propertyName,propertyValue);
						nameList.add(propertyName);
						valueField.setText(propertyValue);
						// Scrolls to the new row, which sits at index itemCount-1 because List.add
						// appends.
						nameList.makeVisible(nameList.getItemCount()-1);
					}
				}
			}
		);

		return(physicalPropsToolbar);	
	}
	
	private Panel createPhysicalPropsPanel(){
		Panel physicalPropsPanel=new Panel();
		physicalPropsPanel.setLayout(new BorderLayout());
		physicalPropsPanel.add(createPhysicalPropsHandlingToolbar(),"North");
		
		Panel editingArea=new Panel();
		editingArea.setLayout(null);
		
		Label nameLabel=new Label("Name");
		nameLabel.setBounds(5,5,100,20);
		nameList=new List();
		nameList.setBounds(5,25,120,20);
		nameList.addItemListener(
			new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					// Only SELECTED events are handled; the lookup works because every row was put
					// into physicalProps under the same name.
					if(e.getStateChange()==ItemEvent.SELECTED)
						valueField.setText(physicalProps.get(nameList.getSelectedItem()).toString());
				}
			}
		);

		Label valueLabel=new Label("Value");
		valueLabel.setBounds(140,5,100,20);
		valueField=new TextField();
		valueField.setEditable(false);
		valueField.setBounds(140,25,60,20);
		
		editingArea.add(nameLabel);
		editingArea.add(nameList);
		editingArea.add(valueLabel);
		editingArea.add(valueField);
		
		physicalPropsPanel.add(editingArea,"Center");
		
		return(physicalPropsPanel);
	}

	private Panel createHardwareConfigPanel(){
		Panel hardwareConfigPanel=new Panel();
		hardwareConfigPanel.setLayout(new BorderLayout());
		hardwareConfigPanel.add(createHardwareConfigHandlingToolbar(),"North");
		hwList=new List();
		
		hardwareConfigPanel.add(hwList);
		
		return(hardwareConfigPanel);
	}
	
	private Panel createHardwareConfigHandlingToolbar(){
		Panel hardwareConfigToolbar=new Panel();
		hardwareConfigToolbar.setLayout(null);
		int width=getWidth();
		int height=40;
		hardwareConfigToolbar.setBounds(0,0,width,height);
		
		Button addButton=new Button("+");
		addButton.setBounds(2,2,30,30);
		
		Button removeButton=new Button("-");
		removeButton.setBounds(34,2,30,30);

		Button editButton=new Button("E");
		editButton.setBounds(66,2,30,30);

		hardwareConfigToolbar.add(addButton);
		hardwareConfigToolbar.add(removeButton);
		hardwareConfigToolbar.add(editButton);
	
		addButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					HardwareConfigDefinitionDialog d=new HardwareConfigDefinitionDialog(owner);
					d.show();
					if(d.isOk()){
						String name=d.getConfigName();
						// The new state variable gets a null fourth argument, while its name,
						// type, data type and bits come from the child dialog.
						hw.addEntry(new StateVariable(name,d.getConfigType(),d.getConfigDataType(),null),d.getConfigBits());
						hwList.add(name);
						hwList.makeVisible(hwList.getItemCount()-1);
					}
				}
			}
		);

		return(hardwareConfigToolbar);	
	}

	/** Writes the physical properties and the hardware entries to config/GadgetOS.config, keeping its COMM_CONFIG. */
	private void writeConfiguration(){
		Message config=new Message("CONFIG");
		Element props=new Element("PHYSICAL_PROPS","");
		// HashMap order is not fixed, so PROP elements can appear in any order from one save to
		// the next.
		Iterator it=physicalProps.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry=(Map.Entry)it.next();
			props.appendAttribute(new Element("PROP",new Element[]{new Element("NAME",(String)entry.getKey()),new Element("VAL",(String)entry.getValue())}));
		}
		config.appendElement(props);
		// Rebuilds COMM_CONFIG from the current comm properties; if reading them throws, the
		// message is written without that element.
		try{
			Element comm=new Element("COMM_CONFIG","");
			it=GASOSutils.getCommProperties().entrySet().iterator();
			while(it.hasNext()){
				Map.Entry entry=(Map.Entry)it.next();
				comm.appendAttribute(new Element((String)entry.getKey(),(String)entry.getValue()));
			}
			config.appendElement(comm);
		}catch(Exception ex){
			System.out.println("No COMM_CONFIG to keep");
		}
		Element sensors=new Element("SENSORS","");
		Element actuators=new Element("ACTUATORS","");
		for(int i=0;i<hw.size();i++){
			StateVariable sv=(StateVariable)hw.getStateVariables().get(i);
			String bits="";
			// Joins the entry's bits with "|"; bits 3 and 4 give "3|4", and an empty bit list
			// gives "".
			for(int b=0;b<hw.getBits(i).size();b++)
				bits+=(b>0?"|":"")+hw.getBits(i).get(b);
			(sv.getType()==0?sensors:actuators).appendAttribute(new Element("PROP",new Element[]{new Element("NAME",sv.getName()),
				new Element("DATA_TYPE",sv.getDataType().getName()),new Element("TYPE",String.valueOf(sv.getType())),new Element("BITS",bits)}));
		}
		// The message ends up as PHYSICAL_PROPS, then COMM_CONFIG if it was read, then
		// HARDWARE_CONFIG.
		config.appendElement(new Element("HARDWARE_CONFIG",new Element[]{sensors,actuators}));
		try{
			GASOSutils.updateGadgetConfigFile("GadgetOS.config",config);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private Panel createButtonsPanel(){
		Panel buttonsPanel=new Panel();
		// The empty labels in the first and last of the four cells keep Ok and Cancel in the
		// middle.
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
					System.out.println("Write configuration to GadgetOS.config");
					writeConfiguration();
					dispose();
				}
			}									
		);	
		cancelButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					dispose();
				}
			}
		);	
		
		return(buttonsPanel);
	}
}
