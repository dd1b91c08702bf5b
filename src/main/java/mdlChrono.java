/*
 * Runs the chronogram window of one simulator: a canvas under a row of time, zoom, event-stepping
 * and simulator controls, with a time scrollbar at the bottom. actionPerformed handles buttons,
 * menus and the time field by changing the visible interval winInf..winSup or the canvas's
 * selectedTime. It then repaints this window, and the simulator window too after event stepping or
 * a typed time. Scrollbar moves only record a new left edge, which paint applies before widening
 * the scrollbar range as the run time grows and repacking when the visible signal count changes.
 * Printing uses the interval from mdlChronoPrintSetup, or the whole run when none was set.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Dimension;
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
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Chronogram window of one simulator. Times here share the unit of the root's timeIncr, and the
 * visible interval is winInf..winSup, winWidth long.
 */
public class mdlChrono extends Frame implements ActionListener,AdjustmentListener,WindowListener {

  /**
   * Changed only through the overridden setVisible, so it counts chrono windows currently shown;
   * mdlChronoExit ends the program when it, mdlEditor.nbEditWin and mdlSimulator.nbSimWin sum to
   * zero.
   */
  public static int nbChronoWin=0;	// number of Chrono windows 

  mdlSimulator mdlSim;

  chronoCanvas chronoCanv=null;

  long winWidth; 			// width of vivisble time interval
  long winInf;    			// time inf off visible time interval
  long winSup;    			// time sup off visible time interval
  /**
   * Starts at twice the default window and grows by winWidth in paint whenever the run time nears
   * its end.
   */
  long timeWidth; 			// scrollbar time width

  long printInf;			// time inf for printing
  long printSup;			// time sup for printing
  /**
   * Set only by the print setup dialog's OK; while false, printing covers time 0 to the current
   * run time.
   */
  boolean printDimDef=false;		// print interval has been defined ?

  /**
   * Starts at -1 so the first paint always sees a change in the signal count and packs the window.
   */
  int prevNbSignals=-1;

  // ----- menus
  MenuItem printSetupMenuItem;
  MenuItem printMenuItem;
  MenuItem quitMenuItem;

  // ----- controls
  TextField timeTextField;
  Button startButton;
  Button simButton;
  Button zoomButton;
  Button noZoomButton;
  Button prevEventButton;
  Button nextEventButton;
  Choice timeModeChoice;  
  timeScrollbar timeBar;

  /**
   * Carry a scrollbar move from adjustmentValueChanged to paint; they differ only until paint has
   * applied the move.
   */
  long oldWinInf,newWinInf;


  public void finalize() {}

  // -----------------------------------------------------------------------------------------------
  // constructor
  // -----------------------------------------------------------------------------------------------
   
