/**
 * Component whose ins starts with two placeholder entries, each the string "?".
 */
public class mdlReaderLift extends mdlReaderComponent {
	
public mdlReaderLift(String name, mdlTag defTag) {
	super(name, defTag);
	ins.addElement("?");
	ins.addElement("?");
}

}
