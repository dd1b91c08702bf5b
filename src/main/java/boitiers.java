/*
 * Loads gate, flip-flop and RAM timing data from a file named timing.dat into a static list and
 * answers lookups on that list. The constructor searches the classpath entries and then the
 * current directory, which takes precedence when it has the file, and parses each line with
 * setTimingLine. timingList stays null until a constructor run finds a file, and lines that fail
 * to parse are reported and skipped.
 */
import java.awt.List;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class boitiers
{
   static Vector timingList = null;

   public boitiers()
   {
      String classpath = System.getProperty("java.class.path");
      java.io.FileInputStream is = null;

      // essayer en tryant toutes les cases du classpath

      StringTokenizer st = new StringTokenizer(classpath, System.getProperty("path.separator"));

      while (st.hasMoreTokens())
      {
         String entry = st.nextToken();

         java.io.File dir = new java.io.File(entry);
         java.io.File file = new java.io.File(dir, "timing.dat");

         try
         {
            is = new java.io.FileInputStream(file);
         }
         catch (java.io.IOException e)
         {
         }

         // The search stops at the first classpath entry whose timing.dat opens.
         if (is != null)
            break;

      }

      // essayer aussi directement le repertoire courant

      try
      {
         java.io.FileInputStream here = new java.io.FileInputStream(new java.io.File("./timing.dat"));
         // A file in the current directory replaces any classpath match, and the earlier stream is
         // closed first.
         if (is != null) is.close();
         is = here;
      }
      catch (Exception e)
      {
      }

      if (is != null)
      {
         BufferedReader br = new BufferedReader(new java.io.InputStreamReader(is));

         timingList = new Vector();

         String s = null;

         for (;;)
         {
            try
            {
               s = br.readLine();
            }
            catch (java.io.IOException e)
            {
            }
            if (s == null)
               break;
            setTimingLine(s);
         }
         try
         {
            br.close();
         }
         catch (java.io.IOException e)
         {
         }
      }
      else
      {
         System.err
               .println("*** timing.dat has not been found; it should be in one of your " + "CLASSPATH directories");
      }

   }

   public static boolean loaded()
   {
      // "true" if boitiers has been loaded

      return timingList != null;
   }

   static void setTimingLine(String s)
   {
      try
      {

         // A line holds a reference, which is lower-cased, then a type, then exactly the number of
         // time fields that type needs: 2 for gate or ram and 8 for flipflop. For example, "X gate
         // 3 4" stores ref x with times "3 4".
         StringTokenizer st = new StringTokenizer(s, " \t");

         String ref = st.nextToken().toLowerCase();
         String type = st.nextToken();

         int tsize;

         if (type.equals("gate"))
            tsize = 2;
         else if (type.equals("flipflop"))
            tsize = 8;
         else if (type.equals("ram"))
            tsize = 2;
         else
            throw new Exception();

         // A line is rejected through the catch below if it has too many or too few time fields,
         // an unknown type, or fewer than two tokens.
         if (st.countTokens() != tsize)
            throw new Exception();

         StringBuffer sb = new StringBuffer();

         for (int i = 0; i < tsize; i++)
         {
            if (sb.length() > 0)
               sb.append(' ');

            sb.append(st.nextToken());
         }

         // The times are rejoined with single spaces, so tabs or repeated blanks in the file do
         // not affect the exact matches made later in times2ref.
         addTiming(ref, type, new String(sb), false);
      }
      catch (Exception e)
      {
         System.err.println("*** timing.dat: line skipped: " + s);
      }
   }

   static void addTiming(String ref, String type, String times, boolean local)
   {
      timing t = new timing(ref, type, times, local);
      timingList.addElement(t);
   }

   public static timing ref2timing(String ref)
   {
      // A linear scan returns the first entry with that reference; the comparison is
      // case-sensitive, and references read from the file are lower-cased, so lookups must use
      // lower case.
      for (Enumeration e = timingList.elements(); e.hasMoreElements();)
      {
         timing t = (timing) e.nextElement();
         if (t.ref.equals(ref))
            return t;
      }

      return null;

   }

   public static String times2ref(String times)
   {
      for (Enumeration e = timingList.elements(); e.hasMoreElements();)
      {
         timing t = (timing) e.nextElement();
         if (t.times.equals(times))
            return t.ref;
      }

      return null;
   }

   /*
    * note that these methods throw ugly NullPointerException if the requested
    * timing is not found
    */

   public static String default_gate()
   {
      return ref2timing("default_gate").times;
   }

   public static String default_flipflop()
   {
      return ref2timing("default_flipflop").times;
   }

   public static String default_ram()
   {
      return ref2timing("default_ram").times;
   }

   // for drop down menus

   public static List getRefList(int numRows, String type)
   {
      // Only references of the given type are listed, in the order they were read from the file.
      List result = new List(numRows, false);

      for (int i = 0; i < timingList.size(); i++)
      {
         timing t = (timing) timingList.elementAt(i);
         if (t.type.equals(type))
            result.add(t.ref);
      }

      return result;
   }

   public static void main(String args[])
   {
      if (!loaded())
         new boitiers();

      System.out.println("loaded=" + loaded());
      System.out.println("eclb->" + ref2timing("eclb").times);
   }

}
