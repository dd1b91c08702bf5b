/*
 * Simulator window for one module instance: a time field, exclusive speed checkboxes, start/stop,
 * chrono and editor buttons, and a scrolled simCanvas. The root instance's window also creates the
 * simulator, the preferences dialog and the animation thread, and sub-instance windows reach these
 * through mainInstance(). Start turns the canvas's pending input values into add_event commands
 * for the root's simulator. The speed is kept on the root and mirrored in every open window of the
 * instance tree. Closing a window also closes its chrono and its sons' windows, and the process
 * exits when no editor, simulator or chrono window remains.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

//#######################################################################################################

// Main window of the simulator
//
@SuppressWarnings("rawtypes")   // TODO résoudre les avertissements de compilation rawtypes/Vector
public class mdlSimulator extends Frame implements ActionListener, ItemListener, WindowListener {

/**
 * Visible simulator windows: setVisible counts only real visibility transitions and mdlSimExit
 * lowers it directly; the process exits when this plus the editor and chrono counts is zero.
 */
public static int nbSimWin = 0;
mdlInstance mdlInst;
simCanvas simCanv = null;
mdlChrono mdlChro = null;
mdlsEditPreferences mdlsPref;

/**
 * Referenced pins gathered by the constructor: inputs, then outputs, then intermediate pins
 * ordered by user name.
 */
@SuppressWarnings("unchecked")
Vector visibleSignals = new Vector();

/**
 * Wall-clock milliseconds taken at the end of the constructor; a later structural change of the
 * module blocks startStopSimulator.
 */
long timeStartSimulation;

/**
 * Simulated time shown by paint; startStopSimulator reads each input's old value at this time.
 */
long time;
TextField timeField;
Button resetButton, startButton, chronoButton, editorButton;
Checkbox realtime, slowmotion, veryslowmotion;
MenuItem printMenuItem, prefMenuItem, quitMenuItem;

//----------------------------------------------------------------------
// Inserts the pin keeping the vector sorted by signal user name
@SuppressWarnings("unchecked")
void insertPin(Vector pins, pin pi) {
	int i;
	// Stops at the first pin whose user name compares greater, so equal names keep their arrival
	// order: inserting B into [A, B, C] gives i = 2, and with no greater name the pin is appended.
	for (i = 0; i < pins.size(); i++) {
		pin p = (pin)pins.elementAt(i);
		if (stringTools.compareSignalNames(pi.getUserName(),p.getUserName()) < 0) 
			break;
		}
	pins.insertElementAt(pi,i);
	}

//----------------------------------------------------------------------
public void finalize() {
	}

//----------------------------------------------------------------------
public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
	if (source == startButton) {
		startStopSimulator();
		} else if (source == chronoButton) {
			// Created on the first click only; later clicks just show it again.
			if (mdlChro == null)
				mdlChro = new mdlChrono(this);
				else mdlChro.setVisible(true);
		} else if (source == editorButton) {
			mdlInst.mdlMod.edit(true);
		} else if (source == printMenuItem) {
			// getPrintJob returns null if the dialog is cancelled; the job is still ended when no
			// page graphics came back.
			PrintJob pjob = getToolkit().getPrintJob(this,"Printing",null);
			if (pjob != null) {
				Dimension pageDim = pjob.getPageDimension();
				Graphics pg = pjob.getGraphics();			
				if (pg != null) {
					simCanv.printSimulation(pg,pageDim);
					pg.dispose();
					}
				pjob.end();
				}
		} else if (source == prefMenuItem) {
			mdlInst.mainInstance().mdlSim.mdlsPref.setVisible(true);		
			} else if (source == quitMenuItem) {
				mdlSimExit();
			}
	}

//----------------------------------------------------------------------
public void itemStateChanged(ItemEvent e) {
	// The increment is stored on the root instance and shared by the whole tree: 100000000 for
	// real time, 10 for slow, 1 for very slow; showSpeed then brings every open window in line.
	if (e.getStateChange() == ItemEvent.SELECTED) {
		Checkbox box = (Checkbox)e.getItemSelectable();
		if (box == realtime)
			mdlInst.mainInstance().timeIncr = 100000000;
			else if (box == slowmotion)
				mdlInst.mainInstance().timeIncr = 10;
				else if (box == veryslowmotion)
					mdlInst.mainInstance().timeIncr = 1;
		showSpeed(mdlInst.mainInstance());
		}
	}

