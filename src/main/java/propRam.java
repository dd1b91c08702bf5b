/*
 * Simulates a memory. A write-enable of 1 stores the current data inputs at the current address in
 * a ramHistory. A write-enable of 0 reads the stored word back and schedules one event per data
 * output after read_delay. Inputs are laid out as data bits, then address bits, then the
 * write-enable slot.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public class propRam extends propagator {

	ramHistory history;

	equipotential eqs[];

	int nbadr, nbdata;

	long read_delay;
	long write_delay;

	//=======================================================================
	public Vector unverifiedConsequences(event evt) {

		// Address bits come from slots nbdata to nbdata+nbadr-1. With nbdata 4 and nbadr 2 they
		// are slots 4 and 5, and write-enable is slot 6.
		int adr[] = new int[nbadr];
		equipotential in = null;

		for (int i = 0; i < nbadr; i++) {
			adr[i] = -1;
			in = (equipotential) ins.elementAt(i + nbdata);
			if (in != null) adr[i] = in.getValue(evt.time);
		}

		int write = -1;

		in = (equipotential) ins.elementAt(nbadr + nbdata);
		if (in != null) write = in.getValue(evt.time);

		Vector conseqs = new Vector();

		// A write produces no output events; the history keeps the data for later reads.
		if (write == 1) {
			int din[] = new int[nbdata];
			for (int i = 0; i < nbdata; i++) {
				din[i] = -1;
				in = (equipotential) ins.elementAt(i);
				if (in != null) din[i] = in.getValue(evt.time);
			}

			history.add(evt.time, adr, din);
			return conseqs;
		}

		if (write == 0) {
			int olddout[] = new int[nbdata];
			for (int i = 0; i < nbdata; i++) {
				olddout[i] = -1;
				if (in != null) olddout[i] = eqs[i].getValue(evt.time);
			}

			int[] content = history.getRamContent(adr, evt.time);

			for (int i = 0; i < nbdata; i++) {
				// Every data output gets an event, even when its bit keeps the same value.
				event evtnew = new event(eqs[i], evt.time + read_delay, olddout[i], content[i]);

				eqs[i].equiEvents.insert(evtnew);
				conseqs.addElement(evtnew);
			}

			return conseqs;
		}

		// An unknown or unconnected write-enable (-1) changes nothing.
		return conseqs;
	}

	//=======================================================================
	public boolean verifyEvent(event ev) {
		// Every RAM event is accepted without a timing check.
		return true;
	}

	//=======================================================================
	public propRam(String name, int nbadr, int nbdata, equipotential[] eqs) {
		super(name);

		for (int i = 0; i < nbadr + nbdata + 1; i++)
			ins.addElement(null);

		this.eqs = eqs;

		this.nbadr = nbadr;
		this.nbdata = nbdata;

		String timings = boitiers.default_ram();

		StringTokenizer st = new StringTokenizer(timings, " ");

		read_delay = Long.parseLong(st.nextToken());
		write_delay = Long.parseLong(st.nextToken());

		history = new ramHistory(nbadr, nbdata, read_delay, write_delay);

	}
	//=======================================================================
}
