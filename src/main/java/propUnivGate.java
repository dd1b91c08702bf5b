/*
 * Models a combinational gate. Any input event re-evaluates its equation on all current input
 * values and, if the output changes, schedules the new value after tplh or tphl. modifyEquation
 * sets the equation and sizes the input slots to match its input names.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public class propUnivGate extends propagator {

	mdlEquSqu mdlEqu;

	equipotential out;

	long tplh;
	long tphl;

	//=======================================================================
	void modifyEquation(mdlEquSqu mdlEqu) {

		this.mdlEqu = mdlEqu;

		Vector inputNames = mdlEqu.getInputNames();
		int n = inputNames.size();
		// A fresh vector replaces the slots, so earlier connections are dropped from ins and have
		// to be made again.
		ins = new Vector();
		for (int i = 0; i < n; i++)
			ins.addElement(null);
	}

	//=======================================================================
	public Vector unverifiedConsequences(event evt) {

		Vector consequences = new Vector();

		int insVals[] = lookUpInputValues(evt.time);
		int oldOutVal = out.getValue(evt.time);
		int newOutVal = mdlEqu.evaluate(insVals);

		long propa = 0;

		// Any result other than 0, including -1, uses the rising delay.
		if (newOutVal == 0)
			propa = tphl;
		else
			propa = tplh;

		if (oldOutVal == newOutVal) return consequences;

		event evtnew = new event(out, evt.time + propa, oldOutVal, newOutVal);

		out.equiEvents.insert(evtnew);
		consequences.addElement(evtnew);

		return consequences;
	}

	//=======================================================================
	public propUnivGate(String name, equipotential out) {
		super(name);

		try {
			// Default equation; there are no input slots until modifyEquation runs.
			mdlEqu = new mdlEquSqu("#1");
		} catch (Exception exc) {
		}

		this.out = out;

		String timings = boitiers.default_gate();

		StringTokenizer st = new StringTokenizer(timings, " ");

		tplh = Long.parseLong(st.nextToken());
		tphl = Long.parseLong(st.nextToken());
	}
	//=======================================================================
}
