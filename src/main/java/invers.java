/*
 * Models an inverter gate that passes the expression "/#1" to univGate, with one input pin three
 * grid steps left and one output pin four steps right of the anchor. It is drawn as a triangle
 * with a bubble at dt pixels per step, using stepWidth on screen and 4 when printing.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class invers extends univGate
{
Vector getRelInSegments()
	{
	Vector inSegs=new Vector();
	// Offsets in grid steps from the anchor that cover the triangle, its tip and both leads.
	inSegs.addElement(new segment(-1,-2,-1,+2));
	inSegs.addElement(new segment(0,-1,0,1));
	inSegs.addElement(new segment(1,0,1,0));
	inSegs.addElement(new segment(2,0,2,0));
	inSegs.addElement(new segment(-1,-2,-1,-2));
	inSegs.addElement(new segment(-1,-1,0,-1));
	inSegs.addElement(new segment(-1,0,2,0));
	inSegs.addElement(new segment(-1,1,0,1));
	inSegs.addElement(new segment(-1,2,-1,2));
	return inSegs;
	}
	
void drawPlain(Graphics g, Object x)
	{
	draw(g,x,mdlDrawPref.stepWidth);
	}
void drawPrint(Graphics g, Object x)
	{
	draw(g,x,4);
	}

void draw(Graphics g, Object canvas,int dt)
	{
	int realx=anchor.x*dt;
	int realy=anchor.y*dt;
	g.drawLine(realx-dt,realy-2*dt,realx-dt,realy+2*dt);
	g.drawLine(realx-dt,realy-2*dt,realx+2*dt,realy);
	g.drawLine(realx-dt,realy+2*dt,realx+2*dt,realy);
	// The bubble of diameter dt fills the gap between the tip at x+2dt and the output lead, which
	// starts at x+3dt.
	g.drawOval(realx+2*dt,realy-dt/2,dt,dt);
	g.drawLine(realx-3*dt,realy,realx-dt,realy);
	g.drawLine(realx+3*dt,realy,realx+4*dt,realy);
	}

/**
 * Draws the same outline shifted by the drag offset in the highlight color, then restores black
 * for later drawing.
 */
void drawGhost(Graphics g,int deltax, int deltay)
	{
	int dt=mdlDrawPref.stepWidth;
	int realx=(anchor.x+deltax)*dt;
	int realy=(anchor.y+deltay)*dt;
	g.setColor(mdlDrawPref.highlightColor);
	g.drawLine(realx-dt,realy-2*dt,realx-dt,realy+2*dt);
	g.drawLine(realx-dt,realy-2*dt,realx+2*dt,realy);
	g.drawLine(realx-dt,realy+2*dt,realx+2*dt,realy);
	g.drawOval(realx+2*dt,realy-dt/2,dt,dt);
	g.drawLine(realx-3*dt,realy,realx-dt,realy);
	g.drawLine(realx+3*dt,realy,realx+4*dt,realy);
	g.setColor(Color.black);
	}

public invers(mdlModule mdlMod, point anchor,mdlDrawPreferences mdlDrawPref,String name)
	{
	super(mdlMod, name,"/#1", anchor, mdlDrawPref);
	pinIn=new Vector();
	pin pi=new pin(mdlMod,new point(anchor.x-3,anchor.y),mdlDrawPref,this);
	pinIn.addElement(pi);
	pinOut=new Vector();
	pin po=new pin(mdlMod,new point(anchor.x+4,anchor.y),mdlDrawPref,this);
	pinOut.addElement(po);
	}
}
