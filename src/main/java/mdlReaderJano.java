/*
 * Parses a module description in text form into tables of components and named signals, writes
 * those tables back as text or as schematic commands, and rebuilds them from such commands.
 * openMdlFile and then readAllTokens fill the token list. read_module walks that list through the
 * read_* methods: each takes a tag marking a token index and returns either the tag after what it
 * matched or an error tag. readComments runs after read_module and rewinds the reader to attach
 * ';' comments and P=, L=, T= fields. computeLevels and then positionSignals place unpositioned
 * components, while getMdlText, getSchCmds and parseSchCmd all work on the same shared maps and
 * vectors.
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
 * The tables used here (tokens, components, inArgs, outArgs, userName2signal, name2signal,
 * name2component, userName2tag) are inherited from mdlReader. User names are the names a text
 * gives to signals, while internal names such as c.3 for a component and c.3;1 for its first
 * output key the other maps.
 */
public class mdlReaderJano extends mdlReader {

  public void openMdlFile(BufferedReader reader, File x_mdlFile)
  {
    // Both must be set before readAllTokens and readComments, because readComments rewinds this
    // same reader; verifyModuleFileName and getErrorMessage use the file.
    this.reader = reader;
    mdlFile = x_mdlFile;

    // vecteurs et tables diverses
    userName2tag = new Hashtable();
    // getNewName numbers components from this counter, so the first name handed out after opening
    // a file is c.1; in read_module that name goes to the first interface input.
    nextNum = 1;

      // readComments rewinds to the mark set below. BufferedReader only guarantees that rewind
      // while no more characters than the limit have been read past it: the whole file.
      try
      {
        // marque posée pour relire les commentaires (readComments)
        reader.mark ( mdlFile != null && mdlFile.length () > 0 ? (int) mdlFile.length () + 1 : 1 << 20 );
        // Words are lower-cased, so keywords and names match in any case. '.' and '/' become
        // single-character tokens, so "q.clk" reads as q, '.', clk and "/a" as '/', a, and '.' no
        // longer takes part in numbers. '_' may appear inside names. ';' hides the rest of a line
        // from the grammar, which is why readComments reads the P=, L= and T= fields from the raw
        // text.
        stok = new StreamTokenizer ( reader );
        stok.lowerCaseMode ( true );
        stok.ordinaryChar ( '.' );
        stok.ordinaryChar ( '/' );
        stok.wordChars ( '_', '_' );
        stok.commentChar ( ';' );
        stok.slashSlashComments ( false );
        stok.slashStarComments ( false );
        tokens = new Vector ();
      }//try
      catch ( Exception e )
          { e.printStackTrace(); }

  }//openMdlFile


  public mdlToken nextMdlToken ( int i )
  {
    int ttype = 0;
    String sval;
    double nval;

    // StreamTokenizer reports a word as TT_WORD with its text in sval, a number as TT_NUMBER with
    // its value in nval and sval null, and an ordinary character such as '(' or '?' as its own
    // character code with sval null; read_variable, read_character and read_integer rely on this
    // split.
    try{ ttype = stok.nextToken (); }
    catch ( IOException e ) { return null; }
    sval = stok.sval;
    nval = stok.nval;

    // The token keeps its position i in the token list and its source line, which lineTokens,
    // tagLineNumber and getErrorMessage use later.
    return new mdlToken ( ttype,  sval,  nval,  stok.lineno (),  i ); 

  }


  public void readAllTokens()
  {
    mdlToken a_token = null;
    int i=0;
    // Tokens are stored in order, including the final end-of-file token of type -1, so a tag's
    // index is a position in tokens. That stored end-of-file token matches no reader, so no
    // successful read moves past it and index-based reads stay in range. Any exception also ends
    // the loop.
    while ( true )
    {
      try
      {
        a_token = nextMdlToken ( i++ );
        tokens.addElement ( a_token );
        if ( a_token.ttype == -1 ) return;
      }
      catch ( Exception e )
          { return; }
    }
  }


  // --------------------------------------------------------------------------
  //                         vector *tokens* and  tags
  //-------------------------------------------------------------------------


  public Vector lineTokens ( int lineno ) // tokens situés sur la ligne lineno
  {
    Vector res = new Vector ();
    // Tokens were stored in reading order, so their line numbers never decrease: earlier lines are
    // skipped and the first token of a later line ends the scan. A line with no token gives an
    // empty vector.
    for ( Enumeration e = tokens.elements (); e.hasMoreElements (); )
    {
      mdlToken token = (mdlToken) e.nextElement ();
      if ( token.lineno < lineno )
          continue;
      if ( token.lineno > lineno )
          break;
      res.addElement ( token );
    }
    return res;
  }


  public int tagLineNumber ( mdlTag tag )
  {
    // A tag's index is its position in tokens, so this is the source line of the token the tag
    // points at.
    return ((mdlToken) tokens.elementAt ( tag.index )).lineno;
  }


  // --------------------------------------------------------------------------
  //                           mdl *comments*
  //-------------------------------------------------------------------------


  public void readComments() // read_mdl comments
  {
    // instanciation des commentaires de composants
    int n=1+components.size();
    // l[0] holds the line of the module keyword and l[1+i] the line of the defining token of
    // component i. tmp, fields and lines hold, for each entry, the comment text, the collected ';'
    // fields and the number of comment lines.
    int l[]=new int[n];
    l[0]=tagLineNumber(moduleTag);
    for (int i=0;i<components.size();i++)
      l[1+i]=tagLineNumber(((mdlReaderComponent)components.elementAt(i)).defTag);
    StringBuffer tmp[]=new StringBuffer[n]; // tmps destinés aux commentaires
    StringBuffer fields[]=new StringBuffer[n];
    int lines[]=new int[n];
    for (int i=0;i<n;i++) { tmp[i]=new StringBuffer(); fields[i]=new StringBuffer(); }
    // Counted from 1 like StreamTokenizer's line numbers, so it can be compared with the values in
    // l.
    int line=1;
    try
    {
      // Rewinds to the mark set in openMdlFile. If readAllTokens read more than the mark's limit,
      // reset throws and the IOException is only printed.
      reader.reset();
      String charge=null;
      while ((charge=reader.readLine())!=null) // jusqu'à la fin
      {
        int i = charge.indexOf(';');
        if (i!=-1) // instanciation possible de commentaire
        {
          int k=0;
          while (k<n&&line>l[k]) k++;// recherche du composant contenant la ligne
          if (k<n)
          {
            // The P=, L= and T= fields go to fields[k] (";P=10,20;L=a"), the other pieces of the
            // line are the comment's text, one line of it per line of the file.
            String pieces[]=charge.substring(i+1).split(";",-1);
            StringBuffer text=new StringBuffer();
            boolean inText=false;
            for (int p=0;p<pieces.length;p++)
            {
              // Field tests ignore case ("p=" or "P="), but the piece is stored as written. Each
              // piece gets a leading ';' so the split below can separate fields gathered from
              // several lines.
              String f=pieces[p].trim().toLowerCase();
              if (f.startsWith("p=")||f.startsWith("l=")||f.startsWith("t=")) fields[k].append(';').append(pieces[p]);
              else { if (inText) text.append(';'); text.append(pieces[p]); inText=true; }
            }
            // On the defining line itself, pieces that are all fields add no comment line, so
            // "s=a*b;P=10,20" gives a position but no comment. On any other line even a bare ';'
            // adds an empty comment line.
            if (line!=l[k] || text.length()>0)
            {
              if (lines[k]++>0) tmp[k].append('\n');// passage à la ligne si >1 ligne pour ce composant
              tmp[k].append(text);
            }
          }
        }
        line++; // prochaine ligne
      }
    }
    catch (IOException e) { e.printStackTrace(); }

    // The module and each component get a comment only when at least one ';' line was attached to
    // them; otherwise their existing comment stays.
    if (lines[0]>0) comment=new String(tmp[0]);
    for (int j=0;j<components.size();j++)
    {
      mdlReaderComponent lecomp = (mdlReaderComponent)components.elementAt(j);
      if (lines[1+j]>0) lecomp.comment=new String(tmp[1+j]);
      if (fields[1+j].length()>0)
      {
        // tokenisation: position, temps et liste des labels
        StringTokenizer st = new StringTokenizer(new String(fields[1+j]),";");
        // Fields are applied in the order they appeared, so a later P= or L= overrides an earlier
        // one.
        while (st.hasMoreElements())
        {
          String s=st.nextToken().trim();
          if (s.toLowerCase().startsWith("p="))
            try{
              StringTokenizer st2=new StringTokenizer(s.substring(2,s.length()),",");
              // x is stored before y is parsed, so "P=10" sets x to 10, then the missing second
              // number throws and the empty catch leaves y unchanged. "P=a,5" changes neither.
              lecomp.x=Integer.parseInt(st2.nextToken().trim());
              lecomp.y=Integer.parseInt(st2.nextToken().trim());
            }catch(Exception e){}
          else if (s.toLowerCase().startsWith("t="))
            try{
              // Commas become spaces: "T=3,5" hands "3 5" to setTiming, the same space-separated
              // layout as the timing text read in read_combin_assign. Only gates and flip-flops
              // receive it.
              StringTokenizer st2=new StringTokenizer(s.substring(2,s.length()),",");
              StringBuffer times=new StringBuffer();
              int k=0;
              while (st2.hasMoreTokens())
              {
                if (k++>0)times.append(" ");
                times.append(st2.nextToken().trim());
              }
              if (lecomp instanceof mdlReaderGate)((mdlReaderGate)lecomp).setTiming(new String(times));
              else if (lecomp instanceof mdlReaderFlipFlop)
                ((mdlReaderFlipFlop)lecomp).setTiming(new String(times));
            }catch(Exception e){}
          else if (s.toLowerCase().startsWith("l="))
            try{
              // The label list replaces the component's labels; getSchCmds marks a connection
              // invisible when its input name is in this list.
              StringTokenizer st2=new StringTokenizer(s.substring(2,s.length()),",");
              Vector at=new Vector();
              while (st2.hasMoreTokens())
                at.addElement(st2.nextToken().trim());
              lecomp.labels=at;
            }catch(Exception e){}
        }//while
      }//if
    }//for
  }
  
  
  // --------------------------------------------------------------------------
  //                   partie en charge de la grammaire
  //-------------------------------------------------------------------------


  public mdlTag read_module ( mdlTag tag )
  {
    // Reads "module <name> ( inputs : outputs )", an optional place line, component blocks until
    // one fails, and then "end", and finishes with checks over the whole module. On success it
    // returns argsTag, the tag after the interface's ')', not the tag after "end". Errors from the
    // read_* calls are passed up or rebuilt here with their own code.
    mdlTag x_tag, x_tag2, argsTag;
    x_tag = read_keyword ( tag, "module" );
    // moduleTag is set only once the keyword matched; readComments takes the module's line from
    // it.
    if ( x_tag.isInError () ) return new mdlTag ( this, tag.index, -2, null );
    else moduleTag = tag;

    StringBuffer name = new StringBuffer ();
    x_tag2 = read_variable ( x_tag, name );
    if ( x_tag2.isInError () ) return new mdlTag ( this, x_tag.index, -4, null );
    moduleName = new String ( name );
    // The name must equal the file name without extension, and the error carries both names. The
    // tokenizer lower-cases names, so "module Adder" in Adder.mdl fails: "adder" is compared with
    // "Adder".
    if ( !verifyModuleFileName () ) return new mdlTag ( this, moduleTag.index, -18, new String[] {moduleName, mdlFile.getName ().replaceAll ( "\\.[^.]*$", "" )} );

    // la déclaration de l'interface du module, déclaration qui suit le nom du module
    argsTag = read_arguments ( x_tag2 );
    if ( argsTag.isInError () )
        return argsTag;

    // ligne de position optionnelle
    x_tag2 = read_pos_args_line ( argsTag );
    // An error for which isThisTypeButInError holds is passed up at once. Any other error here
    // means there is no place line, and reading resumes after the interface.
    if ( x_tag2.isThisTypeButInError () ) return x_tag2;
    if ( x_tag2.isInError () ) x_tag2 = argsTag;
    x_tag = x_tag2;

    // lecture des composants jusqu'à "end"
    while ( true )
    {
      // Each block starts where the previous one ended. A failure for which isThisTypeButInError
      // holds ends the whole read; any other failure ends the component list and hands the same
      // position to the "end" check.
      x_tag2 = read_component_block ( x_tag );
      if ( x_tag2.isThisTypeButInError () )
          return x_tag2;
      if ( x_tag2.isInError () ) break;
      x_tag = x_tag2;
    }

    // "end"
    x_tag2 = read_keyword ( x_tag, "end" );
    if ( x_tag2.isInError () ) return new mdlTag ( this, x_tag.index, -36, null );

    // vérification des références de timing
    for ( Enumeration e = userName2signal.elements (); e.hasMoreElements (); )
    {
      // This runs once per named signal, so a component with four outputs is checked four times
      // with the same result. A component with a timing reference must find an entry of its own
      // kind: "gate" for a gate, "flipflop" for a flip-flop and "ram" for a RAM. A mismatch is
      // reported at the reference's tag with the signal name and the reference.
      mdlReaderSignal signal = (mdlReaderSignal) e.nextElement ();
      mdlReaderComponent comp = signal.comp;
      if ( comp.ref == null ) continue;
      timing x_timing = boitiers.ref2timing ( comp.ref );
      if ( comp instanceof mdlReaderGate && !x_timing.type.equals ( "gate" ) )
          return new mdlTag ( this, comp.refTag.index, -38, new String[] {signal.userName, comp.ref} );
      if ( comp instanceof mdlReaderFlipFlop && !x_timing.type.equals ( "flipflop" ) )
          return new mdlTag ( this, comp.refTag.index, -39, new String[] {signal.userName, comp.ref} );
      if ( comp instanceof mdlReaderRam16x4 && !x_timing.type.equals ( "ram" ) )
          return new mdlTag ( this, comp.refTag.index, -37, new String[] {signal.userName, comp.ref} );
    } //FinPour

    // toutes les entrées des composants doivent être des signaux définis
    for ( Enumeration e1 = components.elements (); e1.hasMoreElements (); )
    {
      mdlReaderComponent c = (mdlReaderComponent) e1.nextElement ();
      for ( Enumeration e2 = c.ins.elements (); e2.hasMoreElements (); )
      {
        String userName = (String) e2.nextElement ();
        // '?' marks an unconnected input and "#n" a placeholder left by the '?' rewriting in the
        // assign readers; neither needs a signal.
        if ( userName.equals ( "?" ) || userName.charAt ( 0 ) == '#' )
            continue;
        if ( userName2signal.get ( userName ) == null )
        {
          // The error points at the first place the name was seen, because read_factor and
          // read_list_of_parameters record a name in userName2tag only when it is new.
          mdlTag t = (mdlTag) userName2tag.get ( userName );
          return new mdlTag ( this, t.index, -26, new String[] {userName} );
        }
      }
    }

    return argsTag;

  }//read_module


