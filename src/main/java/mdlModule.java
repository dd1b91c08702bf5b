import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A module of a design: its internal name, user name, instances, items and command stack. The two
 * static tables register every module built, so a user name resolves to one shared object.
 */
public class mdlModule {
  /**
   * Internal name to module. Entries are added on construction and never removed here.
   */
  static Hashtable name2mdlModule = new Hashtable();
  /**
   * User name to internal name. A null user name is never put here.
   */
  static Hashtable userName2name  = new Hashtable();
  /**
   * Shared by all modules and only ever incremented, so the first module is "mod.1" and no
   * internal name repeats in a run.
   */
  static int modIndex = 1;
  String modName; // identificateur interne et unique du module (ne doit
                  // pas etre modifier).
  String modUserName; // identificateur choisi par l'utilisateur
  File openMdlFile = null;
  long openMdlLastModified = -1;
  long lastSaved            = -1;
  long lastModified         = -1;
  String comment            = "0";
  // used to give components an unique name in the module
  int nextInstIndex = 1;
  // used to indicate that a module structural information changed
  // it is different from lastModified which tells that the module has
  // been edited.
  long lastStructuralyModified = -1;
  // the mdl drawing preferences of this module .
  mdlDrawPreferences mdlDrawPref = new mdlDrawPreferences(null);
  // a mdlEditor for this module (can be created by a 'edit' ).
  mdlEditor mdlEdit = null;
  // the external description of the module.
  public moduleInterface moduleBox;
  Vector instances = new Vector();
  /**
   * Stack of commands of this module.
   */
  cmdStack cmdStk;
  /**
   * Table of items of this module.
   */
  setAnchoredItems setMI = new setAnchoredItems();

  /* a te verifier par rapport aux appels de mdlSimulatorExit et aux commandes
   * undo, paste, ...
   * incompatible avec les fusions null */
  boolean brandNew = true;
  Hashtable signalUserName2pinOut = new Hashtable();
  /**
   * "`" is the character just before 'a', so the first newSigName() returns "a".
   */
  public StringBuffer prevSigName = new StringBuffer("`");
  Vector modulesToRedraw = new Vector();


  void initMdlModule(String modUserName) {
    // Post-increment: this module takes the current value and the next module gets one more.
    modName = new StringBuffer("mod.").append(modIndex++).toString();
    this.modUserName = modUserName;
    // An unnamed module stays out of the user-name table and shows as "untitled", a name
    // verifyModuleName refuses.
    if (modUserName != null)
      userName2name.put(this.modUserName, modName);
    name2mdlModule.put(modName, this);
    // Built last, because moduleInterface receives this module with its names already set.
    moduleBox = new moduleInterface(this);
  }

  void reinitMdlModule() {
    // Each instance is told to leave simulation before the vector is emptied; after the clear they
    // can no longer be reached.
    Enumeration e = instances.elements();
    while (e.hasMoreElements()) {
      mdlInstance inst = (mdlInstance) e.nextElement();
      inst.mdlSimulatorExit();
    }
    instances.removeAllElements();
    setMI.reinit();
    signalUserName2pinOut.clear();
    // the interface is built again by the commands that rebuild the module
    moduleBox.pinIn.removeAllElements();
    moduleBox.pinOut.removeAllElements();
    comment = "0";
  }

  public String toString() {
    return getUserName();
  }

  /**
   * Test d'egalite logique entre deux modules.
   */
  public boolean equals(mdlModule mod) {
    // euh on compare ici les identificateurs en dur car les modules sont
    // uniques lors de leur construction.
    return modName.equals(mod.modName);
  }

  /**
   * Retourne le nom d'utilisateur de ce module.
   */
  public String getUserName() {
    if (modUserName == null)
      return "untitled";
    else return modUserName;
  }

  /**
   * Change le nom d'utilisateur de ce module.
   */
  public boolean setUserName(String newUserName) {
    if (modUserName != null) userName2name.remove(modUserName);
    userName2name.put(newUserName, modName);
    modUserName = newUserName;
    return true;
  }

  /**
   * Edition du module.
   */
  public void edit(boolean visible) {
    // The editor is built once; later calls only change its visibility.
    if (mdlEdit == null)
      mdlEdit = new mdlEditor(this, visible);
    else mdlEdit.setVisible(visible);
  }

  public void doCmds(String cmds) {
    // Commands are separated by "|" and run left to right. StringTokenizer skips empty pieces, so
    // "a||b" runs two commands.
    StringTokenizer st = new StringTokenizer(cmds, "|");
    while (st.hasMoreTokens()) {
      String cmd = st.nextToken("|");
      doCmd(cmd);
    }
  }

