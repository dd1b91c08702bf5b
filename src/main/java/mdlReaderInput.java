/**
 * Input component made from a name and tag, adding nothing beyond the base constructor.
 */
public class mdlReaderInput extends mdlReaderComponent {
	
public mdlReaderInput(String name, mdlTag defTag) {
	super(name, defTag);
}

}
