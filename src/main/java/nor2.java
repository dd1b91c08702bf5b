import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class nor2 extends univGate {
  /**
   * Cells the gate covers, in grid steps relative to the anchor. A segment with equal ends, such
   * as (-2,-3,-2,-3), marks a single cell.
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
    // Anchor and offsets are grid steps, and multiplying by stepWidth gives pixels. With stepWidth
    // 10, an anchor at (5,8) draws at (50,80).
    int dt=mdlDrawPref.stepWidth;
    int realx=anchor.x*dt;
    int realy=anchor.y*dt;
    // Back curve of the body: the right half of an ellipse 4 steps wide and 6 high, centred 3
    // steps left of the anchor.
    g.drawArc(realx-5*dt,realy-3*dt,4*dt,6*dt,90,-180);
    g.drawLine(realx-3*dt,realy-3*dt,realx-1*dt,realy-3*dt);     
    g.drawLine(realx-3*dt,realy+3*dt,realx-1*dt,realy+3*dt);  
    // The two front arcs close the body near the bubble, 4 steps right of the anchor.
    g.drawArc(realx-7*dt,realy-3*dt,11*dt,7*dt,90,-77);         
    g.drawArc(realx-7*dt,realy-4*dt,11*dt,7*dt,-90,77);         

    // Inversion bubble, one step wide, between 4 and 5 steps right of the anchor.
    g.drawOval(realx+4*dt,realy-dt/2,dt,dt);

    // Input stubs start at x-4, at y-2 and y+2, where the constructor places the input pins.
    g.drawLine(realx-4*dt,realy-2*dt,realx-2*dt,realy-2*dt);
    g.drawLine(realx-4*dt,realy+2*dt,realx-2*dt,realy+2*dt);

    // The output stub ends at x+6, the output pin's position.
    g.drawLine(realx+5*dt,realy,realx+6*dt,realy);


  };

  void drawPrint(Graphics g, Object x) {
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
    // With dt fixed at 4, each grid step is 4 units whatever stepWidth is, and the curves become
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
    g.drawOval(realx+4*dt,realy-dt/2,dt,dt);
    // 5*dt/2 is integer division, exact only while dt is even: 10 for dt=4.
    g.drawLine(realx-4*dt,realy-2*dt,realx-5*dt/2,realy-2*dt);
    g.drawLine(realx-4*dt,realy+2*dt,realx-5*dt/2,realy+2*dt);
    g.drawLine(realx+5*dt,realy,realx+6*dt,realy);
  }

  void drawGhost(Graphics g,int deltax,int deltay){
    int dt=mdlDrawPref.stepWidth;
    int realx=(anchor.x+deltax)*dt;
    int realy=(anchor.y+deltay)*dt;
    // The ghost is only the 6-by-6 step bounding box, shifted by the drag offset in grid steps.
    // The colour goes back to black for later drawing.
    g.setColor(mdlDrawPref.highlightColor);
    g.drawRect(realx-3*dt,realy-3*dt,6*dt,6*dt);
    g.setColor(Color.black);
  };



  public nor2(mdlModule mdlMod,
		      point anchor, 
		      mdlDrawPreferences mdlDrawPref,
		      String name) {
    super(mdlMod,name,"/#1*/#2",anchor,mdlDrawPref); 
    pinIn=new Vector();
    // Pin positions must match the drawn stubs: inputs at x-4 and the output one step beyond the
    // bubble at x+6. The upper input is added first, so it gets index -1 and the lower one -2.
    pin pi1=new pin(mdlMod,new point(anchor.x-4,anchor.y-2),mdlDrawPref,this);
    pin pi2=new pin(mdlMod,new point(anchor.x-4,anchor.y+2),mdlDrawPref,this);
    pinIn.addElement(pi1);
    pinIn.addElement(pi2);
    
    pinOut=new Vector();
    pin po=new pin(mdlMod,new point(anchor.x+6,anchor.y),mdlDrawPref,this);
    pinOut.addElement(po);
  };
};
