import java.util.Enumeration;
import java.util.Hashtable;

// Instanciations associe un nom (Identificateur) à un numero (d'instance)

public class Instanciation extends Hashtable
{
   // instanciation (logique) d'un port
   // association nom -> numero et numero -> nom

   Hashtable num2name = new Hashtable(); // num -> name
   /**
    * Both maps hold the number as a decimal string, so 7 is stored as "7". set and rename keep the
    * two maps inverse of each other.
    */
   Hashtable name2num = new Hashtable(); // name -> num

   public String toString()
   {
      String res = "";
      // Pairs come out in Hashtable order, not numeric order.
      Enumeration e = num2name.keys();
      while (e.hasMoreElements())
      {
         String snum = (String) e.nextElement();
         String name = (String) num2name.get(snum);

         if (res.length() > 0)
            res += ",";
         res += "(" + snum + "," + name + ")";
      }

      return "(" + res + ")";
   }

   // associer num et name

   public void set(int num, String name)
   {
      num2name.put(num + "" , name);
      name2num.put(name , "" + num);
   }

   // supprimer l'element numero num

   public void remove(int num)
   {
      // The name is read before the num2name entry goes, since afterwards it could no longer be
      // found.
      String name = get(num);
      num2name.remove(num + "");
      name2num.remove(name);
   }

   // name -> num

   public int get(String name)
   {
      String snum = (String) name2num.get(name);

      // An unknown name gives a null snum, and Integer.parseInt(null) throws
      // NumberFormatException.
      return Integer.parseInt(snum);
   }

   // num -> "name"

   public String get(int num)
   {
      return (String) num2name.get("" + num);
   }

   // renommer l'identificateur

   public void rename(String oldName, String newName)
   {
      // The number is kept and only the name changes. An unknown oldName makes snum null, which
      // Hashtable.remove rejects.
      String snum = (String) name2num.get(oldName);
      num2name.remove(snum);
      name2num.remove(oldName);
      num2name.put(snum, newName);
      name2num.put(newName, snum);
   }

   public Enumeration elements()
   {
      // This yields the numbers as strings, not the names.
      return num2name.keys();
   }

}
