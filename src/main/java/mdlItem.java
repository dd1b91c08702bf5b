/*
 * Base for drawable module items anchored at a point, holding the module and drawing preferences;
 * by default it has an empty user name, draws nothing, and prints by drawing plainly.
 */
import java.awt.Graphics;

public class mdlItem extends anchoredItem {

  mdlModule mdlMod;
	mdlDrawPreferences mdlDrawPref;

  public String getUserName() { return ""; } // default: no user name

  public String toString() { return getName()+"/"+getUserName(); }

	void drawPlain(Graphics g,Object context) {}

	void drawGhost(Graphics g,int dx,int dy) {}

	void drawPrint(Graphics g,Object context) {
		drawPlain(g,context);
	}

	public mdlItem(mdlModule mdlMod,point anchor,mdlDrawPreferences mdlDrawPref) {
		super(anchor);
    this.mdlMod = mdlMod;
		this.mdlDrawPref = mdlDrawPref;
	}
}