  public void doCmd(String cmd) {
    // A failing command is printed and dropped, and doCmds goes on with the next one. brandNew is
    // cleared only after a command succeeds. A module whose editor was closed gets a hidden one (a
    // brand new module replays its whole stack when its editor is built, so it does not).
    try {
      if (mdlEdit == null && !brandNew) edit(false);
      mdlEdit.designCanv.doEditingCmd(cmd);
      brandNew = false;
    } catch (Exception e) {
      System.err.println(new StringBuffer("[mdlModule] commande abandonnee: ")
        .append(cmd).toString());
      e.printStackTrace();
    }
  }

  /**
   * Undo runs in reverse order: "a|b|c" undoes c, then b, then a.
   */
  public void undoCmds(String line) {
    Vector cmds = new Vector();
    StringTokenizer st = new StringTokenizer(line, "|");
    while (st.hasMoreTokens()) {
      String cmd = st.nextToken("|");
      cmds.insertElementAt(cmd,0);
    }
    Enumeration e = cmds.elements();
    while(e.hasMoreElements()) {
      String cmd = (String)e.nextElement();
      undoCmd(cmd);
    }
  }

  public void undoCmd(String cmd) {
    try {
      mdlEdit.designCanv.undoEditingCmd(cmd);
    } catch (Exception e) {
      System.err.println(new StringBuffer(
        "[mdlModule] undo commande abandonne: ").append(cmd).toString());
      e.printStackTrace();
    }
  }

  public static mdlModule modUserName2mdlModule(String modUserName) {
    String modName = (String) userName2name.get(modUserName);
    if (modName != null)
      return (mdlModule) name2mdlModule.get(modName);
    else return null;
  }


  /**
   * Returns -53 for lift, seg7, ram16x4 and untitled, -54 when stringTools.CLikeName rejects the
   * name, and 0 otherwise. A null name throws.
   */
  public static int verifyModuleName(String moduleName) {
    if (moduleName.equals("lift") || moduleName.equals("seg7") ||
      moduleName.equals("ram16x4") || moduleName.equals("untitled")) {
      return -53;
    } else if (!stringTools.CLikeName(moduleName)) {
      return -54;
    } else
      return 0;
  }


  /**
   * Returns the registered module if the user name is known, a message String if <name>.mdl is not
   * in the current directory, or whatever loadMdlFile returns, which may be null. Callers must
   * test the type.
   */
  public static Object load(String modUserName) {
    String modName = (String) userName2name.get(modUserName);
    if (modName != null)
      return name2mdlModule.get(modName);
    // look into the current directory.
    File mdlFile = new File(new StringBuffer().append(modUserName).append(".mdl").toString());
    if (!mdlFile.exists()) {
      return new StringBuffer()
        .append("The file associated to '")
        .append(modUserName)
        .append("' could not be found").toString();
    }
    return loadMdlFile(mdlFile);
  }


