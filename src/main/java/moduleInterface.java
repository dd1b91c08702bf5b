/*
 * Models a module's frame drawn as one component. It holds the frame's input and output pins in
 * pinIn and pinOut, and each pin has a moduleLabel. getInterface and setInterface turn the pin
 * lists into text and back: each pin's label interface is listed, inputs before a slash and
 * outputs after it, and setInterface also reorders the pins to match the text. computeSize derives
 * the frame's width and height from the name width and the widths and sides of the labels, and in
 * the same pass writes each label's anchor around the frame. The size getters call computeSize
 * lazily while moduleWidth is -1.
 */
import java.awt.Font;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

// Cette classe definit le cadre d'un "circuit" utilisant l'interface maximale
// les methodes portent sur la facon dont on dessine le module et les liaisons avec les ports
public class moduleInterface extends component {
    /**
     * Module whose frame this is; pins created here are attached to its moduleBox.
     */
    mdlModule mdlMod;

  /**
   * The printed form is the same text that getInterface builds.
   */
  public String toString() {return getInterface();}


  /**
   * The new label's interface text is just the pin's name, so it carries no inv or clk flag and
   * its side comes from the pin's isPinIn; computeSize later overwrites the label anchor given
   * here.
   */
  public pin addPinIn () // ajoute un pin d'entree
     {pin piMod = new pin (mdlMod,new point(-1,-1),mdlDrawPref,mdlMod.moduleBox);
      pinIn.addElement(piMod);
      piMod.modLabel = new moduleLabel(new point(-1,-1),mdlDrawPref,piMod,piMod.getUserName());
      return piMod;
     }

  /**
   * Removes the first matching entry; nothing happens when the pin is not in pinIn.
   */
  public void delPinIn (pin pi)
     {pinIn.removeElement(pi);}

  /**
   * Same construction as addPinIn, but the pin is appended to pinOut.
   */
  public pin addPinOut () // ajoute un pin de sortie
     {pin piMod = new pin (mdlMod,new point(-1,-1),mdlDrawPref,mdlMod.moduleBox);
      pinOut.addElement(piMod);
      piMod.modLabel = new moduleLabel(new point(-1,-1),mdlDrawPref,piMod,piMod.getUserName());
      return piMod;
     }

  public void delPinOut (pin pi)
     {pinOut.removeElement(pi);}

  /*_________________________________________________________________________________*/

  public String getInterface () // retourne une chaine donnant l'interface d'un module
     {  StringBuffer res = new StringBuffer();
        Enumeration inEnum = pinIn.elements();
        while (inEnum.hasMoreElements())
            {  pin piin = (pin)inEnum.nextElement();
               // Commas go only between entries, never before the first input.
               if (res.length() > 0) res.append(',');
               res.append(getPinInterface(piin));
            }
        res.append('/');
        Enumeration outEnum = pinOut.elements();
        while (outEnum.hasMoreElements())
            {  pin piout = (pin)outEnum.nextElement();
               // The last character is '/' only right after the separator, so the first output
               // gets no leading comma.
               if (res.charAt(res.length()-1)!='/') res.append(',');
               res.append(getPinInterface(piout));
            }
        return new String(res);
     }

  /**
   * Preconditions: interf contains a '/', every entry holds a ':' after the pin name, and each
   * named pin can be found by lookUpPin. An indexOf result of -1 would make substring throw.
   */
  public void setInterface (String interf) // preconditions : toutes les patates ont ete creees et seules
     {                        // les patates donnees par la description sont encoree referencees
      int ind;
      ind = interf.indexOf('/');
      StringTokenizer sti = new StringTokenizer(interf.substring(0,ind),",");
      int n=0;
      while (sti.hasMoreTokens())
         {  String piinterf = sti.nextToken();
            // The name is the text before the first ':'; the whole entry, name included, goes to
            // the label's setInterface.
            pin piin = lookUpPin(pinIn,piinterf.substring(0,piinterf.indexOf(':')));
            setPinInterface(piin,piinterf);
            // Moving each found pin to slot n puts the described pins first, in description order,
            // and pins not named keep their relative order after them. Example: pinIn [a,b,c] with
            // text b,a/ gives [b,a,c] after b and stays [b,a,c] after a.
            pinIn.removeElement(piin);  // reordonne selon l'ordre de la description
            pinIn.insertElementAt(piin,n++);
         }
      // Output entries follow the same rules, counted again from slot 0 of pinOut.
      StringTokenizer sto = new StringTokenizer(interf.substring(ind+1),",");
      n=0;
      while (sto.hasMoreTokens())
         {  String piinterf = sto.nextToken();
            pin piout = lookUpPin(pinOut,piinterf.substring(0,piinterf.indexOf(':')));
            setPinInterface(piout,piinterf);
            pinOut.removeElement(piout);  // reordonne selon l'ordre de la description
            pinOut.insertElementAt(piout,n++);
         }
     }