  public mdlTag read_arguments ( mdlTag tag ) // liste des paramètres i1,i2,...:o1,o2,... (interface)
  {
    // Expects '(', an input list, ':', an output list and ')'. Either list may be empty, so "(:)"
    // gives a module with no interface. Each missing piece has its own error code, reported where
    // the piece was expected. Returns the tag after ')'.
    mdlTag x_tag, x_tag2;

    // read '('
    x_tag = read_character ( tag, '(' );
    if ( x_tag.isInError () )
        return new mdlTag ( this, tag.index, -11, null );

    // read_list_of_inputs
    x_tag2 = read_list_of_inputs ( x_tag );
    if ( x_tag2.isInError () )
        return new mdlTag ( this, x_tag.index, -8, null );

    // read ':'
    x_tag = read_character ( x_tag2, ':' );
    if ( x_tag.isInError () )
        return new mdlTag ( this, x_tag2.index, -10, null );

    // read_list_of_outputs
    x_tag2 = read_list_of_outputs ( x_tag );
    if ( x_tag2.isInError () )
        return new mdlTag ( this, x_tag.index, -9, null );

    // read ')'
    x_tag = read_character ( x_tag2, ')' );
    if ( x_tag.isInError () )
        return new mdlTag ( this, x_tag2.index, -12, null );

    return x_tag;

  }//read_arguments


  public mdlTag read_list_of_inputs ( mdlTag tag ) // liste des entrées de l'interface
  {
    // Each name becomes an input component with one output signal: for "(a,b:...)" after
    // openMdlFile, a gives component c.1 and signal c.1;1, and b gives c.2 and c.2;1. The signal
    // is registered under both names. The input goes into components and its signal into inArgs,
    // which fixes the interface order used by getArgName and getMdlText. An empty list returns tag
    // unchanged, and a name missing after a comma is -1.
    String userName;
    mdlTag x_tag, x_tagVirgule;
    boolean firstTime = true;

    for ( ;;)
    {
      StringBuffer name = new StringBuffer ();
      x_tag = read_variable ( tag, name );
      if ( x_tag.isInError () && !firstTime )
          return new mdlTag ( this, tag.index, -1, null );
      if ( x_tag.isInError () )
          return tag;
      else
          userName = new String ( name );
      // A number is taken before the duplicate check, so a rejected duplicate still uses one up.
      String compName = getNewName ();
      // vérifie que l'entrée n'est pas déjà déclarée

      for ( Enumeration e = inArgs.elements (); e.hasMoreElements (); )
          if ( ((mdlReaderSignal) e.nextElement ()).userName.equals ( userName ) )
              return new mdlTag ( this, tag.index, -5, null );

      // création d'une entrée
      mdlReaderInput input = new mdlReaderInput ( compName, tag );
      name2component.put ( compName, input );
      mdlReaderSignal signal = new mdlReaderSignal ( compName + ";1", userName, tag, input, 1 );
      // la sortie de ce composant
      userName2signal.put ( userName, signal );
      // This put is unconditional, so an input keeps its header position; later readers test
      // containsKey first and do not replace it.
      userName2tag.put ( userName, tag );
      name2signal.put ( compName + ";1", signal );
      input.outs.addElement ( signal );
      components.addElement ( input );

      // instance pour entrée d'interface
      inArgs.addElement ( signal );

      tag = x_tag;

      // virgule
      x_tagVirgule = read_character ( x_tag, ',' );
      if ( x_tagVirgule.isInError () )
          return tag;
      else
          tag = x_tagVirgule;

      // après une virgule, le nom qui suit devient obligatoire
      firstTime = false;

    } //tant que

  }//read_list_of_inputs


  public mdlTag read_list_of_outputs ( mdlTag tag ) // liste des sorties de l'interface
  {
    // Outputs create no signal. Each becomes an output component that reads one name through
    // ins[0] and is appended to components and outArgs. With "(a,b:s)" after openMdlFile, s
    // becomes c.3, after the two inputs. The empty and trailing-comma cases behave as in
    // read_list_of_inputs.
    String userName;
    boolean firstTime = true;
    mdlTag x_tag;
    mdlTag x_tagVirgule;

    for ( ;;)
    {
      mdlToken token = (mdlToken) tokens.elementAt ( tag.index );
      // A '?' token stands for an output wired to no signal and is stored as the name "?".
      if ( token.sval == null && token.ttype == '?' )
      {
        userName = "?";
        x_tag = new mdlTag ( this, tag.index + 1 );
      }
      else //!='?'
      {
        StringBuffer name = new StringBuffer ();
        x_tag = read_variable ( tag, name );
        if ( x_tag.isInError () && !firstTime )
            return new mdlTag ( this, tag.index, -1, null );
        if ( x_tag.isInError () )
            return tag;
        else
            userName = new String ( name );
      }

      // création d'une sortie
      mdlReaderOutput output = new mdlReaderOutput ( getNewName (), tag );
      name2component.put ( output.name, output );
      output.ins.addElement ( userName );
      components.addElement ( output );
      outArgs.addElement ( output );
      userName2tag.put ( userName, tag );

      tag = x_tag;

      // virgule
      x_tagVirgule = read_character ( x_tag, ',' );
      if ( x_tagVirgule.isInError () ) return tag;
      else tag = x_tagVirgule;

      // le nom est obligatoire après une virgule
      firstTime = false;

    } //fin TQ

  }//read_list_of_outputs


  // position des arguments de l'interface sur le schéma (optionnel)
  public mdlTag read_pos_args_line ( mdlTag tag )
  {
    // Reads "place" followed by name=x,y entries separated by commas, for example "place
    // a=10,20,b=10,40,s=50,30" for the interface (a,b:s). Entry i must name argument i in
    // interface order, inputs first, and the number of entries must equal inputs plus outputs,
    // else -51. Without the keyword it returns -1 at the start.
    mdlTag x_tag, x_tag2, x_tagVirgule;
    int i = 0, count = 0;

    //read *place*
    x_tag = read_keyword ( tag, "place" );
    if ( x_tag.isInError () ) return new mdlTag ( this, tag.index, -1, null );

    for ( ;; )
    {
      // read la position d'un seul argument
      x_tag2 = read_pos_arg ( x_tag, i++ );
      // Reading stops at the first entry that fails in a non-fatal way; the count check below then
      // catches a short list.
      if ( x_tag2.isThisTypeButInError () )
          return x_tag2;
      if ( x_tag2.isInError () )
          break; // plus d'argument
      else
          count++; // arguments lus et cohérents avec l'interface du module
      x_tag = x_tag2;

      // read ','
      x_tagVirgule = read_character ( x_tag, ',' );
      if ( x_tagVirgule.isInError () ) break;
      else x_tag = x_tagVirgule;
    } //FinPour

    // vérification : # arg place == # arg interf
    if ( (inArgs.size () + outArgs.size ()) != count ) return new mdlTag ( this, x_tag2.index, -51, null );
    return x_tag;

  }//read_pos_args_line


  // position d'un seul argument (number = nº de l'argument)
  public mdlTag read_pos_arg ( mdlTag tag, int number )
  {
    // Argument numbers below inArgs.size() are inputs, and their position goes to the input
    // component through its signal. Higher numbers are outputs, taken from outArgs at number -
    // inArgs.size(): with two inputs, number 2 is outArgs[0]. A name that is not argument number,
    // or an entry past the last argument (getArgName gives null), is -51.
    mdlTag x_tag, x_tag2, x_tagNumber;

    // read mandatory userName
    StringBuffer name = new StringBuffer ();
    x_tag = read_variable ( tag, name );
    if ( x_tag.isInError () )
        return new mdlTag ( this, tag.index, -1, null );

    // read '='
    x_tag2 = read_character ( x_tag, '=' );
    if ( x_tag2.isInError () )
        return new mdlTag ( this, x_tag.index, -1, null );
    // vérification nom -> nº de l'argument
    String userName = new String ( name );
    if ( !userName.equals ( getArgName ( number ) ) ) return new mdlTag ( this, x_tag.index, -51, null );

    // read abscisse 
    StringBuffer x = new StringBuffer ();
    x_tagNumber = read_integer ( x_tag2, x );
    if ( x_tagNumber.isInError () )
        return new mdlTag ( this, x_tag2.index, -1, null );
    String xx = new String ( x );

    // , <ordonnée> oblig
    x_tag2 = read_character ( x_tagNumber, ',' );
    // The comma after x is required: a missing comma (-27) and a missing y (-32) each have their
    // own code.
    if ( x_tag2.isInError () )
        return new mdlTag ( this, x_tagNumber.index, -27, null );

    // read ordonnée
    StringBuffer y = new StringBuffer ();
    x_tagNumber = read_integer ( x_tag2, y );
    if ( x_tagNumber.isInError () )
        return new mdlTag ( this, x_tag2.index, -32, null );
    String yy = new String ( y );

    if ( number < inArgs.size () )
    {
      mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( userName );
      signal.comp.x = Integer.parseInt ( xx );
      signal.comp.y = Integer.parseInt ( yy );
    } //si c'est un signal d'entrée
    else
    {
      mdlReaderOutput output = (mdlReaderOutput) outArgs.elementAt ( number - inArgs.size () );
      output.x = Integer.parseInt ( xx );
      output.y = Integer.parseInt ( yy );
    }

    return x_tagNumber;

  }//read_pos_arg


  // une instance de composant, ou instance de module
  public mdlTag read_component_block ( mdlTag tag )
  {
    // lpoint starts at (-1,-1); positionSignals treats an x of -1 as not yet placed. ref and lab
    // start empty. read_option_lines gets these holders first, and read_component then puts
    // whatever they hold on the new component.
    mdlTag x_tag2;
    point lpoint = new point ( -1, -1 );
    StringBuffer ref = new StringBuffer ();
    Vector lab = new Vector ();

    x_tag2 = read_option_lines ( tag, lpoint, ref, lab );
    if ( x_tag2.isThisTypeButInError () ) return x_tag2;
    // instance de Composant
    return read_component ( x_tag2, lpoint, ref, lab );

  } //FinRcb


  // nom du n-ième argument de l'interface du module
  String getArgName ( int number )
  {
    // Numbers run over the inputs first and then the outputs, an output being named by the signal
    // it reads: for (a,b:s), 0 is a, 1 is b, 2 is s and 3 is null.
    if ( number < inArgs.size () )
        return((mdlReaderSignal) inArgs.elementAt ( number )).userName;
    else
    if ( number - inArgs.size () < outArgs.size () )
        return(String) ((mdlReaderOutput) outArgs.elementAt ( number - inArgs.size () )).ins.firstElement ();
    else return null;
  }


  public mdlTag read_component ( mdlTag tag, point lpoint, StringBuffer ref, Vector lab )
  {
    // Tries each kind of line from the same start tag and takes the first that parses; a fatal
    // error from any attempt stops the search. The order matters. lift, ram and seg7 are tried
    // before the module instance, which accepts any name followed by '(' and looks for a file of
    // that name. "q := ..." fails the assign reader's '=' test before it reaches the flip-flop
    // reader. When every attempt fails, -1 is returned at the start.
    mdlTag x_tag;

    // instance de porte combinatoire
    x_tag = read_combin_assign ( tag, lpoint, ref, lab );
    if ( x_tag.isThisTypeButInError () ) return x_tag;
    else if ( !x_tag.isInError () ) return x_tag;

    // instance de LIFT
    x_tag = read_instance_lift ( tag, lpoint, ref, lab );
    if ( x_tag.isThisTypeButInError () ) return x_tag;
    else if ( !x_tag.isInError () ) return x_tag;

    // instance de RAM16x4
    x_tag = read_instance_ram16x4 ( tag, lpoint, ref, lab );
    if ( x_tag.isThisTypeButInError () ) return x_tag;
    else if ( !x_tag.isInError () ) return x_tag;

    // afficheur 7 segments
    x_tag = read_instance_seg7 ( tag, lpoint, lab );
    if ( x_tag.isThisTypeButInError () ) return x_tag;
    else if ( !x_tag.isInError () ) return x_tag;

    // instance de Module
    x_tag = read_instance_module ( tag, lpoint, ref, lab );
    if ( x_tag.isThisTypeButInError () ) return x_tag;
    else if ( !x_tag.isInError () ) return x_tag;

    // instance de Flip_flop
    x_tag = read_flipflop ( tag, lpoint, ref, lab );
    if ( x_tag.isThisTypeButInError () ) return x_tag;
    else if ( !x_tag.isInError () ) return x_tag;

    return new mdlTag ( this, tag.index, -1, null );

  }//read_component