  public mdlChrono(mdlSimulator mdlSim)
  {
    addWindowListener(this);

    this.mdlSim=mdlSim;

    // Example: a timeIncr of 10 gives winWidth 2000, winInf 0, winSup 2000 and timeWidth 4000.
    winWidth=mdlSim.mdlInst.mainInstance().timeIncr*200; 						// default width: 200 time increments
    winInf=0;
    winSup=winWidth;
    timeWidth=winWidth*2;
    
    setFont(new Font("Geneva", Font.PLAIN, 12));

    chronoCanv=new chronoCanvas(this);

    Panel northPanel=new Panel();
    Panel chronoPanel=new Panel();

    // ----- menu bar -------------------------------------------------------------------------
    
    MenuBar mb=new MenuBar();
    Menu mFile=new Menu("File");
    printSetupMenuItem=new MenuItem("Print setup...");printSetupMenuItem.addActionListener(this);mFile.add(printSetupMenuItem);
    printMenuItem=new MenuItem("Print...");printMenuItem.addActionListener(this);mFile.add(printMenuItem);
    quitMenuItem=new MenuItem("Quit");quitMenuItem.addActionListener(this);mFile.add(quitMenuItem);
    Menu mEdit=new Menu("Edit");
    mEdit.add(new MenuItem("Copy"));
    mEdit.add(new CheckboxMenuItem("Cut"));
    mEdit.add(new MenuItem("Paste"));
    mEdit.add(new MenuItem("-"));
    mEdit.add(new MenuItem("Delete"));
    Menu mOptions=new Menu("Options");
    mb.add(mFile);mb.add(mEdit);mb.add(mOptions);
    setMenuBar(mb);

    // ----- scroll bar --------------------------------------------------------------------------------

    timeBar=new timeScrollbar(timeWidth,0,winWidth);
    timeBar.addAdjustmentListener(this);

    // ----- text field and start button --------------------------------------------------------------

    startButton=new Button("Start / Stop");startButton.addActionListener(this);
    timeTextField=new TextField(17); timeTextField.addActionListener(this);
    northPanel.add(new Label("time:"));northPanel.add(timeTextField); 

    // ----- buttons -----------------------------------------------------------------------------------
    simButton=new Button("Simulator");simButton.addActionListener(this);
    zoomButton=new Button("Zoom");zoomButton.addActionListener(this);
    noZoomButton=new Button("1:1");noZoomButton.addActionListener(this);
    prevEventButton=new Button("Prev. Event"); prevEventButton.addActionListener(this);
    nextEventButton=new Button("Next Event"); nextEventButton.addActionListener(this);
    northPanel.add(startButton);
    northPanel.add(zoomButton);
    northPanel.add(noZoomButton);
    northPanel.add(prevEventButton);
    northPanel.add(nextEventButton);
    northPanel.add(simButton);

    // ----- options -----------------------------------------------------------------------------------
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill=GridBagConstraints.VERTICAL;
    constraints.gridwidth=0;
    Panel timeModePanel=new Panel();
    GridBagLayout gridbagOptions=new GridBagLayout();
    timeModePanel.setLayout(gridbagOptions);
    Label timeModeLabel=new Label("Time Mode:");
    gridbagOptions.setConstraints(timeModeLabel,constraints);
    timeModePanel.add(timeModeLabel);
    
    timeModeChoice=new Choice();
    timeModeChoice.addItem("real time");
    timeModeChoice.addItem("slow motion");
    gridbagOptions.setConstraints(timeModeChoice,constraints);
    timeModePanel.add(timeModeChoice);

    // ----- main panel ---------------------------------------------------------------------------------
    chronoPanel.setLayout(new BorderLayout(10,10));
    chronoPanel.add("North",chronoCanv);

    // ----- whole panel ---------------------------------------------------------------------------------
    setLayout(new BorderLayout());
    add("North",northPanel);
    add("Center",chronoPanel);
    add("South",timeBar);

    mdlInstance mdlInst=mdlSim.mdlInst;
    setTitle("MDL Chrono: "+mdlInst.mdlMod.getUserName()+" ("+mdlInst.instName+")");

    // Going through the overridden setVisible counts this window in nbChronoWin.
    setVisible(true);
    pack();
    show();
  }

