/*
 * Keeps one object per name in the static tabEqui registry, each holding the propagators linked to
 * it and its timed value-change events. The constructor registers the new object, and get or
 * getOrSet look it up. The queries walk equiEvents with firstElement/nextElement, which take no
 * cursor argument, so one walk must end before another starts. They stop at the first later event,
 * so they rely on the events coming out in ascending time order.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class equipotential
{
public static Hashtable tabEqui=new Hashtable();
public String nameEqui;
public propagator prop;
public mdlInstance mdlInst;
public Vector propLinked;
public sortedEvents equiEvents;

public String toString()
{
return new StringBuffer("nameEqui=").append(nameEqui).toString();
}

public static equipotential get(String equi)
	{
	equipotential eq=(equipotential)tabEqui.get(equi);
	if (eq==null) return null;
	return eq;
	}
public static equipotential getOrSet(String equi)
	{
	equipotential eq=get(equi);
	// The constructor throws only for a name that is already registered, which get has just ruled
	// out; if it throws anyway, null is returned.
	if (eq==null) try {eq=new equipotential(equi);} catch(Exception e) {}
	return eq;
	}

public void addPropLinked(propagator prop)
	{
	if (propLinked.indexOf(prop)==-1) propLinked.addElement(prop);
	}
public void removePropLinked(propagator prop)
	{
	if (propLinked.indexOf(prop)!=-1) propLinked.removeElement(prop);
	}

public int getValue(long time)
	{
	// Yields the new_val of the last verified event (verif_time not -1) at or before time, else
	// -1; verified changes to 1 at 10 and to 0 at 20 give 1 for time 15 and -1 for time 5.
	int val=-1;
	event ev;

	for (ev=(event)equiEvents.firstElement(); ev!=null; ev=(event)equiEvents.nextElement())
		if (ev.verif_time!=-1)
			{
			if (ev.time>time) return val;
			val=ev.new_val;
			}
	return val;
	}

public int isBefore(long time,long period)
	{
	if (equiEvents.size()==0) return -1;
	int val=-1;
	event ev;

	for (ev=(event)equiEvents.firstElement(); ev!=null; ev=(event)equiEvents.nextElement())
		{
		// Gives -1 when no value is set before the window (time-period, time) opens, and again
		// below when an event falls strictly inside that window.
		if ((val==-1) && (ev.time>time-period)) return -1;
		val=ev.new_val;
		if ((ev.time>time-period) && (ev.time<time)) return -1;
		if (ev.time>=time) break;
		}
	return val;
	}

public int isBetween(long start,long stop)
	{
	if (equiEvents.size()==0) return -1;
	int val=-1;
	event ev;

	for (ev=(event)equiEvents.firstElement(); ev!=null; ev=(event)equiEvents.nextElement())
		if (ev.verif_time!=-1)
			{
			// Same window rule as isBefore, but only verified events count and the window is
			// (start, stop).
			if ((val==-1) && (ev.time>start)) return -1;
			val=ev.new_val;
			if ((ev.time>start) && (ev.time<stop)) return -1;
			if (ev.time>=stop) return val;
			}
	return val;
	}

public Vector getEventsDuring(long start,long end)
	{
	Vector res=new Vector();
	for (event ev=(event)equiEvents.firstElement(); ev!=null && ev.time<end; ev=(event)equiEvents.nextElement())
		if (ev.time>=start) res.addElement(ev);
	return res;
	}

public Vector getEventsDuringOpen(long start,long end)
	{
	Vector res=new Vector();
	for (event ev=(event)equiEvents.firstElement(); ev!=null && ev.time<end; ev=(event)equiEvents.nextElement())
		if (ev.time>start) res.addElement(ev);
	return res;
	}

public void delEventsDuring(long start,long end)
	{
	Vector toDelete=new Vector();
	for (event ev=(event)equiEvents.firstElement(); ev!=null && ev.time<end; ev=(event)equiEvents.nextElement())
		if (ev.time>=start) toDelete.addElement(ev);
	// Deletion waits until the walk is over, so equiEvents is not changed while it is being
	// traversed.
	for (Enumeration e=toDelete.elements(); e.hasMoreElements();) equiEvents.del((event)e.nextElement());	
	}

public equipotential(String nameEqui) throws Exception
	{
	this.nameEqui=nameEqui;
	if (tabEqui.get(nameEqui)==null)
		{
		tabEqui.put(nameEqui,this);
		propLinked=new Vector();
		equiEvents=new sortedEvents();
		}
	else
		{
		// On a duplicate name the first object stays registered, and this one keeps null
		// propLinked and equiEvents.
		throw new Exception();
		}
	}
}
