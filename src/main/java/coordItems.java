import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*
* The class implements an association between to list:
* -a. list of coordinate     (x,y)
* -b. list of string "objects"
*     The retrievel of objects containing a coordinate is performed
*     whith a cost "independant" of the number of supported operations
*     (number of coordJ associated with a coorI)
*
* adding an object: can be performed at once for all coordinates associated
* with that object.
*
* moving an object: can be performed, using only coordiantes of the object
* to be moved.
*
* @see Hashtable
*/
public class coordItems
{
  /**
   * The two tables are kept as inverses. Coordinates are keyed by their hashKey string, so
   * distinct point objects at the same place share one entry.
   */
  Hashtable coordToItems = new Hashtable(); // hash of (coordI <> strings)
  Hashtable itemToCoords = new Hashtable(); // hash of (stringsi <> coords)

/**
* add coordinates related to an object
* @param item   : string pointer to an object
* @param coords : vector of coordinates to be associated with the object
*/
  public void addItemAtCoords(Object item, Vector coords) {    
    Enumeration e = coords.elements();
    while (e.hasMoreElements() ) {
      point coord = (point)e.nextElement();
      String coordkey = coord.hashKey();
      Vector items;
      if (coordToItems.containsKey(coordkey)) {
        items = (Vector)coordToItems.get(coordkey);
      } else {
        items = new Vector();
      }
      // An item is listed once per coordinate, even when coords repeats a point.
      if (items.indexOf(item)==-1) {
        items.addElement(item);
        coordToItems.put(coordkey,items);     
      }
    }
    // The caller's vector is stored itself, and moveItem later shifts its point objects in place,
    // so the caller sees them move.
    itemToCoords.put(item,coords);
  }
  
/**
* delete an object and its coordinates association
* @param item   : string pointer to an existing object
*/
  public int delItem(Object item) {
    // Returns 0 when the item was known and -1 otherwise.
    if (itemToCoords.containsKey(item)) {
      Vector coords = (Vector)itemToCoords.get(item);
      Enumeration e = coords.elements();
      while (e.hasMoreElements() ) {
        point coord = (point)e.nextElement();
        String coordkey = coord.hashKey();
        // coord2Items returns the stored vector, so the removal edits it in place; a coordinate
        // left empty keeps its empty vector.
        Vector items = coord2Items(coord);
        items.removeElement(item);
        coordToItems.put(coordkey,items);
      }
      itemToCoords.remove(item);
      return 0;
    }
    return -1;
  }

/**
* move an object
* @param item   : string pointer to an existing object
* @param dx     : x displacement
* @param dy     : y displacement
*/
  public int moveItem(Object item, int dx, int dy) {
    if (itemToCoords.containsKey(item)) {
      Vector coords = (Vector)itemToCoords.get(item);
      Vector newcoords = new Vector();
      Enumeration e = coords.elements();
      while (e.hasMoreElements() ) {
        point coord = (point)e.nextElement();
        // The old key is taken before the point is shifted; after the shift, hashKey names the new
        // cell.
        String coordkey = coord.hashKey();
        Vector items = coord2Items(coord);
        items.removeElement(item);
        coordToItems.put(coordkey,items);
        // Shifts the stored point object itself rather than a copy.
        coord.x+=dx;coord.y+=dy;
        newcoords.addElement(coord);
        String newcoordkey = coord.hashKey();
        // For a cell not yet in the table coord2Items gives a fresh vector, which is why it is put
        // back; unlike addItemAtCoords, there is no duplicate check here.
        Vector newitems = coord2Items(coord);
        newitems.addElement(item);
        coordToItems.put(newcoordkey,newitems);
      }
      itemToCoords.remove(item);
      itemToCoords.put(item,newcoords);
      return 0;
    }
    return -1;
  }
  
/**
* get the list of items present at a given coordinate
* @param coord : coordinate where we want items
*/
  public Vector coord2Items(point coord) {
    String coordkey = coord.hashKey();
    Vector vres;
    vres = (Vector)coordToItems.get(coordkey);
    // An unknown coordinate yields a new empty vector that is not stored, so adding to it leaves
    // the table unchanged.
    if (vres == null) {
      vres = new Vector();
    }
    return vres;
  }
  
/**
* get the list of coordinates of a given item
* @param item : object for which we need coordinates
*/
  public Vector item2Coords(Object item) {
    Vector vres;
    vres = (Vector)itemToCoords.get(item);
    if (vres == null) {
      vres = new Vector();
    }
    return vres;
  }

