import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Editor window for one mdlModule. It listens to its own menu items, buttons and window, and to
 * key events from its design canvas.
 */
public class mdlEditor extends Frame implements WindowListener,ActionListener,ItemListener,KeyListener 
{
/**
 * Set when About is chosen, just before the design canvas is repainted.
 */
public static boolean displayAbout = false;
/**
 * Number of editor windows currently visible. Only the setVisible override changes it, and
 * mdlEditorExit reads it to decide when to end the program.
 */
public static int nbEditWin = 0;

public mdlModule mdlMod; //the design edited with this MDL EDITOR window

compCanvas compCanv = null;
designCanvas designCanv = null; //canvas to display the design
module selectedMod = null;

Button undoButton = null; //undo button
Button redoButton = null; //redo button
Button magicButton = null; //magic button
Button simulButton = null; //simulation button

Button interfaceButton = null; //interface button
Button modulesButton = null; //MDL modules button


MenuItem copyMenuItem;
MenuItem cutMenuItem;
MenuItem pasteMenuItem;
MenuItem delMenuItem;
MenuItem newMenuItem;
MenuItem openmdlMenuItem;
MenuItem savemdlMenuItem;
MenuItem savemdlasMenuItem;
MenuItem printMenuItem;
MenuItem prefsMenuItem;
MenuItem aboutMenuItem;
MenuItem quitMenuItem;

TextField editName = null;
String equiIdName = null;
String oldUserName = null;

final String NEWDESIGNMENUITEM = "New design"; //item menu new design
final String OPENMDL = "Open design"; //item menu open
final String SAVEMDL = "Save design"; //item menu save
final String SAVEMDLAS = "Save design as..."; //item menu save as
final String PRINT = "Print..."; //item menu print
final String PREFS = "Preferences..."; //item menu preferences
final String ABOUT = "About MDL..."; //item menu about
final String UNDO = "Undo"; //undo button
final String REDO = "Redo"; //redo button
final String MAGIC = "magic"; //magic button
final String QUIT = "Quit"; //item menu quit

/**
 * The id and old name are kept so that pressing Enter in the field can build the rename command.
 * Selecting all the text lets typing replace the old name.
 */
public void enableEditName(String equiIdName,String oldUserName) {
this.equiIdName = equiIdName;
this.oldUserName = oldUserName;
editName.setText(oldUserName);
editName.setEnabled(true);
editName.selectAll();
// asked once the click that enabled it is handled, since the clicked canvas takes the focus then
EventQueue.invokeLater(new Runnable() { public void run() { editName.requestFocus(); } });
};

public void disableEditName() {
editName.setText("");
editName.setEnabled(false);
};



public void actionPerformed(ActionEvent event) //gestion des evenements 
{ 
  Object source = event.getSource();
  if (source == newMenuItem) {
    mdlModule newMdlMod = new mdlModule(null,null,null);
    new mdlEditor(newMdlMod,true);
  } else if (source == openmdlMenuItem) {
    FileDialog fd = new FileDialog(this,"Load design...",FileDialog.LOAD);
    fd.setFilenameFilter(new mdlFileNameFilter());
    fd.setVisible(true);
    String fileName = fd.getFile();
    String dirName = fd.getDirectory();
    if (fileName==null) return; //no file selected
    // The module name is the text before the last ".mdl", e.g. "adder.mdl" gives "adder".
    int ind = fileName.lastIndexOf(".mdl");
    if (ind!=-1) { //ends with .mdl
      String modUserName = fileName.substring(0,ind);
      // "untitled" is refused as a module name here and in save_as.
      if (modUserName.equals("untitled")) {
        new okDialog(this,"### A module cannot be named 'untitled'; rename the file");
        return;
      }
      // A module already loaded under this name is reused instead of reading the file a second
      // time.
      mdlModule newMdlMod = mdlModule.modUserName2mdlModule(modUserName);
      if (newMdlMod!=null) {
       // this module is already available; edit the existing one
        newMdlMod.edit(true);
      } else {
        File mdlFile = new File(dirName,fileName);
        if (mdlFile.exists()) {
          // loadMdlFile returns either an error message (String) or the loaded mdlModule. The
          // loaded module already has its editor attached, which is only made visible here.
          Object res = mdlModule.loadMdlFile(mdlFile);
          if (res instanceof String) {
            new okDialog(this,(String)res);
          } else {
            newMdlMod = (mdlModule)res;
            newMdlMod.mdlEdit.setVisible(true);
          }
        } else {
          new okDialog(this,"### the file '"+fileName+"' does not exist");
        }
      }
    } else {
      new okDialog(this,"### the file must end with .mdl");
    }
  } else if (source == savemdlMenuItem) {
    // A null modUserName means the module was never saved. save_as reloads the file into a module
    // with its own editor, so this window over the unnamed module is closed.
    if (mdlMod.modUserName==null) { //never saved
      if (save_as(true)) mdlEditorExit();
    } else save();
  } else if (source == savemdlasMenuItem) {
    // Only an unnamed module's window is closed. A named module keeps this window after its copy
    // is written.
    if (save_as(true) && mdlMod.modUserName==null) mdlEditorExit(); //the unnamed module has been saved under a new name
  } else if (source==printMenuItem) {
    // getPrintJob returns null when the print dialog is cancelled. Once a job exists, end() is
    // called even if no Graphics was obtained.
    PrintJob pjob = getToolkit().getPrintJob(this, "Printing", null);
    if (pjob != null) {
      Dimension pageDim = pjob.getPageDimension();
      Graphics pg = pjob.getGraphics();
      if (pg != null) {
        designCanv.printDesign(pg,pageDim);
        pg.dispose();
      }
      pjob.end();
    } //not null
  } else if (source==delMenuItem) {
    designCanv.deleteSelectedItems();
  } else if (source==copyMenuItem) {
    designCanv.copySelectedItems();
  } else if (source==cutMenuItem) {
    designCanv.copySelectedItems();
    designCanv.deleteSelectedItems();
  } else if (source==pasteMenuItem) {
    designCanv.pasteCopiedItems();
  } else if (source==prefsMenuItem) {
    designCanv.mdlDrawPref.setVisible(true);
  } else if (source==aboutMenuItem) {
    displayAbout = true;
    designCanv.repaint();
  } else if (source == quitMenuItem) mdlEditorQuit();
  else if (source == simulButton) { //simulation
    mdlInstance mdlInst = new mdlInstance(mdlMod); //on active le simulateur
    new mdlSimulator(mdlInst);
  } else if (source == undoButton) { //undo
    // One undo line can hold several commands separated by '|' or line breaks. Inserting each at
    // index 0 reverses them, so "a|b|c" is undone as c, b, a.
    if (mdlMod.cmdStk.undoIsPossible()) {
      String line = mdlMod.cmdStk.undo();
      //analyse de la ligne : il y a 0,1 ou plusieurs commandes
      Vector cmds = new Vector();
      StringTokenizer st = new StringTokenizer(line,"|\r\n");
      while (st.hasMoreTokens()) {
        String cmd = st.nextToken("|\r\n");
        cmds.insertElementAt(cmd,0);
      } //while
      Enumeration e = cmds.elements();
      while (e.hasMoreElements()) {
        String cmd = (String)e.nextElement();
        mdlMod.undoCmd(cmd);
      }
      mdlMod.lastModified = System.currentTimeMillis();
    } //undoIsPossible()
  } else if (source == redoButton) { //redo
    if (mdlMod.cmdStk.redoIsPossible()) {
      String line = mdlMod.cmdStk.redo();
      // Redo replays the whole line in its original order.
      mdlMod.doCmds(line);
      mdlMod.lastModified = System.currentTimeMillis();
    }
  } else if (source == magicButton) { //magic
    // An empty result means there is nothing to apply. Otherwise all the commands are applied and
    // pushed as a single undo line.
    String cmds = mdlMod.magic();
    if (cmds.length()>0) { //il existe au moins une commande
      mdlMod.doCmds(cmds);
      mdlMod.cmdStk.addCmd(cmds);
      mdlMod.lastModified = System.currentTimeMillis();
    }
  } else if (source == interfaceButton) {
    // The button is disabled while the interface window is built and enabled again once the
    // constructor returns.
    interfaceButton.setEnabled(false);
    new mdlInterface(mdlMod,designCanv.mdlDrawPref);
    interfaceButton.setEnabled(true);
  } else if (source == modulesButton) {
    modulesButton.setEnabled(false);
    new mdlModules(mdlMod,designCanv.mdlDrawPref);
    modulesButton.setEnabled(true);
  } else if (source == editName) {
    String newUserName = editName.getText();
    //verifier qu'il correspond a une net correcte
    newUserName = newUserName.toLowerCase();
    if (mdlFactor.isMdlSignalName(newUserName)) {
      // Format: rename_equi <equiId> <oldName> <newName>. It is pushed for undo only when the
      // canvas returns a non-null result. An invalid name leaves the field enabled so it can be
      // corrected.
      String cmd =  "rename_equi "+equiIdName+" "+oldUserName+" "+newUserName;
      if (designCanv.doEditingCmd(cmd)!=null) {
        mdlMod.cmdStk.addCmd(cmd);
        mdlMod.lastModified = System.currentTimeMillis();
      }
      designCanv.repaint();
      disableEditName();
    } else { //bad name for the net
      new okDialog(this,"uncorrect signal name: "+newUserName);
    }
  }
}


/**
 * Rewrites openMdlFile from the command stack. The file's new timestamp is recorded so
 * windowActivated does not report this write as an outside change. On any exception the timestamps
 * are left as they were and false is returned.
 */
boolean save() {
try {
  mdlReader mdlR = new mdlReaderJano();
  mdlR.moduleName = mdlMod.getUserName();
  mdlR.loadCmdStack(mdlMod.cmdStk);
  StringBuffer text = mdlR.getMdlText();
  FileOutputStream fos = new FileOutputStream(mdlMod.openMdlFile);
  PrintWriter pw = new PrintWriter(fos);
  pw.print(new String(text));
  pw.flush();
  pw.close();
  fos.close();
  mdlMod.openMdlLastModified = mdlMod.openMdlFile.lastModified();
  mdlMod.lastSaved = System.currentTimeMillis();
} catch (Exception e) {
  e.printStackTrace();
  return false;
}
return true;
}

/**
 * Returns true once the file is written, reloaded in a shown editor when reopen is true, or its
 * reading error shown. It returns false on cancel, a name without ".mdl", "untitled", or an
 * exception.
 */
boolean save_as(boolean reopen) {
  try {
  FileDialog fd = new FileDialog(this,"Save design as...",FileDialog.SAVE);
  fd.setVisible(true);
  String fileName = fd.getFile();
  String dirName = fd.getDirectory();
  if (fileName!=null) { //file selected
    if (fileName.endsWith(".mdl")) {
      File mdlFile = new File(dirName,fileName);
      String name = mdlFile.getName();
      // The name is cut at the first ".mdl", e.g. "alu.mdl" gives "alu".
      int ind = name.indexOf(".mdl");
      String newUserName = name.substring(0,ind);
      if (newUserName.equals("untitled")) {
        new okDialog(this,"### you cannot name your module 'untitled'");
        return false;
      }
      FileOutputStream fos = new FileOutputStream(mdlFile);
      PrintWriter pw = new PrintWriter(fos);
      mdlReader mdlR = new mdlReaderJano();
      // The file is written under the new name, not the module's current one.
      mdlR.moduleName = newUserName;
      mdlR.loadCmdStack(mdlMod.cmdStk);
      StringBuffer text = mdlR.getMdlText();
      pw.print(new String(text));
      pw.flush();
      pw.close();
      fos.close();
      //reload the module; a reading error is shown, the file being written
      Object res = mdlModule.loadMdlFile(mdlFile);
      if (res instanceof String) {
        new okDialog(this,(String)res);
        return true;
      }
      mdlModule newMod = (mdlModule) res;
      newMod.edit(reopen);
      //mark the EDITED module as already saved
      newMod.lastSaved = System.currentTimeMillis();
      repaint();
      return true;
    } else { //error; the file name does not end by .mdl
      new okDialog(this,"the file name must end with .mdl");
    }
  }
  } catch (Exception e) {
    e.printStackTrace();
  }
  return false; //the module has not been saved
}


