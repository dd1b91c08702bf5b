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
 * Recursive-descent parser for one mdl module, plus the reverse paths that rebuild mdl text and a
 * schematic command stack, and that replay such commands through parseSchCmd. Each read_ method
 * takes the tag of the next token. It returns either a tag just past what it consumed, or an error
 * tag built with a negative error number. Every rule gives -1 when its very first token does not
 * match, which lets callers try the next alternative.
 */
public class mdlReaderChris extends mdlReader {
	  
	  /**
	   * Static, so "p" names from getNewBoitierName are unique across all readers in the process,
	   * not per module.
	   */
	  public static int nextBoitierNum = 1;

	  /**
	   * Returns the module name.
	   */
	  public String toString () {
	    return moduleName;
	  }

	  /** 
	   * Opens the mdl file to parse.
	   * 
	   * @param reader stream playing the role of the mdl input
	   * @param mdlFile the mdl file, needed to verify the validity
	   * of the main module name vs the mdl file name
	   */
	  public void openMdlFile (BufferedReader reader, File mdlFile) {
	    // Must run before readAllTokens and read_module. It clears userName2tag and the name
	    // counter, but not the component and signal tables.
	    this.reader = reader;
	    this.mdlFile = mdlFile;
	    
		    // creates tokenizer
		    // allow the . character
		    // allow alphanumerical characters
		    // comment char ;
		    // don't parse C comments
		    // lower case mode
		    userName2tag = new Hashtable();
		    nextNum = 1;
		    try {
		      // readComments later calls reset() to read the raw text again for comments, which
		      // the tokenizer drops. BufferedReader keeps the mark only while no more than 5000
		      // characters have been read past it. Beyond that, reset throws IOException, which
		      // readComments catches and prints, and no comments are set.
		      reader.mark(5000);
		      stok = new StreamTokenizer(reader);
		      // Words, keywords included, come back in lower case. So "End" is the keyword end,
		      // user names differ only by more than case, and getErrorMessage lowercases the
		      // source line to find tokens in it.
		      stok.lowerCaseMode(true);
		      // By default StreamTokenizer reads '.' as part of a number. As an ordinary character
		      // it splits "q.clk" into word, '.', word, and numbers never carry a fraction.
		      stok.ordinaryChar('.');
		      // StreamTokenizer's default makes '/' a comment character. It must be ordinary here
		      // because '/' marks an inverted factor in equations.
		      stok.ordinaryChar('/');
		      // Lets names such as default_gate be single word tokens.
		      stok.wordChars('_', '_');
		      // Text after ';' up to the end of the line never reaches the parser. readComments
		      // recovers it from the raw lines instead.
		      stok.commentChar(';');
		      stok.slashSlashComments(false);
		      stok.slashStarComments(false);
		      tokens = new Vector();
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
	  }

	  /**
	   * Returns the next token of the current mdl file.
	   * 
	   * @param the index of the returned token
	   * @return the tokens (mdlToken)
	   */
	  public mdlToken nextMdlToken (int index) {
	    int ttype = 0;
	    try {
	      ttype = stok.nextToken();
	    } catch (IOException e) {
	    	// A null token makes readAllTokens stop through its catch, and the token list then has
	    	// no EOF token.
	    	return null;
	    }
	    // StreamTokenizer clears sval for ordinary characters and numbers. The parser tells words
	    // apart by a non-null sval, and characters by ttype holding the character code.
	    return new mdlToken(ttype, stok.sval, stok.nval,
	      stok.lineno(), index);
	  }

	  /**
	   * Reads all the tokens in current mdl file and puts every one of them in the
	   * tokens vector for later random access.
	   */
	  public void readAllTokens () {
	    mdlToken token = null;
	    int index = 0;
	    try {
	      // Each token's index equals its position in tokens, so a tag index addresses tokens
	      // directly. The list ends with the EOF token, which no rule ever consumes. That keeps
	      // every index a rule produces inside the list.
	      while (true) {
	        token = nextMdlToken(index++);
	        tokens.addElement(token);
	        if (token.ttype == StreamTokenizer.TT_EOF) break;
	      }
	    } catch (Exception e) {
	    }
	  }

	  /**
	   * Returns the tokens (mdlToken) of a given line (position in mdl source text).
	   * 
	   * @param the line number (starting at one)
	   * @return the tokens (mdlToken)
	   */
	  public Vector lineTokens (int no) {
	    Vector res = new Vector();
	    mdlToken token;
	    // Relies on tokens being in line order: tokens before the line are skipped, and the first
	    // token past it ends the scan.
	    for (Enumeration e = tokens.elements(); e.hasMoreElements();) {
	      token = (mdlToken) e.nextElement();
	      if (token.lineno < no) continue;
	      if (token.lineno > no) break;
	      res.addElement(token);
	    } // end for tokens
	    return res;
	  }

	  /**
	   * Returns the line number of a tag.
	   */
	  public int tagLineNumber (mdlTag tag) {
	    mdlToken token = (mdlToken) tokens.elementAt(tag.index);
	    return token.lineno;
	  }

	  /**
	   * Analyses the mdl file in order to determine the comment (lines beginning
	   * with a ; (comment char)) associated to each component of the module.
	   * 
	   * This method updates the comment field of each components
	   */
	  public void readComments () {
	    // Slot 0 holds the module's line, and slot 1+i holds the definition line of components[i].
	    // The comment loop below assumes these line numbers rise with the slot index.
	    int nb = 1 + components.size();
	    int[] lineNumDef = new int[nb];
	    lineNumDef[0] = tagLineNumber(moduleTag);
	    for (int i=0; i<components.size(); i++) {
	      mdlReaderComponent comp = (mdlReaderComponent) components.elementAt(i);
	      lineNumDef[1+i] = tagLineNumber(comp.defTag);
	    } // end for components
	    StringBuffer[] comms = new StringBuffer[nb];
	    for (int i=0; i<nb; i++) comms[i] = new StringBuffer();
	    int lino = 1, ix=0;
	    int ind;
	    String line;
	    try {
	      // Rewinds to the mark set in openMdlFile. readLine then counts lines from 1, like
	      // StreamTokenizer.lineno().
	      reader.reset();
	      while (true) {
	        line = reader.readLine();
	        if (line == null) break;
	        ind = line.indexOf(';');
	        if (ind != -1) {
	          // there is a comment in the current line
	          for (ix=0; ix<nb; ix++) {
	            // A comment line goes to the first definition on or after it. Example: module on
	            // line 3, components defined on lines 7 and 12. A comment on line 1 belongs to the
	            // module, one on line 5 or 7 to the line-7 component, and one on line 13 to
	            // nothing. Several lines for one owner are joined with '\n'.
	            if (lino <= lineNumDef[ix]) break;
	          } // end for nb
	          if (ix < nb) {
	            // there is one component associated
	            if (comms[ix].length() > 0) comms[ix].append('\n');
	            comms[ix].append(line.substring(ind+1));
	          } // end if ix < nb
	        } // end if there is a comment in the current line
	        lino++;
	      } // end while true
	    } catch (IOException e) {
			e.printStackTrace();
	    }
	    // An empty buffer leaves the old comment value, null by default, so "no comment" stays
	    // distinct from an empty one.
	    if (comms[0].length() > 0) 
	      comment = new String(comms[0]);
	    // are set comments of gates, flip-flops and interface
	    for (int i=0; i<components.size(); i++) {
	      mdlReaderComponent comp = (mdlReaderComponent) components.elementAt(i);
	      if (comms[1+i].length() > 0) {
	        comp.comment = new String(comms[1+i]);
	      }
	    } // end for components
	  }

	  /**
	   * Top-Level grammar rule, parse the mdl file wholly.
	   * 
	   * MODULE		= "module" VARIABLE ARGUMENTS [ POS_ARGS_LINE ] { COMPONENT_BLOCK } "end"
	   *
	   * @param tag the beginning token.
	   * @return the tag describing the end of the recognized arguments
	   */
	  public mdlTag read_module (mdlTag tag) {
	    // read "module" key word
	    mdlTag tag1 = read_keyword(tag, "module");
	    if (tag1.isInError()) return new mdlTag(this, tag.index,
	      -2, null);
	    // Kept only so readComments can find the module's line. It is set once the keyword has
	    // matched.
	    moduleTag = tag;
	    // read module name
	    StringBuffer modName = new StringBuffer();
	    mdlTag tag2 = read_variable(tag1, modName);
	    if (tag2.isInError()) return new mdlTag(this,
	      tag1.index, -4, null);
	    // Must be set before verifyModuleFileName, which compares against it.
	    moduleName = new String(modName);
	    // verify if module name match the file name
	    if (!verifyModuleFileName()) {
	      String[] args = new String[2];
	      args[0] = moduleName; // module's name
	      String fileName = mdlFile.getName();
	      int index = fileName.lastIndexOf('.');
	      // For "adder.mdl" the root is "adder"; a name without '.' is its own root.
	      if (index == -1) index = fileName.length();
	      String rootFileName = fileName.substring(0, index);
	      args[1] = rootFileName; // mdl file name
	      return new mdlTag(this, tag.index,
	        -18, args);
	    }
	    // read the arguments enclosed in parenteses
	    mdlTag tag3 = read_arguments(tag2);
	    if (tag3.isInError()) return tag3;
	    // read pos line
	    mdlTag tag4 = read_pos_args_line(tag3);
	    if (tag4.isThisTypeButInError()) return tag4;
	    // The interface line is optional. A -1 result means it was absent, so parsing continues
	    // from the end of the argument list.
	    if (tag4.isInError()) tag4 = tag3; // optional
	    // read component blocks
	    mdlTag tag5 = tag4;
	    // Component blocks repeat until one fails at its first token. The next token must then be
	    // "end", or error -36 is returned.
	    while (true) {
	      mdlTag tag6 = read_component_block(tag5);
	      if (tag6.isThisTypeButInError()) return tag6;
	      if (tag6.isInError()) break;
	      tag5 = tag6;
	    } // end while true
	    // read end of module
	    mdlTag tag7 = read_keyword(tag5, "end");
	    if (tag7.isInError()) return new mdlTag(this,
	      tag5.index, -36, null);
	    // verify timing references
	    for (Enumeration e = userName2signal.elements(); e.hasMoreElements();) {
	      mdlReaderSignal signal = (mdlReaderSignal) e.nextElement();
	      mdlReaderComponent comp = signal.comp;
	      // Only components given a reference line are type-checked. The timing's type must match
	      // the component kind: gate, flipflop or ram. A component with several output signals is
	      // visited once per signal, and the first mismatch ends the parse.
	      if (comp.ref == null) continue;
	      timing t = boitiers.ref2timing(comp.ref);
	      if ((comp instanceof mdlReaderGate) && !t.type.equals("gate")) {
	        String[] args = new String[2];
	        args[0] = signal.userName;
	        args[1] = comp.ref;
	        return new mdlTag(this, comp.refTag.index,
	          -38, args);
	      }
	      if ((comp instanceof mdlReaderFlipFlop)&& !t.type.equals("flipflop")) {
	        String[] args = new String[2];
	        args[0] = signal.userName;
	        args[1] = comp.ref;
	        return new mdlTag(this, comp.refTag.index,
	          -39, args);
	      }
	      if ((comp instanceof mdlReaderRam16x4)&& !t.type.equals("ram")) {
	        String[] args = new String[2];
		    args[0] = signal.userName;
		    args[1] = comp.ref;
		    return new mdlTag(this, comp.refTag.index,
		      -37, args);
		  }
	    } // end for userName2signals
	    // verify that each signal is defined (has a source)
	    for (Enumeration e = components.elements(); e.hasMoreElements();) {
    	  // Every input name used anywhere must resolve to a signal defined somewhere in the
    	  // module, before or after its use. This is checked only here, after the whole module has
    	  // been read.
    	  mdlReaderComponent comp = (mdlReaderComponent) e.nextElement();
    	  for (Enumeration f = comp.ins.elements(); f.hasMoreElements();) {
    	    String insigName = (String) f.nextElement();
    	    // "?" is an unconnected input, so it needs no source.
    	    if (insigName.equals("?")) continue;
    	    // Names starting with '#' are the numbered placeholders made from '?' in equations, so
    	    // they have no source either.
    	    if (insigName.charAt(0) == '#') continue;
    	    mdlReaderSignal insig = (mdlReaderSignal)
    	      userName2signal.get(insigName);
    	    if (insig == null) {
    	      String[] args = new String[1];
    	      args[0] = insigName;
    	      // userName2tag holds where the name was first met, so the error points at that use.
    	      mdlTag stag = (mdlTag) userName2tag.get(insigName);
    	      return new mdlTag(this, stag.index,
    	        -26, args);
    	    } // end if insig == null
    	  } // end for ins
   	    } // end for components
	    // On success the tag just past the argument list is returned, not the one past "end".
	    // Callers here only test it for an error.
	    return tag3;
	  } // end read_module

	  /**
	   * ARGUMENTS		= '(' LIST_OF_INPUTS ':' LIST_OF_OUTPUTS ')'
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_arguments (mdlTag tag) {
	    // read "(" character
	    mdlTag tag1 = read_character(tag, '(');
	    if (tag1.isInError()) return new mdlTag(this,
	      tag.index, -11, null);
	    // read list of inputs 
	    mdlTag tag2 = read_list_of_inputs(tag1);
	    if (tag2.isInError()) 
	      return new mdlTag(this, tag1.index, -8, null);
	    // read ':'
	    mdlTag tag3 = read_character(tag2, ':');
	    if (tag3.isInError()) return new mdlTag(this,
	      tag2.index, -10, null);
	    // read list of outputs
	    mdlTag tag4 = read_list_of_outputs(tag3);
	    if (tag4.isInError()) return new mdlTag(this,
	      tag3.index, -9, null);
	    // read ")" character
	    mdlTag tag5 = read_character(tag4, ')');
	    if (tag5.isInError()) return new mdlTag(this,
	      tag4.index, -12, null);
	    return tag5;
	  } // end read_arguments

	  /**
	   * LIST_OF_INPUTS	= VARIABLE { ',' VARIABLE }
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_list_of_inputs (mdlTag tag) {
	    // An empty list is accepted, while a ',' not followed by a name gives -1. Each input
	    // becomes an mdlReaderInput component named "c.N" that drives one signal, "c.N;1".
	    mdlTag tag1 = tag;
	    mdlTag tag2 = tag;
	    mdlTag tag3 = tag;
	    boolean virgule = false;
	    while (true) {
	       // read a variable name
	      StringBuffer var = new StringBuffer();
	      tag1 = read_variable(tag2, var);
	      if (tag1.isInError() && virgule)
	        return new mdlTag(this, tag2.index, -1, null);
	      if (tag1.isInError()) break;
	      // A name is drawn from the counter even when the duplicate check below then rejects the
	      // input.
	      String name = getNewName();
	      String sigName = new String(var);
	      // verify multiple usage of symbolic signal name
	      for (Enumeration e = inArgs.elements(); e.hasMoreElements();) {
	        mdlReaderSignal sig = (mdlReaderSignal) e.nextElement();
	        // A repeated input name gives -5. Only earlier inputs are compared, not other signals.
	        if (sig.userName.equals(sigName))
	          return new mdlTag(this, tag2.index, -5, null);
	      } // end for inArgs
	      mdlReaderInput inp = new mdlReaderInput(name, tag2);
	      name2component.put(name, inp);
	      mdlReaderSignal sig =
	        new mdlReaderSignal(name + ";1", sigName, tag2, inp, 1);
	      userName2signal.put(sigName, sig);
	      userName2tag.put(sigName, tag2);
	      name2signal.put(name + ";1", sig);
	      inp.outs.addElement(sig);
	      components.addElement(inp);
	      inArgs.addElement(sig);
	      // tag2 contains current position in the input flow
	      tag2 = tag1;
	      // read a ','
	      tag3 = read_character(tag2, ',');
	      if (tag3.isInError()) break;
	      virgule = true;
	      tag2 = tag3;
	    } // end while true
	    return tag2;
	  } // end read_list_of_inputs

	  /**
	   * LIST_OF_OUTPUTS	= LIST_OF_INPUTS
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_list_of_outputs (mdlTag tag) {
	    mdlTag tag1 = tag;
	    mdlTag tag2 = tag;
	    mdlTag tag3 = tag;
	    boolean virgule = false;
	    while (true) {
	      String sigName = null;
	      // read a symbolic signal name or ? character
	      mdlToken token = (mdlToken) tokens.elementAt(tag2.index);
	      // '?' stands for an output left unconnected.
	      if (token.sval == null && token.ttype == '?') {
	        sigName = "?";
	        tag1 = new mdlTag(this, tag2.index+1);    	    
	      } else {
	        StringBuffer var = new StringBuffer();
	        tag1 = read_variable(tag2, var);
	        if (tag1.isInError() && virgule)
	          return new mdlTag(this, tag2.index, -1, null);
	        if (tag1.isInError()) break;
	        sigName = new String(var);
	      } // end if token.ttype != '?'
	      // Outputs create no signal. They only record the driving name in ins slot 0, and
	      // read_module checks later that it exists.
	      mdlReaderOutput outp = new mdlReaderOutput(getNewName(), tag2);
	      name2component.put(outp.name, outp);
	      outp.ins.addElement(sigName); // name or "?"
	      components.addElement(outp);
	      outArgs.addElement(outp);
	      // Unlike read_factor, this overwrites any earlier location of the same name.
	      userName2tag.put(sigName, tag2);
	      // tag2 contains current position in the input flow
	      tag2 = tag1;
	      // read a ','
	      tag3 = read_character(tag2, ',');
	      if (tag3.isInError()) break;
	      virgule = true;
	      tag2 = tag3;
	   } // end while true
	   return tag2;
	  } // end read_list_of_outputs

	    /**
	     * POS_ARGS_LINE	= "interface" POS_ARG { POS_ARG }
	     * 
	     * @param tag the beginning token.
	     * @return the tag describing the end of recognized tokens
	     */
	  public mdlTag read_pos_args_line (mdlTag tag) {
	      // read "interface" key word
	      mdlTag tag1 = read_keyword(tag, "interface");
	      if (tag1.isInError()) return new mdlTag(this, tag.index,
	          -1, null);
	      mdlTag tag2 = null;
	      // Entries must appear in the same order as the arguments, inputs first and then outputs.
	      // index counts them in that order.
	      int index = 0 ; // index in the set {inArgs, outArgs}
	      int nbitems = 0;
	      while (true) {
	        // read the parse tree pos args
	        tag2 = read_pos_arg(tag1, index++);
	        if (tag2.isThisTypeButInError()) return tag2;
	        // The line ends at the first entry that fails to parse. By then there must be exactly
	        // one entry per argument, or -51 is returned.
	        if (tag2.isInError()) {
	          // verify if there is the good number of pos args
	          if ((inArgs.size()+outArgs.size()) != nbitems) 
	            return new mdlTag(this, tag2.index,
	              -51, null);
	          break;
	        } // end if tag2.isInError()
	        nbitems++;
	        tag1 = tag2;
	      } // end while true
	      return tag1;
	  } // end read_pos_args_line

	    /**
	     * POS_ARG		= VARIABLE ':' INTEGER ',' INTEGER
	     * 
	     * @param tag the beginning token.
	     * @return the tag describing the end of recognized tokens
	     */
	  public mdlTag read_pos_arg (mdlTag tag, int index) {
	      // read the variable name
	      StringBuffer var = new StringBuffer();
	      mdlTag tag2 = read_variable(tag, var);
	      if (tag2.isInError()) return new mdlTag(this,
	          tag.index, -1, null);
	      // read ':' character
	      mdlTag tag3 = read_character(tag2, ':');
	      if (tag3.isInError()) return new mdlTag(this,
	          tag2.index, -1, null);
	      String name = new String(var);
	      // getArgName gives null past the last argument, so an extra entry never matches and
	      // yields -51.
	      String argName = getArgName(index);
	      if (!name.equals(argName)) {
	        return new mdlTag(this, tag2.index,
	          -51, null);
	      } // end if !name.equals(argName)
	      // read the position X
	      StringBuffer sbx = new StringBuffer();
	      mdlTag tag4 = read_integer(tag3, sbx);
	      if (tag4.isInError()) return new mdlTag(this,
	          tag3.index, -1, null);
	      String sx = new String(sbx);
	      // read ',' character
	      mdlTag tag5 = read_character(tag4, ',');
	      if (tag5.isInError()) return new mdlTag(this,
	          tag4.index, -27, null);
	      // read the position Y
	      StringBuffer sby = new StringBuffer();
	      mdlTag tag6 = read_integer(tag5, sby);
	      if (tag6.isInError()) return new mdlTag(this,
	          tag5.index, -32, null);
	      String sy = new String(sby);
	      // With 2 inputs and 3 outputs, index 3 sets the position of outArgs[1]. An input's
	      // position goes to the component behind its signal.
	      if (index < inArgs.size()) {
	        // input pos arg
	        mdlReaderSignal sig = (mdlReaderSignal) userName2signal.get(name);
	        sig.comp.x = Integer.parseInt(sx);
	        sig.comp.y = Integer.parseInt(sy);
	      } else {
	        // output pos arg
	        mdlReaderOutput outp = (mdlReaderOutput) outArgs.elementAt(index -inArgs.size());
	        outp.x = Integer.parseInt(sx);
	        outp.y = Integer.parseInt(sy);
	      } 	      
	      return tag6;
	  } // end read_pos_arg

	  /**
	   * Returns the name of a given positional argument.
	   * 
	   * @param index index in the set {inArgs, outArgs} 
	   * @return the name of the signal
	   */
	  String getArgName(int index){
	    // Indexes run over inputs first, then outputs: with 2 inputs, index 2 names the first
	    // output. The result is null past the end.
	    if(index < inArgs.size()){
	      mdlReaderSignal sig = (mdlReaderSignal) inArgs.elementAt(index);
	      return sig.userName;
	    }
	    if((index - (inArgs.size())) < outArgs.size()){
	      mdlReaderOutput outp = 
	        (mdlReaderOutput) outArgs.elementAt(index - inArgs.size());
	      return (String) outp.ins.firstElement();
	    }
	    return null;
	  } // end getArgName

	  /**
	   * COMPONENT_BLOCK	= OPTION_LINES COMPONENT
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_component_block (mdlTag tag) {
	    // set with default values
	    point pos = new point(-1, -1);
	    // pos starts at (-1,-1), which positionSignals reads as "not placed yet". An empty ref
	    // means no reference line was given.
	    StringBuffer ref = new StringBuffer();
	    Vector labels = new Vector();
	    // read position, label, timing and reference lines in any order
	    mdlTag tag1 = read_option_lines(tag, pos, ref, labels);
	    // stop if an option line was recognized but is in error
	    if (tag1.isThisTypeButInError()) return tag1;
	    // read the component
	    return read_component(tag1, pos, ref, labels);
	  } // end read_component_block

	  /**
	   * OPTION_LINES	= OPTION_LINE { OPTION_LINE }
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_option_lines (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		    mdlTag tag1 = tag;
		    mdlTag tag2 = tag;
		    while (true) {
		      tag2 = read_option_line(tag1, pos, ref, labels);
		      if (tag2.isThisTypeButInError()) return tag2;
		      if (tag2.isInError()) break;
		      tag1 = tag2;
		    } // end while true
		    return tag1;
		  } // end read_option_lines

	  /**
	   * OPTION_LINE	= POS_LINE | LAB_LINE | REF_LINE | TIM_LINE
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_option_line (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		    
		    // Each option is tried in turn from the same tag. One that fails at its first token
		    // has changed nothing, so the next one can start there. Options may come in any order
		    // and may repeat.
		    mdlTag tag1 = read_pos_line(tag, pos);
		    if (! tag1.isInError()) return tag1;
		    if (tag1.isThisTypeButInError()) return tag1;
		    
		    tag1 = read_lab_line(tag, labels);
		    if (! tag1.isInError()) return tag1;
		    if (tag1.isThisTypeButInError()) return tag1;
		    
		    tag1 = read_timing_line(tag);
		    if (! tag1.isInError()) return tag1;
		    if (tag1.isThisTypeButInError()) return tag1;
		    
		    tag1 = read_reference_line(tag, ref);
		    return tag1;
		    
		  } // end read_option_line

	  /**
	   * POS_LINE		= "position" INTEGER ',' INTEGER
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_pos_line (mdlTag tag, point pos) {
	      // read "position" key word
	      mdlTag tag1 = read_keyword(tag, "position");
	      if (tag1.isInError()) return new mdlTag(this,
	          tag.index, -1, null);
	      // read the value of X
	      StringBuffer sbx = new StringBuffer();
	      mdlTag tag2 = read_integer(tag1, sbx);
	      if (tag2.isInError()) return new mdlTag(this,
	          tag1.index, -32, null);
	      String sx = new String(sbx);
	      // read ',' character
	      mdlTag tag3 = read_character(tag2, ',');
	      if (tag3.isInError()) return new mdlTag(this,
	          tag2.index, -27, null);
	      // read the value of Y
	      StringBuffer sby = new StringBuffer();
	      mdlTag tag4 = read_integer(tag3, sby);
	      if (tag4.isInError()) return new mdlTag(this,
	          tag3.index, -32, null);
	      String sy = new String(sby);
	      pos.x = Integer.parseInt(sx);
	      pos.y = Integer.parseInt(sy);
	      return tag4;
	  } // end read_pos_line

	  /**
	   * LAB_LINE		= "label" LIST_OF_SIGNAL_NAMES
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_lab_line (mdlTag tag, Vector labels) {
	      // read "label" key word
	      mdlTag tag1 = read_keyword(tag, "label");
	      if (tag1.isInError()) return new mdlTag(this,
	          tag.index, -1, null);
	      // read the list of labels
	      mdlTag tag2 = read_list_of_signal_names(tag1, labels);
	      return tag2;
	  } // end read_lab_line

	  /**
	   * COMPONENT	= GATE | FLIPFLOP | LIFT | INSTANCE | RAM
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_component (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		    
		    // The order matters. read_instance_module accepts any name followed by '(', so "lift"
		    // and "ram" must be tried before it, or they would be looked up as lift.mdl and
		    // ram.mdl. A failure at the first token (-1) moves on to the next kind; any other
		    // error ends the block.
		    mdlTag tag1 = read_combin_assign(tag, pos, ref, labels);
		    if (tag1.isThisTypeButInError()) return tag1;
		    if (! tag1.isInError()) return tag1;
		    
		    tag1 = read_instance_lift(tag, pos, ref, labels);
		    if (tag1.isThisTypeButInError()) return tag1;
		    if (! tag1.isInError()) return tag1;
		    
		    tag1 = read_instance_ram16x4(tag, pos, ref, labels);
		    if (tag1.isThisTypeButInError()) return tag1;
		    if (! tag1.isInError()) return tag1;
		    
		    tag1 = read_instance_module(tag, pos, ref, labels);
		    if (tag1.isThisTypeButInError()) return tag1;
		    if (! tag1.isInError()) return tag1;
		    
		    tag1 = read_flipflop(tag, pos, ref, labels);
		    if (tag1.isThisTypeButInError()) return tag1;
		    if (! tag1.isInError()) return tag1;
		    
		    return new mdlTag(this, tag.index, -1, null);
		    
		  } // end read_component

	  /**
	   * REF_LINE		= "reference" VARIABLE
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_reference_line (mdlTag tag, StringBuffer name) {
	      // read "reference" key word
	      mdlTag tag1 = read_keyword(tag, "reference");
	      if (tag1.isInError()) return new mdlTag(this, tag.index,
	          -1, null);
	      // read a variable
	      mdlTag tag2 = read_variable(tag1,  name);
	      if (tag2.isInError()) return new mdlTag(this,
	          tag1.index, -55, null);
	      // The reference must already be known to boitiers, or -31 is returned. So a timing line
	      // defining a new name must come before the reference to it.
	      timing t = boitiers.ref2timing(new String(name));
	      if(t == null){
	        String[] args = new String[1];
	        args[0] = new String(name);
	        return new mdlTag(this, tag1.index, -31, args);
	      }
	      return tag2;	    
	  } // end read_reference_line

	  /**
	   * TIM_LINE     = "timing" "gate" VARIABLE ':' INTEGER { ',' INTEGER }
	   *              | "timing" "flipflop" VARIABLE ':' TIM_VALUES
	   *              | "timing" "ram" VARIABLE ':' RAM_TIM_VALUES
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_timing_line (mdlTag tag) {
	    mdlTag tag1 = read_keyword(tag, "timing");
	    if (tag1.isInError()) return new mdlTag(this,
	        tag.index, -1, null);
	    // read type of component
	    StringBuffer type = new StringBuffer();
	    mdlTag tag2 = read_variable(tag1, type);
	    if (tag2.isInError()) return new mdlTag(this,
			tag1.index, -56, null);
	    String stype = new String(type);
	    // Only the three component kinds are accepted, all in lower case because of the tokenizer
	    // mode. Anything else gives -56.
	    if ( ! (stype.equals("gate") ||
	      stype.equals("flipflop") ||
	      stype.equals("ram")) )
	      return new mdlTag(this, tag1.index, -56, null);
	    // read the reference name
	    StringBuffer name = new StringBuffer();
	    mdlTag tag3 = read_variable(tag2, name);
	    if (tag3.isInError()) return new mdlTag(this,
	    	tag2.index, -55, null);
	    // read the character ':'
	    mdlTag tag4 = read_character(tag3, ':');
	    if (tag4.isInError()) return new mdlTag(this,
	        tag3.index, -10, null);
	    // read the list of times
	    Vector times = new Vector();
	    boolean virgule = false;
	    while (true) {
	      // read a time value
	      StringBuffer v = new StringBuffer();
	      mdlTag tag5 = read_integer(tag4, v);
	      if (tag5.isInError() && virgule) return new mdlTag(this,
	    	  tag4.index, -27, null);
	      if (tag5.isInError()) 
	        break;
	      String svar = new String(v);
	      times.addElement(svar);
	      tag4 = tag5;
	      // read ',' character
	      mdlTag tag6 = read_character(tag4, ',');
	      if (tag6.isInError()) break;
	      virgule = true;
	      tag4 = tag6;
	    } // end while(true)
	    // The integers are stored space-separated. "timing gate g1:3,4" registers g1 with "3 4",
	    // and a ',' not followed by an integer gives -27.
	    StringBuffer timings = new StringBuffer();
	    for (int i=0; i<times.size(); i++) {
	      String time = (String) times.elementAt(i);
	      if (i > 0) timings.append(' ');
	      timings.append(time);
	    } // end for times
	    // Registered during parsing through the static boitiers API, so the name outlives this
	    // reader and is visible to later modules.
	    boitiers.addTiming(new String(name), new String(type),
	      new String(timings), true);
	    return tag4;
	  }

	  /**
	   * LABEL_LINE		= "label" LABEL_ITEM { LABEL_ITEM }
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_label_line (mdlTag tag) {
	      // read "label" key word
	      mdlTag tag1 = read_keyword(tag, "label");
	      if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
	      while (true) {
	        mdlTag tag2 = read_label_item(tag1);
	        if (tag2.isThisTypeButInError()) return tag2;
	        if (tag2.isInError()) break;
	        tag1 = tag2;
	      } // end while(true)
	      return tag1;
	  } // end read_label_line

	  /**
	   * LABEL_ITEM	= VARIABLE ':' LIST_OF_SIGNAL_NAMES
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_label_item (mdlTag tag) {
	      // read the name of the signal
	      // verify that every label is used once in the module
	      StringBuffer var = new StringBuffer();
	      mdlTag tag2 = read_variable(tag, var);
	      if (tag2.isInError()) return new mdlTag(this, tag.index, -1, null);
	      // read ':' character
	      mdlTag tag3 = read_character(tag2, ':');
	      if (tag3.isInError()) return new mdlTag(this, tag2.index,
	          -1, null);
	      // read the labels
	      Vector sigs = new Vector();
	      mdlTag tag4 = read_list_of_signal_names(tag3, sigs);
	      if (tag4.isInError()) return new mdlTag(this, tag2.index,
	          -34, null);
	      String sigName = new String(var);
	      mdlReaderSignal sig = (mdlReaderSignal) userName2signal.get(sigName);
	      if (sig == null) {
	        String compName = getNewName();
	        mdlReaderComponent comp = new mdlReaderComponent(compName, null);
	        name2component.put(compName, comp);
	        components.addElement(comp);
	        sig = new mdlReaderSignal(compName + ";1", sigName, tag, comp, 1);
	        userName2signal.put(sigName, sig);
	        name2signal.put(compName + ";1", sig);
	        comp.labels = sigs;
	      } else if (sig.comp.labels != null) {
	        String[] args = new String[1];
			args[0] = sigName;
	        return new mdlTag(this, tag.index, -35, args);
	      } else {
	        sig.comp.labels = sigs;
	      }
	      return tag4;
	  } // end read_label_item

	  /**
	   * GATE		= VARIABLE '=' EQUATION
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_combin_assign (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		    
		    StringBuffer var = new StringBuffer();
		    mdlTag tag1 = read_variable(tag, var);
		    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
		    String sigName = new String(var);
	        // This runs before the '=' is checked. Any block starting with an input's name
	        // therefore ends here with -16, whatever follows.
	        if (!verifyNotInput(sigName)){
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
		    // The signal may already exist without a driver, for example after being used as an
		    // input of an earlier gate. Its placeholder component is then turned into the gate. A
		    // signal that already has a source gives -19.
		    if (sig == null || !sig.isDefined()){
		    // le signal n'a pas la qualité 0 --> on l'affecte (défini à 1 en principe)
		      try {
		        // number the undefined inputs: each '?' becomes '#n'
		        int i = 0;
		        // Each '?' becomes '#' plus a running number, so "a*?+?" becomes "a*#1+#2".
		        int indpin = 1;
		        while (i < equText.length()){
		          if (equText.charAt(i) != '?'){i++;continue;}
		          equText.setCharAt(i++, '#');
		          equText.insert(i++, indpin++);
		        }
		        if (sig == null) {
		          String compName = getNewName();
		          mdlReaderGate gate = new mdlReaderGate(compName, tag, new String(equText));
		          name2component.put(compName, gate);
		          components.addElement(gate);
		          sig = new mdlReaderSignal(compName + ";1", sigName, tag, gate, 1);
		          userName2signal.put(sigName, sig);
		          name2signal.put(compName + ";1", sig);
		          gate.outs.addElement(sig);
		        } else {
		          mdlReaderGate gate = sig.comp.toGate(tag, new String(equText));
			      gate.outs.addElement(sig);
			      // The gate takes the placeholder's slot in components and its entry in
			      // name2component. That keeps the component order and the lookups pointing at the
			      // gate.
			      components.setElementAt(gate, components.indexOf(sig.comp));
				  name2component.remove(sig.comp.name);
				  name2component.put(gate.name, gate);
			      sig.comp = gate;
			      sig.index = 1;
		        } 		       
		      } 
		      catch (equException e) {
		        String[] args = new String[1];
		        args[0] = e.message;
		        return new mdlTag(this, tag2.index, -25, args);
		      }
		    }
		    else if (sig.isDefined()){
		      String[] args = new String[1];
		      args[0] = sigName;
		      return new mdlTag(this, tag.index, -19, args);
		    } // end if defined      
		    
		    mdlReaderGate gate = (mdlReaderGate) sig.comp;
		    gate.x = pos.x;
		    gate.y = pos.y;
		    gate.labels = labels;
		    // The reference's times begin with the two gate delays, tplh then tphl. Whether the
		    // reference really is a gate timing is checked only at the end of read_module.
		    if (ref.length() > 0) {
		      // reference
		      String times = boitiers.ref2timing(new String(ref)).times;
		      StringTokenizer st = new StringTokenizer(times);
		      gate.tplh = Integer.parseInt(st.nextToken());
		      gate.tphl = Integer.parseInt(st.nextToken());
		    }  
		    return tag3;
		    
		  } // end read_combin_assign

	  /**
	   * FLIPFLOP	= SEQU_ASSIGN { QUALIF }
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_flipflop (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		    
		    mdlTag tag1 = read_sequ_assign(tag, pos, ref, labels);
		    if (tag1.isThisTypeButInError()) return tag1;
		    if (tag1.isInError()) return tag1;
		    // Any number of qualifier lines (.clk, .rst, .set) may follow the assignment. The
		    // first line that fails at its first token ends the flip-flop.
		    while (true) {
		      mdlTag tag2 = read_qualif(tag1);
		      if (tag2.isThisTypeButInError()) return tag2;
		      if (tag2.isInError()) break;
		      tag1 = tag2;
		    } // end while(true)
		    return tag1;
		    
		  } // end read_flipflop

	  /**
	   * SEQU_ASSIGN	= VARIABLE ':' '=' EQUATION
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_sequ_assign (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		    
		    StringBuffer var = new StringBuffer();
		    mdlTag tag1 = read_variable(tag, var);
		    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
		    // verify that the signal can be assigned
		    String sigName = new String(var);
	        if (!verifyNotInput(sigName)){
   	          String[] args = new String[1];
	          args[0] = sigName;
	          return new mdlTag(this, tag.index, -16, args);
	        }
	        // read character ':'
		    mdlTag tag2 = read_character(tag1, ':');
		    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
		    // read '=' character
		    mdlTag tag3 = read_character(tag2, '=');
		    if (tag3.isInError()) return new mdlTag(this, tag1.index, -1, null);
		    StringBuffer equText = new StringBuffer();
		    // read equation
		    mdlTag tag4 = read_equation(tag3, equText);
		    if (tag4.isInError()) return new mdlTag(this, tag3.index, -1, null);
		    mdlReaderSignal sig = (mdlReaderSignal) userName2signal.get(sigName);
		    if (sig == null) {
		      String flipName = getNewName();
		      mdlReaderFlipFlop flip = new mdlReaderFlipFlop(flipName, tag);
		      name2component.put(flipName, flip);
		      components.addElement(flip);
		      sig = new mdlReaderSignal(flipName + ";1", sigName, tag, flip, 1);
		      userName2signal.put(sigName, sig);
		      name2signal.put(flipName + ";1", sig);
		      flip.outs.addElement(sig);
		    } else if (sig.isDefined()) {
		      String[] args = new String[1];
			  args[0] = sigName;
			  return new mdlTag(this, tag.index, -19, args);
		    } else {
		      mdlReaderFlipFlop flip = sig.comp.toFlipFlop(tag);
		      flip.outs.addElement(sig);
		      components.setElementAt(flip, components.indexOf(sig.comp));
		      name2component.remove(sig.comp.name);
		      name2component.put(flip.name, flip);
		      sig.comp = flip;
		      sig.index = 1;
		      // A flip-flop first created by a qualifier line has no defTag. Setting it here gives
		      // readComments a definition line.
		      sig.comp.defTag = tag;
		    } // end if defined     
		    mdlReaderFlipFlop flip = (mdlReaderFlipFlop) sig.comp;
		    // recognized syntax as a valid equation profile
		    // number the undefined inputs: each '?' becomes '#i'
		    mdlEquInst eq = null;
		    int p = 0;
		    for (int i = 1; true; i++) {
		      String equS = new String(equText);
		      p = equS.indexOf("?");
		      if(p == -1){
		        break;
		      }
		     equText.setCharAt(p,'#');
		      equText.insert(p+1, i);
		    } // end for
		    try{
		      eq = new mdlEquInst(new String(equText));
		    }
		    catch (equException e){
		      return new mdlTag(this, tag3.index, -25, new String[] {e.message});
		    }
		    // s is the number of minterms after parsing. One minterm must be a single factor that
		    // is not the constant 0 or 1, like "q := d", which makes d both fire and hold.
		    // Otherwise -41 is returned.
		    int s = eq.equSqu.minterms.size();
		    // consistency with flip-flop
		    if (s == 1) {
		      mdlMinterm mint = (mdlMinterm) eq.equSqu.minterms.elementAt(0);
		      if (mint.factors.size() != 1) return new mdlTag(this, tag3.index,
	            -41, null);
		      mdlFactor fact = (mdlFactor) mint.factors.elementAt(0);
		      if (fact.isZero() || fact.isOne()) return new mdlTag(this, tag3.index,
		        -41, null);
		      flip.fire = fact;
		      flip.hold = fact;
		    } // end if s == 1
		    if (s == 2) {
		      // one case of remanent value (0*minterm) and one case of new value
		      // (1*minterm)
		      mdlMinterm mint1 = (mdlMinterm) eq.equSqu.minterms.elementAt(0);
		      if (mint1.factors.size() != 2) {
	            String[] args = new String[1];
				args[0] = sigName;
				return new mdlTag(this, tag3.index,
				  -46, args);
			  }
			  mdlFactor fact1 = (mdlFactor) mint1.factors.elementAt(0);
			  mdlFactor fact2 = (mdlFactor) mint1.factors.elementAt(1);
		      if (fact1.getInstanciatedSigFactor(eq.equInst).equals(sigName)) {
		        // the first factor is sigName
		        if (fact1.invers) flip.fire = fact2;
		        else              flip.hold = fact2;
		      } else if (fact2.getInstanciatedSigFactor(eq.equInst).equals(sigName)) {
		        // the second factor is sigName
		        if (fact2.invers) flip.fire = fact1;
		        else              flip.hold = fact1;
		      } else {
		        // neither factor is the flip-flop output
		        String[] args = new String[1];
				args[0] = sigName;
				return new mdlTag(this, tag3.index,
				  -46, args);
			  } 
			  // now analyse the second minterm
			  mdlMinterm mint2 = (mdlMinterm) eq.equSqu.minterms.elementAt(1);
			  if (mint2.factors.size() != 2) {
			    String[] args = new String[1];
				args[0] = sigName;
				return new mdlTag(this, tag3.index,
				  -46, args);
			  }
			  fact1 = (mdlFactor) mint2.factors.elementAt(0);
			  fact2 = (mdlFactor) mint2.factors.elementAt(1);
			  if (fact1.getInstanciatedSigFactor(eq.equInst).equals(sigName)) {
			    // the first factor is sigName
			    if (fact1.invers) {
			      // Each role may be set only once. Two minterms that both give fire, or both give
			      // hold, yield -46.
			      if (flip.fire != null){
				    String[] args = new String[1];
				    args[0] = sigName;
					return new mdlTag(this, tag3.index, -46, args);
				  }
				  flip.fire = fact2;
				} else {
				  if (flip.hold != null){
				    String[] args = new String[1];
				    args[0] = sigName;
				    return new mdlTag(this, tag3.index,
				      -46, args);
				  }
				  flip.hold = fact2;
				}
			  } else if (fact2.getInstanciatedSigFactor(eq.equInst).equals(sigName)) {
			    if (fact2.invers) {
			      if (flip.fire != null){
				    String[] args = new String[1];
				    args[0] = sigName;
					return new mdlTag(this, tag3.index,
					  -46, args);
				  }
				  flip.fire = fact1;
				} else {
				  if (flip.hold != null){
				    String[] args = new String[1];
				    args[0] = sigName;
				    return new mdlTag(this, tag3.index,
				      -46, args);
				  }
				  flip.hold = fact1;
				}
			  } else{
			    String[] args = new String[1];
				args[0] = sigName;
				return new mdlTag(this, tag3.index,
				  -46, args);
			  } // end if this case is consistent with flip-flop convention
			}
			else if (s > 2){
			  // More than two minterms cannot describe the flip-flop form, so -40 is returned.
			  return new mdlTag(this, tag3.index, -40, null);
			}
			// set input names (only for flipflops)
			flip.ins.setElementAt(
			  flip.fire.getInstanciatedSigFactor(eq.equInst), 0);
		    // Flip-flop ins slots are fixed: 0 fire, 1 hold, 2 clk, 3 rst, 4 set. Slot 0 was just
		    // set. Slot 1 is filled only when hold uses a different signal than fire.
		    if (!flip.hold.sigFactor.equals(flip.fire.sigFactor)) {
		      flip.ins.setElementAt(
		        flip.hold.getInstanciatedSigFactor(eq.equInst), 1);
		    } // end if hold is not fire
		    flip.x = pos.x;
		    flip.y = pos.y;
		    flip.labels = labels;
		    // Flip-flop times are read in this fixed order of eight values: tplh, tphl, tsetup,
		    // thold, trstlh, trsthl, tpresetlh, tpresethl. A reference of another kind is kept for
		    // read_module to report.
		    if (ref.length() > 0 && boitiers.ref2timing(new String(ref)).type.equals("flipflop")){
		      // reference
		      String times = boitiers.ref2timing(new String(ref)).times;
		      StringTokenizer st = new StringTokenizer(times);
		      flip.tplh = Integer.parseInt(st.nextToken());
		      flip.tphl = Integer.parseInt(st.nextToken());
		      flip.tsetup = Integer.parseInt(st.nextToken());
		      flip.thold = Integer.parseInt(st.nextToken());
		      flip.trstlh = Integer.parseInt(st.nextToken());
		      flip.trsthl = Integer.parseInt(st.nextToken());
		      flip.tpresetlh = Integer.parseInt(st.nextToken());
		      flip.tpresethl = Integer.parseInt(st.nextToken());
		    } // end if reference
		    return tag4;
		  } // end read_sequ_assign
	  
	  /**
	   * QUALIF		= VARIABLE '.' QUALIFIER '=' FACTOR
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_qualif (mdlTag tag) {
	    StringBuffer var = new StringBuffer();
	    mdlTag tag1 = read_variable(tag, var);
	    if (tag1.isInError()) 
	      return new mdlTag(this, tag.index, -1, null);
	    // verify that the signal can be assigned
	    String sigName = new String(var);
        if (!verifyNotInput(sigName)) {
          String[] args = new String[1];
          args[0] = sigName;
          return new mdlTag(this, tag.index,
            -16, args);
        }
	    mdlTag tag2 = read_character(tag1, '.');
	    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
	    // 0 is clk, 1 is rst and 2 is set. The same index selects qualifs[] and, plus 2, the ins
	    // slot.
	    int qualif = -1;
	    mdlTag tag3 = read_keyword(tag2, "clk");
	    if (! tag3.isInError()) {
	      qualif = 0;
  	    } else {
  	      tag3 = read_keyword(tag2, "rst");
  	      if (! tag3.isInError()) {
  	        qualif = 1;
  	      } else {
  	        tag3 = read_keyword(tag2, "set");
  	        if (tag3.isInError()) 
		      return new mdlTag(this, tag1.index, -21, null);
  	        qualif = 2;
  	      } // end if set 
  	    } // end if clk
  	    mdlTag tag4 = read_character(tag3, '=');
	    if (tag4.isInError()) 
	      return new mdlTag(this, tag3.index, -22, null);
	    StringBuffer fact = new StringBuffer();
	    mdlTag tag5 = read_factor(tag4, fact);
	    if (tag5.isInError()) return tag5;
	    mdlReaderSignal mdlRS = (mdlReaderSignal) userName2signal.get(sigName);
	    // A qualifier may name a flip-flop whose ":=" line comes later. A bare flip-flop is
	    // created now and completed by read_sequ_assign.
	    if (mdlRS == null) {
	      String flipName = getNewName();
	      mdlReaderFlipFlop flip = new mdlReaderFlipFlop(flipName, null);
	      name2component.put(flipName, flip);
	      components.addElement(flip);
	      mdlRS = new mdlReaderSignal(flipName + ";1", sigName, null, flip, 1);
	      userName2signal.put(sigName, mdlRS);
	      name2signal.put(flipName + ";1", mdlRS);
	    } else if (!(mdlRS.comp instanceof mdlReaderFlipFlop)) {
	      String[] args = new String[1];
	      args[0] = sigName;
		  return new mdlTag(this, tag1.index,
		    -23, args);
	    }
	    else if ( ((mdlReaderFlipFlop) mdlRS.comp).qualifs[qualif] != null) {
	      // Each qualifier may be given once per flip-flop. A repeat gives -24, naming the
	      // qualifier.
	      String[] args = new String[2];
	      args[0] = sigName;
	      if (qualif == 0) args[1] = ".clk";
	      else if (qualif == 1) args[1] = ".rst";
	      else args[1] = ".set";
		  return new mdlTag(this, tag1.index, -24, args);
	    }
	    try {
	      ( (mdlReaderFlipFlop) mdlRS.comp).qualifs[qualif] =
	        new mdlFactor(new String(fact));
	    }
		catch(equException e){
		  String[] args = new String[1];
	      args[0] = e.message;
		  return new mdlTag(this, tag4.index, -25, args);
		} // end catch invalid factor
		// set input names (only for flipflops)
		mdlReaderFlipFlop flip = (mdlReaderFlipFlop) mdlRS.comp;
		// The qualifier's signal goes into the fixed ins slot: clk 2, rst 3, set 4.
		if (qualif == 0) {
		  // clock
		  mdlFactor clock = flip.qualifs[0];
		  flip.ins.setElementAt(clock.sigFactor, 2);
		} else if (qualif == 1) {
		  mdlFactor reset = flip.qualifs[1];
		  flip.ins.setElementAt(reset.sigFactor, 3);
		} else if (qualif == 2) {
		  mdlFactor preset = flip.qualifs[2];
		  flip.ins.setElementAt(preset.sigFactor, 4);
		} // end if preset
		return tag5;
	  } // end read_qualif

	  
	  /**
	   * LIFT = "lift" '(' LIST_OF_PARAMETERS ':' LIST_OF_PARAMETERS ')'
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_instance_lift (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		    
		    // read variable
		    StringBuffer var = new StringBuffer();
		    mdlTag tag1 = read_variable(tag, var);
		    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
		    String modName = new String(var);
		    // "lift" is tokenized as an ordinary word, so it is recognized here by its text.
		    if(!modName.equals("lift"))
		      return new mdlTag(this, tag.index, -1, null);
		    // read character (
		    mdlTag tag2 = read_character(tag1, '(');
		    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
		    // read list of parameters
		    Vector insigs = new Vector();
		    mdlTag tag3 = read_list_of_parameters(tag2, insigs);
		    if (tag3.isInError()) return tag3;
		    // read ':'
		    mdlTag tag4 = read_character(tag3, ':');
		    if (tag4.isInError()) return new mdlTag(this, tag3.index, -10, null);
		    // read list of parameters
		    Vector outsigs = new Vector();
		    mdlTag tag5 = read_list_of_parameters(tag4, outsigs);
		    if (tag5.isInError()) return tag5;
		    // read character )
		    mdlTag tag6 = read_character(tag5, ')');
		    // The counts are checked only after the whole call has parsed. A lift takes exactly 2
		    // inputs and 4 outputs, otherwise -49.
		    if (tag6.isInError()) return new mdlTag(this, tag6.index, -12, null);
		    // verify the number of parameters
		    if (insigs.size() != 2 || outsigs.size() != 4) {
			  String[] args = new String[1];
		      args[0] = modName;
		      return new mdlTag(this, tag2.index, -49, args);
			} // end if bad number of parameters
			// verify that no multiple definitions for outputs
			mdlReaderSignal sig = (mdlReaderSignal) userName2signal.get(outsigs.firstElement());
			mdlReaderLift lif = null;
			if (sig == null) {
			  String name = getNewName();
			  lif = new mdlReaderLift(name, tag);
			  name2component.put(name, lif);
			  components.addElement(lif);
			} else if (sig.isDefined()) {
			  String[] args = new String[1];
			  args[0] = (String) outsigs.firstElement();
			  return new mdlTag(this, tag.index,
			    -19, args);
			} else {
			  lif = sig.comp.toLift(tag);
			  components.setElementAt(lif, components.indexOf(sig.comp));
		      name2component.remove(sig.comp.name);
		      name2component.put(lif.name, lif);
			} // end if defined sig
			// The outputs are registered as "<lift name>;1" to ";4" under their user names, and
			// they replace any earlier entries with those names that are not yet defined.
			for (int i=0; i<4; i++) {
			  String name = (String) outsigs.elementAt(i);
			  mdlReaderSignal old = (mdlReaderSignal) userName2signal.get(name);
			  if (i > 0 && old != null && old.isDefined()) return new mdlTag(this, tag.index, -19, new String[] {name});
			  String desName = lif.name + ";" + (i+1);
			  mdlReaderSignal so =
			    new mdlReaderSignal(desName, name, tag4, lif, i);
			  userName2signal.put(name, so);
			  name2signal.put(desName, so);
			  lif.outs.addElement(so);
			} // end for outs and signals
			lif.ins = insigs;
			lif.x = pos.x;
			lif.y = pos.y;
			lif.labels = labels;
			return tag6;
		  } // end read_instance_lift
	  
	  /**
	   * RAM = "ram" '(' LIST_OF_PARAMETERS ':' LIST_OF_PARAMETERS ')'
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_instance_ram16x4 (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		    
		    // read variable
		    StringBuffer var = new StringBuffer();
		    mdlTag tag1 = read_variable(tag, var);
		    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
		    String modName = new String(var);
		    if(!modName.equals("ram"))
		      return new mdlTag(this, tag.index, -1, null);
		    // read character (
		    mdlTag tag2 = read_character(tag1, '(');
		    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
		    // read list of parameters
		    Vector insigs = new Vector();
		    mdlTag tag3 = read_list_of_parameters(tag2, insigs);
		    if (tag3.isInError()) return tag3;
		    // read ':'
		    mdlTag tag4 = read_character(tag3, ':');
		    if (tag4.isInError()) return new mdlTag(this, tag3.index, -10, null);
		    // read list of parameters
		    Vector outsigs = new Vector();
		    mdlTag tag5 = read_list_of_parameters(tag4, outsigs);
		    if (tag5.isInError()) return tag5;
		    // read character )
		    mdlTag tag6 = read_character(tag5, ')');
		    // A ram takes exactly 9 inputs and 4 outputs, otherwise -50.
		    if (tag6.isInError()) return new mdlTag(this, tag6.index, -12, null);
		    // verify the number of parameters
		    if (insigs.size() != 9 || outsigs.size() != 4) {
			  String[] args = new String[1];
		      args[0] = modName;
		      return new mdlTag(this, tag2.index, -50, args);
			} // end if bad number of parameters
			// verify that no multiple definitions for outputs
			mdlReaderSignal sig = 
			  (mdlReaderSignal) userName2signal.get(outsigs.firstElement());
			mdlReaderRam16x4 ram = null;
			if (sig == null) {
			  String name = getNewName();
			  ram = new mdlReaderRam16x4(name, tag);
			  name2component.put(name, ram);
			  components.addElement(ram);
			} else if (sig.isDefined()) {
			  String[] args = new String[1];
			  args[0] = (String) outsigs.firstElement();
			  return new mdlTag(this, tag.index, -19, args);
		    } else {
			  ram = sig.comp.toRam16x4(tag);
			  components.setElementAt(ram, components.indexOf(sig.comp));
		      name2component.remove(sig.comp.name);
		      name2component.put(ram.name, ram);
	        } // end if defined sig
			// Same output registration as for lift: "<ram name>;1" to ";4".
			for (int i=0; i<4; i++) {
			  String name = (String) outsigs.elementAt(i);
			  String desName = ram.name + ";" + (i+1);
			  mdlReaderSignal so =
			    new mdlReaderSignal(desName, name, tag4, ram, i);
			  userName2signal.put(name, so);
			  name2signal.put(desName, so);
			  ram.outs.addElement(so);
			} // end for outs and signals
			ram.ins = insigs;
			ram.x = pos.x;
			ram.y = pos.y;
			ram.labels = labels;
			return tag6;
		  } // end read_instance_ram16x4


	  /**
	   * INSTANCE = VARIABLE '(' LIST_OF_PARAMETERS ':' LIST_OF_PARAMETERS ')'
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_instance_module (mdlTag tag, point pos,
		      StringBuffer ref, Vector labels) {
		  
		    // read variable
		    StringBuffer var = new StringBuffer();
		    mdlTag tag1 = read_variable(tag, var);
		    if (tag1.isInError()) return new mdlTag(this, tag.index, -1, null);
		    String modName = new String(var);
		    // read character (
		    mdlTag tag2 = read_character(tag1, '(');
		    if (tag2.isInError()) return new mdlTag(this, tag1.index, -1, null);
		    // verify that the specified module is defined
		    File file = new File(modName + ".mdl");
		    // The module file is looked up as "<name>.mdl", resolved against the working
		    // directory. A missing file gives -42.
		    if (!file.exists()) {
		      String[] args = new String[1];
			  args[0] = modName;
			  return new mdlTag(this, tag.index, -42, args);
		    }
		    // verify that mdl file is valid and contains the module definition
		    mdlReader modR = null;
		    if (file.getName().endsWith(".mdl")) {
		      // creates a parser for the defining module
		      BufferedReader modread = null;
		      try {
		    	modread =
		    		new BufferedReader(
		    		  new InputStreamReader(
		    			new FileInputStream(file)));
		        } catch (Exception e) {
		          return new mdlTag(this, tag.index, -25, new String[] {e.getMessage()});
		        }
		        // create a mdl reader and set to it
		        modR = new mdlReaderChris();
		        // The instantiated module is parsed by a separate mdlReader only to learn its
		        // argument counts. Any error from it is returned unchanged.
		        modR.openMdlFile(modread, file);
		        // read the module according to grammar
		        modR.readAllTokens();
		        try {modread.close();} catch (Exception e) {}
		        mdlTag mtag = modR.read_module(new mdlTag(this, 0));
		        if (mtag.isInError()) return mtag;
		    } // end if file has the .mdl suffix
    
		    // read list of parameters
		    Vector insigs = new Vector();
		    mdlTag tag3 = read_list_of_parameters(tag2, insigs);
		    if (tag3.isInError()) return tag3;
		    // read ':'
		    mdlTag tag4 = read_character(tag3, ':');
		    if (tag4.isInError()) return new mdlTag(this, tag3.index, -10, null);
		    // read list of parameters
		    Vector outsigs = new Vector();
		    mdlTag tag5 = read_list_of_parameters(tag4, outsigs);
		    if (tag5.isInError()) return tag5;
		    // read character )
		    mdlTag tag6 = read_character(tag5, ')');
		    // After ')', the counts must match the instantiated module: inputs first (-43), then
		    // outputs (-44).
		    if (tag6.isInError()) return new mdlTag(this, tag6.index, -12, null);
		    // verify the number of parameters
		    if (insigs.size() != modR.inArgs.size()) {
			  String[] args = new String[1];
		      args[0] = modName;
		      return new mdlTag(this, tag2.index, -43, args);
			} // end if bad number of inArgs parameters
			if (outsigs.size() != modR.outArgs.size()) {
			  String[] args = new String[1];
			  args[0] = modName;
			  return new mdlTag(this, tag4.index, -44, args);
			} // end if bad number of outArgs parameters
			// verify that no multiple definitions for outputs
			mdlReaderSignal sig =
			  (mdlReaderSignal) userName2signal.get(outsigs.firstElement());
			mdlReaderInstance inst = null;
			if (sig == null) {
			  String name = getNewName();
			  inst =
			    new mdlReaderInstance(name, tag, modName, insigs.size(), outsigs.size());
			  name2component.put(name, inst);
			  components.addElement(inst);
			} else if (sig.isDefined()) {
			  String[] args = new String[1];
			  args[0] = (String) outsigs.firstElement();
			  return new mdlTag(this, tag.index, -19, args);
			} else {
	          inst = sig.comp.toInstance(tag, modName, insigs.size(), outsigs.size());
			  components.setElementAt(inst, components.indexOf(sig.comp));
			  name2component.remove(sig.comp.name);
			  name2component.put(inst.name, inst);
			} // end if defined sig
			for (int i=0; i<outsigs.size(); i++) {
			  String outsigName = (String) outsigs.elementAt(i);
			  String desName = inst.name + ";" + (i+1);
			  sig =
			    new mdlReaderSignal(desName, outsigName, tag4, inst, i);
			  // outs are initialy empty
			  userName2signal.put(outsigName, sig);
			  name2signal.put(desName, sig);
			  // outs is pre-sized by the mdlReaderInstance constructor from the output count, so
			  // slots are set rather than appended.
			  inst.outs.setElementAt(sig, i);
			} // end for outs
			inst.ins = insigs;
			inst.x = pos.x;
			inst.y = pos.y;
			inst.labels = labels;
			return tag6;
		  } // end read_instance_module
	  
	  /**
	   * LIST_OF_PARAMETERS	= VARIABLE { ',' VARIABLE }
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_list_of_parameters (mdlTag tag, Vector vars) {
	    mdlTag tag1 = tag;
	    mdlTag tag2 = tag;
	    mdlTag tag3 = tag;
	    boolean virgule = false;
	    while (true) {
	      StringBuffer var = new StringBuffer();
	      tag1 = read_variable(tag2, var);
	      if (tag1.isInError() && virgule)
	        return new mdlTag(this, tag2.index, -1, null);
	      if (tag1.isInError()) break;
	      String svar = new String(var);
	      // note the source tag to be father of the signal in gate equation
	      // don't update the signal if already exists (feedback)
	      if (!userName2tag.containsKey(svar)) userName2tag.put(svar, tag2);
	      vars.addElement(svar);
	      // tag2 contains current position in the input flow
	      tag2 = tag1;
	      // read a ','
	      tag3 = read_character(tag2, ',');
	      if (tag3.isInError()) break;
	      virgule = true;
	      tag2 = tag3;
	    } // end while true
	    return tag2;
	  } // end read_list_of_parameters

	  /**
	   * EQUATION	= MINTERM { '+' MINTERM }
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_equation (mdlTag tag, StringBuffer equText) {
	      // read a first minterm
	      mdlTag tag1 = tag;
	      mdlTag tag2 = tag;
	      mdlTag tag3 = tag;
	      boolean first = true;
	      boolean plus = false;
	      while (true) {
	        StringBuffer sb = new StringBuffer();
	        tag1 = read_minterm(tag2, sb);
	        if ((first || plus) && tag1.isInError())
	          return new mdlTag(this, tag2.index, -13, null);
	        if (tag1.isInError()) break;
	        equText.append(sb);
	        first = false;
	        tag2 = tag1;
	        // read a '+'
	        tag3 = read_character(tag2, '+');
	        if (tag3.isInError()) break;
	        equText.append('+');
	        plus = true;
	        tag2 = tag3;
	      } // end while true
	      return tag2;
	  } // end read_equation

	  /**
	   * MINTERM		= FACTOR { '*' FACTOR }
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_minterm (mdlTag tag, StringBuffer equText) {
	      // read a first factor
	      mdlTag tag1 = tag;
	      mdlTag tag2 = tag;
	      mdlTag tag3 = tag;
	      boolean first = true;
	      boolean mult = false;
	      while (true) {
	        StringBuffer sb = new StringBuffer();
	        tag1 = read_factor(tag2, sb);
	        // A missing factor at the start or after '*' gives -15.
	        if ((first || mult) && tag1.isInError())
	          return new mdlTag(this, tag2.index, -15, null);
	        if (tag1.isInError()) break;
	        equText.append(sb);
	        tag2 = tag1;
	        first = false;
	        // read a '*'
	        tag3 = read_character(tag2, '*');
	        if (tag3.isInError()) break;
	        equText.append('*');
	        mult = true;
	        tag2 = tag3;
	      } // end while true
	      return tag2;
	  } // end read_minterm

	  /**
	   * FACTOR		= ['/'] ( VARIABLE | INTEGER | '?' )
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_factor (mdlTag tag, StringBuffer fact) {
	    // read character /
	    mdlTag tag1 = read_character(tag, '/');
	    // A leading '/' marks the factor as inverted and is kept in the text.
	    if (! tag1.isInError()) {
	      fact.append('/');
	      tag = tag1;
	    }
	    // read a variable
	    StringBuffer name = new StringBuffer();
	    tag1 = read_variable(tag, name);
	    if (! tag1.isInError()) {
	      fact.append(name);
	      // note the source tag to be father of the signal in gate equation
	      // don't update the signal if already exists (feedback)
	      String sname = new String(name);
	      if (!userName2tag.containsKey(sname)) userName2tag.put(sname, tag);
	      return tag1;
	    } // end if factor is a variable
	    // read an integer
	    tag1 = read_integer(tag, fact);
	    if (! tag1.isInError()) {
	      String snum = new String(fact);
	      int num = Integer.parseInt(snum.substring(snum.indexOf('/') + 1));
	      // Only the constants 0 and 1 are factors. Any other integer gives -1.
	      if (num != 0 && num != 1)
	        return new mdlTag(this, tag.index, -1, null);
	      return tag1;
	    } // end if factor is an integer
	    // read a ?
	    tag1 = read_character(tag, '?');
	    if (! tag1.isInError()) {
	      fact.append('?');
	      return tag1;
	    } // end if factor is ?
	    return tag1;
	  } // end read_factor

	  /** 
	   * Verifies if the next token is the given character.
	   * 
	   * @param tag the beginning token.
	   * @param car the caracter code to recognize
	   * @return the end of recognized tokens
	   */
	  public mdlTag read_character (mdlTag tag, int car) {
	    try {
	    		mdlToken token = (mdlToken) tokens.elementAt(tag.index);
	    		// Words have ttype TT_WORD and numbers TT_NUMBER, both negative, so only an
	    		// ordinary character token can match car.
	    		if (token.ttype != car) return new mdlTag(this,
	    			tag.index, -1, null);
     	} catch (ArrayIndexOutOfBoundsException e) {
	    	return new mdlTag(this,
		      tag.index, -1, null);
	    }
	    return new mdlTag(this, tag.index+1);
	  } // end read_character

	  /** 
	   * Verifies if the next word is the given key word.
	   * 
	   * @param tag the beginning token.
	   * @param keyword the word (key word of mdlparser) of the grammar to recognize
	   * @return the end of recognized tokens
	   */
	  public mdlTag read_keyword (mdlTag tag, String keyword) {
	      try {
	        mdlToken token = (mdlToken) tokens.elementAt(tag.index);
	        // Keywords are matched against the lowercased word text. Numbers and characters have a
	        // null sval and never match.
	        if (token.sval == null || (!token.sval.equals(keyword)))
	          return new mdlTag(this, tag.index, -1, null);
	      } catch (ArrayIndexOutOfBoundsException e) {
	        return new mdlTag(this, tag.index,
	          -1, null);
	      }
	      return new mdlTag(this, tag.index+1);
	  } // end read_keyword

	  /**
	   * LIST_OF_SIGNAL_NAMES	= VARIABLE { ',' VARIABLE }
	   * 
	   * @param tag the beginning token.
	   * @return the tag describing the end of recognized tokens
	   */
	  public mdlTag read_list_of_signal_names (mdlTag tag, Vector vars) {
	    mdlTag tag1 = tag;
	    mdlTag tag2 = tag;
	    mdlTag tag3 = tag;
	    boolean virgule = false;
	    while (true) {
	      StringBuffer var = new StringBuffer();
	      tag1 = read_variable(tag2, var);
	      if (tag1.isInError() && virgule)
	        return new mdlTag(this, tag2.index, -1, null);
	      if (tag1.isInError()) break;
	      String svar = new String(var);
	      if (!verifySignalName(svar))
	        return new mdlTag(this, tag2.index, -52, null);
	      vars.addElement(svar);
	      // tag2 contains current position in the input flow
	      tag2 = tag1;
	      // read a ','
	      tag3 = read_character(tag2, ',');
	      if (tag3.isInError()) break;
	      virgule = true;
	      tag2 = tag3;
	    } // end while true
	    return tag2;
	  } // end read_list_of_signal_names

	  /** 
	   * Verifies if the next token is a word (a variable name).
	   * 
	   * @param tag the beginning token.
	   * @param var output a string buffer loaded with the next word token
	   * @return the end of recognized tokens
	   */
	  public mdlTag read_variable (mdlTag tag, StringBuffer var) {
	      mdlToken token = (mdlToken) tokens.elementAt(tag.index);
	      // Keywords are accepted as names here. A rule rejects "end" or "position" only by what
	      // follows them.
	      if (token.sval == null && token.ttype != '?')
	        return new mdlTag(this, tag.index, -1, null);
	      // note: accept ? as pseudo variable (used for bad ordered modules)
	      if (token.sval != null) var.append(token.sval);
	      else var.append((char) token.ttype);
	      return new mdlTag(this, tag.index+1);
	  } // end read_variable

	  /** 
	   * Verifies if the next word is an integer.
	   * 
	   * @param tag the beginning token.
	   * @param snum the integer as string
	   * @return the end of recognized tokens
	   */
	  public mdlTag read_integer (mdlTag tag, StringBuffer snum) {
	      mdlToken token = (mdlToken) tokens.elementAt(tag.index);
	      // a real number is rejected where an integer is expected
	      if((token.ttype != StreamTokenizer.TT_NUMBER) ||
	         (Math.rint(token.nval) != token.nval))
	        return new mdlTag(this, tag.index, -1, null);
	      // The cast from double saturates, so a number beyond int range is stored as
	      // Integer.MAX_VALUE or MIN_VALUE.
	      snum.append(new StringBuffer("").append((int)token.nval).toString());
	      return new mdlTag(this, tag.index+1);
	  } // end read_integer

	  /**
	   * Verifies if the module's name correspond to mdl file's name,
	   * excluded the last suffix.
	   * 
	   * @return true if names are consistent
	   */
	  boolean verifyModuleFileName () {
	    if (mdlFile == null) {
	      return true;
	    }
	    String fileName = mdlFile.getName();
	    int index = fileName.lastIndexOf('.');
	    if (index == -1) index = fileName.length();
	    // The module name arrives lowercased, while the file name keeps its case. "Adder.mdl"
	    // therefore never matches "module adder".
	    String rootFileName = fileName.substring(0, index);
	    if (rootFileName.equals(moduleName)) {
	      return true;
	    }
	    return false;
	  } // end verifyModuleFileName

	  /**
	   * Verifies if the user name of a signal is not a key word.
	   * 
	   * @param userName the user name of the signal to verify
	   * @return false if not valid
	   */
	  boolean verifySignalName (String userName) {
	    // Only these words are refused, and only for names in label lists.
	    if (userName.equals("module") ||
	        userName.equals("interface") ||
	        userName.equals("position") ||
	        userName.equals("label") ||
	        userName.equals("reference") ||
	        userName.equals("timing") ||
	        userName.equals("end")) 
	      return false;
	    return true;
	  } // end verifySignalName

	  /**
	   * Verifies if a parameter is not an input of the current module.
	   * 
	   * @param userName the user name of the signal to verify
	   * @return false if not valid
	   */
	  boolean verifyNotInput (String userName) {
	    for (Enumeration e = inArgs.elements(); e.hasMoreElements();) {
	      mdlReaderSignal sig = (mdlReaderSignal) e.nextElement();
	      if (sig.userName.equals(userName)) return false;
	    } // end for inArgs
	    return true;
	  } // end verifyNotInput

	  /**
	   * Returns the mdl text source corresponding to the readed module,
	   * but from the internal representation.
	   * Generated text may be different from source but not read order,
	   * unless there are bad ordered signals or loops.
	   * 
	   * @return the module mdl text as StringBuffer
	   */
	  public StringBuffer getMdlText () {
	    // The text is rebuilt from the internal tables, not copied from the source. Layout and
	    // comment placement may differ, and components come out in components order.
	    StringBuffer res = new StringBuffer();
	    // Comment
	    if (comment != null) res.append(getMdlCommText(comment));
	    // Beginning
	    res.append("module " + moduleName + "(");
	    mdlReaderSignal sig;
	    for (int i=0; i<inArgs.size(); i++) {
	      sig = (mdlReaderSignal) inArgs.elementAt(i);
	      res.append(sig.userName);
	      if (i<inArgs.size() - 1) res.append(',');
	    }
	    res.append(':');
	    String sigName;
	    mdlReaderOutput outp;
	    int n=0;
	    for (int i=0; i<outArgs.size(); i++) {
	      if (n>0) res.append(',');
	      outp = (mdlReaderOutput) outArgs.elementAt(i);
	      sigName = (String) outp.ins.firstElement();
	      res.append(sigName);
	      n++;
	    }
	    res.append(")\n");
	    // Interface
	    if ((inArgs.size() + outArgs.size()) > 0) {
	      res.append("interface ");
	      n = 0;
	      for (int i=0; i<inArgs.size(); i++) {
	    	if (n>0) res.append(' ');
	    	sig = (mdlReaderSignal) inArgs.elementAt(i);
	    	res.append(sig.userName + ":" + sig.comp.x + ',' + sig.comp.y);
	    	n++;
	      }
	      for (int i=0; i<outArgs.size(); i++) {
	    	if (n>0) res.append(' ');
	    	outp = (mdlReaderOutput) outArgs.elementAt(i);
	    	sigName = (String) outp.ins.firstElement();
	    	res.append(sigName + ":" + outp.x + ',' + outp.y);
	    	n++;
	      }
	      res.append("\n");
	    } // end if there are in or out arguments
	    // Components
	    mdlReaderComponent comp;
	    for (Enumeration e = components.elements(); e.hasMoreElements();) {
	      comp = (mdlReaderComponent) e.nextElement();
	      // Inputs and outputs appear only in the header and interface lines.
	      if (comp instanceof mdlReaderInput ||
	    	  comp instanceof mdlReaderOutput) continue;
	      res.append("\n");
	      if (comp.comment != null) {
	    	res.append(getMdlCommText(comp.comment));
	      } // end if comp.comment != null
	      res.append(getMdlCompText(comp));
	    }
	    res.append("\nend\n");
	    return res;
	  }

	  /**
	   * Builds the mdl text corresponding to the given comment.
	   *  
	   * @param comment comment String
	   * @return the mdl text for the comment
	   */
	  public static StringBuffer getMdlCommText (String comment) {
	    // Every line of the comment gets its own ';'. "a\nb" becomes ";a\n;b\n", and a trailing
	    // '\n' yields a final ";\n".
	    int old = comment.indexOf("\n");
	    if (old == -1)
	      return new StringBuffer(';' + comment + "\n");
	    StringBuffer res = new StringBuffer();
	    res.append(';' + comment.substring(0, old) + "\n");
	    while (true) {
	      int newi = comment.indexOf("\n", old+1);
	      if (newi == -1) break;
	      res.append(';' + comment.substring(old+1, newi) + "\n");
	      old = newi;
	    }
	    res.append(';' + comment.substring(old+1) + "\n");
	    return res;
	  }

	  /**
	   * Builds the mdl text corresponding to the given component.
	   * 
	   *  @param comp the component to convert
	   *  @return the mdl text for the component
	   */
	  public StringBuffer getMdlCompText (mdlReaderComponent comp) {
	    // labels must be non-null. The position line is always written and shows -1,-1 for a
	    // component never placed.
	    StringBuffer res = new StringBuffer();
	    // Position
	    res.append("position " + comp.x + ',' + comp.y + "\n");
	    // Labels
	    if (comp.labels.size() > 0) {
	      res.append("label ");
	      for (int i=0; i<comp.labels.size(); i++) {
	    	if (i>0) res.append(',');
	    	res.append((String) comp.labels.elementAt(i));
	      }
	      res.append("\n");
	    } // end if there are labels
	    // Equation
	    if (comp instanceof mdlReaderLift) {
	      // lift(..):o1,o2,o3,o4
	      mdlReaderSignal outsig = null;
	      res.append("lift(");
	      String insig = (String) comp.ins.elementAt(0);
	      // An unconnected pin is written as '?' so that the text parses back.
	      if (insig == null) insig = "?";
	      res.append(insig);
	      res.append(',');
	      insig = (String) comp.ins.elementAt(1);
	      if (insig == null) insig = "?";
	      res.append(insig);
	      res.append(':');
	      for (int i=0; i<4; i++) {
	    	outsig = (mdlReaderSignal) comp.outs.elementAt(i);
		    res.append(outsig.userName);
		    if (i<3) res.append(',');
		  }
		  res.append(")\n");
		  return res;
	    } // end if comp is a mdlLift
	    if (comp instanceof mdlReaderRam16x4) {
	      // ram(..):o1,o2,o3,o4
	    	mdlReaderSignal outsig = null;
	    	res.append("ram(");
	    	for (int i=0; i<9; i++) {
	    	  String insig = (String) comp.ins.elementAt(i);
	    	  if (insig == null) insig = "?";
	    	  res.append(insig);
	    	  if (i<8) res.append(',');
	    	}
	    	res.append(':');
	    	for (int i=0; i<4; i++) {
	    	  outsig = (mdlReaderSignal) comp.outs.elementAt(i);
	    	  res.append(outsig.userName);
	    	  if (i<3) res.append(',');
	    	}
	    	res.append(")\n");
	    	return res;
	    } // end if comp is a mdlRam16x4
	    if (comp instanceof mdlReaderGate) {
	      // default_gate:2,3
	      // ug:2,3
	      // p1:4,5
	      // o=?1*/?2+?3*?4
	      mdlReaderGate gate = (mdlReaderGate) comp;
	      mdlReaderSignal outsig = (mdlReaderSignal) comp.outs.firstElement();
	      String deftimings = boitiers.ref2timing("default_gate").times;
	      String newtimings = gate.tplh + " " + gate.tphl;
	      // A gate with default delays needs no timing line. Otherwise an existing boitier with
	      // the same times is reused.
	      if (!deftimings.equals(newtimings)) {
		    // must declare a timing gate boitier
		    String ref = boitiers.times2ref(newtimings);
		    timing t = null;
		    if (ref != null) t = boitiers.ref2timing(ref);
		    // A timing line is written when no boitier has these times, or when a user-defined one
		    // has not yet been written. userDefinedRefs persists on this reader, so a later
		    // getMdlText call skips names written earlier.
		    if ((ref == null) || 
		      (t.userDefined && !userDefinedRefs.contains(ref))) {
		      // New names are "p1", "p2" and so on, shared process-wide through the static
		      // counter.
		      if (ref == null) ref = getNewBoitierName();
		      res.append("timing gate " + ref + ":" + gate.tplh +
		      	"," + gate.tphl + "\n");
		      userDefinedRefs.addElement(ref);
		    } // end if the boitiers is undefined or user defined but not yet defined in mdl text
		    res.append("reference " + ref + "\n");
		  } // end if boitier must be explicitly declared in mdl text file
		  res.append(outsig.userName + '=' +
		  	gate.mdlEqu.getMdlText() + "\n");
	    }
	    else if (comp instanceof mdlReaderFlipFlop) {
	      // default_flipflop:5,6,1,7
	      // ug:5,6,1,7
	      // p1:4,3,2,1
	      // o:=f0*?1+f1**/?1
	      // o:=lf0*?1+lf1**l/?1
	      // o.clk=f2
	      // o.rst=f3
	      // o.set=f4
	      mdlReaderFlipFlop flip = (mdlReaderFlipFlop) comp;
	      mdlReaderSignal outsig = (mdlReaderSignal) comp.outs.firstElement();
	      String deftimings = boitiers.ref2timing("default_flipflop").times;
	      String newtimings = flip.tplh + " " +
	        flip.tphl + " " +
	        flip.tsetup + " " + 
	        flip.thold + " " +
	        flip.trstlh + " " + 
	        flip.trsthl + " " +
	        flip.tpresetlh + " " + 
	        flip.tpresethl;
	        if (!deftimings.equals(newtimings)) {
	          // must declare a timing flipflop boitier
	          String ref = boitiers.times2ref(newtimings);
	          timing t = null;
	          if (ref != null) t = boitiers.ref2timing(ref);
	          if ((ref == null) || 
	            (t.userDefined == true && !userDefinedRefs.contains(ref))) {
	            if (ref == null) ref = getNewBoitierName();
	            res.append("timing flipflop " + ref + ":" +
	              flip.tplh + "," + flip.tphl + "," +
	              flip.tsetup + "," + flip.thold + "," +
	              flip.trstlh + "," + flip.trsthl + "," +
	              flip.tpresetlh + "," + flip.tpresethl + "\n");
	            userDefinedRefs.addElement(ref);
	          } // end if boitier is undefined or user defined but flat and not yet defined in mdl text
	          res.append("reference " + ref + "\n");
	        } // end if boitier must be defined using a special flipflop line
	        // hold and fire factor
	        // hold factor
	        int i = Integer.parseInt(flip.hold.sigFactor.substring(1));
	        StringBuffer shold = new StringBuffer();
	        if (flip.hold.invers) shold.append('/');
	        // sigFactor is read as one prefix character followed by a 1-based pin number. "#3"
	        // selects ins slot 2, and a missing signal prints as '?'.
	        mdlReaderSignal sf = (mdlReaderSignal)
	          userName2signal.get(comp.ins.elementAt(i-1));
	        if (sf == null)
	          shold.append('?');
	        else 
	          shold.append(sf.userName);
	        // fire factor
	        i = Integer.parseInt(flip.fire.sigFactor.substring(1));
	        StringBuffer sfire = new StringBuffer();
	        if (flip.fire.invers) sfire.append('/');
	        sf = (mdlReaderSignal) userName2signal.get(comp.ins.elementAt(i-1));
	        if (sf == null)
	          sfire.append('?');
	        else 
	          sfire.append(sf.userName);
	        // update component value
	        String sevol =
	        	shold + "*" + outsig.userName + "+"
	        	+ sfire + "*/" + outsig.userName;
	        // must be optimised using QuineMcClusky method
	        try {
	          mdlEquInst evolEq = new mdlEquInst(sevol);
	          evolEq.equSqu.QuineMcCluskey();
	          sevol = evolEq.getText();
	        } catch (Exception e) {
		    }
	        res.append(outsig.userName + ":=" + sevol + "\n");
	        // qualifs
	        int nq = 0;
	        // clock factor
	        String sclk, srst, sset;
	        // Qualifiers are written on one line, tab-separated. clk, rst and set read ins[2],
	        // ins[3] and ins[4]; one whose input has no signal is left out.
	        sf = (mdlReaderSignal) userName2signal.get(comp.ins.elementAt(2));
	        if (sf != null) {
	          sclk = null;
	          if (flip.qualifs[0].invers) sclk = "/";
	          else sclk = "";
	          sclk += sf.userName;
	          res.append(outsig.userName + ".clk=" + sclk);
	          nq++;
	        } // end if sclk;
	        // reset factor
	        sf = (mdlReaderSignal) userName2signal.get(comp.ins.elementAt(3));	    
	        if (sf!=null) {
	          srst = null;
	          if (flip.qualifs[1].invers) srst = "/";
	          else srst = "";
	          srst += sf.userName;
	          if (nq>0) res.append("\t");
	          res.append(outsig.userName + ".rst=" + srst);
	          nq++;
	        } // end if srst
	        // set factor
	        sf = (mdlReaderSignal) userName2signal.get(comp.ins.elementAt(4));
	        if (sf!=null) {
	          sset = null;
	          if (flip.qualifs[2].invers) sset = "/";
	          else sset = "";
	          sset += sf.userName;
	          if (nq>0) res.append("\t");
	          res.append(outsig.userName + ".set=" + sset + "\n");
	        } //end if sset
	        if (nq>0) res.append("\n");
	      } // end if comp is a flipflop
	      else if (comp instanceof mdlReaderInstance) {
	        // modName(i1,i2:o1,o2)
	        mdlReaderInstance inst = (mdlReaderInstance) comp;
	        res.append(inst.modName + "(");
	        for (int i=0; i<comp.ins.size(); i++) {
	          String insig = (String) comp.ins.elementAt(i);
	          if (insig == null) insig = "?";
	          res.append(insig);
	          if (i<(comp.ins.size() - 1)) res.append(',');
	        }
	        res.append(':');
	        for (int i=0; i<comp.outs.size(); i++) {
	          mdlReaderSignal sig = (mdlReaderSignal) comp.outs.elementAt(i);
	          res.append(sig.userName);
	          if (i<(comp.outs.size() - 1)) res.append(',');
	        }
	        res.append(")\n");
	        return res;
	      } // end if comp is a mdlInstance
	      return res;
	    } // end getMdlCompText
	    
	    /**
	     * Returns a new boitier for componoent unique name. 
	     * 
	     * @return the boitier name
	     */
	    public static String getNewBoitierName () {
	      // Produces "p1", "p2" and so on, from a counter shared by all readers.
	      return new StringBuffer("p").append(nextBoitierNum++).toString();
	    }

	    /**
	     * Returns the stack of commands for the schematic software.
	     * 
	     * @return the stack of control string commands
	     */
	    public cmdStack getSchCmds () {
	      // Every component is added before any rename or connection, because those commands look
	      // components up by name when replayed.
	      cmdStack stack = new cmdStack();
	      // Components 
	      mdlReaderComponent comp;
	      for (Enumeration e = components.elements(); e.hasMoreElements();) {
	        comp = (mdlReaderComponent) e.nextElement();
	        stack.addCmd(getCompCmd(comp));
	      } // end for components
	      // Rename outputs
	      mdlReaderSignal outsig;
	      // Replayed add commands register each output under its pin name, like "c.3;1". This
	      // rename gives it its user name, so it must come before the connections that refer to
	      // user names.
	      for (Enumeration e = components.elements(); e.hasMoreElements();) {
	        comp = (mdlReaderComponent) e.nextElement();
	        for (int i=0; i<comp.outs.size(); i++) {
	          outsig = (mdlReaderSignal) comp.outs.elementAt(i);
	          stack.addCmd("rename_equi " + outsig.name + " " +
	            outsig.name + " " + outsig.userName);
	        } // end for outs
	      } // end for components
	      // Connexions
	      String inName;
	      mdlReaderSignal insig;
	      for (Enumeration e = components.elements(); e.hasMoreElements();) {
	        comp = (mdlReaderComponent) e.nextElement();
	        for (int i=0; i<comp.ins.size(); i++) {
	          inName = (String) comp.ins.elementAt(i);
	          // don't add signals connexions for
	          if (inName.equals("?")) continue; // undefined
	          if (inName.charAt(0) == '#') continue; // bad ordered
	          insig = (mdlReaderSignal) userName2signal.get(inName);
	          // is the insig 'visible' or 'invisible' (hide label)
	          if (insig != null) {
	            String visibility = "visible";
	            // An input listed in the component's labels is connected as invisible.
	            if (comp.labels.contains(inName)) visibility = "invisible";
	            stack.addCmd("connexion " + visibility + " " +
	              insig.name + " " + comp.name + ";-" + (i+1));
	          } // end if insig is defined
	        } // end for ins
	      } // end for components
	      // Comments
	      if (comment != null && comment.length() > 0) {
	        // parseSchCmd reads the comment as one space-free token and decodes it, so it must be
	        // encoded here.
	        String newcomm = stringTools.codeString(comment);
	        stack.addCmd("modify_comment_module 0 " + newcomm);	
	      } // end for if main module has a comment
	      for (Enumeration e = components.elements(); e.hasMoreElements();) {
	    	comp = (mdlReaderComponent) e.nextElement();
	    	if (comp.comment != null && comp.comment.length() > 0) {
	    	  String newcomm = stringTools.codeString(comp.comment);
	    	  stack.addCmd("modify_comment " + comp.name + " 0 " + newcomm);
	    	}
	      } // end for comments
	      return stack;
	    } // end getSchCmds

	    public String getNewName () {
	      // Names "c.1", "c.2" and so on, unique only within this reader.
	      return new StringBuffer("c.").append(nextNum++).toString();
	    }

	    /**
	     * Buil the schmatic command string for a given compoennt
	     * For mdlReaderSignal of theese component, must add the correct label and connexions
	     */
	    public String getCompCmd (mdlReaderComponent comp) {
	      if (comp instanceof mdlReaderInput)
	      	return "add_input " + comp.name + ' ' + comp.x + ' ' + comp.y;
	      if (comp instanceof mdlReaderOutput)
		      return "add_output " + comp.name + ' ' + comp.x + ' ' + comp.y;
	      if (comp instanceof mdlReaderGate) {
		      mdlReaderGate gate = (mdlReaderGate) comp;
		      String cmd = "add_comp univgate " +
		      	gate.mdlEqu.equSqu + ' ' + gate.name + ' ' +
		      	gate.x + ' ' + gate.y;
		      String oldtimings = boitiers.ref2timing("default_gate").times;
		      String newtimings = gate.tplh + " " + gate.tphl;
		      // Appended as a second command after " | ", the separator that openAndLoadSchFile
		      // and loadCmdStack split on. The old times come before the new ones, as
		      // modify_ug_timing reads them.
		      if (!newtimings.equals(oldtimings))
		    	cmd += " | modify_ug_timing " + comp.name + ' ' + oldtimings + ' ' + newtimings;
		      return cmd;
	      }
	      if (comp instanceof mdlReaderFlipFlop) {
		      mdlReaderFlipFlop flip = (mdlReaderFlipFlop) comp;
		      String cmd = "add_comp flipflop " + flip.schEqu() +
		      	' ' + flip.name + ' ' + flip.x + ' ' + flip.y;
		      String oldtimings = boitiers.ref2timing("default_flipflop").times;
		      String newtimings = flip.tplh + " " + flip.tphl + " " + 
		      	flip.tsetup + " " + flip.thold + " " + flip.trstlh + " " +
		      	flip.trsthl + " " + flip.tpresetlh + " " + flip.tpresethl;
		      if (!newtimings.equals(oldtimings))
		    	cmd += " | modify_flipflop_timing " + comp.name + ' ' + oldtimings + ' ' + newtimings;
		      return cmd;
	     }
	     if (comp instanceof mdlReaderLift) {
	       return "add_comp misc lift " +
	       	comp.name + ' ' + comp.x + ' ' + comp.y;
	     }
	     if (comp instanceof mdlReaderRam16x4) {
	       return "add_comp ram ram16x4 " +
	       	comp.name + ' ' + comp.x + ' ' + comp.y;
	     }
	     if (comp instanceof mdlReaderInstance) {
	       mdlReaderInstance inst = (mdlReaderInstance) comp;
	       return "add_module " + inst.modName + " " +
	       	comp.name + ' ' + inst.ins.size() + ' ' +
	       	inst.outs.size() + ' ' + comp.x + ' ' + comp.y;
	     }
	     return null;
	   } // end getCompCmd

	   /**
	    * Reset all the levels of the components to -1.
	    */
	   public void resetLevels () {
	     mdlReaderComponent c;
	     for (Enumeration e = components.elements(); e.hasMoreElements();) {
		   c = (mdlReaderComponent) e.nextElement();
		   c.level = -1; // invalid value by default
		 } // end for components
	   } // end resetLevels

	   /**
	    * All the components of the module are ordered by the user name of
	    * their first output signal, or by the first input signal name
	    * (or the component name) for outputs.
	    */
	   public void orderComponents () {
	     // Insertion sort on temp. Each component goes before the first entry whose key is equal
	     // or greater, so later equals come first. Every non-output component must have at least
	     // one output signal.
	     Vector sorted = new Vector();
	     mdlReaderComponent comp;
	     for (Enumeration e = components.elements(); e.hasMoreElements();) {
		   comp = (mdlReaderComponent) e.nextElement();
		   if (comp instanceof mdlReaderOutput) {
		     // use the first input name to order
		     String pcomp = (String) comp.ins.firstElement();
		     if (pcomp.equals("?") || pcomp.charAt(0) == '#')
		       comp.temp = new String(comp.name);
		     else comp.temp = pcomp;
		   } else {
		     mdlReaderSignal pcomp = (mdlReaderSignal) comp.outs.firstElement();
		     comp.temp = pcomp.userName;
		   } // end if input
		   if (sorted.size() == 0) sorted.addElement(comp);
		   else {
		     int i;
		     for (i=0; i<sorted.size(); i++) {
		       mdlReaderComponent c = (mdlReaderComponent)
		       	 sorted.elementAt(i);
		       // Example: keys "b", "a", "c" inserted one by one give "a", "b", "c".
		       if (c.temp.compareTo(comp.temp) >= 0) break;
		     } // end for sorted
		     sorted.insertElementAt(comp, i);
		   } // end if sorted.size() == 0
	     } // end for components
	     components = sorted;
	   } // end orderComponents

	  /**
	   * Computes the level of each component, starting from the inputs
	   * of the module (level 0).
	   */
	  public void computeLevels () {
	    // Inputs get level 0. In each round, a component takes the next level once the driver of
	    // its first usable input already has a level. Only that one input is examined. "?", '#'
	    // placeholders and feedback from itself are skipped. Every input name must resolve to a
	    // signal, as read_module ensures.
	    Vector levelGroups = new Vector();
	    Vector levelGroup0 = new Vector();
	    int level = 0;
	    levelGroups.addElement(levelGroup0);
	    Vector levelGroup;
	    mdlReaderComponent c;
	    // Build the first level
	    for (Enumeration e = components.elements(); e.hasMoreElements();) {
	      c = (mdlReaderComponent) e.nextElement();
	      if (!(c instanceof mdlReaderInput)) continue;
	      c.level = level;
	      levelGroup0.addElement(c);
	    } // end for components
	    // Build the others levels
	    while (true) {
	      level++;
	      levelGroup = new Vector();
	      levelGroups.addElement(levelGroup);
	      // Build a group for one level
	      boolean allLevel = false;
	      for (Enumeration e = components.elements(); e.hasMoreElements();) {
	   	    c = (mdlReaderComponent) e.nextElement();
	   	    // Check that the first source of the component is already leveled
	        if (c.level != -1) continue;
	        allLevel = false;	
	        // Example: inputs a and b are level 0, g = a*b becomes 1 and q := g becomes 2. The
	        // empty round 3 ends the loop, and anything left takes level 3.
	        for (int i=0; i<c.ins.size(); i++) {
	          String inName = (String) c.ins.elementAt(i);
	          if (inName.equals("?")) continue;
	          if (inName.charAt(0) == '#') continue;
	          mdlReaderSignal inSig = (mdlReaderSignal) userName2signal.get(inName);
	          if (inSig.comp.equals(c)) {
	            // feedback
	            continue;
	          }
	          if (inSig.comp.level == -1) break;
	          allLevel = true;
	          break;
	        } // end for ins
	        if (allLevel) levelGroup.addElement(c);
	      } // end for components
	      // Levels are assigned only after the scan, so components found in the same round do not
	      // promote each other.
	      for (Enumeration e = levelGroup.elements(); e.hasMoreElements();) {
	        c = (mdlReaderComponent) e.nextElement();
	        c.level = level;
	      } // end for level group
	      if (levelGroup.size() == 0) break;
	    } // end while true
	    // set all other levels to level
	    for (Enumeration e = components.elements(); e.hasMoreElements();) {
	      c = (mdlReaderComponent) e.nextElement();
	      // Components in loops or with no usable input get the level of the final, empty round.
	      if (c.level != -1) continue;
	      c.level = level;
	    } // end for levels
	  } // end computeLevels

	  /**
	   * Returns true if an input signal of comp is found in compNames.
	   * 
	   * @param comp the component to be inspected
	   * @param compNames a vector of string (component names)
	   */
	  public static boolean containsInputFrom (mdlReaderComponent comp, Vector compNames) {
	    for (Enumeration e = comp.ins.elements(); e.hasMoreElements();) {
	      Object in = e.nextElement();
	      if (in instanceof mdlReaderSignal) {
	        mdlReaderSignal insig = (mdlReaderSignal) in;
	        if (compNames.contains(insig.comp.name))
	          return true;
	      }
	    } // end for ins
	    return false;
	  } // end containsInputFrom

	  /**
	   * Affects component position according to their level.
	   * 
	   * Update x, y mdlComponent fields.
	   */
	  public void positionSignals () {
	    // all components level by level
	    // n components per line
	    // levels on x coordinate
	    int nbp = 0;
	    int level = 0;
	    do {
	      nbp = 0;
	      // One column per level, 20 units apart starting at x = 10. Components whose x is not -1
	      // keep their position.
	      int currx = 10 + (level * 20);
	      int curry = 10;
	      for (Enumeration e = components.elements(); e.hasMoreElements();) {
	        mdlReaderComponent comp = (mdlReaderComponent) e.nextElement();
	        // a component at a higher level keeps the loop going
	        if (comp.level > level) nbp++;
	        if (comp.x != -1 || comp.level != level) continue;
	        nbp++;
	        comp.x = currx;
	        comp.y = curry;
	        // Spacing grows with the input count, with a minimum of 2. Two inputs advance y by 12,
	        // and five by 24.
	        curry += 4 * ( 1 + Math.max(2, comp.ins.size()));
	      } // end for components
	      level++;
	    } while (nbp != 0);
	  } // end positionSignals
	  
	  /**
	   * Returns an hight level message corresponding to a given error condition.
	   *	 
	   * @param tag the end read token with error
	   * @return the error message
	   */
	  public static String getErrorMessage (mdlTag tag) {
	    mdlReader mdlR = tag.mdlreader;
	    try {
	    	mdlToken token = (mdlToken)
	    	  mdlR.tokens.elementAt(tag.index);
	    	BufferedReader readr =
	    	  new BufferedReader(
	    	    new InputStreamReader(
	    	      new FileInputStream(mdlR.mdlFile)));
	    	String line = null;
	    	// The file is reopened by name to show the line, which only works when mdlFile is set.
	    	// Any failure returns "".
	    	for (int i=0; i<token.lineno; i++)
	    		line = readr.readLine();
	    	readr.close();
	    	if (line == null) line = "";
	    	else line = line.toLowerCase();
	    	if (token.isEOF()) line = line + "<eof>";
	    	// locate the erroneous token in its line
	    	Vector lineTokens = mdlR.lineTokens(token.lineno);
	    	int index = 0;
	    	for (Enumeration e = lineTokens.elements(); e.hasMoreElements();) {		    
	    	  mdlToken tok = (mdlToken) e.nextElement();
	          // The caret goes under the erroneous token. For "x = a + q" with the error at q, the
	          // search finds x, =, a and + before q at 8, giving eight spaces and '^'.
	          index = line.indexOf(tok.strVal(), index);
	          if (tok.equals(token)) break;
	    	}
	    	StringBuffer indexString = new StringBuffer();
	    	for (int i=0; i<index; i++) indexString.append(' ');
	    	indexString.append('^');
	    	String mess = errorMessages.errorMessage(tag.errno, tag.errArgs);
	    	return mdlR.mdlFile.getName() + ":" + token.lineno +
	    	  ": " + mess + "\n" + line + "\n" + indexString;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return "";
	  }

	  /**
	   * This method is used to load a schematic fil in a mdl reader
	   * in order to force to have the net module corresponding to the
	   * schematic network after modifications done by user from it.
	   * 
	   * @param reader stream playing the role of the schematic file input
	   */
	  public void openAndLoadSchFile (BufferedReader reader) {
	    this.reader = reader;
	    try {
	      String line, cmd;
	      StringTokenizer st;
	      while (true) {
	        line = reader.readLine();
	        if (line == null) break;
	        // One line may carry several commands separated by '|', such as a component and its
	        // timing change.
	        st = new StringTokenizer(line,"|");
	        while (st.hasMoreTokens()) {
	          cmd = st.nextToken("|");
	    	  parseSchCmd(cmd);
	    	} // end while tokens
	      } // end while line
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  } // end openAndLoadSchFile

	  /**
	   * This method is used to load a schematic file from
	   * a stack of scheamtic command (in module edit mode).
	   * 
	   * @param cmdStk the sch command stack
	   */
	  public void loadCmdStack (cmdStack cmdStk) {
	    try {
	      String cmds = cmdStk.firstCmd();
	      String cmd;
	      StringTokenizer st;
	      while (cmdStk.hasMoreCmd()) {
	        st = new StringTokenizer(cmds,"|");
	        while (st.hasMoreTokens()) {
	          cmd = st.nextToken("|");
	          parseSchCmd(cmd);
	        } // end while tokens
	        cmds = cmdStk.nextCmd();
	      } // end for cmds
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	  } // end loadCmdStack

	  /**
	   * Apply the parsed command to update the state of this (module reader).
	   * 
	   * @param cmd the command string
	   */
	  public void parseSchCmd (String cmd) {
	    try {
	      StringTokenizer st = new StringTokenizer(cmd,"");
	      // The delimiter set is changed on every nextToken call. The last field of each command
	      // is read with " \r\n" so line ends do not stick to it.
	      String codeop = st.nextToken(" ");
	      // add_comp univgate sigFactor compName x y
	      if (codeop.equals("add_comp")) {
	        String surtype = st.nextToken(" ");
	        String type = st.nextToken(" ");
	        String name = st.nextToken(" ");
	        int x = Integer.parseInt(st.nextToken(" "));
	        int y = Integer.parseInt(st.nextToken(" \r\n"));
	        // For univgate, the type field carries the equation text. The output signal is
	        // registered under its pin name "name;1" until a rename_equi command gives it a user
	        // name.
	        if (surtype.equals("univgate")) {
		  	  mdlReaderGate gate = new mdlReaderGate(name, null, type);
		  	  name2component.put(name, gate);
		  	  components.addElement(gate);
		  	  mdlReaderSignal sig =
		  	    new mdlReaderSignal(name+";1", name+";1", null, gate, 1);
		  	  userName2signal.put(name+";1",sig);
		  	  name2signal.put(name+";1",sig);
		  	  gate.outs.addElement(sig);
		  	  gate.x = x;
		  	  gate.y = y;
	        }
	        else if (surtype.equals("flipflop")) {
	    	  mdlReaderFlipFlop flip = new mdlReaderFlipFlop(name, null);
	    	  name2component.put(name, flip);
	    	  components.addElement(flip);
	    	  mdlReaderSignal sig =
	    	    new mdlReaderSignal(name+";1", name+";1", null, flip, 1);
	    	  userName2signal.put(name+";1",sig);
	    	  name2signal.put(name+";1",sig);
	    	  flip.outs.addElement(sig);
	    	  flip.x = x;
	    	  flip.y = y;
	    	  // hold:fire:clk:rst:set
	    	  StringTokenizer ste = new StringTokenizer(type,":");
	    	  // The type field is "hold:fire:clk:rst:set", five factors.
	    	  flip.hold = new mdlFactor(ste.nextToken());
	    	  flip.fire = new mdlFactor(ste.nextToken());
	    	  flip.qualifs[0] = new mdlFactor(ste.nextToken());
	    	  flip.qualifs[1] = new mdlFactor(ste.nextToken());
	    	  flip.qualifs[2] = new mdlFactor(ste.nextToken());
	        }
	        else if (surtype.equals("misc") && type.equals("lift")) {
	    	  mdlReaderLift lif = new mdlReaderLift(name, null);
	    	  name2component.put(name, lif);
	    	  components.addElement(lif);
	    	  // Pins are numbered 1 to 4 in both the signal names and the index.
	    	  for (int i=1; i<=4; i++) {
	    	    mdlReaderSignal sig =
	    	      new mdlReaderSignal(name+";"+i, name+";"+i, null, lif, i);
	    	    userName2signal.put(name+";"+i, sig);
	    	    name2signal.put(name+";"+i, sig);
	    	    lif.outs.addElement(sig);
	    	  	lif.x = x;
	    	  	lif.y = y;
	    	  }
	        }
	        else if (surtype.equals("ram") && type.equals("ram16x4")) {
	    	  mdlReaderRam16x4 ram = new mdlReaderRam16x4(name, null);
	    	  name2component.put(name, ram);
	    	  components.addElement(ram);
	    	  for (int i=1; i<=4; i++) {
	    	  	mdlReaderSignal sig =
	    	  	  new mdlReaderSignal(name+";"+i, name+";"+i, null, ram, i);
		    	userName2signal.put(name+";"+i, sig);
		    	name2signal.put(name+";"+i, sig);
		    	ram.outs.addElement(sig);
		    	ram.x = x;
		    	ram.y = y;
	    	  }
	        }
	      } // end if add_comp
	      // del_comp univgate sigFactor compName
	      else if (codeop.equals("del_comp")) {
	        String type = st.nextToken(" ");
		    String surtype = st.nextToken(" ");
		    String name = st.nextToken(" ");
		    mdlReaderComponent comp = (mdlReaderComponent) name2component.get(name);
		    // The component leaves name2component and its output signals leave both signal
		    // tables. An input also leaves inArgs, and an output leaves outArgs.
		    components.removeElement(comp);
		    name2component.remove(name);
		    for(Enumeration e = comp.outs.elements(); e.hasMoreElements();) {
		      mdlReaderSignal sig = (mdlReaderSignal) e.nextElement();
		   	  userName2signal.remove(sig.userName);
		   	  name2signal.remove(sig.name);
		    }
		    if(comp instanceof mdlReaderInput) {
			  inArgs.removeElement(comp.outs.firstElement());
			  return;
		    }
		    if(comp instanceof mdlReaderOutput) {
			  outArgs.removeElement(comp);
		    }
	      } // end if del_comp
	      // add_input f g
	      else if (codeop.equals("add_input")) {
		    String name = st.nextToken(" ");
		    int x = Integer.parseInt(st.nextToken(" "));
		    int y = Integer.parseInt(st.nextToken(" \r\n"));
		    mdlReaderInput inp = new mdlReaderInput(name, null);
		    name2component.put(name, inp);
		    components.addElement(inp);
		    mdlReaderSignal sig =
		      new mdlReaderSignal(name+";1", name+";1", null, inp, 1);
		    userName2signal.put(name+";1",sig);
		    name2signal.put(name+";1",sig);
		    inp.outs.addElement(sig);
		    inArgs.addElement(sig);
		    inp.x = x;
		    inp.y = y;
	      } // end if add_input
	      // add_output f g
	      else if (codeop.equals("add_output")) {
		    String name = st.nextToken(" ");
		    int x = Integer.parseInt(st.nextToken(" "));
		    int y = Integer.parseInt(st.nextToken(" \r\n"));
		    mdlReaderOutput outp = new mdlReaderOutput(name, null);
		    // A new output starts unconnected.
		    outp.ins.addElement("?");
		    outArgs.addElement(outp);
		    name2component.put(name,outp);
		    components.addElement(outp);
		    outp.x = x;
		    outp.y = y;
	      } // end add_output
	      // add_module withname compName n  m x y
	      else if (codeop.equals("add_module")) {
		    String type = st.nextToken(" ");
		    String name = st.nextToken(" ");
		    int nbins = Integer.parseInt(st.nextToken(" "));
		    int nbouts = Integer.parseInt(st.nextToken(" "));
		    int x = Integer.parseInt(st.nextToken(" "));
		    int y = Integer.parseInt(st.nextToken(" "));
		    mdlReaderInstance inst = new mdlReaderInstance(name, null, type, nbins, nbouts);
		    name2component.put(name, inst);
		    components.addElement(inst);
		    inst.x = x;
		    inst.y = y;
		    for (int i=1; i<=nbouts; i++) {
		      mdlReaderSignal sig =
		        new mdlReaderSignal(name + ";" + i, name + ";" + i, null, inst, i);
		      // outs is pre-sized by the constructor, so pin i goes to slot i-1.
		      inst.outs.setElementAt(sig, i-1);
		      userName2signal.put(name + ";" + i, sig);
		      name2signal.put(name + ";" + i, sig);
		    }
	      } // end if add_module
	      // connexion visible/invisible outcompName;-outcompNumero incompName;-incompNumero
	      else if (codeop.equals("connexion")) {
		    String visibility = st.nextToken(" ");
		    String namePinOut = st.nextToken(" ");
		    String namePinIn = st.nextToken(" \r\n");
		    int indout = namePinOut.indexOf(';');
		    int indin = namePinIn.indexOf(';');
		    String nameCompOut = namePinOut.substring(0, indout);
		    int iout = Integer.parseInt(namePinOut.substring(indout+1));
		 		    
		    String nameCompIn = namePinIn.substring(0,indin);
		    int iin = Integer.parseInt(namePinIn.substring(indin+1));
		    mdlReaderComponent compOut = (mdlReaderComponent) name2component.get(nameCompOut);
		    mdlReaderComponent compIn = (mdlReaderComponent) name2component.get(nameCompIn);
		    mdlReaderSignal sigOut = (mdlReaderSignal) compOut.outs.elementAt(iout-1);
		    // Input pins are written as negative 1-based numbers. "c.5;-2" gives iin = -2 and ins
		    // slot 1, while the gate equation takes the positive pin number 2.
		    compIn.ins.setElementAt(sigOut.userName, -iin - 1);
		    if (!visibility.equals("visible")) {
		      compIn.labels.addElement(sigOut.userName);
		    }
		    if (compIn instanceof mdlReaderGate) {
		      mdlReaderGate gate = (mdlReaderGate) compIn;
		      gate.mdlEqu.equInst.set(-iin, sigOut.userName);
		    }
	      } // end if connexion
	      // del_connexion univgate compName compName;-index
	      else if (codeop.equals("del_connexion")) {
		    String type = st.nextToken(" ");
		    String name = st.nextToken(" ");
		    String namePinIn = st.nextToken(" \r\n");
		    int indin = namePinIn.indexOf(';');
		    String nameCompIn = namePinIn.substring(0, indin);
		    int iin = Integer.parseInt(namePinIn.substring(indin+1));
		    mdlReaderComponent compIn = (mdlReaderComponent) name2component.get(nameCompIn);
		    // The input goes back to "?". For an output component, the output also leaves outArgs.
		    compIn.ins.setElementAt("?", -iin-1);
		    if (compIn instanceof mdlReaderGate) {
		      mdlReaderGate gate = (mdlReaderGate) compIn;
		      gate.mdlEqu.equInst.remove(-iin);
		    }
		    else if(compIn instanceof mdlReaderOutput) {
		      mdlReaderOutput outp = (mdlReaderOutput) compIn;
		      outArgs.removeElement(outp);
		    }
	      } // end if del_connexion 
	      // reverse_connection_visibility namePinOut namePinIn
	      else if (codeop.equals("reverse_connection_visibility")) {
 		    String namePinOut = st.nextToken(" ");
		    String namePinIn = st.nextToken(" \r\n");
		    int indout = namePinOut.indexOf(';');
		    int indin = namePinIn.indexOf(';');
		    String nameCompOut = namePinOut.substring(0, indout);
		    int iout = Integer.parseInt(namePinOut.substring(indout+1));
		    		    
		    String nameCompIn = namePinIn.substring(0, indin);
		    int iin = Integer.parseInt(namePinIn.substring(indin+1));
		    mdlReaderComponent compOut = (mdlReaderComponent) name2component.get(nameCompOut);
		    mdlReaderComponent compIn = (mdlReaderComponent) name2component.get(nameCompIn);
		    mdlReaderSignal sigOut = (mdlReaderSignal) compOut.outs.elementAt(iout-1);
		    compIn.ins.setElementAt(sigOut.userName, -iin-1);
		    // Toggles whether the connection is shown as a label.
		    if (compIn.labels.contains(sigOut.userName)) 
		      compIn.labels.removeElement(sigOut.userName);
		    else compIn.labels.addElement(sigOut.userName);
	      } // end if reverse_connection_visibility
	      else if (codeop.equals("modify_ug_timing")) {
		    String name = st.nextToken(" ");
		    // The old delays are parsed only to move past them. The new tplh and tphl are what get
		    // stored.
		    long oldtplh = Long.parseLong(st.nextToken(" \r\n"));
		    long oldtphl = Long.parseLong(st.nextToken(" \r\n"));
		    long tplh = Long.parseLong(st.nextToken(" \r\n"));
		    long tphl = Long.parseLong(st.nextToken(" \r\n"));
		    mdlReaderGate gate = (mdlReaderGate) name2component.get(name);
		    gate.tplh = tplh;
		    gate.tphl = tphl;
	      } // end modify_ug_timing
	      else if (codeop.equals("modify_flipflop_timing")) {
		    String name = st.nextToken(" ");
		    // skip the 8 old timings
		    st.nextToken(" \r\n");
		    st.nextToken(" \r\n");
		    st.nextToken(" \r\n");
		    st.nextToken(" \r\n");
		    st.nextToken(" \r\n");
		    st.nextToken(" \r\n");
		    st.nextToken(" \r\n");
		    st.nextToken(" \r\n");
		    // The eight old values were skipped above. The eight new ones follow in the order
		    // written by getCompCmd.
		    long tplh = Long.parseLong(st.nextToken(" \r\n"));
		    long tphl = Long.parseLong(st.nextToken(" \r\n"));
		    long tsetup = Long.parseLong(st.nextToken(" \r\n"));
		    long thold = Long.parseLong(st.nextToken(" \r\n"));
		    long trstlh = Long.parseLong(st.nextToken(" \r\n"));
		    long trsthl = Long.parseLong(st.nextToken(" \r\n"));
		    long tpresetlh = Long.parseLong(st.nextToken(" \r\n"));
		    long tpresethl = Long.parseLong(st.nextToken(" \r\n"));
		    mdlReaderFlipFlop flip = (mdlReaderFlipFlop) name2component.get(name);
		    flip.tplh = tplh;
		    flip.tphl = tphl;
		    flip.tsetup = tsetup;
		    flip.thold = thold;
		    flip.trstlh = trstlh;
		    flip.trsthl = trsthl;
		    flip.tpresetlh = tpresetlh;
		    flip.tpresethl = tpresethl;
	      } // end modify_flipflop_timing
	      else if (codeop.equals("modify_ug_equation")) {
		    String name = st.nextToken(" ");
		    String oldEquation = st.nextToken(" ");
		    String newEquation = st.nextToken(" \r\n");
		    mdlReaderGate gate = (mdlReaderGate) name2component.get(name);
		    gate.mdlEqu = new mdlEquInst(newEquation);
		    // ins is rebuilt from the new equation's inputs.
		    gate.ins = gate.mdlEqu.getInputNames();
	      } // end modify_ug_equation
	      else if (codeop.equals("modify_flip_equation")) {
		    String name = st.nextToken(" ");
		    String oldEquations = st.nextToken(" ");
		    String newEquations = st.nextToken(" \r\n");
		    mdlReaderFlipFlop flip = (mdlReaderFlipFlop) name2component.get(name);
		    // hold:fire:clk:rst:set
		    StringTokenizer ste = new StringTokenizer(newEquations,":");
		    flip.hold = new mdlFactor(ste.nextToken());
		    flip.fire = new mdlFactor(ste.nextToken());
		    flip.qualifs[0] = new mdlFactor(ste.nextToken());
		    flip.qualifs[1] = new mdlFactor(ste.nextToken());
		    flip.qualifs[2] = new mdlFactor(ste.nextToken());			
	      } // end modify_flip_equation
	      else if (codeop.equals("modify_comment_module")) {
		      String number = st.nextToken(" ");
		      String newcomm = st.nextToken(" \r\n");
		      // Comments travel encoded as one token and are decoded here.
		      comment = stringTools.decodeString(newcomm);
	      } // end if modify_comment_module
	      else if (codeop.equals("modify_comment")) {
			  String compName = st.nextToken(" ");
			  String number = st.nextToken(" ");
			  String newcomm = st.nextToken(" \r\n");
			  mdlReaderComponent comp =
			    (mdlReaderComponent) name2component.get(compName);
			  comp.comment = stringTools.decodeString(newcomm);
	      } // end if modify_comment_on_component
	      // rename_equi to take into account user name modification of a signal
	      else if (codeop.equals("rename_equi")) {
		    String renameCompName = st.nextToken(" ");
		    String oldUserName = st.nextToken(" ");
		    String newUserName = st.nextToken(" \r\n");
		    mdlReaderSignal sig =
		      (mdlReaderSignal) userName2signal.get(oldUserName);
		    // The signal is re-keyed under its new user name. Every component input using the old
		    // name is then renamed, including gate equations and flip-flop qualifiers.
		    sig.userName = newUserName;
		    userName2signal.remove(oldUserName);
		    userName2signal.put(newUserName, sig);
		    mdlReaderComponent comp;
		    for (Enumeration e = name2component.elements(); e.hasMoreElements();) {
		      comp = (mdlReaderComponent) e.nextElement();
		      // update input signals for
		      int i = comp.ins.indexOf(oldUserName);
		      if (i >= 0) {
		        if (comp instanceof mdlReaderGate) {
		          mdlReaderGate gate = (mdlReaderGate) comp;
		          gate.mdlEqu.equInst.rename(oldUserName, newUserName);
		        } else if (comp instanceof mdlReaderFlipFlop) {
		          mdlReaderFlipFlop flip = (mdlReaderFlipFlop) comp;
		          for (int j=0; j<3; j++) {
		        	mdlFactor qualif = flip.qualifs[j];
		        	if (qualif != null) {
		        	  if (qualif.sigFactor.equals(oldUserName)) {
		        	    qualif.sigFactor = newUserName;
		        	  }
		        	}
		          } // end for qualifs
		        } // end if comp is a flipflop
		        // Every occurrence in ins is replaced, not only the first.
		        while (i >= 0) {
		          comp.ins.setElementAt(newUserName, i);
		          i = comp.ins.indexOf(oldUserName, i);
		        } // end while inName is founded
		      } // end if oldUserName is an input of comp
		    } // end for components
	      } // end if rename
	      else if (codeop.equals("move_comp")) {
		    String compName = st.nextToken(" ");
		    int dx = Integer.parseInt(st.nextToken(" "));
		    int dy = Integer.parseInt(st.nextToken(" \r\n"));
		    mdlReaderComponent comp = 
		      (mdlReaderComponent) name2component.get(compName);
		    // dx and dy are offsets from the current position.
		    comp.x += dx;
		    comp.y += dy;
	      } // end if move_comp
	      else if (codeop.equals("set_interf")) {
		    String util = st.nextToken(" ");
		    String newinterf =st.nextToken(" \r\n");
		    mdlReaderSignal sig;
		    inArgs = new Vector();
		    // The format is "inputs/outputs", with comma-separated "name:..." items. "a:1,b:2/s:3"
		    // makes inputs a and b and output s. Without '/', substring throws and the command is
		    // aborted.
		    int ind = newinterf.indexOf('/');
		    StringTokenizer sti = new StringTokenizer(newinterf.substring(0,ind),",");
		    while (sti.hasMoreTokens()){
		      String inter = sti.nextToken();
		      String signame = inter.substring(0, inter.indexOf(':'));
		      sig = (mdlReaderSignal) userName2signal.get(signame);
			  inArgs.addElement(sig);
		    }
		    StringTokenizer sto = new StringTokenizer(newinterf.substring(ind+1),",");
		    outArgs = new Vector();
		    while(sto.hasMoreTokens()){
		      String inter = sto.nextToken();
		      String signame = inter.substring(0,inter.indexOf(':'));
		      // the output component that reads this signal
		      for (Enumeration e = components.elements(); e.hasMoreElements();) {
		        mdlReaderComponent comp = (mdlReaderComponent) e.nextElement();
		        if (comp instanceof mdlReaderOutput && signame.equals(comp.ins.firstElement()))
		          outArgs.addElement(comp);
		      }
		    }
	      } // end if set_interf
	      // other commands do not modify the connectivity or the nature
	      // of components
	    } catch (Exception e) {
	      // A failing command is reported and skipped, and later commands still run.
	      System.err.println("parseSchCmd aborted: " + cmd);
	      e.printStackTrace();
	    }
	  } // end parseSchCmd

	  public static void main(String[] args) {
	    try {
	      // Test entry point. It parses the file named by args[0] and prints the tokens, the
	      // command stack and the rebuilt text to standard error. Levels and positions are
	      // computed only when parsing succeeded.
	      if (!boitiers.loaded()) new boitiers();
	      String mdlFileName = args[0];
	      BufferedReader reader = new BufferedReader(
	          new InputStreamReader(
	            new FileInputStream(mdlFileName)));
	       mdlReader mdlR = new mdlReaderChris();
	       File mdlFile = new File(mdlFileName);
	       mdlR.openMdlFile(reader, mdlFile);
	       // Parsing module
	       mdlR.readAllTokens();
	       System.err.println("tokens=" + mdlR.tokens);
	       mdlTag tag = mdlR.read_module(new mdlTag(mdlR, 0));
	       if (tag.isInError()) {
	         System.err.println(mdlReader.getErrorMessage(tag));
	       }
	       else {
		 	  mdlR.computeLevels();
		 	  mdlR.positionSignals();
			  cmdStack stack = mdlR.getSchCmds();
			  System.err.println("stack=" + stack);
	       }
		   System.err.println("tag=" + tag);
	       System.err.println("moduleName=" + mdlR.moduleName);
	       System.err.println("inArgs=" + mdlR.inArgs);
	       System.err.println("outArgs=" + mdlR.outArgs);
	       StringBuffer mdlText = mdlR.getMdlText();
		   System.err.println("mdlText=" + mdlText);
	    } catch (Exception e) {
	       e.printStackTrace();
	    }
	  }

} // end mdlReaderChris