  /**
   * Linear scan that returns the first pin whose referencedPin has this user name, or null when
   * none matches. The match goes through referencedPin, not through the pin's own name.
   */
  public static pin lookUpPin (Vector pins, String name)
     {  Enumeration e = pins.elements();
        pin pi;
        while (e.hasMoreElements())
           {  pi = (pin)e.nextElement();
              if (pi.referencedPin.getUserName().equals(name))
                  return pi;
           }
        return null;
     }


  public String getPinInterface (pin pi)
     {  return pi.modLabel.getInterface();
     }

  public void setPinInterface (pin pi,String interf)
     {  pi.modLabel.setInterface(interf);
     }


  /*_____________________________________________________________________________*/
  Vector getRelInSegments (mdlDrawPreferences mdlDrawPref)           // segments couvrant l'interieur du module
       {  Vector inSegs = new Vector();
          int i;
          int j;
          // The size is computed first because w2 and h2 come from the stored width and height.
          if (sizeMustBeRecomputed(mdlDrawPref)) computeSize(mdlDrawPref);
          int w2 = moduleWidth / 2;
          int h2 = moduleHeight / 2;
          for (i=-w2;i<w2;i++)
              inSegs.addElement(new segment(i,-h2,i,h2));
          for (j=-h2;j<h2;j++)
              inSegs.addElement(new segment(-w2,j,w2,j));
          return inSegs;
       }

  /**
   * -1 means the size and the label anchors have not been computed yet.
   */
  int moduleWidth = -1;
  int moduleHeight = -1;

  /**
   * True only while moduleWidth is -1. Once computeSize has stored a width, later calls reuse it,
   * so the label anchors are not laid out again here until moduleWidth is set back to -1.
   */
  boolean sizeMustBeRecomputed (mdlDrawPreferences mdlDrawPref) // faux si largeur et hauteur fixees a la main
      {return moduleWidth==-1;}

  int getWidth (mdlDrawPreferences mdlDrawPref)
     {if (sizeMustBeRecomputed(mdlDrawPref)) computeSize(mdlDrawPref);
      return moduleWidth;
     }

  int getHeight (mdlDrawPreferences mdlDrawPref)
     {if (sizeMustBeRecomputed(mdlDrawPref)) computeSize(mdlDrawPref);
      return moduleHeight;
     }

 int nameWidth;
Font fontref = null;

