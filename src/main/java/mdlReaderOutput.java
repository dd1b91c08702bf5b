/**
 * Output component made from a name and tag, adding nothing beyond the base constructor.
 */
public class mdlReaderOutput extends mdlReaderComponent {
	
public mdlReaderOutput(String name, mdlTag defTag) {
	super(name, defTag);
}

}
