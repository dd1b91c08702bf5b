/*
 * Models a clocked flip flop whose D, T or JK kind is inferred from its equation factors, draws
 * its symbol and holds eight timing values. The constructor splits the colon-separated equation
 * into five factors, loads default timings, and places five input slots and one output pin around
 * the anchor. draw and drawGhost then read the same factors' signal names and inversion flags to
 * choose labels and bubbles. getTiming and setTiming round-trip the timings as eight
 * space-separated numbers in the same order.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//******************************************************************************
//********** univ. Flip Flop ******************
//******************************************************************************
//
//   D, T or JK flip flop with clock, reset and preset
//
//   pinOut unique
//   pinIn:
//    [0] = the fire input (D, T or J)
//    [1] = the hold input (K), null for D or T
//    [2] = the clock input
//    [3] = the reset input
//    [4] = the preset input
public class univFlipFlop extends component
{
/**
 * Shared by all instances: the next suffix for generated names such as uf.1 and uf.2, raised by
 * the constructor past any index found in a supplied name.
 */
static int nextNum = 1;
Hashtable num2pinout = new Hashtable();
mdlFactor hold;
mdlFactor fire;
mdlFactor clock;    
mdlFactor reset;
mdlFactor preset;

/**
 * Propagation, setup, hold, reset and preset delays, in the order getTiming writes them and
 * setTiming reads them.
 */
long tplh;
long tphl;
long tsetup;
long thold;
long trstlh;
long trsthl;
long tpresetlh;
long tpresethl;

public String getTiming() { return ""+tplh+" "+tphl+" "+tsetup+" "+thold+" "+trstlh+" "+trsthl+" "+tpresetlh+" "+tpresethl;}
/**
 * Expects at least eight space-separated integers; fewer tokens throw NoSuchElementException and
 * non-numeric ones NumberFormatException, with fields parsed before the failure already changed.
 */
public void setTiming(String s)
{
  StringTokenizer st = new StringTokenizer(s, " ");
  tplh = Long.parseLong(st.nextToken());
  tphl = Long.parseLong(st.nextToken());
  tsetup = Long.parseLong(st.nextToken());
  thold = Long.parseLong(st.nextToken());
  trstlh = Long.parseLong(st.nextToken());
  trsthl = Long.parseLong(st.nextToken());
  tpresetlh = Long.parseLong(st.nextToken());
  tpresethl = Long.parseLong(st.nextToken());
  return;
}
//
// relative input segments covered by the flip flop
//
Vector getRelInSegments()
{
  // vertical inputs sigs
  Vector inSegs = new Vector();
  // Seven vertical segments (x from -3 to 3, y from -5 to 6) plus eleven horizontal ones (y from
  // -5 to 5) make eighteen, covering the box interior relative to the anchor.
  for (int x = -3; x < 4; x++)
    inSegs.addElement(new segment(x, -5, x, 6));
  // horizontal input sigs
  for (int y = -5; y < 6; y++)
    inSegs.addElement(new segment(-3, y, 4, y)); 
  return inSegs;
}
//
// drawing the selected module -- screen
//
void drawPlain(Graphics g, Object notused)
{
  this.draw(g, notused, mdlDrawPref.stepWidth);
  return;
}
//
// drawing the selected module -- printer -> force *4
//
void drawPrint(Graphics g, Object notused)
{
  // Fixed scale of 4 pixels per grid step, independent of the screen preference.
  this.draw(g, notused, 4);
  return;
}