  public mdlTag read_combin_assign ( mdlTag tag, point lpoint, StringBuffer ref, Vector lab ) // assign combinatoire
  {
    // Reads "name = equation" for a combinational gate. An unknown name gets a new gate c.N with
    // signal c.N;1. A known but undefined name has its component turned into a gate in place,
    // keeping its slot in components, and an already defined name is -19. The gate then takes the
    // block's position, labels and timing reference. Returns the tag after the equation.
    String userName;

    // read outName (nom de la sortie de la porte)
    StringBuffer name = new StringBuffer ();
    mdlTag x_tag = read_variable ( tag, name );
    if ( x_tag.isInError () ) return new mdlTag ( this, tag.index, -1, null );
    else userName = new String ( name );
    // An interface input cannot be driven by a gate: -16 with the name.
    if ( !verifyNotInput ( userName ) ) return new mdlTag ( this, tag.index, -16, new String[] {userName} );

    // read '='
    mdlTag x_tag2 = read_character ( x_tag, '=' );
    if ( x_tag2.isInError () ) return new mdlTag ( this, x_tag.index, -1, null );

    // read equation
    StringBuffer equation = new StringBuffer ();
    x_tag = read_equation ( x_tag2, equation );
    // read_equation's error already has its code and position, so it is passed up unchanged.
    if ( x_tag.isInError () ) return x_tag;

    // si le signal est inconnu ou pas encore défini
    int i;
    mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( userName );
    if ( signal == null || signal.isDefined () == false )
    {
      // transformation des ? en #n
      try
      {
        // Each '?' becomes "#k", k being its place among the inputs in reading order, so that pin
        // k carries input k: "x*c+?" becomes "x*c+#3" and "a*?+/?" becomes "a*#2+/#3". After the
        // insert, i may sit on a digit, which the next pass skips as not '?'.
        i = 0;
        Vector inputs = new Vector ();
        while ( i < equation.length () )
        {
          // A name is scanned to its end and recorded once, so a repeated name keeps its first
          // number; any other character except '?' is skipped.
          if ( Character.isLetter ( equation.charAt ( i ) ) || equation.charAt ( i ) == '_' )
          {
            int j = i;
            while ( j < equation.length () && (Character.isLetterOrDigit ( equation.charAt ( j ) ) || equation.charAt ( j ) == '_') ) j++;
            if ( !inputs.contains ( equation.substring ( i, j ) ) ) inputs.addElement ( equation.substring ( i, j ) );
            i = j;
            continue;
          }
          if ( equation.charAt ( i ) != '?' )
          {
            i++;
            continue;
          }
          inputs.addElement ( "?" + i );
          equation.setCharAt ( i++, '#' );
          equation.insert ( i++, inputs.size () );
        }
        // signal inconnu
        if ( signal == null )
        {
          // création d'une porte
          String compName = getNewName ();
          mdlReaderGate gate = new mdlReaderGate ( compName, tag, new String ( equation ) );
          name2component.put ( compName, gate );
          components.addElement ( gate );
          // ..., et de sa sortie
          signal = new mdlReaderSignal ( compName + ";1", userName, tag, gate, 1 );
          userName2signal.put ( userName, signal );
          name2signal.put ( compName + ";1", signal );
          gate.outs.addElement ( signal );
        } //si userName inconnu
        // signal sans assignation
        else
        {
          // toGate builds the gate from the placeholder component. The gate takes the
          // placeholder's slot in components and in name2component, and the signal now points to
          // it as output 1.
          mdlReaderGate gate = signal.comp.toGate ( tag, new String ( equation ) );
          gate.outs.addElement ( signal );
          components.setElementAt ( gate, components.indexOf ( signal.comp ) );
          name2component.remove ( signal.comp.name );
          name2component.put ( gate.name, gate );
          signal.comp = gate;
          signal.index = 1;
        } //si userName connu (mais sans définition)
      } //fin Try, nested
      catch ( equException e )
      {
        // An equation error raised while building the gate is reported at the start of the
        // equation, with the exception's message.
        return new mdlTag ( this, x_tag2.index, -25, new String[] {
            e.message
        }
        );
      } //catch

    }
    else
      if ( signal.isDefined () ) return new mdlTag ( this, tag.index, -19, new String[] {
          userName
      }
      );

    // Both branches leave a gate in signal.comp, so this cast holds.
    mdlReaderGate comp = (mdlReaderGate) signal.comp;
    comp.x = lpoint.x;
    comp.y = lpoint.y;
    comp.labels = lab;
    // The referenced timing text starts with "tplh tphl": "3 5" gives tplh=3 and tphl=5. A
    // reference of another kind is kept for read_module to report.
    if ( ref.length () > 0 )
    {
      comp.ref = new String ( ref );
      comp.refTag = tag;
    }
    if ( ref.length () > 0 && boitiers.ref2timing ( comp.ref ).type.equals ( "gate" ) )
    {
      String times = boitiers.ref2timing(new String(ref)).times;
      StringTokenizer st = new StringTokenizer ( times );
      comp.tplh = Integer.parseInt ( st.nextToken () );
      comp.tphl = Integer.parseInt ( st.nextToken () );
    }

    return x_tag;

  }//read_combin_assign


  // bascule : affectation séquentielle suivie de ses qualificatifs
  public mdlTag read_flipflop ( mdlTag tag, point lpoint, StringBuffer ref, Vector lab )
  {
    // Reads "q := equation" and then any run of qualifier lines. read_qualif takes whatever name
    // precedes the '.', so "r.clk = c" after "q := ..." is still consumed here and set on r. The
    // run ends at the first line that is not a qualifier and returns the tag after the last one
    // read; fatal errors are passed up.
    mdlTag x_tag, x_tag2;

    //read Q := equation
    x_tag2 = read_sequ_assign ( tag, lpoint, ref, lab );
    if ( x_tag2.isThisTypeButInError () ) return x_tag2;
    else if ( x_tag2.isInError () ) return x_tag2;
    x_tag = x_tag2;

    // read Q.clk / Q.rst / Q.set = facteur
    while ( true )
    {
      x_tag2 = read_qualif ( x_tag );
      if ( x_tag2.isThisTypeButInError () ) return x_tag2;
      else if ( x_tag2.isInError () ) return x_tag;
      x_tag = x_tag2;
    }

  } //FinRif

  
  //  Q := equation
  public mdlTag read_sequ_assign ( mdlTag x_tag, point lpoint, StringBuffer ref, Vector lab )
  {
    // ':' and '=' are separate tokens, so ":=" is read as two characters and may even be written
    // with a space between them. An unknown name gets a new flip-flop c.N and a known undefined
    // name is converted in place. A defined name is -19, checked only after the equation has been
    // read.
    String userName;

    // read outName (de la sortie de cette bascule)
    StringBuffer name = new StringBuffer ();
    mdlTag nameTag = read_variable ( x_tag, name );
    if ( nameTag.isInError () ) return new mdlTag ( this, x_tag.index, -1, null );
    else userName = new String ( name );
    if ( !verifyNotInput ( userName ) ) return new mdlTag ( this, x_tag.index, -16, new String[] {userName} );

    // read ':' '='
    mdlTag x_tag2 = read_character ( nameTag, ':' );
    if ( x_tag2.isInError () ) return new mdlTag ( this, nameTag.index, -1, null );
    x_tag2 = read_character ( x_tag2, '=' );
    if ( x_tag2.isInError () ) return new mdlTag ( this, nameTag.index, -1, null );

    // read equation
    StringBuffer equation = new StringBuffer ();
    mdlTag equTag = read_equation ( x_tag2, equation );
    if ( equTag.isInError () ) return new mdlTag ( this, x_tag2.index, -1, null );

    // si le userName est connu (si userName non connu, alors *le signal est sans assignation a priori*)
    mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( userName );
    if ( signal == null )
    {
      // création d'une bascule
      String compName = getNewName ();
      mdlReaderFlipFlop flip = new mdlReaderFlipFlop ( compName, x_tag );
      name2component.put ( compName, flip );
      components.addElement ( flip );
      // ..., et de sa sortie
      signal = new mdlReaderSignal ( compName + ";1", userName, x_tag, flip, 1 );
      userName2signal.put ( userName, signal );
      name2signal.put ( compName + ";1", signal );
      flip.outs.addElement ( signal );
    }

    else
    {
      // signal deja defini
      if ( signal.isDefined () ) return new mdlTag ( this, x_tag.index, -19, new String[] {
          userName
      }
      );

      mdlReaderFlipFlop flip = signal.comp.toFlipFlop ( x_tag );
      flip.outs.addElement ( signal );
      components.setElementAt ( flip, components.indexOf ( signal.comp ) );
      name2component.remove ( signal.comp.name );
      name2component.put ( flip.name, flip );
      signal.comp = flip;
      signal.index = 1;
      // A flip-flop first created by read_qualif has no defining tag, so it gets this one, which
      // readComments needs for the line number.
      signal.comp.defTag = x_tag;
    }

    mdlReaderFlipFlop comp = (mdlReaderFlipFlop) signal.comp;

    // transformation des ? en #n
    for ( int k = 1;; )
    {
      // Unlike the gate reader, this numbers every '?' in text order from 1, whatever names
      // surround it: "a*?+/q*?" becomes "a*#1+/q*#2".
      int j = new String ( equation ).indexOf ( "?" );
      if ( j == -1 ) break;

      equation.setCharAt ( j, '#' );
      equation.insert ( j + 1, k++ );
    }

    mdlEquInst equ = null;
    try
    {
      equ = new mdlEquInst ( new String ( equation ) );
    }
    catch ( equException e )
    {
      return new mdlTag ( this, x_tag2.index, -25, new String[] {e.message} );
    }
    int l = equ.equSqu.minterms.size ();
    if ( l == 1 )
    {
      mdlMinterm minterm = (mdlMinterm) equ.equSqu.minterms.elementAt ( 0 );
      if ( minterm.factors.size () == 1 )
      {
        mdlFactor leFactor = (mdlFactor) minterm.factors.elementAt ( 0 );
        if ( !leFactor.isZero () && !leFactor.isOne () ) comp.fire = comp.hold = leFactor;
        else
            return new mdlTag ( this, x_tag2.index, -41, null );
      } //si un seul facteur
      else return new mdlTag ( this, x_tag2.index, -41, null );
    } //si un minterme

    if ( l == 2 )
    {
      mdlMinterm minterm = (mdlMinterm) equ.equSqu.minterms.elementAt ( 0 );
      if ( minterm.factors.size () == 2 )
      {
        mdlFactor lefacA = (mdlFactor) minterm.factors.elementAt ( 0 );
        mdlFactor lefacB = (mdlFactor) minterm.factors.elementAt ( 1 );
        if ( lefacA.getInstanciatedSigFactor ( equ.equInst ).equals ( userName ) )
        {
          // fire
          if ( lefacA.invers ) comp.fire = lefacB;
          // hold
          else comp.hold = lefacB;
        }

        else if ( lefacB.getInstanciatedSigFactor ( equ.equInst ).equals ( userName ) )
        {
          if ( lefacB.invers ) comp.fire = lefacA;
          else comp.hold = lefacA;
        }

        else
            return new mdlTag ( this, x_tag2.index, -46, new String[] {userName} );
      }
      else
          return new mdlTag ( this, x_tag2.index, -46, new String[] {userName} );

      minterm = (mdlMinterm) equ.equSqu.minterms.elementAt ( 1 );
      if ( minterm.factors.size () == 2 )
      {
        mdlFactor lefacA = (mdlFactor) minterm.factors.elementAt ( 0 );
        mdlFactor lefacB = (mdlFactor) minterm.factors.elementAt ( 1 );
        if ( lefacA.getInstanciatedSigFactor ( equ.equInst ).equals ( userName ) )
        {
          // fire
          if ( lefacA.invers )
          {
            if ( comp.fire != null ) return new mdlTag ( this, x_tag2.index, -46, new String[] {userName} );
            comp.fire = lefacB;
          }
          // hold
          else
          {
            if ( comp.hold != null ) return new mdlTag ( this, x_tag2.index, -46, new String[] {userName} );
            comp.hold = lefacB;
          }
        } //userName==val1

        else
        if ( lefacB.getInstanciatedSigFactor ( equ.equInst ).equals ( userName ) )
        {
          // fire
          if ( lefacB.invers )
          {
            if ( comp.fire != null ) return new mdlTag ( this, x_tag2.index, -46, new String[] {userName} );
            comp.fire = lefacA;
          }
          // hold
          else
          {
            if ( comp.hold != null ) return new mdlTag ( this, x_tag2.index, -46, new String[] {userName} );
            comp.hold = lefacA;
          }
        } //userName==val2

        else
            return new mdlTag ( this, x_tag2.index, -46, new String[] {userName} );
      }
      else
          return new mdlTag ( this, x_tag2.index, -46, new String[] {userName} );
    } //si 2 minterm

    else if ( l > 2 ) return new mdlTag ( this, x_tag2.index, -40, null );

    // entrées fire et hold de la bascule
    comp.ins.setElementAt ( comp.fire.getInstanciatedSigFactor ( equ.equInst ), 0 );
    // ins[1] is written only when hold uses a different signal from fire. For "q := d" both are
    // the same factor and only ins[0] is set; getMdlCompText uses the same test to find hold's
    // input.
    if ( !comp.hold.sigFactor.equals ( comp.fire.sigFactor ) )
    {
      comp.ins.setElementAt ( comp.hold.getInstanciatedSigFactor ( equ.equInst ), 1 );
    }

    comp.x = lpoint.x;
    comp.y = lpoint.y;
    comp.labels = lab;
    // A flip-flop timing lists eight numbers in exactly the order of the fields below. A
    // reference of another kind is kept for read_module to report.
    if ( ref.length () > 0 )
    {
      comp.ref = new String ( ref );
      comp.refTag = x_tag;
    }
    if ( ref.length () > 0 && boitiers.ref2timing ( comp.ref ).type.equals ( "flipflop" ) )
    {
      String times = boitiers.ref2timing(new String(ref)).times;
      StringTokenizer st = new StringTokenizer ( times );
      comp.tplh = Integer.parseInt ( st.nextToken () );
      comp.tphl = Integer.parseInt ( st.nextToken () );
      comp.tsetup = Integer.parseInt ( st.nextToken () );
      comp.thold = Integer.parseInt ( st.nextToken () );
      comp.trstlh = Integer.parseInt ( st.nextToken () );
      comp.trsthl = Integer.parseInt ( st.nextToken () );
      comp.tpresetlh = Integer.parseInt ( st.nextToken () );
      comp.tpresethl = Integer.parseInt ( st.nextToken () );
    }
    return equTag;

  }//read_sequ_assign


  // qualificatifs d'une bascule : clk, rst, set
  public mdlTag read_qualif ( mdlTag x_tag )
  {
    // Reads "name.clk = factor", ".rst" or ".set", and stores the factor in qualifs[0], [1] or [2]
    // and its signal name in ins[2], [3] or [4]. An unknown name creates a flip-flop with no
    // defining tag. A name owned by another kind of component is -23, and a qualifier given twice
    // is -24.
    String userName;

    // read flipName
    StringBuffer name = new StringBuffer ();
    mdlTag nameTag = read_variable ( x_tag, name );
    if ( nameTag.isInError () ) return new mdlTag ( this, x_tag.index, -1, null );
    userName = new String ( name );
    if ( !verifyNotInput ( userName ) ) return new mdlTag ( this, x_tag.index, -16, new String[] {userName} );

    // read "."
    mdlTag dotTag = read_character ( nameTag, '.' );
    if ( dotTag.isInError () ) return new mdlTag ( this, nameTag.index, -1, null );

    // read "clk" || "rst" || "set"
    int qualifIndice = -1;
    // The three keywords are tried in turn at the same place; if none matches, the error is -21,
    // reported at the '.'.
    mdlTag x_tag2 = read_keyword ( dotTag, "clk" );
    if ( !x_tag2.isInError () ) qualifIndice = 0;
    else
    {
      x_tag2 = read_keyword ( dotTag, "rst" );
      if ( !x_tag2.isInError () ) qualifIndice = 1;
      else
      {
        x_tag2 = read_keyword ( dotTag, "set" );
        if ( x_tag2.isInError () ) return new mdlTag ( this, nameTag.index, -21, null );
        else
            qualifIndice = 2;
      }
    }

    // read "="
    x_tag = read_character ( x_tag2, '=' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag2.index, -22, null );

    // read facteur
    StringBuffer factor = new StringBuffer ();
    x_tag2 = read_factor ( x_tag, factor );
    if ( x_tag2.isInError () ) return x_tag2;

    // si le userName est connu (si userName non connu, alors *le signal est sans assignation a priori*)
    mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( userName );
    if ( signal == null )
    {
      // création d'une bascule, sans tag de définition
      String compName = getNewName ();
      mdlReaderFlipFlop flip = new mdlReaderFlipFlop ( compName, null );
      name2component.put ( compName, flip );
      components.addElement ( flip );
      // ..., et de sa sortie
      signal = new mdlReaderSignal ( compName + ";1", userName, null, flip, 1 );
      userName2signal.put ( userName, signal );
      name2signal.put ( compName + ";1", signal );
    }
    else
    {
      if ( !(signal.comp instanceof mdlReaderFlipFlop) )
          return new mdlTag ( this, nameTag.index, -23, new String[] {userName} );
      // qualificatif deja defini
      if ( ((mdlReaderFlipFlop) signal.comp).qualifs[qualifIndice] != null )
          return new mdlTag ( this, nameTag.index, -24, new String[] {userName, qualifIndice == 0 ? ".clk" : qualifIndice == 1 ? ".rst" : ".set"} );
    }

    try
    {
      ((mdlReaderFlipFlop) signal.comp).qualifs[qualifIndice] = new mdlFactor ( new String ( factor ) );
    }
    catch ( equException e )
    {
      return new mdlTag ( this, x_tag.index, -25, new String[] {
          e.message
      }
      );
    }

    mdlReaderFlipFlop comp = (mdlReaderFlipFlop) signal.comp;
    if ( qualifIndice == 0 )
    {
      mdlFactor lefac = comp.qualifs[0];
      // The qualifier's signal name goes into ins as sigFactor holds it, whereas fire and hold use
      // the instantiated name; read_module's final check and computeLevels look these names up.
      comp.ins.setElementAt ( lefac.sigFactor, 2 );
    }
    else
    if ( qualifIndice == 1 )
    {
      mdlFactor lefac = comp.qualifs[1];
      comp.ins.setElementAt ( lefac.sigFactor, 3 );
    }
    else
    if ( qualifIndice == 2 )
    {
      mdlFactor lefac = comp.qualifs[2];
      comp.ins.setElementAt ( lefac.sigFactor, 4 );
    }

    return x_tag2;

  }//read_qualif


