/*
 * Describes a 16-word by 4-bit RAM block on the schematic grid. It draws the body and pin stubs,
 * draws a highlighted outline while the block is moved, and supplies the anchor-relative segments
 * of its area. The constructor places the pins at the same anchor offsets as the drawn stubs, so
 * drawing and connection points line up. Generated names come from a counter shared by all
 * instances.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class ram16x4 extends ram {
/**
 * Counter for generated names, shared by all instances; the constructor only ever raises it.
 */
static int nextNum=1;
public int index=-1;

/**
 * Builds the area as a grid of anchor-relative segments: 7 vertical ones for x=-3..3 spanning y=15
 * to -12, then 28 horizontal ones for y=-12..15 spanning x=-3..3, 35 in all.
 */
Vector getRelInSegments(){
	Vector inSegs= new Vector();
	int left=-3;
	int right=3;
	int top=-12;
	int bottom=15;
	for(int x=left; x<=right; x++){
		inSegs.addElement(new segment(x,bottom,x,top));
		}
	for(int y=top; y<=bottom; y++){
		inSegs.addElement(new segment(left,y,right,y));
		}
	return inSegs;
	}


void drawPlain(Graphics g, Object canvas){
	draw(g,canvas,mdlDrawPref.stepWidth);
	}
void drawPrint(Graphics g, Object canvas){
	draw(g,canvas,4);
	}

/**
 * Grid units become pixels by multiplying by dt. The body is 12 by 30 units centred on the anchor:
 * for anchor (10,20) and dt=5 it starts at pixel (20,25) and is 60 by 150. Stubs run from x-8 to
 * x-6 on the left and from x+6 to x+8 on the right, where the constructor puts the pin points.
 */
void draw(Graphics g, Object canvas, int dt){
	int realx= anchor.x*dt;
	int realy= anchor.y*dt;
	// draw the body
	g.setColor(Color.lightGray);
	g.fillRect(realx-6*dt, realy-15*dt, 12*dt, 30*dt);
	g.setColor(Color.black); 
	g.drawRect(realx-6*dt, realy-15*dt, 12*dt, 30*dt);
	g.drawString("RAM",realx-3*dt, realy);
	g.drawString("4X16",realx-3*dt, realy+3*dt);
	g.drawString("DIN",realx-5*dt, realy-8*dt);
	g.drawString("ADR",realx-5*dt, realy+9*dt);
	g.drawString("DOUT",realx-1*dt, realy-5*dt);
	g.drawString("W",realx-1*dt, realy+13*dt);
	// draw the graphic symbol of the pins, without their text
	// draw the input pin
		//DIN at top left
	g.drawLine(realx-8*dt, realy-12*dt, realx-6*dt, realy-12*dt);	
	g.drawLine(realx-8*dt, realy-9*dt, realx-6*dt, realy-9*dt);
	g.drawLine(realx-8*dt, realy-6*dt, realx-6*dt, realy-6*dt);
	g.drawLine(realx-8*dt, realy-3*dt, realx-6*dt, realy-3*dt);
	// draw the pins on the left side from top to bottom starting with ADR
	g.drawLine(realx-8*dt, realy+3*dt, realx-6*dt, realy+3*dt);
	g.drawLine(realx-8*dt, realy+6*dt, realx-6*dt, realy+6*dt);
	g.drawLine(realx-8*dt, realy+9*dt, realx-6*dt, realy+9*dt);
	g.drawLine(realx-8*dt, realy+12*dt, realx-6*dt, realy+12*dt);
	// draw the write pin
	g.drawLine(realx, realy+15*dt, realx, realy+17*dt);
	// draw the output pin
		//DOUT at top right
	g.drawLine(realx+6*dt, realy-12*dt, realx+8*dt, realy-12*dt);	
	g.drawLine(realx+6*dt, realy-9*dt, realx+8*dt, realy-9*dt);
	g.drawLine(realx+6*dt, realy-6*dt, realx+8*dt, realy-6*dt);
	g.drawLine(realx+6*dt, realy-3*dt, realx+8*dt, realy-3*dt);
	}
	
