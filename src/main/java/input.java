/*
 * Models a circuit input component with a single output pin two grid steps right of its anchor. It
 * supplies grid segments for hit-testing and draws itself as a triangle in the editor or as a
 * circle on a simCanvas. It also draws a switch lever showing the current value.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;


public class input extends component
{
static int nextNum=1;
public int index=-1;

Vector getRelInSegments()
	{
	Vector inSegs=new Vector();
	// Offsets in grid steps from the anchor, covering the body from x -2 to 0 and y -1 to 1.
	inSegs.addElement(new segment(-2,-1,-2,+1));
	inSegs.addElement(new segment(-1,-1,-1,1));
	inSegs.addElement(new segment(0,-1,0,1));
	inSegs.addElement(new segment(-2,-1,0,-1));
	inSegs.addElement(new segment(-2,0,0,0));
	inSegs.addElement(new segment(-2,1,0,1));
	return inSegs;
	}
	
void drawPlain(Graphics g, Object canvas)
	{
	int dt=mdlDrawPref.stepWidth;
	int realx=anchor.x*dt;
	int realy=anchor.y*dt;
	if (canvas instanceof simCanvas)
	g.drawOval(realx-dt,realy-dt,2*dt,2*dt);
	else
	{
	g.drawLine(realx-dt,realy-dt,realx+dt,realy);
	g.drawLine(realx-dt,realy+dt,realx+dt,realy);
	g.drawLine(realx-dt,realy-dt,realx-dt,realy+dt);
	}
	// The lead ends at realx+2*dt, where the output pin sits.
	g.drawLine(realx+dt,realy,realx+2*dt,realy);
	}
	
void drawPrint(Graphics g, Object canvas)
	{
	int dt=4;
	int realx=anchor.x*dt;
	int realy=anchor.y*dt;
	if (canvas instanceof simCanvas)
	g.drawOval(realx-dt,realy-dt,2*dt,2*dt);
	else
	{
	g.drawLine(realx-dt,realy-dt,realx+dt,realy);
	g.drawLine(realx-dt,realy+dt,realx+dt,realy);
	g.drawLine(realx-dt,realy-dt,realx-dt,realy+dt);
	}
	g.drawLine(realx+dt,realy,realx+2*dt,realy);
	}

void drawGhost(Graphics g,int deltax, int deltay)
	{
	int dt=mdlDrawPref.stepWidth;
	int realx=(anchor.x+deltax)*dt;
	int realy=(anchor.y+deltay)*dt;
	g.setColor(mdlDrawPref.highlightColor);
	g.drawLine(realx-dt,realy-dt,realx+dt,realy);
	g.drawLine(realx-dt,realy+dt,realx+dt,realy);
	g.drawLine(realx-dt,realy-dt,realx-dt,realy+dt);
	g.drawLine(realx+dt,realy,realx+2*dt,realy);
	g.setColor(Color.black);
	}

void drawSwitch(Graphics g,int val)
	{
	drawSwitch(g,val,mdlDrawPref.stepWidth);
	}

// at dt pixels a step (4 when printing)
void drawSwitch(Graphics g,int val,int dt)
	{
	int realx=anchor.x*dt;
	int realy=anchor.y*dt;

	// All three lever positions are first painted white, so the previous value's lever disappears.
	g.setColor(Color.white);
	g.drawLine(realx-dt,realy-2*dt,realx,realy);
	g.drawLine(realx-dt,realy+2*dt,realx,realy);
	g.drawLine(realx-2*dt,realy,realx-dt,realy);

	g.setColor(Color.black);
	// 1 draws the lever up, 0 draws it down, and any other value draws a short flat stub on the
	// left.
	if (val==1)
		{
		g.drawLine(realx-dt,realy-2*dt,realx,realy);
		}
		else
		if (val==0)
		{
		g.drawLine(realx-dt,realy+2*dt,realx,realy);
		}
		else
		{
		g.drawLine(realx-2*dt,realy,realx-dt,realy);
		}
	}

public input(mdlModule mdlMod, point anchor,mdlDrawPreferences mdlDrawPref,String name)
	{
	super(mdlMod, anchor,mdlDrawPref);
	surtype="input";
	type="input";
	if (name==null)
		this.name=new StringBuffer("in.").append(nextNum++).toString();
		else
		this.name=name;
	// nextNum is raised past the number stringTools.indexName returns for each name, so a
	// generated in.N name starts above any number seen so far.
	int n=stringTools.indexName(this.name);
	if (n>=nextNum) nextNum=n+1;
	pinIn=new Vector();
	pinOut=new Vector();
	pin po=new pin(mdlMod,new point(anchor.x+2,anchor.y),mdlDrawPref,this);
	pinOut.addElement(po);
	}
}
