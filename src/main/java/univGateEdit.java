/*
 * Dialog for editing a gate's equation, timing and comment. On OK, each field is compared with the
 * gate's current value. Every change becomes a step in one command string whose steps are joined
 * by " | ". That string is run by mdlModule.doCmds and pushed as one entry onto cmdStk. The QMC
 * button only rewrites the text area with a minimised form, and choosing a reference in the list
 * only fills the timing fields. Neither touches the gate until OK.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class univGateEdit extends Frame implements WindowListener,ActionListener,ItemListener
{
    univGate ug; 
    mdlModule mdlMod;
    mdlDrawPreferences mdlDrawPref;
    
    Instanciation inst;
    
    TextArea mdlEquText;
    
    Button okButton,cancelButton,simplifyButton;
    TextArea commField;
    List refList;
    TextField tplhField,tphlField;

    
    public void actionPerformed(ActionEvent event) 
   {
        Object source=event.getSource();
        if (source==okButton)
        {
            // Start from the current values so that a field that fails to parse leaves
            // timingChange false and produces no timing step.
            long tplh=ug.tplh, tphl=ug.tphl;
            boolean timingChange=false;
            try {
            	tplh=Long.parseLong(tplhField.getText());
            	tphl=Long.parseLong(tphlField.getText());
            	timingChange = (tplh!=ug.tplh || tphl!=ug.tphl);
            } catch (Exception excp) { }
            
            // The equation is compared in the same instantiated form the text area was filled
            // with, so untouched text gives no change. The area text is not trimmed, so added
            // spaces count as a change.
            String equText=ug.equSqu.getInstanciatedText(inst);
            boolean equationChange=!equText.equals(mdlEquText.getText());

            // Comments are stored coded, so the comparison is done on the coded form.
            String codedComm=stringTools.codeString(commField.getText());
            boolean commentChange=!codedComm.equals(ug.comment);
            
            if (!(timingChange || equationChange || commentChange)) { exitUnivGateEdit(); return; }     	
            
            StringBuffer cmd=new StringBuffer();
            String oldEquText=null;
            String newEquText=null;
            String newcomm=null;
            if (equationChange)
            {
            	//check syntactic validity and that every input signal is defined
            	mdlEquInst mdlEqu=null;
            	// A syntax error shows a dialog and returns, leaving the editor open with its
            	// text.
            	try { mdlEqu=new mdlEquInst(mdlEquText.getText().trim()); }   	
                catch (equException excp) { 
                	new okDialog(this,"syntax error: "+excp.message); 
                	return; 
                }
                // Each input number must name a signal that already has an output pin in the
                // module. The first unknown one aborts before anything is run.
                for (Enumeration e=mdlEqu.equInst.elements(); e.hasMoreElements(); ) 
               {
                    String snum=(String)e.nextElement();
                    int n=Integer.parseInt(snum);
                    String sigName=mdlEqu.equInst.get(n);
                    pin pinout=(pin)mdlMod.signalUserName2pinOut.get(sigName);
                    if (pinout==null) {
                        new okDialog(this,"error: this signal is not defined: "+sigName);
                        return;
                    } 
                }
                
                //now, the equation can change, rename the output
            	pin piout=(pin)ug.pinOut.firstElement();
                String prevUserName=piout.getUserName();
                // The output is renamed from its user name to its pin name for the duration of the
                // rebuild. The final step renames it back to prevUserName.
                cmd.append("rename_equi "+piout.getName()+" "+prevUserName+" "+piout.getName());
                
                //delete the old connections
                Vector deletedCnx=new Vector();
                // One del_connexion per input, keeping its visibility. The connection is found
                // under "<driverPin>-<gate>;-<num>", and deletedCnx keeps one connection from
                // being deleted twice.
                for (Enumeration e=ug.num2pinout.keys(); e.hasMoreElements(); )
                {
                    String num=(String)e.nextElement();
                    pin pinout=(pin)ug.num2pinout.get(num);
                    connexion cnx=(connexion)mdlMod.setMI.name2Item.get(pinout.getName()+"-"+ug.getName()+";-"+num);
		    if (deletedCnx.contains(cnx)) continue;
                    if (cmd.length()>0) cmd.append(" | ");
                    String visibility="visible";
		    if (!cnx.visible) visibility="invisible";
                    cmd.append("del_connexion "+visibility+" "+pinout.getName()+" "+ug.getName()+";-"+num);
                    deletedCnx.addElement(cnx);
                }
               
                Vector cnxpins=new Vector();
                
                // Connections from the output to downstream pins are deleted too. Those pins are
                // remembered in cnxpins so they can be reconnected after the equation changes.
                for (Enumeration ec=piout.cnxSet.elements(); ec.hasMoreElements(); )
                {
                    connexion cnx=(connexion)ec.nextElement();
		    if (deletedCnx.contains(cnx)) continue;
                    pin piin=cnx.pinIn;

                    if (cmd.length()>0) cmd.append(" | ");
                    String visibility="visible";
		    if (!cnx.visible) visibility="invisible";
                    cmd.append("del_connexion "+visibility+" "+piout.getName()+" "+piin.getName());

                    cnxpins.addElement(piin);
                    deletedCnx.addElement(cnx);
                }
                
                oldEquText=ug.equSqu.getText();
                newEquText=mdlEqu.equSqu.getText();
                if (cmd.length()>0) cmd.append(" | ");
                // Carries both the old and the new equation text in squared form.
                cmd.append("modify_ug_equation "+ug.getName()+" "+oldEquText+" "+newEquText);
                                  
                // Each input number n is wired, visible, to the output pin of its signal, in the
                // order equInst enumerates them.
                for (Enumeration e=mdlEqu.equInst.elements(); e.hasMoreElements(); ) 
               {
                    String snum=(String)e.nextElement();
                    int n=Integer.parseInt(snum);
                    String sigName=mdlEqu.equInst.get(n);
                    pin pinout=(pin)mdlMod.signalUserName2pinOut.get(sigName);
                    if (cmd.length()>0) cmd.append(" | ");
                    cmd.append("connexion visible "+pinout.getName()+" "+ug.getName()+";-"+n);               
                }
		// Downstream pins are reconnected as visible whatever their previous visibility was.
		for (Enumeration e=cnxpins.elements(); e.hasMoreElements(); )
		{
		    pin piin=(pin)e.nextElement();
		    if (cmd.length()>0) cmd.append(" | ");
                    cmd.append("connexion visible "+piout.getName()+" "+piin.getName());
		}
                
                //restore the previous user name of the output
               if (cmd.length()>0) cmd.append(" | ");
               cmd.append("rename_equi "+piout.getName()+" "+piout.getName()+" "+prevUserName);            
               ug.equText=newEquText;
            }
            
            if (timingChange) {
            	if (cmd.length()>0) cmd.append(" | ");
            	// The command is built from the gate's old delays before they are overwritten. The
            	// gate fields are then set directly as well.
            	cmd.append("modify_ug_timing "+ug.getName()+" "+ug.tplh+" "+ug.tphl+" "+tplh+" "+tphl);
            	ug.tplh=tplh;
                ug.tphl=tphl;
            }
            
            if (commentChange) {
            	if (cmd.length()>0) cmd.append(" | ");
                newcomm=stringTools.codeString(commField.getText());
            	// Old coded comment first, then the new one, as in the other modify steps.
            	cmd.append("modify_comment "+ug.getName()+" "+ug.comment+" "+newcomm);
            	ug.comment=newcomm;
            }
            
            String scmd=new String(cmd);
            // The whole sequence runs as one string and is stored as one cmdStk entry, so a
            // multi-step edit stays a single entry.
            mdlMod.doCmds(scmd);
            mdlMod.cmdStk.addCmd(scmd);
            mdlMod.mdlEdit.designCanv.repaint();
            
            mdlMod.lastModified=System.currentTimeMillis();
            exitUnivGateEdit();
        }
        else if (source==cancelButton)
        {
            exitUnivGateEdit();
        }
	else if (source==simplifyButton)
	{
	    mdlEquInst mdlEq=null;
	    // An unparsable equation is ignored silently for simplification.
	    try { mdlEq=new mdlEquInst(mdlEquText.getText()); } catch (equException e) { 
		return; 
	    } 
	    // Quine-McCluskey minimisation is applied to the parsed equation in place, and its text
	    // replaces the area's content.
	    mdlEq.equSqu.QuineMcCluskey();
	    mdlEquText.setText(mdlEq.getText());
	}
    }

    
    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) {    }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) {    }
    public void windowActivated(WindowEvent e) {    }
    public void windowDeactivated(WindowEvent e) { }
    public void windowClosing(WindowEvent e) { dispose();  }
    
    public void itemStateChanged(ItemEvent e)
    {
    	Object source=e.getSource();
    	if (source==refList) {
    	    int m=refList.getSelectedIndex();
    	    String ref=refList.getItem(m);
    	    // The reference's timing string must hold two space-separated values, copied to tpLH
    	    // then tpHL.
    	    String timings=boitiers.ref2timing(ref).times;
    	    StringTokenizer st=new StringTokenizer(timings," ");
    	    tplhField.setText(st.nextToken());
    	    tphlField.setText(st.nextToken());
    	}
    }
    	
    void exitUnivGateEdit()
    {
        setVisible(false);
        dispose();
    }
    
    public void paint(Graphics g)
    {

    }
    
    public static void main(String[] argv) {
	
    }
    
    public univGateEdit(univGate ug,mdlModule mdlMod)
    {
        this.ug=ug; this.mdlMod=mdlMod; this.mdlDrawPref=mdlDrawPref;
        addWindowListener(this);
        
        inst=new Instanciation();
        
    	// Maps each input number to the user name of the pin wired to it, so the equation is shown
    	// and edited with signal names instead of numbers.
    	for (Enumeration e=ug.num2pinout.keys(); e.hasMoreElements(); )
    	{
    		String snum=(String)e.nextElement();
    		int num=Integer.parseInt(snum);
    		pin pi=(pin)ug.num2pinout.get(snum);
    		inst.set(num,pi.getUserName());
    	}
    	
        setFont(new Font("Geneva", Font.PLAIN, 12));        
        GridBagLayout gridbagflip=new GridBagLayout();
        GridBagConstraints cflip = new GridBagConstraints();
        cflip.fill = GridBagConstraints.BOTH; 
        cflip.gridwidth = GridBagConstraints.REMAINDER;
        setLayout(new BorderLayout());
        
        Panel textPanel=new Panel();
        textPanel.setLayout(gridbagflip);
	pin piout=(pin)ug.pinOut.firstElement();
        Label textLabel=new Label(piout.getUserName()+" =");
        gridbagflip.setConstraints(textLabel,cflip);
        textPanel.add(textLabel);
        mdlEquText=new TextArea(ug.equSqu.getInstanciatedText(inst),4,60);                
        gridbagflip.setConstraints(mdlEquText,cflip);
        textPanel.add(mdlEquText);
        add("Center", textPanel);
        
        Panel cmdPanel=new Panel();
        cmdPanel.setLayout(gridbagflip);
            Label commLabel=new Label("Comment:");
            gridbagflip.setConstraints(commLabel,cflip);
            cmdPanel.add(commLabel);
            String oldcomm=stringTools.decodeString(ug.comment);
            commField=new TextArea(oldcomm,3,60);
            gridbagflip.setConstraints(commField,cflip);
            cmdPanel.add(commField);
            
            Panel timingsPanel=new Panel();
            timingsPanel.setLayout(gridbagflip);  
            
            refList=boitiers.getRefList(6,"gate");
            
            int refIndex=0;
	    // Finds the first reference whose timing string equals the gate's "tplh tphl". If none
	    // matches, refIndex ends at the item count and nothing is selected.
	    for (refIndex=0; refIndex<refList.getItemCount(); refIndex++) {
	    	String ref=refList.getItem(refIndex);
	    	String timings=boitiers.ref2timing(ref).times;
	    	if (timings.equals(ug.getTiming())) { 
	    		break; 
	    	}
	    }
	    if (refIndex<refList.getItemCount()) { 
	    		refList.select(refIndex); 
	    		refList.makeVisible(refIndex);
	    }
	    timingsPanel.add(refList);
	    refList.addItemListener(this);
	    
	    Label tplhLabel=new Label("tpLH:");
	    tplhField=new TextField(ug.tplh+"",4);
	    timingsPanel.add(tplhLabel); timingsPanel.add(tplhField);
	    Label tphlLabel=new Label("tpHL:");
	    tphlField=new TextField(ug.tphl+"",4);
	    timingsPanel.add(tphlLabel); timingsPanel.add(tphlField);
	    cmdPanel.add(timingsPanel);
            
            okButton=new Button("OK");
            cmdPanel.add(okButton);
            okButton.addActionListener(this);
            
            cancelButton=new Button("Cancel");
            cmdPanel.add(cancelButton);
            cancelButton.addActionListener(this);
	    
	    simplifyButton=new Button("QMC");
            cmdPanel.add(simplifyButton);
            simplifyButton.addActionListener(this);
        add("South",cmdPanel);
       
        setTitle("Universal Gate: "+piout.getUserName());
        pack();
        setVisible(true);
        
    }

    
}
