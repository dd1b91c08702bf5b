/*
 * Acts as a Hashtable-backed set: each element is its own key and value, and one already present
 * is not stored again.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class hset extends Hashtable
{
public void addElement(Object x)
	{
	if (get(x)==null) put(x,x);
	}

public void addElements(hset s)
	{
	for (Enumeration e=s.elements(); e.hasMoreElements();)
			{
			Object x=e.nextElement();
			if (get(x)==null) put(x,x);
			}
	}
}
