import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Mouse actions become text commands joined by " | ", run through mdlMod.doCmds and pushed on
 * cmdStk. Positions are kept in grid units.
 */
public class designCanvas extends mdlCanvas
implements MouseListener,MouseMotionListener{
  mdlModule mdlMod;
  Vector selectedItems = new Vector();
  /**
   * 0 idle, 1 moving the selected components, 2 drawing a connexion from sourceCnx; mouseDragged
   * also tests for 9.
   */
  int modeDrag = 0;
  // last position of the mouse in the drawing
  int mx = 0;
  int my = 0;
  // original position where dragging starts
  int xorg, yorg;
  pin sourceCnx = null;
  pin targetCnx = null;
  component newComp = null;
  module newMod = null;
  Vector prevClickedItems = new Vector();
  int indexClickedItems = 0;

  public void paint(Graphics g) {
    super.paint(g);
    int dt = mdlDrawPref.stepWidth;
    // Offset in grid steps from the press point, e.g. press at (3,4) and mouse at (5,4) give dx=2,
    // dy=0. Only mode 1 shifts component ghosts by it.
    int dx = mx - xorg;
    int dy = my - yorg;
    for(Enumeration e = setMI.item2segs.keys(); e.hasMoreElements();) {
      mdlItem item = (mdlItem) e.nextElement();
      if(selectedItems.indexOf(item) != -1){
        if(modeDrag == 1 && item instanceof component){
          item.drawGhost(g,dx,dy);
        }else{
          item.drawGhost(g,0,0);
        }
      }
    }
    // draw the new component as a shadow
    if(newComp != null) newComp.drawGhost(g,0,0);
    // draw the new module as a shadow
    if(newMod != null) newMod.drawGhost(g,0,0);
    // draw the line between sourceCnx and mouse position (mx,my) when
    // one draws a new connexion
    if(modeDrag==2){
      point pt = sourceCnx.getAnchor();
      // Anchor and mouse are in grid units, so they are scaled back to pixels: with stepWidth 8,
      // grid point (5,2) is drawn at (40,16).
      g.drawLine(pt.x*dt,pt.y*dt,mx*dt,my*dt);
    }
    // possibly draw the target pin with the cursor when dragging
    // the mouse on a pin
    if(modeDrag==2 && targetCnx != null) targetCnx.drawGhost(g,0,0);
    
    // The about box is drawn last so it covers the design; the next mouse press only closes it.
    if(mdlEditor.displayAbout){
      g.setColor( Color.white );
      g.fillRect( 100 , 100 , 500 , 150 );
      g.setColor( Color.black );
      g.drawString( "MDL Editor/Simulator - Version 1.1.7 - 29-03-2000" , 110 , 130 );
      g.drawString( "Language & Design: Alex Sample (alex.sample@school.example)" , 120 , 160 );
      g.drawString( "Java Programming: Sam Placeholder (sam.placeholder@school.example)" , 120 , 180 );
      g.drawString( "Example School, 1 Sample Street, 00000 Sample City (www.school.example)" , 120 , 220);
    }
  }
  
  /**
   * The command line that adds a part like comp, named name, at x y. Pin names are the component
   * name, ";" and an index. Inputs, gates and flip-flops get a fresh signal name on pin 1, lift
   * and ram16x4 on pins 1 to 4, a module on each output (numbered from 1), outputs and seg7 none.
   */
  String addCmd(component comp, String name, int x, int y) {
    String surtype = comp.surtype;
    String type = comp.type;
    String cmd = null;
    if(type.equals("input")) {
      cmd =
        "add_input " + name+" "+x+" "+y
        +" | rename_equi "+name+";1 "+name+";1 "+
        mdlMod.newSigName();
    }else if(type.equals("output")) {
      cmd =
        "add_output "+name+" "+x+" "+y;
    }else if(surtype.equals("univgate") || surtype.equals("flipflop")) {
      cmd =
        "add_comp "+surtype+" "+type+" "+name+" "+x+" "+y+" "
        +" | rename_equi "+name+";1 "+name+";1 "+
        mdlMod.newSigName();
    }else if(type.equals("lift") || type.equals("ram16x4")) {
      cmd =
        "add_comp "+surtype+" "+type+" "+name+" "+x+" "+y+" "
        +" | rename_equi "+name+";1 "+name+";1 "+
        mdlMod.newSigName()+" | "+
        "rename_equi "+name+";2 "+name+";2 "+
        mdlMod.newSigName()+" | "+
        "rename_equi "+name+";3 "+name+";3 "+
        mdlMod.newSigName()+" | "+
        "rename_equi "+name+";4 "+name+";4 "+
        mdlMod.newSigName();
    }else if(type.equals("seg7")) {
      cmd = "add_comp "
      +surtype+" "+type+" "+name+" "+x+" "+y+" ";
    }else if(comp instanceof module) {
      module mod = (module) comp;
      cmd = "add_module "+mod.type+" "+
        name+" "+
        mod.modInterf.pinIn.size()+" "+
        mod.modInterf.pinOut.size()+" "+
        x+" "+y;
      for(int i=0; i<mod.pinOut.size(); i++) {
        cmd += " | rename_equi "+
          name + ";" +
          (i+1) +" "+
          name + ";" +
          (i+1) +" " +
          mdlMod.newSigName();
      }
    }
    return cmd;
  }

  /**
   * Appends to cmd the commands that take the part named name from the timing and comment of
   * from to those of to; a default timing or an empty comment of to gives none.
   */
  String settingsCmd(String cmd, component from, component to, String name) {
    String timing = to.getTiming();
    if(timing != null && !timing.equals(to instanceof univGate ? boitiers.default_gate() : boitiers.default_flipflop()))
      cmd += (cmd.equals("") ? "" : " | ")+(to instanceof univGate ? "modify_ug_timing " : "modify_flipflop_timing ")
        +name+" "+from.getTiming()+" "+timing;
    if(!to.comment.equals("0"))
      cmd += (cmd.equals("") ? "" : " | ")+"modify_comment "+name+" "+from.comment+" "+to.comment;
    return cmd;
  }

  /**
   * The parts that Copy (or Cut) took, and the connexions between two of them as connexion
   * commands on their names; shared by every editor window of the program.
   */
  static Vector copiedComps = new Vector();
  static Vector copiedCnxs = new Vector();

  void copySelectedItems() {
    copiedComps = new Vector();
    copiedCnxs = new Vector();
    for(Enumeration e = selectedItems.elements(); e.hasMoreElements(); ) {
      Object it = e.nextElement();
      if(it instanceof component && !(it instanceof moduleInterface)) copiedComps.addElement(it);
    }
    for(Enumeration e = copiedComps.elements(); e.hasMoreElements(); ) {
      component comp = (component) e.nextElement();
      for(Enumeration f = comp.pinOut.elements(); f.hasMoreElements(); ) {
        for(Enumeration ec = ((pin) f.nextElement()).cnxSet.elements(); ec.hasMoreElements(); ) {
          connexion cnx = (connexion) ec.nextElement();
          if(copiedComps.contains(cnx.pinIn.comp))
            copiedCnxs.addElement((cnx.visible ? "visible " : "invisible ")
              +cnx.pinOut.getName()+" "+cnx.pinIn.getName());
        }
      }
    }
  }

  /**
   * Adds a copy of the copied parts 4 steps right and down, under fresh component names (as a
   * new part from the palette gets) and fresh net names, with their connexions, as one command
   * line: one Undo removes it.
   */
  void pasteCopiedItems() {
    if(copiedComps.size() == 0) return;
    Hashtable newNames = new Hashtable();
    String cmd = "";
    for(Enumeration e = copiedComps.elements(); e.hasMoreElements(); ) {
      component comp = (component) e.nextElement();
      component fresh;
      if(comp instanceof input) fresh = new input(null, new point(0,0), mdlDrawPref, null);
      else if(comp instanceof output) fresh = new output(null, new point(0,0), mdlDrawPref, null);
      else if(comp instanceof module) fresh = new module(null, null, new point(0,0), ((module) comp).modInterf, mdlDrawPref);
      else fresh = newComponent(null, comp.surtype, comp.type, null, 0, 0);
      newNames.put(comp.getName(), fresh.getName());
      if(!cmd.equals("")) cmd += " | ";
      cmd = settingsCmd(cmd + addCmd(comp, fresh.getName(), comp.anchor.x+4, comp.anchor.y+4), fresh, comp, fresh.getName());
    }
    for(Enumeration e = copiedCnxs.elements(); e.hasMoreElements(); ) {
      StringTokenizer st = new StringTokenizer((String) e.nextElement(), " ");
      cmd += " | connexion "+st.nextToken();
      while(st.hasMoreTokens()) {
        String pinName = st.nextToken();
        int i = pinName.lastIndexOf(';');
        cmd += " "+newNames.get(pinName.substring(0, i))+pinName.substring(i);
      }
    }
    if(modifModuleAllowed()){
      mdlMod.doCmds(cmd);
      mdlMod.cmdStk.addCmd(cmd);
      mdlMod.lastModified = System.currentTimeMillis();
    }
    repaint();
  }

  /**
   * Builds one compound command so the whole deletion is a single cmdStk entry. Connexions go
   * first, then components. The shared deletedCnx keeps a connexion that is selected and also
   * attached to a deleted component from being emitted twice.
   */
  void deleteSelectedItems() {
    String cmd = "";
    Vector deletedCnx = new Vector();
    for(Enumeration e = selectedItems.elements(); e.hasMoreElements(); ) {
      mdlItem it = (mdlItem) e.nextElement();
      if(it instanceof connexion) {
        connexion cnx = (connexion) it;
        if(deletedCnx.contains(cnx))
          continue;
        String visibility = "visible";
        if(!cnx.visible)
          visibility = "invisible";
        if(!cmd.equals(""))
          cmd += " | ";
        cmd +=
          "del_connexion "
          +visibility+" "
          +cnx.pinOut.getName()+" "
          +cnx.pinIn.getName();
        deletedCnx.addElement(cnx);
      }
    }
    for(Enumeration e = selectedItems.elements(); e.hasMoreElements(); ) {
      mdlItem it = (mdlItem) e.nextElement();
      if(it instanceof component) {
        component comp = (component)it;
        if(!cmd.equals("")) cmd += " | ";
        cmd += deleteComponentAndConnexions(comp, deletedCnx);
      }
    }
    if(modifModuleAllowed()){
      mdlMod.doCmds(cmd);
      mdlMod.cmdStk.addCmd(cmd);
      mdlMod.lastModified = System.currentTimeMillis();
    }
  }
  
  /**
   * Emits del_connexion for every connexion on comp's pins not yet in deletedCnx, adding each one
   * to the caller's deletedCnx. It then resets renamed output equipotentials and puts del_comp
   * last, after the connexions are gone.
   */
  String deleteComponentAndConnexions(component comp, Vector deletedCnx) {
    String cmd = "";
    // add the del_connexion commands for each connexion
    for(Enumeration f = comp.pinIn.elements(); f.hasMoreElements(); ) {
      pin pi = (pin) f.nextElement();
      if(pi==null) continue;
      // an input pin has at most one connexion
      Enumeration ec = pi.cnxSet.elements();
      if(ec.hasMoreElements()) {
        connexion cnx = (connexion) ec.nextElement();
        if(deletedCnx.contains(cnx))
          continue;
        if(!cmd.equals(""))
          cmd += " | ";
        String visibility = "visible";
        if(!cnx.visible)
          visibility = "invisible";
        cmd +=
          "del_connexion "
          +visibility+" "
          +cnx.pinOut.getName()+" "
          +cnx.pinIn.getName();
        deletedCnx.addElement(cnx);
      }
    }
    for(Enumeration g = comp.pinOut.elements(); g.hasMoreElements(); ) {
      pin piout = (pin) g.nextElement();
      for(Enumeration ec = piout.cnxSet.elements(); ec.hasMoreElements(); ) {
        connexion cnx = (connexion) ec.nextElement();
        if(deletedCnx.contains(cnx))
          continue;
        if(!cmd.equals(""))
          cmd += " | ";
        String visibility = "visible";
        if(!cnx.visible)
          visibility = "invisible";
        cmd +=
          "del_connexion "
          +visibility+" "
          +cnx.pinOut.getName()+" "
          +cnx.pinIn.getName();
        deletedCnx.addElement(cnx);
      }
      // add rename_equi commands to give default names to the
      // equipotentials
      String userName = piout.getUserName();
      String name = piout.getName();
      // Only a user-renamed equipotential is reset, e.g. pin and1;1 named clk gives "rename_equi
      // and1;1 clk and1;1".
      if(!userName.equals(name)) {
        if(!cmd.equals(""))
          cmd += " | ";
        cmd +=
          "rename_equi "
          +name+" "
          +userName+" "
          +name;
      }
    }
    // the part's own timing and comment, set again, so that Undo puts them on the part it adds back
    cmd = settingsCmd(cmd, comp, comp, comp.getName());
    if(!cmd.equals("")) cmd += " | ";
    cmd +=
      "del_comp "
      +comp.surtype+" "
      +comp.type+" "
      +comp.getName()+" "
      +comp.anchor.x+" "
      +comp.anchor.y;
    return cmd;
  }
  
  public void mouseEntered( MouseEvent event ) {}
  
  public void mouseExited( MouseEvent event ) {}
  
  public void mouseClicked( MouseEvent event ) {
    int nbClick = event.getClickCount();
    // we edit an item upon double-clicking on it
    if(nbClick > 1 && selectedItems.size()==1) {
      mdlItem mdlIt = (mdlItem)selectedItems.firstElement();
      if(mdlIt instanceof module) {
        String modUserName = ((module)mdlIt).type;
        Object res = mdlModule.load(modUserName);
        if (res instanceof String) new okDialog(mdlMod.mdlEdit,(String)res);
        else ((mdlModule)res).edit(true);
      }else if(mdlIt instanceof univGate) {
        univGate ug = (univGate) mdlIt;
        new univGateEdit(ug,mdlMod);
      }else if(mdlIt instanceof univFlipFlop) {
        univFlipFlop flip = (univFlipFlop) mdlIt;
        new univFlipFlopEdit(flip,mdlMod);
      }else if(mdlIt instanceof connexion){
        // if mdlIt is a connexion we make it either visible or invisible
        connexion cnx = (connexion) mdlIt;
        String cmd =
          "reverse_connection_visibility "
          + cnx.pinOut.getName() + " "
          + cnx.pinIn.getName();
        if(modifModuleAllowed()){
          mdlMod.doCmds(cmd);
          mdlMod.cmdStk.addCmd(cmd);
          mdlMod.lastModified = System.currentTimeMillis();
        }
      }else if(mdlIt instanceof pin) {
        // if mdlIt is a pin we make the connexion connected to this pin
        // either visible or invisible
        pin pi = (pin) mdlIt;
        // Only input pins respond, since an input has at most one connexion; the first is toggled
        // and the loop stops. Output pins are ignored.
        if(pi.isPinIn()) {
          for(Enumeration e = pi.cnxSet.elements(); e.hasMoreElements(); ) {
            connexion cnx = (connexion) e.nextElement();
            String cmd =
              "reverse_connection_visibility "
              + cnx.pinOut.getName() + " "
              + cnx.pinIn.getName();
            if(modifModuleAllowed()){
              mdlMod.doCmds(cmd);
              mdlMod.cmdStk.addCmd(cmd);
              mdlMod.lastModified = System.currentTimeMillis();
            }
            break;
          }
        }
      }
    }
  }
  
  public void mouseMoved( MouseEvent event ) {
    int dt = mdlDrawPref.stepWidth;
    int x = event.getX();
    int y = event.getY();
    // enable to put a shadow of the next component to be added to
    // the design on screen
    if(mdlMod.mdlEdit.compCanv.selectedComp != null) {
      // The ghost is rebuilt only when there is none or the palette choice changed; otherwise it
      // just follows the cursor.
      if(newComp == null
        || newComp.surtype != mdlMod.mdlEdit.compCanv.selectedComp.surtype
        || newComp.type != mdlMod.mdlEdit.compCanv.selectedComp.type) {
        String surtype = mdlMod.mdlEdit.compCanv.selectedComp.surtype;
        String type = mdlMod.mdlEdit.compCanv.selectedComp.type;
        if(surtype.equals("input"))
          newComp = new input(mdlMod, new point(x,y),mdlDrawPref,null);
        else if(surtype.equals("output"))
          newComp = new output(mdlMod,new point(x,y),mdlDrawPref,null);
        else newComp = newComponent(mdlMod, surtype, type, null, x/dt, y/dt);
      }else{
        newComp.anchor.x = x/dt;
        newComp.anchor.y = y/dt;
      }
      repaint();
    }else if(mdlMod.mdlEdit.selectedMod != null) {
    // enable to put a shadow of the next module to be added to
    // the design on screen
      if(newMod == null) {
        Object res = mdlModule.load(mdlMod.mdlEdit.selectedMod.type);
        // load returns a String holding the error message when the module cannot be created.
        if(res instanceof String) {
          // mdlModule cannot be created
          new okDialog(mdlMod.mdlEdit,(String)res);
        }else{
          mdlModule mdlMod1 = (mdlModule)res;
          newMod =
            new module(
              mdlMod, null, new point(x/dt,y/dt),
              mdlMod1.moduleBox, mdlDrawPref);
        }
      }else{
        newMod.anchor.x = x/dt;
        newMod.anchor.y = y/dt;
      }
      repaint();
    }
  }
  
  /**
   * Every edit checks this before running its command; here it always allows.
   */
  boolean  modifModuleAllowed() {
    return true;
  }

  public void mousePressed( MouseEvent event ){
    boolean editNameEnabled = false;
    int x = event.getX();
    int y = event.getY();
    int dt = mdlDrawPref.stepWidth;
    if(mdlEditor.displayAbout){
      mdlEditor.displayAbout = false;
      repaint();
      return;
    }
    // Integer division snaps to the grid: with stepWidth 8, pixel 45 becomes 5.
    mx = x / dt;
    my = y / dt;
    // xorg, yorg is the original position of the drawing
    xorg = mx;
    yorg = my;
    Vector clickedItems = setMI.coord2Items( new point( mx, my ));
    // clicked on a selectable item. One button is pushed down
    if(clickedItems.size() >= 1){
      // we iterate through the list of conflicting items
      if(clickedItems.size() == prevClickedItems.size())
        indexClickedItems =
          (indexClickedItems+1)%clickedItems.size();
      else{
        prevClickedItems = (Vector) clickedItems.clone();
        indexClickedItems = 0;
      }
      // Repeated clicks on a point covered by several items cycle through them, e.g. three
      // overlapping items give indices 0, 1, 2, 0. Only the count is compared with the previous
      // click, and a different count restarts at 0.
      mdlItem clickedItem =
        (mdlItem)clickedItems.elementAt(indexClickedItems);
      // add the clicked item to the list of selected items. With the control
      // key pressed we allow multiple selections. We remove the item if
      // it was already selected
      if(event.isControlDown()){
        if(selectedItems.indexOf(clickedItem) == -1)
          selectedItems.addElement(clickedItem);
        else selectedItems.removeElement(clickedItem);
      }else{
        // A plain click on an item already selected keeps the whole selection, so several items
        // can be dragged together.
        if(selectedItems.indexOf(clickedItem) == -1){
          // we allow multiple selection with the control key
        	selectedItems.removeAllElements();
          selectedItems.addElement(clickedItem);
        }
      }
      repaint();
      // add a new component
    }else if(mdlMod.mdlEdit.compCanv.selectedComp != null) {
      String surtype = mdlMod.mdlEdit.compCanv.selectedComp.surtype;
      String type = mdlMod.mdlEdit.compCanv.selectedComp.type;
      // newComp must already have been built by mouseMoved.
      String cmd = addCmd(newComp, newComp.getName(), mx, my);
      if(modifModuleAllowed()){
        mdlMod.doCmds(cmd);
        mdlMod.cmdStk.addCmd(cmd);
        mdlMod.lastModified = System.currentTimeMillis();
      }
      // we enable the edit field so the user may give a name to
      // the equipotential
      if(type.equals("input")
        || surtype.equals("univgate") || surtype.equals("flipflop")) {
        // editNameEnabled stops the requestFocus at the end from pulling focus back off the name
        // field.
        String desName = newComp.getName() + ";1";
        pin pi = (pin) mdlMod.setMI.name2Item.get(desName);
        mdlMod.mdlEdit.
					enableEditName(desName,pi.getUserName());
        editNameEnabled = true;
      }
      newComp = null;
      repaint();
      // add a new module
    }else if(mdlMod.mdlEdit.selectedMod != null) {
      module mod = mdlMod.mdlEdit.selectedMod;
      // a module which includes the current module cannot be added to it
      if(!mod.mdlMod.includes(mdlMod)) {
        String cmd = addCmd(newMod, newMod.getName(), mx, my);
        if(modifModuleAllowed()){
          mdlMod.doCmds(cmd);
          mdlMod.cmdStk.addCmd(cmd);
          mdlMod.lastModified = System.currentTimeMillis();
        }
      }else{
        new okDialog(
          mdlMod.mdlEdit,
          "error: the module "+mod.mdlMod.getUserName()
          +" includes the module "+mdlMod.getUserName());
      }
      // The module choice is cleared after one placement, whether or not it was added.
      mdlMod.mdlEdit.selectedMod = null;
      newMod = null;
      repaint();
      // remove all selected items
    }else if(selectedItems.size() > 0){
    	selectedItems.removeAllElements();
      repaint();
    }
    // Selecting the label of a pin opens its name for editing, except on an output component's
    // pin.
    if(selectedItems.size() == 1
      && selectedItems.firstElement() instanceof mdlLabel) {
      mdlLabel mdlLab = (mdlLabel)selectedItems.firstElement();
      pin pi = null;
      if(mdlLab.item instanceof pin)
        pi = (pin) mdlLab.item;
      if(pi == null)
        mdlMod.mdlEdit.disableEditName();
      else if(pi.comp instanceof output)
        mdlMod.mdlEdit.disableEditName();
      else {
        mdlMod.mdlEdit.
				enableEditName(pi.getName(),pi.getUserName());
        editNameEnabled = true;
      }
    }else if(!editNameEnabled) mdlMod.mdlEdit.disableEditName();
    if(!editNameEnabled)
      requestFocus();
  }
  
  /**
   * The mode is fixed on the first drag event: a single selected pin starts a connexion, anything
   * else starts a move.
   */
  public void mouseDragged( MouseEvent event ) {
    int x = event.getX();
    int y = event.getY();
    int dt = mdlDrawPref.stepWidth;
    // rules for entering modes
    if(modeDrag == 0 && selectedItems.size()==1
      && selectedItems.firstElement() instanceof pin) {
      modeDrag = 2;
      sourceCnx = (pin) selectedItems.firstElement();
    }else if(modeDrag == 0) modeDrag = 1;
    // compute the coordinates in the drawing
    int oldx = mx;
    int oldy = my;
    mx = x / dt;
    my = y / dt;
    // Work is done only when the grid cell changes. targetCnx tracks a pin only when it is the
    // single item under the cursor.
    if((modeDrag != 9) && (mx != oldx || my != oldy)){
      Vector items = setMI.coord2Items(new point(mx,my));
      // pin -> try to establish a connexion
      if(items.size()==1) {
        mdlItem targetItem = (mdlItem) items.firstElement();
        if(targetItem instanceof pin)
          targetCnx = (pin) targetItem;
        else targetCnx = null;
      }else targetCnx = null;
      repaint();
    }
  }
  
  public void mouseReleased( MouseEvent event ) {
    int x = event.getX();
    int y = event.getY();
    int dt = mdlDrawPref.stepWidth;
    mx = x / dt;
    my = y / dt;
    int dx = mx - xorg;
    int dy = my - yorg;
    // A release in the same grid cell as the press edits nothing, e.g. press at (3,4) and release
    // at (6,2) give "move_comp name 3 -2".
    if(dx != 0 || dy != 0) {
      if(modeDrag == 1) {
        String cmd = "";
        // do a move_comp command for each selected component
        for(Enumeration e = selectedItems.elements(); e.hasMoreElements(); ) {
          mdlItem item = (mdlItem) e.nextElement();
          if(item instanceof component) {
            if(!cmd.equals("")) cmd += " | ";
            cmd +=
              "move_comp " + item.getName() +
              " " + dx + " " + dy;
          }
        }
        // a drag that moves no component records and marks nothing
        if(!cmd.equals("") && modifModuleAllowed()){
          mdlMod.doCmds(cmd);
          mdlMod.cmdStk.addCmd(cmd);
          mdlMod.lastModified = System.currentTimeMillis();
        }
      }else if(modeDrag == 2 && targetCnx != null) {
        selectedItems.removeAllElements();
        // determine which is the output and which is the input
        // connected by a new connexion
        pin pinin = null;
        pin pinout = null;
        // A connexion needs one output and one input; two pins of the same direction leave pinin
        // null and raise the dialog.
        if(sourceCnx.isPinIn() && targetCnx.isPinOut()) {
          pinin = sourceCnx;
          pinout = targetCnx;
        }else if(sourceCnx.isPinOut() && targetCnx.isPinIn()) {
          pinout = sourceCnx;
          pinin = targetCnx;
        }
        // connect only on unconnected inputs
        if(pinin != null) {
          // The loop body runs at most once: any existing connexion on the input sets pinin to
          // null, so only an unconnected input can take a new connexion.
          for(Enumeration e = pinin.cnxSet.elements(); e.hasMoreElements(); ) {
            pinin = null;
            break;
          }
        }
        if(pinin != null) {
          // add connexion
          String cmd =
            "connexion visible " + pinout.getName() + " "+pinin.getName();
          if(modifModuleAllowed()){
            doEditingCmd(cmd);
            mdlMod.lastModified = System.currentTimeMillis();
          	mdlMod.cmdStk.addCmd(cmd);
          }
        }else new okDialog
          (mdlMod.mdlEdit,"you can only connect an output to an unconnected input");
      }
      repaint();
    }
    // Drag state is reset on every release, including one with no movement.
    modeDrag = 0;
    sourceCnx = null;
    targetCnx = null;
		// if shift is pressed we keep the component selected
	  if(!event.isShiftDown()) {
	  	// With shift held the palette component stays chosen, so more copies can be placed.
	  	mdlMod.mdlEdit.compCanv.selectedComp = null;
	    mdlMod.mdlEdit.compCanv.repaint();
  	  repaint();
		}
  }
  
  public void printDesign(Graphics pg, Dimension pd) {
    int w = pd.width;
    int h = pd.height;
    // Frame and title block scale with the page, e.g. 600x800 gives a frame 550x760 at (20,20) and
    // a title box at (400,740).
    pg.drawRect(20,20,w-50,h-40);
    pg.drawRect(w-200,h-60,170,40);
    pg.setFont(new Font("Geneva", Font.PLAIN, 12));
    String strDate = DateFormat.getDateInstance().format(new Date());
    pg.drawString(strDate,w-180,h-50);
    pg.drawString(mdlMod.getUserName(),w-180,h-40);
    pg.drawString("by "+System.getProperty("user.name"),w-180,h-30);
    // we iterate on every item
    for(Enumeration e = setMI.item2segs.keys(); e.hasMoreElements(); ) {
      mdlItem item = (mdlItem) e.nextElement();
      item.drawPrint(pg,this);
    }
  }

  public designCanvas(mdlModule mdlMod) {
    super(
      mdlePreferences.designCanvasWidth,
      mdlePreferences.designCanvasHeight,
      mdlMod);
    setBackground(mdlePreferences.designCanvasBackgroundColor);
    this.mdlMod = mdlMod;addMouseListener(this);
    addMouseMotionListener(this);
  }
}
