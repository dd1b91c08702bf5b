/*
 * Draws a text label at its anchor showing the user name of the item it refers to; a static
 * counter names each new label label.1, label.2 and so on.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class mdlLabel extends mdlItem
{
	static int nextNum = 1;	// next label number

	String name = "label."+(nextNum++);			// label name

	mdlItem item;			// referenced slave item

	public String toString() { return name+":"+item; }

    Vector getRelInSegments()
    {
		Vector inSegs = new Vector();

		// Six segments relative to the anchor: two horizontal runs four steps long at y -1 and y
		// 0, and four unit verticals at x 0 to 3.
		inSegs.addElement(new segment(0,-1,4,-1));

		inSegs.addElement(new segment(0,0,4,0));

		inSegs.addElement(new segment(0,0,0,1));

		inSegs.addElement(new segment(1,0,1,1));

		inSegs.addElement(new segment(2,0,2,1));

		inSegs.addElement(new segment(3,0,3,1));

		return inSegs;
    }

	public String getName() { return name; }

	void drawPlain(Graphics g,Object context)
	{
		draw(g,context,mdlDrawPref.stepWidth);
	}

	void draw(Graphics g,Object context,int dt)
	{
		// The anchor is in grid steps and dt turns it into pixels, e.g. anchor (10,3) printed with
		// dt 4 gives (40,12) and text at (45,17).
		int realx = anchor.x*dt;
		int realy = anchor.y*dt;

		// a pin of an output may be disconnected

		if ( (item instanceof pin) && (((pin)item).comp instanceof output) )
		if ( ((pin)item).referencedBy == null) return;

		g.drawString(item.getUserName(),realx+5,realy+5);
	}

	void drawPrint(Graphics g,Object context)
	{
		draw(g,context,4);
	}

	void drawGhost(Graphics g,int dx,int dy)
	{
		int dt = mdlDrawPref.stepWidth;
		int realx = anchor.x*dt;
		int realy = anchor.y*dt;
		// After drawing in the highlight color the color is set to black, not to the one in use
		// before.
		g.setColor(mdlDrawPref.highlightColor);
		g.drawString(item.getUserName(),realx+5,realy+5);
		g.setColor(Color.black);
	}

	public mdlLabel(mdlModule mdlMod,point anchor,
                        mdlDrawPreferences mdlDrawPref,
			mdlItem item)
	{
		super(mdlMod,anchor,mdlDrawPref);
		this.item = item;
	}
}