void draw(Graphics g, Object notused, int dt)
{
  // Grid to pixels: anchor (10,10) with dt 4 gives (40,40), so the box spans x 24 to 56 and y 16
  // to 64.
  int realx = anchor.x * dt;
  int realy = anchor.y * dt;
  g.drawRect(realx-4*dt, realy-6*dt, 8*dt, 12*dt);
  //---- the clock
  g.drawLine(realx-4*dt, realy-1*dt, realx-3*dt, realy);
  g.drawLine(realx-4*dt, realy+1*dt, realx-3*dt, realy);
  //---- the rest
  if (fire.sigFactor.equals(hold.sigFactor))
  {
      // Fire and hold share one signal here: matching inversion labels the symbol D, differing
      // inversion labels it T.
      if (fire.invers == hold.invers)
        g.drawString("D", realx-3*dt, realy-3*dt);
      else
        g.drawString("T", realx-3*dt, realy-3*dt);
  }
  else
  { g.drawString("J", realx-3*dt, realy-3*dt);
    g.drawString("K", realx-3*dt, realy+5*dt);
    // Here a bubble is drawn when hold is not inverted, the reverse of the fire, clock and reset
    // inputs.
    if (!hold.invers)
    { // the JK
      g.drawLine(realx-6*dt, realy+4*dt, realx-5*dt, realy+4*dt);
      g.drawOval(realx-5*dt, realy+4*dt-dt/2, 1*dt, 1*dt);
    }
    else 
      g.drawLine(realx-6*dt, realy+4*dt, realx-4*dt, realy+4*dt);
  }
  //---
  if (fire.invers)
  {
    // An inverted input gets a one-step stub plus a one-step circle ending at the box edge;
    // otherwise it gets a plain two-step line.
    g.drawLine(realx-6*dt, realy-4*dt, realx-5*dt, realy-4*dt);
    g.drawOval(realx-5*dt, realy-4*dt-dt/2, 1*dt, 1*dt);
  }
  else
   g.drawLine(realx-6*dt, realy-4*dt, realx-4*dt, realy-4*dt);

  g.drawString("Q", realx+dt, realy-3*dt);
  g.drawString("clk", realx-3*dt, realy+1*dt);
  g.drawString("rst", realx-1*dt, realy+6*dt);

  if (clock.invers)
  {
    g.drawLine(realx-6*dt, realy, realx-5*dt, realy);
    g.drawOval(realx-5*dt, realy-dt/2, 1*dt, 1*dt);
  }
  else
    g.drawLine(realx-6*dt, realy, realx-4*dt, realy);
  if (reset.invers)
  {
    g.drawLine(realx, realy+8*dt, realx, realy+7*dt);
    g.drawOval(realx-dt/2, realy+6*dt, 1*dt, 1*dt);
  }
  else
    g.drawLine(realx, realy+8*dt, realx, realy+6*dt);
  // Output line reaching the Q pin the constructor places at (anchor.x+6, anchor.y-4).
  g.drawLine(realx+6*dt, realy-4*dt, realx+4*dt, realy-4*dt);
 return;
}   

void drawGhost(Graphics g, int x, int y)
{
  int dt = mdlDrawPref.stepWidth;
  // The offset (x,y) is in grid steps and is added before scaling, so the outline follows a drag
  // without moving the anchor.
  int realx = (anchor.x + x) * dt;
  int realy = (anchor.y + y) * dt;
  g.setColor(mdlDrawPref.highlightColor);
  g.drawRect(realx-4*dt, realy-6*dt, 8*dt, 12*dt);
  //---- the rest
  if (!fire.sigFactor.equals(hold.sigFactor)) // no D or T!
  { // the JK
    if (!hold.invers)
    {
      g.drawLine(realx-6*dt, realy+4*dt, realx-5*dt, realy+4*dt);
      g.drawOval(realx-5*dt, realy+4*dt-dt/2, 1*dt, 1*dt);
    }
    else 
      g.drawLine(realx-6*dt, realy+4*dt, realx-4*dt, realy+4*dt);
  }
  //---
  if (fire.invers)
  {
    g.drawLine(realx-6*dt, realy-4*dt, realx-5*dt, realy-4*dt);
    g.drawOval(realx-5*dt, realy-4*dt-dt/2, 1*dt, 1*dt);
  }
  else
   g.drawLine(realx-6*dt, realy-4*dt, realx-4*dt, realy-4*dt);
  
  if (clock.invers)
  {
    g.drawLine(realx-6*dt, realy, realx-5*dt, realy);
    g.drawOval(realx-5*dt, realy-dt/2, 1*dt, 1*dt);
  }
  else
    g.drawLine(realx-6*dt, realy, realx-4*dt, realy);
  if (reset.invers)
  {
    g.drawLine(realx, realy+8*dt, realx, realy+7*dt);
    g.drawOval(realx-dt/2, realy+6*dt, 1*dt, 1*dt);
  }
  else
    g.drawLine(realx, realy+8*dt, realx, realy+6*dt);
  g.drawLine(realx+6*dt, realy-4*dt, realx+4*dt, realy-4*dt);
  // Restores black, because the highlight color was set on the shared Graphics.
  g.setColor(Color.black);
  return;
}   

