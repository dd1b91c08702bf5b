/*
 * Edits one flip-flop's five input terms (hold, fire, clock, reset and preset), its eight timing
 * values and its comment in an AWT window, then applies the edits to the module as one command
 * string. The constructor renders the current terms through an Instanciation built from the
 * flip-flop's numbered input pins. It shows the minimized next-state equation and pre-fills every
 * field. testEquations parses the edited terms into the hold..preset fields and checks that every
 * referenced signal exists in the module; the Test button and the OK path for changed equations
 * both call it before reading those fields. On OK, only the parts that differ from the starting
 * values produce commands, which are run through mdlModule.doCmds and pushed on its command stack
 * before the window closes.
 */
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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

public class univFlipFlopEdit extends Frame
    implements	WindowListener,
		ActionListener,
		ItemListener{
    /**
     * The flip-flop being edited; its current terms, timings and comment are the baseline that OK
     * compares against.
     */
    univFlipFlop flip;
    mdlModule mdlMod;
    mdlDrawPreferences mdlDrawPref;
    /**
     * Maps each input pin number to that pin's user name, so factors can be rendered as text with
     * real signal names.
     */
    Instanciation inst;
    /**
     * User name of the flip-flop's first output pin, used as the state variable in the evolution
     * equation and in the window title.
     */
    String sigName;

    /**
     * Set only by testEquations; OK reads their invers and sigFactor, which reflect the fields
     * only after a successful testEquations call.
     */
    mdlFactor hold,fire,clock,reset,preset;
    /**
     * Instanciated term texts captured when the window opened; OK compares the fields against them
     * to detect an equation change.
     */
    String ihold,ifire,iclock,ireset,ipreset;
    /**
     * Instanciated texts of the last parsed terms, written by testEquations and used by the Test
     * button to rebuild the evolution equation.
     */
    String shold,sfire,sclock,sreset,spreset;
    TextField evolEqu;
    TextField holdEqu,fireEqu;
    Button testEqu;
    TextField clockEqu;
    TextField resetEqu,presetEqu;

    List refList;
    TextField tplhField;
    TextField tphlField;
    TextField tsetupField;
    TextField tholdField;
    TextField trstlhField;
    TextField trsthlField;
    TextField tpresetlhField;
    TextField tpresethlField;

    TextArea commArea;

    Button okButton;
    Button cancelButton;
    
    /**
     * Parses the five term fields and keeps the factors and their texts in fields. It joins the
     * texts with + so that a single mdlEquInst lists every referenced signal. It throws
     * equException naming the first signal that has no entry in signalUserName2pinOut.
     */
    public void testEquations() throws equException{
	hold=new mdlFactor(holdEqu.getText());
	fire=new mdlFactor(fireEqu.getText());
	clock=new mdlFactor(clockEqu.getText());
	reset=new mdlFactor(resetEqu.getText());
	preset=new mdlFactor(presetEqu.getText());

	shold=hold.getInstanciatedText(inst);
	sfire=fire.getInstanciatedText(inst);
	sclock=clock.getInstanciatedText(inst);
	sreset=reset.getInstanciatedText(inst);
	spreset=preset.getInstanciatedText(inst);

	String allTerms=
	    shold+"+"+
	    sfire+"+"+
	    sclock+"+"+
	    sreset+"+"+
	    spreset;
	    
	mdlEquInst eq=new mdlEquInst(allTerms);
	Enumeration e=eq.equInst.elements();
	while(e.hasMoreElements()){
	    // equInst elements are numeric strings; each number is turned back into a signal name
	    // through get(n).
	    String snum=(String)e.nextElement();
	    int n=Integer.parseInt(snum);
	    // This local sigName hides the field of the same name, so the field keeps the output pin's
	    // name.
	    String sigName=eq.equInst.get(n);
	    pin pinout=(pin)
		mdlMod.signalUserName2pinOut.get(sigName);
	    if(pinout==null){
		throw new equException("This signal is not defined: "+
				       sigName);
	    }
	}
    }
    
    public void actionPerformed(ActionEvent event){
	Object source=event.getSource();
	if(source==testEqu){
	    try{
		testEquations();
	    }
	    catch(equException e){
		new okDialog(this,"error: "+e.message);
		return;
	    }
	    
	    String sevol=shold+"*"+sigName+"+"+sfire+"*/"+sigName;

	    mdlEquInst evolEq=null;

	    try{
		evolEq=new mdlEquInst(sevol);
	    }
	    catch(Exception e){
	    }
	    
	    // QuineMcCluskey minimizes the sum of products in place before the equation is shown as
	    // text.
	    evolEq.equSqu.QuineMcCluskey();
	    evolEqu.setText(sigName+" := "+evolEq);
	    
	} else if (source==okButton) {
	    
	    // Each timing field must hold a whole number; Long.parseLong throws NumberFormatException
	    // otherwise, before any command is built.
	    long tplh=Long.parseLong(tplhField.getText());
	    long tphl=Long.parseLong(tphlField.getText());
	    long tsetup=Long.parseLong(tsetupField.getText());
	    long thold=Long.parseLong(tholdField.getText());
	    long trstlh=Long.parseLong(trstlhField.getText());
	    long trsthl=Long.parseLong(trsthlField.getText());
	    long tpresetlh=Long.parseLong(tpresetlhField.getText());
	    long tpresethl=Long.parseLong(tpresethlField.getText());
	    // The change test compares text, so retyping the same term in another form counts as a
	    // change.
	    boolean equationsChange=!
		(ihold.equals(holdEqu.getText()) &&
		 ifire.equals(fireEqu.getText()) &&
		 iclock.equals(clockEqu.getText()) &&
		 ireset.equals(resetEqu.getText()) &&
		 ipreset.equals(presetEqu.getText())
		 );
	    boolean timingChange=!
		(flip.tplh==tplh &&
		 flip.tphl==tphl &&
		 flip.tsetup==tsetup &&
		 flip.thold==thold &&
		 flip.trstlh==trstlh &&
		 flip.trsthl==trsthl &&
		 flip.tpresetlh==tpresetlh &&
		 flip.tpresethl==tpresethl);
	    // The comment is stored coded, so it is decoded before being compared with the text area.
	    String oldcomm=stringTools.decodeString(flip.comment);
	    boolean commChange = ! oldcomm.equals(commArea.getText());

	    // With nothing changed the window closes without running or recording any command.
	    if(! (equationsChange || timingChange || commChange)){
		exitUnivGateEdit();
		return;
	    };
	    
	    // Commands accumulate in this string in order and are executed together by doCmds.
	    String cmd="";

	    if(equationsChange){
		try{
		    // Re-parsing makes hold..preset match the current fields; on a bad term the dialog
		    // shows and the window stays open with nothing applied.
		    testEquations();
		}
		catch(equException e){
		    new okDialog(this,"error: "+e.message);
		    return;
		}

		// For each input pin, only the first connexion in its cnxSet is deleted; null slots are
		// skipped, and visibility is kept so the delete names the wire as it is.
		Enumeration f=flip.pinIn.elements();
		while(f.hasMoreElements()){
		    pin pi=(pin)f.nextElement();
		    if(pi==null){
			continue;
		    }
		    Enumeration ec=pi.cnxSet.elements();
		    if(ec.hasMoreElements()){
			connexion cnx=(connexion)ec.nextElement();
			if(! cmd.equals("")){
			    cmd = cmd +" | ";
			}
			String visibility="visible";
			if(! cnx.visible){
			    visibility="invisible";
			}
			cmd = cmd + "del_connexion "+visibility+" "+
			    cnx.pinOut.getName()+" "+
				cnx.pinIn.getName();
		    }
		}
		// Output connexions are deleted before the equation changes. Their target pins are kept in
		// cnxpins and reconnected at the end. A wire back into the flip-flop's own input was
		// deleted above and is made again by the new terms.
		pin piout=(pin)flip.pinOut.firstElement();
		Vector cnxpins=new Vector();
		Enumeration ec=piout.cnxSet.elements();
		while(ec.hasMoreElements()){
		    connexion cnx=(connexion)ec.nextElement();
		    pin piin=cnx.pinIn;
		    if(flip.pinIn.contains(piin)){
			continue;
		    }
		    if(! cmd.equals("")){
			cmd = cmd +" | ";
		    }
		    String visibility="visible";
		    if(! cnx.visible){
			visibility="invisible";
		    }
		    cmd = cmd + "del_connexion "+visibility+" "+
			piout.getName()+" "+piin.getName();
		    cnxpins.addElement(piin);
		}
		
		// flip.type holds the current equation pattern and is passed as the old value.
		String oldEquText=flip.type;
		
		//newEquText calculus

		StringBuffer newEquText=new StringBuffer();

		// The pattern has five colon-separated slots in hold, fire, clock, reset, preset order,
		// each #n with / when inverted; an inverted hold on the same signal as fire gives
		// /#1:#1:#3:#4:#5, while a different signal gives /#2:#1:#3:#4:#5.
		if(hold.invers){
		    newEquText.append("/");
		}
		if(hold.sigFactor.equals(fire.sigFactor)){
		    newEquText.append("#1");
		}
		else{
		    newEquText.append("#2");
		}
		newEquText.append(":");
		if(fire.invers){
		    newEquText.append("/");
		}
		newEquText.append("#1");
		newEquText.append(":");
		if(clock.invers){
		    newEquText.append("/");
		}
		newEquText.append("#3");
		newEquText.append(":");
		if(reset.invers){
		    newEquText.append("/");
		}
		newEquText.append("#4");
		newEquText.append(":");
		if(preset.invers){
		    newEquText.append("/");
		}
		newEquText.append("#5");
		
		if(! cmd.equals("")){
		    cmd = cmd +" | ";
		}
		cmd = cmd +  "modify_flip_equation "+
		    flip.getName()+" "+
			oldEquText+" "+
			    newEquText;
		pin pinout=null;
		// Each term whose signal has an output pin is wired to flip input ;-n matching its #n
		// slot; a signal with no output pin gets no wire.
		pinout=(pin)mdlMod.signalUserName2pinOut.get(fire.sigFactor);
		if(pinout != null){
		cmd=cmd+"|connexion visible "+
		    pinout.getName()+" "+flip.getName()+";-1";
		}
		// Hold gets its own wire to input 2 only when its signal differs from fire's; otherwise it
		// shares input 1.
		if(! hold.sigFactor.equals(fire.sigFactor)){
		    pinout=(pin)
			mdlMod.signalUserName2pinOut.get(hold.sigFactor);
		    if(pinout != null){
			cmd=cmd+"|connexion visible "+
			    pinout.getName()+" "+flip.getName()+";-2";
		    }
		}
		    
		pinout=(pin)mdlMod.signalUserName2pinOut.get(clock.sigFactor);
		if(pinout != null){
		cmd=cmd+"|connexion visible "+
		    pinout.getName()+" "+flip.getName()+";-3";
		}
		pinout=(pin)mdlMod.signalUserName2pinOut.get(reset.sigFactor);
		if(pinout != null){
		    cmd=cmd+"|connexion visible "+
			pinout.getName()+" "+flip.getName()+";-4";
		}
		pinout=(pin)mdlMod.signalUserName2pinOut.get(preset.sigFactor);
		if(pinout != null){
		    cmd=cmd+"|connexion visible "+
			pinout.getName()+" "+flip.getName()+";-5";
		}
		
		// Rewires the output to every pin saved in cnxpins, restoring the output connexions
		// deleted above.
		Enumeration e=cnxpins.elements();
		while(e.hasMoreElements()){
		    pin piin=(pin)e.nextElement();
		    cmd=cmd+"|connexion visible "+
			piout.getName()+" "+piin.getName();
		}
	    }
	    if(timingChange){
		if(! cmd.equals("")){
		    cmd = cmd +" | ";
		}
		// The command carries the eight old timing values followed by the eight new ones, in the
		// same order.
		cmd=cmd+"modify_flipflop_timing "+flip.getName()+
		    " "+flip.tplh+
		    " "+flip.tphl+
		    " "+flip.tsetup+
		    " "+flip.thold+
		    " "+flip.trstlh+
		    " "+flip.trsthl+
		    " "+flip.tpresetlh+
		    " "+flip.tpresethl+
		    " "+tplh+
		    " "+tphl+
		    " "+tsetup+
		    " "+thold+
		    " "+trstlh+
		    " "+trsthl+
		    " "+tpresetlh+
		    " "+tpresethl;
	    }
	    if(commChange){
		if(! cmd.equals("")){
		    cmd = cmd +" | ";
		}
		// The new comment is coded before insertion; the old one is already coded in flip.comment.
		String newcomm=stringTools.codeString(commArea.getText());
		cmd = cmd + 
		    "modify_comment "+flip.getName()+
		    " "+flip.comment+ 
		    " "+newcomm;
	    }
	    // Runs the combined command, records it on the module's command stack and stamps the
	    // modification time.
	    mdlMod.doCmds(cmd);
	    mdlMod.cmdStk.addCmd(cmd);
	    mdlMod.lastModified=System.currentTimeMillis();
	    exitUnivGateEdit();
	} else if (source == cancelButton) {
	    exitUnivGateEdit();
	}
    }
    public void itemStateChanged(ItemEvent event){
	Object source = event.getSource();
	if(source==refList){
	    // The selected reference's timing string must hold eight space-separated tokens, filled
	    // into the fields in tpLH, tpHL, tsetup, thold, trstLH, trstHL, tpresetLH, tpresetHL
	    // order; fewer tokens make nextToken throw NoSuchElementException.
	    int m=refList.getSelectedIndex();
	    String ref = refList.getItem(m);
	    String timings=boitiers.ref2timing(ref).times;
	    StringTokenizer st= new StringTokenizer(timings," ");
	    
	    tplhField.setText(st.nextToken());
	    tphlField.setText(st.nextToken());
	    tsetupField.setText(st.nextToken());
	    tholdField.setText(st.nextToken());
	    trstlhField.setText(st.nextToken());
	    trsthlField.setText(st.nextToken());
	    tpresetlhField.setText(st.nextToken());
	    tpresethlField.setText(st.nextToken());
	}
    }
    //WindowListener
    public void windowOpened(WindowEvent event) {}
    public void windowClosed(WindowEvent event) {}
    public void windowIconified(WindowEvent event) {}
    public void windowDeiconified(WindowEvent event) {}
    public void windowActivated(WindowEvent event) {}
    public void windowDeactivated(WindowEvent event) {}
    /**
     * Closing from the window frame disposes without applying any edit.
     */
    public void windowClosing(WindowEvent event) {
	dispose();
    }
    /**
     * Shared exit for OK, Cancel and the unchanged-OK case.
     */
    void exitUnivGateEdit(){
	setVisible(false);
	dispose();
    }

    
    public void paint (Graphics g){
    }


    public static void main(String argv[]){}

    public univFlipFlopEdit(univFlipFlop flip,mdlModule mdlMod){
	this.flip=flip;
	this.mdlMod=mdlMod;
	this.mdlDrawPref=mdlDrawPref;
	
	// The first output pin's user name becomes the state variable.
	pin piout=(pin)flip.pinOut.firstElement();
	sigName=piout.getUserName();

	inst=new Instanciation();
	// num2pinout keys are numeric strings; each pin number is mapped to its pin's user name for
	// rendering the terms.
	Enumeration e=flip.num2pinout.keys();
	while(e.hasMoreElements()){
	    String snum=(String)e.nextElement();
	    int num=Integer.parseInt(snum);
	    pin pi=(pin)flip.num2pinout.get(snum);
	    inst.set(num,pi.getUserName());
	}
	
	addWindowListener(this);
	setFont(new Font("Geneva", Font.PLAIN,12));
	// One GridBagLayout serves several panels, since it stores constraints per component;
	// REMAINDER makes each constrained component end its row.
	GridBagLayout gridbagflip = new GridBagLayout();
	GridBagConstraints cflip = new GridBagConstraints();
	cflip.fill = GridBagConstraints.BOTH;
	cflip.gridwidth= GridBagConstraints.REMAINDER;
	setLayout(gridbagflip);




	// store current equations
	ihold=flip.hold.getInstanciatedText(inst);
	ifire=flip.fire.getInstanciatedText(inst);
	iclock=flip.clock.getInstanciatedText(inst);
	ireset=flip.reset.getInstanciatedText(inst);
	ipreset=flip.preset.getInstanciatedText(inst);

	// build evolution
	
	String sevol=ihold+"*"+
	    sigName+
	    "+"+
	    ifire+
	    "*/"+
	    sigName;

	// The starting evolution equation is built as the Test button does, but from the terms
	// captured at opening.
	mdlEquInst evolEq=null;

	try{
	    evolEq=new mdlEquInst(sevol);
	}
	catch(Exception e1){
	}
	    
	evolEq.equSqu.QuineMcCluskey();
	
	
	Panel evolPanel=new Panel();
	evolPanel.setLayout(gridbagflip);
	evolEqu=new TextField(sigName+
			      " := "+
			      evolEq,30);
			      
	evolEqu.setEditable(false);
	evolEqu.setFont(new Font("Geneva", Font.BOLD,18));
	evolEqu.setBackground(mdlePreferences.flipflop2BackgroundColor);
	gridbagflip.setConstraints(evolEqu,cflip);
	evolPanel.add(evolEqu);
	evolPanel.setBackground(mdlePreferences.flipflop2BackgroundColor);

	gridbagflip.setConstraints(evolPanel,cflip);
	add(evolPanel);
	
	Panel equPanel=new Panel();
	equPanel.setLayout(gridbagflip);

	Label holdLabel=new Label("hold term:");
	equPanel.add(holdLabel);
	holdEqu=new TextField(ihold,5);
	equPanel.add(holdEqu);
	Label fireLabel=new Label("fire term:");
	equPanel.add(fireLabel);
	fireEqu=new TextField(ifire,5);
	equPanel.add(fireEqu);
	Label clockLabel=new Label("clock term:");
	equPanel.add(clockLabel);
	clockEqu=new TextField(iclock,5);
	// Only clockEqu ends a row, so hold, fire and clock share the first row, and reset, preset and
	// the Test button fall on the second.
	gridbagflip.setConstraints(clockEqu,cflip);
	equPanel.add(clockEqu);
	Label resetLabel=new Label("reset term:");
	equPanel.add(resetLabel);
	resetEqu=new TextField(ireset,5);
	equPanel.add(resetEqu);
	Label setLabel=new Label("preset term:");
	equPanel.add(setLabel);
	presetEqu=new TextField(ipreset,5);
	equPanel.add(presetEqu);

	testEqu=new Button("Test Equation");
	testEqu.addActionListener(this);
	equPanel.add(testEqu);
	equPanel.setBackground(mdlePreferences.flipflop1BackgroundColor);
	gridbagflip.setConstraints(equPanel,cflip);
	add(equPanel);
	
	Panel commPanel=new Panel();
	commPanel.setLayout(gridbagflip);
	Label commLabel=new Label("Comment:");
	gridbagflip.setConstraints(commLabel,cflip);
	commPanel.add(commLabel);
	String oldcomm=
	    stringTools.decodeString(flip.comment);
	commArea=new TextArea(oldcomm,3,60);
	commPanel.add(commArea);
	commPanel.setBackground(mdlePreferences.flipflop2BackgroundColor);
	gridbagflip.setConstraints(commPanel,cflip);
	add(commPanel);


	Panel timePanel=new Panel();
	timePanel.setLayout(gridbagflip);

	Panel refPanel=new Panel();
	Label timingLabel=new Label("TIMING");
	
	timingLabel.setFont(new Font("Geneva", Font.BOLD,14));
	
	gridbagflip.setConstraints(timingLabel,cflip);
	refPanel.add(timingLabel);
	
	refPanel.setLayout(gridbagflip);

	refList=boitiers.getRefList(6,"flipflop");
	
	
	// Looks for the reference whose timing string equals the flip-flop's; if none matches, i ends
	// equal to the item count and nothing is selected.
	int i;
	for(i=0;i<refList.getItemCount();i++){
	    String ref = refList.getItem(i);
	    String timings=boitiers.ref2timing(ref).times;
	    if(timings.equals(flip.getTiming())){
		break;
	    }
	}
	if(i<refList.getItemCount()){
	    refList.select(i);
	    refList.makeVisible(i);
	}
	refPanel.add(refList);
	refList.addItemListener(this);
	
	timePanel.add(refList);
	
	Panel timingsPanel=new Panel();
	// The 4 by 4 grid fills row by row, a label row then a field row, so each field sits under its
	// label.
	timingsPanel.setLayout(new GridLayout(4,4,10,0));
	
	Label tplhLabel=new Label("tpLH:");
	timingsPanel.add(tplhLabel);
	Label tphlLabel=new Label("tpHL:");
	timingsPanel.add(tphlLabel);
	Label tsetupLabel=new Label("tsetup:");
	timingsPanel.add(tsetupLabel);
	Label tholdLabel=new Label("thold:");
	timingsPanel.add(tholdLabel);
	tplhField=new TextField(flip.tplh+"",4);
	timingsPanel.add(tplhField);
	tphlField=new TextField(flip.tphl+"",4);
	timingsPanel.add(tphlField);
	tsetupField=new TextField(flip.tsetup+"",4);
	timingsPanel.add(tsetupField);
	tholdField=new TextField(flip.thold+"",4);
	timingsPanel.add(tholdField);
	Label trstLHLabel=new Label("trstLH:");
	timingsPanel.add(trstLHLabel);
	Label trstHLLabel=new Label("trstHL:");
	timingsPanel.add(trstHLLabel);
	Label tpresetLHLabel=new Label("tpresetLH:");
	timingsPanel.add(tpresetLHLabel);
	Label tpresetHLLabel=new Label("tpresetHL:");
	timingsPanel.add(tpresetHLLabel);
	trstlhField=new TextField(flip.trstlh+"",4);
	timingsPanel.add(trstlhField);
	trsthlField=new TextField(flip.trsthl+"",4);
	timingsPanel.add(trsthlField);
	tpresetlhField=new TextField(flip.tpresetlh+"",4);
	timingsPanel.add(tpresetlhField);
	tpresethlField=new TextField(flip.tpresethl+"",4);
	timingsPanel.add(tpresethlField);
	timePanel.add(timingsPanel);
	timePanel.setBackground(mdlePreferences.flipflop1BackgroundColor);
	gridbagflip.setConstraints(timePanel,cflip);
	add(timePanel);
	Panel cmdPanel=new Panel();

	okButton=new Button("OK");
        cmdPanel.add(okButton);
	okButton.addActionListener(this);
        cancelButton=new Button("Cancel");
        cmdPanel.add(cancelButton);
	cancelButton.addActionListener(this);
	cmdPanel.setBackground(mdlePreferences.flipflop2BackgroundColor);
	gridbagflip.setConstraints(cmdPanel,cflip);
	add(cmdPanel);
	
	setTitle("sequential evolution of "+sigName);

	pack();
	setVisible(true);
    }

}