  public mdlTag read_instance_lift ( mdlTag tag, point lpoint, StringBuffer ref, Vector lab )
  {
    // Reads "lift(a,b:o1,o2,o3,o4)". The name must be lift, with exactly two inputs and four
    // outputs, else -49 at the token after '('. The component is found through the first output
    // name: if an earlier use of o1 left its signal undefined, that component is converted in
    // place, and if o1 is defined the line is -19.
    mdlTag x_tag, parenTag, colonTag;
    Vector arg2, arg3;

    // read nom du composant
    StringBuffer name = new StringBuffer ();
    x_tag = read_variable ( tag, name );
    if ( x_tag.isInError () ) return new mdlTag ( this, tag.index, -1, null );
    String modName = new String ( name );
    if ( !modName.equals ( "lift" ) ) return new mdlTag ( this, tag.index, -1, null );

    // read '('
    x_tag = read_character ( x_tag, '(' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -1, null );
    parenTag = x_tag;

    // read liste d'arguments d'entrée
    arg2 = new Vector ();
    x_tag = read_list_of_parameters ( x_tag, arg2 );
    if ( x_tag.isInError () ) return x_tag;

    // read ':' 
    x_tag = read_character ( x_tag, ':' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -10, null );
    colonTag = x_tag;

    // read liste d'arguments de sortie
    arg3 = new Vector ();
    x_tag = read_list_of_parameters ( x_tag, arg3 );
    if ( x_tag.isInError () ) return x_tag;

    // read ')'
    x_tag = read_character ( x_tag, ')' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -12, null );

    // lift a 2 entrees et 4 sorties
    if ( arg2.size () != 2 || arg3.size () != 4 ) return new mdlTag ( this, parenTag.index, -49, new String[] {modName} );

    // creation d'une instance de composant
    mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( arg3.firstElement () );
    mdlReaderLift lift;
    if ( signal == null )
    {
      String compName = getNewName ();
      lift = new mdlReaderLift ( compName, tag );
      name2component.put ( compName, lift );
      components.addElement ( lift );
    }
    else
    {
      if ( signal.isDefined () ) return new mdlTag ( this, tag.index, -19, new String[] {
          (String) arg3.firstElement ()
      }
      );
      lift = signal.comp.toLift ( tag );
      components.setElementAt ( lift, components.indexOf ( signal.comp ) );
      name2component.remove ( signal.comp.name );
      name2component.put ( lift.name, lift );
    }

    // -> creation des signaux de sorties
    for ( int i = 0; i < 4; i++ )
    {
      // Outputs two to four must not name defined signals either. Output i becomes signal c.N;i+1
      // with index i, tagged at the token after ':', and replaces any earlier entry for that user
      // name.
      String userName = (String) arg3.elementAt ( i );
      mdlReaderSignal old = (mdlReaderSignal) userName2signal.get ( userName );
      if ( i > 0 && old != null && old.isDefined () ) return new mdlTag ( this, tag.index, -19, new String[] {userName} );
      String sigName = lift.name + ";" + (i + 1);
      mdlReaderSignal outSignal = new mdlReaderSignal ( sigName, userName, colonTag, lift, i );
      userName2signal.put ( userName, outSignal );
      name2signal.put ( sigName, outSignal );
      lift.outs.addElement ( outSignal );
    }

    // The parameter vector itself becomes ins, keeping the input names in written order.
    lift.ins = arg2;
    lift.x = lpoint.x;
    lift.y = lpoint.y;
    lift.labels = lab;
    return x_tag;

  } //FinRcidif


  /**
   * "seg7(i1,i2,i3,i4:)" needs exactly four inputs and no output (-51). The display drives no
   * signal, so it is always a new component.
   */
  public mdlTag read_instance_seg7 ( mdlTag tag, point lpoint, Vector lab )
  {
    StringBuffer name = new StringBuffer ();
    mdlTag x_tag = read_variable ( tag, name );
    if ( x_tag.isInError () || !new String ( name ).equals ( "seg7" ) ) return new mdlTag ( this, tag.index, -1, null );
    x_tag = read_character ( x_tag, '(' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -1, null );
    mdlTag parenTag = x_tag;
    Vector arg2 = new Vector ();
    x_tag = read_list_of_parameters ( x_tag, arg2 );
    if ( x_tag.isInError () ) return x_tag;
    x_tag = read_character ( x_tag, ':' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -10, null );
    x_tag = read_character ( x_tag, ')' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -12, null );
    if ( arg2.size () != 4 ) return new mdlTag ( this, parenTag.index, -51, new String[] {"seg7"} );

    // A seg7 gets a fresh name and registers no signal, so no other component can name it as a
    // source.
    mdlReaderSeg7 seg = new mdlReaderSeg7 ( getNewName (), tag );
    name2component.put ( seg.name, seg );
    components.addElement ( seg );
    seg.ins = arg2;
    seg.x = lpoint.x;
    seg.y = lpoint.y;
    seg.labels = lab;
    return x_tag;
  }


  public mdlTag read_instance_ram16x4 ( mdlTag tag, point lpoint, StringBuffer ref, Vector lab )
  {
    // Reads "ram(nine inputs : four outputs)"; any other count is -50 at the token after '('. As
    // with lift, the component is found through the first output name and converted in place when
    // that signal exists but is undefined. The four outputs become c.N;1 to c.N;4 with index 0 to
    // 3.
    mdlTag x_tag, parenTag, colonTag;
    Vector arg1, arg2;

    // read le nom du composant
    StringBuffer name = new StringBuffer ();
    x_tag = read_variable ( tag, name );

    if ( x_tag.isInError () )
        return new mdlTag ( this, tag.index, -1, null );
    String modName = new String ( name );

    if ( !modName.equals ( "ram" ) )
    {
      return new mdlTag ( this, tag.index, -1, null );
    }

    // read '('
    x_tag = read_character ( x_tag, '(' );
    if ( x_tag.isInError () )
    {
      return new mdlTag ( this, x_tag.index, -1, null );
    }
    parenTag = x_tag;

    // read liste d'arguments d'entrée
    arg1 = new Vector ();
    x_tag = read_list_of_parameters ( x_tag, arg1 );
    if ( x_tag.isInError () )
    {
      return x_tag;
    }

    // read ':' 
    x_tag = read_character ( x_tag, ':' );
    if ( x_tag.isInError () )
    {
      return new mdlTag ( this, x_tag.index, -10, null );
    }
    colonTag = x_tag;

    // read liste d'arguments de sortie
    arg2 = new Vector ();
    x_tag = read_list_of_parameters ( x_tag, arg2 );
    if ( x_tag.isInError () )
    {
      return x_tag;
    }

    // read ')'
    x_tag = read_character ( x_tag, ')' );
    if ( x_tag.isInError () )
    {
      return new mdlTag ( this, x_tag.index, -12, null );
    }

    // ram à 9 entrees et 4 sorties
    if ( arg1.size () != 9 || arg2.size () != 4 )
    {
      return new mdlTag ( this, parenTag.index, -50, new String[] {modName} );
    }

    // creation d'une instance de composant
    mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( arg2.firstElement () );
    mdlReaderRam16x4 comp;
    if ( signal == null )
    {
      String compName = getNewName ();
      comp = new mdlReaderRam16x4 ( compName, tag );
      name2component.put ( compName, comp );
      components.addElement ( comp );
    }
    else
    {
      if ( signal.isDefined () )
      {
        return new mdlTag ( this, tag.index, -19, new String[] {
            (String) arg2.firstElement ()
        }
        );
      }

      comp = signal.comp.toRam16x4 ( tag );
      components.setElementAt ( comp, components.indexOf ( signal.comp ) );
      name2component.remove ( signal.comp.name );
      name2component.put ( comp.name, comp );
    }

    // -> creation des signaux de sorties
    for ( int i = 0; i < 4; i++ )
    {
      String userName = (String) arg2.elementAt ( i );
      String sigName = comp.name + ";" + (i + 1);
      mdlReaderSignal outSignal = new mdlReaderSignal ( sigName, userName, colonTag, comp, i );
      userName2signal.put ( userName, outSignal );
      name2signal.put ( sigName, outSignal );
      comp.outs.addElement ( outSignal );
    }

    comp.ins = arg1;
    comp.x = lpoint.x;
    comp.y = lpoint.y;
    comp.labels = lab;
    return x_tag;
  }


  public mdlTag read_instance_module ( mdlTag tag, point lpoint, StringBuffer ref, Vector lab )
  {
    // Reads "name(inputs : outputs)" for a sub-module stored in name.mdl, looked up relative to
    // the working directory; a missing file is -42. The sub-module is parsed completely by its own
    // reader before this line's lists are read. The list sizes must match its interface: -43 for
    // inputs, at the token after '(', and -44 for outputs, at the token after ':'.
    mdlTag x_tag, parenTag, colonTag;
    Vector arg1, arg2;
    mdlReader reader1;

    // read le nom du module
    StringBuffer name = new StringBuffer ();
    x_tag = read_variable ( tag, name );
    if ( x_tag.isInError () ) return new mdlTag ( this, tag.index, -1, null );
    String modName = new String ( name );

    // read '('
    x_tag = read_character ( x_tag, '(' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -1, null );
    parenTag = x_tag;

    // read mdl du module
    File fic = new File ( modName + ".mdl" );
    if ( !fic.exists () )
    {
      // non trouvé...
      return new mdlTag ( this, tag.index, -42, new String[] {modName} );
    }

    // cas fichier *.mdl
    reader1 = null;
    // The file name is built with the .mdl suffix, so this branch runs whenever the file exists.
    if ( fic.getName ().endsWith ( ".mdl" ) )
    {
      BufferedReader reader2 = null;
      try
      { reader2 = new BufferedReader ( new InputStreamReader ( new FileInputStream ( fic ) ) ); }
      catch ( Exception e ) { return new mdlTag ( this, tag.index, -25, new String[] {e.getMessage ()} ); }
      // A separate reader, with its own tables and name counter, reads the sub-module, so its c.N
      // names do not collide with this module's. All its tokens are in memory before the stream is
      // closed, so read_module can still run after close.
      reader1 = new mdlReaderJano ();
      reader1.openMdlFile ( reader2, fic );
      reader1.readAllTokens ();
      try { reader2.close (); } catch ( Exception e ) {}
      // Only index 0 of the starting tag is used. Errors are built by the sub-module's reader, so
      // getErrorMessage shows the sub-module's file and line.
      mdlTag y_tag = reader1.read_module ( new mdlTag ( this, 0 ) ); // lecture du sous-module
      if ( y_tag.isInError () ) return y_tag;
    } //si *.mdl

    // read liste d'arguments d'entrée
    arg1 = new Vector ();
    x_tag = read_list_of_parameters ( x_tag, arg1 );
    if ( x_tag.isInError () ) return x_tag;

    // read ':' 
    x_tag = read_character ( x_tag, ':' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -10, null );
    colonTag = x_tag;

    // read liste d'arguments de sortie
    arg2 = new Vector ();
    x_tag = read_list_of_parameters ( x_tag, arg2 );
    if ( x_tag.isInError () ) return x_tag;

    // read ')'
    x_tag = read_character ( x_tag, ')' );
    if ( x_tag.isInError () ) return new mdlTag ( this, x_tag.index, -12, null );

    // vérifie que l'instance est compatible avec l'interface du module
    if ( arg1.size () != reader1.inArgs.size () ) return new mdlTag ( this, parenTag.index, -43, new String[] {modName}
    );
    if ( arg2.size () != reader1.outArgs.size () ) return new mdlTag ( this, colonTag.index, -44, new String[] {modName} );

    // instance à activer
    mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( arg2.firstElement () );
    mdlReaderInstance instance;
    int i;
    String compName;
    if ( signal == null )
    {
      compName = getNewName ();
      // outs must already hold one slot per output, because Vector.setElementAt below only
      // replaces existing elements.
      instance = new mdlReaderInstance ( compName, tag, modName, arg1.size (), arg2.size () );
      name2component.put ( compName, instance );
      components.addElement ( instance );
    }
    else
    {
      if ( signal.isDefined () ) return new mdlTag ( this, tag.index, -19, new String[] {
          (String) arg2.firstElement ()
      }
      );
      instance = signal.comp.toInstance ( tag, modName, arg1.size (), arg2.size () );
      components.setElementAt ( instance, components.indexOf ( signal.comp ) );
      name2component.remove ( signal.comp.name );
      name2component.put ( instance.name, instance );
    }

    // -> création des signaux de sortie
    for ( i = 0; i < arg2.size (); i++ )
    {
      // Output i becomes signal c.N;i+1 with index i and is stored in slot i of outs.
      String userName = (String) arg2.elementAt ( i );
      String sigName = instance.name + ";" + (i + 1);
      mdlReaderSignal outSignal = new mdlReaderSignal ( sigName, userName, colonTag, instance, i );
      userName2signal.put ( userName, outSignal );
      name2signal.put ( sigName, outSignal );
      instance.outs.setElementAt ( outSignal, i );
    }

    instance.ins = arg1;
    instance.x = lpoint.x;
    instance.y = lpoint.y;
    instance.labels = lab;
    return x_tag;
  } //FinRim


