import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/***************************************
** class temporaryMessage
**  - this class implements a simple temporary message alert box
***************************************/
public class temporaryMessage extends Frame implements WindowListener
{
    //
    // the dialog's content
    //
    String type;
    String texte;

    //
    // WindowListener implementation
    //
public void windowOpened(WindowEvent e){ repaint();}
public void windowClosed(WindowEvent e){}
public void windowIconified(WindowEvent e){}
public void windowDeiconified(WindowEvent e){}
public void windowActivated(WindowEvent e){ repaint(); }
public void windowDeactivated(WindowEvent e){}
/**
 * Closing from the title bar disposes the frame.
 */
public void windowClosing(WindowEvent e) { dispose();}

public Dimension getPreferredSize() { return new Dimension(300, 80); }
    //
    // the constructor - string type is the dialog title, string
    //    texte is the message displayed inside.
    //
public temporaryMessage(String tpe, String txt)
{
  type = tpe;
  texte = txt;
  setFont(new Font("Helvetica", Font.PLAIN, 14));
  Label l = new Label(texte);
  add(l);
  addWindowListener(this);
  setTitle(type);
  // pack sizes the frame from getPreferredSize, so the alert is always 300 by 80 whatever the
  // label length.
  pack();
  setVisible(true);
  // The frame is made visible before messageThread starts, and that thread gets the frame itself
  // and 3000L.
  messageThread mth = new messageThread(this, 3000L);
  mth.start();
  Thread.yield();
  return;
}


}  // temporaryMessage