//----------------------------------------------------------------------
// Selects the root's speed in the open windows of mdlI and of its sub-modules
void showSpeed(mdlInstance mdlI) {
	// Instances whose window is closed are skipped, but their sons are still visited; 1 selects
	// very slow, 10 slow, and any other increment real time.
	if (mdlI.mdlSim != null) {
		long t = mdlInst.mainInstance().timeIncr;
		mdlSimulator s = mdlI.mdlSim;
		s.realtime.getCheckboxGroup().setSelectedCheckbox(t == 1 ? s.veryslowmotion : t == 10 ? s.slowmotion : s.realtime);
		}
	Enumeration e = mdlI.sons.elements();
	while (e.hasMoreElements())
		showSpeed((mdlInstance)e.nextElement());
	}

//----------------------------------------------------------------------
public void windowOpened(WindowEvent event) {
	}

//----------------------------------------------------------------------
public void windowClosed(WindowEvent event) {
	}

//----------------------------------------------------------------------
public void windowIconified(WindowEvent event) {
	}

//----------------------------------------------------------------------
public void windowDeiconified(WindowEvent event) {
	}

//----------------------------------------------------------------------
public void windowActivated(WindowEvent event) {
	}

//----------------------------------------------------------------------
public void windowDeactivated(WindowEvent event) {
	}

//----------------------------------------------------------------------
public void windowClosing(WindowEvent event) {
	mdlSimExit();
	}

//----------------------------------------------------------------------
// Toggles the simulation; on start, pending input changes become events
void startStopSimulator() {
	// Blocks stopping as well as starting, since the check comes before the toggle.
	if (mdlInst.mdlMod.lastStructuralyModified > timeStartSimulation) {
		new okDialog(this,"The module has been modified. "+
				"You must close this window and start a new simulation");
		return;
		}
	mdlInst.setRun(!mdlInst.getRun());
	if (mdlInst.getRun()) {
		// valsInputs maps each changed equipotential to its new value and pinsEqui maps it to its
		// pin; each pair becomes a command such as "add_event top/a 1200 0 1", stamped with the
		// current run time and the value at time.
		Enumeration e = simCanv.valsInputs.keys();
		while (e.hasMoreElements()) {
			equipotential eq = (equipotential)e.nextElement();
			pin pinout = (pin)simCanv.pinsEqui.get(eq);
			String newval = (String)simCanv.valsInputs.get(eq);
			int oldval = eq.getValue(time);
			String cmd = "add_event "+mdlInst.instName+"/"+pinout.getName()
					+" "+mdlInst.getRunTime()+" "+oldval+" "+newval;
			mdlInst.mainInstance().sim.doSimulCmd(cmd);
			// Checked after each command; on overflow the run stops and a dialog opens, yet the
			// remaining inputs are still sent.
			if (mdlInst.mainInstance().sim.tooManyEvents()) {
				mdlInst.setRun(false);
				new okDialog(this,""+mdlInst.sim.MAX_EVENTS 
						+" events have been created since your last interaction. "
						+"Check for an infinite event sequence, "
						+"or resume simulation");
				}
			}				
		// Clearing both maps sends each pending input once, on this start.
		simCanv.pinsEqui.clear();
		simCanv.valsInputs.clear();
		}
	}

//----------------------------------------------------------------------
public void setVisible(boolean b) {
	if (isVisible() && ! b) 
		nbSimWin -= 1;
	else if (! isVisible() && b) 
		nbSimWin += 1;
	super.setVisible(b);
	}

//----------------------------------------------------------------------
// Closes this window and those of the sub-instances; exits when no window is left
void mdlSimExit() {
	// Closes the chrono, then each son's window recursively, each lowering the count, and drops
	// the instance's link so showSpeed skips it; the total is checked only after all of that.
	nbSimWin -= 1;
	if (mdlChro != null) mdlChro.mdlChronoExit();
	Enumeration e = mdlInst.sons.elements();
	while (e.hasMoreElements()) {
		mdlInstance son = (mdlInstance)e.nextElement();
		if (son.mdlSim != null) son.mdlSim.mdlSimExit();
		}
	mdlInst.mdlSim = null;
	if (mdlEditor.nbEditWin + nbSimWin + mdlChrono.nbChronoWin == 0) 
		System.exit(0);
	dispose();
	}