  public mdlTag read_list_of_parameters ( mdlTag tag, Vector args ) // liste des paramètres d'une instance
  {

    // Reads comma-separated names into args in written order, '?' included, and records where each
    // name first appears. Names are not checked against signals here; read_module's final pass
    // does that once every line is read, so an input may name a signal defined further down. An
    // empty list returns tag unchanged, and a name missing after a comma is -1.
    String userName;
    mdlTag x_tag, x_tag2;
    boolean firstTime = true;

    for ( ;;)
    {
      StringBuffer name = new StringBuffer ();
      x_tag = read_variable ( tag, name );
      if ( x_tag.isInError () && !firstTime ) return new mdlTag ( this, tag.index, -1, null );
      else if ( x_tag.isInError () ) return tag;
      userName = new String ( name );
      if ( !userName2tag.containsKey ( userName ) )
          userName2tag.put ( userName, tag );
      args.addElement ( userName );
      tag = x_tag;

      // read ','
      x_tag2 = read_character ( x_tag, ',' );
      if ( x_tag2.isInError () ) return tag;
      else
      {
        tag = x_tag2;
        firstTime = false;
      }

    }//fin TQ

  }//read_list_of_parameters



  public mdlTag read_equation ( mdlTag x_tag, StringBuffer e_buffer )
  {
    // Reads minterms joined by '+' and rebuilds the text without spaces: "a * b + / c" gives
    // "a*b+/c". A missing first minterm, or one missing after '+', is -13. Returns the tag after
    // the last minterm.
    mdlTag x_tag2, x_tag3;
    boolean firstTime = true, plus = false;

    for ( ;;)
    {
      StringBuffer term = new StringBuffer ();
      x_tag2 = read_minterm ( x_tag, term );
      if ( (firstTime || plus) && x_tag2.isInError () ) return new mdlTag ( this, x_tag.index, -13, null );
      else if ( x_tag2.isInError () ) return x_tag;
      e_buffer.append ( term );
      firstTime = false;
      plus = false;
      x_tag = x_tag2;

      // read '+'
      x_tag3 = read_character ( x_tag2, '+' );
      if ( x_tag3.isInError () ) break;
      else e_buffer.append ( '+' );
      x_tag = x_tag3;
      plus = true;
    }

    return x_tag;
  }//read_equation


  public mdlTag read_minterm ( mdlTag x_tag, StringBuffer m_buffer )
  {
    // Same scheme one level down: factors are joined by '*', and -15 is returned when the first
    // factor, or one after '*', is missing.
    mdlTag x_tag2, x_tag3;
    boolean firstTime = true;
    boolean mult = false;
    for ( ;;)
    {
      StringBuffer facteur = new StringBuffer ();
      x_tag2 = read_factor ( x_tag, facteur );
      if ( (firstTime || mult) && x_tag2.isInError () ) return new mdlTag ( this, x_tag.index, -15, null );
      else if ( x_tag2.isInError () ) return x_tag;
      m_buffer.append ( facteur );
      x_tag = x_tag2;
      mult = false;
      firstTime = false;

      // read optionnel '*'
      x_tag3 = read_character ( x_tag, '*' );
      if ( x_tag3.isInError () ) break;
      else m_buffer.append ( '*' );
      x_tag = x_tag3;
      mult = true;
    } // *

    return x_tag;
  }//read_minterm


  public mdlTag read_factor ( mdlTag x_tag, StringBuffer f_buffer )
  {
    // A factor is an optional '/' followed by a name, 0 or 1. read_variable accepts '?' as well,
    // so "?" and "/?" are returned as names and "?" is recorded in userName2tag.
    mdlTag x_tag_slash, x_tag_fact, x_tag_int, x_tag_quest;

    // read optionnel '/'
    x_tag_slash = read_character ( x_tag, '/' );
    if ( !x_tag_slash.isInError () )
    {
      f_buffer.append ( '/' );
      x_tag = x_tag_slash;
    }

    // read variable (nom de signal)
    StringBuffer name = new StringBuffer ();
    x_tag_fact = read_variable ( x_tag, name );
    if ( !x_tag_fact.isInError () )
    {
      f_buffer.append ( name );
      String userName = new String ( name );
      if ( !userName2tag.containsKey ( userName ) )
          userName2tag.put ( userName, x_tag );
      return x_tag_fact;
    }


    // read 0|1
    x_tag_int = read_integer ( x_tag, f_buffer );
    if ( !x_tag_int.isInError () )
    {
      // f_buffer may already hold '/', so the value is parsed from after it: "/1" gives 1. For
      // "0", indexOf returns -1 and parsing starts at index 0. Values other than 0 and 1 are -1.
      int val = Integer.parseInt ( f_buffer.substring ( f_buffer.indexOf ( "/" ) + 1 ) );
      if ( val != 0 && val != 1 )
          return new mdlTag ( this, x_tag.index, -1, null );
      else return x_tag_int;
    }

    // read '?'
    x_tag_quest = read_character ( x_tag, '?' );
    if ( !x_tag_quest.isInError () )
    {
      f_buffer.append ( '?' );
      return x_tag_quest;
    }

    return x_tag_quest;

  }//read_factor


  // --------------------------------------------------------------------------
  //                   méthodes de bas niveau de lecture
  //-------------------------------------------------------------------------

  // char
  public mdlTag read_character ( mdlTag pointer, int code )
  {
    try
    {
      // An ordinary character has its own code as ttype, so '(' matches code '('. Words and
      // numbers have negative type constants and never match. An index past the end gives an error
      // tag instead of an exception.
      mdlToken token = (mdlToken) tokens.elementAt ( pointer.index );
      if ( token.ttype != code )
          return new mdlTag ( this, pointer.index, -1, null );
      else return new mdlTag ( this, pointer.index + 1 );
    }
    catch ( ArrayIndexOutOfBoundsException e )
    {
      return new mdlTag ( this, pointer.index, -1, null );
    }

  }


  // mot clef
  public mdlTag read_keyword ( mdlTag pointer, String s )
  {
    try
    {
      // Tokens are lower-cased on reading, so s must be lower case to match.
      mdlToken token = (mdlToken) tokens.elementAt ( pointer.index );
      if ( token.sval == null || !token.sval.equals ( s ) )
          return new mdlTag ( this, pointer.index, -1, null );
      else return new mdlTag ( this, pointer.index + 1 );
    }
    catch ( ArrayIndexOutOfBoundsException e )
    {
      return new mdlTag ( this, pointer.index, -1, null );
    }

  }


  // lecture d'une liste de noms de signaux
  public mdlTag read_list_of_signal_names ( mdlTag x_tag, Vector users )
  {
    // Like read_list_of_parameters, but a name in verifySignalName's keyword list is -52, and no
    // position is recorded.
    String userName;
    boolean virgule = false;
    mdlTag x_tag2;

    for ( ;;)
    {
      StringBuffer name = new StringBuffer ();
      x_tag2 = read_variable ( x_tag, name );
      if ( x_tag2.isInError () && virgule )
          return new mdlTag ( this, x_tag.index, -1, null );
      else if ( x_tag2.isInError () ) return x_tag;
      userName = new String ( name );

      // nom = pas un mot clef du mdl
      if ( verifySignalName ( userName ) ) users.addElement ( userName );
      else return new mdlTag ( this, x_tag.index, -52, null );
      x_tag = x_tag2;

      // optionnelle
      x_tag2 = read_character ( x_tag, ',' );
      if ( x_tag2.isInError () ) break;
      else x_tag = x_tag2;
      virgule = true;
    }
    return x_tag;

  } //FinRlosn


  // nom de type chaîne ou '?'
  public mdlTag read_variable ( mdlTag x_tag, StringBuffer var )
  {
    // A name is any token with text, or the single character '?'. Numbers have no text, so "2x"
    // reads as the number 2 followed by the name x.
    mdlToken token = (mdlToken) tokens.elementAt ( x_tag.index );
    if ( token.sval == null && token.ttype != '?' )
        return new mdlTag ( this, x_tag.index, -1, null );
    else if ( token.sval != null )
        var.append ( token.sval );
    else var.append ( (char) token.ttype );

    return new mdlTag ( this, x_tag.index + 1 );
  }


  // un nombre entier
  public mdlTag read_integer ( mdlTag x_tag, StringBuffer n )
  {
    // StreamTokenizer numbers are doubles, and only whole values pass. The appended text is the
    // int value, so "007" gives "7"; since '.' is not part of numbers here, "1.5" reads as 1
    // followed by '.' and 5.
    mdlToken token = (mdlToken) tokens.elementAt ( x_tag.index );
    if ( token.ttype != StreamTokenizer.TT_NUMBER || Math.rint ( token.nval ) != token.nval )
        return new mdlTag ( this, x_tag.index, -1, null );
    else
        n.append ( "" + (int) token.nval );
    return new mdlTag ( this, x_tag.index + 1 );

  }


  // --------------------------------------------------------------------------
  //                         divers de bas niveau
  //-------------------------------------------------------------------------

  boolean verifyModuleFileName ()
  {
    // Without a file, any module name is accepted. Otherwise the name is compared with the file
    // name up to its last '.', or the whole name when it has none.
    if ( mdlFile == null ) return true;
    // With "adder.mdl" the module must be named adder, and with "a.b.mdl" it must be a.b.
    return mdlFile.getName ().replaceAll ( "\\.[^.]*$", "" ).equals ( moduleName );
  }


  boolean verifySignalName ( String name ) // un nom de signal ne doit pas être un mot clef
  {
    // Only these eight exact words are rejected; names reach this check already lower-cased by the
    // tokenizer.
    if ( name.equals ( "module" ) || name.equals ( "interface" ) || name.equals ( "position" ) || name.equals ( "label" ) || name.equals ( "reference" ) || name.equals ( "timing" ) || name.equals ( "endmod" ) || name.equals ( "end" ) ) return false;
    else
    return true;

  }


  boolean verifyNotInput ( String name )
  {
    // A linear scan of the interface inputs' user names, used so that no gate, flip-flop or
    // qualifier drives an input.
    for ( Enumeration e = inArgs.elements (); e.hasMoreElements (); )
        if ( ((mdlReaderSignal) e.nextElement ()).userName.equals ( name ) ) return false;
    return true;

  } // verifyNotInput


  // --------------------------------------------------------------------------
  //                       mdl text output
  //-------------------------------------------------------------------------

  public StringBuffer getMdlText ()
  {
    // Writes the module back as text: its comment, the header, a place line, every component other
    // than interface inputs and outputs in components order, and then "end". With inputs a and b
    // and output s, the header is "module m(a,b:s)" and the place line looks like "place
    // a=10,20,b=10,36,s=50,10". Outputs reading "?" are left out of both lists.
    StringBuffer a_out = new StringBuffer ();
    if ( comment != null && comment.length () > 0 ) a_out.append ( getMdlCommText ( comment ) );
    a_out.append ( "module " + moduleName + "(" );
    int k = 0;
    for ( int i = 0; i < inArgs.size (); i++ )
    {
      a_out.append ( ((mdlReaderSignal) inArgs.elementAt ( i )).userName );
      if ( i < inArgs.size () - 1 ) a_out.append ( ',' );
    }
    a_out.append ( ':' );
    k = 0;
    for ( int i = 0; i < outArgs.size (); i++ )
    {
      // an output with no signal wired is not part of the interface
      if ( "?".equals ( ((mdlReaderOutput) outArgs.elementAt ( i )).ins.firstElement () ) ) continue;
      if ( k > 0 ) a_out.append ( ',' );
      a_out.append ( (String) ((mdlReaderOutput) outArgs.elementAt ( i )).ins.firstElement () );
      k++;
    }
    a_out.append ( ")\n" );
    // place
    if ( inArgs.size () + outArgs.size () > 0 )
    {
      // The place line is written whenever the interface has an argument, inputs first, in the
      // order read_pos_args_line checks.
      a_out.append ( "place " );
      k = 0;
      for ( int i = 0; i < inArgs.size (); i++ )
      {
        if ( k > 0 ) a_out.append ( ',' );
        mdlReaderSignal signal = (mdlReaderSignal) inArgs.elementAt ( i );
        a_out.append ( signal.userName + '=' + signal.comp.x + ',' + signal.comp.y );
        k++;
      }
      for ( int i = 0; i < outArgs.size (); i++ )
      {
        mdlReaderOutput output = (mdlReaderOutput) outArgs.elementAt ( i );
        String a_tmp = (String) output.ins.firstElement ();
        if ( a_tmp.equals ( "?" ) ) continue;
        if ( k > 0 ) a_out.append ( ',' );
        a_out.append ( a_tmp + "=" + output.x + ',' + output.y );
        k++;
      }
      a_out.append ( "\n" );
    }
    // composants autres que les entrées/sorties
    for ( Enumeration e = components.elements (); e.hasMoreElements (); )
    {
      mdlReaderComponent composant = (mdlReaderComponent) e.nextElement ();
      if ( !((composant instanceof mdlReaderInput) || (composant instanceof mdlReaderOutput)) )
      {
        StringBuffer mot_c = getMdlCompText ( composant );
        // its comment on the lines above it, where readComments finds it
        if ( composant.comment != null && composant.comment.length () > 0 ) a_out.append ( getMdlCommText ( composant.comment ) );
        a_out.append ( mot_c );
      }
    }//Pour de chaque
    a_out.append ( "end\n" );
    return a_out;
  } //getMdlText


  // commentaire sur 1 à n lignes, chaque ligne préfixée par ';'
  public static StringBuffer getMdlCommText ( String charge )
  {
    // Each line of the comment becomes one ';' line: "a\nb" gives ";a\n;b\n". A trailing newline
    // adds an empty ";" line, so "a\n" gives ";a\n;\n".
    int i = charge.indexOf ( "\n" );
    if ( i == -1 ) return new StringBuffer ( ';' + charge + "\n" );
    StringBuffer tmp = new StringBuffer ();
    tmp.append ( ';' + charge.substring ( 0, i ) + "\n" );
    while (true)
    {
      int j = charge.indexOf ( "\n", i + 1 );
      if ( j == -1 ) break;
      tmp.append ( ';' + charge.substring ( i + 1, j ) + "\n" );
      i = j;
    }

    tmp.append ( ';' + charge.substring ( i + 1 ) + "\n" );

    return tmp;

  }//getMdlCommText


