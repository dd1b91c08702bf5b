/*
 * Provides a window for editing a module's interface: the order of its input and output pins, each
 * pin's label side, clock mark and inversion mark, and the name of the net behind a pin. The
 * constructor copies the module's current interface (mdlMod.moduleBox) into a working
 * moduleInterface whose pins share referencedPin with the originals. It draws that copy on a
 * moduleCanvas and fills two lists in the same order as the copy's pin vectors. itemStateChanged
 * picks a pin and writes option changes into the copy. actionPerformed reorders pins, renames nets
 * at once through the editor's command path, and on OK issues one set_interf command when the
 * interface text changed.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

public class mdlInterface extends Frame implements WindowListener,ActionListener,ItemListener {

    mdlModule        mdlMod;
    mdlDrawPreferences mdlDrawPref;
	moduleInterface  modInterfOK;	// current module interface
	moduleInterface  modInterfTemp; // temp buffer with new interface
	module           		interfaceBox; // module on moduleCanv

	/**
	 * Row i of each list shows the user name of pin i of modInterfTemp.pinIn or pinOut; handlers
	 * index the vectors with list rows, so every reorder must change a list and its vector
	 * together.
	 */
	List   inputSignals;
	List   outputSignals;
	TextField signalName;
	Button    upButton,downButton;
	Choice 	  choicePosition;
	Choice 	  choiceClk;
	Choice 	  choiceInv;
	Button    okButton,cancelButton;

	moduleCanvas moduleCanv;

	/**
	 * Pin of modInterfTemp picked in either list; it is null until the first selection, and every
	 * handler that acts on a pin does nothing while it is null.
	 */
	pin selectedPin = null;

	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();

		if(object == signalName) {
			// Names are lower-cased before validation, so typed "CLK" is checked and stored as
			// "clk".
			String sigName = signalName.getText().toLowerCase();
			if (selectedPin != null && mdlFactor.isMdlSignalName(sigName)) {
				// The net is renamed by a rename_equi command on its driving pin, as the editor's
				// Edit name field does, so it can be undone. referencedPin is shared with the
				// matching pin of modInterfOK (see constructor), so the window shows it at once.
				String oldName = selectedPin.referencedPin.getUserName();
				// Looks up the pin that drives the net under its current name; if none is found,
				// nothing is renamed and no message is shown, but the canvas is still repainted.
				pin piout = (pin) mdlMod.signalUserName2pinOut.get(oldName);
				if (piout != null) {
					String cmd = "rename_equi " + piout.getName() + " " + oldName + " " + sigName;
					// The command is pushed onto cmdStk and the module is marked modified only
					// when the editor returns a non-null result for it.
					if (mdlMod.mdlEdit.designCanv.doEditingCmd(cmd) != null) {
						mdlMod.cmdStk.addCmd(cmd);
						mdlMod.lastModified = System.currentTimeMillis();
						// the list shows the new name too
						int i = modInterfTemp.pinIn.indexOf(selectedPin);
						if (i != -1) inputSignals.replaceItem(selectedPin.getUserName(), i);
						else outputSignals.replaceItem(selectedPin.getUserName(), modInterfTemp.pinOut.indexOf(selectedPin));
					}
				}
				moduleCanv.repaint();
			} else if (selectedPin != null) new okDialog(this, "uncorrect signal name: " + sigName);
		} else if(object == upButton) {
			if (selectedPin != null) {
				// Swaps the pin with its predecessor in both the vector and the list, keeping row
				// and index equal. For example, inputs [a,b,c] with c selected become [a,c,b], and
				// the selection follows c to row 1.
				int inindex  = modInterfTemp.pinIn.indexOf(selectedPin);
				int outindex = modInterfTemp.pinOut.indexOf(selectedPin);
				// inindex > 0 also excludes -1; an input at row 0 falls through to the output
				// test, which fails because the pin is not in pinOut.
				if (inindex != -1 && inindex > 0) {
					Object p1 = modInterfTemp.pinIn.elementAt(inindex-1);
					Object p2 = modInterfTemp.pinIn.elementAt(inindex);
					modInterfTemp.pinIn.setElementAt(p1,inindex);
					modInterfTemp.pinIn.setElementAt(p2,inindex-1);
					String s1 = inputSignals.getItem(inindex-1);
					String s2 = inputSignals.getItem(inindex);
					inputSignals.replaceItem(s1,inindex);
					inputSignals.replaceItem(s2,inindex-1);
					inputSignals.select(inindex-1);
					inputSignals.makeVisible(inindex-1);
					interfaceBox.modInterf.moduleWidth = -1; // re-compute size
				  moduleCanv.repaint();
				} else if (outindex != -1 && outindex > 0) {
					Object p1 = modInterfTemp.pinOut.elementAt(outindex-1);
					Object p2 = modInterfTemp.pinOut.elementAt(outindex);
					modInterfTemp.pinOut.setElementAt(p1,outindex);
					modInterfTemp.pinOut.setElementAt(p2,outindex-1);
					String s1 = outputSignals.getItem(outindex-1);
					String s2 = outputSignals.getItem(outindex);
					outputSignals.replaceItem(s1,outindex);
					outputSignals.replaceItem(s2,outindex-1);
					outputSignals.select(outindex-1);
					outputSignals.makeVisible(outindex-1);
					interfaceBox.modInterf.moduleWidth = -1; // re-compute size
				  moduleCanv.repaint();
				}
			}
		} else if (object == downButton) {
			if (selectedPin != null) {
				// Mirrors the up case by swapping with the successor, so the last entry of a list
				// cannot move down.
				int inindex  = modInterfTemp.pinIn.indexOf(selectedPin);
				int outindex = modInterfTemp.pinOut.indexOf(selectedPin);
				if (inindex != -1 && inindex < modInterfTemp.pinIn.size()-1) {
					Object p1 = modInterfTemp.pinIn.elementAt(inindex);
					Object p2 = modInterfTemp.pinIn.elementAt(inindex+1);
					modInterfTemp.pinIn.setElementAt(p1,inindex+1);
					modInterfTemp.pinIn.setElementAt(p2,inindex);
					String s1 = inputSignals.getItem(inindex);
					String s2 = inputSignals.getItem(inindex+1);
					inputSignals.replaceItem(s1,inindex+1);
					inputSignals.replaceItem(s2,inindex);
					inputSignals.select(inindex+1);
					inputSignals.makeVisible(inindex+1);
					interfaceBox.modInterf.moduleWidth = -1; // re-compute size
				  moduleCanv.repaint();
				} else if (outindex != -1 && outindex < modInterfTemp.pinOut.size()-1) {
					Object p1 = modInterfTemp.pinOut.elementAt(outindex);
					Object p2 = modInterfTemp.pinOut.elementAt(outindex+1);
					modInterfTemp.pinOut.setElementAt(p1,outindex+1);
					modInterfTemp.pinOut.setElementAt(p2,outindex);
					String s1 = outputSignals.getItem(outindex);
					String s2 = outputSignals.getItem(outindex+1);
					outputSignals.replaceItem(s1,outindex+1);
					outputSignals.replaceItem(s2,outindex);
					outputSignals.select(outindex+1);
					outputSignals.makeVisible(outindex+1);
					interfaceBox.modInterf.moduleWidth = -1; // re-compute size
				  moduleCanv.repaint();
				}
			}
		} else if (object == cancelButton) {
			// Only hides the window: order and label options stay in the working copy and are not
			// applied, while renames were already executed as editor commands and remain.
			setVisible(false);
		} else if (object == okButton) {

			// Both interfaces are compared by their text form; set_interf carries the old text
			// followed by the new one.
			String interftmp = modInterfTemp.getInterface();
			String interfok  = modInterfOK.getInterface();

			if (!interftmp.equals(interfok)) {
  			String cmd = "set_interf " + interfok + " " + interftmp;
	  		mdlMod.doCmd(cmd);
		  	mdlMod.cmdStk.addCmd(cmd);
		  	mdlMod.lastModified = System.currentTimeMillis();
			}

			setVisible(false);
		}
	}

