/**
 * Named propagator that stores one output equipotential and adds no input slots or event handling.
 */
public class propSwitch extends propagator {

	equipotential eqOut;

	//=======================================================================
	public propSwitch(String name, equipotential eqOut) {
		super(name);

		this.eqOut = eqOut;
	}
	//=======================================================================
}
