/*
 * Models a lift component with two inputs below the box at anchor x-4 and x+4, y+17, labelled UP
 * and RUN, and four outputs on the right at y -9, -3, 3 and 9, labelled 4 to 1 from the top. It
 * fills a grid rectangle for hit-testing, draws a grey box with four background-coloured bands,
 * and draws a deck line for a given height.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class lift extends component
{
static int nextNum=1;
public int index=-1;

Vector getRelInSegments()
	{
	Vector inSegs=new Vector();
	int left=-3;
	int right=3;
	int top=-12;
	int bottom=15;

	// Adds every vertical and every horizontal line of the rectangle x -3 to 3, y -12 to 15: 7
	// plus 28 segments.
	for (int x=left; x<=right; x++) inSegs.addElement(new segment(x,bottom,x,top));
	for (int y=top; y<=bottom; y++) inSegs.addElement(new segment(left,y,right,y));


	return inSegs;
	}
	
void drawPlain(Graphics g, Object canvas)
	{
	draw(g,canvas,mdlDrawPref.stepWidth);
	}

void drawPrint(Graphics g, Object canvas)
	{
	draw(g,canvas,4);
	}

void draw(Graphics g, Object canvas,int dt)
	{
	int realx=anchor.x*dt;
	int realy=anchor.y*dt;

	g.setColor(Color.lightGray);
	// The box is 12 by 30 steps, centred on the anchor, spanning x -6 to 6 and y -15 to 15.
	g.fillRect(realx-6*dt,realy-15*dt,12*dt,30*dt);
	g.setColor(mdlePreferences.designCanvasBackgroundColor);
	// Four 2-step bands starting at y -10, -4, 2 and 8 are painted in the canvas background
	// colour, cutting the box into sections.
	g.fillRect(realx-6*dt,realy-10*dt,12*dt,2*dt);
	g.fillRect(realx-6*dt,realy-4*dt,12*dt,2*dt);
	g.fillRect(realx-6*dt,realy+2*dt,12*dt,2*dt);
	g.fillRect(realx-6*dt,realy+8*dt,12*dt,2*dt);
	g.setColor(Color.black);

	g.drawRect(realx-6*dt,realy-15*dt,12*dt,30*dt);
	g.drawString("LIFT",realx-3*dt,realy-11*dt);
	// Leads run from the box bottom at +15 down to the input pins at +17, and from the right side
	// at +6 out to the output pins at +8.
	g.drawLine(realx-4*dt,realy+15*dt,realx-4*dt,realy+17*dt);
	g.drawLine(realx+4*dt,realy+15*dt,realx+4*dt,realy+17*dt);
	g.drawLine(realx+6*dt,realy-9*dt,realx+8*dt,realy-9*dt);
	g.drawLine(realx+6*dt,realy-3*dt,realx+8*dt,realy-3*dt);
	g.drawLine(realx+6*dt,realy+3*dt,realx+8*dt,realy+3*dt);
	g.drawLine(realx+6*dt,realy+9*dt,realx+8*dt,realy+9*dt);
	g.drawString("UP",realx-5*dt,realy+14*dt);
	g.drawString("RUN",realx,realy+14*dt);
	g.drawString("4",realx+4*dt,realy-9*dt);
	g.drawString("3",realx+4*dt,realy-3*dt);
	g.drawString("2",realx+4*dt,realy+3*dt);
	g.drawString("1",realx+4*dt,realy+9*dt);
	}

void drawGhost(Graphics g,int deltax, int deltay)
	{
	int dt=mdlDrawPref.stepWidth;
	int realx=(anchor.x+deltax)*dt;
	int realy=(anchor.y+deltay)*dt;
	
	g.setColor(mdlDrawPref.highlightColor);
	g.drawLine(realx-6*dt,realy-15*dt,realx+6*dt,realy-15*dt);
	g.drawLine(realx-6*dt,realy-15*dt,realx-6*dt,realy+15*dt);
	g.drawLine(realx+6*dt,realy-15*dt,realx+6*dt,realy+15*dt);
	g.drawLine(realx-6*dt,realy+15*dt,realx+6*dt,realy+15*dt);
	g.setColor(Color.black);
	}

void drawDeck(Graphics g, int height)
	{
	drawDeck(g,height,mdlDrawPref.stepWidth);
	}

// at dt pixels a step (4 when printing)
void drawDeck(Graphics g, int height, int dt)
	{
	int realx=anchor.x*dt;
	int realy=anchor.y*dt;
	// The 4-step deck line sits at anchor.y-(height-9): height 0 puts it at +9, level with output
	// 1, and height 18 puts it at -9, level with output 4.
	g.drawLine(realx-2*dt,realy-(height-9)*dt,realx+2*dt,realy-(height-9)*dt);
	}

public lift(mdlModule mdlMod, point anchor,mdlDrawPreferences mdlDrawPref,String name)
	{
	super(mdlMod,anchor,mdlDrawPref);
	surtype="misc";
	type="lift";
	if (name==null)
		this.name=new StringBuffer("lift.").append(nextNum++).toString();
		else
		this.name=name;

	int n=stringTools.indexName(this.name);
	if (n>=nextNum) nextNum=n+1;

	pinIn=new Vector();

	pin pi=new pin(mdlMod,new point(anchor.x-4,anchor.y+17),mdlDrawPref,this);
	pinIn.addElement(pi);

	pi=new pin(mdlMod,new point(anchor.x+4,anchor.y+17),mdlDrawPref,this);
	pinIn.addElement(pi);

	pinOut=new Vector();

	pin po=new pin(mdlMod,new point(anchor.x+8,anchor.y-9),mdlDrawPref,this);
	pinOut.addElement(po);

	po=new pin(mdlMod,new point(anchor.x+8,anchor.y-3),mdlDrawPref,this);
	pinOut.addElement(po);

	po=new pin(mdlMod,new point(anchor.x+8,anchor.y+3),mdlDrawPref,this);
	pinOut.addElement(po);

	po=new pin(mdlMod,new point(anchor.x+8,anchor.y+9),mdlDrawPref,this);
	pinOut.addElement(po);
	}
}