  // texte mdl d'un composant
  public StringBuffer getMdlCompText ( mdlReaderComponent composant )
  {
    StringBuffer mot;
    // Builds one text line for a component, ending with its ';' fields. ";P=x,y" is always
    // written; ";L=" with the labels follows when there are any, and for gates and flip-flops
    // ";T=" follows when the timing differs from the default entry. readComments reads these
    // fields back. Unconnected (null) inputs are written as '?'.
    StringBuffer separ = new StringBuffer (); // position, labels et temps en commentaire
    separ.append ( ";P=" + composant.x + ',' + composant.y );
    String x;
    if ( composant.labels.size () > 0 )
    {
      separ.append ( ";L=" );
      for ( int j = 0; j < composant.labels.size (); j++ )
      {
        if ( j > 0 ) separ.append ( "," );
        separ.append ( (String) composant.labels.elementAt ( j ) );
      }
    }
    mot = new StringBuffer ();

    if ( composant instanceof mdlReaderLift )
    {
      // gestion des entrees
      mot.append ( "lift(" );
      x = (String) composant.ins.elementAt ( 0 );
      // entrée non connectée == '?'
      if ( x == null ) x = "?";
      mot.append ( x );
      mot.append ( "," );
      x = (String) composant.ins.elementAt ( 1 );
      if ( x == null ) x = "?";
      mot.append ( x );
      mot.append ( ":" );
      // gestion des sorties
      for ( int j = 0; j < 4; j++ )
      {
        mot.append ( ((mdlReaderSignal) composant.outs.elementAt ( j )).userName );
        if ( j < 3 ) mot.append ( "," );
      }
      mot.append ( ")" );
      mot.append ( new String ( separ ) );
      mot.append ( "\n" );
    }

    else
    if ( composant instanceof mdlReaderSeg7 )
    {
      // the four inputs and no output, as the built-in lift is written
      mot.append ( "seg7(" );
      for ( int j = 0; j < 4; j++ )
      {
        x = (String) composant.ins.elementAt ( j );
        mot.append ( x == null ? "?" : x );
        if ( j < 3 ) mot.append ( "," );
      }
      mot.append ( ":)" );
      mot.append ( new String ( separ ) );
      mot.append ( "\n" );
    }

    else
    if ( composant instanceof mdlReaderRam16x4 )
    {
      // gestion des entrees
      mot.append ( "ram(" );
      for ( int j = 0; j < 9; j++ )
      {
        x = (String) composant.ins.elementAt ( j );
        // entrée non connectée == '?'
        if ( x == null ) x = "?";
        mot.append ( x );
        if ( j < 8 ) mot.append ( "," );
      }
      mot.append ( ":" );
      // gestion des sorties
      for ( int j = 0; j < 4; j++ )
      {
        mot.append ( ((mdlReaderSignal) composant.outs.elementAt ( j )).userName );
        if ( j < 3 ) mot.append ( "," );
      }
      mot.append ( ")" );
      mot.append ( new String ( separ ) );
      mot.append ( "\n" );
    }

    else
    if ( composant instanceof mdlReaderGate )
    {
      mdlReaderGate g = (mdlReaderGate) composant;
      mdlReaderSignal s = (mdlReaderSignal) composant.outs.firstElement ();
      // Times are compared as text with the default gate entry: tplh 3 and tphl 5 give "3 5", and
      // ";T=3,5" is added only when that text differs from the default.
      String times = boitiers.ref2timing("default_gate").times;
      if (!times.equals ( g.tplh+" "+g.tphl) ) separ.append ( ";T="+ g.tplh+","+g.tphl);
      // expression
      mot.append(s.userName+'='+g.mdlEqu.getMdlText());
      mot.append ( new String ( separ ) );
      mot.append ( "\n" );
    }

    else
    if ( composant instanceof mdlReaderFlipFlop )
    {
      mdlReaderFlipFlop g = (mdlReaderFlipFlop) composant;
      mdlReaderSignal s = (mdlReaderSignal) composant.outs.firstElement ();
      String times = boitiers.ref2timing("default_flipflop").times;
      if (!times.equals(g.tplh+" "+g.tphl+" "+g.tsetup+" "+g.thold+" "+g.trstlh+" "
        +g.trsthl+" "+g.tpresetlh+" "+g.tpresethl)) separ.append ( ";T="+ g.tplh+","+g.tphl+","
        +g.tsetup+","+g.thold+","+g.trstlh+","+g.trsthl+","+g.tpresetlh+","+g.tpresethl);

      // fire reads ins[0]; hold reads ins[0] too when it uses fire's signal, else ins[1]
      // (after a text parse the factors are numbered by the equation, not by the inputs)
      int h = g.hold.sigFactor.equals ( g.fire.sigFactor ) ? 1 : 2;
      StringBuffer sb = new StringBuffer ();
      if ( g.hold.invers ) sb.append ( '/' );
      // An input with no signal is written as '?'.
      mdlReaderSignal inSignal = (mdlReaderSignal) userName2signal.get ( composant.ins.elementAt ( h - 1 ) );
      if ( inSignal == null ) sb.append ( '?' );
      else sb.append ( inSignal.userName );
      h = 1;
      StringBuffer sb2 = new StringBuffer ();
      if ( g.fire.invers ) sb2.append ( '/' );
      inSignal = (mdlReaderSignal) userName2signal.get ( composant.ins.elementAt ( h - 1 ) );
      if ( inSignal == null ) sb2.append ( '?' );
      else sb2.append ( inSignal.userName );
      // simplification de l'équation
      String x0 = sb.toString () + "*" + s.userName + "+" + sb2.toString () + "*/" + s.userName;
      // If simplification throws, x0 keeps the unsimplified two-term text.
      try
      {
        mdlEquInst equ = new mdlEquInst ( x0 );
        equ.equSqu.QuineMcCluskey ();
        // The simplified text is kept only in a form the flip-flop reading takes back: one signal,
        // or two terms of two factors. Otherwise both terms are written, each led by the output.
        Vector m = equ.equSqu.minterms;
        int n = m.size () > 0 ? ((mdlMinterm) m.firstElement ()).factors.size () : 0;
        if ( m.size () == 1 && n == 1 || m.size () == 2 && n == 2 && ((mdlMinterm) m.lastElement ()).factors.size () == 2 )
          x0 = equ.getText ();
        else x0 = s.userName + "*" + sb + "+/" + s.userName + "*" + sb2;
      }
      catch ( Exception e )
      {
      }

      mot.append ( s.userName + ":=" + x0 );

      // qualificatifs
      // Qualifiers follow on the same line, each after a tab, before the ';' fields. clk, rst and
      // set read ins[2], ins[3] and ins[4]; one whose input resolves to no signal is left out.
      String[] qualifNames = { ".clk=", ".rst=", ".set=" };
      for ( int q = 0; q < 3; q++ )
      {
        inSignal = (mdlReaderSignal) userName2signal.get ( composant.ins.elementAt ( 2 + q ) );
        if ( inSignal == null || g.qualifs[ q ] == null ) continue;
        mot.append ( "\t" + s.userName + qualifNames[ q ] + (g.qualifs[ q ].invers ? "/" : "") + inSignal.userName );
      }
      mot.append ( new String ( separ ) );
      mot.append ( "\n" );
    }
    else
    if ( composant instanceof mdlReaderInstance )
    {
      // A module instance is written as "name(inputs:outputs)" with every input and output slot in
      // order.
      mdlReaderInstance g = (mdlReaderInstance) composant;
      mot.append ( g.modName + "(" );
      for ( int j = 0; j < composant.ins.size (); j++ )
      {
        x = (String) composant.ins.elementAt ( j );
        // entrée non connectée == '?'
        if ( x == null ) x = "?";
        mot.append ( x );
        if ( j < composant.ins.size () - 1 )
            mot.append ( ',' );
      }
      mot.append ( ':' );
      for ( int j = 0; j < composant.outs.size (); j++ )
      {
        mot.append ( ((mdlReaderSignal) composant.outs.elementAt ( j )).userName );
        if ( j < composant.outs.size () - 1 )
            mot.append ( ',' );
      }
      mot.append ( ")" );
      mot.append ( new String ( separ ) );
      mot.append ( "\n" );
    }
    return mot;
  }//getMdlCompText


  // --------------------------------------------------------------------------
  //                  génération des commandes du schéma
  //-------------------------------------------------------------------------
  
  public static String getNewBoitierName ()
  {return "p"+(nextBoitierNum++); }
  
  
  /**
   * Builds commands in an order parseSchCmd can replay: every add command first, then one
   * rename_equi per output signal, then the connections, then the comments. A component added by
   * command starts with its internal signal name as user name, which is why rename_equi passes
   * signal.name as the old name.
   */
  public cmdStack getSchCmds ()
  {
    cmdStack a_stack = new cmdStack ();
    for ( Enumeration e = components.elements (); e.hasMoreElements (); )
      a_stack.addCmd ( getCompCmd ( (mdlReaderComponent) e.nextElement () ) );
    for ( Enumeration e = components.elements (); e.hasMoreElements (); )
    {	  
      mdlReaderComponent comp = (mdlReaderComponent) e.nextElement ();
      for ( int i = 0; i < comp.outs.size (); i++ )
      {
        mdlReaderSignal signal = (mdlReaderSignal) comp.outs.elementAt ( i );
        a_stack.addCmd ( "rename_equi "+signal.name+" "+signal.name+" "+signal.userName );
      }
    }
    for ( Enumeration e = components.elements (); e.hasMoreElements (); )
    {
      mdlReaderComponent comp = (mdlReaderComponent) e.nextElement ();
      for ( int i = 0; i < comp.ins.size (); i++ )
      {
        String userName = (String) comp.ins.elementAt ( i );
        if ( userName.equals ( "?" ) || userName.charAt ( 0 ) == '#' ) continue;
        mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( userName );
        if ( signal != null )
        {
          String mode = "visible";
          if ( comp.labels.contains ( userName ) )
              mode = "invisible";
          // Input i is addressed as pin -(i+1): the second input of c.5 fed by c.1's first output
          // gives "connexion visible c.1;1 c.5;-2", and parseSchCmd turns -2 back into slot 1. A
          // label holding the input's name makes the connection invisible.
          a_stack.addCmd ( "connexion "+mode+" "+signal.name+" "+comp.name+";-"+(i + 1) );
        } //if
      } //Pour toutes les entrees
    } //Pour tous les composants
    // Comments travel encoded by stringTools.codeString, which parseSchCmd undoes with
    // decodeString; the fixed 0 field of the module comment is skipped by the parser.
    if ( comment != null && comment.length () > 0 )
        a_stack.addCmd ( "modify_comment_module 0 "+stringTools.codeString ( comment ) );
    for ( Enumeration e = components.elements (); e.hasMoreElements (); )
    {
      mdlReaderComponent comp = (mdlReaderComponent) e.nextElement ();
      if ( comp.comment != null && comp.comment.length () > 0 )
      {
        a_stack.addCmd ( "modify_comment "+comp.name+" 0 "+stringTools.codeString ( comp.comment ) );
      } //if
    } //FinPour
    return a_stack;
  }


  /**
   * Hands out c.1, c.2 and so on from the per-reader counter that openMdlFile resets; signal names
   * append ";k" for output k.
   */
  public String getNewName ()
  {return "c."+(nextNum++); }


  /**
   * Gives the command that creates one component at its position, in the field order parseSchCmd
   * reads back, for example "add_input c.1 10 20", or "add_module m c.9 2 1 50 10" for two inputs
   * and one output. A gate or flip-flop whose timing differs from the default gets a second
   * command after " | ", with the old default times and then the new ones; both loaders split on
   * '|'. Any other kind gives null.
   */
  public String getCompCmd ( mdlReaderComponent comp )
  {
    if ( comp instanceof mdlReaderInput )
        return "add_input "+
          comp.name+" "+
          comp.x+" "+
          comp.y;
    else
    if ( comp instanceof mdlReaderOutput )
        return "add_output "+
          comp.name+" "+
          comp.x+" "+
          comp.y;
    else
    if ( comp instanceof mdlReaderGate )
    {
      mdlReaderGate c = (mdlReaderGate) comp;
      // The parser splits fields on spaces, so the equation's string form must contain no space to
      // arrive as one field.
      String mdlComp="add_comp univgate "+c.mdlEqu.equSqu+" "+c.name+" "+c.x+" "+c.y;
      String times=boitiers.ref2timing("default_gate").times;
      String tmp=c.tplh+" "+c.tphl;
      if (!tmp.equals(times))
        mdlComp+=" | modify_ug_timing "+comp.name+" "+times+" "+tmp;
      return mdlComp;
    }
    else
    if ( comp instanceof mdlReaderFlipFlop )
    {
      mdlReaderFlipFlop c = (mdlReaderFlipFlop) comp;
      String mdlComp="add_comp flipflop "+c.schEqu()+" "+c.name+" "+c.x+" "+c.y;
      String times = boitiers.ref2timing("default_flipflop").times;
      String tmp = c.tplh+" "+c.tphl+" "+c.tsetup+" "+c.thold+" "+
        c.trstlh+" "+c.trsthl+" "+c.tpresetlh+" "+c.tpresethl;
      if (!tmp.equals(times))
        mdlComp+=" | modify_flipflop_timing "+comp.name+" "+times+" "+tmp;
      return mdlComp;
    }
    else
    if ( comp instanceof mdlReaderLift )
    {
      return "add_comp misc lift "+
        comp.name+" "+
        comp.x+" "+
        comp.y;
    }
    else
    if ( comp instanceof mdlReaderSeg7 )
        return "add_comp misc seg7 "+comp.name+" "+comp.x+" "+comp.y;
    else
    if ( comp instanceof mdlReaderRam16x4 )
    {
      return "add_comp ram ram16x4 "+
        comp.name+" "+
        comp.x+" "+
        comp.y;
    }
    else
    if ( comp instanceof mdlReaderInstance )
    {
      mdlReaderInstance c = (mdlReaderInstance) comp;
      return "add_module "+
        c.modName+" "+
        comp.name+" "+c.ins.size ()+" "+c.outs.size ()+" "+
        comp.x+" "+
        comp.y;
    }
    return null;
  }//getCompCmd


  public void resetLevels ()
  {
    // computeLevels only assigns components whose level is -1, so levels must be reset this way
    // before they are computed again.
    for ( Enumeration e = components.elements (); e.hasMoreElements (); )
        ((mdlReaderComponent) e.nextElement ()).level = -1;
  }


  public void orderComponents ()
  {
    // Insertion sort on a text key held in temp. An output's key is the name it reads, or its own
    // name when that is '?' or a placeholder; any other component's key is the user name of its
    // first output signal. A new component goes before the first entry whose key is not smaller,
    // so equal keys end up in reverse reading order. components is then replaced by the new
    // vector.
    Vector sorted = new Vector ();
    for ( Enumeration e1 = components.elements (); e1.hasMoreElements (); )
    {
      mdlReaderComponent comp = (mdlReaderComponent) e1.nextElement ();
      if ( comp instanceof mdlReaderOutput )
      {
        String userName = (String) comp.ins.firstElement ();
        if ( userName.equals ( "?" ) || userName.charAt ( 0 ) == '#' )
            comp.temp = comp.name;
        else
            comp.temp = userName;
      }

      else comp.temp = ((mdlReaderSignal) comp.outs.firstElement ()).userName;
      if ( sorted.size () == 0 )
      { 
          sorted.addElement ( comp ); 
          continue; 
      }
      int i = 0;
      // recherche de la position d'insertion
      while (i < sorted.size () && ((mdlReaderComponent) sorted.elementAt ( i )).temp.compareTo ( comp.temp ) < 0)
          i++;
      sorted.insertElementAt ( comp, i );
    } //fin POUR <= tri des composants selon l'ordre lexicographique
    components = sorted;

  }//orderComponents