public univFlipFlop(mdlModule mdlMod, point anchor, mdlDrawPreferences mdlDrawPref, String nm, String eq)
{
  super(mdlMod, anchor, mdlDrawPref);
  surtype = "flipflop";
  type = eq;                // the equations!
  if (nm == null) name = "uf."+(nextNum++);
  else            name = nm;
  // Keeps later generated names from reusing a supplied index: if indexName returns 7, nextNum
  // becomes 8.
  int n = stringTools.indexName(name); // security, in case of introduction of previous saved name...
  if (n >= nextNum) nextNum = n+1;
  // Equation order is hold, fire, clock, reset, preset, separated by colons; fewer than five parts
  // throws NoSuchElementException.
  StringTokenizer ste = new StringTokenizer(eq, ":");
  String shold = ste.nextToken();  String sfire = ste.nextToken();
  String sclock = ste.nextToken(); String sreset = ste.nextToken(); String spreset = ste.nextToken();
  try
  {
    hold = new mdlFactor(shold);
    fire = new mdlFactor(sfire);
    clock = new mdlFactor(sclock);
    reset = new mdlFactor(sreset);
    preset = new mdlFactor(spreset);
  }
  catch (Exception e) {
    // A factor that fails to parse is only reported, and construction goes on.
    e.printStackTrace();
  }
  // default timings

  String timings = boitiers.default_flipflop();
  // Same eight-value layout that setTiming reads, taken from boitiers.default_flipflop.
  StringTokenizer st = new StringTokenizer(timings, " ");
  tplh = Long.parseLong(st.nextToken());
  tphl = Long.parseLong(st.nextToken());
  tsetup = Long.parseLong(st.nextToken());
  thold = Long.parseLong(st.nextToken());
  trstlh = Long.parseLong(st.nextToken());
  trsthl = Long.parseLong(st.nextToken());
  tpresetlh = Long.parseLong(st.nextToken());
  tpresethl = Long.parseLong(st.nextToken());
  // the 5 pin inputs
  pinIn = new Vector();
  // the fire pin
  pin pi1 = new pin(mdlMod, new point(anchor.x - 6, anchor.y - 4), mdlDrawPref, this);
  pinIn.addElement(pi1);
  // Slot 1 is still added, as null, so clock, reset and preset keep indices 2 to 4.
  if (fire.sigFactor.equals(hold.sigFactor)) // null marks a D or T flip flop
     pinIn.addElement(null);
  else
  { pin pi2 = new pin(mdlMod, new point(anchor.x - 6, anchor.y + 4), mdlDrawPref, this);
    pinIn.addElement(pi2);
  }
  // clock, reset and preset
  pin pi3 = new pin(mdlMod, new point(anchor.x - 6, anchor.y), mdlDrawPref, this);
  pinIn.addElement(pi3);
  pin pi4 = new pin(mdlMod, new point(anchor.x, anchor.y + 8), mdlDrawPref, this);
  pinIn.addElement(pi4);
  pin pi5 = new pin(mdlMod, new point(anchor.x, anchor.y - 6), mdlDrawPref, this);
  pinIn.addElement(pi5);
  // the output Q
  pinOut = new Vector();
  pin po = new pin(mdlMod, new point(anchor.x + 6, anchor.y - 4), mdlDrawPref, this);
  pinOut.addElement(po);
  return;
}

}