/**
 * Draws only the outline, at the anchor moved by deltax and deltay, then resets the colour to
 * black so later drawing does not keep the highlight colour.
 */
void drawGhost(Graphics g, int deltax, int deltay){
	int dt= mdlDrawPref.stepWidth;
	int realx= (anchor.x+deltax)*dt;
	int realy= (anchor.y+deltay)*dt;
	g.setColor(mdlDrawPref.highlightColor);
	g.drawLine(realx-6*dt, realy-15*dt, realx+6*dt, realy-15*dt);
	g.drawLine(realx-6*dt, realy-15*dt, realx-6*dt, realy+15*dt);
	g.drawLine(realx+6*dt, realy-15*dt, realx+6*dt, realy+15*dt);
	g.drawLine(realx-6*dt, realy+15*dt, realx+6*dt, realy+15*dt);
	g.setColor(Color.black);
	}


public ram16x4(mdlModule mdlMod, point anchor, mdlDrawPreferences mdlDrawPref, String name){
	super(mdlMod,anchor,mdlDrawPref);
	surtype="ram";
	type="ram16x4"; 
	// With no name given, it takes the current counter value, for example ram16x4.3 when nextNum
	// is 3, and then advances the counter.
	if (name==null){
		this.name=new StringBuffer("ram16x4.").append(nextNum++).toString();
		}
	else{
		this.name=name;
		}
	// If indexName yields 7 for a supplied name while nextNum is 3, the counter jumps to 8, so
	// later generated names cannot repeat it.
	int n=stringTools.indexName(this.name);
	if (n>=nextNum){ // keep new names above the index of this instance
		nextNum=n+1;
		}
	// make the pins
	pin pi,po;
	// make the 9 input pins: DIN4 ADR4 W
	pinIn= new Vector();
	// pinIn order: 0-3 are DIN at y-12 to y-3, 4-7 are ADR at y+3 to y+12, and 8 is W below the
	// body at y+17.
	pi= new pin(mdlMod,new point(anchor.x-8,anchor.y-12), mdlDrawPref,this);
	pinIn.addElement(pi);
	pi= new pin(mdlMod,new point(anchor.x-8,anchor.y-9), mdlDrawPref,this);
	pinIn.addElement(pi);
	pi= new pin(mdlMod,new point(anchor.x-8,anchor.y-6), mdlDrawPref,this);
	pinIn.addElement(pi);
	pi= new pin(mdlMod,new point(anchor.x-8,anchor.y-3), mdlDrawPref,this);
	pinIn.addElement(pi);
	pi= new pin(mdlMod,new point(anchor.x-8,anchor.y+3), mdlDrawPref,this);
	pinIn.addElement(pi);
	pi= new pin(mdlMod,new point(anchor.x-8,anchor.y+6), mdlDrawPref,this);
	pinIn.addElement(pi);
	pi= new pin(mdlMod,new point(anchor.x-8,anchor.y+9), mdlDrawPref,this);
	pinIn.addElement(pi);
	pi= new pin(mdlMod,new point(anchor.x-8,anchor.y+12), mdlDrawPref,this);
	pinIn.addElement(pi);
	pi= new pin(mdlMod,new point(anchor.x,anchor.y+17), mdlDrawPref,this);
	pinIn.addElement(pi);
	// make the 4 output pins: DOUT4
	pinOut= new Vector();
	// pinOut 0-3 are DOUT on the right edge, level with DIN 0-3.
	po= new pin(mdlMod,new point(anchor.x+8,anchor.y-12), mdlDrawPref,this);
	pinOut.addElement(po);
	po= new pin(mdlMod,new point(anchor.x+8,anchor.y-9), mdlDrawPref,this);
	pinOut.addElement(po);
	po= new pin(mdlMod,new point(anchor.x+8,anchor.y-6), mdlDrawPref,this);
	pinOut.addElement(po);
	po= new pin(mdlMod,new point(anchor.x+8,anchor.y-3), mdlDrawPref,this);
	pinOut.addElement(po);
	}
}