  // -----------------------------------------------------------------------------------------------
  // event manager
  // -----------------------------------------------------------------------------------------------
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    Object source=actionEvent.getSource();
    if (source==startButton) 		 mdlSim.startStopSimulator();
    else if (source==simButton) 	 {if (mdlSim!=null) mdlSim.setVisible(true);}
    else if (source==zoomButton) 	 
    {
      // Example: a selection from 1000 to 1600 is 600 wide, widened to 800, giving winInf
      // 1000-133=867 and winSup 1667, so the selection sits inside with a margin on each side.
      winWidth=chronoCanv.selLast-chronoCanv.selFirst;
      if (winWidth>0)
      {
	winWidth=(winWidth*4)/3; winInf=chronoCanv.selFirst-winWidth/6; winSup=winInf+winWidth; timeBar.set(timeWidth,winInf,winWidth); 
	// The selection bounds are reset to -1 once the view has been zoomed onto them.
	chronoCanv.selInf=-1;chronoCanv.selSup=-1;
	chronoCanv.repaint();
      }
    }
    else if (source==noZoomButton) 	 
    {
      // Restores the constructor's default window at time 0 but keeps the current timeWidth, so a
      // range already extended during the run stays extended.
      winWidth=mdlSim.mdlInst.mainInstance().timeIncr*200; winInf=0; winSup=winInf+winWidth; timeBar.set(timeWidth,winInf,winWidth);
      chronoCanv.selInf=-1;chronoCanv.selSup=-1;
      chronoCanv.repaint();
    }
    else if (source==prevEventButton)
    {
      // A selectedTime of -1 means nothing is selected, and then there is no reference time to
      // step from.
      if (chronoCanv.selectedTime!=-1) 
      {
	event se=prevEventBefore(chronoCanv.selectedTime);
	if (se!=null)
	{
	  chronoCanv.selectedTime=se.time;
	  // The simulator window and its canvas are repainted too, so they show the state at the newly
	  // selected time.
	  mdlSim.repaint();
	  mdlSim.simCanv.repaint();
	  repaint();
	}
      }
    }
    else if (source==nextEventButton) 
    {
      if (chronoCanv.selectedTime!=-1) 
      {
	event se=nextEventAfter(chronoCanv.selectedTime);
	if (se!=null)
	{
	  chronoCanv.selectedTime=se.time;
	  mdlSim.repaint();
	  mdlSim.simCanv.repaint();
	  repaint();
	}
      }
    }
    else if (source==printSetupMenuItem) 
    {
      new mdlChronoPrintSetup(this);
    }
    else if (source==printMenuItem) 
    {
      // getPrintJob returns null when the user cancels the print dialog, and then nothing is
      // printed.
      PrintJob pjob=getToolkit().getPrintJob(this,"Printing",null);
      if (pjob!=null)
     {
	Dimension pageDim=pjob.getPageDimension();
	Graphics pg=pjob.getGraphics();
	if (pg!=null) 
	{
	  if (!printDimDef) 
	  {
	    printInf=0;
	    printSup=mdlSim.mdlInst.getRunTime();
	  }
	  chronoCanv.printChrono(pg,pageDim,printInf,printSup);
	  pg.dispose();
	}
	pjob.end();
      }
    }
    else if (source==timeTextField)
    {
      // A typed time ("1,200 ns" or "1200") selects that time, as a click on the chronogram does.
      try
      {
        long t=Long.parseLong(timeTextField.getText().replace("ns","").replace(",","").trim());
        long runTime=mdlSim.mdlInst.getRunTime();
        // Example: with a run time of 3000, typing 5000 selects 3000 and typing -5 selects 0.
        chronoCanv.selectedTime=t<0 ? 0 : (t>runTime ? runTime : t);
        // Any earlier event selection is dropped for the typed time.
        chronoCanv.selectedEvents=new Vector();
        repaint();
        mdlSim.repaint();
        mdlSim.simCanv.repaint();
      }
      catch (NumberFormatException e) {}
    }
    else if (source==quitMenuItem) mdlChronoExit();
  }
  
  /**
   * Only records the new left edge; paint later moves the window. Example: scale 10 and value 50
   * give newWinInf 500. Other sources leave old and new equal, so paint sees no move.
   */
  public void adjustmentValueChanged(AdjustmentEvent event)
  {
    Object source=event.getSource();
    oldWinInf=newWinInf;
    if (source==timeBar) {newWinInf=timeBar.scale*event.getValue();}
    repaint();
  }

  public void windowOpened(WindowEvent event) {}
  public void windowClosed(WindowEvent event) {}
  public void windowIconified(WindowEvent event) {}
  public void windowDeiconified(WindowEvent event) {}
  public void windowActivated(WindowEvent event) {}
  public void windowDeactivated(WindowEvent event) {}
  /**
   * Closing the window is handled the same as the Quit menu item.
   */
  public void windowClosing(WindowEvent event) {mdlChronoExit();}

  // -----------------------------------------------------------------------------------------------
  // miscelaneous functions
  // -----------------------------------------------------------------------------------------------

  public event nextEventAfter(long t)
  {
    event best=null;
    Enumeration e=mdlSim.visibleSignals.elements();
    while (e.hasMoreElements())
    {
      pin pi=(pin)e.nextElement();
      Vector v=mdlSim.mdlInst.getEqui(pi);
      if (v==null) continue;	// a sub-module input left unconnected outside
      pin pI=(pin)v.firstElement();
      mdlInstance mdlI=(mdlInstance)v.lastElement();
      String eqName=mdlI.getName()+"/"+pI.getName();
      equipotential eq=(equipotential)equipotential.tabEqui.get(eqName);
      event se=(event)eq.equiEvents.firstElement();
      while (se!=null)
      {
	if (se.verif_time!=-1 && se.time>t) 
	{
	  if ((best==null) || (se.time<best.time)) best=se;
	}
	se=(event)eq.equiEvents.nextElement();
      }
    }
    return best;
  }

  /**
   * Mirror of nextEventAfter: the same lookup of each visible signal's equipotential, but keeping
   * the latest checked event strictly before t, or null if there is none.
   */
  public event prevEventBefore(long t)
  {
    event best=null;
    Enumeration e=mdlSim.visibleSignals.elements();
    while (e.hasMoreElements())
    {
      pin pi=(pin)e.nextElement();
      Vector v=mdlSim.mdlInst.getEqui(pi);
      if (v==null) continue;	// a sub-module input left unconnected outside
      pin pI=(pin)v.firstElement();
      mdlInstance mdlI=(mdlInstance)v.lastElement();
      String eqName=mdlI.getName()+"/"+pI.getName();
      equipotential eq=(equipotential)equipotential.tabEqui.get(eqName);
      event se=(event)eq.equiEvents.firstElement();
      while (se!=null)
      {
	if (se.verif_time!=-1 && se.time<t) 
	{
	  if ((best==null) || (se.time>best.time)) best=se;
	}
	se=(event)eq.equiEvents.nextElement();
      }
    }
    return best;
  }

  public void setVisible(boolean b)
  {
    // Only a real change in visibility moves the counter, so hiding an already hidden window does
    // not count it twice.
    if (isVisible() && !b) nbChronoWin--; else if (!isVisible() && b) nbChronoWin++; 
    super.setVisible(b);
  }
  
  void mdlChronoExit()
  {
    setVisible(false);

    // Hiding first removes this window from the count; if no editor, simulator or chrono window is
    // left visible, the program exits before dispose runs.
    if (mdlEditor.nbEditWin+mdlSimulator.nbSimWin+nbChronoWin==0) System.exit(0);
    dispose();
  }
  
  // -----------------------------------------------------------------------------------------------
  // paint & callbacks
  // -----------------------------------------------------------------------------------------------

  public void paint(Graphics g)
  {
    long runTime=mdlSim.mdlInst.getRunTime();
    // While the simulation runs, the field follows the run time; otherwise it shows the selected
    // time, or stays empty when nothing is selected.
    if (mdlSim.mdlInst.getRun())					// update time text field if simulation is running
    {
      timeTextField.setText(mdlSimulator.time2string(runTime)+" ns");
    }
    else 
    {
      if (chronoCanv.selectedTime!=-1)
      {
	timeTextField.setText(mdlSimulator.time2string(chronoCanv.selectedTime)+" ns");
      }
      else timeTextField.setText("");
    }

    // Example: newWinInf 500 and oldWinInf 0 give winInf 500 and winSup 500+winWidth; oldWinInf is
    // then set equal, so later paints do not apply the move again.
    long incr=newWinInf-oldWinInf;					// scrollbar move since last adjustment
    if (incr!=0) {winInf=newWinInf; winSup=winInf+winWidth; oldWinInf=newWinInf;}	// update win InfSup with scrollbar, once
    // Example: with winWidth 2000 and timeWidth 4000, a run time above 4000-333=3667 widens
    // timeWidth to 6000, by one window width per paint.
    if (runTime>timeWidth-winWidth/6)  					// extend the chronogram is needed
    {                                                                                  
      timeWidth+=winWidth;
      timeBar.set(timeWidth,winInf,winWidth); 				// update scroll bar bubble
    }
  
     // The canvas size depends on how many signals are shown, so the window is packed again
     // whenever that count changes.
     if (mdlSim.visibleSignals.size()!=prevNbSignals)
    {
      prevNbSignals=mdlSim.visibleSignals.size();
      pack();
    }

    chronoCanv.repaint();
  }

  // -----------------------------------------------------------------------------------------------
}
// -------------------------------------------------------------------------------------------------
