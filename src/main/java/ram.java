/**
 * Adds nothing to component; its constructor only passes the module, anchor point and drawing
 * preferences on to it.
 */
public class ram extends component {

	//=======================================================================
	public ram(mdlModule mdlMod, point anchor, mdlDrawPreferences mdlDrawPref) {
		super(mdlMod, anchor, mdlDrawPref);

	}
	//=======================================================================
}
