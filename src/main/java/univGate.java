/*
 * A logic gate whose behaviour is a boolean equation parsed into an mdlEquSqu. The constructor
 * parses the equation text, gives the gate a name and its default timing, and creates one input
 * pin per input name plus one output pin. Box size and pin placement come from the
 * univGateInterface it owns, which draw, drawGhost and getRelInSegments consult on each call. The
 * two delays are kept as longs and exchanged as a space-separated pair by getTiming and setTiming.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class univGate extends component
{
   
    mdlDrawPreferences mdlDrawPref;
    mdlEquSqu equSqu;
    
    /**
     * Delays for low-to-high and high-to-low output transitions, in that order in the timing
     * string.
     */
    long tplh,tphl;
    String equText;
    
    /**
     * Keys are input numbers held as strings and values are pins; univGateEdit parses the keys
     * with Integer.parseInt and builds connection names ending in ";-" plus the key.
     */
    Hashtable num2pinout= new Hashtable();
   
    univGateInterface ugInterf;
   
   
    
    /**
     * Shared by all gates to generate default names "ug.1", "ug.2" and so on.
     */
    static int nextNum=1;
    
    public String toString() {
    	return getName()+",comm="+comment+" pinIn="+pinIn+" pinOut="+pinOut;
    }
    
    Vector getRelInSegments() {
            return(ugInterf.getRelInSegments(mdlDrawPref));
    }
    
    public String getTiming() {
	return(tplh+" "+tphl);
    }
    public void setTiming(String timing) {
	StringTokenizer st=new StringTokenizer(timing);
	// The second token also stops at CR or LF, so "3 5\n" gives tplh=3 and tphl=5; a missing or
	// non-numeric token throws.
	tplh=Long.parseLong(st.nextToken(" "));
	tphl=Long.parseLong(st.nextToken(" \r\n"));
    }
    
    void drawPlain(Graphics g, Object x) { draw(g,x,mdlDrawPref.stepWidth); }
    void drawPrint(Graphics g, Object x) { draw(g,x,4); }
    /**
     * dt scales grid units to pixels. The box is centred on the anchor: with width 8 and height 10
     * at anchor (20,30), the corner is (16,25).
     */
    void draw(Graphics g,Object x,int dt)
    {
        int ugWidth=ugInterf.getWidth(mdlDrawPref), ugHeight=ugInterf.getHeight(mdlDrawPref);
        int xhg=anchor.x-ugWidth/2;
        int yhg=anchor.y-ugHeight/2;
        g.setColor(Color.lightGray);
        g.fillRect(xhg*dt,yhg*dt,ugWidth*dt,ugHeight*dt);
        g.setColor(Color.black);
        g.drawRect(xhg*dt,yhg*dt,ugWidth*dt,ugHeight*dt);
        for (Enumeration e=pinIn.elements(); e.hasMoreElements(); )
        {
            pin piin=(pin)e.nextElement();
            // Input pins sit 2 units left of the box edge, so this stub spans that gap.
            g.drawLine(piin.anchor.x*dt,piin.anchor.y*dt,(piin.anchor.x+2)*dt,piin.anchor.y*dt);
        }
        // A gate without inputs has a constant equation, whose text is written inside its 4-by-4
        // box.
        if (pinIn.size()==0) 
        {
        	g.drawString(equSqu.getText(),(anchor.x-1)*dt,(anchor.y+1)*dt);
        }
        pin piout=(pin)pinOut.firstElement();
        g.drawLine((piout.anchor.x-2)*dt,piout.anchor.y*dt,piout.anchor.x*dt,piout.anchor.y*dt);
    }
    
    /**
     * Outline only, shifted by the drag offset, in the highlight colour.
     */
    void drawGhost(Graphics g, int deltax,int deltay)
    {
        int dt=mdlDrawPref.stepWidth;
        int ugWidth=ugInterf.getWidth(mdlDrawPref), ugHeight=ugInterf.getHeight(mdlDrawPref);
        int xhg=anchor.x-ugWidth/2+deltax;
        int yhg=anchor.y-ugHeight/2+deltay;
        g.setColor(mdlDrawPref.highlightColor);
        g.drawRect(xhg*dt,yhg*dt,ugWidth*dt,ugHeight*dt);
        g.setColor(Color.black);
    }
  
    public univGate(mdlModule mdlMod,String name,String equText,point anchor,mdlDrawPreferences mdlDrawPref)
    {
    		super(mdlMod,anchor,mdlDrawPref); 	
    		this.mdlDrawPref=mdlDrawPref;
            	try { equSqu=new mdlEquSqu(equText); } catch (Exception e) { e.printStackTrace(); };
            	surtype="univgate";
            	type=equText;
            	if (name==null) this.name="ug"+"."+(nextNum++); else this.name=name;
            	
                // If stringTools.indexName returns an index at or above nextNum, the counter moves
                // past it so later generated names start above it.
                int n=stringTools.indexName(this.name);
                if (n>=nextNum) nextNum=n+1;
            
            	// The default timing string must hold two space-separated longs, tplh first.
            	String timings=boitiers.default_gate();
                StringTokenizer st=new StringTokenizer(timings," ");
                tplh=Long.parseLong(st.nextToken());
                tphl=Long.parseLong(st.nextToken());
                
                ugInterf=new univGateInterface(mdlMod,this);
                
                // Only the number of input names matters here. Pins start at (-1,-1) and
                // univGateInterface.computeInterface places them later.
                pinIn=new Vector();
                Vector signalNames=equSqu.getInputNames();
                for (Enumeration es=signalNames.elements(); es.hasMoreElements(); )
                {
                    es.nextElement();
                    pin piin=new pin(mdlMod,new point(-1,-1),mdlDrawPref,this);
                    pinIn.addElement(piin);
                    // With a null module the pins are created but not registered in any item set.
                    if (mdlMod!=null) mdlMod.setMI.addItem(piin);
                }

                pinOut=new Vector();
                pinOut.addElement(new pin(mdlMod,new point(-1,-1),mdlDrawPref,this));
    }
}
