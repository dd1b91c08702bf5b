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
	 * Segments lit for each hexadecimal digit, a..g as bits 6..0: a top, b top right, c bottom
	 * right, d bottom, e bottom left, f top left, g middle.
	 */
	static final int[] digits = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70,
				     0x7F, 0x7B, 0x77, 0x1F, 0x4E, 0x3D, 0x4F, 0x47};

	/**
	 * Draws the digit val (0..15) in the box, its segments in black and the others in the
	 * simulator's background; -1 (an unknown input) lights none.
	 */
	void drawSwitch(Graphics g, int val)
	{
		int dt = mdlDrawPref.stepWidth;

		int realx = anchor.x*dt;
		int realy = anchor.y*dt;
		int w = Math.max(1, dt/2);

		// x, y, width and height of segments a..g, in steps from the anchor
		int[][] segs = {{-2,-4,4,0}, {2,-4,0,4}, {2,0,0,4}, {-2,4,4,0}, {-2,0,0,4}, {-2,-4,0,4}, {-2,0,4,0}};
		for (int s = 0; s < 7; s++)
		{
			boolean lit = val >= 0 && (digits[val] & (0x40 >> s)) != 0;
			g.setColor(lit ? Color.black : mdlsPreferences.simCanvasBackgroundColor);
			g.fillRect(realx+segs[s][0]*dt, realy+segs[s][1]*dt, segs[s][2]*dt+w, segs[s][3]*dt+w);
		}
		g.setColor(Color.black);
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
