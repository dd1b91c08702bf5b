/*
 * Holds the drawing state of one pin's name tag inside a module frame: its anchor, its side, and
 * inverted and clock flags. getInterface produces the textual form name[:inv][:clk]:side and
 * setInterface parses it back; the constructor runs setInterface once. The pixel width of the name
 * is cached until the name or the font reference changes.
 */
import java.awt.Font;
import java.util.StringTokenizer;

public class moduleLabel // tag associe au nom d'une patate dans un module
{
  int nameWidth = -1;
   Font fontref= null;

  point anchor; // coordonnees
  mdlDrawPreferences mdlDrawPref; // les preferences
  pin associatedPin; // la patate representee

  point nameAnchor; // le coin bas gauche du nom

  /**
   * One of the WEST, EAST, NORTH or SOUTH codes below; sideStr gives its word.
   */
  int side; // NORTH,SOUTH,WEST,EAST

  boolean inv=false; // l'entree ou sortie correspondant au pin est invertie ou non
  boolean clk=false; // le pin est le clock
   int w3 = 2; // decalage largeur du label
   int h3 = 4; // decalage hauteur
   int h4 = 2; // espacement vertical

   //_______________________________________________________________________________
   static final int WEST = 0;
   static final int EAST = 1;
   static final int NORTH = 2;
   static final int SOUTH = 3;

   //_________________________________________________________________________________
    public String getInterface ()
     {  String s;
        s = associatedPin.getUserName();
        if (inv) s = s + ":inv";
        if (clk) s = s+":clk";
        s= s+":"+sideStr(side);
        return s;
     }

    public void setInterface (String interf)
     {  StringTokenizer stsig = new StringTokenizer(interf,":");
        String modif;
        String sigName = stsig.nextToken(":");
        if (!sigName.equals(associatedPin.getUserName()))
                                 { associatedPin.setUserName(sigName); nameWidth = -1; }
        if (associatedPin.isPinIn())
            side = WEST;
        else side = EAST;
        inv = false;  clk = false;
        modif = null;
        while (stsig.hasMoreTokens()) // peut etre plusieurs modif
         {modif = stsig.nextToken(":");
          if (modif.equalsIgnoreCase("inv"))  inv = true;
          else if (modif.equalsIgnoreCase("clk")) clk = true;
          else if (modif.equalsIgnoreCase("west")) side = WEST;
          else if (modif.equalsIgnoreCase("east")) side = EAST;
          else if (modif.equalsIgnoreCase("north")) side = NORTH;
          else if (modif.equalsIgnoreCase("south")) side = SOUTH;
         }
     }
    /**
     * Returns an empty string for any code outside the four sides.
     */
    public static String sideStr (int side)
            {  if (side == WEST) return "west";
               if (side == EAST) return "east";
               if (side == NORTH) return "north";
               if (side == SOUTH) return "south";
               return "";
            }

    public int getNameWidth(mdlDrawPreferences mdlDrawPref) {
                                            // teste sur la reference au font
        if (nameWidth==-1
                || fontref!=mdlDrawPref.namesFont)
            {   nameWidth = mdlDrawPref.fontMetr.stringWidth(associatedPin.getUserName());
                fontref = mdlDrawPref.namesFont;
            }
        return nameWidth;
    }


   //_________________________________________________________________________________
   public moduleLabel (point anchor, // constructeur
                       mdlDrawPreferences mdlDrawPref,
                       pin associatedPin,
                       String interf) // interface textuelle
		    {this.anchor=anchor;
		     this.mdlDrawPref=mdlDrawPref;
		     this.associatedPin=associatedPin;
                     if (associatedPin.isPinIn())
                         side = WEST;
                     else side = EAST;
                     setInterface(interf);
		    }

};