  public static Object loadMdlFile(File mdlFile) {
    String name = mdlFile.getName();
    int indmdl = name.lastIndexOf(".mdl");
    // "adder.mdl" gives "adder". A name without ".mdl" makes substring throw here, before the try
    // block.
    String modUserName  = name.substring(0,indmdl);
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(mdlFile)));
      mdlReader mdlR = new mdlReaderJano();
      mdlR.openMdlFile(reader, mdlFile);
      mdlR.readAllTokens();
      mdlTag tag = mdlR.read_module(new mdlTag(mdlR,0));
      // A parse error returns the reader's message as a String instead of a module.
      if (tag.isInError()) {
        reader.close();
        return mdlReader.getErrorMessage(tag);
      } else {
        mdlR.readComments();
        mdlR.computeLevels();
        mdlR.positionSignals();
        cmdStack stack = mdlR.getSchCmds();
        // The constructor registers the module, so a later load of the same user name returns this
        // object.
        mdlModule newMdlMod = new mdlModule(modUserName, stack, mdlFile);
        newMdlMod.openMdlFile         = mdlFile;
        newMdlMod.openMdlLastModified = mdlFile.lastModified();
        new mdlEditor(newMdlMod,false);
        reader.close();
        return newMdlMod;
      }
    } catch (Exception e) {e.printStackTrace(); try {reader.close();} catch (Exception e1) {}}
    return null;
  }

  /**
   * Re-reads the file into this module and replays its commands through the editor. Returns a
   * message on a parse error or an exception, and null on success.
   */
  public String reloadMdlFile(File mdlFile) {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(mdlFile)));
      mdlReader mdlR = new mdlReaderJano();
      mdlR.openMdlFile(reader, mdlFile);
      mdlR.readAllTokens();
      mdlTag tag = mdlR.read_module(new mdlTag(mdlR,0));
      if (tag.isInError()) {
        reader.close();
        return mdlReader.getErrorMessage(tag);
      } else {
        mdlR.readComments();
        mdlR.computeLevels();
        mdlR.positionSignals();
        cmdStk = mdlR.getSchCmds();
        reader.close();
        // Each stack entry may hold several "|"-separated commands.
        String cm = cmdStk.firstCmd();
        while (cmdStk.hasMoreCmd()) {
          doCmds(cm);
          cm = cmdStk.nextCmd();
        }
        return null;
      }
    } catch (Exception e) {e.printStackTrace(); try {reader.close();} catch (Exception e1) {} return e.toString();}
  }

  /**
   * Renomme l'alias <code>oldUserName</code>.
   * @return si le pin a ete trouve dans la table d'items du module.
   */
  public pin renameEqui(String idName, String oldUserName, String newUserName) {
    // The name is already taken: an error is sent through the editor, the table is left unchanged
    // and null is returned.
    if (signalUserName2pinOut.containsKey(newUserName)) {
      String cmd = new StringBuffer().append("error_message error: '").
        append(newUserName).append("' is already defined").toString();
      mdlEdit.designCanv.doEditingCmd(cmd);
      return null;
    } else {
      // The pin must exist under idName, or the next line throws.
      pin pi = (pin) setMI.name2Item.get(idName);
      pi.setUserName(newUserName);
      // The key moves from the old name to the new one, so the old name becomes free for
      // newSigName.
      signalUserName2pinOut.remove(oldUserName);
      signalUserName2pinOut.put(newUserName,pi);
      return pi;
    }
	}

  /**
   * Only the last character advances. After 'z' it resets to 'a' and one more 'a' is added:
   * "a".."z", then "aa".."az", then "aaa". Names already used by a signal are skipped.
   */
  public String newSigName() {
    String sigName = null;
    do {
      int lastind = prevSigName.length()-1;
      int lastchar = prevSigName.charAt(lastind);
      if (lastchar == 'z') {
        prevSigName.setCharAt(lastind, 'a');
        prevSigName.append('a');
      } else {
        prevSigName.setCharAt(lastind, (char)(lastchar+1));
      }
      sigName = new String(prevSigName);
    } while (signalUserName2pinOut.get(sigName) != null);
    return sigName;
  }

  /**
   * compute component levels wrt the directed graph structure.
   */
  public void computeLevels(Vector components) {
		// calcul des niveaux
	  Vector levelGroups = new Vector();
	  Vector levelGroup0 = new Vector();
	  int level = 0;
	  // niveau 0 --> input
	  levelGroups.addElement(levelGroup0);
	  for(Enumeration e=components.elements(); e.hasMoreElements();) {
	    component c = (component) e.nextElement();
	    if (! (c instanceof input)) continue; // comp est un input
	    c.level = level;
	    levelGroup0.addElement(c);
	  }
	  boolean allLevel;
	  Vector levelGroup;
	  do {
	    level++;
	    levelGroup = new Vector();
	    levelGroups.addElement(levelGroup);
	    allLevel = false;
	    for(Enumeration e=components.elements(); e.hasMoreElements();) {
	      component c = (component) e.nextElement();
	      if (c.level != -1) continue; // c est deja positionne
	      allLevel = false;
	      // allLevel stays false for a component with no connected input, so such a component is
	      // only placed by the final pass.
	      for (int i=0; i<c.pinIn.size(); i++) {
	    	pin pi = (pin)c.pinIn.elementAt(i);
	    	// faux signal pur input !!
	    	if ((pi == null) || (pi.cnxSet.size() == 0)) continue;
	    	Enumeration ec = pi.cnxSet.elements();
	    	connexion cnx = (connexion)ec.nextElement();
	    	// naive marche arriere de un pas
	        component co = cnx.pinOut.comp;
	        // pas de feed back local
	        if (co.equals(c)) continue; // consideration uniquement des inputs venant de c1
	        // cet input n'est pas encore positionne
	        if (co.level == -1) { // comp n'est pas prioritaire pour le deplacement
	          allLevel = false;
	          break;
	        }
	        allLevel = true;
              }
              if (allLevel) levelGroup.addElement(c);
	    }
	    // Levels are written after the scan, so components found in the same round do not count as
	    // placed for each other.
	    for(Enumeration e=levelGroup.elements(); e.hasMoreElements();) {
	      component c = (component) e.nextElement();
	      c.level = level;
	    }
	  } while (levelGroup.size() != 0);
	  // Components still unplaced, such as those in loops, get the number of the first empty
	  // round. Example: inputs at 0, a gate at 1 and a gate after it at 2 leave the rest at 3.
	  for(Enumeration e=components.elements(); e.hasMoreElements();) {
	    component c = (component) e.nextElement();
	    if (c.level != -1) continue; // c est deja positionne
	    c.level = level;          // placement sur une couche
	  }
  }

  /**
   * Builds "move_comp name dx dy" commands, joined by " | ", that lay components out in columns by
   * level. Returns "" when nothing moves.
   */
  public String magic() {
    Vector components = new Vector();
    // tri des composants par ordre alphabetique.
    for (Enumeration e=setMI.name2Item.elements(); e.hasMoreElements();) {
      mdlItem it = (mdlItem)e.nextElement();
      if (! (it instanceof component)) continue;
      component comp = (component)it;
      String scomp = null;
      // The sort key of an output is the name of the signal driving its first input, or its own
      // name when that input is unconnected. Other components use the name of their first output
      // pin. Each output needs at least one input pin, and every other component at least one
      // output pin.
      if (comp instanceof output) {
        pin pcomp = (pin)comp.pinIn.firstElement();
        if (pcomp.cnxSet.size() > 0) {
          Enumeration ec = pcomp.cnxSet.elements();
          connexion cnx = (connexion)ec.nextElement();
          scomp = cnx.pinOut.userName;
        } else {
          scomp = comp.name;
        }
      } else {
        pin pcomp = (pin)comp.pinOut.firstElement();
        scomp = pcomp.userName;
      }
      // Reset so that computeLevels sees every component as unplaced.
      comp.level = -1;
      comp.temp = scomp;
      if (components.size() == 0) {
        components.addElement(comp);
      } else {
        int i;
        for (i=0; i < components.size(); i++) {
          component c = (component)components.elementAt(i);
          // Insertion sort: a component goes before the first one whose key is greater or equal,
          // so equal keys end up in reverse arrival order.
          if (c.temp.compareTo(scomp) >= 0)
            break;
        }
        components.insertElementAt(comp,i);
      }
    }
    computeLevels(components);
    StringBuffer res = new StringBuffer();
    int nbp = 0;
    int level = 0;
    do {
      nbp = 0;
      // Columns are 20 units apart: level 2 sits at x=50.
      int currx = 10+level*20;
      int curry = 10;
      for (Enumeration e=components.elements(); e.hasMoreElements();) {
        component comp = (component)e.nextElement();
        if (comp.level != level) continue;
        nbp++;
        if ((currx != comp.anchor.x) || (curry != comp.anchor.y)) {
          if (res.length()>0) res.append(" | ");
          res.append(new StringBuffer().append("move_comp ").append(comp.name).
            append(" ").append(currx-comp.anchor.x).append(" ").append(
            curry-comp.anchor.y).toString());
        }
        // A component with 2 inputs pushes the next one down by 12.
        curry += 4*(1+comp.pinIn.size());
      }
      level++;
    } while (nbp != 0);
    return new String(res);
  }

  /**
   * @return vrai si le module mdlM est inclus dans ce module.
   */
  public boolean includes (mdlModule mdlM) {
    // A module counts as including itself. Sub-modules are searched depth first.
    if (modName.equals(mdlM.modName)) return true;
    // recherche des modules utilises dans cette liste de modules.
    Enumeration e = setMI.name2Item.elements();
    while(e.hasMoreElements()) {
      mdlItem it = (mdlItem)e.nextElement();
      if (! (it instanceof module)) continue;
      module mod = (module) it;
      if (mod.mdlMod.includes(mdlM))
        return true;
    }
    return false;
  }

  /**
   * @return the vector of the mdlModules used by this module ( load from
   * mdl files ).
   */
  public Vector included() {
    Vector included = new Vector();
    included.addElement(this);
    Enumeration e = setMI.name2Item.elements();
    while(e.hasMoreElements()) {
      mdlItem it = (mdlItem)e.nextElement();
      if (! (it instanceof module)) continue;
      String modUserName = ((module)it).type;
      mdlModule mod = (mdlModule)mdlModule.load(modUserName);
      // Vector.contains uses equals(Object), which is identity here because equals(mdlModule) does
      // not override it. That still catches repeats, since load returns the registered object.
      if (! included.contains(mod)) included.addElement(mod);
    }
    return included;
  }

  public static void main(String[] args) {
    // Prints "a".."z", "aa".."az", "aaa".."aaz", then "aaaa".."aaav", 100 names in all. This also
    // registers "mod".
    mdlModule mdlMod = new mdlModule("mod",null,null);
    for(int i=0; i < 100; i++)
        System.out.println(mdlMod.newSigName());
  }


    public mdlModule(String modUserName, cmdStack cmdStk, File openMdlFile) {
      // Must come first: the default file name below is built from the user name it sets. A null
      // user name gives "null.mdl", because StringBuffer appends "null".
      initMdlModule(modUserName);
      if (cmdStk == null)
        this.cmdStk = new cmdStack();
      else
        this.cmdStk = cmdStk;
      if (openMdlFile == null)
        this.openMdlFile = new File(new StringBuffer().append(this.modUserName)
                                    .append(".mdl").toString());
      else
        this.openMdlFile = openMdlFile;
    }

}
