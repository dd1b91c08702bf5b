/*
 * Defines a two-input gate with a flat back and a rounded front, passing the expression "#1*#2" to
 * the superclass. The occupied segments mark the grid region it covers, relative to the anchor.
 * Screen, ghost and print drawing repeat the same geometry, but the print form replaces the arc
 * with four straight lines at a fixed 4-pixel scale. The constructor places input pins at (-5,-2)
 * and (-5,+2) and the output pin at (+4,0) relative to the anchor, at the ends of the drawn leads.
 */
import java.util.Vector;

// and2

public class and2 extends univGate
{
   Vector getRelInSegments()
   {
      Vector inSegs = new Vector();

      // IO: x=-2,y=-3 -> x=2,y=3

      inSegs.addElement(new segment(-2, -3, -2, 3));

      // division en carres

      inSegs.addElement(new segment(-1, -2, -1, 2));
      inSegs.addElement(new segment(0, -2, 0, 2));
      inSegs.addElement(new segment(1, -1, 1, 1));
      inSegs.addElement(new segment(2, -1, 2, 1));

      inSegs.addElement(new segment(-2, -3, -2, -3));
      inSegs.addElement(new segment(-2, -2, 0, -2));
      inSegs.addElement(new segment(-2, -1, 2, -1));
      inSegs.addElement(new segment(-2, 0, 2, 0));
      inSegs.addElement(new segment(-2, 1, 2, 1));
      inSegs.addElement(new segment(-2, 2, 0, 2));
      inSegs.addElement(new segment(-2, 3, -2, 3));

      inSegs.addElement(new segment(-2, -1, 2, -1));

      return inSegs;
   }

   void drawPlain(java.awt.Graphics g, Object x)
   {
      int dt = mdlDrawPref.stepWidth;

      // With anchor (10,5) and step width 5, the back edge is drawn at x=35, from y=10 to y=40.
      int realx = anchor.x * dt;
      int realy = anchor.y * dt;

      // dessin en dur

      // ligne verticale de gauche du and

      g.drawLine(realx - 3 * dt, realy - 3 * dt, realx - 3 * dt, realy + 3 * dt);

      // ligne horiz haute

      g.drawLine(realx - 3 * dt, realy - 3 * dt, realx, realy - 3 * dt);

      // ligne horiz basse

      g.drawLine(realx - 3 * dt, realy + 3 * dt, realx, realy + 3 * dt);

      // arc

      g.drawArc(realx - 3 * dt, realy - 3 * dt, 6 * dt, 6 * dt, 90, -180);

      // entrees

      g.drawLine(realx - 5 * dt, realy - 2 * dt, realx - 3 * dt, realy - 2 * dt);
      // The lower input lead ends at x-5, where the constructor places the second input pin.
      g.drawLine(realx - 5 * dt, realy + 2 * dt, realx - 3 * dt, realy + 2 * dt);

      // sortie

      g.drawLine(realx + 3 * dt, realy, realx + 4 * dt, realy);

   }

   void drawPrint(java.awt.Graphics g, Object x)
   {
      // Print output uses a fixed 4 pixels per grid unit, whatever the screen step width is.
      int dt = 4;

      int realx = anchor.x * dt;
      int realy = anchor.y * dt;

      // dessin en dur

      // ligne verticale de gauche du and

      g.drawLine(realx - 3 * dt, realy - 3 * dt, realx - 3 * dt, realy + 3 * dt);

      // ligne horiz haute

      g.drawLine(realx - 3 * dt, realy - 3 * dt, realx, realy - 3 * dt);

      // ligne horiz basse

      g.drawLine(realx - 3 * dt, realy + 3 * dt, realx, realy + 3 * dt);

      // arc

      g.drawLine(realx, realy - 3 * dt, realx + 2 * dt, realy - 2 * dt);
      // Each half of the arc is approximated by two straight segments, from the body corner to
      // (2,-2) and then to the tip at (3,0).
      g.drawLine(realx + 2 * dt, realy - 2 * dt, realx + 3 * dt, realy);

      g.drawLine(realx, realy + 3 * dt, realx + 2 * dt, realy + 2 * dt);
      g.drawLine(realx + 2 * dt, realy + 2 * dt, realx + 3 * dt, realy);

      // entrees

      g.drawLine(realx - 5 * dt, realy - 2 * dt, realx - 3 * dt, realy - 2 * dt);
      g.drawLine(realx - 5 * dt, realy + 2 * dt, realx - 3 * dt, realy + 2 * dt);

      // sortie

      g.drawLine(realx + 3 * dt, realy, realx + 4 * dt, realy);

   }

   // bouge de delta par rapport au point courant , PAREIL QUE DRAWPLAIN AUX
   // COULEURS PRES

   void drawGhost(java.awt.Graphics g, int deltax, int deltay)
   {
      int dt = mdlDrawPref.stepWidth;

      // The offsets are added in grid units before scaling, so a drag of (1,0) at step width 5
      // shifts the ghost by 5 pixels.
      int realx = (anchor.x + deltax) * dt;
      int realy = (anchor.y + deltay) * dt;

      // couleur

      g.setColor(mdlDrawPref.highlightColor);

      // dessin en dur

      // ligne verticale de gauche du and

      g.drawLine(realx - 3 * dt, realy - 3 * dt, realx - 3 * dt, realy + 3 * dt);

      // ligne horiz haute

      g.drawLine(realx - 3 * dt, realy - 3 * dt, realx, realy - 3 * dt);

      // ligne horiz basse

      g.drawLine(realx - 3 * dt, realy + 3 * dt, realx, realy + 3 * dt);

      // arc

      g.drawArc(realx - 3 * dt, realy - 3 * dt, 6 * dt, 6 * dt, 90, -180);

      // entrees

      g.drawLine(realx - 5 * dt, realy - 2 * dt, realx - 3 * dt, realy - 2 * dt);
      g.drawLine(realx - 5 * dt, realy + 2 * dt, realx - 3 * dt, realy + 2 * dt);

      // sortie

      g.drawLine(realx + 3 * dt, realy, realx + 4 * dt, realy);

      // reset color

      g.setColor(java.awt.Color.black);
   }

   public and2(mdlModule mdlMod, point anchor, mdlDrawPreferences mdlDrawPref, String name)
   {
      super(mdlMod, name, "#1*#2", anchor, mdlDrawPref);

      pinIn = new Vector();

      pin pi1 = new pin(mdlMod, new point(anchor.x - 5, anchor.y - 2), mdlDrawPref, this);

      pin pi2 = new pin(mdlMod, new point(anchor.x - 5, anchor.y + 2), mdlDrawPref, this);

      // The upper pin is added first, so it is at index 0 in pinIn and the lower pin is at index
      // 1.
      pinIn.addElement(pi1);
      pinIn.addElement(pi2);

      pinOut = new Vector();

      // The output pin sits at x+4, at the end of the output lead drawn by the drawing methods.
      pin po = new pin(mdlMod, new point(anchor.x + 4, anchor.y), mdlDrawPref, this);
      pinOut.addElement(po);
   }

}
