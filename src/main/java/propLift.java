/*
 * Records a lift's motion. Each input event samples the up and run inputs plus the current height,
 * adds them to a liftHeight history and produces no output events.
 */
import java.util.Vector;

public class propLift extends propagator {

	liftHeight heights;

	equipotential eq1;
	equipotential eq2;

	equipotential eq3;
	equipotential eq4;
  
  int prevheight = 0;

  //=======================================================================
	public Vector unverifiedConsequences(event evt) {

		// Slot 1 is run and slot 0 is up; an unconnected input gives -1.
		int run = -1;
		equipotential in = (equipotential)ins.elementAt(1);
		if (in != null) {
			run = in.getValue(evt.time);
		}

		int up = -1;
		in = (equipotential)ins.elementAt(0);
		if (in != null) {
			up = in.getValue(evt.time);
		}
		int h = heights.getLiftHeight(evt.time);

    heights.add(evt.time, up, run, h);
    
		return new Vector();
	}

	//=======================================================================
	public propLift(String name, equipotential equis[]) {
		super(name);

		ins.addElement(null);
		ins.addElement(null);

    // equis needs at least four entries, and they are stored in reverse order.
    eq1 = equis[3]; // 9 droite
    eq2 = equis[2]; // 8 gauche

    eq3 = equis[1]; // 1 haut
    eq4 = equis[0]; // 0 bas

    heights = new liftHeight();
	}
	//=======================================================================
}
