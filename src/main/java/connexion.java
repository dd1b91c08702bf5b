import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
* Display graphics and draw a cnnection between 2 pins.
* The connection information is located into the pinIn of the connection.
*
* @see mdlItem pin mdlCommand compHierarchy
*/
public class connexion extends mdlItem
{
  pin pinOut;
  pin pinIn;
  boolean visible;
  Vector inSegs;

/**
* retrieve the connection name
* It is constitued of the name of the 2 connected pins
*
* examples
* - B1-C3
**/
  public String getName() {return pinOut.getName()+"-"+pinIn.getName();}
  
/**
* generate a connection name from given Out and In pin names
**/
  static public String cnxName(String pinOutName, String pinInName) {return pinOutName+"-"+pinInName;}
  
  void drawPlain(Graphics g, Object x) {draw(g,x,mdlDrawPref.stepWidth);}
  void drawPrint(Graphics g, Object x) {draw(g,x,4);}

  void draw(Graphics g, Object x, int dt) {
    point anch = pinIn.getAnchor();
    
    // With no segments the wire is replaced by an arrowhead two steps left of the input pin,
    // labelled with the output pin's user name.
    if (inSegs.size()!=0) {
      Enumeration e = inSegs.elements();
      while (e.hasMoreElements()) {
        segment seg = (segment)e.nextElement();
        g.drawLine(seg.xa*dt,seg.ya*dt,seg.xb*dt,seg.yb*dt);
      }
    } else {
      g.drawLine((anch.x-2)*dt,(anch.y-1)*dt ,anch.x*dt,anch.y*dt);
      g.drawLine((anch.x-2)*dt,(anch.y+1)*dt ,anch.x*dt,anch.y*dt);
      g.drawString(pinOut.getUserName(),(anch.x-2)*dt,(anch.y-1)*dt);
    }
  }

  void drawGhost(Graphics g, int dx, int dy) {
    g.setColor(mdlDrawPref.highlightColor);
    drawPlain(g,null);
    g.setColor(Color.black);
  }
  
  /**
   * Two is subtracted from the summed overlaps; routeCnx stops searching at 0, so a route whose
   * total is exactly 2 ends the search.
   */
  int nbOverlaps() {
    int n=0;
    Enumeration e = inSegs.elements();
    while (e.hasMoreElements()) {
      segment seg = (segment)e.nextElement();
      n += mdlMod.setMI.overlappedObjects(seg);
    }
    return n-2;
  }
  
  void routeCnx(boolean visible) {
    point pta = pinOut.getAnchor();
    point ptb = pinIn.getAnchor();
    // Cleared first, so an invisible connection keeps no segments and is drawn as a label.
    inSegs.removeAllElements();

    if (!visible) {
      return ;
    }
    // rout the path so as to minimize the number of overlaps with other
    // objects
    sortedVector pending = new sortedVector();
    sortedVector expanded = new sortedVector();
    
    // try with 1 elbow path
    try {
      // Each generator has its own try, so if one fails the other candidate can still be added to
      // pending.
      try {
        routePathGeneratorM1 rpgM1 = new routePathGeneratorM1(pta,ptb);
        routePathM1 rpM1 = new routePathM1(rpgM1,0);
        pending.insert(rpM1);
      } catch (Exception e) {}
      
      // try with 2 elbows path
      try {
        routePathGeneratorH3 rpgH3 = new routePathGeneratorH3(pta,ptb);
        routePathH3 rpH3 = new routePathH3(rpgH3,0,0,0);
        pending.insert(rpH3);
      } catch (Exception e) {}
      
      // Any evaluated path costing less than 1000 becomes the best.
      int bestCost=1000;
      Vector bestSegs = null;
      int nbTry = 0;
      do {        
        routePath rp = (routePath)pending.firstElement();
        pending.del(rp);
        expanded.insert(rp);

        // Set before nbOverlaps because that method reads inSegs.
        inSegs = rp.getPath();
        int cost=nbOverlaps();
        if (cost<bestCost) {
          bestCost = cost;
          bestSegs = inSegs;
        }
        if (cost==0) {
          // found a path with 0 overlap
          break;
        }
        
        // generate sons
        Vector sons = rp.getSons();
        Enumeration e = sons.elements();
        while (e.hasMoreElements()) {
          routePath rps = (routePath)e.nextElement();
          if (expanded.contains(rps)) {
            // already expanded
          } else {
            // to do: inserting rps here does not guarentee that is copy: rps is
            // present only if subsequently expanded
            pending.insertNoDupliq(rps);
          }
        }
      } while ((pending.size()!=0)&&(nbTry++<=20));
      
      // inSegs holds the last path tried, so the cheapest one is put back; if there is none, the
      // catch below builds the path.
      if (bestSegs != null) {
        inSegs = bestSegs;
      } else {
        throw new Exception();
      }
    } catch (Exception e) {
      // generate a three segments path assuming that  pta.x < ptb.x
      int xa = pta.x;
      int ya = pta.y;
      int xb = ptb.x;
      int yb = ptb.y;
      // The vertical leg is at the midpoint, rounded toward xa: xa 2 and xb 9 give 5.
      int midxab = xa+(xb-xa)/2;
      inSegs.addElement(new segment(xa,ya,midxab,ya));
      inSegs.addElement(new segment(midxab,ya,midxab,yb));
      inSegs.addElement(new segment(midxab,yb,xb,yb));
    }
  }
  
/**
* Creates a new connexion    
* @param mdlMod       Module in which the connection is located
* @param pinOut       Output pin end point of the connection
* @param pinIn        Input pin end point of the connection
*
* @param visible      The connection is drawn. Generaly used to reference a 
*                     connection into a macro definition.
* @param mdlDrawPref  drawing preferences 
*
*/
  public connexion(mdlModule mdlMod, pin pinOut, pin pinIn, boolean visible, mdlDrawPreferences mdlDrawPref) {
    // The item anchor is the output pin's anchor; segments start empty until routeCnx runs.
    super(mdlMod,pinOut.anchor,mdlDrawPref);
    this.pinOut = pinOut;
    this.pinIn = pinIn;
    this.visible = visible;
    inSegs = new Vector();
  }
  
}
