import java.util.Vector;

// item susceptible d'etre ancre...

public class anchoredItem
{
   point anchor; // position de "l'ancre" du dessin

   point getAnchor()
   {
      return anchor;
   }

   void setAnchor(point anchor)
   {
      this.anchor = anchor;
   }

   // segments occupes, relatifs a l'ancre (aucun par defaut)

   Vector getRelInSegments()
   {
      // By default an item occupies no cells. A fresh empty Vector is returned on each call.
      return new Vector();
   }

   // nom de l'item (vide par defaut)

   public String getName()
   {
      return "";
   }

   public anchoredItem(point anchor)
   {
      this.anchor = anchor;
   }

}