/**
 * Enables the option controls, which the constructor leaves disabled, and loads them from the pin.
 * choicePosition's index is the label side itself (0 west, 1 east, 2 north, 3 south, by the order
 * the items were added). Index 0 of the clock and inversion choices means yes.
 */
void displaySignalOptions(pin pinmod) {
	signalName.setEnabled(true);
	choicePosition.setEnabled(true);
	choiceClk.setEnabled(true);
	choiceInv.setEnabled(true);
	signalName.setText(pinmod.getUserName());
	choicePosition.select(pinmod.modLabel.side);
	if (pinmod.modLabel.clk) {
		choiceClk.select(0);
	} else {
		choiceClk.select(1);
	}
	if (pinmod.modLabel.inv) {
		choiceInv.select(0);
	} else {
		choiceInv.select(1);
	}
}

/**
 * Picking a row in one list clears the selection in the other, so at most one row is highlighted
 * and selectedPin matches it.
 */
public void itemStateChanged(ItemEvent e) {
	Object object = e.getSource();
	if (object == inputSignals) {
		int n = inputSignals.getSelectedIndex();
		if (n >= 0) {
			int m = outputSignals.getSelectedIndex();
			if (m >= 0) {
				outputSignals.deselect(m);
			}
			selectedPin = (pin)modInterfTemp.pinIn.elementAt(n);
			displaySignalOptions(selectedPin);
		}
	} else if (object == outputSignals) {
		int n = outputSignals.getSelectedIndex();
		if (n >= 0) {
			int m = inputSignals.getSelectedIndex();
			if (m >= 0) {
				inputSignals.deselect(m);
			}
			selectedPin = (pin)modInterfTemp.pinOut.elementAt(n);
			displaySignalOptions(selectedPin);
		}
	} else if (object == choicePosition) {
		int n = choicePosition.getSelectedIndex();
		if (selectedPin != null) {
			// Option changes go straight into the selected pin's label; the working interface's
			// size is then recomputed with the drawing preferences and the canvas repainted.
			selectedPin.modLabel.side = n;
			modInterfTemp.computeSize(mdlDrawPref);
		 	moduleCanv.repaint();
		}
	} else if (object == choiceClk) {
		int n = choiceClk.getSelectedIndex();
		if (selectedPin != null) {
			if (n == 0) {
				selectedPin.modLabel.clk = true;
			} else {
				selectedPin.modLabel.clk = false;
			}
			modInterfTemp.computeSize(mdlDrawPref);
		 	moduleCanv.repaint();
		}
	} else if (object == choiceInv) {
		int n = choiceInv.getSelectedIndex();
		if (selectedPin != null) {
			if (n == 0) {
				selectedPin.modLabel.inv = true;
			} else {
				selectedPin.modLabel.inv = false;
			}
			modInterfTemp.computeSize(mdlDrawPref);
		 	moduleCanv.repaint();
		}
	}
}

