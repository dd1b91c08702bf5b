/*
 * Opens a window that shows the gate's equation evaluated at the simulator's current time. The
 * propagator is found under "instanceName/gateName", its input values at that time are looked up,
 * and each minterm is listed on its own line in instantiated form with its 0/1 value. The title
 * names the output pin and the time.
 */
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

public class univGateContent extends Frame implements WindowListener
{
    univGate ug;
    mdlSimulator mdlSim;
    TextArea ta;

    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) {    }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) {    }
    public void windowActivated(WindowEvent e) {    }
    public void windowDeactivated(WindowEvent e) { }
    public void windowClosing(WindowEvent e) { dispose();  }

    public univGateContent(univGate ug,mdlSimulator mdlSim)
    {
        this.ug=ug;
        this.mdlSim=mdlSim;

        addWindowListener(this);

    	setFont(new Font("Geneva", Font.PLAIN, 12)); 
    	ta=new TextArea(20,35);
    	add(ta);
    	String propName=mdlSim.mdlInst.instName+"/"+ug.getName();
    	// A missing propagator makes get return null and the next line throw.
    	propUnivGate prop=(propUnivGate)propagator.name2propagator.get(propName);
    	int[] vals=prop.lookUpInputValues(mdlSim.time);
    	for (Enumeration e=prop.mdlEqu.minterms.elements(); e.hasMoreElements(); )
    	{
    		mdlMinterm mint=(mdlMinterm)e.nextElement();
    		int v=mint.evaluate(vals);
	    	// ug.num2pinout supplies the pins whose names replace the input numbers in the printed
	    	// minterm.
	    	ta.append(mint.getInstanciatedText(ug.num2pinout)+" = "+v+"\n");
	    }
    	pin pi=(pin)ug.pinOut.firstElement();
    	setTitle("Value of "+pi.getUserName()+" at time="+mdlSim.time);

        pack();
        setVisible(true);
      
    }
}