  // calcul du niveau de chaque composant à partir des entrées
  public void computeLevels ()
  {
    // Interface inputs get level 0. Round i gives level i to every unleveled component whose first
    // input from another component already has a level. Levels are assigned only after a round's
    // scan, so a chain a → g1 → g2 takes two rounds: g1 gets 1 and g2 gets 2. When a round adds
    // nothing, each component still at -1 takes that round's number. Every input other than '?'
    // and "#n" must name a signal, as read_module checks.
    Vector levels = new Vector (); // liste des composants classés par niveau
    Vector level0 = new Vector ();
    int i = 0;
    levels.addElement ( level0 );
    for ( Enumeration e2 = components.elements (); e2.hasMoreElements (); )
    {
      mdlReaderComponent component = (mdlReaderComponent) e2.nextElement ();
      if ( component instanceof mdlReaderInput )
      {
        component.level = i;
        level0.addElement ( component );
      }
    }
    Vector a_v;
    do
    { 
      i++;
      a_v = new Vector (); // composants du niveau i
      levels.addElement ( a_v );
      for ( Enumeration e1 = components.elements (); e1.hasMoreElements (); )
      {
        mdlReaderComponent component = (mdlReaderComponent) e1.nextElement ();
        // si le composant n'a pas encore de niveau
        if ( component.level == -1 )
        {
          boolean reached = false;
          for ( int k = 0; k < component.ins.size (); k++ )
          {
            String userName = (String) component.ins.elementAt ( k );
            if ( userName.equals ( "?" ) || userName.charAt ( 0 ) == '#' )
                continue;
            mdlReaderSignal s = (mdlReaderSignal) userName2signal.get ( userName );
            // la première entrée issue d'un autre composant décide
            if ( !s.comp.equals ( component ) )
            {
              if ( s.comp.level != -1 )
                  reached = true;
              break;
            }
          }
          if ( reached )
              a_v.addElement ( component );
        }
      }
      for ( Enumeration e1 = a_v.elements (); e1.hasMoreElements (); )
          ((mdlReaderComponent) e1.nextElement ()).level = i;
    } while ( a_v.size () != 0 );
    for ( Enumeration e = components.elements (); e.hasMoreElements (); )
    {
      mdlReaderComponent component = (mdlReaderComponent) e.nextElement ();
      if ( component.level == -1 )
          component.level = i;
    }
  }//computeLevels


  public static boolean containsInputFrom ( mdlReaderComponent component, Vector compNames )
  {
    // True when an element of component.ins is a mdlReaderSignal whose component name is listed in
    // compNames; elements of other types, such as the plain name strings the readers store, are
    // skipped.
    for ( Enumeration e = component.ins.elements (); e.hasMoreElements (); )
    {
      Object in = e.nextElement ();
      if ( in instanceof mdlReaderSignal && compNames.contains ( ((mdlReaderSignal) in).comp.name ) ) return true;
    } //pour
    return false;
  }


  public void positionSignals ()
  {
    // Components are placed in columns by level: x = 10+20*level. Within a column, y starts at 10
    // and grows by 4*(1+max(2, inputs)). At level 2, x is 50; a component with 3 inputs takes 16
    // units of height, one with 1 input takes 12. Only components with x == -1 are placed. The
    // loop goes on while a component stands at a higher level.
    int i = 0;
    boolean fin;
    do
    {
      fin = true;
      // position des composants non placés du niveau i
      int orderX = 10+20*i;
      int orderY = 10;
      for ( Enumeration e1 = components.elements (); e1.hasMoreElements (); )
      {
        mdlReaderComponent comp = (mdlReaderComponent) e1.nextElement ();
        // A component still at level -1 never matches a column and stays unplaced, so
        // computeLevels must run first.
        if ( comp.level>i ) fin=false;
        if ( comp.x==-1 && comp.level==i)
        {
          comp.x=orderX;
          comp.y=orderY;
          orderY+=4*(1+Math.max(2,comp.ins.size()));
        }//fin si
      }//pour
      i++;
    } while ( !fin );
  } //positionSignals


  // message d'erreur de lecture mdl
  public static String getErrorMessage ( mdlTag tag )
  {
    // Builds "file:line: message", then the source line, then a caret under the failing token. The
    // tag's own reader is used, so an error inside a sub-module points into the sub-module's file.
    // The file is reopened and read up to the token's line, which is lower-cased to match the
    // tokens; "<eof>" is appended when the failing token is the end of file.
    mdlReader reader1 = tag.mdlreader;
    mdlToken token = null;

    try
    {
      token = (mdlToken) reader1.tokens.elementAt ( tag.index );
      // ouverture du fichier .mdl
      BufferedReader reader2 = new BufferedReader ( new InputStreamReader ( new FileInputStream ( reader1.mdlFile ) ) );

      // ligne du token en erreur
      String line = null;
      for ( int i = 0; i < token.lineno; i++ )
          line = reader2.readLine ();
      reader2.close ();
      String s;
      if ( line == null )
          s = "";
      else
          s = line.toLowerCase ();
      if ( token.isEOF () ) s += "<eof>";

      // flèche de désignation du caractère
      Vector v = reader1.lineTokens ( token.lineno );
      // The text of each token on the line is searched for starting where the previous one was
      // found; the position found for the failing token is the number of spaces written before
      // '^'.
      int i = 0;
      for ( Enumeration e = v.elements (); e.hasMoreElements (); )
      {
        mdlToken lineToken = (mdlToken) e.nextElement ();
        i = s.indexOf ( lineToken.strVal (), i );
        if ( lineToken.equals ( token ) ) break;
      }
      StringBuffer buffer = new StringBuffer ();
      for ( int k = 0; k < i; k++ )
          buffer.append ( ' ' );
      buffer.append ( '^' );
      String message = errorMessages.errorMessage ( tag.errno, tag.errArgs );
      return
          reader1.mdlFile.getName () + ":" +
        token.lineno + ": " +
        message + "\n" +
        s + "\n" +
        buffer;
    }
    catch ( Exception e )
    {
      e.printStackTrace ();
    }
    // Any failure, such as a reader with no file, is printed and gives an empty message.
    return "";

  }//getErrorMessage

  
  // lecture d'un fichier de commandes de schéma
  public void openAndLoadSchFile(BufferedReader reader2)
  {
      // A line may hold several commands separated by '|', as getCompCmd writes a gate followed by
      // its timing; each command is replayed through parseSchCmd in order.
      this.reader=reader2;
    try
    {
    	String charge;
      while((charge=reader2.readLine())!=null)
      {
        StringTokenizer st = new StringTokenizer(charge,"|");
        while(st.hasMoreTokens())
          parseSchCmd(st.nextToken("|"));
      }
    }
    catch (Exception e) {e.printStackTrace(); }
  }


  public void loadCmdStack(cmdStack stack)
  {

    try
    {
      // Commands from a stack are split on '|' the same way, taken from firstCmd and then nextCmd
      // while hasMoreCmd holds.
      String charge = stack.firstCmd ();
      while(stack.hasMoreCmd())
      {
        StringTokenizer st = new StringTokenizer ( charge, "|" );
        while(st.hasMoreTokens())
          parseSchCmd(st.nextToken("|"));
        charge = stack.nextCmd ();
      }
    } //try
    catch (Exception e) {e.printStackTrace(); }

  } //loadCmdStack