public void windowOpened      (WindowEvent e) {}
public void windowClosed      (WindowEvent e) {}
public void windowIconified   (WindowEvent e){}
public void windowDeiconified(WindowEvent e) {}
public void windowActivated   (WindowEvent e) {}
public void windowDeactivated (WindowEvent e) {}

/**
 * Closing the window disposes the frame, whereas OK and CANCEL only hide it.
 */
public void windowClosing (WindowEvent e) {
	dispose();
}

public void paint(Graphics g) {}

	public mdlInterface(mdlModule mdlMod,mdlDrawPreferences mdlDrawPref) {

		this.mdlMod = mdlMod;
		this.mdlDrawPref = mdlDrawPref;
		// This is the module's own interface object, not a copy; this class only reads from it.
		modInterfOK = mdlMod.moduleBox;
		addWindowListener(this);

		// set background

		setBackground(mdlePreferences.mdlInterfaceBackgroundColor);

		// panel with signal lists and signal options

    	Panel controlPanel = new Panel();
    	controlPanel.setLayout(new FlowLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		// REMAINDER gives each component a whole row, so each panel stacks its components in one
		// column.
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		Panel signalsPanel = new Panel();
		GridBagLayout gridbagSignals = new GridBagLayout();
        signalsPanel.setLayout(gridbagSignals);

		Label inputsLabel = new Label("inputs");
		gridbagSignals.setConstraints(inputsLabel,constraints);
		signalsPanel.add(inputsLabel);

		inputSignals = new List(7,false);
		gridbagSignals.setConstraints(inputSignals,constraints);
		signalsPanel.add(inputSignals);
		inputSignals.addItemListener(this);

		Label outputsLabel = new Label("outputs");
		gridbagSignals.setConstraints(outputsLabel,constraints);
		signalsPanel.add(outputsLabel);

		outputSignals = new List(7,false);
		gridbagSignals.setConstraints(outputSignals,constraints);
		signalsPanel.add(outputSignals);
		outputSignals.addItemListener(this);

		// Gridbag and panel for signal attributes

		Panel optionsPanel = new Panel();
		GridBagLayout gridbagOptions = new GridBagLayout();
        optionsPanel.setLayout(gridbagOptions);

		Panel updownPanel = new Panel();
		upButton = new Button("up");
		updownPanel.add(upButton);
		upButton.addActionListener(this);

		downButton = new Button("down");
		updownPanel.add(downButton);
		downButton.addActionListener(this);

		gridbagOptions.setConstraints(updownPanel,constraints);
		optionsPanel.add(updownPanel);

		Label sigNameLabel = new Label("signal name:");
		gridbagOptions.setConstraints(sigNameLabel,constraints);
		optionsPanel.add(sigNameLabel);

		signalName = new TextField(10);
		// The name field and the three choices stay disabled until a pin is selected.
		signalName.setEnabled(false);
		gridbagOptions.setConstraints(signalName,constraints);
		optionsPanel.add(signalName);
		signalName.addActionListener(this);

		Label positionLabel = new Label("position");
		gridbagOptions.setConstraints(positionLabel,constraints);
		optionsPanel.add(positionLabel);

		choicePosition = new Choice();
		choicePosition.setEnabled(false);
		choicePosition.addItem("west");
		choicePosition.addItem("east");
		choicePosition.addItem("north");
		choicePosition.addItem("south");
		gridbagOptions.setConstraints(choicePosition,constraints);
		optionsPanel.add(choicePosition);
		choicePosition.addItemListener(this);

		Label clockLabel = new Label("clock");
		gridbagOptions.setConstraints(clockLabel,constraints);
		optionsPanel.add(clockLabel);

		choiceClk = new Choice();
		choiceClk.setEnabled(false);
		choiceClk.addItem("yes");
		choiceClk.addItem("no");
		gridbagOptions.setConstraints(choiceClk,constraints);
		optionsPanel.add(choiceClk);
		choiceClk.addItemListener(this);

		Label invLabel = new Label("inversion");
		gridbagOptions.setConstraints(invLabel,constraints);
		optionsPanel.add(invLabel);

		choiceInv = new Choice();
		choiceInv.setEnabled(false);
		choiceInv.addItem("yes");
		choiceInv.addItem("no");
		gridbagOptions.setConstraints(choiceInv,constraints);
		optionsPanel.add(choiceInv);
		choiceInv.addItemListener(this);

		okButton = new Button("OK");
		okButton.addActionListener(this);
		optionsPanel.add(okButton);

		cancelButton = new Button("CANCEL");
		cancelButton.addActionListener(this);
		optionsPanel.add(cancelButton);

		controlPanel.add(signalsPanel);
		controlPanel.add(optionsPanel);

		validate();

		// create canvas for showing the module interface

		moduleCanv = new moduleCanvas(800,800,mdlMod);

		modInterfTemp = new moduleInterface(mdlMod); // initial empty interface
												// updated with OK'd one

			Enumeration e = modInterfOK.pinIn.elements();
			// Each pin of the current interface gets a new pin in the working copy, in the same
			// order, sharing its referencedPin and taking over its pin interface settings; renames
			// therefore reach both copies through the shared referencedPin.
			while (e.hasMoreElements()) {
				pin pik = (pin)e.nextElement();
				pin pit = modInterfTemp.addPinIn();
				pit.referencedPin = pik.referencedPin;
				modInterfTemp.setPinInterface(pit,modInterfOK.getPinInterface(pik));
			}
			Enumeration e1 = modInterfOK.pinOut.elements();
			while (e1.hasMoreElements()) {
				pin pik = (pin)e1.nextElement();
				pin pit = modInterfTemp.addPinOut();
				pit.referencedPin = pik.referencedPin;
				modInterfTemp.setPinInterface(pit,modInterfOK.getPinInterface(pik));
			}

		// The canvas box is built on modInterfTemp, so it shows the working copy's edits.
		interfaceBox = moduleCanv.addModule(modInterfOK.type,modInterfOK.name,35,30,mdlDrawPref,
						modInterfTemp);

		// scroll pane with the module canvas, then fill the signal lists

		mdlScrollPane modulePanel = new mdlScrollPane(400,300);
		modulePanel.add(moduleCanv);
		// Filling the lists in vector order sets up the row-equals-index rule the handlers rely
		// on.
		Enumeration e2 = modInterfTemp.pinOut.elements();
		while (e2.hasMoreElements()) {
			pin pi = (pin)e2.nextElement();
			outputSignals.add(pi.getUserName());
		}
		Enumeration e3 = modInterfTemp.pinIn.elements();
		while (e3.hasMoreElements()) {
			pin pi = (pin)e3.nextElement();
			inputSignals.add(pi.getUserName());
		}
		setLayout(new BorderLayout());
		add("West",controlPanel);
		add("Center",modulePanel);
		setTitle("Module Interface");
		pack();
		setVisible(true);
  }
}
