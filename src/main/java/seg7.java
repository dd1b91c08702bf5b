import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class seg7 extends component
{
	/**
	 * Shared by all instances to make default names like "seg7.3"; the constructor raises it past
	 * the index of any name it is given.
	 */
	static int nextNum = 1;

	public int index = -1;

	/**
	 * Covers the body box (x -4..4, y -5..5 around the anchor) with unit-spaced segments: 9
	 * vertical plus 11 horizontal, 20 in all. Every grid point of the box lies on one of them.
	 */
	Vector getRelInSegments()
	{
		Vector inSegs = new Vector();

		int left  = -4;
		int right = 4;
		int top    = -5;
		int bottom = 5;

		int x, y;

		for (x=left; x<=right; x++)
			inSegs.addElement(new segment(x, bottom, x, top));

		for (y=top; y<=bottom; y++)
			inSegs.addElement(new segment(left, y, right, y));

		return inSegs;
	}

	void drawPlain(Graphics g, Object canvas)
	{
		int dt = mdlDrawPref.stepWidth;

		int realx = anchor.x*dt;
		int realy = anchor.y*dt;

		// The box is 8 steps wide and 10 tall, centred on the anchor; dt is the pixel size of one
		// grid step.
		g.drawLine(realx-4*dt, realy-5*dt, realx+4*dt, realy-5*dt);
		g.drawLine(realx-4*dt, realy-5*dt, realx-4*dt, realy+5*dt);
		g.drawLine(realx+4*dt, realy-5*dt, realx+4*dt, realy+5*dt);
		g.drawLine(realx-4*dt, realy+5*dt, realx+4*dt, realy+5*dt);

		// Four leads from the box bottom (y+5) down to y+7 at x -3, -1, 1 and 3, where the
		// constructor puts the input pins.
		g.drawLine(realx-3*dt, realy+5*dt, realx-3*dt, realy+7*dt);
		g.drawLine(realx-1*dt, realy+5*dt, realx-1*dt, realy+7*dt);
		g.drawLine(realx+1*dt, realy+5*dt, realx+1*dt, realy+7*dt);
		g.drawLine(realx+3*dt, realy+5*dt, realx+3*dt, realy+7*dt);
	}

	/**
	 * Outline only, shifted by the drag delta; the colour is left black afterwards.
	 */
	void drawGhost(Graphics g, int deltax, int deltay)
	{
		int dt = mdlDrawPref.stepWidth;

		int realx = (anchor.x+deltax)*dt;
		int realy = (anchor.y+deltay)*dt;

		g.setColor(mdlDrawPref.highlightColor);

		g.drawLine(realx-4*dt, realy-5*dt, realx+4*dt, realy-5*dt);
		g.drawLine(realx-4*dt, realy-5*dt, realx-4*dt, realy+5*dt);
		g.drawLine(realx+4*dt, realy-5*dt, realx+4*dt, realy+5*dt);
		g.drawLine(realx-4*dt, realy+5*dt, realx+4*dt, realy+5*dt);

		// No need to draw the pins.

		g.setColor(Color.black);
	}

	/**
	 * 1 draws a lead slanted up, 0 one slanted down, and any other value a horizontal one.
	 */
	void drawSwitch(Graphics g, int val)
	{
		int dt = mdlDrawPref.stepWidth;

		int realx = anchor.x*dt;
		int realy = anchor.y*dt;

		if (val == 1)
			g.drawLine(realx-2*dt, realy-2*dt, realx, realy);

		else if (val == 0)
			g.drawLine(realx-2*dt, realy+2*dt, realx, realy);

		else
			g.drawLine(realx-3*dt, realy, realx-1*dt, realy);
	}

	public seg7(mdlModule mdlMod,
		      point             anchor,
		      mdlDrawPreferences    mdlDrawPref,
		      String            name)
	{
		super(mdlMod, anchor, mdlDrawPref);

		surtype = "misc";
		type    = "seg7";

		if (name == null)
			this.name = new StringBuffer("seg7.").append(nextNum++).toString();
		else
			this.name = name;

		int n = stringTools.indexName(this.name);
		if (n >= nextNum)
			nextNum = n+1;

		// Four inputs under the body and no outputs; the order runs left to right.
		pinIn = new Vector();

		pin pi = new pin(mdlMod,
				 new point(anchor.x-3, anchor.y+7),
				 mdlDrawPref, this);
		pinIn.addElement(pi);
		pi = new pin(mdlMod,
			 new point(anchor.x-1, anchor.y+7),
			 mdlDrawPref, this);
		pinIn.addElement(pi);
		pi = new pin(mdlMod,
				 new point(anchor.x+1, anchor.y+7),
				 mdlDrawPref, this);
		pinIn.addElement(pi);
		pi = new pin(mdlMod,
				 new point(anchor.x+3, anchor.y+7),
				 mdlDrawPref, this);
		pinIn.addElement(pi);

		pinOut = new Vector();
	}
}
