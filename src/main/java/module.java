/*
 * A placed instance of a module type on a drawing. It holds its anchor, a shared moduleInterface
 * that describes its shape and pins, and its own pin objects. The constructor names the module,
 * makes sure the interface size is computed, then builds one pin per interface input and output
 * and links each one through pinModInterf. The check and reorder methods keep the instance pin
 * vectors in the interface's order by user name. drawPlain and drawPrint draw the box, the type
 * name and every pin label through drawModuleLabel, scaling grid units by dt; drawGhost draws only
 * the outline at an offset.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

//---------------------------//
// module                    //
//---------------------------//

public class module extends component
{
	//---------------- Class variables ------------

  static int nextNum=1;// used to number anonymous modules

  // module interface (i.e. shape, pins, and labels)
  
  mdlDrawPreferences mdlDrawPref;
  /**
   * Shared description of shape and pins; its pinIn and pinOut vectors define the order the
   * instance pin vectors are compared against and reordered to.
   */
  moduleInterface modInterf;

  Vector getRelInSegments()
  {
    return modInterf.getRelInSegments(mdlDrawPref);
  }

  // Check that elements in PinIn follow the order of elements in moduleInterface
  //
  // possible returns: true/false

  public boolean checkPinInOrder()
  {
    // Compares position by position over this module's pins, indexing modInterf.pinIn with the
    // same i, so the interface needs at least as many entries or elementAt throws. An empty pinIn
    // returns true; the first name mismatch returns false.
    for(int i=0;i<pinIn.size();i++)
    {
      pin pi=(pin)pinIn.elementAt(i);
      pin pii=(pin)modInterf.pinIn.elementAt(i);
      if(!pii.referencedPin.getUserName().equals(pi.pinModInterf.getUserName())) return false;
    }
    return true;
  }

  public boolean checkPinOutOrder()
  {
    for(int i=0;i<pinOut.size();i++)
    {
      pin pi=(pin)pinOut.elementAt(i);
      pin pii=(pin)modInterf.pinOut.elementAt(i);
      if(!pii.referencedPin.getUserName().equals(pi.pinModInterf.getUserName())) return false;
    }
    return true;
  }

  public void reorderPinIn()
  {
    // For each interface position i, takes the pin lookUpPin returns for the referenced pin's user
    // name and moves it to index i. For example, with instance [c,a,b] and interface [a,b,c], i=0
    // gives [a,c,b] and i=1 gives [a,b,c].
    for(int i=0;i<modInterf.pinIn.size();i++)
    {
      pin pii=(pin)modInterf.pinIn.elementAt(i);
      pin pi=moduleInterface.lookUpPin(pinIn,pii.referencedPin.getUserName());
      // Removing before inserting moves the pin instead of duplicating it in the vector.
      pinIn.removeElement(pi);
      pinIn.insertElementAt(pi,i);
    }
  }

  public void reorderPinOut()
  {
    // Same positional reordering as reorderPinIn, applied to the output pins.
    for(int i=0;i<modInterf.pinOut.size();i++)
    {
      pin pii=(pin)modInterf.pinOut.elementAt(i);
      pin pi=moduleInterface.lookUpPin(pinOut,pii.referencedPin.getUserName());
      pinOut.removeElement(pi);
      pinOut.insertElementAt(pi,i);
    }
  }

  //--------------- drawPlain ---------------- Visualization

  void drawPlain(Graphics g,Object x)
  {

    // Sizes and anchors are in grid units; multiplying by stepWidth turns them into pixels.
    int dt=mdlDrawPref.stepWidth;
    int moduleWidth=modInterf.getWidth(mdlDrawPref);
    int moduleHeight=modInterf.getHeight(mdlDrawPref);
    int nameWidth=modInterf.getNameWidth(mdlDrawPref);
    int xhg,yhg;

    // The anchor is the module centre, so the corner is half the size back. Anchor (10,8) with
    // width 6 and height 4 gives corner (7,6); with dt 5 the box starts at pixel (35,30) and is
    // 30x20. Integer division rounds odd sizes down.
    xhg=anchor.x-moduleWidth/2;
    yhg=anchor.y-moduleHeight/2;

    g.setColor(Color.black);
    g.drawRoundRect(xhg*dt,yhg*dt,moduleWidth*dt,moduleHeight*dt,2*dt,2*dt);
    g.setFont(mdlDrawPref.namesFontBold);
    // nameWidth is already in pixels, so it is halved after scaling to centre the type name on the
    // anchor; the baseline sits one grid unit below the anchor.
    g.drawString(type,anchor.x*dt-nameWidth/2,(anchor.y+1)*dt);

    g.setFont(mdlDrawPref.namesFont);
    // Each label comes from the interface pin, so its relative position is the interface's, made
    // absolute per instance by this module's anchor.
    Enumeration e=pinIn.elements();
    while(e.hasMoreElements())
    {
      pin pi=(pin)e.nextElement();
      moduleLabel ml=pi.pinModInterf.modLabel;
      drawModuleLabel(g,anchor,ml,dt);
    }

    Enumeration e1=pinOut.elements();
    while(e1.hasMoreElements())
    {
      pin pi=(pin)e1.nextElement();
      moduleLabel ml=pi.pinModInterf.modLabel;
      drawModuleLabel(g,anchor,ml,dt);
    }
  }