    /**
     * Invoked when an item has been selected or deselected.
     */
    public void itemStateChanged(ItemEvent event) {
    };

    /**
     * Invoked when a window has been opened.
     */
    public void windowOpened(WindowEvent event) {};

    /**
     * Invoked when a window has been closed.
     */
    public void windowClosed(WindowEvent event) {};

    /**
     * Invoked when a window is iconified.
     */
    public void windowIconified(WindowEvent event) {}

    /**
     * Invoked when a window is de-iconified.
     */
    public void windowDeiconified(WindowEvent event) {}

    /**
     * Invoked when a window is activated.
     */
    public void windowActivated(WindowEvent event) {
      //detecter si un module modifie en dehors de l'MDLE est utilisee
      //si c'est le cas, l'utilisateur est averti (en general, ce fichier a ete recompile)
      Enumeration e = mdlMod.included().elements();
      // Only named modules whose file still exists are checked. openMdlLastModified is updated
      // before asking, so a "no" is not asked again until the file changes once more.
      while (e.hasMoreElements()) {
        mdlModule mod = (mdlModule)e.nextElement();
        if ( (mod.modUserName!=null) && (mod.openMdlFile.isFile())
             && (mod.openMdlFile.lastModified()>mod.openMdlLastModified) ) {
          //le fichier a ete modifie depuis son dernier lastModified()
          mod.openMdlLastModified = mod.openMdlFile.lastModified();
          StringBuffer answer = new StringBuffer();
          new yesNoDialog(this,"The file "+(mod.openMdlFile.getName())+" has been modified outside MDLE. Reload it?",answer);
          if (new String(answer).equals("yes")) { //reload the MDL file
            // The module is reinitialised before the reload so the file's content replaces the old
            // state instead of adding to it.
            mod.reinitMdlModule();
            String err = mod.reloadMdlFile(mod.openMdlFile); //reloaded completely
            if (err!=null) new okDialog(this,err);
          }
        }
      } //while
    };

