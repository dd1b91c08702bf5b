/*
 * Defines a two-input NAND gate on the grid. The constructor places two input pins left of the
 * anchor and one output pin right of it. The drawing methods render the gate in grid units scaled
 * by stepWidth, or by a fixed 4 for printing, and getRelInSegments lists the grid cells the body
 * covers relative to the anchor.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class nand2 extends univGate // porte NAND a deux entrees
   {  Vector getRelInSegments () // compute the inside segments
       {Vector inSegs = new Vector();
        inSegs.addElement(new segment(-4,-3,-4,3));
        inSegs.addElement(new segment(-3,-3,-3,3));
        inSegs.addElement(new segment(-2,-3,-2,3));
        inSegs.addElement(new segment(-1,-2,-1,2));
        inSegs.addElement(new segment( 0,-2, 0,2));
        inSegs.addElement(new segment( 1,-1, 1,1));
        inSegs.addElement(new segment( 2,-1, 2,1));
        inSegs.addElement(new segment( 3,-1, 3,1));
        inSegs.addElement(new segment(-3,-4,-3,-4));
        inSegs.addElement(new segment(-3,-3,-3,-3));
        inSegs.addElement(new segment(-3,-2, 3,-2));
        inSegs.addElement(new segment(-3,-1, 3,-1));
        inSegs.addElement(new segment(-3, 0, 3, 0));
        inSegs.addElement(new segment(-3, 1, 3, 1));
        inSegs.addElement(new segment(-3, 2, 3, 2));
        inSegs.addElement(new segment(-3, 3,-3, 3));
        inSegs.addElement(new segment(-3, 4,-3, 4));
        return inSegs;
       }

    void drawPlain (Graphics g, Object x)
        {int dt = mdlDrawPref.stepWidth;
         // Grid coordinates are scaled to pixels by dt.
         int realx=anchor.x*dt,realy=anchor.y*dt;
         // Draws the left side, then the top and bottom edges to the centre column, then the right
         // half of a circle of diameter 6*dt (start 90°, sweep -180°).
         g.drawLine(realx-3*dt,realy-3*dt,realx-3*dt,realy+3*dt); // fleme en cas d'un seul arc
         g.drawLine(realx-3*dt,realy-3*dt,realx, realy-3*dt);
         g.drawLine(realx-3*dt,realy+3*dt,realx,realy+3*dt);
         g.drawArc(realx-3*dt,realy-3*dt,6*dt,6*dt,90,-180);
         // The negation bubble of diameter dt lies between columns 3 and 4. The leads end at the
         // pin points: inputs at column -5 on rows -2 and 2, and the output at column 5.
         g.drawOval(realx+3*dt,realy-dt/2,dt,dt);
         g.drawLine(realx-5*dt,realy-2*dt,realx-3*dt,realy-2*dt);
         g.drawLine(realx-5*dt,realy+2*dt,realx-3*dt,realy+2*dt);
         g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
        }

    void drawOscil (Graphics g)
        {int dt = mdlDrawPref.stepWidth;
         int realx=anchor.x*dt,realy=anchor.y*dt;
         // The rectangle has the same footprint as the ghost, with a step-shaped polyline inside,
         // a single input lead at row -2 and the output lead.
         g.drawRect(realx-3*dt,realy-4*dt,7*dt,7*dt);
         g.drawLine(realx-2*dt,realy+2*dt,realx-0,realy+2*dt);
         g.drawLine(realx-0,realy+2*dt,realx+1*dt,realy-3*dt);
         g.drawLine(realx+1*dt,realy-3*dt,realx+3*dt,realy-3*dt);
         g.drawLine(realx-5*dt,realy-2*dt,realx-3*dt,realy-2*dt);
         g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
        }

    void drawPrint (Graphics g, Object x) // dessin en cas d'impression
        {int dt = 4;
         int realx=anchor.x*dt,realy=anchor.y*dt;
         g.drawLine(realx-3*dt,realy-3*dt,realx-3*dt,realy+3*dt);
         g.drawLine(realx-3*dt,realy-3*dt,realx, realy-3*dt);
         g.drawLine(realx-3*dt,realy+3*dt,realx,realy+3*dt);
         g.drawLine(realx,realy-3*dt,realx+2*dt,realy-2*dt); // l'arc
         g.drawLine(realx+2*dt,realy-2*dt,realx+3*dt,realy);
         g.drawLine(realx,realy+3*dt,realx+2*dt,realy+2*dt);
         g.drawLine(realx+2*dt,realy+2*dt,realx+3*dt,realy);
         g.drawOval(realx+3*dt,realy-dt/2,dt,dt);
         g.drawLine(realx-5*dt,realy-2*dt,realx-3*dt,realy-2*dt);
         g.drawLine(realx-5*dt,realy+2*dt,realx-3*dt,realy+2*dt);
         g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
        }

    void drawGhost (Graphics g, int deltax, int deltay)
        {int dt = mdlDrawPref.stepWidth;
         // Drawn offset by deltax and deltay grid steps in the highlight colour, after which the
         // colour is reset to black.
         int realx=(anchor.x+deltax)*dt,realy=(anchor.y+deltay)*dt;
         g.setColor(mdlDrawPref.highlightColor);
         g.drawRect(realx-3*dt,realy-4*dt,7*dt,7*dt);
         g.drawLine(realx+4*dt,realy,realx+5*dt,realy);
         g.setColor(Color.black);
        }

    public nand2 (mdlModule mdlMod,point anchor,mdlDrawPreferences mdlDrawPref,String name)
		    { super(mdlMod,name,"/#1+/#2",anchor,mdlDrawPref);
                      pinIn = new Vector();
		      pin pi1 = new pin (mdlMod,new point(anchor.x-5,anchor.y-2),
                                         mdlDrawPref,this);
		      pin pi2 = new pin (mdlMod,new point(anchor.x-5,anchor.y+2),
                                         mdlDrawPref,this);
		      pinIn.addElement(pi1);
		      pinIn.addElement(pi2);
		      pinOut = new Vector();
		      pin po = new pin (mdlMod,new point(anchor.x+5,anchor.y),
                                        mdlDrawPref,this);
		      pinOut.addElement(po);
		    }

}
