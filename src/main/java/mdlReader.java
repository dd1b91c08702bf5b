/*
 * Parses a text module description into component and signal objects, then lays them out and turns
 * them back into text or schematic commands. All tokens are read into tokens first, and the read_*
 * methods walk that list by index. Each read_* method returns an mdlTag that carries either the
 * next index or an error code with message arguments. Parsing fills shared tables (components,
 * name2component, userName2signal, name2signal, userName2tag) that later passes read:
 * computeLevels assigns depths outward from the inputs, positionSignals places unplaced components
 * by depth, and getMdlCompText and getCompCmd regenerate output. As main shows, the call order is
 * readAllTokens, then read_module, then computeLevels and positionSignals; getErrorMessage turns a
 * failed tag into a message that points at the bad token.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the parse state of one module. A nested module instance is parsed by a fresh reader of its
 * own. Component names from getNewName are counted per reader, while timing names from
 * getNewBoitierName come from one static counter shared by all readers.
 */
public class mdlReader {

  BufferedReader reader;
  File mdlFile;
  /**
   * Token source that readAllTokens drains once; later parsing only looks at the stored tokens
   * list.
   */
  StreamTokenizer stok;
  /**
   * Every token in reading order. A tag's index points into this list, so advancing a tag means
   * adding one to its index.
   */
  Vector tokens;
  /**
   * Counter behind getNewName; it starts at 0, so the first generated component name is c.0.
   */
  int nextNum;
  String moduleName;
  String comment = null; // the module's comment, the lines above 'module'
  /**
   * Signal produced by each input component, in declaration order; getArgName and read_pos_arg
   * depend on this order to match the interface line.
   */
  Vector inArgs = new Vector();
  /**
   * Output components in declaration order; each holds the driving signal's user name as its only
   * ins entry.
   */
  Vector outArgs = new Vector();
  /**
   * Components in creation order. A placeholder is replaced in the same slot when it becomes a
   * real component, and orderComponents swaps in a sorted vector.
   */
  Vector components = new Vector();
  /**
   * Timing references whose timing line has already been written by getMdlCompText, so each
   * user-defined reference is emitted once per reader.
   */
  Vector userDefinedRefs = new Vector();
  /**
   * Components keyed by generated name such as c.3; a converted placeholder is removed and its
   * replacement is added under the replacement's name.
   */
  Hashtable name2component = new Hashtable();
  /**
   * Signals keyed by the name used in the source text; a later definition of the same name
   * replaces the entry.
   */
  Hashtable userName2signal = new Hashtable();
  /**
   * Signals keyed by generated pin name, component name plus ';' plus pin number, for example
   * c.3;1.
   */
  Hashtable name2signal = new Hashtable();
  /**
   * Tag at the 'module' keyword, set once the keyword has matched.
   */
  mdlTag moduleTag;
  /**
   * Tag of the place where a name was first seen; read_module uses it to point an undefined-signal
   * error (-26) at that place.
   */
  Hashtable userName2tag;
  /**
   * Shared by every reader; getNewBoitierName yields p1, then p2, and so on.
   */
  public static int nextBoitierNum = 1;
  
  public String toString() {
    return moduleName;
  }
  
  public void openMdlFile(BufferedReader reader, File mdlFile) {
  }
  
  /**
   * Wraps the tokenizer's next result, keeping its type, word, number and line, together with the
   * list position it will take. An IOException gives null instead of a token.
   */
  public mdlToken nextMdlToken(int index) {
          int ttype = 0;
          try {
                  ttype = stok.nextToken();
          } catch (IOException e) {
                  return null;
          }
          return new mdlToken(ttype, stok.sval, stok.nval, stok.lineno(), index);
  }
  
