import java.util.Vector;

/**
 * insert, insertNoDupliq and seek move currentIndex, so calling them during a
 * firstElement/nextElement walk changes where the walk continues.
 */
public class sortedVector {

// a vector kept in increasing key order
  Vector vect;
  int currentIndex = -1; // iteration cursor


  public String toString() {
    String res = "";
    for (int i = 0; i < vect.size(); i++) {
      ObjectS ob = (ObjectS)vect.elementAt(i);
      if (res != "") res += ",";
      res += ob.toString();
    }
    return "["+res+"]";
  }


  public boolean contains(ObjectS obj) {
    for(int i=0; i<vect.size(); i++) {
        ObjectS ob = (ObjectS)vect.elementAt(i);
	if (ob.equals(obj)) { 
	    return true; 
	}
    }
    return false;
  }

// no test if obj already in.
// obj is inserted after all elements whose key
// is not greater than its own
	public void insert(ObjectS obj) {
	    // Strict > places a new element after equal keys: with keys 1,3,3,5, inserting 3 lands at
	    // index 3.
	    long key = obj.getKey();
	    for (currentIndex=0; currentIndex<vect.size(); currentIndex++) {
		ObjectS ob = (ObjectS)vect.elementAt(currentIndex);
		if (ob.getKey() > key) break;
	    }
	    vect.insertElementAt(obj, currentIndex);
	}

// insertion into the vector, refusing if an equal
// object is found before the insertion point. Result may be undone
// by the use of del.
	public void insertNoDupliq(ObjectS obj) {
	    long key = obj.getKey();
	    int vectsize = vect.size();
	    for (currentIndex=0; currentIndex<vectsize; currentIndex++) {
		ObjectS ob = (ObjectS)vect.elementAt(currentIndex);
		// Duplicates are found by equals, and only up to the first greater key.
		if (ob.equals(obj)) return;				
		if (ob.getKey() > key) break;
	    }
	    vect.insertElementAt(obj, currentIndex);
	}

	public void del(ObjectS obj) {
	    // Removes by identity among elements with the same key, at most one; an absent object
	    // leaves the vector unchanged.
	    long key = obj.getKey();
	    for (int i=0; i<vect.size(); i++) {
		ObjectS ob = (ObjectS)vect.elementAt(i);
		if (ob.getKey()==key) {
		    if (ob == obj) {
			vect.removeElementAt(i); 
			break;
		    }
		}
	    }
	}

	public int size() {
	    return vect.size();
	}

	public ObjectS firstElement() {
	    // Returns null when empty; the cursor is set to 1 so nextElement returns the second
	    // element.
	    if (vect.size()==0) return null;
      	    currentIndex = 1;
	    return (ObjectS) vect.firstElement();
	}

	public ObjectS nextElement() {
	    try {
		// Past the end this returns null, which ends walks written as while (x != null).
		return (ObjectS) vect.elementAt(currentIndex++);
	    } catch (Exception e) {
		return null;
	    }
	}

	/**
	 * With keys 2,5,9: seek(5) returns 1 at index 1, seek(6) returns 0 at index 2, seek(10)
	 * returns -1.
	 */
	public int seek(long key) {
	    currentIndex = 0;
	    for (; currentIndex<vect.size(); currentIndex++) {
		ObjectS ob = (ObjectS)vect.elementAt(currentIndex);
		long k = ob.getKey();
				if (k >= key) break;
	    }
	    // result of seek:
	    // return -1 if end of sortedVector
	    // return 0 if not found (currentIndex at the first greater key)
	    // return 1 if found (currentIndex indicating the element)
      	    if (currentIndex==vect.size()) return -1;
	    ObjectS ob = (ObjectS)vect.elementAt(currentIndex);
      	    long k = ob.getKey();
      	    if (k==key) return 1;
      	    else return 0;
	}

  public sortedVector() {
    vect = new Vector();
  }
//end of sortedVector
}