  /**
   * obj1 and obj2 share (3,3); after obj2 moves by (+2,+2) it covers (5,5) to (6,6), leaving (3,3)
   * with obj1 only and (4,4) empty.
   */
  public static void main(String[] args) {
    System.out.println("Test program of coordItems");
    coordItems cit = new coordItems();
    String obj1 = "obj1";
    String obj2 = "obj2";
    
    System.out.println("adding obj1 at (2,2) (2,3) (3,2) (3,3)");
    Vector coord1 = new Vector();
    coord1.addElement(new point(2,2));
    coord1.addElement(new point(2,3));
    coord1.addElement(new point(3,2));
    coord1.addElement(new point(3,3));
    cit.addItemAtCoords(obj1,coord1);
    
    System.out.println("adding obj2 at (3,3) (3,4) (4,3) (4,4)");
    Vector coord2 = new Vector();
    coord2.addElement(new point(3,3));
    coord2.addElement(new point(3,4));
    coord2.addElement(new point(4,3));
    coord2.addElement(new point(4,4));
    cit.addItemAtCoords(obj2,coord2);
    
    
    String str = null;
    point c = null;
    System.out.println("retrieving the objects under (2,3) (obj1)");
    Vector objs1 = cit.coord2Items(new point(2,3));
    System.out.println("number of objects: "+objs1.size());
    for (int i=0;i<objs1.size();i++) {
      str = (String)objs1.elementAt(i);
      System.out.println("object["+i+"]: "+str);
    }
    
    System.out.println("retrieving the objects under (3,3) (obj1, obj2)");
    Vector objs2 = cit.coord2Items(new point(3,3));
    System.out.println("number of objects: "+objs2.size());
    for (int i=0;i<objs2.size();i++) {
      str = (String)objs2.elementAt(i);
      System.out.println("object["+i+"]: "+str);
    }
    
    System.out.println("moving obj2 of (+2,+2)");
    cit.moveItem(obj2,2,2);
    
    System.out.println("retrieving the coordinates under obj1");
    Vector coord3 = cit.item2Coords(obj1);
    System.out.println("number of coord: "+coord3.size());
    for (int i=0;i<coord3.size();i++) {
      c = (point)coord3.elementAt(i);
      System.out.println("coord["+i+"]: "+c.x+","+c.y);
    }
    
    System.out.println("retrieving the coordinates under obj2");
    Vector coord4 = cit.item2Coords(obj2);
    System.out.println("number of coord: "+coord4.size());
    for (int i=0;i<coord4.size();i++) {
      c = (point)coord4.elementAt(i);
      System.out.println("coord["+i+"]: "+c.x+","+c.y);
    }
    
    System.out.println("retrieving the objects under (3,3) (obj1)");
    Vector objs3 = cit.coord2Items(new point(3,3));
    System.out.println("number of objects: "+objs3.size());
    for (int i=0;i<objs3.size();i++) {
      str = (String)objs3.elementAt(i);
      System.out.println("object["+i+"]: "+str);
    }
    
    System.out.println("retrieving the objects under (4,4) (none)");
    Vector objs4 = cit.coord2Items(new point(4,4));
    System.out.println("number of objects: "+objs4.size());
    for (int i=0;i<objs4.size();i++) {
      str = (String)objs4.elementAt(i);
      System.out.println("object["+i+"]: "+str);
    }
    
    System.out.println("retrieving the objects under (5,5) (obj2)");
    Vector objs5 = cit.coord2Items(new point(5,5));
    System.out.println("number of objects: "+objs5.size());
    for (int i=0;i<objs5.size();i++) {
      str = (String)objs5.elementAt(i);
      System.out.println("object["+i+"]: "+str);
    }
  }  
  
}
