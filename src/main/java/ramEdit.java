/*
 * Shows a RAM's content at one simulation time and lets a file of address:data lines be loaded
 * into its history. Every repaint goes through update, which picks the time, replays the write
 * events up to that time into a table keyed by address string, and rewrites one list row per
 * address in binary counting order. The constructor must first add one placeholder row per
 * address, because update only replaces rows by index. A load adds the file's entries at the time
 * update last computed.
 */
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Font;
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
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ramEdit extends Frame implements WindowListener, ActionListener,ItemListener{

	ramHistory rh;
	mdlInstance mdlInst;
	TextField timeEdit;
	List ramList;
	Button loadButton;
	long time; // time at wich we edit the ram content

/***********************************************************************/
//	EVENT HANDLING
/***********************************************************************/

public void actionPerformed(ActionEvent event){
	Object source= event.getSource();
	if (source==loadButton){
		FileDialog fd= new FileDialog(this,"Load ram...",FileDialog.LOAD);
		fd.setVisible(true);
		String fileName=fd.getFile();
		String dirName=fd.getDirectory();
		if (fileName==null){
			return; // cancelled
			}
		int ind=fileName.lastIndexOf(".ram");
		if (ind==-1){
			new okDialog (this,"the file "+fileName+" does not end with '.ram'");
			}
		else{
			File ramFile= new File(dirName,fileName);
			// A file that does not exist is ignored without a message.
			if (ramFile.exists()==true){
				// Lines rejected by loadRam are gathered into one dialog; the window is repainted
				// in either case so loaded entries appear.
				Vector skipped= rh.loadRam(ramFile,time);
				if (skipped.size()>0){
					String err="line skipped:\n";
					Enumeration e=skipped.elements();
					while (e.hasMoreElements()){
						err=err+(String)e.nextElement()+"\n";
						}
					new okDialog (this,err);
					}
				repaint();
				}
			}
		
		}
	}

public void windowOpened(WindowEvent event){}
public void windowClosed(WindowEvent event){}
public void windowIconified(WindowEvent event){}
public void windowDeiconified(WindowEvent event){}
public void windowActivated(WindowEvent event){}
public void windowDeactivated(WindowEvent event){}
public void windowClosing(WindowEvent event){
	dispose();
	}
public void itemStateChanged(ItemEvent event){
	Object source= event.getSource();
	if (source==ramList){
		int m=ramList.getSelectedIndex();
		ramList.getItem(m);
		}
	}

/***********************************************************************/
//	PAINTING
/***********************************************************************/
public void paint(Graphics g){
	update(g);
	}

public void update(Graphics g){
	// get the time
	if (mdlInst.getRun()==false && mdlInst.mdlSim.mdlChro!=null && mdlInst.mdlSim.mdlChro.chronoCanv.selectedTime!=-1){
		time=  mdlInst.mdlSim.mdlChro.chronoCanv.selectedTime;
		}
	else{
		time= mdlInst.getRunTime();
		}
	timeEdit.setText(mdlSimulator.time2string(time)+" ns");
	// get the ram content
	Hashtable ram=new Hashtable();
	// scan the history up to time
	for ( ramEvent cre= (ramEvent) rh.history.firstElement() ;  (cre!=null && cre.time<=time) ; cre= (ramEvent) rh.history.nextElement()){
		ram.put(ramHistory.adr2str(cre.adr,rh.nbadr),cre.din);
		}
	// display ram content with adress of all possible values
	int index=0;
	int adr[]= new int[rh.nbadr];
	String stradr=null;
	// Walks every address from all zeros upward, so the row index equals the address value;
	// addresses never written show ????.
	do{
		stradr=ramHistory.adr2str(adr,rh.nbadr);
		if (ram.containsKey(stradr)){
			ramList.replaceItem(stradr+":"+data2str((int []) ram.get(stradr),rh.nbdata),index++);
			}
		else{
			ramList.replaceItem(stradr+":"+"????",index++);
			}
		}
	while(ramEdit.incrBoolArray(adr,rh.nbadr)!=true);
	}

	/**
	 * Writes each of the first width entries as a digit and -1 as ?, so {1,-1,0,1} gives 1?01.
	 */
	public static String data2str(int data[],int width){
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<width; i++){
			if(data[i]==-1){
				sb.append("?");
				}
			else{
				sb.append(data[i]+"");
				}
			}
		return new String(sb);
		}

	/**
	* increment the boolean adr
	* return true if counter is full
	*/
	public static boolean incrBoolArray(int adr[],int nbit){ 
		// Adds one, with index nbit-1 as the lowest bit and the carry moving toward index 0. tot
		// sums the bits seen before the loop stops, so it equals nbit only when every bit was 1,
		// and then the array wraps to all zeros. For nbit=2, 00 to 01, 01 to 10 and 10 to 11
		// return false, and 11 to 00 returns true, so a do-while loop over it visits 4 values.
		int carry=0;
		int tot=0;
		for(int i=nbit-1;i>=0;i--){
			tot+=adr[i];
			if (i==nbit-1){
				adr[i]=adr[i]+1;
				}
			adr[i]=adr[i]+carry;
			if ( adr[i]<=1){
				break;
				}
			else{
				adr[i]=0;
				carry=1;
				}
			}
		if (tot==nbit){
			return true;
			}
		return false;
		}

public ramEdit(ramHistory rh, mdlInstance mdlInst){
	super();
	this.rh= rh;
	this.mdlInst=mdlInst;
    addWindowListener(this);
    setFont( new Font( "Geneva", Font.PLAIN, 12 ));
    
    GridBagLayout gb= new GridBagLayout();
    GridBagConstraints gc= new GridBagConstraints();
    gc.fill= GridBagConstraints.BOTH;
    gc.gridwidth= GridBagConstraints.REMAINDER; // the next following component will be vertically aligned below this one
    setLayout(gb);
    // the time display and edit
	Panel timePanel= new Panel();
	Label timeLabel=new Label("time:");
	timePanel.add(timeLabel);
	timeEdit= new TextField(17);
	timePanel.add(timeEdit);
	gb.setConstraints(timePanel,gc);
	add(timePanel);
    // the ram content
	Panel contPanel=new Panel();
	ramList= new List(10);
	// Adds 2^nbadr blank rows through the same counting loop update uses, so every index update
	// replaces already exists.
	int adr[]=new int[rh.nbadr];
	do{
		ramList.addItem(" ");
		}
	while ( ramEdit.incrBoolArray(adr,rh.nbadr)!=true);
	contPanel.add(ramList);
	gb.setConstraints(contPanel,gc);
	add(contPanel);
	// the loadfile button
	Panel cmdPanel=new Panel();
	loadButton=new Button("load file...");
	cmdPanel.add(loadButton);
	loadButton.addActionListener(this);
	gb.setConstraints(cmdPanel,gc);
	add(cmdPanel);
    setTitle("RAM content");
    pack();
    setVisible(true);
	}
}
