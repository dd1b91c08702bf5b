import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class output extends component {
  /**
   * Shared by all outputs: the next number for automatic "out.N" names.
   */
  static int nextNum=1;
  public int index=-1;
  
  /**
   * Cells covered, in grid steps relative to the anchor. Equal ends mark a single cell.
   */
  Vector getRelInSegments() {
    Vector inSegs=new Vector();
    inSegs.addElement(new segment(0,0,0,0));
    inSegs.addElement(new segment(1,-1,1,1));
    inSegs.addElement(new segment(0,0,1,0));
    inSegs.addElement(new segment(1,1,1,1));
    return inSegs;
  };


  void drawPlain(Graphics g,Object canvas){
    int dt=mdlDrawPref.stepWidth;
    int realx=anchor.x*dt;
    int realy=anchor.y*dt;
    // On a simCanvas the symbol is a circle, which drawBulb labels. Elsewhere it is a triangle.
    if(canvas instanceof simCanvas) {
      g.drawOval(realx-dt,realy-dt,2*dt,2*dt);
    } else {
      g.drawLine(realx-dt,realy,realx+dt,realy-dt);
      g.drawLine(realx-dt,realy,realx+dt,realy+dt);
      g.drawLine(realx+dt,realy-dt,realx+dt,realy+dt);
    };
    // The stub from x-2 to x-1 reaches the input pin placed at anchor.x-2.
    g.drawLine(realx-2*dt,realy,realx-dt,realy);
  };

  void drawPrint(Graphics g,Object canvas){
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
    int realx=anchor.x*dt;
    int realy=anchor.y*dt;
    // For print the simCanvas case uses a square instead of a circle.
    if(canvas instanceof simCanvas) {
      g.drawRect(realx-dt,realy-dt,2*dt,2*dt);
    } else {
      g.drawLine(realx-dt,realy,realx+dt,realy-dt);
      g.drawLine(realx-dt,realy,realx+dt,realy+dt);
      g.drawLine(realx+dt,realy-dt,realx+dt,realy+dt);
    };
    g.drawLine(realx-2*dt,realy,realx-dt,realy);
  };

  
  void drawGhost(Graphics g,int deltax,int deltay){
    int dt=mdlDrawPref.stepWidth;
    int realx=(anchor.x+deltax)*dt;
    int realy=(anchor.y+deltay)*dt;
    g.setColor(mdlDrawPref.highlightColor);
    g.drawLine(realx-dt,realy,realx+dt,realy-dt);
      g.drawLine(realx-dt,realy,realx+dt,realy+dt);
      g.drawLine(realx+dt,realy-dt,realx+dt,realy+dt);
    g.drawLine(realx-2*dt,realy,realx-dt,realy);
    g.setColor(Color.black);
  };

  void drawBulb(Graphics g,int val){
    /* Draw the value on a white background, prefixed by the
       user name of the input pin's mdlLabel (if there is any)
     */
    int dt=mdlDrawPref.stepWidth;
    int realx=anchor.x*dt;
    int realy=anchor.y*dt;

    // The constructor always adds exactly one input pin, so firstElement finds it.
    pin piIn=(pin)pinIn.firstElement();
    String userName=null;
    if(piIn.mdlLab!=null) {
      userName=piIn.mdlLab.item.getUserName();
    };

    String sval=null;
    // -1 stands for an unknown value and shows as "?".
    if(val==-1) sval="?"; else sval=String.valueOf(val);

    String txt=sval;
    if(userName!=null) {
      txt=userName+"="+sval;
    };

    int txtWidth=mdlDrawPref.fontMetr.stringWidth(txt);
    int txtHeight=mdlDrawPref.fontMetr.getHeight();
    //draw the white rectangle
    g.setColor(Color.white);
    // Offsets 5 and 3 are pixels, not steps. The white box starts txtHeight-3 above the baseline
    // at realy-dt and ends 3 pixels below it. A height of 15 gives 12 above to 3 below.
    g.fillRect(realx+5,realy-dt-txtHeight+3,txtWidth+2,txtHeight);
    g.setColor(Color.black);
    g.drawString(txt,realx+5,realy-dt);
  };

  public output(mdlModule mdlMod,
		point anchor, 
		mdlDrawPreferences mdlDrawPref,
		String name) {
    super(mdlMod,anchor,mdlDrawPref);
    surtype="output";
    type="output";
    // Without a name, the counter is used. In either case, if the name's index reaches nextNum,
    // the counter moves past it, so later automatic names do not reuse that index.
    if(name==null) {
      this.name="out."+nextNum++;
    } else {
      this.name=name;
    };
    int n=stringTools.indexName(this.name);
    if(n>=nextNum) nextNum=n+1;
    // An output has no output pins and a single input pin, 2 steps left of the anchor.
    pinOut=new Vector();
    pinIn=new Vector();
    pin pi=new pin(mdlMod,new point(anchor.x-2,anchor.y),mdlDrawPref,this);
    pinIn.addElement(pi);
  };
};
