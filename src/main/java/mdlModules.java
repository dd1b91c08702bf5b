/*
 * Presents a window that lists the module files of the current directory and, when one is picked,
 * loads it and lays its box on a wide canvas beside the boxes already placed. Loading goes through
 * mdlModule.load, which gives either a loaded module or an error message. Placement state (currx,
 * curry in grid steps and currPt in pixels) is kept between picks, so each new box lands to the
 * right of the last. currPt is read from the scroll pane when the window opens.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

public class mdlModules extends Frame
  implements WindowListener,
             ActionListener, ItemListener {

  mdlModule mdlMod;
  mdlDrawPreferences mdlDrawPref;
  Point currPt;
  int currx = 30;
  int curry = 30;
  List moduleNames;
  mdlScrollPane modulePanel;
  moduleCanvas moduleCanv;


  /**
   * Refills the list with the root names of the files in the working directory that end in ".mdl".
   * The root is cut at the first ".mdl" in the name.
   */
  void getImportModules(List list) {
		list.removeAll();
    for ( int i = 0; i < new File(".").list().length; i++ ) {
    	String fileName = new File(".").list()[i];
      if (fileName.endsWith(".mdl")) {
        File f = new File(fileName);
        String rootName = f.getName();
        // For example, "adder.mdl" is listed as "adder", the name that mdlModule.load looks up
        // again.
        list.add(rootName.substring(0,rootName.indexOf(".mdl")));
      }
    }
  }


  public void actionPerformed(ActionEvent event) {
    event.getSource();
  }

  public void itemStateChanged(ItemEvent event) {
    Object source = event.getSource();
    if (source == moduleNames) {
      String moduleName = moduleNames.getSelectedItem();
      moduleNames.setEnabled(false);
      // The list is disabled while the module loads, so a second pick cannot start a second load.
      // The result is either an error String, which is shown in a dialog, or the loaded module.
      Object res = mdlModule.load(moduleName);
      if (res instanceof String) {
        new okDialog(this,(String)res);
      } else {
        mdlModule newMdlMod = (mdlModule)res;
        // The grid position and the pixel scroll point advance by the same amount, with the pixel
        // one scaled by the step width. A box 5 steps wide moves currx by 15 and currPt by 15 *
        // stepWidth pixels.
        int dt = mdlDrawPref.stepWidth;
        modulePanel.setScrollPosition(currPt);
        module mod = moduleCanv.addModule(newMdlMod.moduleBox.type,
                                          newMdlMod.moduleBox.name,
                                          currx, curry, mdlDrawPref,
                                          newMdlMod.moduleBox);
    	  int w = mod.modInterf.getWidth(mdlDrawPref);
    	  currPt.translate((w+10)*dt,0);
    	  currx += w+10;
    	  moduleCanv.repaint();
      }
      // pourquoi donc le 'moduleNames' a-t-il donc besoin d'etre relance ??
	  moduleNames.setEnabled(true);
    }
  }

  // Traitement des elements graphiques et ensembles (WindowListener)
  public void windowOpened(WindowEvent event) {
	// The placement point starts at the pane's scroll position when the window is shown.
	currPt = modulePanel.getScrollPosition();
  }
  public void windowClosed(WindowEvent event) {}
  public void windowIconified(WindowEvent event) {}
  public void windowDeiconified(WindowEvent event) {}
  public void windowActivated(WindowEvent event) {}
  public void windowDeactivated(WindowEvent event) {}
  public void windowClosing(WindowEvent event) {
    dispose();
  }

  public void paint(Graphics g) {
  }


  public mdlModules(mdlModule mdlMod, mdlDrawPreferences mdlDrawPref) {
    this.mdlMod = mdlMod;
    this.mdlDrawPref = mdlDrawPref;
    addWindowListener(this);
    setBackground(mdlePreferences.mdlModulesBackgroundColor);
// Construction du panneau de controle
    Panel controlPanel = new Panel();
    controlPanel.setLayout(new FlowLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    // With REMAINDER width, the label and the list each take a full row, so the label sits above
    // the list.
    constraints.fill      = GridBagConstraints.VERTICAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
	  Panel namespanel = new Panel();
	  GridBagLayout gridbagSignals = new GridBagLayout();
	  namespanel.setLayout(gridbagSignals);
	  Label namesLabel = new Label("module names");
  	gridbagSignals.setConstraints(namesLabel, constraints);
  	namespanel.add(namesLabel);
	  // Twelve rows are visible and only one module can be selected at a time.
	  moduleNames = new List(12,false);
    getImportModules(moduleNames);
	  gridbagSignals.setConstraints(moduleNames, constraints);
	  namespanel.add(moduleNames);
		moduleNames.addItemListener(this);
	  controlPanel.add(namespanel);
	  validate();
    moduleCanv = new moduleCanvas(3000,300, mdlMod);
    moduleCanv.mdlDrawPref = mdlDrawPref; // clicks are read at the step the boxes are drawn at
    modulePanel = new mdlScrollPane(400,300);
    modulePanel.add(moduleCanv);
  	setLayout(new BorderLayout());
    add("West", controlPanel);
    add("Center", modulePanel);
    setTitle("MDL Modules");
    pack();
    setVisible(true);
  }
}
