/*
 * Defines a one-input, one-output amplifier gate drawn as a triangle on the grid, passing the
 * expression "#1" to the superclass. Its occupied segments are given relative to the anchor, and
 * its drawing methods scale grid units by a step width. The constructor places the input pin three
 * units left of the anchor and the output pin three units right of it.
 */
import java.util.Vector;

// ampli

public class ampli extends univGate
{
   Vector getRelInSegments()
   {
      Vector inSegs = new Vector();

      // IO: x=-1,y=-2 -> x=2,y=0

      inSegs.addElement(new segment(-1, -2, -1, 2));

      // triangle

      inSegs.addElement(new segment(0, -1, 0, 1));
      // Segments whose two ends are equal, such as (1,0)-(1,0), mark single occupied grid points.
      inSegs.addElement(new segment(1, 0, 1, 0));
      inSegs.addElement(new segment(2, 0, 2, 0));
      inSegs.addElement(new segment(-1, -2, -1, -2));
      inSegs.addElement(new segment(-1, -1, 0, -1));
      inSegs.addElement(new segment(-1, 0, 2, 0));
      inSegs.addElement(new segment(-1, 1, 0, 1));
      inSegs.addElement(new segment(-1, 2, -1, 2));

      return inSegs;
   }

   void drawPlain(java.awt.Graphics g, Object x)
   {
      draw(g, x, mdlDrawPref.stepWidth);
   }

   void drawPrint(java.awt.Graphics g, Object x)
   {
      // Printing uses a fixed scale of 4 pixels per grid unit instead of the screen step width.
      draw(g, x, 4);
   }

   void draw(java.awt.Graphics g, Object x, int dt)
   {
      // Grid coordinates become pixels by multiplying by dt; with anchor (10,5) and dt 4, the tip
      // of the triangle is at (48,20).
      int realx = anchor.x * dt;
      int realy = anchor.y * dt;

      // cotes du triangle

      g.drawLine(realx - dt, realy - 2 * dt, realx - dt, realy + 2 * dt);

      g.drawLine(realx - dt, realy - 2 * dt, realx + 2 * dt, realy);
      g.drawLine(realx - dt, realy + 2 * dt, realx + 2 * dt, realy);

      // entree et sortie

      g.drawLine(realx - 3 * dt, realy, realx - dt, realy);
      // The output lead runs from the tip at x+2 to x+3, where the output pin sits, and the input
      // lead starts at x-3, where the input pin sits.
      g.drawLine(realx + 2 * dt, realy, realx + 3 * dt, realy);
   }

   void drawGhost(java.awt.Graphics g)
   {
      int dt = mdlDrawPref.stepWidth;

      int realx = anchor.x * dt;
      int realy = anchor.y * dt;

      // The outline is drawn in the highlight colour, and afterwards the colour is set to black
      // rather than back to whatever g held before.
      g.setColor(mdlDrawPref.highlightColor);

      // cotes du triangle

      g.drawLine(realx - dt, realy - 2 * dt, realx - dt, realy + 2 * dt);

      g.drawLine(realx - dt, realy - 2 * dt, realx + 2 * dt, realy);
      g.drawLine(realx - dt, realy + 2 * dt, realx + 2 * dt, realy);

      // entree et sortie

      g.drawLine(realx - 3 * dt, realy, realx - dt, realy);
      g.drawLine(realx + 2 * dt, realy, realx + 3 * dt, realy);

      // reset color

      g.setColor(java.awt.Color.black);
   }

   // bouge de delta par rapport au point courant

   void drawGhost(java.awt.Graphics g, int deltax, int deltay)
   {
      int dt = mdlDrawPref.stepWidth;

      // The pending drag delta is added in grid units before scaling, and the anchor itself is not
      // moved.
      int realx = (anchor.x + deltax) * dt;
      int realy = (anchor.y + deltay) * dt;

      g.setColor(mdlDrawPref.highlightColor);

      // cotes du triangle

      g.drawLine(realx - dt, realy - 2 * dt, realx - dt, realy + 2 * dt);

      g.drawLine(realx - dt, realy - 2 * dt, realx + 2 * dt, realy);
      g.drawLine(realx - dt, realy + 2 * dt, realx + 2 * dt, realy);

      // entree et sortie

      g.drawLine(realx - 3 * dt, realy, realx - dt, realy);
      g.drawLine(realx + 2 * dt, realy, realx + 3 * dt, realy);

      // reset color

      g.setColor(java.awt.Color.black);
   }

   public ampli(mdlModule mdlMod, point anchor, mdlDrawPreferences mdlDrawPref, String name)
   {
      super(mdlMod, name, "#1", anchor, mdlDrawPref);

      pinIn = new Vector();

      pin pi = new pin(mdlMod, new point(anchor.x - 3, anchor.y), mdlDrawPref, this);
      pinIn.addElement(pi);

      pinOut = new Vector();

      pin po = new pin(mdlMod, new point(anchor.x + 3, anchor.y), mdlDrawPref, this);
      pinOut.addElement(po);
   }

}