//-----------------------------drawPrint------------------

  void drawPrint(Graphics g,Object x)
  {
    // Printing uses a fixed scale of 4 pixels per grid unit instead of stepWidth, and draws a
    // square-cornered rectangle.
    int dt=4;
    int moduleWidth=modInterf.getWidth(mdlDrawPref);
    int moduleHeight=modInterf.getHeight(mdlDrawPref);
    int nameWidth=modInterf.getNameWidth(mdlDrawPref);

    int xhg=anchor.x-moduleWidth/2;
    int yhg=anchor.y-moduleHeight/2;
    g.setColor(Color.black);
    g.drawRect(xhg*dt,yhg*dt,moduleWidth*dt,moduleHeight*dt);
    g.setFont(mdlDrawPref.namesFontBold);
    g.drawString(type,anchor.x*dt-nameWidth/2,(anchor.y+1)*dt);

    g.setFont(mdlDrawPref.namesFont);
    Enumeration e=pinIn.elements();
    while(e.hasMoreElements())
    {
      pin pi=(pin)e.nextElement();
      moduleLabel ml=pi.pinModInterf.modLabel;
      drawModuleLabel(g,anchor,ml,dt);
    }
    Enumeration e1=pinOut.elements();
    while(e1.hasMoreElements())
    {
      pin pi=(pin)e1.nextElement();
      moduleLabel ml=pi.pinModInterf.modLabel;
      drawModuleLabel(g,anchor,ml,dt);
    }
  }

//------------------------ drawModuleLabel  ----------------------

  void drawModuleLabel(Graphics g,point modAnchor,moduleLabel ml,int dt)
  {
    // Text offsets in grid units: w3 shifts east names left, h3 moves north names down and h4
    // moves south names up.
    int w3=mdlePreferences.w3;
    int h3=mdlePreferences.h3;
    int h4=mdlePreferences.h4;

    // The label anchor is relative to the module anchor; adding the two gives the absolute grid
    // point where the pin stub starts.
    point anch=point.add(modAnchor,ml.anchor);
    int x=anch.x;
    int y=anch.y;
    String sigName=ml.associatedPin.getUserName();

    // West stubs run toward +x for two units. An inverted pin draws one unit of line plus a
    // one-unit circle, and a clock pin adds a wedge between units 2 and 3. At x=5 with dt=4 the
    // stub spans pixels 20 to 28 and the name starts at (5+4)*4=36.
    if(ml.side==moduleLabel.WEST)
    {
      if(ml.inv)
      {
        g.drawLine(x*dt,y*dt,(x+1)*dt,y*dt);
        g.drawOval((x+1)*dt,y*dt-dt/2,dt,dt);
      }
      else
      {
        g.drawLine(x*dt,y*dt,(x+2)*dt,y*dt);
      }
      if(ml.clk)
      {
        g.drawLine((x+2)*dt,(y+1)*dt,(x+3)*dt,y*dt);
        g.drawLine((x+2)*dt,(y-1)*dt,(x+3)*dt,y*dt);
      }
      g.drawString(sigName,(x+4)*dt,(y+1)*dt);
    }
    else if(ml.side==moduleLabel.EAST)
    {
      // East mirrors west: lines run toward smaller x, and the oval's left edge at x-2 makes it
      // cover units x-2 to x-1.
      if(ml.inv)
      {
        g.drawLine(x*dt,y*dt,(x-1)*dt,y*dt);
        g.drawOval((x-2)*dt,y*dt-dt/2,dt,dt);
      }
      else
      {
        g.drawLine(x*dt,y*dt,(x-2)*dt,y*dt);
      }
      if(ml.clk)
      {
        g.drawLine((x-2)*dt,(y+1)*dt,(x-3)*dt,y*dt);
        g.drawLine((x-2)*dt,(y-1)*dt,(x-3)*dt,y*dt);
      }
      int nw=ml.getNameWidth(mdlDrawPref);
      // Right-aligned name: subtracting its pixel width nw makes the text end at (x-2-w3)*dt.
      g.drawString(sigName,(x-2-w3)*dt-nw,(y+1)*dt);
    }
    else if(ml.side==moduleLabel.NORTH)
    {
      if(ml.inv)
      {
        g.drawLine(x*dt,y*dt,x*dt,(y+1)*dt);
        g.drawOval(x*dt-dt/2,(y+1)*dt,dt,dt);
      }
      else
      {
        g.drawLine(x*dt,y*dt,x*dt,(y+2)*dt);
      }
      if(ml.clk)
      {
        g.drawLine(x*dt,(y+3)*dt,(x-1)*dt,(y+2)*dt);
        g.drawLine(x*dt,(y+3)*dt,(x+1)*dt,(y+2)*dt);
      }
      int nw=ml.getNameWidth(mdlDrawPref);
      // North stubs go down and the name is centred on x, h3 units below the stub; the south
      // branch mirrors this upward with h4.
      g.drawString(sigName,x*dt-nw/2,(y+2+h3)*dt);
    }
    else if(ml.side==moduleLabel.SOUTH)
    {
      if(ml.inv)
      {
        g.drawLine(x*dt,y*dt,x*dt,(y-1)*dt);
        g.drawOval(x*dt-dt/2,(y-2)*dt,dt,dt);
      }
      else
      {
        g.drawLine(x*dt,y*dt,x*dt,(y-2)*dt);
      }
      if(ml.clk)
      {
        g.drawLine(x*dt,(y-3)*dt,(x-1)*dt,(y-2)*dt);
        g.drawLine(x*dt,(y-3)*dt,(x+1)*dt,(y-2)*dt);
      }
      int nw=ml.getNameWidth(mdlDrawPref);
      g.drawString(sigName,x*dt-nw/2,(y-2-h4)*dt);
    }
  }

