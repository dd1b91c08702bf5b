/*
 * A small AWT window for editing the simulator's maximum number of events between interactions.
 * The constructor fills the text field from mdlSim.mdlInst.sim.MAX_EVENTS. Pressing OK parses the
 * field, writes the value back to that same field and hides the window. Closing the window
 * disposes it, while iconifying hides it and deiconifying shows it again.
 */
import java.awt.Button;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

//----------------------------------//
// mdlsEditPreferences              //
//----------------------------------//
public class mdlsEditPreferences extends Frame
       implements WindowListener,ActionListener
{
  /**
   * Simulator whose mdlInst.sim.MAX_EVENTS this window reads once at construction and writes on
   * each successful OK.
   */
  mdlSimulator mdlSim;

  Label labelMaxEvents;
  TextField fieldMaxEvents;
  Button okButton;

// Callbacks

//-------------//
// actionPerformed //
//-------------//

  public void actionPerformed(ActionEvent event)
  {
    Object source=event.getSource();
    // okButton is the only component registered with this listener here, so events from any other
    // source are ignored.
    if(source==okButton)
    {
      try {
        String txt;
        int    max_events;

        txt=fieldMaxEvents.getText();
        // A non-numeric or empty entry throws here. The catch then leaves MAX_EVENTS unchanged and
        // the window open. Zero and negative values are accepted as typed.
        max_events=Integer.valueOf(txt).intValue();
        mdlSim.mdlInst.sim.MAX_EVENTS=max_events;
      } catch(Exception ex) {
        return;
      }
      // Reached only after a successful parse; typing 500 sets MAX_EVENTS to 500 and then hides
      // the window, which is not disposed and can be shown again.
      setVisible(false);
    }
  }

  public void windowOpened(WindowEvent event)
  {
  }

  public void windowClosed(WindowEvent event)
  {
  }

  public void windowIconified(WindowEvent event)
  {
    setVisible(false);
  }

  public void windowDeiconified(WindowEvent event)
  {
    setVisible(true);
  }

  public void windowActivated(WindowEvent event)
  {
  }

  public void windowDeactivated(WindowEvent event)
  {
  }

  public void windowClosing(WindowEvent event)
  {
    // Disposing releases the frame on close; windowClosed does nothing afterwards.
    dispose();
  }

// paint

  public void paint(Graphics g)
  {
  }

  //------------//
  // Constructor //
  //------------//

  public mdlsEditPreferences(mdlSimulator mdlSim)
  {
    this.mdlSim=mdlSim;

    addWindowListener(this);

    labelMaxEvents=new Label("Maximum events between interactions:");
    fieldMaxEvents=new TextField(7);
    // Shows the current limit, so pressing OK without editing writes back the same value.
    fieldMaxEvents.setText(String.valueOf(mdlSim.mdlInst.sim.MAX_EVENTS));
    okButton=new Button("OK");
    okButton.addActionListener(this);

    // Three rows of one component each, filled in add order: label, field, button.
    setLayout(new GridLayout(3,1));
    add(labelMaxEvents);
    add(fieldMaxEvents);
    add(okButton);
    setTitle("Simulation Preferences");

    // pack sizes the frame to its components; the constructor never makes it visible, so the
    // caller must show it.
    pack();
  }
}
