/*
 * A Vector used as a set, where elements are compared with equals through indexOf and contains.
 * Duplicates are found by linear scans, and intersection and union each build a new VectorSet that
 * keeps this set's order first.
 */
import java.util.Enumeration;
import java.util.Vector;

// VectorSet

public class VectorSet extends Vector
{
   // savoir si l'on a des doublons ou pas : redigee, neanmoins tres
   // inefficace

   public Object containsDoubles()
   {
      for (int i = 0; i < size(); i++)
      {
         Object obj = elementAt(i);
         // The search starts after position i, so each pair is checked once; for [a,b,a] the first
         // a is returned at i=0.
         if (indexOf(obj, i + 1) != -1)
         {
            return obj;
         }

      }

      return null;
   }

   public VectorSet intersection(VectorSet vs)
   {
      VectorSet res = new VectorSet();
      Enumeration e = elements();
      for (; e.hasMoreElements();)
      {
         Object obj = e.nextElement();
         if (vs.contains(obj))
            res.addElement(obj);
      }
      return res;
   }

   public VectorSet union(VectorSet vs)
   {
      VectorSet res = new VectorSet();
      Enumeration e = elements();
      for (; e.hasMoreElements();)
      {
         Object obj = e.nextElement();
         // Elements of this set are copied without a check, so only the elements taken from vs are
         // filtered against res.
         res.addElement(obj);
      }
      Enumeration e1 = vs.elements();
      for (; e1.hasMoreElements();)
      {
         Object obj = e1.nextElement();
         if (!res.contains(obj))
            res.addElement(obj);
      }
      return res;
   }

}
