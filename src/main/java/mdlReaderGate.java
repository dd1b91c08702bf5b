import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Gate built from an equation text, with a rise and a fall delay read as two numbers.
 */
public class mdlReaderGate extends mdlReaderComponent {
mdlEquInst mdlEqu = null;
long tplh = 0;
long tphl = 0;

/**
 * Expects at least two space-separated integers: the first goes to tplh, the second to tphl. Fewer
 * tokens or non-numeric text throw.
 */
public void setTiming(String timings) {
	StringTokenizer st = new StringTokenizer(timings," ");
	tplh = Long.parseLong(st.nextToken());
	tphl = Long.parseLong(st.nextToken());
}

public String toString() {
	return super.toString() +"=" +mdlEqu;
}
	
public mdlReaderGate(String name, mdlTag defTag, String equText) throws equException {
	super(name, defTag);
	mdlEqu = new mdlEquInst(equText);
	// Delays start from the gate default, parsed the same way as setTiming.
	String timings = boitiers.default_gate();
	StringTokenizer st = new StringTokenizer(timings," ");
	tplh = Long.parseLong(st.nextToken());
	tphl = Long.parseLong(st.nextToken());
	// Input k of the equation (#k) is pin k of the gate: ins[k-1] holds its signal name, or "#k"
	// for an unconnected one.
	ins = new Vector();
	for (int k = 1; k <= mdlEqu.getInputNames().size(); k++)
		ins.addElement(mdlEqu.equInst.get(k) != null ? mdlEqu.equInst.get(k) : "#" + k);
}

}
