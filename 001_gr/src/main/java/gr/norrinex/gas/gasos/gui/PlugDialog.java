/*
 * A modal AWT dialog that shows one SPlug's details and collects the user's choice to connect that
 * plug to a remote plug or a service, or to disconnect it from a plug it is already linked to. The
 * constructor builds three content panels (info, connection, disconnection) and a toolbar that
 * swaps which one occupies the CENTER of the BorderLayout, tracking the visible one in
 * currentButtonChoice. Ok and Cancel record actionCommand and dispose the dialog. Because the
 * dialog is modal, the caller reads the getters once showing it returns; the disconnect getters
 * split the selected list entry "gadgetID>plugName".
 */
package gr.norrinex.gas.gasos.gui;

import gr.norrinex.gas.gasos.comm.Message;
import gr.norrinex.gas.gasos.processManager.SPlug;
import gr.norrinex.gas.ontomanager.OntoManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

public class PlugDialog extends Dialog {

	private final int ROW_HEIGHT = 27;

	private Color selectedButtonColor = Color.gray;
	private Color normalButtonColor; // this will initialized when a button is created in the execution flow.
	private Dimension buttonDimension = new Dimension(25, 25);

	/**
	 * Codes are 0 for the info view, 1 for the connection view and 2 for the disconnection view;
	 * the toolbar listeners read this to know which panel to remove before adding their own.
	 */
	private int currentButtonChoice = 1; // initialize as if plug connection is initially on.

	private TextField eGtIDInput;
	private TextField plugNameInput;

	/**
	 * Connection method and operation codes share no values with each other or with the button
	 * codes, so callers can compare them directly.
	 */
	public static final int PLUG_METHOD = 0;
	public static final int SERVICE_METHOD = 1;

	public static final int CONNECT = 2;
	public static final int DISCONNECT = 3;
	
	private String gadgetToConnectName;
	private String plugToConnectName;
	
	private String gadgetToDisconnectName;
	private String plugToDisconnectName;
	
	/**
	 * Set to the first service offered, then updated by the Choice listener; stays null if the
	 * ontology manager throws before any service is listed.
	 */
	private String requestedServiceType;

	private List connectedPlugsList;

	private int connectionMethod = PLUG_METHOD; // plug or service method.
	private int operation = CONNECT; // connect or disconnect a plug.

	public static final int OK_PRESSED = 4;
	public static final int CANCEL_PRESSED = 5;
	/**
	 * Stays 0 until Ok or Cancel is pressed, and 0 matches neither OK_PRESSED nor CANCEL_PRESSED.
	 */
	private int actionCommand;

