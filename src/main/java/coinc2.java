import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
* An EQU2 gate (XNOR 2 inputs)
* @see mdlItem coordItems segment
*/
public class coinc2 extends univGate {

/**
* Generate relative segments making the symbol
**/
  Vector getRelInSegments() {
    // The first five segments are vertical columns at x = -2..2 that get shorter toward the right.
    // The rest are horizontal rows at y = -3..3. Rows at y = ±3 are zero-length, so they mark
    // single cells.
    Vector inSegs = new Vector(); 
    inSegs.addElement(new segment(-2,-3,-2, 3));
    
    inSegs.addElement(new segment(-1,-2,-1, 2));
    inSegs.addElement(new segment( 0,-2, 0, 2));
    inSegs.addElement(new segment( 1,-1, 1, 1));
    inSegs.addElement(new segment( 2,-1, 2, 1));
    
    inSegs.addElement(new segment(-2,-3,-2,-3));
    inSegs.addElement(new segment(-2,-2, 0,-2));
    inSegs.addElement(new segment(-2,-1, 2,-1));
    inSegs.addElement(new segment(-2, 0, 2, 0));
    inSegs.addElement(new segment(-2, 1, 2, 1));
    inSegs.addElement(new segment(-2, 2, 0, 2));
    inSegs.addElement(new segment(-2, 3,-2, 3));
    inSegs.addElement(new segment(-2,-1, 2,-1));
    return inSegs;
  }

  /**
   * dt is pixels per grid step, so grid coordinates become pixels. For example, with dt = 4 and
   * anchor (19,27), realx = 76 and realy = 108.
   */
  void drawPlain(Graphics g, Object x) {
    int dt = mdlDrawPref.stepWidth;
    int realx = anchor.x * dt;
    int realy = anchor.y * dt;
    
    // The two right-half arcs (90° sweeping -180°) are one step apart horizontally and form the
    // doubled curved input side. The two lines below close that side at top and bottom.
    g.drawArc(realx-5*dt, realy-3*dt, 4*dt, 6*dt,  90, -180);
    g.drawArc(realx-6*dt, realy-3*dt, 4*dt, 6*dt,  90, -180);
    g.drawLine(realx-3*dt, realy-3*dt, realx-1*dt, realy-3*dt);
    g.drawLine(realx-3*dt, realy+3*dt, realx-1*dt, realy+3*dt);
    
    // Two partial arcs, 77° each from the top and bottom, form the pointed output body that meets
    // the bubble.
    g.drawArc(realx-7*dt, realy-3*dt, 11*dt, 7*dt,  90, -77);
    g.drawArc(realx-7*dt, realy-4*dt, 11*dt, 7*dt, -90,  77);
    // The bubble spans realx to realx+2dt, so its centre is (realx+dt, realy). The zero-length
    // line that follows marks that centre with a single dot.
    g.drawOval(realx,realy-dt,2*dt,2*dt);
    g.drawLine(realx+dt,realy,realx+dt,realy);
    // The input stubs end at anchor.x-4 and y±2, the same grid points as the input pins made in
    // the constructor. Moving one without the other breaks the visual join.
    g.drawLine(realx-4*dt,realy-2*dt,realx-3*dt,realy-2*dt);
    g.drawLine(realx-4*dt,realy+2*dt,realx-3*dt,realy+2*dt);
    g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
  }
  
  /**
   * The step is fixed at 4 pixels, whatever the preference, and arcs are replaced by straight
   * lines. In integer maths 5*dt/2 is 10, so the input stubs end two and a half steps left of the
   * anchor.
   */
  void drawPrint(Graphics g, Object x) {
    int dt = 4;
    int realx = anchor.x * dt;
    int realy = anchor.y * dt;
    
    g.drawLine(realx-2*dt, realy-3*dt, realx-1*dt, realy-3*dt);
    g.drawLine(realx-1*dt, realy-3*dt, realx+2*dt, realy-2*dt);
    g.drawLine(realx+2*dt, realy-2*dt, realx+4*dt, realy);
    g.drawLine(realx+2*dt, realy+2*dt, realx+4*dt, realy);
    g.drawLine(realx-1*dt, realy+3*dt, realx+2*dt, realy+2*dt);
    g.drawLine(realx-2*dt, realy+3*dt, realx-1*dt, realy+3*dt);
    
    g.drawLine(realx-3*dt, realy-3*dt, realx-2*dt, realy-1*dt);
    g.drawLine(realx-2*dt, realy-1*dt, realx-2*dt, realy+1*dt);
    g.drawLine(realx-3*dt, realy+3*dt, realx-2*dt, realy+1*dt);
    g.drawLine(realx-2*dt, realy-3*dt, realx-1*dt, realy-1*dt);
    g.drawLine(realx-1*dt, realy-1*dt, realx-1*dt, realy+1*dt);
    g.drawLine(realx-2*dt, realy+3*dt, realx-1*dt, realy+1*dt);
    
    g.drawOval(realx,realy-dt,2*dt,2*dt);
    g.drawLine(realx+dt,realy,realx+dt,realy);
    g.drawLine(realx-4*dt,realy-2*dt,realx-5*dt/2,realy-2*dt);
    g.drawLine(realx-4*dt,realy+2*dt,realx-5*dt/2,realy+2*dt);
    g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
  }

