/*
 * Dialog that sets the time interval a chrono window prints. Its two fields start at 0 and at the
 * simulation's run time when the dialog opens. OK stores both into the chrono's printInf and
 * printSup and sets printDimDef, so later prints use them instead of the whole run. Cancel, or
 * closing the window, discards the fields.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class mdlChronoPrintSetup extends Frame implements WindowListener,ActionListener
{
  mdlChrono mdlChro;
  
  Button okButton;
  Button cancelButton;
  TextField infField;
  TextField supField;

  // -----------------------------------------------------------------------------------------------

  public void actionPerformed(ActionEvent event)
  {   
    Object source=event.getSource();
    if (source==okButton)
    {
      try 
      {
	// A non-numeric field changes nothing and leaves the dialog open.
	long inf=Long.parseLong(infField.getText());
	// printSup is assigned only after both parses succeed, and printInf after that, so a bad field
	// in either box writes nothing to the chrono.
	mdlChro.printSup=Long.parseLong(supField.getText());
	mdlChro.printInf=inf;
	mdlChro.printDimDef = true;
      } 
      catch (Exception e) {return;}
      exitChronoPrintSetup();
    }
    else if (source==cancelButton) exitChronoPrintSetup();
  }

  public void windowOpened(WindowEvent event) {}
  public void windowClosed(WindowEvent event) {}
  public void windowIconified(WindowEvent event) {}
  public void windowDeiconified(WindowEvent event) {}
  public void windowActivated(WindowEvent event) {}
  public void windowDeactivated(WindowEvent event) {}
  /**
   * Closing from the window frame drops the dialog like Cancel, leaving the chrono's print
   * interval unchanged.
   */
  public void windowClosing(WindowEvent event) {dispose();}

  void exitChronoPrintSetup()
  {
    setVisible(false);
    dispose();
  }

  // -----------------------------------------------------------------------------------------------
  // Paint
  // -----------------------------------------------------------------------------------------------

  public void paint(Graphics g) 
  {
  }

  // -----------------------------------------------------------------------------------------------
  // Main
  // -----------------------------------------------------------------------------------------------

  public static void main(String argv[]) {}

  // -----------------------------------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------------------------------

  public mdlChronoPrintSetup(mdlChrono mdlChro)	
  {
    this.mdlChro=mdlChro;
    addWindowListener(this);
    setFont(new Font("Geneva", Font.PLAIN, 12));
    GridBagLayout gridbagflip=new GridBagLayout();
    GridBagConstraints cflip = new GridBagConstraints();
    cflip.fill = GridBagConstraints.BOTH;
    cflip.gridwidth = 0;
    
    setLayout(new BorderLayout());
    Panel cmdPanel=new Panel();
    Panel timingsPanel=new Panel();timingsPanel.setLayout(gridbagflip);
    Label infLabel=new Label("time inf:");
    infField=new TextField("0",4);
    timingsPanel.add(infLabel);timingsPanel.add(infField);
    Label supLabel=new Label("time sup:");
    // Defaults the upper bound to the run time at the moment the dialog is built; later simulation
    // progress does not update it.
    supField=new TextField(mdlChro.mdlSim.mdlInst.getRunTime()+"",4);
    timingsPanel.add(supLabel);timingsPanel.add(supField);
    cmdPanel.add(timingsPanel);
    okButton=new Button("OK");cmdPanel.add(okButton);okButton.addActionListener(this);
    cancelButton=new Button("Cancel");cmdPanel.add(cancelButton);cancelButton.addActionListener(this);
    add("South",cmdPanel);

    setTitle("Print Setup");
    pack();
    setVisible(true);
  }

  // -----------------------------------------------------------------------------------------------
  // -----------------------------------------------------------------------------------------------
}
// -----------------------------------------------------------------------------------------------
