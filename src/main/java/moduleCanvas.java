/*
 * Canvas that shows the modules of an mdlModule and lets the user pick one. paint draws every
 * module found in setMI.item2segs and outlines the one stored as mdlMod.mdlEdit.selectedMod. A
 * click converts pixels to grid units, updates that selection and repaints. A double click on a
 * module loads the module's type through mdlModule.load and calls edit(true) on it.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

//-------------------------//
// moduleCanvas            //
//-------------------------//

public class moduleCanvas extends mdlCanvas implements MouseListener
{

//----------------- Class variables ----------------

  public mdlModule      mdlMod;

//---------------------paint---------------------

  public void paint(Graphics g)
  {
    g.setFont(mdlDrawPref.namesFont);

    // draw modules

    Enumeration e=setMI.item2segs.keys();
    // Only module items are drawn; any other keys in item2segs are skipped.
    while(e.hasMoreElements())
    {
      mdlItem item=(mdlItem)e.nextElement();
      if(!(item instanceof module)) continue;
      item.drawPlain(g,this);
      // Painting also works when mdlEdit is null; otherwise the selected module gets a highlight
      // outline drawn over it.
      if((mdlMod.mdlEdit!=null) && ((module)item==mdlMod.mdlEdit.selectedMod))
        item.drawGhost(g,0,0);
    }
  }

// Mouse Listener

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }

//-------------------------- mouseClicked -------------------------------

public void mouseClicked(MouseEvent event)
  {
    int x=event.getX();
    int y=event.getY();
    int nbClick=event.getClickCount();

    // Change state (select one mdlItem)

    int dt=mdlDrawPref.stepWidth;
    // Pixels to grid: a click at (53,41) with stepWidth 5 gives grid point (10,8).
    int mx10=x/dt;
    int my10=y/dt;

    Vector selItems=setMI.coord2Items(new point(mx10,my10));
    // A selection is made only when exactly one item lies at the point, and zero or several items
    // clear it. A single non-module item leaves the previous selection unchanged.
    if(selItems.size()==1)
    {
      mdlItem selectedItem=(mdlItem)selItems.firstElement();
      if(selectedItem instanceof module) mdlMod.mdlEdit.selectedMod=(module)selectedItem;
    }
    else mdlMod.mdlEdit.selectedMod=null;

    // Repaints so the highlight outline follows the new selection.
    repaint();

    // A click count above 1 means a double click; the first click of the pair has already selected
    // the module.
    if((mdlMod.mdlEdit.selectedMod!=null) && nbClick>1)
    {
      // doubleClick: diving !
      String modUserName=mdlMod.mdlEdit.selectedMod.type;
      // The selection is cleared before the module's type is loaded and opened, so this canvas
      // stops highlighting it.
      mdlMod.mdlEdit.selectedMod=null;
      mdlModule selMdlMod=(mdlModule)mdlModule.load(modUserName);
      selMdlMod.edit(true);
    }
  }

  public void mouseReleased(MouseEvent event)
  {
  }

  public void mousePressed(MouseEvent event)
  {
  }

//--------------- moduleCanvas ------------------ Creation

  public moduleCanvas(int width,int height,mdlModule mdlMod)
  {
    // Passes null as the third argument to mdlCanvas; mouse clicks are handled by this class
    // itself.
    super(width,height,null);
    this.mdlMod=mdlMod;
    addMouseListener(this);
  }
}
