/*
 * Shows a palette canvas of sample components and tracks which one the user picked. The
 * constructor fixes the step width at 4 and places one instance of each type at a fixed grid
 * position, with no module. A mouse press turns pixel coordinates into a grid cell and looks up
 * the items registered there. paint draws the selected item highlighted, with no offset.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
* Will contain components available in the library
**/
public class compCanvas extends mdlCanvas implements MouseListener
{
  component selectedComp = null;
  public void paint(Graphics g) {
    super.paint(g);
    if (selectedComp != null) {
      selectedComp.drawGhost(g,0,0);
    }
  }

  public void mouseEntered(MouseEvent event) {}
  public void mouseExited(MouseEvent event) {}
  public void mouseClicked(MouseEvent event) {}
  public void mouseReleased(MouseEvent event) {}
  /**
   * Integer division truncates, so with dt = 4 a press at pixel (77,109) maps to grid cell
   * (19,27).
   */
  public void mousePressed(MouseEvent event) {
    int x = event.getX();
    int y = event.getY();
    int dt = mdlDrawPref.stepWidth;
    int mx10 = x/dt;
    int my10 = y/dt;
    Vector selItems = setMI.coord2Items(new point(mx10,my10));
    // Selection changes only when exactly one item occupies the cell. An empty cell, or one shared
    // by several items, clears it.
    if (selItems.size()==1) {
      // This cast requires every item added to setMI to be a component.
      selectedComp = (component)selItems.firstElement();
    } else {
      selectedComp = null;
    }
    repaint();
  }  
  
  public compCanvas()
  {
    super(mdlePreferences.compCanvasWidth, mdlePreferences.compCanvasHeight, null);
    setBackground(mdlePreferences.compCanvasBackgroundColor);
    // Setting the step width on the shared preference object before the items are built means the
    // items and mousePressed all use 4 pixels per grid step.
    mdlDrawPref.stepWidth = 4;
    
    setMI.addItem(new input(null,new point( 6, 3), mdlDrawPref, "cinput"));
    setMI.addItem(new output(null,new point(19, 3), mdlDrawPref, "coutput"));

    setMI.addItem(new ampli(null,new point( 6, 7), mdlDrawPref, "campli"));
    setMI.addItem(new invers(null,new point(19, 7), mdlDrawPref, "cinvers"));

    setMI.addItem(new and2(null,new point( 6,13), mdlDrawPref, "cand2"));
    setMI.addItem(new or2(null,new point(19,13), mdlDrawPref, "cor2"));

    setMI.addItem(new nand2(null,new point( 6,20), mdlDrawPref, "cnand2"));
    setMI.addItem(new nor2(null,new point(19,20), mdlDrawPref, "cnor2"));
    
    setMI.addItem(new xor2(null,new point( 6,27), mdlDrawPref, "cxor2"));
    setMI.addItem(new coinc2(null,new point(19,27), mdlDrawPref, "ccoinc2"));
    
    setMI.addItem(new univGate(null,"czero","0",new point( 6,34), mdlDrawPref));
    setMI.addItem(new univGate(null,"cone" ,"1",new point(19,34), mdlDrawPref));
    
    // The last string argument is a per-flip-flop configuration string. The D, JK and T variants
    // differ only in its first field.
    setMI.addItem(new univFlipFlop(null,new point( 7,46),mdlDrawPref,"cflipD","#1:#1:#3:#4:#5"));
    setMI.addItem(new univFlipFlop(null,new point(20,46),mdlDrawPref,"cflipJK","/#2:#1:#3:#4:#5"));

    setMI.addItem(new univFlipFlop(null,new point( 7,62),mdlDrawPref,"cflipT","/#1:#1:#3:#4:#5"));

    setMI.addItem(new seg7(null,new point(21,67), mdlDrawPref, "cseg7"));
    
    setMI.addItem(new lift(null,new point(12,92),mdlDrawPref,"clift"));
    setMI.addItem(new ram16x4(null,new point(12,132),mdlDrawPref,"cram16x4"));
    addMouseListener(this);
  }
}