//----------------------------------------------------------------------
// Formats the time with a comma every three digits
public static String time2string(long time) {
	// Digits split into a short leading group and full groups of three: 1234567 has lead 1 and 2
	// groups, giving "1", ",234", ",567", so "1,234,567"; 0 has lead 1 and no group, giving "0".
	String digits = String.valueOf(time);
	int groups = digits.length()/3, lead = digits.length()%3;
	String res = digits.substring(0,lead);
	int pos = lead;
	for (int i = 0; i < groups; i++) {
		// No comma when nothing precedes it, so 123456, with lead 0, gives "123,456".
		if (res.length() > 0) 
			res = res+",";
		res = res+digits.substring(pos,pos+3);
		pos += 3;
		}
	return res;
	}

//----------------------------------------------------------------------
public void paint(Graphics g) {
	setTitle("MDL Simulator: "+mdlInst.mdlMod.getUserName()+" ("+mdlInst.instName+")");
	// While running, with no chrono, or with no selected chrono time (-1) the run time is shown;
	// otherwise the chrono's selected time.
	if (mdlInst.getRun() || mdlChro == null || mdlChro.chronoCanv.selectedTime == -1) 
		time = mdlInst.getRunTime();
		else time = mdlChro.chronoCanv.selectedTime;
	timeField.setText(time2string(time)+" ns");
	}

//----------------------------------------------------------------------
public static void main(String[] args) {
	System.out.println(new StringBuffer("123456:").append(mdlSimulator.time2string(123456)).toString());
	}    
    
