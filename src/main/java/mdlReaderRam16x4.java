/**
 * Component whose ins starts with nine placeholder entries, each the string "?".
 */
public class mdlReaderRam16x4 extends mdlReaderComponent {
	
public mdlReaderRam16x4(String name, mdlTag defTag) {
	super(name, defTag);
	for (int i = 0; i < 9; i++)
		ins.addElement("?");
}

}
