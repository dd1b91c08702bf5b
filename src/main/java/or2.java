import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class or2 extends univGate {
    /**
     * Same covered cells as nor2. Segments with equal ends mark single cells.
     */
    Vector getRelInSegments() {
        Vector inSegs=new Vector();
      inSegs.addElement(new segment(-2,-3,-2,3));
      inSegs.addElement(new segment(-1,-2,-1,2));
      inSegs.addElement(new segment(0,-2,0,2));
      inSegs.addElement(new segment(1,-1,1,1));
      inSegs.addElement(new segment(2,-1,2,1));
      inSegs.addElement(new segment(-2,-3,-2,-3));
      inSegs.addElement(new segment(-2,-2,0,-2));
      inSegs.addElement(new segment(-2,-1,2,-1));
      inSegs.addElement(new segment(-2,0,2,0));
      inSegs.addElement(new segment(-2,1,2,1));
      inSegs.addElement(new segment(-2,2,0,2));
      inSegs.addElement(new segment(-2,3,-2,3));
      inSegs.addElement(new segment(-2,-1,2,-1));
      return inSegs;
    };


    void drawPlain(Graphics g,Object x){
	// Same drawing as nor2 without the bubble, so the output stub sits one step further left.
	int dt=mdlDrawPref.stepWidth;
	int realx=anchor.x*dt;
	int realy=anchor.y*dt;
	// Back curve: the right half of an ellipse 4 steps wide and 6 high, centred 3 steps left of
	// the anchor.
	g.drawArc(realx-5*dt,realy-3*dt,4*dt,6*dt,90,-180);
	g.drawLine(realx-3*dt,realy-3*dt,realx-1*dt,realy-3*dt);    
	g.drawLine(realx-3*dt,realy+3*dt,realx-1*dt,realy+3*dt);  
	// The front arcs meet at 4 steps right of the anchor, where the output stub begins.
	g.drawArc(realx-7*dt,realy-3*dt,11*dt,7*dt,90,-77);         
	g.drawArc(realx-7*dt,realy-4*dt,11*dt,7*dt,-90,77);         
	// Input stubs start at x-4, y±2, matching the input pins set in the constructor.
	g.drawLine(realx-4*dt,realy-2*dt,realx-2*dt,realy-2*dt);
	g.drawLine(realx-4*dt,realy+2*dt,realx-2*dt,realy+2*dt);
	// Output stub from x+4 to x+5, ending on the output pin.
	g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
    };

    void drawPrint(Graphics g,Object x){
	/* specialized version for printing support. This redundant version is
	   needed only for some (esthetical) problem with the widths of lines
	   (that should be, for print, more or less 0.7 pt=0.2mm, while on the
	   screen everything more than 1 pixel is drawn as a too heavy line).
	   
	   The underlying idea is that we draw everything four times smaller on
	   print: problem is that in the virtual coordinate system of teh schema
	   the stepWidth is taken somehow as a reference base (text is also drawn
	   with that stepWidth based scaling) and we cannot change stepWidth
	   for printing: we force our system to assume that the stepWidth is
	   4 (for printing purposes) and cahnge all draws parameter to appropriately  
	   address it.
	   */
	int dt=4;
	// dt is fixed at 4 for printing, so one grid step is 4 units on paper, and the curves become
	// straight segments.
	int realx=anchor.x*dt;
	int realy=anchor.y*dt;
	g.drawLine(realx-3*dt,realy-3*dt,realx-1*dt,realy-3*dt);    
	g.drawLine(realx-dt,realy-3*dt,realx+2*dt,realy-2*dt); 
	g.drawLine(realx+2*dt,realy-2*dt,realx+4*dt,realy); 
	g.drawLine(realx+2*dt,realy+2*dt,realx+4*dt,realy); 
	g.drawLine(realx-dt,realy+3*dt,realx+2*dt,realy+2*dt); 
	g.drawLine(realx-3*dt,realy+3*dt,realx-1*dt,realy+3*dt);    
	g.drawLine(realx-3*dt,realy-3*dt,realx-2*dt,realy-dt);      
	g.drawLine(realx-2*dt,realy-dt,realx-2*dt,realy+dt);        
	g.drawLine(realx-3*dt,realy+3*dt,realx-2*dt,realy+dt);      
	// 5*dt/2 is integer division, exact only while dt is even: 10 for dt=4.
	g.drawLine(realx-4*dt,realy-2*dt,realx-5*dt/2,realy-2*dt);
	g.drawLine(realx-4*dt,realy+2*dt,realx-5*dt/2,realy+2*dt);
	g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
    }



    void drawGhost(Graphics g,int deltax,int deltay){
	int dt=mdlDrawPref.stepWidth;
	int realx=(anchor.x+deltax)*dt;
	int realy=(anchor.y+deltay)*dt;
	// Unlike nor2, the ghost redraws the full outline, shifted by the drag offset in grid steps.
	// It then resets the colour to black.
	g.setColor(mdlDrawPref.highlightColor);
	g.drawArc(realx-5*dt,realy-3*dt,4*dt,6*dt,90,-180);
	g.drawLine(realx-3*dt,realy-3*dt,realx-1*dt,realy-3*dt);     
	g.drawLine(realx-3*dt,realy+3*dt,realx-1*dt,realy+3*dt);  
	g.drawArc(realx-7*dt,realy-3*dt,11*dt,7*dt,90,-77);         
	g.drawArc(realx-7*dt,realy-4*dt,11*dt,7*dt,-90,77);         
	g.drawLine(realx-4*dt,realy-2*dt,realx-2*dt,realy-2*dt);
	g.drawLine(realx-4*dt,realy+2*dt,realx-2*dt,realy+2*dt);
	g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
	g.setColor(Color.black);
    };
    
    public or2(mdlModule mdlMod,
	       point anchor, 
	       mdlDrawPreferences mdlDrawPref,
	       String name) {
	super(mdlMod,name,"#1+#2",anchor,mdlDrawPref); 
	pinIn=new Vector();
	// Upper input is added first, so it gets index -1 and the lower one -2.
	pin pi1=new pin(mdlMod,new point(anchor.x-4,anchor.y-2),mdlDrawPref,this);
	pin pi2=new pin(mdlMod,new point(anchor.x-4,anchor.y+2),mdlDrawPref,this);
	pinIn.addElement(pi1);
	pinIn.addElement(pi2);
      
	pinOut=new Vector();
	// The output is at x+5, one step left of nor2's, since there is no bubble.
	pin po=new pin(mdlMod,new point(anchor.x+5,anchor.y),mdlDrawPref,this);
	pinOut.addElement(po);
    };
};
