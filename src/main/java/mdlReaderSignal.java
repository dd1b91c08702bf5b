/**
 * Named signal tied to a defining tag and to a component at a given index; it counts as defined
 * exactly when that component does.
 */
public class mdlReaderSignal {
public String name;
public String userName;
mdlTag defTag;
public mdlReaderComponent comp;
public int index;

public String toString() {
	return "name="+name +", userName="+userName +" ,comp="+comp.name;
}

public boolean isDefined() {
	return comp.isDefined();
}

public mdlReaderSignal(String name, String userName, mdlTag defTag, mdlReaderComponent comp, int index) {
	this.name = name;
	this.userName = userName;
	this.defTag = defTag;
	this.comp = comp;
	this.index = index;
}

}
