/*
 * Models a clocked flip-flop. An event on the clock, reset or preset input may schedule one new
 * value on the output equipotential after a delay. Changes on hold and fire produce nothing by
 * themselves and only count when the clock next acts. modifyEquation builds the next-state
 * equation from the hold and fire factors and must run before any clock event is handled.
 * verifyEvent rejects a clock-caused event when another verified event on an input falls inside
 * the setup/hold window around the clock time.
 */
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class propFlipFlop extends propagator {

	mdlFactor hold;
	mdlFactor fire;

	mdlFactor clock;

	mdlFactor reset;
	mdlFactor preset;

	mdlEquSqu eqProp;

	equipotential out;

	long tplh = 0;
	long tphl = 0;

	long tsetup = 0;
	long thold = 0;

	long trstlh = 0;
	long trsthl = 0;

	long tpresetlh = 0;
	long tpresethl = 0;

	// =======================================================================
	void modifyEquation(mdlFactor hold, mdlFactor fire, mdlFactor clock, mdlFactor reset,
			mdlFactor preset) {

		this.hold = hold;
		this.fire = fire;

		this.clock = clock;

		this.reset = reset;
		this.preset = preset;

		try {
			eqProp = new mdlEquSqu(hold + "*#6+" + fire + "*/#6");
		} catch (Exception exc) {
		}
		eqProp.QuineMcCluskey();

	}

	// =======================================================================
	public Vector unverifiedConsequences(event evt) {
		Vector consequences = new Vector();

		// Slots 0 to 4 take hold, fire, clock, reset and preset (-1 when unconnected), and slot 5
		// is kept for the current output.
		int insVals[] = new int[6];
		int numIn = -1;
		int i = 0;

		Enumeration e = ins.elements();
		while (e.hasMoreElements()) {
			equipotential in = (equipotential) e.nextElement();

			// numIn becomes the 1-based slot of the input that changed, so 1 is hold and 3 is
			// clock; it stays -1 when no input matches.
			if (in != null && in.equals(evt.equi)) numIn = i + 1;

			int val = -1;
			if (in != null) val = in.getValue(evt.time);
			insVals[i++] = val;
		}

		if (numIn == 1 || numIn == 2) { // hold ou fire
			return consequences; // rien a verifier ou "etudier"
		}

		int oldOutVal = -1;
		int newOutVal = -1;
		long propa = 0;

		if (numIn == 4) { // reset
			// An input is active at 1, or at 0 when its factor is inverted. Reset leaves oldOutVal
			// at -1, so its event carries -1 as the old value.
			if ((!reset.invers && insVals[3] == 1) || (reset.invers && insVals[3] == 0)) {
				propa = trsthl;
				newOutVal = 0;
			}
		} else if (numIn == 5) { // preset
			if ((!preset.invers && insVals[4] == 1) || (preset.invers && insVals[4] == 0)) {
				propa = tpresetlh;
				newOutVal = 1;
			}
		} else if (numIn == 3) { // clock
			// The clock acts only at its active level while neither reset nor preset is active,
			// and an unknown -1 on those counts as inactive. Example: Q=0, hold=0, fire=1
			// evaluates to 1, so the output rises after tplh.
			if (((!clock.invers && insVals[2] == 1) || (clock.invers && insVals[2] == 0))

					&& ((!reset.invers && insVals[3] != 1) || (reset.invers && insVals[3] != 0))
					&& ((!preset.invers && insVals[4] != 1) || (preset.invers && insVals[4] != 0))

			) {
				oldOutVal = out.getValue(evt.time);
				insVals[5] = oldOutVal;
				newOutVal = eqProp.evaluate(insVals);
				if (newOutVal == 1)
					propa = tplh;
				else
					propa = tphl;
			}
		}

		// Both values stay -1 when no branch fired, so nothing is scheduled; a clock result equal
		// to the current output is dropped too.
		if (oldOutVal == newOutVal) return consequences;

		event evtnew = new event(out, evt.time + propa, oldOutVal, newOutVal);
		// Output events already scheduled between now and the new event's time are deleted before
		// the new one is inserted.
		out.delEventsDuring(evt.time, evtnew.time);
		out.equiEvents.insert(evtnew);
		consequences.addElement(evtnew);

		return consequences;
	}

	// =======================================================================
	public boolean verifyEvent(event ev) {
		int numIn = -1;

		int j = 0;
		Enumeration e = ins.elements();
		while (e.hasMoreElements()) {
			equipotential in = (equipotential) e.nextElement();

			if (in != null && in.equals(ev.caused_by.equi)) numIn = j + 1;
			j++;
		}

		// Changes caused by reset or preset skip the timing check.
		if (numIn == 4 || numIn == 5) return true; // reset ou preset

		long tclock = ev.caused_by.time;

		for (int i = 0; i < ins.size(); i++) {
			equipotential in = (equipotential) ins.elementAt(i);
			// Slot 2 is the clock itself, so it is not checked against its own window.
			if (in == null || i == 2) continue;

			// Window example: a clock at 100 with tsetup 5 and thold 3 covers events from 95 to
			// 103.
			Vector evts = in.getEventsDuring(tclock - tsetup, tclock + thold);
			if (evts.size() == 0) continue;

			Enumeration e1 = evts.elements();
			while (e1.hasMoreElements()) {
				event ev1 = (event) e1.nextElement();

				// Only events already verified (verif_time not -1) count, and the clock event that
				// caused ev is excluded.
				if (ev1.verif_time != -1 && !ev1.equals(ev.caused_by)) {
					return false;
				}
			}
		}

		return true;
	}

	// =======================================================================
	public propFlipFlop(String name, equipotential out) {
		super(name);

		// Five empty input slots, filled by connectInput in the order hold, fire, clock, reset,
		// preset.
		ins.addElement(null);
		ins.addElement(null);
		ins.addElement(null);
		ins.addElement(null);
		ins.addElement(null);

		this.out = out;

		String timings = boitiers.default_flipflop();

		// Eight space-separated numbers are read in field order; fewer tokens throw
		// NoSuchElementException and a non-number throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(timings, " ");

		tplh = Long.parseLong(st.nextToken());
		tphl = Long.parseLong(st.nextToken());

		tsetup = Long.parseLong(st.nextToken());
		thold = Long.parseLong(st.nextToken());

		trstlh = Long.parseLong(st.nextToken());
		trsthl = Long.parseLong(st.nextToken());

		tpresetlh = Long.parseLong(st.nextToken());
		tpresethl = Long.parseLong(st.nextToken());

	}

	// =======================================================================
}
