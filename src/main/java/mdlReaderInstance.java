/**
 * Sub-module instance component that keeps the module name and fills ins with nbins and outs with
 * nbouts null slots.
 */
public class mdlReaderInstance extends mdlReaderComponent {
String modName;
	
public mdlReaderInstance(String name, mdlTag defTag, String modName, int nbins, int nbouts) {
	super(name, defTag);
	this.modName = modName;
	for (int i = 0; i < nbins; i++)
		ins.addElement(null);
	for (int i = 0; i < nbouts; i++)
		outs.addElement(null);
}

}
