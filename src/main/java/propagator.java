/*
 * Base for simulation elements. Each one registers itself by name and keeps a vector of input
 * equipotentials, with null for unconnected slots. It offers shared helpers for wiring, reading
 * input values and checking events. Subclasses override unverifiedConsequences and may override
 * verifyEvent.
 */
import java.util.Hashtable;
import java.util.Vector;

public class propagator {

	/**
	 * A later propagator with the same name replaces the earlier entry.
	 */
	static Hashtable name2propagator = new Hashtable();

	String name;
	Vector ins;

	//=======================================================================
	public String toString() {
		return "name=" + name;
	}

	//=======================================================================

	public Vector unverifiedConsequences(event evt) {
		return null;
	}

	//=======================================================================
	public boolean verifyEvent(event ev) {

		for (int i = 0; i < ins.size(); i++) {
			equipotential in = (equipotential) ins.elementAt(i);
			if (in == null) continue;

			// An event is rejected when any connected input has an event in the span between its
			// cause's time and its own time.
			if (in.getEventsDuringOpen(ev.caused_by.time, ev.time).size() > 0) {
				return false;
			}
		}
		return true;
	}

	//=======================================================================
	public void connectInput(int index, equipotential in) {
		// Indices are negative: -1 maps to slot 0 and -3 to slot 2.
		int i = -1 - index;
		ins.setElementAt(in, i);
		// Listing this propagator on the equipotential ties the two together; disconnectInput
		// removes the same entry.
		in.propLinked.addElement(this);
	}
	//=======================================================================
	public void disconnectInput(int index, equipotential in) {
		int i = -1 - index;
		ins.setElementAt(null, i);
		in.propLinked.removeElement(this);
	}
	//=======================================================================
	public int[] lookUpInputValues(long time) {

		int insVals[] = new int[ins.size()];

		for (int i = 0; i < ins.size(); i++) {
			equipotential in = (equipotential) ins.elementAt(i);

			int val = -1;
			if (in != null) val = in.getValue(time);

			insVals[i] = val;
		}
		return insVals;
	}
	//=======================================================================
	public propagator(String name) {
		this.name = name;
		ins = new Vector();
		name2propagator.put(name, this);
	}
	//=======================================================================
}