//--------------------------- drawGhost -------------------------

  void drawGhost(Graphics g,int deltax,int deltay)
  {
    // Draws only the rounded outline, shifted by deltax and deltay grid units, in the highlight
    // colour, then restores black for later drawing; moduleCanvas calls it with 0,0 to mark the
    // selected module.
    int dt=mdlDrawPref.stepWidth;
    int moduleWidth=modInterf.getWidth(mdlDrawPref);
    int moduleHeight=modInterf.getHeight(mdlDrawPref);
    modInterf.getNameWidth(mdlDrawPref);
    int xhg,yhg;

    xhg=anchor.x-moduleWidth/2+deltax;
    yhg=anchor.y-moduleHeight/2+deltay;

    g.setColor(mdlDrawPref.highlightColor);
    g.drawRoundRect(xhg*dt,yhg*dt,moduleWidth*dt,moduleHeight*dt,2*dt,2*dt);
    g.setColor(Color.black);
  }  

//--------------- module ------------------ Creation

  public module(mdlModule mdlMod,String name,point anchor,
                moduleInterface modInterf,mdlDrawPreferences mdlDrawPref)
  {
    super(mdlMod,anchor,mdlDrawPref);
    this.modInterf=modInterf;
    this.mdlDrawPref=mdlDrawPref;
    surtype="module";

    type=modInterf.type;
    // An unnamed module gets mod_<type>.<n> from the static counter; for example, type AND with
    // nextNum 3 becomes mod_AND.3 and the counter moves to 4.
    if(name==null) this.name="mod_"+type+"."+(nextNum++);
    else this.name=name;

    // If indexName yields 7 for an explicitly given name, nextNum becomes at least 8.
    int n=stringTools.indexName(this.name);
    if(n>=nextNum) nextNum=n+1;// new modules must get an index above existing ones

    // Brings the shared interface size in line with these drawing preferences before the pins are
    // built or drawn.
    if(modInterf.sizeMustBeRecomputed(mdlDrawPref)) modInterf.computeSize(mdlDrawPref);

    // One fresh pin per interface input, in interface order, each created with a null second
    // argument and pointing back to its interface pin through pinModInterf.
    pinIn=new Vector();

    Enumeration e=modInterf.pinIn.elements();
    while(e.hasMoreElements())
    {
      pin piInterf=(pin)e.nextElement();
      pin pi=new pin(mdlMod,null,mdlDrawPref,this);

      pi.pinModInterf=piInterf;

      pinIn.addElement(pi);
    }

    // Create a copy of extra pin pointers

    pinOut=new Vector();

    // Outputs are built the same way, keeping the interface order.
    Enumeration e1=modInterf.pinOut.elements();
    while(e1.hasMoreElements())
    {
      pin piInterf=(pin)e1.nextElement();
      pin pi=new pin(mdlMod,null,mdlDrawPref,this);
     
      pi.pinModInterf=piInterf;

      pinOut.addElement(pi);
    }
  }
}