    /**
     * Invoked when a window is de-activated.
     */
    public void windowDeactivated(WindowEvent event) {}

    /**
     * Invoked when a window is in the process of being closed.
     */
    public void windowClosing(WindowEvent event) {
      mdlEditorQuit();
    };

  /**
   * lastModified of -1 means the module was never changed, so no prompt is shown. Otherwise the
   * user is asked when lastSaved is older than lastModified. "cancel", or a save as that does not
   * complete, keeps the window open. "no" closes it without saving.
   */
  void mdlEditorQuit() {
    if (mdlMod.lastModified!=-1) { //if brandNew and empty then it is not modified
      if (mdlMod.lastSaved < mdlMod.lastModified) { //maybe to save
        StringBuffer answer = new StringBuffer();
        new yesNoCancelDialog(this,"The module '"+mdlMod.getUserName()+"' has changed. Save it?",answer);
        if (new String(answer).equals("yes")) {
         if (mdlMod.modUserName==null) { //never saved under a filename
          boolean saved = save_as(false); //quitting: the saved design is not shown again
          if (!saved) return; //if the file is not saved, don't quit
         } else {
          if (!save()) return; //if the file is not written, don't quit
         }
        } else if (new String(answer).equals("cancel")) return;
      }
    }
    mdlEditorExit();
  };