  public void parseSchCmd(String cmdLine)
  {
    try
    {
      // The tokenizer starts with no delimiters, and each field is read with the delimiters it
      // needs; a command's last field is cut at space, CR or LF so line endings do not stick to
      // it. Any exception, such as a missing field or an unknown component name, aborts only this
      // command and leaves what it already changed; the command line is printed.
      StringTokenizer st = new StringTokenizer ( cmdLine, "" );
      String cmdName = st.nextToken ( " " );

      if ( cmdName.equals ( "add_comp" ) )
      {
        // Format: add_comp <type> <id> <name> <x> <y>. Each output created here takes its internal
        // name, name;1 and so on, as its user name, which rename_equi can then replace.
        String compType = st.nextToken ( " " );
        String compId = st.nextToken ( " " );
        String name = st.nextToken ( " " );
        int cx = Integer.parseInt ( st.nextToken ( " " ) );
        int cy = Integer.parseInt ( st.nextToken ( " \r\n" ) );
        // création du composant à la bonne position
        if ( compType.equals ( "univgate" ) )
        {
          // For a gate, the id field is its equation text.
          mdlReaderGate gate = new mdlReaderGate ( name, null, compId );
          name2component.put ( name, gate );
          components.addElement ( gate );
          // signal de sortie de la porte
          mdlReaderSignal signal = new mdlReaderSignal ( name+";1", name+";1", null, gate, 1 );
          userName2signal.put ( name+";1", signal );
          name2signal.put ( name+";1", signal );
          gate.outs.addElement ( signal );
          gate.x = cx;
          gate.y = cy;
        }//univgate
        else if ( compType.equals ( "flipflop" ) )
        {
          mdlReaderFlipFlop flip = new mdlReaderFlipFlop ( name, null );
          name2component.put ( name, flip );
          components.addElement ( flip );
          mdlReaderSignal signal = new mdlReaderSignal ( name+";1", name+";1", null, flip, 1 );
          userName2signal.put ( name+";1", signal );
          name2signal.put ( name+";1", signal );
          flip.outs.addElement ( signal );
          flip.x = cx;
          flip.y = cy;
          // hold:fire:clk:rst:set
          StringTokenizer st2=new StringTokenizer(compId,":");
          flip.hold=new mdlFactor(st2.nextToken());
          flip.fire=new mdlFactor(st2.nextToken());
          flip.qualifs[0]=new mdlFactor(st2.nextToken()); //clk
          flip.qualifs[1]=new mdlFactor(st2.nextToken()); //rst
          flip.qualifs[2]=new mdlFactor(st2.nextToken()); //set
        }//flipflop
        else if ( compType.equals ( "misc" ) && compId.equals ( "lift" ) )
        {
          mdlReaderLift lift = new mdlReaderLift ( name, null );
          name2component.put ( name, lift );
          components.addElement ( lift );
          for ( int k = 1; k <= 4; k++ )
          {
            // Lift and RAM outputs are numbered 1 to 4 both in the signal name and in the index
            // given to the signal.
            mdlReaderSignal signal = new mdlReaderSignal ( name+";"+k, name+";"+k, null, lift, k );
            userName2signal.put ( name+";"+k, signal );
            name2signal.put ( name+";"+k, signal );
            lift.outs.addElement ( signal );
            lift.x = cx;
            lift.y = cy;
          }
        }
        else if ( compType.equals ( "misc" ) && compId.equals ( "seg7" ) )
        {
          mdlReaderSeg7 seg = new mdlReaderSeg7 ( name, null );
          name2component.put ( name, seg );
          components.addElement ( seg );
          seg.x = cx;
          seg.y = cy;
        }
        else if ( compType.equals ( "ram" ) && compId.equals ( "ram16x4" ) )
        {
          mdlReaderRam16x4 ram = new mdlReaderRam16x4 ( name, null );
          name2component.put ( name, ram );
          components.addElement ( ram );
          for ( int k = 1; k <= 4; k++ )
          {
            mdlReaderSignal signal = new mdlReaderSignal ( name+";"+k, name+";"+k, null, ram, k );
            userName2signal.put ( name+";"+k, signal );
            name2signal.put ( name+";"+k, signal );
            ram.outs.addElement ( signal );
            ram.x = cx;
            ram.y = cy;
          }
        }
      } //add_comp
      else if ( cmdName.equals ( "del_comp" ) )
      {
        // Only the third field, the component name, is used. The component leaves name2component
        // and its output signals leave both maps. An input is also taken out of inArgs, and an
        // output out of outArgs.
        st.nextToken ( " " );
        st.nextToken ( " " );
        String name = st.nextToken ( " " );
        // An unknown name gives null here; the command then stops at comp.outs with nothing
        // removed.
        mdlReaderComponent comp = (mdlReaderComponent) name2component.get ( name );
        components.removeElement ( comp );
        name2component.remove ( name );
        for ( Enumeration e = comp.outs.elements (); e.hasMoreElements (); )
        {
          mdlReaderSignal signal = (mdlReaderSignal) e.nextElement ();
          userName2signal.remove ( signal.userName );
          name2signal.remove ( signal.name );
        }
        if ( comp instanceof mdlReaderInput )
            inArgs.removeElement ( comp.outs.firstElement () );
        else if ( comp instanceof mdlReaderOutput )
            outArgs.removeElement ( comp );
      }
      else if ( cmdName.equals ( "add_input" ) )
      {
        // Format: add_input <name> <x> <y>. The new input's signal is appended to inArgs, so the
        // interface follows the order of these commands until set_interf replaces it.
        String name = st.nextToken ( " " );
        int cx = Integer.parseInt ( st.nextToken ( " " ) );
        int cy = Integer.parseInt ( st.nextToken ( " \r\n" ) );
        // création de l'entrée à la bonne position
        mdlReaderInput input = new mdlReaderInput ( name, null );
        name2component.put ( name, input );
        components.addElement ( input );
        // signal de sortie de l'entrée
        mdlReaderSignal signal = new mdlReaderSignal ( name+";1", name+";1", null, input, 1 );
        userName2signal.put ( name+";1", signal );
        name2signal.put ( name+";1", signal );
        input.outs.addElement ( signal );
        inArgs.addElement ( signal );
        input.x = cx;
        input.y = cy;
      } //add_input
      else if ( cmdName.equals ( "add_output" ) )
      {
        String name = st.nextToken ( " " );
        int cx = Integer.parseInt ( st.nextToken ( " " ) );
        int cy = Integer.parseInt ( st.nextToken ( " \r\n" ) );
        // création de la sortie à la bonne position
        mdlReaderOutput output = new mdlReaderOutput ( name, null );
        // An output starts out reading "?", the unconnected marker, until a connexion command sets
        // ins[0].
        output.ins.addElement ( "?" );
        outArgs.addElement ( output );
        name2component.put ( name, output );
        components.addElement ( output );
        output.x = cx;
        output.y = cy;
      } //add_output
      else if ( cmdName.equals ( "add_module" ) )
      {
        // Format: add_module <module> <name> <inputs> <outputs> <x> <y>, as getCompCmd writes it.
        // Output i becomes signal name;i, stored in slot i-1 of outs.
        String modName = st.nextToken ( " " );
        String name = st.nextToken ( " " );
        int ins = Integer.parseInt ( st.nextToken ( " " ) );
        int outs = Integer.parseInt ( st.nextToken ( " " ) );
        int cx = Integer.parseInt ( st.nextToken ( " " ) );
        int cy = Integer.parseInt ( st.nextToken ( " " ) );
        // création de l'instance de module
        mdlReaderInstance instance = new mdlReaderInstance ( name, null, modName, ins, outs );
        name2component.put ( name, instance );
        components.addElement ( instance );
        // ajout des signaux de sorties <name>;<i>
        instance.x = cx;
        instance.y = cy;
        for ( int i = 1; i <= outs; i++ )
        {
          mdlReaderSignal signal = new mdlReaderSignal ( name+";"+i, name+";"+i, null, instance, i );
          instance.outs.setElementAt ( signal, i - 1 );
          userName2signal.put ( name+";"+i, signal );
          name2signal.put ( name+";"+i, signal );
        }
      } //add_module
      else if ( cmdName.equals ( "connexion" ) ) // les signaux de sortie source existent déjà
      {
        // Format: connexion <mode> <source>;<b> <target>;-<k>, where b is the source's output
        // number from 1 and k the negated target pin. "connexion visible c.1;1 c.5;-2" puts the
        // user name of c.1's first output into ins[1] of c.5, and for a gate also calls
        // equInst.set(2, name). Any mode other than "visible" adds the name to the target's
        // labels.
        String type = st.nextToken ( " " );
        String cout = st.nextToken ( " " );
        String cin = st.nextToken ( " \r\n" );
        int di = cout.indexOf ( ';' );
        int an = cin.indexOf ( ';' );
        String suname = cout.substring ( 0, di );
        int b = Integer.parseInt ( cout.substring ( di + 1 ) );
        String siname = cin.substring ( 0, an );
        int k = Integer.parseInt ( cin.substring ( an + 1 ) );
        mdlReaderComponent sourceComp = (mdlReaderComponent) name2component.get ( suname );
        mdlReaderComponent comp = (mdlReaderComponent) name2component.get ( siname );
        mdlReaderSignal signal = (mdlReaderSignal) sourceComp.outs.elementAt ( b - 1 );
        comp.ins.setElementAt ( signal.userName, -k - 1 );
        if ( !type.equals ( "visible" ))comp.labels.addElement ( signal.userName );
        if ( comp instanceof mdlReaderGate )
            ((mdlReaderGate) comp).mdlEqu.equInst.set ( -k, signal.userName );
      }//connexion
      else if ( cmdName.equals ( "del_connexion" ) )
      {
        // Format: del_connexion <mode> <field> <target>;-<k>; only the target is used. "c.5;-2"
        // resets ins[1] of c.5 to "?" and, for a gate, calls equInst.remove(2).
        String type = st.nextToken ( " " );
        String compName = st.nextToken ( " " );
        String sname = st.nextToken ( " \r\n" );
        int a = sname.indexOf ( ';' );
        String siname = sname.substring ( 0, a );
        int b = Integer.parseInt ( sname.substring ( a + 1 ) );
        mdlReaderComponent comp = (mdlReaderComponent) name2component.get ( siname );
        comp.ins.setElementAt ( "?", -b - 1 );
        if ( comp instanceof mdlReaderGate )
            ((mdlReaderGate) comp).mdlEqu.equInst.remove ( -b );
      }//del_connexion
      else if ( cmdName.equals ( "reverse_connection_visibility" ) )
      {
        // Same fields as connexion without the mode. The input is set again, and the source's user
        // name is removed from the target's labels when present, added otherwise.
        String cout = st.nextToken ( " " );
        String cin = st.nextToken ( " \r\n" );
        int di = cout.indexOf ( ';' );
        int an = cin.indexOf ( ';' );
        String suname = cout.substring ( 0, di );
        int b = Integer.parseInt ( cout.substring ( di + 1 ) );
        String siname = cin.substring ( 0, an );
        int k = Integer.parseInt ( cin.substring ( an + 1 ) );
        mdlReaderComponent sourceComp = (mdlReaderComponent) name2component.get ( suname );
        mdlReaderComponent comp = (mdlReaderComponent) name2component.get ( siname );
        mdlReaderSignal signal = (mdlReaderSignal) sourceComp.outs.elementAt ( b - 1 );
        comp.ins.setElementAt ( signal.userName, -k - 1 );
        if ( comp.labels.contains ( signal.userName ) ) comp.labels.removeElement ( signal.userName );
        else comp.labels.addElement ( signal.userName );
      }//reverse_connection_visibility
      else if ( cmdName.equals ( "modify_ug_timing" ) )
      {
        // anciens temps puis nouveaux temps
        String name = st.nextToken ( " " );
        // Format: modify_ug_timing <name> <old tplh> <old tphl> <new tplh> <new tphl>, as
        // getCompCmd writes it. The first pair is read and overwritten, so "modify_ug_timing c.4 1
        // 1 3 5" sets tplh to 3 and tphl to 5.
        long tplh = Long.parseLong ( st.nextToken ( " \r\n" ) );
        long tphl = Long.parseLong ( st.nextToken ( " \r\n" ) );
        tplh = Long.parseLong ( st.nextToken ( " \r\n" ) );
        tphl = Long.parseLong ( st.nextToken ( " \r\n" ) );
        mdlReaderGate gate = (mdlReaderGate) name2component.get ( name );
        gate.tplh = tplh;
        gate.tphl = tphl;
      } //modify_ug_timing
      else if ( cmdName.equals ( "modify_flipflop_timing" ) )
      {
        String name = st.nextToken ( " " );
        // les 8 anciens temps sont ignorés
        for ( int k = 0; k < 8; k++ )
            st.nextToken ( " \r\n" );
        // The eight new values come in the order getCompCmd and the T= field use: tplh, tphl,
        // tsetup, thold, trstlh, trsthl, tpresetlh, tpresethl.
        long tplh = Long.parseLong ( st.nextToken ( " \r\n" ) );
        long tphl = Long.parseLong ( st.nextToken ( " \r\n" ) );
        long tsetup = Long.parseLong ( st.nextToken ( " \r\n" ) );
        long thold = Long.parseLong ( st.nextToken ( " \r\n" ) );
        long trstlh = Long.parseLong ( st.nextToken ( " \r\n" ) );
        long trsthl = Long.parseLong ( st.nextToken ( " \r\n" ) );
        long tpresetlh = Long.parseLong ( st.nextToken ( " \r\n" ) );
        long tpresethl = Long.parseLong ( st.nextToken ( " \r\n" ) );
        mdlReaderFlipFlop flip = (mdlReaderFlipFlop) name2component.get ( name );
        flip.tplh = tplh;
        flip.tphl = tphl;
        flip.tsetup = tsetup;
        flip.thold = thold;
        flip.trstlh = trstlh;
        flip.trsthl = trsthl;
        flip.tpresetlh = tpresetlh;
        flip.tpresethl = tpresethl;
      } //modify_flipflop_timing
      else if ( cmdName.equals ( "modify_ug_equation" ) )
      {
        // The second field is read and not used. The new equation replaces the old one, and ins
        // becomes the equation's list of input names.
        String name = st.nextToken ( " " );
        String type = st.nextToken ( " " );
        String equation = st.nextToken ( " \r\n" );
        mdlReaderGate gate = (mdlReaderGate) name2component.get ( name );
        gate.mdlEqu = new mdlEquInst ( equation );
        gate.ins = gate.mdlEqu.getInputNames ();
      } //modify_ug_equation
      else if ( cmdName.equals ( "modify_flip_equation" ) ) 
      {
        // Takes the same five ':'-separated factors as the flip-flop id in add_comp; ins is left
        // as it was.
        String name = st.nextToken ( " " );
        String type = st.nextToken ( " " );
        String charge = st.nextToken ( " \r\n" );
        StringTokenizer st2 = new StringTokenizer ( charge, ":" );
        mdlReaderFlipFlop flip = (mdlReaderFlipFlop) name2component.get ( name );
        flip.hold = new mdlFactor ( st2.nextToken () );
        flip.fire = new mdlFactor ( st2.nextToken () );
        flip.qualifs[0] = new mdlFactor ( st2.nextToken () ); //clk
        flip.qualifs[1] = new mdlFactor ( st2.nextToken () ); //rst
        flip.qualifs[2] = new mdlFactor ( st2.nextToken () ); //set
      } //modify_flip_equation
      else if ( cmdName.equals ( "modify_comment" ) )
      {
        // The line-number field is read and not used; the text is decoded from the form codeString
        // gave it in getSchCmds.
        String name = st.nextToken ( " " );
        String lineno = st.nextToken ( " " );
        String charge = st.nextToken ( " \r\n" );
        mdlReaderComponent comp = (mdlReaderComponent) name2component.get ( name );
        comp.comment=stringTools.decodeString(charge);
      } //modify_comment
      else if ( cmdName.equals ( "modify_comment_module" ) )
      {
        st.nextToken ( " " );
        comment = stringTools.decodeString ( st.nextToken ( " \r\n" ) );
      } //modify_comment_module
      else if ( cmdName.equals ( "rename_equi" ) )
      {
        // Format: rename_equi <field> <old user name> <new user name>; getSchCmds puts the
        // internal signal name in the first two fields. The signal is re-keyed, and in every
        // component reading the old name each occurrence in ins is replaced, along with a gate's
        // equation instance and a flip-flop's qualifier factors. An unknown old name gives a null
        // signal, and the command aborts before changing anything.
        st.nextToken ( " " );
        String oldUserName = st.nextToken ( " " );
        String newUserName = st.nextToken ( " \r\n" );
        mdlReaderSignal signal = (mdlReaderSignal) userName2signal.get ( oldUserName );
        signal.userName = newUserName;
        userName2signal.remove ( oldUserName );
        userName2signal.put ( newUserName, signal);
        for ( Enumeration e = name2component .elements (); e.hasMoreElements (); )
        {
          mdlReaderComponent comp = (mdlReaderComponent) e.nextElement ();
          int i = comp.ins.indexOf ( oldUserName );
          if ( i < 0 )
              continue;
          if ( comp instanceof mdlReaderGate )
              ((mdlReaderGate) comp).mdlEqu.equInst.rename ( oldUserName, newUserName );
          else if ( comp instanceof mdlReaderFlipFlop )
          {
            mdlReaderFlipFlop flip = (mdlReaderFlipFlop) comp;
            for ( int k = 0; k < 3; k++ )
            {
              mdlFactor s = flip.qualifs[ k ];
              if ( s != null && s.sigFactor.equals ( oldUserName ) )
                  s.sigFactor = newUserName;
            } //pour
          } //elseif
          // i starts at the first match found above; each pass writes the new name there and
          // searches on from that slot, so ["a","b","a"] renamed to x becomes ["x","b","x"].
          do
          {
            comp.ins.setElementAt ( newUserName, i );
            i = comp.ins.indexOf ( oldUserName, i );
          } while ( i >= 0 );
        } //renommage dans tous les composants
      } //rename_equi
      else if ( cmdName.equals ( "move_comp" ) )
      {
        // move_comp <nom> <dx> <dy>
        String name = st.nextToken ( " " );
        // dx and dy are added to the current position rather than assigned.
        int dx = Integer.parseInt ( st.nextToken ( " " ) );
        int dy = Integer.parseInt ( st.nextToken ( " \r\n" ) );
        mdlReaderComponent comp = (mdlReaderComponent) name2component.get ( name );
        comp.x += dx;
        comp.y += dy;
      } //move_comp
      else if ( cmdName.equals ( "set_interf" ) )
      {
        // entrées/sorties : in1:..,in2:../out1:..,out2:..
        st.nextToken ( " " );
        // Format: "set_interf <x> in1:..,in2:../out1:..". Only the part before each ':' is used.
        // Inputs are looked up by user name and replace inArgs, and outArgs is rebuilt from the
        // outputs reading those names.
        String x_interf = st.nextToken ( " \r\n" );
        // Without '/', indexOf gives -1 and substring throws, so the command aborts after inArgs
        // has already been cleared. Two outputs reading the same name are both added to outArgs.
        StringTokenizer st2 = null;
        String inter = null;
        mdlReaderSignal signal = null;
        inArgs = new Vector ();
        int slash = x_interf.indexOf ( '/' );
        st2 = new StringTokenizer ( x_interf.substring ( 0, slash ), "," );
        while ( st2.hasMoreTokens () )
        {
          inter = st2.nextToken ();
          signal = (mdlReaderSignal) userName2signal.get ( inter.substring ( 0, inter.indexOf ( ':' ) ) );
          inArgs.addElement ( signal );
        } //while entrées
        st2 = new StringTokenizer ( x_interf.substring ( slash + 1 ), "," );
        outArgs = new Vector ();
        while ( st2.hasMoreTokens () )
        {
          inter = st2.nextToken ();
          String outName = inter.substring ( 0, inter.indexOf ( ':' ) );
          // the output component that reads this signal
          for ( Enumeration e = components.elements (); e.hasMoreElements (); )
          {
            mdlReaderComponent comp = (mdlReaderComponent) e.nextElement ();
            if ( comp instanceof mdlReaderOutput && outName.equals ( comp.ins.firstElement () ) )
                outArgs.addElement ( comp );
          }
        } //while sorties
      } //set_interf
    } //try
    catch ( Exception e )
    {
      System.err.println ( "parseSchCmd aborted: "+cmdLine );
      e.printStackTrace ();
    }
  }//parseSchCmd



  // --------------------------------------------------------------------------
  //                              main de test
  //-------------------------------------------------------------------------


  public static int nextBoitierNum = 1;

  public static void main ( String args[] )
  {
    mdlTag a_x_tag;
    String fileName;
    try
    {
      // Test run on the file named by the first argument. It creates boitiers when
      // boitiers.loaded() is false, reads the tokens and parses them. On success it computes
      // levels and then positions, in that order because positionSignals places by level, and
      // prints the command stack. Comments are not read here, so the printed text carries none,
      // and all output goes to standard error.
      if ( boitiers.loaded () == false )
          new boitiers ();
      fileName = args[ 0 ];
      BufferedReader reader1;
      mdlReader reader2 = null;
      reader1 = new BufferedReader ( new InputStreamReader ( new FileInputStream ( fileName ) ) );
      reader2 = new mdlReaderJano ();
      reader2.openMdlFile ( reader1, new File ( fileName ) );
      reader2.readAllTokens ();
      System.err.println ( "tokens="+reader2.tokens );
      a_x_tag = reader2.read_module ( new mdlTag ( reader2, 0 ) );
      if ( a_x_tag.isInError () )
          System.err.println ( mdlReader.getErrorMessage ( a_x_tag ) );
      else
      {
        reader2.computeLevels ();
        reader2.positionSignals ();
        cmdStack stack = reader2.getSchCmds ();
        System.err.println ( "stack="+stack );
      }
      System.err.println ( "tag="+a_x_tag );
      System.err.println ( "moduleName="+reader2.moduleName );
      System.err.println ( "inArgs="+reader2.inArgs );
      System.err.println ( "outArgs="+reader2.outArgs );
      // getMdlText runs even after a parse error, on whatever the tables hold by then.
      StringBuffer mdlText = reader2.getMdlText ();
      System.err.println ( "mdlText="+mdlText );
    }
    catch ( Exception e )
    {e.printStackTrace ();
    }//catch
  } //main
} //mdlReaderJano