    /**
     * Pixel width of type in the current metrics. It is recomputed when nameWidth is -1 or when
     * namesFont is a different reference from the one cached in fontref; the test is on identity,
     * not on equal fonts.
     */
    public int getNameWidth(mdlDrawPreferences mdlDrawPref) {
                                            // teste sur la reference au font
        if (nameWidth==-1
                || fontref!=mdlDrawPref.namesFont)
            {   nameWidth = mdlDrawPref.fontMetr.stringWidth(type);
                fontref = mdlDrawPref.namesFont;
            }
        return nameWidth;
    }

/**
 * Works in grid steps of dt = stepWidth: pixel text widths pass through intTools.supDiv with dt
 * before they are compared. The margins come from mdlePreferences, and h1 and w1 are overridden
 * locally for frames that lack pins on some sides.
 */
void computeSize (mdlDrawPreferences mdlDrawPref)
     { int dt = mdlDrawPref.stepWidth;
       int w1 = mdlePreferences.w1;
       int w2 = mdlePreferences.w2;
       int w3 = mdlePreferences.w3;
       int h1 = mdlePreferences.h1;
       int h2 = mdlePreferences.h2;

// compute the bounding box of the name
       int mnw = intTools.supDiv(getNameWidth(mdlDrawPref),dt);
// compute sizes of pin labels
       int westWidth = -1;
       int eastWidth = -1;
       Vector westPins = new Vector();
       Vector eastPins = new Vector();
       // Inputs are scanned before outputs, so on each side input labels are laid out first, each
       // group in list order.
       Enumeration inEnum = pinIn.elements();
       while (inEnum.hasMoreElements())
            {  pin pi = (pin)inEnum.nextElement();
               moduleLabel mp = pi.modLabel;
               if (mp.side==moduleLabel.WEST)
                         {westPins.addElement(mp);
                          int nw = intTools.supDiv(mp.getNameWidth(mdlDrawPref),dt);
                          westWidth = Math.max(westWidth,nw);
                         }
               else if (mp.side==moduleLabel.EAST)
                         {eastPins.addElement(mp);
                          int nw = intTools.supDiv(mp.getNameWidth(mdlDrawPref),dt);
                          eastWidth = Math.max(eastWidth,nw);
                         }
             }
       Enumeration outEnum = pinOut.elements();
       while (outEnum.hasMoreElements())
            {  pin pi = (pin)outEnum.nextElement();
               moduleLabel mp = pi.modLabel;
               if (mp.side==moduleLabel.WEST)
                         {westPins.addElement(mp);
                          int nw = intTools.supDiv(mp.getNameWidth(mdlDrawPref),dt);
                          westWidth = Math.max(westWidth,nw);
                         }
               else if (mp.side==moduleLabel.EAST)
                         {eastPins.addElement(mp);
                          int nw = intTools.supDiv(mp.getNameWidth(mdlDrawPref),dt);
                          eastWidth = Math.max(eastWidth,nw);
                         }
            }
       int nbWestPins = westPins.size();
       int nbEastPins = eastPins.size();

       int maxNorthWidth = -1;
       int maxSouthWidth = -1;
       Vector northPins = new Vector();
       Vector southPins = new Vector();
       // A second pass does the same for north and south, tracking the widest label on each.
       Enumeration inEnum2 = pinIn.elements();
       while (inEnum2.hasMoreElements())
            {  pin pi = (pin)inEnum2.nextElement();
               moduleLabel mp = pi.modLabel;
               if (mp.side==moduleLabel.NORTH)
                         {northPins.addElement(mp);
                          int nw = intTools.supDiv(mp.getNameWidth(mdlDrawPref),dt);
                          maxNorthWidth = Math.max(maxNorthWidth,nw);
                         }
               else if (mp.side==moduleLabel.SOUTH)
                         {southPins.addElement(mp);
                          int nw = intTools.supDiv(mp.getNameWidth(mdlDrawPref),dt);
                          maxSouthWidth = Math.max(maxSouthWidth,nw);
                         }
            }
       Enumeration outEnum2 = pinOut.elements();
       while (outEnum2.hasMoreElements())
            {  pin pi = (pin)outEnum2.nextElement();
               moduleLabel mp = pi.modLabel;
               if (mp.side==moduleLabel.NORTH)
                         {northPins.addElement(mp);
                          int nw = intTools.supDiv(mp.getNameWidth(mdlDrawPref),dt);
                          maxNorthWidth = Math.max(maxNorthWidth,nw);
                         }
               else if (mp.side==moduleLabel.SOUTH)
                         {southPins.addElement(mp);
                          int nw = intTools.supDiv(mp.getNameWidth(mdlDrawPref),dt);
                          maxSouthWidth = Math.max(maxSouthWidth,nw);
                         }
            }
       int nbNorthPins = northPins.size();
       int nbSouthPins = southPins.size();

       // With no north or south labels h1 becomes 3; with no west or east labels w1 becomes 2.
       if (nbNorthPins + nbSouthPins == 0) h1 = 3;
       if (nbWestPins + nbEastPins == 0) w1 = 2;
       int maxNorthWidth2 = intTools.supDiv(maxNorthWidth,2);
       int maxSouthWidth2 = intTools.supDiv(maxSouthWidth,2);
       // Each label in the row takes its rounded half width on both sides, with a gap w2 between
       // neighbours. Example with w2 = 1, three labels and a widest width of 4: maxNorthWidth2 =
       // 2, so northWidth = (1+2)*2 + 4 = 10.
       int northWidth = (w2+maxNorthWidth2)*Math.max(0,nbNorthPins-1) + 2*maxNorthWidth2;
       int southWidth = (w2+maxSouthWidth2)*Math.max(0,nbSouthPins-1) + 2*maxSouthWidth2;

       // The width is the largest of three needs: west labels, name and east labels separated by
       // w3 margins, or the north row or the south row with w1 at both ends. Example with w3 = 1,
       // west 3, name 5, east 2: 1+3+1+5+1+2+1 = 14.
       moduleWidth = w3 + westWidth + w3 + mnw + w3 + eastWidth + w3;
       moduleWidth = Math.max(moduleWidth,2*w1 + northWidth);
       moduleWidth = Math.max(moduleWidth,2*w1 + southWidth);
       // Width and height are made even so that halving them below gives exact half extents.
       if (moduleWidth % 2 != 0) moduleWidth++;
       int maxPins = Math.max(nbWestPins,nbEastPins);
       // The height fits the taller of the west and east columns, with h1 above and below and h2
       // between pins. Example with h1 = 2, h2 = 3 and four pins: 4 + 9 = 13, rounded up to 14.
       moduleHeight = 2*h1 + h2*Math.max(0,maxPins-1);
       if (moduleHeight % 2 !=0) moduleHeight++;

       int modw2 = moduleWidth / 2;
       int modh2 = moduleHeight / 2;

       int startWest = h1;
       int stepWest = h2;
       // The side with fewer pins spreads them evenly instead. With height 14 and one west pin
       // against three east pins, startWest = 14/2 = 7, which centres it.
       if (nbWestPins < nbEastPins)
           {  startWest = moduleHeight/(nbWestPins+1);
              stepWest = startWest;
           }
       // West labels sit 2 units left of the frame edge and step down from its top; east labels
       // mirror this 2 units to the right.
       int x = anchor.x - modw2 - 2;
       int y = anchor.y - modh2 + startWest;
       Enumeration westEnum = westPins.elements();
       while (westEnum.hasMoreElements())
             {  moduleLabel mp = (moduleLabel)westEnum.nextElement();
                mp.anchor.x = x; mp.anchor.y = y;
                y = y + stepWest;
             }
       int startEast = h1;
       int stepEast = h2;
       if (nbEastPins < nbWestPins)
           {  startEast = moduleHeight/(nbEastPins+1);
              stepEast = startEast;
           }
       x = anchor.x + modw2 + 2;
       y = anchor.y - modh2 + startEast;
       Enumeration eastEnum = eastPins.elements();
       while (eastEnum.hasMoreElements())
             {  moduleLabel mp = (moduleLabel)eastEnum.nextElement();
                mp.anchor.x = x; mp.anchor.y = y;
                y = y + stepEast;
             }

     // North and south labels are always spread evenly across the width. A width of 14 with three
     // north pins gives start and step 14/4 = 3, so offsets -4, -1 and 2 from the anchor, 2 units
     // above the top edge.
     int startNorth = moduleWidth/(nbNorthPins+1);
     int stepNorth = startNorth;
     x = anchor.x - modw2 + startNorth;
     y = anchor.y - modh2 - 2;
     Enumeration northEnum = northPins.elements();
      while (northEnum.hasMoreElements())
             {  moduleLabel mp = (moduleLabel)northEnum.nextElement();
                mp.anchor.x = x; mp.anchor.y = y;
                x = x + stepNorth;
             }
     int startSouth = moduleWidth/(nbSouthPins+1);
     int stepSouth = startSouth;
     x = anchor.x - modw2 + startSouth;
     y = anchor.y + modh2 + 2;
     Enumeration southEnum = southPins.elements();
      while (southEnum.hasMoreElements())
             {  moduleLabel mp = (moduleLabel)southEnum.nextElement();
                mp.anchor.x = x; mp.anchor.y = y;
                x = x + stepSouth;
             }
}

/**
 * The frame starts at (0,0) with empty pin lists; its type text is the module's user name, which
 * getNameWidth measures.
 */
public moduleInterface (mdlModule mdlMod)
       {super(mdlMod,new point(0,0),mdlMod.mdlDrawPref);
        this.mdlMod = mdlMod;
        surtype="interf";
        type=mdlMod.getUserName(); // "untitled" for an unnamed module
        pinIn = new Vector();
        pinOut = new Vector();
       }
}
