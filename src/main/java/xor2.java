/*
 * Defines a two-input gate shape on a grid, built on univGate, and gives it a formula string over
 * inputs #1 and #2. The constructor places two input pins on the left and one output pin on the
 * right, all as grid offsets from the anchor. The three draw methods turn grid units into pixels
 * by multiplying by a step width. drawPlain and drawGhost use the preference step width, and
 * drawGhost also shifts the shape and colours it. drawPrint uses a fixed step of 4 and straight
 * lines only.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class xor2 extends univGate {

	/**
	 * Builds the gate's segments in grid units relative to the anchor, spanning x -2..2 and y
	 * -3..3. The entries at 16 and 22 have equal endpoints, so each is a single point.
	 */
	Vector getRelInSegments() {
		Vector inSegs = new Vector();

		inSegs.addElement(new segment(-2,-3, -2, 3));
		inSegs.addElement(new segment(-1,-2, -1, 2));
		inSegs.addElement(new segment( 0,-2,  0, 2));
		inSegs.addElement(new segment( 1,-1,  1, 1));
		inSegs.addElement(new segment( 2,-1,  2, 1));
		inSegs.addElement(new segment(-2,-3, -2,-3));
		inSegs.addElement(new segment(-2,-2,  0,-2));
		inSegs.addElement(new segment(-2,-1,  2,-1));
		inSegs.addElement(new segment(-2, 0,  2, 0));
		inSegs.addElement(new segment(-2, 1,  2, 1));
		inSegs.addElement(new segment(-2, 2,  0, 2));
		inSegs.addElement(new segment(-2, 3, -2, 3));
		inSegs.addElement(new segment(-2,-1,  2,-1));

		return inSegs;
	}

	void drawPlain(Graphics g, Object x) {	

		// Worked example: anchor (10,5) with stepWidth 8 gives the pixel centre (80,40).
		int dt = mdlDrawPref.stepWidth;
		int realx = anchor.x * dt;
		int realy = anchor.y * dt;
	
		//back curves
		g.drawArc(realx-5*dt, realy-3*dt, 4*dt, 6*dt, 90, -180);
		// Both back arcs sweep from 90 by -180 degrees, which is the right half of a 4x6-step
		// ellipse; the second is shifted one step left.
		g.drawArc(realx-6*dt, realy-3*dt, 4*dt, 6*dt, 90, -180);
		g.drawLine(realx-3*dt, realy-3*dt, realx-1*dt, realy-3*dt);
		g.drawLine(realx-3*dt, realy+3*dt, realx-1*dt, realy+3*dt);

		//front curves
		int andAngle = 77;
		// The two front arcs cover 77 degrees each, and their bounding boxes are one step apart
		// vertically, forming the upper and lower edges.
		g.drawArc(realx-7*dt, realy-3*dt, 11*dt, 7*dt, 90, -andAngle);
		g.drawArc(realx-7*dt, realy-4*dt, 11*dt, 7*dt, -90, andAngle);
		// These stubs run from x-4 to x-3 at y±2, reaching the input pins set in the constructor.
		g.drawLine(realx-4*dt, realy-2*dt, realx-3*dt, realy-2*dt);
		g.drawLine(realx-4*dt, realy+2*dt, realx-3*dt, realy+2*dt);

		//connection
		g.drawLine(realx+4*dt, realy, realx+5*dt, realy);
	}

	void drawPrint(Graphics g, Object x) {

		// Print output ignores the preference step width and always draws at 4 pixels per grid
		// unit.
		int dt = 4;
		int realx = anchor.x * dt;
		int realy = anchor.y * dt;
	
		//xor body
		g.drawLine(realx-2*dt, realy-3*dt, realx-1*dt, realy-3*dt);
		g.drawLine(realx-1*dt, realy-3*dt, realx+2*dt, realy-2*dt);
		g.drawLine(realx+2*dt, realy-2*dt, realx+4*dt, realy);
		g.drawLine(realx+2*dt, realy+2*dt, realx+4*dt, realy);
		g.drawLine(realx-1*dt, realy+3*dt, realx+2*dt, realy+2*dt);
		g.drawLine(realx-2*dt, realy+3*dt, realx-1*dt, realy+3*dt);
		g.drawLine(realx-3*dt, realy-3*dt, realx-2*dt, realy-1*dt);
		g.drawLine(realx-2*dt, realy-1*dt, realx-2*dt, realy+1*dt);
		g.drawLine(realx-3*dt, realy+3*dt, realx-2*dt, realy+1*dt);
		g.drawLine(realx-2*dt, realy-3*dt, realx-1*dt, realy-1*dt);
		g.drawLine(realx-1*dt, realy-1*dt, realx-1*dt, realy+1*dt);
		g.drawLine(realx-2*dt, realy+3*dt, realx-1*dt, realy+1*dt);

		//connection
		g.drawLine(realx-4*dt, realy-2*dt, realx-5*dt/2, realy-2*dt);
		g.drawLine(realx-4*dt, realy+2*dt, realx-5*dt/2, realy+2*dt);
		g.drawLine(realx+4*dt, realy, realx+5*dt, realy); 
	}

	void drawGhost(Graphics g, int deltax, int deltay) {	

		int dt = mdlDrawPref.stepWidth;
		// The delta is added in grid units before scaling, so the ghost always moves in whole
		// steps.
		int realx = (anchor.x+deltax) * dt;
		int realy = (anchor.y+deltay) * dt;
	
		g.setColor(mdlDrawPref.highlightColor);

		//back curves
		g.drawArc(realx-5*dt, realy-3*dt, 4*dt, 6*dt, 90, -180);
		g.drawArc(realx-6*dt, realy-3*dt, 4*dt, 6*dt, 90, -180);
		g.drawLine(realx-3*dt, realy-3*dt, realx-1*dt, realy-3*dt);
		g.drawLine(realx-3*dt, realy+3*dt, realx-1*dt, realy+3*dt);

		//front curves
		int andAngle = 77;
		g.drawArc(realx-7*dt, realy-3*dt, 11*dt, 7*dt, 90, -andAngle);
		g.drawArc(realx-7*dt, realy-4*dt, 11*dt, 7*dt, -90, andAngle);
		g.drawLine(realx-4*dt, realy-2*dt, realx-3*dt, realy-2*dt);
		g.drawLine(realx-4*dt, realy+2*dt, realx-3*dt, realy+2*dt);

		//connection
		g.drawLine(realx+4*dt, realy, realx+5*dt, realy);
	
		// The colour is set to black afterwards, not back to whatever was set before.
		g.setColor(Color.black);
	}

	public xor2(mdlModule mdlMod, point anchor, 
				mdlDrawPreferences mdlDrawPref, String name) {
		// The formula string refers to the inputs by position, so pinIn order matters: #1 is the
		// upper pin and #2 is the lower one.
		super(mdlMod, name, "#1*/#2+/#1*#2", anchor, mdlDrawPref);

		pinIn = new Vector();
		pin pi1 = new pin(mdlMod, new point(anchor.x-4,anchor.y-2), mdlDrawPref, this);
		pin pi2 = new pin(mdlMod, new point(anchor.x-4,anchor.y+2), mdlDrawPref, this);
		pinIn.addElement(pi1);
		pinIn.addElement(pi2);

		pinOut = new Vector();
		// The output pin at anchor.x+5 matches the end of the output line drawn in each draw
		// method.
		pin po = new pin(mdlMod, new point(anchor.x+5,anchor.y), mdlDrawPref, this);
		pinOut.addElement(po);
	}

}