	public PlugDialog(Frame owner, Point parentLocation, SPlug plug) {

		super(owner);

		setTitle("Plug Manager");
		setModal(true);
		setResizable(true);

		Dimension ownerDim = owner.getSize();
		// Placed 5 pixels right of the parent location, with size capped at 300 by 216; an 800x600
		// owner gives 300x216, while a 250x150 owner gives 250x150.
		Rectangle bounds = new Rectangle(parentLocation.x + 5, parentLocation.y, ownerDim.width, 216);
		bounds.width = (ownerDim.width < 300) ? ownerDim.width : 300;
		bounds.height = (ownerDim.height < 216) ? ownerDim.height : 216;
		setBounds(bounds);

		setLayout(new BorderLayout());

		// creating the plug info panel
		Panel plugInfoPanel = new Panel();
		plugInfoPanel.setLayout(new GridLayout(5, 1, 0, 0));

		Label plugInfoLabel = new Label("Plug Info");
		plugInfoLabel.setAlignment(Label.CENTER);

		Panel namePanel = new Panel();
		namePanel.setLayout(new GridLayout(1, 2));

		Label nameLabelPrompt = new Label("Plug name:");
		Label nameLabel = new Label(plug.getName());

		namePanel.add(nameLabelPrompt);
		namePanel.add(nameLabel);

		// determining the plug type.
		String plugTypeString;
		// Type 0 shows as INPUT and 1 as OUTPUT.
		if (plug.getType() == 0)
			plugTypeString = "INPUT";
		else if (plug.getType() == 1)
			plugTypeString = "OUTPUT";
		else
			// any other type is shown as input-output.
			plugTypeString = "INPUT-OUTPUT";

		Panel typePanel = new Panel();
		typePanel.setLayout(new GridLayout(1, 2));

		Label typeLabelPrompt = new Label("Plug type:");
		Label typeLabel = new Label(plugTypeString);

		typePanel.add(typeLabelPrompt);
		typePanel.add(typeLabel);

		Panel dataTypePanel = new Panel();
		dataTypePanel.setLayout(new GridLayout(1, 2));

		Label dataTypeLabelPrompt = new Label("Plug data type:");
		Label dataTypeLabel = new Label(plug.getDataType().toString());

		dataTypePanel.add(dataTypeLabelPrompt);
		dataTypePanel.add(dataTypeLabel);


		// parsing the services document of the plug.
		String service = null;
		String serviceType = "Not Available";
		boolean found = false;
		Message serviceMessage = new Message("SERVICES");
		// Any exception from the lookup or the XML parse leaves found false, so the label keeps
		// "Not Available" instead of reading STYPE from an unparsed message.
		try {
			service = OntoManager.getOntoManager().getPlugService(plug.getName());
			serviceMessage.parseXMLDoc(service);
			found = true;
		}
		catch (Exception ex) {
			System.out.println("No service could be found for the specified plug!");
			found = false;
		}
		if (found)
			serviceType = serviceMessage.searchTags("STYPE").getData();

		Panel servicePanel = new Panel();
		servicePanel.setLayout(new GridLayout(1, 2));

		Label serviceLabelPrompt = new Label("Plug service:");
		Label serviceLabel = new Label(serviceType);

		servicePanel.add(serviceLabelPrompt);
		servicePanel.add(serviceLabel);

		// adding panels to the plug info panel.
		plugInfoPanel.add(plugInfoLabel);
		plugInfoPanel.add(namePanel);
		plugInfoPanel.add(typePanel);
		plugInfoPanel.add(dataTypePanel);
		plugInfoPanel.add(servicePanel);

		// plug connection panel.
		final Panel connectionPanel = new Panel();
		connectionPanel.setLayout(new BorderLayout());
		
		Panel connectionMethodButtonPanel = new Panel();
		connectionMethodButtonPanel.setLayout(new GridLayout(1, 2));

		final Button enablePlugInput = new Button("Plug");
		// The default background is captured before recolouring so deselected buttons can be
		// restored later; Plug starts selected to match the initial PLUG_METHOD.
		normalButtonColor = enablePlugInput.getBackground();
		enablePlugInput.setBackground(selectedButtonColor);
		final Button enableServiceInput = new Button("Service");

		connectionMethodButtonPanel.add(enablePlugInput);
		connectionMethodButtonPanel.add(enableServiceInput);

		connectionPanel.add(connectionMethodButtonPanel, BorderLayout.NORTH);
		
		final Panel plugConnectionPanel = new Panel();
		plugConnectionPanel.setLayout(new GridLayout(5, 1));

		Label plugConnectionLabel = new Label("Plug Connection");
		plugConnectionLabel.setAlignment(Label.CENTER);

		Label eGtIDLabel = new Label("eGadgetID:");
		eGtIDInput = new TextField();

		Label plugNameLabel = new Label("Plug Name:");
		plugNameInput = new TextField();

		plugConnectionPanel.add(plugConnectionLabel);
		plugConnectionPanel.add(eGtIDLabel);
		plugConnectionPanel.add(eGtIDInput);
		plugConnectionPanel.add(plugNameLabel);
		plugConnectionPanel.add(plugNameInput);

		final Panel serviceConnectionPanel = new Panel();
		serviceConnectionPanel.setLayout(new GridLayout(3, 1));

		Label serviceConnectionLabel = new Label("Service Connection");
		serviceConnectionLabel.setAlignment(Label.CENTER);

		Label selectServiceLabel = new Label("Select Service:");

		Choice serviceSelector = new Choice();
		try {
			String[] services = OntoManager.getOntoManager().getServices();
			for (int i = 0; i < services.length; i++)
				serviceSelector.add(services[i]);
			// A Choice selects its first added item, so this records the first service; with an
			// empty array getSelectedItem gives null.
			requestedServiceType = serviceSelector.getSelectedItem();
		}
		catch (Exception ex) {
			System.out.println("The ontology manager is not properly installed: no services to choose");
		}

		serviceConnectionPanel.add(serviceConnectionLabel);
		serviceConnectionPanel.add(selectServiceLabel);
		serviceConnectionPanel.add(serviceSelector);

		serviceSelector.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
					requestedServiceType = e.getItem().toString();
			}
		});
		
		// Added without a constraint, so BorderLayout places it in CENTER, the same slot the swap
		// listeners use.
		connectionPanel.add(plugConnectionPanel);

		// Each method button removes the other input panel, adds its own at CENTER and calls
		// validate so the layout is recomputed; removing a panel that is not a child does nothing.
		enablePlugInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connectionMethod = PLUG_METHOD;
				enableServiceInput.setBackground(normalButtonColor);
				connectionPanel.remove(serviceConnectionPanel);
				enablePlugInput.setBackground(selectedButtonColor);
				connectionPanel.add(plugConnectionPanel, BorderLayout.CENTER);
				validate();
			}
		});

		enableServiceInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connectionMethod = SERVICE_METHOD;
				enablePlugInput.setBackground(normalButtonColor);
				connectionPanel.remove(plugConnectionPanel);
				enableServiceInput.setBackground(selectedButtonColor);
				connectionPanel.add(serviceConnectionPanel, BorderLayout.CENTER);
				validate();
			}
		});


		// disconnect plug panel.
        Panel disconnectionPanel = new Panel();
		disconnectionPanel.setLayout(new GridLayout(3, 1));
		
		Label remoteConnectedPlugsLabel = new Label("Remote Connected Plugs");
		remoteConnectedPlugsLabel.setAlignment(Label.CENTER);
		
		connectedPlugsList = new List();
		// Single selection means exactly one entry, or none, feeds the disconnect getters.
		connectedPlugsList.setMultipleMode(false);
		
		// populate list
		ArrayList providers = plug.getProviderPlugs();
		// Providers are listed first, then receptors, each as "ownerGadgetID>plugName", the format
		// the disconnect getters split on.
		for(int i = 0; i < providers.size(); i++) {
			SPlug p = (SPlug)providers.get(i);
			connectedPlugsList.add(p.getOwnerGadgetID() + ">" + p.getName());
		}
		ArrayList receptors = plug.getReceptorPlugs();
		for(int i = 0; i < receptors.size(); i++) {
			SPlug p = (SPlug)receptors.get(i);
			connectedPlugsList.add(p.getOwnerGadgetID() + ">" + p.getName());
		}
		
		disconnectionPanel.add(remoteConnectedPlugsLabel);
		disconnectionPanel.add(connectedPlugsList);
		disconnectionPanel.add(new Label()); // empty filler cell
		
		// adding the plug connection panel as the default view.
		add(connectionPanel, BorderLayout.CENTER);

		Panel toolbarPanel = new Panel();
		toolbarPanel.setLayout(new GridLayout(1, 3));

		Button infoViewButton = new Button("i");
		infoViewButton.setSize(buttonDimension);
		Button connectionViewButton = new Button("C");
		connectionViewButton.setSize(buttonDimension);
		Button disconnectionViewButton = new Button("D");
		disconnectionViewButton.setSize(buttonDimension);

		toolbarPanel.add(infoViewButton);
		toolbarPanel.add(connectionViewButton);
		toolbarPanel.add(disconnectionViewButton);
		
		connectionViewButton.setBackground(selectedButtonColor);

		add(toolbarPanel, BorderLayout.NORTH);


		infoViewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The info view leaves operation unchanged, so pressing Ok from it submits
				// whichever of connect or disconnect was last chosen.
				if (currentButtonChoice == 1) {
					connectionViewButton.setBackground(normalButtonColor);
					remove(connectionPanel);
				}
				else if(currentButtonChoice == 2) {
					disconnectionViewButton.setBackground(normalButtonColor);
					remove(disconnectionPanel);
				}
				
				infoViewButton.setBackground(selectedButtonColor);
				add(plugInfoPanel, BorderLayout.CENTER);
				currentButtonChoice = 0;
				validate();
			}
		});

		connectionViewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentButtonChoice == 0) {
					infoViewButton.setBackground(normalButtonColor);
					remove(plugInfoPanel);
				}
				else if(currentButtonChoice == 2) {
					disconnectionViewButton.setBackground(normalButtonColor);
					remove(disconnectionPanel);
				}
				
				connectionViewButton.setBackground(selectedButtonColor);
				add(connectionPanel, BorderLayout.CENTER);
				currentButtonChoice = 1;
				validate();
				// Switching to this view makes an Ok press mean a connection request.
				operation = CONNECT;
			}
		});

		disconnectionViewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentButtonChoice == 0) {
					infoViewButton.setBackground(normalButtonColor);
					remove(plugInfoPanel);
				}
				else if(currentButtonChoice == 1) {
					connectionViewButton.setBackground(normalButtonColor);
					remove(connectionPanel);
				}
				
				disconnectionViewButton.setBackground(selectedButtonColor);
				add(disconnectionPanel, BorderLayout.CENTER);
				currentButtonChoice = 2;
				validate();
				// Switching to this view makes an Ok press mean a disconnection from the selected
				// list entry.
				operation = DISCONNECT;
			}
		});

		Panel buttonPanel = new Panel();
		Button okButton = new Button("Ok");
		Button cancelButton = new Button("Cancel");
		buttonPanel.setLayout(new GridLayout(1, 4, 5, 0));
		buttonPanel.add(new Label());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(new Label());
		add(buttonPanel, BorderLayout.SOUTH);

		// Disposing ends the modal wait, letting the caller read the recorded command and inputs.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionCommand = OK_PRESSED;

				dispose();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionCommand = CANCEL_PRESSED;

				dispose();
			}
		});

	}

	public int getActionCommand() {
		return this.actionCommand;
	}

	public int getOperation() {
		return operation;
	}

	/**
	 * Only meaningful when getOperation returns CONNECT; it reflects the last Plug or Service
	 * button pressed.
	 */
	public int getConnectionMethod() {
		return connectionMethod;
	}
	
	/**
	 * Reads the text field live, so the result is whatever was typed, possibly an empty string.
	 */
	public String getGadgetToConnectName() {
		return this.eGtIDInput.getText();
	}

	public String getPlugToConnectName() {
		return this.plugNameInput.getText();
	}
	
	/**
	 * Only meaningful with SERVICE_METHOD; may be null when no services could be loaded.
	 */
	public String getRequestedServiceType() {
		return this.requestedServiceType;
	}
	
	public String getGadgetToDisconnectName() {
		// Returns null when nothing is selected, so callers must check before using the name.
		String selectedPlugItem = connectedPlugsList.getSelectedItem();
		if (selectedPlugItem == null) return null;
		// Splits at the first ">"; for the entry "eg7>light" this returns "eg7".
		int indexOfDelimeter = selectedPlugItem.indexOf(">");
		return selectedPlugItem.substring(0, indexOfDelimeter);
	}
	
	public String getPlugToDisconnectName() {
		String selectedPlugItem = connectedPlugsList.getSelectedItem();
		if (selectedPlugItem == null) return null;
		int indexOfDelimeter = selectedPlugItem.indexOf(">");
		// Takes everything after the first ">"; for "eg7>light" this returns "light", and any
		// later ">" characters stay in the plug name.
		return selectedPlugItem.substring(indexOfDelimeter + 1);
	}

}