//----------------------------------------------------------------------
@SuppressWarnings("unchecked")
public mdlSimulator(mdlInstance mdlInst) {
	if (! boitiers.loaded()) new boitiers();		
	addWindowListener(this); 
	this.mdlInst = mdlInst;
	mdlInst.mdlSim = this;
	setFont(new Font("Geneva",Font.PLAIN,12));
	// Only the root instance, which has no father, creates the simulator, the preferences dialog
	// and the animation thread; sub-instance windows use the root's through mainInstance().
	if (mdlInst.father == null) {
		simulator sim = new simulator(mdlInst);
		mdlInst.sim = sim;
		mdlsPref = new mdlsEditPreferences(this);
		(new animationThread(mdlInst)).start();
		} 
	
	Panel northPanel = new Panel();
	Panel simPanel = new Panel();
	
	// Menu
	MenuBar mb = new MenuBar();
	Menu mFile = new Menu("File");
	printMenuItem = new MenuItem("Print...");
	printMenuItem.addActionListener(this);
	mFile.add(printMenuItem);
	quitMenuItem = new MenuItem("Quit");
	quitMenuItem.addActionListener(this);
	mFile.add(quitMenuItem);
	Menu mEdit = new Menu("Edit");
	mEdit.add(new MenuItem("Copy"));
	mEdit.add(new CheckboxMenuItem("Cut"));
	mEdit.add(new MenuItem("Paste"));
	mEdit.add(new MenuItem("-"));
	mEdit.add(new MenuItem("Delete"));
	Menu mOptions = new Menu("Options");
	prefMenuItem = new MenuItem("Preferences...");
	prefMenuItem.addActionListener(this);	
	mOptions.add(prefMenuItem);
	mb.add(mFile);
	mb.add(mEdit);
	mb.add(mOptions);
	setMenuBar(mb);

	// NORTH PANEL
	Panel timePanel = new Panel();
	timePanel.setLayout(new FlowLayout());
	
	timeField = new TextField(17);
	timePanel.add(new Label("time:"));
	timePanel.add(timeField);
	startButton = new Button("start / stop");
	startButton.addActionListener(this);
	chronoButton = new Button("Chrono");
	chronoButton.addActionListener(this);
	editorButton = new Button("Editor");
	editorButton.addActionListener(this);

	Panel speedPanel = new Panel();
	GridBagLayout gridbagspeed = new GridBagLayout();
	GridBagConstraints cspeed = new GridBagConstraints();
	cspeed.fill = GridBagConstraints.BOTH;
	cspeed.gridwidth = GridBagConstraints.REMAINDER;	
	speedPanel.setLayout(gridbagspeed);
	speedPanel.setBackground(mdlePreferences.speedBackgroundColor);
	// One group makes the speeds exclusive; real time starts selected, then showSpeed below
	// replaces it with the root's current speed.
	CheckboxGroup speedGroup = new CheckboxGroup();
	realtime = new Checkbox("real time (1s -> 1s)", speedGroup, true);
	realtime.addItemListener(this);
	speedPanel.add(realtime);
	gridbagspeed.setConstraints(realtime, cspeed);
	slowmotion = new Checkbox("slow motion (1s -> 100ns)", speedGroup, false);
	gridbagspeed.setConstraints(slowmotion, cspeed);
	speedPanel.add(slowmotion);
	slowmotion.addItemListener(this);
	veryslowmotion = new Checkbox("very slow motion (1s -> 10ns)", speedGroup, false);
	speedPanel.add(veryslowmotion);
	gridbagspeed.setConstraints(veryslowmotion, cspeed);
	veryslowmotion.addItemListener(this);
	showSpeed(mdlInst);

	northPanel.add(timePanel);
	northPanel.add(speedPanel);
	northPanel.add(startButton);
	northPanel.add(chronoButton);
	northPanel.add(editorButton);

	// WEST PANEL
	Panel westPanel = new Panel();
	westPanel.setLayout(new BorderLayout());

	// SIMULATION PANEL
	simPanel.setLayout(new BorderLayout(10,10));
	simCanv = new simCanvas(mdlsPreferences.simCanvasWidth, mdlsPreferences.simCanvasHeight, this);
	mdlScrollPane simCanvPanel = new mdlScrollPane(mdlsPreferences.simScrollPaneWidth, mdlsPreferences.simScrollPaneHeight);
	simCanvPanel.add(simCanv);
	simPanel.add("Center", simCanvPanel);
	
	setLayout(new BorderLayout());
	add("North", northPanel);
	add("Center", simPanel);
	setTitle("MDL Simulator: "+mdlInst.mdlMod.getUserName()+" ("+mdlInst.instName+")");

	// Both preparation steps run, in this order, only for a brand-new instance, and before getEqui
	// is consulted below.
	if (mdlInst.brandNew) {
		mdlInst.prepareSimulation1();
		mdlInst.prepareSimulation2();
		}

	Vector inputs = new Vector();
	Vector interm = new Vector();
	Vector outputs = new Vector();
	Vector userNames = new Vector();
	// Each box pin contributes its referencedPin; the user names are kept so intermediates with
	// the same name are left out.
	Enumeration ei = mdlInst.mdlMod.moduleBox.pinIn.elements();    // TODO résoudre l'avertissement de compilation rawtypes
	while (ei.hasMoreElements()) {
		pin pi = (pin)ei.nextElement();
		inputs.addElement(pi.referencedPin);
		userNames.addElement(pi.referencedPin.getUserName());
		}
	Enumeration eo = mdlInst.mdlMod.moduleBox.pinOut.elements();    // TODO résoudre l'avertissement de compilation rawtypes
	while (eo.hasMoreElements()) {
		pin pi = (pin)eo.nextElement();
		outputs.addElement(pi.referencedPin);
		userNames.addElement(pi.referencedPin.getUserName());
		}
	// Intermediate signals: non-input pins with an equipotential, not already listed
	Enumeration e = mdlInst.mdlMod.setMI.item2segs.keys();
	while (e.hasMoreElements()) {
		mdlItem item = (mdlItem)e.nextElement();
		if (! (item instanceof pin)) continue;
		pin pi = (pin)item;
		if (pi.isPinIn()) continue;
		// getEqui gives a vector whose first element is a pin and whose last is an instance;
		// together they form the key, e.g. instance top and pin x give "top/x" in
		// equipotential.tabEqui, and pins without an entry are skipped.
		Vector v = mdlInst.getEqui(pi);
		// An input of a sub-module left unconnected outside has none.
		if (v == null) continue;
		pin firstPin = (pin)v.firstElement();
		mdlInstance mdlI = (mdlInstance)v.lastElement();
		String eqName = mdlI.getName() +"/" +firstPin.getName();
		equipotential eq = (equipotential)equipotential.tabEqui.get(eqName);
		if (eq == null) continue;
		// Only input and output names are recorded, so two intermediates sharing a user name are
		// both listed.
		if (userNames.contains(pi.getUserName())) continue;
		insertPin(interm, pi);
		}
	Enumeration inputsEnum = inputs.elements();
	while (inputsEnum.hasMoreElements())
		visibleSignals.addElement(inputsEnum.nextElement());
	Enumeration outputsEnum = outputs.elements();
	while (outputsEnum.hasMoreElements())
		visibleSignals.addElement(outputsEnum.nextElement());
	Enumeration intermEnum = interm.elements();
	while (intermEnum.hasMoreElements())
		visibleSignals.addElement(intermEnum.nextElement());

	// Taken after all preparation, so only later structural edits block startStopSimulator.
	timeStartSimulation = System.currentTimeMillis();
	setVisible(true);
        pack();
	show();
	}
}

//#######################################################################################################
