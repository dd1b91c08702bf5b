/**
 * The 7-segment display read from an mdl file: four inputs, no output.
 */
public class mdlReaderSeg7 extends mdlReaderComponent {
	
public mdlReaderSeg7(String name, mdlTag defTag) {
	super(name, defTag);
	// Always exactly four input slots, each starting as "?", left to right.
	ins.addElement("?");
	ins.addElement("?");
	ins.addElement("?");
	ins.addElement("?");
}

}