  /**
   * Stores every token up to and including EOF. Each token's index equals its position in tokens,
   * which tags use to look tokens up. Any exception stops reading and prints its stack trace.
   */
  public void readAllTokens() {
    mdlToken token = null;
    int index = 0;
    try{
      do {
        token = nextMdlToken(index++);
        tokens.addElement(token);
      } while (token.ttype != StreamTokenizer.TT_EOF);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Collects the tokens of one source line. It skips earlier lines and stops at the first later
   * one, which works because tokens are stored in reading order; a line with no tokens gives an
   * empty vector.
   */
  public Vector lineTokens(int no) {
    Vector res = new Vector();
    Enumeration e = tokens.elements();
    while (e.hasMoreElements()) {
      mdlToken token = (mdlToken) e.nextElement();
      if (token.lineno < no) continue;
      if (token.lineno > no) break;
      res.addElement(token);
    }
    return res;
  }
  
  /**
   * Line of the token a tag points at; the tag's index must be inside tokens.
   */
  public int tagLineNumber(mdlTag tag) {
          mdlToken token = (mdlToken)tokens.elementAt(tag.index);
          return token.lineno;
  }
  
  public void readComments() {
  }
  
  /**
   * Parses 'module name (inputs : outputs)', an optional interface line, any number of component
   * blocks and 'end', then checks the whole module. A failing step returns an error tag placed at
   * the token where that step began.
   */
  public mdlTag read_module(mdlTag tag) {
    mdlTag tag1 = read_keyword(tag, "module");
    if (tag1.isInError()) return new mdlTag(this, tag.index, -2, null);
    moduleTag = tag;
    StringBuffer modName = new StringBuffer();
    mdlTag tag2 = read_variable(tag1, modName);
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -4, null);
    moduleName = new String(modName);
    // The module name must equal the file name without its last extension. For example, file
    // adder.mdl needs module adder, and a file named adder with no dot keeps its whole name as the
    // root.
    if (!verifyModuleFileName()) {
      String[] args = new String[2];
      args[0] = moduleName;
      String fileName = mdlFile.getName();
      int index = fileName.lastIndexOf('.');
      if (index == -1) index = fileName.length();
      String rootFileName = fileName.substring(0,index);
      args[1] = rootFileName;
      return new mdlTag(this, tag.index, -18, args);
    }
    // read_arguments
    mdlTag tag3 = read_arguments(tag2);
    if (tag3.isInError()) return tag3;
    // read_pos_args_line
    mdlTag tag30 = read_pos_args_line(tag3);
    // The interface line is optional: a committed error inside it is returned, while any other
    // failure falls back to the position just after the arguments.
    if (tag30.isThisTypeButInError()) return tag30;
    if (tag30.isInError()) tag30 = tag3;
    // liste de read_component_block
    while (true) {
      mdlTag tag31= read_component_block(tag30);
      if (tag31.isThisTypeButInError()) return tag31;
      if (tag31.isInError())
        break;
      tag30 = tag31;
    }
    // read_keyword "end"
    mdlTag tag4 = read_keyword(tag30, "end");
    if (tag4.isInError()) return new mdlTag(this, tag30.index, -36, null);
    // After 'end', each signal whose component has a ref must name a timing of the matching kind:
    // gate for gates (-38), flipflop for flipflops (-39), ram for rams (-37).
    Enumeration e = userName2signal.elements();
    while (e.hasMoreElements()) {
      mdlReaderSignal signal = (mdlReaderSignal) e.nextElement();
      mdlReaderComponent comp = signal.comp;
      if (comp.ref == null) continue;
      timing t = boitiers.ref2timing(comp.ref);
      if ((comp instanceof mdlReaderGate) && (!t.type.equals("gate"))){
        String[] args = new String[2];
        args[0] = signal.userName;
        args[1] = comp.ref;
        return new mdlTag(this, comp.refTag.index, -38, args);
      }
      if ((comp instanceof mdlReaderFlipFlop) && (!t.type.equals("flipflop"))){
        String[] args = new String[2];
        args[0] = signal.userName;
        args[1] = comp.ref;
        return new mdlTag(this, comp.refTag.index, -39, args);
      }
      if ((comp instanceof mdlReaderRam16x4) && (!t.type.equals("ram"))){
        String[] args = new String[2];
        args[0] = signal.userName;
        args[1] = comp.ref;
        return new mdlTag(this, comp.refTag.index, -37, args);
      }
    }
    // Every input name used by a component must have been defined somewhere. Unconnected pins,
    // written '?' or '#n', are skipped, and the first missing name is reported at the place where
    // it was first seen.
    Enumeration e1 = components.elements();
    while (e1.hasMoreElements()) {
      mdlReaderComponent comp = (mdlReaderComponent) e1.nextElement();
      Enumeration f = comp.ins.elements();
      while (f.hasMoreElements()) {
        String insigName = (String) f.nextElement();
        // '?' marks an unconnected input, and '#' starts a pin placeholder such as #2 produced
        // when '?' in an equation is numbered.
        if (insigName.equals("?")) continue;
        if (insigName.charAt(0) == '#') continue;
        mdlReaderSignal insig = (mdlReaderSignal) userName2signal.get(insigName);
        if (insig == null) {
          String[] args = new String[1];
          args[0] = insigName;
          mdlTag stag = (mdlTag) userName2tag.get(insigName);
          return new mdlTag(this, stag.index, -26, args);
        }
      }
    }
    return tag3;
  }

  /**
   * Reads '(' inputs ':' outputs ')'; each missing piece has its own error code (-11, -8, -10, -9,
   * -12), located at the token where the piece should start.
   */
  public mdlTag read_arguments(mdlTag tag) {
    mdlTag tag1 = read_character(tag, '(');
    if (tag1.isInError()) return new mdlTag(this, tag.index, -11, null);
    mdlTag tag2 = read_list_of_inputs(tag1);
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -8, null);
    mdlTag tag3 = read_character(tag2, ':');
    if (tag3.isInError()) return new mdlTag(this, tag2.index, -10, null);
    mdlTag tag4 = read_list_of_outputs(tag3);
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -9, null);
    mdlTag tag5 = read_character(tag4, ')');
    if (tag5.isInError()) return new mdlTag(this, tag4.index, -12, null);
    return tag5;
  }

  /**
   * Reads comma-separated input names and creates one input component per name. An empty list
   * returns the incoming tag unchanged, so '( : x)' is accepted, while a comma that is not
   * followed by a name gives -1.
   */
  public mdlTag read_list_of_inputs(mdlTag tag) {
   boolean virgule = false;
   while (true) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError() && virgule) return new mdlTag(this, tag.index, -1, null);
    if (tag1.isInError()) return tag;
    String name = getNewName();
    String sigName = new String(var);
    Enumeration e = inArgs.elements();
    while (e.hasMoreElements()) {
      mdlReaderSignal sig = (mdlReaderSignal) e.nextElement();
      // An input name may appear only once among the inputs; a repeat gives -5.
      if (sig.userName.equals(sigName)) 
        return new mdlTag(this, tag.index, -5, null);
    }
    mdlReaderInput inp = new mdlReaderInput(name, tag);
    name2component.put(name,inp);
    // The input's generated pin name is its component name plus ';1', for example c.0;1, and the
    // signal is registered under both that name and the user name.
    mdlReaderSignal sig = new mdlReaderSignal(name+";1", sigName, tag, inp, 1);
    userName2signal.put(sigName, sig);
    userName2tag.put(sigName, tag);
    name2signal.put(name+";1",sig);
    inp.outs.addElement(sig);
    components.addElement(inp);
    inArgs.addElement(sig);
    // The tag is advanced past the name before the comma is tried, so a list without a trailing
    // comma returns the position just after its last name.
    tag = tag1;
    mdlTag tag2 = read_character(tag1, ',');
    if (tag2.isInError()) return tag;
    virgule = true;
    tag = tag2;
   }
  }
  
  /**
   * Reads comma-separated output names the same way as the inputs. Each name becomes an output
   * component whose single input is that name, and duplicates are not checked.
   */
  public mdlTag read_list_of_outputs(mdlTag tag) {
   boolean virgule = false;
   while (true) {
    String sigName = null;
    mdlTag tag1 = null;
    mdlToken token = (mdlToken) tokens.elementAt(tag.index);
    // A bare '?' token is an unconnected output; it is taken directly and the tag is advanced by
    // one.
    if ((token.sval == null) && (token.ttype == (int)'?')) {
      sigName = "?";
      tag1 = new mdlTag(this,tag.index+1);
    } else {
      StringBuffer var = new StringBuffer();
      tag1 = read_variable(tag, var);
      if (tag1.isInError() && virgule) return new mdlTag(this, tag.index, -1, null);
      if (tag1.isInError()) return tag;
      sigName = new String(var);
    }
    mdlReaderOutput outp = new mdlReaderOutput(getNewName(), tag);
    name2component.put(outp.name, outp);
    outp.ins.addElement(sigName);
    components.addElement(outp);
    outArgs.addElement(outp);
    // Unlike read_factor and read_list_of_parameters, this put overwrites any place recorded
    // earlier for the name.
    userName2tag.put(sigName, tag);
    tag = tag1; 
    mdlTag tag2 = read_character(tag1, ',');
    if (tag2.isInError()) return tag;
    virgule = true;
    tag = tag2;
   }
  }

  /**
   * Reads 'interface' followed by one 'name: x, y' entry per argument. The count must equal inputs
   * plus outputs, otherwise -51 is returned at the first token that did not parse as an entry.
   */
  public mdlTag read_pos_args_line(mdlTag tag) {
    mdlTag tag1 = read_keyword(tag, "interface");
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    // liste de read_pos_arg
    mdlTag tag2 = null;
    int index = 0;
    int nbitems = 0;
    while (true) {
      // The index passed on is the argument's position: inputs first, then outputs.
      tag2 = read_pos_arg(tag1, index++);
      if (tag2.isThisTypeButInError()) return tag2;
      if (tag2.isInError())
        break;
      tag1 = tag2;
      nbitems++;
    }
    if (((inArgs.size()) + (outArgs.size())) != nbitems) 
      return new mdlTag(this, tag2.index, -51, null);
    return tag1;
  }
  
  /**
   * Reads one 'name: x, y' interface entry. The name must be the argument expected at this index,
   * and its coordinates are stored on that argument's component.
   */
  public mdlTag read_pos_arg(mdlTag tag, int index) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    mdlTag tag2 = read_character(tag1, ':');
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
    String name = new String(var);
    String argName = getArgName(index);
    // A name out of order gives -51. For example, with inputs a, b and output s, the entries must
    // come as a, b, s.
    if (!name.equals(argName)) 
      return new mdlTag(this, tag1.index, -51, null);
    StringBuffer sbx = new StringBuffer();
    mdlTag tag3 = read_integer(tag2, sbx);
    if (tag3.isInError()) return new mdlTag(this, tag2.index, -1, null);
    String sx = new String(sbx);
    mdlTag tag4 = read_character(tag3, ',');
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -27, null);
    StringBuffer sby = new StringBuffer();
    mdlTag tag5 = read_integer(tag4, sby);
    if (tag5.isInError()) return new mdlTag(this, tag4.index, -32, null);
    String sy = new String(sby);
    // For an input, the signal is looked up by name to reach its component; for an output, the
    // component is taken directly from outArgs.
    if (index < inArgs.size()) {
      mdlReaderSignal sig = ((mdlReaderSignal)userName2signal.get(name));
      sig.comp.x = Integer.parseInt(sx);
      sig.comp.y = Integer.parseInt(sy);
    } else {
      mdlReaderOutput outp = (mdlReaderOutput)outArgs.elementAt(index-inArgs.size());
      outp.x = Integer.parseInt(sx);
      outp.y = Integer.parseInt(sy);
    }
    return tag5;
  }
  
  /**
   * Maps an interface position to its argument name. With inputs a, b and output s, index 1 gives
   * b and index 2 gives s; an index past all arguments gives null.
   */
  String getArgName(int index) {
    if (index < inArgs.size()) {
      mdlReaderSignal sig = ((mdlReaderSignal)inArgs.elementAt(index));
      return sig.userName;
    } else if (index-inArgs.size() < outArgs.size()) {
      mdlReaderOutput outp = (mdlReaderOutput)outArgs.elementAt(index-inArgs.size());
      return (String)outp.ins.firstElement();
    } else return null;
  }
  
  /**
   * One component block is any number of option lines followed by exactly one component statement.
   * The options collect position, reference and labels, which the statement then applies to the
   * component it builds.
   */
  public mdlTag read_component_block(mdlTag tag) {
    // -1 means no position was given; positionSignals only places components whose x is still -1.
    point pos = new point(-1, -1);
    StringBuffer ref = new StringBuffer();
    Vector labels = new Vector();
    mdlTag tag1 = read_option_lines(tag, pos, ref, labels);
    if (tag1.isThisTypeButInError()) return tag1;
    return read_component(tag1, pos, ref, labels);
  }
  
  /**
   * Applies option lines until one fails to match, and returns the position after the last one
   * that matched. A committed error in an option line is returned at once.
   */
  public mdlTag read_option_lines(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    // liste de read_option_line
   while (true) {
    mdlTag tag1 = read_option_line(tag, pos, ref, labels);
    if (tag1.isThisTypeButInError()) return tag1;
    if (tag1.isInError()) return tag;
    tag = tag1;
   }
  }
 
  /**
   * Tries the option forms in a fixed order: position, label, timing, then reference. The result
   * of the reference attempt is returned as it is, whether it matched or not.
   */
  public mdlTag read_option_line(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    mdlTag tag1 = read_pos_line(tag, pos);
    if (!tag1.isInError()) return tag1;
    if (tag1.isThisTypeButInError()) return tag1;
    tag1 = read_lab_line(tag, labels);
    if (!tag1.isInError()) return tag1;
    if (tag1.isThisTypeButInError()) return tag1;
    tag1 = read_timing_line(tag);
    if (!tag1.isInError()) return tag1;
    if (tag1.isThisTypeButInError()) return tag1;
    tag1 = read_reference_line(tag, ref);
    return tag1;
  }

  /**
   * Reads 'position x, y' and writes the coordinates into the shared point; a later position line
   * in the same block overwrites an earlier one.
   */
  public mdlTag read_pos_line(mdlTag tag, point pos) {
    mdlTag tag1 = read_keyword(tag, "position");
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    StringBuffer sbx = new StringBuffer();
    mdlTag tag2 = read_integer(tag1, sbx);
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -32, null);
    String sx = new String(sbx);
    mdlTag tag3 = read_character(tag2, ',');
    if (tag3.isInError()) return new mdlTag(this, tag2.index, -27, null);
    StringBuffer sby = new StringBuffer();
    mdlTag tag4 = read_integer(tag3, sby);
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -32, null);
    String sy = new String(sby);
    pos.x = Integer.parseInt(sx);
    pos.y = Integer.parseInt(sy);
    return tag4;
  }
  
  /**
   * Reads 'label' followed by signal names into the block's label list; names are added to any
   * collected from earlier label lines in the same block.
   */
  public mdlTag read_lab_line(mdlTag tag, Vector labels) {
    mdlTag tag1 = read_keyword(tag, "label");
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    mdlTag tag2 = read_list_of_signal_names(tag1, labels);
    return tag2;
  }
  
  /**
   * Tries each component form in turn and backtracks to the same tag after each plain non-match.
   * Combinational assignment comes first, then lift, ram, module instance, and flipflop last. If
   * no form matches, the result is -1.
   */
  public mdlTag read_component(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    mdlTag tag1 = read_combin_assign(tag, pos, ref, labels);
    if (tag1.isThisTypeButInError()) return tag1;
    if (!tag1.isInError()) return tag1;
    tag1 = read_instance_lift(tag, pos, ref, labels);
    if (tag1.isThisTypeButInError()) return tag1;
    if (!tag1.isInError()) return tag1;
    tag1 = read_instance_ram16x4(tag, pos, ref, labels);
    if (tag1.isThisTypeButInError()) return tag1;
    if (!tag1.isInError()) return tag1;
    tag1 = read_instance_module(tag, pos, ref, labels);
    if (tag1.isThisTypeButInError()) return tag1;
    if (!tag1.isInError()) return tag1;
    tag1 = read_flipflop(tag, pos, ref, labels);
    if (tag1.isThisTypeButInError()) return tag1;
    if (!tag1.isInError()) return tag1;
    return new mdlTag(this, tag.index, -1, null);
  }

  /**
   * Reads 'reference name' into the shared buffer. The name must already exist in the boitiers
   * timing table, otherwise -31 is returned with the name.
   */
  public mdlTag read_reference_line(mdlTag tag, StringBuffer name) {
    mdlTag tag1 = read_keyword(tag, "reference");
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    mdlTag tag2 = read_variable(tag1, name);
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -55, null);
    timing t = boitiers.ref2timing(new String(name));
    if (t == null) {
      String[] args = new String[1];
      args[0] = new String(name); 
      return new mdlTag(this, tag1.index, -31, args);
    }
    return tag2;
  }

  /**
   * Reads 'timing kind name : n, n, ...' and registers the timing, with kind limited to gate,
   * flipflop or ram (-56 otherwise). A comma not followed by an integer gives -27.
   */
  public mdlTag read_timing_line(mdlTag tag) {
    mdlTag tag1 = read_keyword(tag, "timing");
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    StringBuffer type = new StringBuffer();
    mdlTag tag2 = read_variable(tag1, type);
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -56, null);
    String stype = new String(type);
    if ((!stype.equals("gate")) &&
        (!stype.equals("flipflop")) &&
        (!stype.equals("ram")))
        return new mdlTag(this, tag1.index, -56, null);
    StringBuffer name = new StringBuffer();
    mdlTag tag3 = read_variable(tag2, name);
    if (tag3.isInError()) return new mdlTag(this, tag2.index, -55, null);
    mdlTag tag4 = read_character(tag3, ':');
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -10, null);
    Vector times = new Vector();
    boolean virgule = false;
    while (true) {
      StringBuffer v = new StringBuffer();
      mdlTag tag5 = read_integer(tag4, v);
      if (tag5.isInError() && virgule) return new mdlTag(this, tag4.index, -27, null);
      if (tag5.isInError()) break;
      String svar = new String(v);
      times.addElement(svar);
      tag4 = tag5;
      mdlTag tag6 = read_character(tag4, ',');
      if (tag6.isInError()) {
        break;
      }
      virgule = true;
      tag4 = tag6;
    }
    // The integers are joined with single spaces. For example, 'timing gate p1: 3, 4' registers
    // times "3 4"; a line with no integers after ':' registers an empty string.
    StringBuffer timings = new StringBuffer();
    for(int i = 0; i < times.size(); i++) {
        String time = (String) times.elementAt(i);
        if (i > 0) timings.append(' ');
        timings.append(time);
    }
    boitiers.addTiming(new String(name), new String(type), new String(timings), true);
    return tag4;
  }
  
  /**
   * Reads 'label' followed by zero or more 'signal: names' items and stops at the first item that
   * does not start with a name.
   */
  public mdlTag read_label_line(mdlTag tag) {
    mdlTag tag1 = read_keyword(tag, "label");
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    // liste de read_label_item
    while (true) {
      mdlTag tag2= read_label_item(tag1);
      if (tag2.isThisTypeButInError()) return tag2;
      if (tag2.isInError())
        break;
      tag1 = tag2;
    }
    return tag1;
  }
  
  /**
   * Reads one 'signal: label, label' item and attaches the labels to the component of that signal.
   */
  public mdlTag read_label_item(mdlTag tag) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    mdlTag tag2 = read_character(tag1, ':');
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
    Vector sigs = new Vector();
    mdlTag tag3 = read_list_of_signal_names(tag2, sigs);
    if (tag3.isInError()) return new mdlTag(this, tag1.index, -34, null);
    String sigName = new String(var);
    mdlReaderSignal sig = (mdlReaderSignal) userName2signal.get(sigName);
    // The signal has not been defined yet, so a placeholder component and signal are made. A later
    // definition converts the placeholder and keeps its slot in components.
    if (sig == null) {
      // forward reference
      String compName = getNewName();
      mdlReaderComponent comp = new mdlReaderComponent(compName, null);
      name2component.put(compName, comp);
      components.addElement(comp);
      
      sig = new mdlReaderSignal(compName+";1", sigName, tag, comp, 1);
      userName2signal.put(sigName, sig);
      name2signal.put(compName+";1", sig);
      comp.labels = sigs;
    } else {
      // A component gets labels only once this way; a second item for the same signal gives -35.
      if (sig.comp.labels != null) {
        String [] args = new String[1];
        args[0] = sigName;
        return new mdlTag(this, tag.index, -35, args);
      }
      sig.comp.labels = sigs;
    }
    return tag3;
  } 

  /**
   * Reads 'signal = equation' and makes or completes a gate that drives the signal. The assigned
   * name must not be a module input (-16).
   */
  public mdlTag read_combin_assign(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    String sigName = new String(var);
    if (!verifyNotInput(sigName)) {
      String[] args = new String[1];
      args[0] = sigName;
      return new mdlTag(this, tag.index, -16, args);
    }
    mdlTag tag2 = read_character(tag1, '=');
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
    StringBuffer equText = new StringBuffer();
    mdlTag tag3 = read_equation(tag2, equText);
    if (tag3.isInError()) return tag3;
    mdlReaderSignal sig = (mdlReaderSignal) userName2signal.get(sigName);
    // Two cases are handled here: the name is unknown, so a new gate is made, or it is only a
    // forward reference, so its placeholder is converted. A name that is already defined gives
    // -19.
    if ((sig == null) || !sig.isDefined()) {
      try{
        // initialiser dans equText le numero des broches
        int i = 0;
        int indpin = 1;
        // Each '?' becomes '#' followed by a pin number counted from 1. For example, a*?+? becomes
        // a*#1+#2; after the number is inserted, the scan continues past the digits, which are not
        // '?'.
        while (i<equText.length()) {
          if (equText.charAt(i) != '?') {
            i++;
            continue;
          }
          equText.setCharAt(i++, '#');
          equText.insert(i++, indpin++);
        }
        if (sig == null) {
          String compName = getNewName();
          mdlReaderGate gate = new mdlReaderGate(compName, tag, new String(equText));
          name2component.put(compName, gate);
          components.addElement(gate);
          sig = new mdlReaderSignal(compName+";1", sigName, tag, gate, 1);
          userName2signal.put(sigName, sig);
          name2signal.put(compName+";1", sig);
          gate.outs.addElement(sig);
        } else{
          // toGate replaces the placeholder. The new gate takes the old slot in components, the
          // name table is re-keyed, and the existing signal object is pointed at the gate, so
          // earlier references to the signal stay valid.
          mdlReaderGate gate = sig.comp.toGate(tag, new String(equText));
          gate.outs.addElement(sig);
          components.setElementAt(gate, components.indexOf(sig.comp));
          name2component.remove(sig.comp.name);
          name2component.put(gate.name, gate);
          sig.comp = gate;
          sig.index = 1;
        }
      } catch (equException e) {
          String[] args = new String[1];
          args[0] = e.message;
          return new mdlTag(this, tag2.index, -25, args);
      }
    } else if (sig.isDefined()) {
      String[] args = new String[1];
      args[0] = sigName;
      return new mdlTag(this, tag.index, -19, args);
    }
    mdlReaderGate gate = (mdlReaderGate)sig.comp;
    gate.x = pos.x;
    gate.y = pos.y;
    gate.labels = labels;
    // With a reference, the first two numbers of its timing become the gate's low-to-high and
    // high-to-low delays; times "3 4" give tplh 3 and tphl 4.
    if (ref.length() > 0) {
      String times = (boitiers.ref2timing(new String(ref))).times;
      StringTokenizer st = new StringTokenizer(times);
      gate.tplh = Integer.parseInt(st.nextToken());
      gate.tphl = Integer.parseInt(st.nextToken());
    }
    return tag3;
  }
  
  /**
   * A flipflop is a ':=' assignment followed by any number of qualifier statements such as q.clk =
   * c. A failed assignment is returned as it is, so read_component can try the next form or stop.
   */
  public mdlTag read_flipflop(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    mdlTag tag1 = read_sequ_assign(tag, pos, ref, labels);
    if (tag1.isThisTypeButInError()) return tag1;
    if (tag1.isInError()) return tag1;
    // liste de read_qualif
    while (true) {
      mdlTag tag2= read_qualif(tag1);
      if (tag2.isThisTypeButInError()) return tag2;
      if (tag2.isInError())
        break;
      tag1 = tag2;
    }
    return tag1;
  }
  
  public mdlTag read_sequ_assign(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    String sigName = new String(var);
    if (!verifyNotInput(sigName)) {
      String[] args = new String[1];
      args[0] = sigName;
      return new mdlTag(this, tag.index, -16, args);
    }
    mdlTag tag2 = read_character(tag1, ':');
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
    mdlTag tag3 = read_character(tag2, '=');
    if (tag3.isInError()) return new mdlTag(this, tag1.index, -1, null);
    StringBuffer equText = new StringBuffer();
    mdlTag tag4 = read_equation(tag3, equText);
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -1, null);
    mdlReaderSignal sig = (mdlReaderSignal) userName2signal.get(sigName);
    if (sig == null) {
      String flipName = getNewName();
      mdlReaderFlipFlop flip = new mdlReaderFlipFlop(flipName, tag);
      name2component.put(flipName,flip);
      components.addElement(flip);
      sig = new mdlReaderSignal(flipName+";1", sigName, tag, flip, 1);
      userName2signal.put(sigName,sig);
      name2signal.put(flipName+";1",sig);
      flip.outs.addElement(sig);
    } else {
      // A name that is already defined gives -19. A forward reference, from a label or a
      // qualifier, is converted into a flipflop and keeps its slot in components.
      if (sig.isDefined()) {
        String[] args = new String[1];
        args[0] = sigName;
        return new mdlTag(this, tag.index, -19, args);
      }
      mdlReaderFlipFlop flip = sig.comp.toFlipFlop(tag);
      flip.outs.addElement(sig);
      components.setElementAt(flip, components.indexOf(sig.comp));
      name2component.remove(sig.comp.name);
      name2component.put(flip.name, flip);
      sig.comp = flip;
      sig.index = 1;
      sig.comp.defTag = tag;
    }
    mdlReaderFlipFlop flip = (mdlReaderFlipFlop)sig.comp;
    // initialiser dans equText le numero des broches
    int i = 1;
    int p = 0;
    while (true){
      String equStr = new String(equText);
      p = equStr.indexOf("?");
      if (p==-1) break;
      equText.setCharAt(p,'#');
      equText.insert(p+1,i++);
    }
    mdlEquInst eq = null;
    try {eq = new mdlEquInst(new String(equText));} catch (equException e) {return new mdlTag(this, tag3.index, -25, new String[] {e.message});};
    // The number of minterms decides the form: 1 means a plain data input, 2 means hold and fire
    // terms, and more than 2 gives -40.
    int s = eq.equSqu.minterms.size();
    // A single non-constant factor such as d is used as both fire and hold. A constant 0 or 1, or
    // a minterm with more than one factor, gives -41.
    if (s == 1) {
      mdlMinterm mint = (mdlMinterm) eq.equSqu.minterms.elementAt(0);
      if (mint.factors.size() != 1) return new mdlTag(this, tag3.index, -41, null);
      mdlFactor fact =(mdlFactor) mint.factors.elementAt(0);
      if (fact.isZero() || fact.isOne())
        return new mdlTag(this, tag3.index, -41, null);
      flip.fire = fact;
      flip.hold = fact;
    }
    // Each of the two minterms must have exactly two factors, one of which is the flipflop's own
    // signal. If the feedback factor is inverted, the other factor becomes fire; if not, it
    // becomes hold. Any other shape gives -46 with the signal name.
    if (s == 2) {
      mdlMinterm mint1 = (mdlMinterm) eq.equSqu.minterms.elementAt(0);
      if (mint1.factors.size() != 2) {
        String[] args = new String[1];
        args[0] = sigName;
        return new mdlTag(this, tag3.index, -46, args);
      }
      mdlFactor fact1 =(mdlFactor) mint1.factors.elementAt(0);
      mdlFactor fact2 =(mdlFactor) mint1.factors.elementAt(1);
      if (fact1.getInstanciatedSigFactor(eq.equInst).equals(sigName)) {
        if (fact1.invers) flip.fire = fact2; else flip.hold = fact2;
      } else if (fact2.getInstanciatedSigFactor(eq.equInst).equals(sigName)) {
        if (fact2.invers) flip.fire = fact1; else flip.hold = fact1;
      } else {
        String[] args = new String[1];
        args[0] = sigName;
        return new mdlTag(this, tag3.index, -46, args);
      }
      mdlMinterm mint2 = (mdlMinterm) eq.equSqu.minterms.elementAt(1);
      if (mint2.factors.size() != 2) {
        String[] args = new String[1];
        args[0] = sigName;
        return new mdlTag(this, tag3.index, -46, args);
      }
      fact1 =(mdlFactor) mint2.factors.elementAt(0);
      fact2 =(mdlFactor) mint2.factors.elementAt(1);
      if (fact1.getInstanciatedSigFactor(eq.equInst).equals(sigName)) {
        if (fact1.invers) {
          // The second minterm must fill the role the first one left empty; two hold terms or two
          // fire terms give -46.
          if (flip.fire != null) {
            String[] args = new String[1];
            args[0] = sigName;
            return new mdlTag(this, tag3.index, -46, args);
          }
          flip.fire = fact2;
        } else {
          if (flip.hold != null) {
            String[] args = new String[1];
            args[0] = sigName;
            return new mdlTag(this, tag3.index, -46, args);
          }
          flip.hold = fact2;
        }
      } else if (fact2.getInstanciatedSigFactor(eq.equInst).equals(sigName)) {
        if (fact2.invers) {
          if (flip.fire != null) {
            String[] args = new String[1];
            args[0] = sigName;
            return new mdlTag(this, tag3.index, -46, args);
          }
          flip.fire = fact1;
        } else {
          if (flip.hold != null) {
            String[] args = new String[1];
            args[0] = sigName;
            return new mdlTag(this, tag3.index, -46, args);
          }
          flip.hold = fact1;
        }
      } else {
        String[] args = new String[1];
        args[0] = sigName;
        return new mdlTag(this, tag3.index, -46, args);
      }
    } else if (s > 2) return new mdlTag(this, tag3.index, -40, null);

    // Slot 0 of ins holds the fire input. Slot 1 holds the hold input only when it is a different
    // signal from fire. Slots 2 to 4 are filled by read_qualif.
    flip.ins.setElementAt(flip.fire.getInstanciatedSigFactor(eq.equInst), 0);
    if (!flip.hold.sigFactor.equals(flip.fire.sigFactor))
      flip.ins.setElementAt(flip.hold.getInstanciatedSigFactor(eq.equInst), 1);
    flip.x = pos.x;
    flip.y = pos.y;
    flip.labels = labels;
    // A flipflop timing holds eight space-separated integers, in this order. A reference of another
    // kind is kept for read_module to report.
    if (ref.length() > 0 && boitiers.ref2timing(new String(ref)).type.equals("flipflop")) {
      String times = (boitiers.ref2timing(new String(ref))).times;
      StringTokenizer st = new StringTokenizer(times);
      flip.tplh = Integer.parseInt(st.nextToken());
      flip.tphl = Integer.parseInt(st.nextToken());
      flip.tsetup = Integer.parseInt(st.nextToken());
      flip.thold = Integer.parseInt(st.nextToken());
      flip.trstlh = Integer.parseInt(st.nextToken());
      flip.trsthl = Integer.parseInt(st.nextToken());
      flip.tpresetlh = Integer.parseInt(st.nextToken());
      flip.tpresethl = Integer.parseInt(st.nextToken());
    }
    
    return tag4;
  }
  
  /**
   * Reads 'signal.clk = factor', '.rst' or '.set' and stores the factor on the flipflop driving
   * the signal. The signal must not be a module input (-16), and an unknown qualifier name gives
   * -21.
   */
  public mdlTag read_qualif(mdlTag tag) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    String sigName = new String(var);
    if (!verifyNotInput(sigName)) {
      String[] args = new String[1];
      args[0] = sigName;
      return new mdlTag(this, tag.index, -16, args);
    }
    mdlTag tag2 = read_character(tag1, '.');
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
    // The qualifier index is 0 for clk, 1 for rst and 2 for set; it selects both the qualifs slot
    // and, offset by two, the ins slot.
    int qualif = -1;
    mdlTag tag3 = read_keyword(tag2, "clk");
    if (!tag3.isInError()) qualif = 0;
    else {
      tag3 = read_keyword(tag2, "rst");
      if (!tag3.isInError()) qualif = 1;
      else {
        tag3 = read_keyword(tag2, "set");
        if (tag3.isInError()) return new mdlTag(this, tag1.index, -21, null);
        qualif = 2;
      }
    }
    mdlTag tag4 = read_character(tag3, '=');
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -22, null);
    StringBuffer fact = new StringBuffer();
    mdlTag tag5 = read_factor(tag4, fact);
    if (tag5.isInError()) return tag5;
    mdlReaderSignal mdlRS = (mdlReaderSignal) userName2signal.get(sigName);
    // A qualifier may come before its ':=' line. In that case a flipflop with no definition tag is
    // made now, and read_sequ_assign later finds it as a forward reference.
    if (mdlRS == null) {
      // forward reference
      String flipName = getNewName();
      mdlReaderFlipFlop flip = new mdlReaderFlipFlop(flipName, null);
      name2component.put(flipName,flip);
      components.addElement(flip);
      mdlRS = new mdlReaderSignal(flipName+";1", sigName, null, flip, 1);
      userName2signal.put(sigName,mdlRS);
      name2signal.put(flipName+";1",mdlRS);
    } else {
      // The signal must be driven by a flipflop (-23), and each qualifier may be given only once
      // per flipflop (-24, with the qualifier text).
      if (!(mdlRS.comp instanceof mdlReaderFlipFlop)) {
        String[] args = new String[1];
        args[0] = sigName;
        return new mdlTag(this, tag1.index, -23, args);
      }
      if (((mdlReaderFlipFlop)mdlRS.comp).qualifs[qualif] != null) {
        String[] args = new String[2];
        args[0] = sigName;
        if (qualif == 0) args[1] = ".clk"; else if (qualif == 1) args[1] = ".rst"; else args[1] = ".set";
        return new mdlTag(this, tag1.index, -24, args);
      }
    }
      try{
        ((mdlReaderFlipFlop)mdlRS.comp).qualifs[qualif] = new mdlFactor(new String(fact));
      } catch (equException e) {
            String[] args = new String[1];
            args[0] = e.message;
            return new mdlTag(this, tag4.index, -25, args);
      }
      // reconstruire la liste des entrees vecteur ins
      mdlReaderFlipFlop flip = (mdlReaderFlipFlop)mdlRS.comp;
      // setElementAt does not grow a Vector, so ins must already have at least five slots for clk,
      // rst and set to land at 2, 3 and 4.
      if (qualif == 0) {
        mdlFactor clock = flip.qualifs[0];
        flip.ins.setElementAt(clock.sigFactor, 2);
      } else if (qualif == 1) {
        mdlFactor reset = flip.qualifs[1];
        flip.ins.setElementAt(reset.sigFactor, 3);
      } else if (qualif == 2) {
        mdlFactor preset = flip.qualifs[2];
        flip.ins.setElementAt(preset.sigFactor, 4);
      }
    return tag5;
  }
  
  /**
   * Reads 'lift(a, b : o1, o2, o3, o4)'. Any other first word is a plain non-match, and the
   * parameter counts must be exactly 2 and 4 (-49).
   */
  public mdlTag read_instance_lift(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    String modName = new String(var);
    if (!modName.equals("lift")) 
      return new mdlTag(this, tag.index, -1, null);
    mdlTag tag2 = read_character(tag1, '(');
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
   
    Vector insigs = new Vector();
    mdlTag tag3 = read_list_of_parameters(tag2, insigs);
    if (tag3.isInError()) return tag3;
    
    mdlTag tag4 = read_character(tag3, ':');
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -10, null);

    Vector outsigs = new Vector();
    mdlTag tag5 = read_list_of_parameters(tag4, outsigs);
    if (tag5.isInError()) return tag5;
    
    mdlTag tag6 = read_character(tag5, ')');
    if (tag6.isInError()) return new mdlTag(this, tag6.index, -12, null);
    
    if ((insigs.size() != 2) || (outsigs.size() != 4)) {
      String[] args = new String[1];
      args[0] = modName;
      return new mdlTag(this, tag2.index, -49, args);
    }

    // The first output name decides whether a new lift is made or a forward-referenced placeholder
    // is converted; an already defined first output gives -19.
    mdlReaderSignal sig = (mdlReaderSignal)userName2signal.get(outsigs.firstElement());
    mdlReaderLift lif = null;
    if (sig == null) {
      String name = getNewName();
      lif = new mdlReaderLift(name, tag);
      name2component.put(name,lif);
      components.addElement(lif);
    }else {
      if (sig.isDefined()) {
        String[] args = new String[1];
        args[0] = (String)outsigs.firstElement();
        return new mdlTag(this, tag.index, -19, args);
      }
      lif = sig.comp.toLift(tag);
      components.setElementAt(lif, components.indexOf(sig.comp));
      name2component.remove(sig.comp.name);
      name2component.put(lif.name, lif);
    }
    // Each of the four outputs gets pin name lift name plus ';1' to ';4', and its signal replaces
    // any earlier entry for that user name. Outputs after the first that are already defined give
    // -19.
    for (int i = 0; i < 4; i++) {
      String name = (String) outsigs.elementAt(i);
      mdlReaderSignal old = (mdlReaderSignal) userName2signal.get(name);
      if (i > 0 && old != null && old.isDefined()) return new mdlTag(this, tag.index, -19, new String[] {name});
      String desName = lif.name+";"+(i+1);
      mdlReaderSignal so = new mdlReaderSignal(desName, name, tag4, lif, i);
      userName2signal.put(name, so);
      name2signal.put(desName,so);
      lif.outs.addElement(so);
    }
    lif.ins = insigs;
    lif.x = pos.x;
    lif.y = pos.y;
    lif.labels = labels;
    return tag6;
  }
  
  /**
   * Reads 'ram(nine inputs : four outputs)'. Other counts give -50, and the first output name
   * picks a new ram or the placeholder to convert, as for lift.
   */
  public mdlTag read_instance_ram16x4(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    String modName = new String(var);
    if (!modName.equals("ram")) 
      return new mdlTag(this, tag.index, -1, null);
    mdlTag tag2 = read_character(tag1, '(');
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
    
    Vector insigs = new Vector();
    mdlTag tag3 = read_list_of_parameters(tag2, insigs);
    if (tag3.isInError()) return tag3;
    
    mdlTag tag4 = read_character(tag3, ':');
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -10, null);
    
    Vector outsigs = new Vector();
    mdlTag tag5 = read_list_of_parameters(tag4, outsigs);
    if (tag5.isInError()) return tag5;
    
    mdlTag tag6 = read_character(tag5, ')');
    if (tag6.isInError()) return new mdlTag(this, tag6.index, -12, null);
    
    if ((insigs.size() != 9) || (outsigs.size() != 4)) {
        String[] args = new String[1];
        args[0] = modName;
        return new mdlTag(this, tag2.index, -50, args);
    }
    
    mdlReaderSignal sig = (mdlReaderSignal)userName2signal.get(outsigs.firstElement());
    mdlReaderRam16x4 ram = null;
    if (sig == null) {
      String name = getNewName();
      ram = new mdlReaderRam16x4(name, tag);
      name2component.put(name,ram);
      components.addElement(ram);
    }else {
      if (sig.isDefined()) {
        String[] args = new String[1];
        args[0] = (String)outsigs.firstElement();
        return new mdlTag(this, tag.index, -19, args);
      }
      ram = sig.comp.toRam16x4(tag);
      components.setElementAt(ram, components.indexOf(sig.comp));
      name2component.remove(sig.comp.name);
      name2component.put(ram.name, ram);
    }
    // Output pins are named ram name plus ';1' to ';4' and replace any earlier signal entries of
    // the same user names.
    for (int i = 0; i < 4; i++) {
      String name = (String) outsigs.elementAt(i);
      String desName = ram.name+";"+(i+1);
      mdlReaderSignal so = new mdlReaderSignal(desName, name, tag4, ram, i);
      userName2signal.put(name, so);
      name2signal.put(desName,so);
      ram.outs.addElement(so);
    }
    ram.ins = insigs;
    ram.x = pos.x;
    ram.y = pos.y;
    ram.labels = labels;
    return tag6;
  }
  
  /**
   * Reads 'name(inputs : outputs)' as an instance of another module. It parses name.mdl to learn
   * its argument counts, and the instance's counts must match them (-43 for inputs, -44 for
   * outputs).
   */
  public mdlTag read_instance_module(mdlTag tag, point pos, StringBuffer ref, Vector labels) {
    StringBuffer var = new StringBuffer();
    mdlTag tag1 = read_variable(tag, var);
    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
    String modName = new String(var);
    mdlTag tag2 = read_character(tag1, '(');
    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
    
    // The path is relative to the working directory; if there is no such file, -42 is returned
    // with the module name.
    File file = new File(modName + ".mdl");
    if (!file.exists()) {
      String[] args = new String[1];
      args[0] = modName;
      return new mdlTag(this, tag.index, -42, args);
    }
    
    mdlReader modR = null;
    if (file.getName().endsWith(".mdl")) {
      BufferedReader modread = null;
      try {
        modread = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      } catch(Exception e) {};
      // The child module is parsed by its own reader, so its names and tables stay separate. A
      // parse error there is returned as it is, which makes getErrorMessage point into the child
      // file.
      modR = new mdlReader();
      modR.openMdlFile(modread, file);
      modR.readAllTokens();
      try {modread.close();} catch (Exception e) {};
      mdlTag mtag = modR.read_module(new mdlTag(this,0));
      if (mtag.isInError()) return mtag;
    }
    
    Vector insigs = new Vector();
    mdlTag tag3 = read_list_of_parameters(tag2, insigs);
    if (tag3.isInError()) return tag3;
    
    mdlTag tag4 = read_character(tag3, ':');
    if (tag4.isInError()) return new mdlTag(this, tag3.index, -10, null);
    
    Vector outsigs = new Vector();
    mdlTag tag5 = read_list_of_parameters(tag4, outsigs);
    if (tag5.isInError()) return tag5;
    
    mdlTag tag6 = read_character(tag5, ')');
    if (tag6.isInError()) return new mdlTag(this, tag6.index, -12, null);
    
    if (insigs.size() != modR.inArgs.size()) {
      String[] args = new String[1];
      args[0] = modName;
      return new mdlTag(this, tag2.index, -43, args);
    }
    if (outsigs.size() != modR.outArgs.size()) {
      String[] args = new String[1];
      args[0] = modName;
      return new mdlTag(this, tag4.index, -44, args);
    }
    
    mdlReaderSignal sig = (mdlReaderSignal)userName2signal.get(outsigs.firstElement());
    mdlReaderInstance inst = null;
    if (sig == null) {
      String name = getNewName();
      // A new instance is sized from the parameter counts. Its outputs are then set by position,
      // which relies on outs already holding one slot per output.
      inst = new mdlReaderInstance(name, tag, modName, insigs.size(), outsigs.size());
      name2component.put(name,inst);
      components.addElement(inst);
    }else {
      if (sig.isDefined()) {
        String[] args = new String[1];
        args[0] = (String)outsigs.firstElement();
        return new mdlTag(this, tag.index, -19, args);
      }
      inst = sig.comp.toInstance(tag, modName, insigs.size(), outsigs.size());
      components.setElementAt(inst, components.indexOf(sig.comp));
      name2component.remove(sig.comp.name);
      name2component.put(inst.name, inst);
    }
    for (int i = 0; i < outsigs.size(); i++) {
      String outsigName = (String) outsigs.elementAt(i);
      String desName = inst.name+";"+(i+1);
      // Output i gets pin name instance name plus ';' plus i+1, and its signal replaces any
      // earlier entry for that user name.
      sig = new mdlReaderSignal(desName, outsigName, tag4, inst, i);
      userName2signal.put(outsigName, sig);
      name2signal.put(desName,sig);
      inst.outs.setElementAt(sig, i);
    }
    inst.ins = insigs;
    inst.x = pos.x;
    inst.y = pos.y;
    inst.labels = labels;
    return tag6;
  }
  
  /**
   * Reads comma-separated names into vars and returns the position after the last name. An empty
   * list returns the incoming tag, and a trailing comma gives -1.
   */
  public mdlTag read_list_of_parameters(mdlTag tag, Vector vars) {
    boolean virgule = false;
    while (true) {
      StringBuffer var = new StringBuffer();
      mdlTag tag1 = read_variable(tag, var);
      if (tag1.isInError() && virgule) return new mdlTag(this, tag.index, -1, null);
      if (tag1.isInError()) return tag;
      String svar = new String(var);
      // Only the first place a name is seen is kept, so read_module's undefined-signal error
      // points at its earliest use.
      if (!userName2tag.containsKey(svar))
        userName2tag.put(svar, tag);
      vars.addElement(svar);
      tag = tag1;
      mdlTag tag2 = read_character(tag, ',');
      if (tag2.isInError()) {
        break;
      }
      virgule = true;
      tag = tag2;
    }
    return tag;
  }

  /**
   * Reads minterms separated by '+' and appends the text with '+' between terms. A missing first
   * term or a missing term after '+' gives -13.
   */
  public mdlTag read_equation(mdlTag tag, StringBuffer equText) {
    boolean first = true;
    boolean plus = false;
    while (true) {
      StringBuffer sb = new StringBuffer();
      mdlTag tag1 = read_minterm(tag, sb);
      if ((first || plus) && tag1.isInError()) return new mdlTag(this, tag.index, -13, null);
      if (tag1.isInError()) return tag;
      equText.append(sb);
      tag = tag1;
      first = false;
      mdlTag tag2 = read_character(tag, '+');
      if (tag2.isInError()) {
        break;
      }
      equText.append('+');
      plus = true;
      tag = tag2;
    }
    return tag;
  }

  /**
   * Reads factors separated by '*' in the same way; a missing factor at the start or after '*'
   * gives -15.
   */
  public mdlTag read_minterm(mdlTag tag, StringBuffer equText) {
    boolean first = true;
    boolean mult = false;
    while (true) {
      StringBuffer sb = new StringBuffer();
      mdlTag tag1 = read_factor(tag, sb);
      if ((first || mult) && tag1.isInError()) return new mdlTag(this, tag.index, -15, null);
      if (tag1.isInError()) return tag;
      equText.append(sb);
      tag = tag1;
      first = false;
      mdlTag tag2 = read_character(tag, '*');
      if (tag2.isInError()) {
        break;
      }
      equText.append('*');
      mult = true;
      tag = tag2;
    }
    return tag;
  }
 
  /**
   * A factor is an optional '/' followed by a name, the constant 0 or 1, or '?'; its text is
   * appended to fact.
   */
  public mdlTag read_factor(mdlTag tag, StringBuffer fact) {
    mdlTag tag1 = read_character(tag, '/');
    if (!tag1.isInError()) {
      fact.append('/');
      tag = tag1;
    }
    StringBuffer name = new StringBuffer();
    tag1 = read_variable(tag, name);
    if (!tag1.isInError()) {
      fact.append(name);
      String sname = new String(name);
      // The first place a name is used is recorded for error reporting, as in
      // read_list_of_parameters.
      if (!userName2tag.containsKey(sname))
        userName2tag.put(sname, tag);
      return tag1;
    }
    tag1 = read_integer(tag, fact);
    if (!tag1.isInError()) {
      String snum = new String(fact);
      // Any '/' already appended is skipped before parsing. For example, "/1" parses as 1 and "0"
      // as 0; any other integer gives -1.
      int num = Integer.parseInt(snum.substring(snum.indexOf('/') + 1)); 
      if ((num != 0) && (num != 1))  return new mdlTag(this, tag.index, -1, null);
      return tag1;
    }
    tag1 = read_character(tag, '?');
    if (!tag1.isInError()) {
      fact.append('?');
      return tag1;
    }
    return tag1;
  }

  /**
   * StreamTokenizer gives a single ordinary character a type equal to that character's code, so
   * comparing the type to car is enough. An index past the end counts as a non-match.
   */
  public mdlTag read_character(mdlTag tag, int car) {
    try {
      mdlToken token = (mdlToken) tokens.elementAt(tag.index);
      if (token.ttype != car)
        return new mdlTag(this, tag.index, -1, null);
      return new mdlTag(this,tag.index+1);
    } catch(ArrayIndexOutOfBoundsException e) {
      return new mdlTag(this, tag.index, -1, null);
    }
  }

  /**
   * Matches a word token exactly; number and character tokens have no word, so they never match.
   */
  public mdlTag read_keyword(mdlTag tag, String keyword) {
    try {
      mdlToken token = (mdlToken) tokens.elementAt(tag.index);
      if ((token.sval == null) || (!token.sval.equals(keyword)))
        return new mdlTag(this, tag.index, -1, null);
      return new mdlTag(this, tag.index+1);
    } catch(ArrayIndexOutOfBoundsException e) {
      return new mdlTag(this, tag.index, -1, null);
    }
  }

  /**
   * Reads comma-separated label names; a reserved keyword among them gives -52, and an empty list
   * returns the incoming tag.
   */
  public mdlTag read_list_of_signal_names(mdlTag tag, Vector vars) {
    boolean virgule = false;
    while (true) {
      StringBuffer var = new StringBuffer();
      mdlTag tag1 = read_variable(tag, var);
      if (tag1.isInError() && virgule) return new mdlTag(this, tag.index, -1, null);
      if (tag1.isInError()) return tag;
      String svar = new String(var);
      if (!verifySignalName(svar))
        return new mdlTag(this, tag.index, -52, null);
      vars.addElement(svar);
      tag = tag1;
      mdlTag tag2 = read_character(tag, ',');
      if (tag2.isInError()) {
        break;
      }
      virgule = true;
      tag = tag2;
    }
    return tag;
  }

  /**
   * Accepts any word token, or the '?' character, which is appended as the one-character text "?".
   * Numbers and other characters are not names.
   */
  public mdlTag read_variable(mdlTag tag, StringBuffer var) {
      mdlToken token = (mdlToken) tokens.elementAt(tag.index);
      if ((token.sval== null) && (token.ttype != (int)'?'))
        return new mdlTag(this, tag.index, -1, null);
      if (token.sval != null)
        var.append(token.sval);
        else var.append((char)token.ttype);
      return new mdlTag(this, tag.index+1);
  }

  /**
   * Accepts only whole numbers; 3 is appended as "3", while 2.5 gives -1 and leaves the buffer
   * unchanged.
   */
  public mdlTag read_integer(mdlTag tag, StringBuffer snum) {
      mdlToken token = (mdlToken) tokens.elementAt(tag.index);
      if (token.ttype == StreamTokenizer.TT_NUMBER) {
        if (Math.rint(token.nval) == token.nval) {
          snum.append(""+ (int)token.nval);
          return new mdlTag(this, tag.index+1);
        } else {
          return new mdlTag(this, tag.index, -1, null);
        }
      }
      return new mdlTag(this, tag.index, -1, null);
  }
  
  /**
   * Without a file, when reading standard input, any module name is accepted.
   */
  boolean verifyModuleFileName() {
    if (mdlFile == null) return true;
    String fileName = mdlFile.getName();
    int index = fileName.lastIndexOf('.');
    if (index == -1) index = fileName.length();
    String rootFileName = fileName.substring(0,index);
    if (rootFileName.equals(moduleName)) return true;
    return false;
  }
  
  /**
   * Rejects the statement keywords as label names; 'module' and the other keywords listed here
   * cannot be used as labels.
   */
  boolean verifySignalName(String userName) {
    if (userName.equals("module") ||
        userName.equals("interface") || 
        userName.equals("position") ||
        userName.equals("label") || 
        userName.equals("reference") ||
        userName.equals("timing") ||
        userName.equals("end")) return false;
    return true;
  }


  /**
   * Linear search over the inputs by user name; false means the name is a module input and may not
   * be assigned.
   */
  boolean verifyNotInput(String userName) {
    Enumeration e = inArgs.elements();
    while (e.hasMoreElements()) {
      mdlReaderSignal sig = (mdlReaderSignal)e.nextElement();
      if (sig.userName.equals(userName)) return false;
    }
    return true;
  }
  
  public StringBuffer getMdlText() {
    return null;
  }
  
  /**
   * Rebuilds the source text for one component: a position line, an optional label line, timing
   * and reference lines when needed, then the statement itself. Labels must be non-null here.
   */
  public StringBuffer getMdlCompText(mdlReaderComponent comp) {
    StringBuffer res = new StringBuffer();
    res.append ("position "+comp.x + ',' +comp.y+"\n");
    if (comp.labels.size() > 0) {
      res.append("label ");
      for (int i = 0; i < comp.labels.size() ; i++) {
        if (i > 0) res.append(",");
        res.append((String)comp.labels.elementAt(i));
      }  
      res.append("\n");
    }
      
    // Lift and ram write a null input as '?' and return early, so no timing or reference lines are
    // written for them.
    if (comp instanceof mdlReaderLift) {
      mdlReaderSignal outsig = null;
      res.append("lift(");
      String insig;
      insig = (String)comp.ins.elementAt(0);
      if (insig == null) insig = "?";
      res.append (insig);
      res.append(",");
      insig = (String)comp.ins.elementAt(1);
      if (insig == null) insig = "?";
      res.append (insig);
      res.append (":");
      for (int i = 0; i < 4; i++) {
        outsig = (mdlReaderSignal)comp.outs.elementAt(i);
        res.append (outsig.userName);
        if (i < 3) res.append(",");
      }
      res.append(")\n");
      return res;
    }
    if (comp instanceof mdlReaderRam16x4) {
      mdlReaderSignal outsig = null;
      res.append("ram(");
      for (int i = 0; i < 9; i++) {
        String insig = (String)comp.ins.elementAt(i);
        if (insig == null) insig = "?";
        res.append (insig);
        if (i < 8) res.append(",");
      }
      res.append (":");
      for (int i = 0; i < 4; i++) {
        outsig = (mdlReaderSignal)comp.outs.elementAt(i);
        res.append (outsig.userName);
        if (i < 3) res.append(",");
      }
      res.append(")\n");
      return res;
    }
    // A gate gets timing lines only when its delays differ from default_gate.
    if (comp instanceof mdlReaderGate) {
      mdlReaderGate gate = (mdlReaderGate)comp;
      mdlReaderSignal outsig = (mdlReaderSignal)comp.outs.firstElement();
      String deftimings = boitiers.ref2timing("default_gate").times;
      String newtimings = new StringBuffer().append(gate.tplh).append(" ").append(gate.tphl).toString();
      // An existing reference with the same times is reused. If there is none, a new pN name is
      // made and a timing line is written. A user-defined reference also gets its timing line, but
      // only the first time it is used by this reader.
      if (!deftimings.equals(newtimings)) {
        String ref = boitiers.times2ref(newtimings);
        timing t = null;
        if (ref != null) {
          t = boitiers.ref2timing(ref);
        }
        if ((ref == null) || (t.userDefined && !userDefinedRefs.contains(ref))) {
          if (ref == null) ref = getNewBoitierName();
          res.append("timing gate "+ref + ":"+gate.tplh+","+gate.tphl+"\n");
          userDefinedRefs.addElement(ref);
        }
        res.append("reference "+ref+"\n");
      }
      res.append(outsig.userName+'='+gate.mdlEqu.getMdlText()+"\n");
    } else if (comp instanceof mdlReaderFlipFlop) {
      // For a flipflop, the ':=' equation is rebuilt from hold and fire, then the clk, rst and set
      // qualifiers are written on one line separated by tabs.
      mdlReaderFlipFlop flip = (mdlReaderFlipFlop)comp;
      mdlReaderSignal outsig = (mdlReaderSignal)comp.outs.firstElement();
      
      String deftimings = boitiers.ref2timing("default_flipflop").times;
      String newtimings = new StringBuffer().append(flip.tplh).append(" ").append(flip.tphl).append(" ").append(flip.tsetup).append(" ").append(flip.thold).append(" ").append(flip.trstlh).append(" ").append(flip.trsthl).append(" ").append(flip.tpresetlh).append(" ").append(flip.tpresethl).toString();
      if (!deftimings.equals(newtimings)) {
        String ref = boitiers.times2ref(newtimings);
        timing t = null;
        if (ref != null) {
          t = boitiers.ref2timing(ref);
        }
        if ((ref == null) || (t.userDefined && !userDefinedRefs.contains(ref))) {
          if (ref == null) ref = getNewBoitierName();
          res.append("timing flipflop "+ref + ":"+flip.tplh+","+flip.tphl+","+flip.tsetup+","+flip.thold+","+flip.trstlh+","+flip.trsthl+","+flip.tpresetlh+","+flip.tpresethl+"\n");
          userDefinedRefs.addElement(ref);
        }
        res.append("reference "+ref+"\n");
      }
      // A pin factor such as #2 refers to ins slot 1, so the number after '#' minus one indexes
      // ins. A slot whose name is not a known signal is written as '?'.
      int i = Integer.parseInt(flip.hold.sigFactor.substring(1));
      StringBuffer shold = new StringBuffer();
      if (flip.hold.invers) shold.append('/');
      mdlReaderSignal sf = (mdlReaderSignal)userName2signal.get(comp.ins.elementAt(i-1));
      if (sf == null) shold.append('?'); else shold.append(sf.userName);
      
      i = Integer.parseInt(flip.fire.sigFactor.substring(1));
      StringBuffer sfire = new StringBuffer();
      if (flip.fire.invers) sfire.append('/');
      sf = (mdlReaderSignal)userName2signal.get(comp.ins.elementAt(i-1));
      if (sf == null) sfire.append('?'); else sfire.append(sf.userName);
     
      String sevol = shold + "*" + outsig.userName + "+" + sfire + "*/" + outsig.userName;
      try{
        mdlEquInst evolEq = new mdlEquInst(sevol);
        evolEq.equSqu.QuineMcCluskey();
        sevol = evolEq.getText();
      } catch (Exception e) {};
      
      res.append(outsig.userName+":="+sevol+"\n");

      // nq counts the qualifiers already written, so a tab goes between them and the line is
      // closed once at the end.
      int nq = 0;
      // clk
      i = Integer.parseInt(flip.qualifs[0].sigFactor.substring(1));
      sf = (mdlReaderSignal)userName2signal.get(comp.ins.elementAt(i-1));
      if (sf != null) {
        String sclk =null;
        if (flip.qualifs[0].invers) sclk="/"; else sclk="";
        sclk = sclk + sf.userName;
        res.append(outsig.userName+".clk="+sclk);
        nq++;
      }
      
      // rst
      i = Integer.parseInt(flip.qualifs[1].sigFactor.substring(1));
      sf = (mdlReaderSignal)userName2signal.get(comp.ins.elementAt(i-1));
      if (sf != null) {
        String srst =null;
        if (flip.qualifs[1].invers) srst="/"; else srst="";
        srst = srst + sf.userName;
        if (nq > 0) res.append("\t");
        res.append(outsig.userName+".rst="+srst);
        nq++;
      }

      // set
      i = Integer.parseInt(flip.qualifs[2].sigFactor.substring(1));
      sf = (mdlReaderSignal)userName2signal.get(comp.ins.elementAt(i-1));
      if (sf != null) {
        String sset =null;
        if (flip.qualifs[2].invers) sset="/"; else sset="";
        sset = sset + sf.userName;
        if (nq > 0) res.append("\t");
        res.append(outsig.userName+".set="+sset+"\n");
      }
      if (nq > 0) res.append("\n");
    } else if (comp instanceof mdlReaderInstance) {
      mdlReaderInstance inst = (mdlReaderInstance)comp;
      res.append(inst.modName+"(");
      for (int i = 0; i < comp.ins.size(); i++) {
        String insig = (String)comp.ins.elementAt(i);
        if (insig == null) insig = "?";
        res.append (insig);
        if (i < comp.ins.size()-1) res.append(',');
      }
      res.append (':');
      for (int i = 0; i < comp.outs.size(); i++) {
        mdlReaderSignal sig = (mdlReaderSignal)comp.outs.elementAt(i);
        res.append (sig.userName);
        if (i < comp.outs.size()-1) res.append(',');
      }
      res.append(")\n");
      return res;
    }
    return res;
  }
  
  /**
   * Static, so p-numbers never repeat among readers in the same process.
   */
  static public String getNewBoitierName() {
    return new StringBuffer("p").append(nextBoitierNum++).toString();
  }
  
  public cmdStack getSchCmds() {
    return null;
  }

  /**
   * Generated names look like c.0, c.1, ...; a pin is named by adding ';' and its number.
   */
  public String getNewName() {
    return new StringBuffer("c.").append((nextNum++)).toString();
  }
  
  /**
   * Turns a component into a schematic command string. For a gate or flipflop whose timings differ
   * from the defaults, a second command is added after '|', the separator that openAndLoadSchFile
   * and loadCmdStack split on.
   */
  public String getCompCmd(mdlReaderComponent comp) {
    if (comp instanceof mdlReaderInput) {
      return "add_input "+comp.name+" "+comp.x+" "+comp.y;
    } else if (comp instanceof mdlReaderOutput) {
      return "add_output "+comp.name+" "+comp.x+" "+comp.y;
    } else if (comp instanceof mdlReaderGate) {
      mdlReaderGate gate = (mdlReaderGate)comp;
      String cmd = "add_comp univgate "+gate.mdlEqu.equSqu+" "+gate.name+" "+gate.x+" "+gate.y;
      String oldtimings = boitiers.ref2timing("default_gate").times;
      String newtimings = new StringBuffer().append(gate.tplh).append(" ").append(gate.tphl).toString();
      if (!newtimings.equals(oldtimings))
        cmd = cmd + " | modify_ug_timing "+comp.name+" "+oldtimings+" "+newtimings;
      return cmd;
    } else if (comp instanceof mdlReaderFlipFlop) {
      mdlReaderFlipFlop flip = (mdlReaderFlipFlop)comp;
      String cmd = "add_comp flipflop "+flip.schEqu()+" "+flip.name+" "+flip.x+" "+flip.y;
      String oldtimings = boitiers.ref2timing("default_flipflop").times;
      String newtimings = new StringBuffer().append(flip.tplh).append(" ").append(flip.tphl).append(" ").append(flip.tsetup).append(" ").append(flip.thold).append(" ").append(flip.trstlh).append(" ").append(flip.trsthl).append(" ").append(flip.tpresetlh).append(" ").append(flip.tpresethl).toString();
      if (!newtimings.equals(oldtimings))
        cmd = cmd + " | modify_flipflop_timing "+comp.name+" "+oldtimings+" "+newtimings;
      return cmd;
    } else if (comp instanceof mdlReaderLift) {
      return "add_comp misc lift "+comp.name+" "+comp.x+" "+comp.y;
    } else if (comp instanceof mdlReaderRam16x4) {
      return "add_comp ram ram16x4 "+comp.name+" "+comp.x+" "+comp.y;
    } else if (comp instanceof mdlReaderInstance) {
      mdlReaderInstance inst = (mdlReaderInstance)comp;
      return "add_module "+inst.modName+" "+comp.name+" "+inst.ins.size()+" "+inst.outs.size()+" "+comp.x+" "+comp.y;
    }
    // Components of any other class, such as an unconverted placeholder, give null.
    return null;
  }
  
  /**
   * -1 marks a component with no level yet, which is what computeLevels looks for.
   */
  public void resetLevels() {
    Enumeration e = components.elements();
    while (e.hasMoreElements()) {  
    mdlReaderComponent c = (mdlReaderComponent)e.nextElement();
      c.level = -1;
    }
  }
  
  /**
   * Insertion-sorts components by a text key stored in temp: for an output, its driving signal's
   * name, or its own name if unconnected; for any other component, the user name of its first
   * output.
   */
  public void orderComponents() {
    Vector sorted = new Vector();
    for (Enumeration e = components.elements(); e.hasMoreElements();) {  
      mdlReaderComponent comp = (mdlReaderComponent)e.nextElement();
      if (comp instanceof mdlReaderOutput) {
        String pcomp = (String)comp.ins.firstElement();
        if (pcomp.equals("?") || (pcomp.charAt(0) == '#')) comp.temp = comp.name;
        else comp.temp = pcomp;
      } else {
        mdlReaderSignal pcomp = (mdlReaderSignal)comp.outs.firstElement();
        comp.temp = pcomp.userName;
      }
      if (sorted.size() == 0) sorted.addElement(comp);
      else {
        int i;
        // A new component goes before the first one whose key is greater or equal. For example,
        // keys b, a, b end up as a, then the second b, then the first b.
        for (i = 0; i < sorted.size(); i++) {
          mdlReaderComponent c = (mdlReaderComponent)sorted.elementAt(i);
          if (c.temp.compareTo(comp.temp) >= 0) break;
        }
        sorted.insertElementAt(comp, i);
      }
    }
    components = sorted;
  }

  /**
   * Gives inputs level 0. Each following pass gives level n to every unassigned component whose
   * first input from another component already has a level. Non-input components must start at -1,
   * as resetLevels sets them.
   */
  public void computeLevels() {
    Vector levelGroups = new Vector();
    Vector levelGroup0 = new Vector();
    int level = 0;
    levelGroups.addElement(levelGroup0);
    for (Enumeration e = components.elements(); e.hasMoreElements();) {  
      mdlReaderComponent c = (mdlReaderComponent)e.nextElement();
      if (!(c instanceof mdlReaderInput))
        continue;
      c.level = level;
      levelGroup0.addElement(c);
    }
    Vector levelGroup;
    do {
      level++;
      levelGroup = new Vector();
      levelGroups.addElement(levelGroup);
      boolean allLevel = false;
      for (Enumeration e = components.elements(); e.hasMoreElements();) {  
        mdlReaderComponent c = (mdlReaderComponent)e.nextElement();
        if (c.level != -1)
          continue;
        allLevel = false;
        // seule la premiere entree venant d'un autre composant est examinee
        for (int i = 0; i < c.ins.size(); i++) {
          String inName =(String) c.ins.elementAt(i);
          // Unconnected pins and the component's own output, as in flipflop feedback, are skipped
          // and do not decide the level.
          if (inName.equals("?") || (inName.charAt(0) == '#')) continue;
          mdlReaderSignal inSig = (mdlReaderSignal) userName2signal.get(inName);
          if (inSig.comp.equals(c)) continue;
          if (inSig.comp.level == -1) {
            break;
          }
          allLevel = true;
          break;
        }
        if (allLevel) {
          levelGroup.addElement(c);
        }
      }
           
      // Levels are written only after the whole pass, so a component cannot take the same level as
      // a component placed earlier in that pass. A gate fed by an input gets 1, and a flipflop fed
      // by that gate gets 2.
      for (Enumeration e2 = levelGroup.elements();
      e2.hasMoreElements();) {  
        mdlReaderComponent c = (mdlReaderComponent)e2.nextElement();
        c.level = level;
      }
    } while (levelGroup.size() != 0);
    
    // Components that were never reached, in a loop or with no connected input, get the level of
    // the first empty pass, one above the highest assigned level.
    for (Enumeration e = components.elements(); e.hasMoreElements();) {  
      mdlReaderComponent c = (mdlReaderComponent)e.nextElement();
      if (c.level != -1)
      continue;
      c.level = level;
    }
  }  

  /**
   * True when any entry of comp.ins that is a signal object comes from a component whose name is
   * in compNames; string entries are ignored.
   */
  public static boolean containsInputFrom (mdlReaderComponent comp,
    Vector compNames) {
    for (Enumeration e = comp.ins.elements(); e.hasMoreElements();) {
      Object in = e.nextElement();
      if (in instanceof mdlReaderSignal) {
        mdlReaderSignal insig = (mdlReaderSignal)in;
        if (compNames.contains(insig.comp.name))
          return true;
      }
    }
    return false;
  }
    
  /**
   * Places every component that still has x of -1 in a column for its level, at x = 10 + 20 *
   * level, stacked downward from y = 10.
   */
  public void positionSignals() {
    int nbp = 0;
    int level = 0;
    do {
      nbp = 0;
      int currx = 10+level*20;
      int curry = 10;
      for (Enumeration e = components.elements(); e.hasMoreElements();) {
        mdlReaderComponent comp = (mdlReaderComponent)e.nextElement();
        // Components above the current level are counted too, so the scan continues through levels
        // that place nothing.
        if (comp.level > level) nbp++;
        if ((comp.x != -1) || (comp.level != level))
          continue;
        nbp++;
        comp.x = currx;
        comp.y = curry;
        // The vertical step grows with the number of inputs but is at least 12: a gate with 1 or 2
        // inputs takes 12, and one with 3 inputs takes 16.
        curry = curry + (1 + Math.max(2,comp.ins.size()))*4;
      }
      // The loop ends at the first level with nothing to place and nothing above it.
      level++;
    }while (nbp != 0);
  }
  
  /**
   * Builds 'file:line: message', the source line, and a caret under the token the tag points at.
   * The message is taken from errorMessages using the tag's error code and arguments. Any failure
   * prints a stack trace and returns an empty string.
   */
  public static String getErrorMessage(mdlTag tag) {
    mdlReader mdlR = tag.mdlreader;
    try {
      mdlToken token = (mdlToken) mdlR.tokens.elementAt(tag.index);
      // Without a file (standard input) the text is read again from the reader's mark.
      BufferedReader readr = mdlR.reader;
      if (mdlR.mdlFile == null) readr.reset();
      else readr = new BufferedReader(
        new InputStreamReader(new FileInputStream(mdlR.mdlFile)));
      String line = null;
      // Reads line by line up to the token's line number, which counts from 1.
      for (int i = 0; i < token.lineno; i++) {
        line = readr.readLine();
      }
      if (mdlR.mdlFile != null) readr.close();
      // The line is lowercased before the token texts are searched in it; at end of file, "<eof>"
      // is added so the caret has something to point at.
      if (line == null) line = ""; else line = line.toLowerCase();
      if (token.isEOF())
        line = line + "<eof>";
      Vector lineTokens = mdlR.lineTokens(token.lineno);
      int index = 0;
      // Each token of the line is searched from where the previous one was found, so repeated text
      // on the same line resolves in order. The caret column is where the error token's text was
      // found.
      for (Enumeration e = lineTokens.elements(); e.hasMoreElements();) {
        mdlToken tok = (mdlToken) e.nextElement();
        index = line.indexOf(tok.strVal(), index);
        if (tok.equals(token)) break;
      }
      StringBuffer indexString = new StringBuffer();
      for (int i = 0; i < index; i++) indexString.append(' ');
      indexString.append('^');
      String mess = errorMessages.errorMessage(tag.errno, tag.errArgs);
      return (mdlR.mdlFile == null ? "stdin" : mdlR.mdlFile.getName())+":"+token.lineno+": "+
        mess+"\n"+line+"\n"+indexString;
    } catch(Exception e) {
      e.printStackTrace();
      return "";
    }
  }
    
    /**
     * Keeps the reader, then splits each line on '|' and passes each command to parseSchCmd. Any
     * exception stops reading and prints its stack trace.
     */
    public void openAndLoadSchFile(BufferedReader reader){
      this.reader = reader;
      try{
        while (true) {
          String line = reader.readLine();
          if (line == null) break;
          StringTokenizer st = new StringTokenizer(line, "|");
          while(st.hasMoreTokens()) {
            String cmd = st.nextToken("|");
            parseSchCmd(cmd);
          }
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
        
        /**
         * Splits each command string from the stack on '|' and passes the pieces to parseSchCmd,
         * moving on while hasMoreCmd holds.
         */
        public void loadCmdStack(cmdStack cmdStk) {
          try{
            String cmds = cmdStk.firstCmd();
            while (cmdStk.hasMoreCmd()) {
              StringTokenizer st = new StringTokenizer(cmds, "|");
              while(st.hasMoreTokens()) {
                String cmd = st.nextToken("|");
                parseSchCmd(cmd);
              }
              cmds = cmdStk.nextCmd();
            }
          } catch(Exception e) {
            e.printStackTrace();
          }
        }

        public void parseSchCmd(String cmd) {
        }
        
        /**
         * Command-line entry point: args[0] is the module file. The timing table is loaded if
         * needed, the file is parsed with a mdlReaderJano, and then either the error message or
         * the laid-out results are printed to standard error.
         */
        public static void main(String[] args) {
          try{
            if (!boitiers.loaded()) new boitiers ();
            String mdlFileName = args[0];
            BufferedReader reader = new BufferedReader(
              new InputStreamReader(new FileInputStream(mdlFileName)));
              mdlReader mdlR = new mdlReaderJano();
              File mdlFile = new File(mdlFileName);
              mdlR.openMdlFile(reader, mdlFile);
              mdlR.readAllTokens();
              System.err.println("tokens="+mdlR.tokens);
              mdlTag tag = mdlR.read_module(new mdlTag(mdlR,0));
              if (tag.isInError()) {
                System.err.println(getErrorMessage(tag));
              } else {
                mdlR.computeLevels(); 
                mdlR.positionSignals(); 
                cmdStack stack = mdlR.getSchCmds();
                System.err.println("stack="+stack);
              }
                System.err.println("tag="+tag);
                System.err.println("moduleName="+mdlR.moduleName);
                System.err.println("inArgs="+mdlR.inArgs);
                System.err.println("outArgs="+mdlR.outArgs);
              StringBuffer mdlText = mdlR.getMdlText();
              System.err.println("mdlText="+mdlText);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        
}