  /**
   * Draws the same outline as drawPlain in the highlight colour, then resets the colour to black
   * for later drawing.
   */
  void drawGhost(Graphics g) {
    int dt = mdlDrawPref.stepWidth;
    int realx = anchor.x * dt;
    int realy = anchor.y * dt;
    g.setColor(mdlDrawPref.highlightColor);

    g.drawArc(realx-5*dt, realy-3*dt, 4*dt, 6*dt,  90, -180);
    g.drawArc(realx-6*dt, realy-3*dt, 4*dt, 6*dt,  90, -180);
    g.drawLine(realx-3*dt, realy-3*dt, realx-1*dt, realy-3*dt);
    g.drawLine(realx-3*dt, realy+3*dt, realx-1*dt, realy+3*dt);
    
    g.drawArc(realx-7*dt, realy-3*dt, 11*dt, 7*dt,  90, -77);
    g.drawArc(realx-7*dt, realy-4*dt, 11*dt, 7*dt, -90,  77);
    g.drawOval(realx,realy-dt,2*dt,2*dt);
    g.drawLine(realx+dt,realy,realx+dt,realy);
    g.drawLine(realx-4*dt,realy-2*dt,realx-3*dt,realy-2*dt);
    g.drawLine(realx-4*dt,realy+2*dt,realx-3*dt,realy+2*dt);
    g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
    g.setColor(Color.black);
  }

  /**
   * deltax and deltay are grid offsets added before scaling. For example, anchor.x = 19, deltax =
   * 2 and dt = 4 give realx = 84.
   */
  void drawGhost(Graphics g, int deltax, int deltay) {
    int dt = mdlDrawPref.stepWidth;
    int realx = (anchor.x+deltax) * dt;
    int realy = (anchor.y+deltay) * dt;
    g.setColor(mdlDrawPref.highlightColor);
    
    g.drawArc(realx-5*dt, realy-3*dt, 4*dt, 6*dt,  90, -180);
    g.drawArc(realx-6*dt, realy-3*dt, 4*dt, 6*dt,  90, -180);
    g.drawLine(realx-3*dt, realy-3*dt, realx-1*dt, realy-3*dt);
    g.drawLine(realx-3*dt, realy+3*dt, realx-1*dt, realy+3*dt);

    g.drawArc(realx-7*dt, realy-3*dt, 11*dt, 7*dt,  90, -77);
    g.drawArc(realx-7*dt, realy-4*dt, 11*dt, 7*dt, -90,  77);
    g.drawOval(realx,realy-dt,2*dt,2*dt);
    g.drawLine(realx+dt,realy,realx+dt,realy);
    g.drawLine(realx-4*dt,realy-2*dt,realx-3*dt,realy-2*dt);
    g.drawLine(realx-4*dt,realy+2*dt,realx-3*dt,realy+2*dt);
    g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
    g.setColor(Color.black);
  }
  
/**
* Creates a new class instance.
* Initial shape is centered on <i>anchor</i>       
* @param mdlMod      Module in which the gate is located
* @param anchor      grid coordinate to place the shape
* @param mdlDrawPref drawing preferences
* @param aname       name of the gate
*
*/
  public coinc2(mdlModule mdlMod, point anchor, mdlDrawPreferences mdlDrawPref, String aname) {
    // The expression string goes to univGate along with the name, anchor and preferences.
    super(mdlMod, aname, "#1*#2+/#1*/#2", anchor, mdlDrawPref);
    pinIn  = new Vector();
    // The pin offsets (-4,±2) and (+5,0) match the stub ends drawn by the drawing methods.
    pin pi1 = new pin(mdlMod, new point(anchor.x-4,anchor.y-2),mdlDrawPref, this);
    pin pi2 = new pin(mdlMod, new point(anchor.x-4,anchor.y+2),mdlDrawPref, this);
    pinIn.addElement(pi1);
    pinIn.addElement(pi2);
    
    pinOut  = new Vector();
    pin po  = new pin(mdlMod, new point(anchor.x+5,anchor.y), mdlDrawPref, this);
    pinOut.addElement(po);
  }  
}