    /**
     * Invoked when a key has been typed.
     * See the class description for {@link KeyEvent} for a definition of
     * a key typed event.
     */
    public void keyTyped(KeyEvent e)
    {}

    /**
     * Invoked when a key has been pressed.
     * See the class description for {@link KeyEvent} for a definition of
     * a key pressed event.
     */
    public void keyPressed(KeyEvent e)
    {
      // The listener is registered on the design canvas only, so Backspace and Delete remove items
      // only while the canvas has focus, not while typing in the name field.
      int keycode = e.getKeyCode();
      if ((keycode==KeyEvent.VK_BACK_SPACE)||(keycode==KeyEvent.VK_DELETE))  {
        designCanv.deleteSelectedItems();
      }
    }

    /**
     * Invoked when a key has been released.
     * See the class description for {@link KeyEvent} for a definition of
     * a key released event.
     */
    public void keyReleased(KeyEvent e)
    {
    }



/**
 * The title is refreshed on every paint so it follows the module's current name.
 */
public void paint(Graphics g) {
this.setTitle("MDL Editor: '"+mdlMod.getUserName()+"'");
}

/**
 * The counter moves only on a real change of visibility, so calling this twice with the same flag
 * does not count the window twice.
 */
public void setVisible(boolean flag) {
if (isVisible()&&!flag) nbEditWin--;
else if (!isVisible()&&flag) nbEditWin++;
super.setVisible(flag);
}

/**
 * Hiding the window first lowers nbEditWin before the count below is read. The program exits only
 * when no editor, simulator or chrono window remains visible.
 */
void mdlEditorExit() {
setVisible(false);
mdlMod.mdlEdit = null;
if (nbEditWin+mdlSimulator.nbSimWin+mdlChrono.nbChronoWin==0)
System.exit(0);
dispose();
};

public static void main(String[] args) {

mdlModule mdlMod = new mdlModule("test",null,null);

new mdlEditor(mdlMod,true);
}



public mdlEditor(mdlModule mdlMod,boolean visible) {

// The boitiers data is loaded once and shared by every editor.
if (!boitiers.loaded()) new boitiers();

addWindowListener(this);

this.mdlMod = mdlMod; //the design edited
// Back link from the module to its editor. The open action uses it, and mdlEditorExit clears it.
mdlMod.mdlEdit = this;

this.setFont(new Font("Times",Font.PLAIN,12));


this.setBackground(mdlePreferences.mdleBackgroundColor);

//the following panels are contained in the mdlEditor itself
Panel topPanel = new Panel(); //top
Panel centerPanel = new Panel(); //center


MenuBar  mb = new MenuBar();
Menu mFile = new Menu("File");
newMenuItem = new MenuItem(NEWDESIGNMENUITEM);
newMenuItem.addActionListener(this);
mFile.add(newMenuItem);
mFile.add(new MenuItem("-"));

openmdlMenuItem = new MenuItem(OPENMDL);
openmdlMenuItem.addActionListener(this);
mFile.add(openmdlMenuItem);

savemdlMenuItem = new MenuItem(SAVEMDL);
savemdlMenuItem.addActionListener(this);
mFile.add(savemdlMenuItem);

savemdlasMenuItem = new MenuItem(SAVEMDLAS);
savemdlasMenuItem.addActionListener(this);
mFile.add(savemdlasMenuItem);

mFile.add(new MenuItem("-"));

printMenuItem = new MenuItem(PRINT);
printMenuItem.addActionListener(this);
mFile.add(printMenuItem);

quitMenuItem = new MenuItem(QUIT);
quitMenuItem.addActionListener(this);
mFile.add(quitMenuItem);

Menu mEdit = new Menu("Edit");
copyMenuItem = new MenuItem("Copy");
copyMenuItem.addActionListener(this);
mEdit.add(copyMenuItem);

cutMenuItem = new MenuItem("Cut");
cutMenuItem.addActionListener(this);
mEdit.add(cutMenuItem);

pasteMenuItem = new MenuItem("Paste");
pasteMenuItem.addActionListener(this);
mEdit.add(pasteMenuItem);

mEdit.add(new MenuItem("-"));
delMenuItem = new MenuItem("Delete");
delMenuItem.addActionListener(this);
mEdit.add(delMenuItem);

Menu mOptions = new Menu("Options");

prefsMenuItem = new MenuItem(PREFS);
prefsMenuItem.addActionListener(this);
mOptions.add(prefsMenuItem);

aboutMenuItem = new MenuItem(ABOUT);
aboutMenuItem.addActionListener(this);
mOptions.add(aboutMenuItem);

mb.add(mFile);
mb.add(mEdit);
mb.add(mOptions);
setMenuBar(mb);

//the top panel has the undo, redo, magic and simulation buttons
undoButton = new Button(UNDO); //undo
undoButton.addActionListener(this);
redoButton = new Button(REDO); //redo
redoButton.addActionListener(this);
magicButton = new Button(MAGIC); //magic
magicButton.addActionListener(this);

topPanel.add(undoButton);
topPanel.add(redoButton);
topPanel.add(magicButton);

simulButton = new Button("Simulation"); //Simulation
simulButton.addActionListener(this);
topPanel.add(simulButton);


//the center panel is composed of a design canvas and another canvas that contains the components (box equations)

centerPanel.setLayout(new BorderLayout(10,10));

designCanv = new designCanvas(mdlMod);
designCanv.addKeyListener(this);
mdlScrollPane designPanel = new mdlScrollPane(mdlePreferences.designScrollPaneWidth, mdlePreferences.designScrollPaneHeight);
designPanel.add(designCanv); /* place the designCanvas in a mdlScrollPane for scrolling */

compCanv = new compCanvas();
mdlScrollPane compPanel =  new mdlScrollPane(mdlePreferences.compScrollPaneWidth, mdlePreferences.compScrollPaneHeight);
compPanel.add(compCanv); /* place the equation canvas in a mdlScrollPane for scrolling */

//a panel with the name of the selected column, net or other
Panel editNamePanel = new Panel();
GridBagLayout gridbagEditName = new GridBagLayout();
GridBagConstraints cEditName = new GridBagConstraints();
editNamePanel.setLayout(gridbagEditName);
cEditName.fill = GridBagConstraints.BOTH;
// REMAINDER puts each component on its own row.
cEditName.gridwidth = GridBagConstraints.REMAINDER;
Label labelEditName = new Label("Edit name:");
gridbagEditName.setConstraints(labelEditName,cEditName);
editNamePanel.add(labelEditName);
editName = new TextField();
// Enter in the field triggers a rename in actionPerformed. The field stays disabled until
// enableEditName is called.
editName.addActionListener(this);
gridbagEditName.setConstraints(editName,cEditName);
editNamePanel.add(editName);
editName.setEnabled(false);

//a panel with the edit name area and the interface and modules buttons
Panel southWestPanel = new Panel();
GridBagLayout gridbagNorthWest = new GridBagLayout();
GridBagConstraints cSouthWest = new GridBagConstraints();
southWestPanel.setLayout(gridbagNorthWest);
cSouthWest.fill = GridBagConstraints.BOTH;
cSouthWest.gridwidth = GridBagConstraints.REMAINDER;
gridbagNorthWest.setConstraints(editNamePanel,cSouthWest);
southWestPanel.add(editNamePanel);

interfaceButton = new Button("Interface");
interfaceButton.addActionListener(this);
cSouthWest.gridwidth = GridBagConstraints.REMAINDER;
gridbagNorthWest.setConstraints(interfaceButton,cSouthWest);
southWestPanel.add(interfaceButton);

modulesButton = new Button("MDL Modules");
modulesButton.addActionListener(this);
cSouthWest.gridwidth = GridBagConstraints.REMAINDER;
gridbagNorthWest.setConstraints(modulesButton,cSouthWest);
southWestPanel.add(modulesButton);


//a panel that contains compPanel and southWestPanel
Panel westPanel = new Panel();
westPanel.setLayout(new BorderLayout());
westPanel.add("Center",compPanel); 
westPanel.add("South",southWestPanel); 

centerPanel.add("West",westPanel); 
centerPanel.add("Center",designPanel); 

this.setLayout(new BorderLayout());
this.add ("North", topPanel);
this.add ("Center", centerPanel);
this.setTitle("MDL Editor: '"+mdlMod.getUserName()+"'");

//replay the command stack of a brand new module
if (mdlMod.brandNew) {
  // A brand-new module's stored commands are applied in order, so the design is built before the
  // window is shown.
  String cm = mdlMod.cmdStk.firstCmd();
  while (mdlMod.cmdStk.hasMoreCmd()) {
    mdlMod.doCmds(cm);
    cm = mdlMod.cmdStk.nextCmd();
  }
}

// The frame is sized to its contents before it is shown. setVisible goes through the override, so
// this window is counted.
pack(); //this method resize the frame correctly
setVisible(visible);
}

}
