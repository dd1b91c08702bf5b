import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class pin extends mdlItem {

  component comp;
  hset cnxSet; //set of component pins connected to this one (if any)
  
  // the following variables are  used if this pin is a module interface (that is,
  // it is connected to a pin inside the module that modulated the comp/pin that
  // provide the implementation of this pin)
  String userName=null;
  mdlLabel mdlLab=null; //the "current" mdlLabel for this pin (if any)
  moduleLabel modLabel=null; //if this pin is a module interface (ie is really implemented by an "internal"
                    //pin of a module this is the modulelabel for that module).
  pin referencedPin=null; //this is the pin that implement this pin (internal to a module). Also pinIn as for referencedPin
  pin pinModInterf=null; //the pin in this module that reference the one (if any). This implies that only
                         //in/out pins can implement module's interface pins.

  pin referencedBy=null; //the pin inside this module interface (if any): this is to provide a "path" that "uniquely"
                         //identifies a source pin deep into the module hierarchy.


  /** Maintain this method just to remebrer that the anchor of the
      pin pointed by a pinModInterf SHOULD be ignored (and, particularly, a copy 
      should NOT set it. 
      The hope is that anchor is not used by other pin's methods... (But we mantained the same
      even while changing the way pins that implement interfaces store their
      position...) 
  */
  public point getAnchor(){
    // An interface pin's position is the component's anchor plus the module label's offset. Its
    // own stored anchor is not used.
    if(pinModInterf!=null) {
      return point.add(comp.anchor,pinModInterf.modLabel.anchor);
    } else {
      return anchor;
    }
  };


  public String toString(){
    // The computed anchor is used so interface pins report where they actually sit.
    point anchor=getAnchor();
    String rp="null";
    if(referencedPin!=null) rp=referencedPin.getName();
    String mi="null";
    if(pinModInterf!=null) mi=pinModInterf.getName();
    String rb="null";
    if(referencedBy!=null) rb=referencedBy.getName();
    return mdlMod+":"+this.getName()+"("+anchor.x+","+anchor.y+")"+"/"+this.getUserName()+"/"+"referencedPin="+rp+"/pinModInterf="+mi+"/referencedBy="+rb;
  };
  
  public boolean isPinIn(){   
    return comp.pinIn.contains(this);
  };
  
  public boolean isPinOut(){
    return comp.pinOut.contains(this);
  };
  
  /**
   * Inputs count down from -1 and outputs up from 1. A pin in neither list gives 0 from both
   * methods, because indexOf returns -1.
   */
  public int getInIndice(){
    //if isPinIn is true, the indice is:
    return -1-comp.pinIn.indexOf(this);
  };
  
  public int getOutIndice(){
    //if isPinOut is true, the indice if:
    return 1+comp.pinOut.indexOf(this);
  };

  public Vector getRelInSegments() {
    Vector inSegs=new Vector();
    inSegs.addElement(new segment(-1,-1,-1,0));
    inSegs.addElement(new segment(0,-1,0,0));
    inSegs.addElement(new segment(-1,-1,0,-1));
    inSegs.addElement(new segment(-1,0,0,0));
    return inSegs;
  };

  public String getName(){
    // Same numbering as getInIndice and getOutIndice. The second input gives "<component
    // name>;-2", and a pin in no list ends with ";0".
    int ind=0;
    if(isPinIn()) {
      ind=-1-comp.pinIn.indexOf(this);
    } else {
      ind=1+comp.pinOut.indexOf(this);
    };
    return comp.getName()+";"+ind;
  };

  public pin sourceReferencedPin() {
    // Follows referencedPin to the end of the chain. Recursion depth equals the chain length, so
    // the chain must not loop back.
    if(referencedPin!=null) return referencedPin.sourceReferencedPin();
    return this;
  };

  public String getUserName() {
    // if we are a pinModInterf, we search for our name (if set, otherwise
    // we create one form pinname);
    // otherwise, return someone (from "down there") or, again, our pinname.
    if(pinModInterf!=null) {
      if(userName!=null) return userName; else return getName();
    } else {
      // The name lives on the deepest pin, so every pin referencing it sees the same name.
      String um=sourceReferencedPin().userName;
      if(um!=null) return um;
      return getName();
    }
  };

  
  public void setUserName(String name) {
    // if we are a pinModInterf, we label it; otherwise, changing the name
    // of the non-pinModInterf deeper pin.
    if(pinModInterf!=null) {
      userName=name;
    } else {
      // Storing on the deepest pin keeps one name shared along the whole chain.
      pin sPin=sourceReferencedPin();
      sPin.userName=name;
    };
  };
  
    
  public mdlLabel getMdlLabel() {
    return mdlLab;
  }

  public void setMdlLabel(mdlLabel mdlLab) {
    this.mdlLab=mdlLab;
  }

  
  void drawGhost(Graphics g,int dx,int dy){
    point anchor=getAnchor();
    int dt=mdlDrawPref.stepWidth;
    int realx=anchor.x*dt;
    int realy=anchor.y*dt;
    g.setColor(mdlDrawPref.highlightColor);
    // The ghost is a 2-by-2 step square around the computed anchor. The drag offsets do not move
    // it.
    g.drawRect(realx-dt,realy-dt,2*dt,2*dt);
    g.setColor(Color.black);
  };

  void drawValue(Graphics g,int val){
    drawValue(g,val,mdlDrawPref.stepWidth);
  };

  // at dt pixels a step (4 when printing)
  void drawValue(Graphics g,int val,int dt){
    point anchor=getAnchor();
    int realx=anchor.x*dt;
    int realy=anchor.y*dt;
    String sval=null;
    if(val==-1) sval="?"; else sval=String.valueOf(val);
    // mdlLab is dereferenced without a check, so the pin must have a label when this is called.
    String txt=mdlLab.item.getUserName()+"="+sval;
    int txtWidth=mdlDrawPref.fontMetr.stringWidth(txt);
    int txtHeight=mdlDrawPref.fontMetr.getHeight();
    //draw the white rectangle
    g.setColor(Color.white);
    // The box starts 1 pixel left of the text and is 2 pixels wider. It spans txtHeight-3 above
    // the baseline to 3 below.
    g.fillRect(realx-1,realy-dt-txtHeight+3,txtWidth+2,txtHeight);
    g.setColor(Color.black);
    g.drawString(txt,realx+1,realy-dt);
  };
    


  public pin(mdlModule mdlMod,
	     point anchor,
	     mdlDrawPreferences mdlDrawPref,
	     component comp)  {
    super(mdlMod,anchor,mdlDrawPref);
    this.comp=comp;
    // Each pin starts with an empty set of connections.
    cnxSet=new hset();
  };
};
