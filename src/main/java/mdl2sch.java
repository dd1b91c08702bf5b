import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class mdl2sch
{
  public static void main(String args[]) {
    String mdlFileName;
    try {
      // The boitiers data is built only once; the constructor runs for its side effect and the
      // object is discarded.
      if (!boitiers.loaded()) new boitiers();
      InputStream is=null;
      mdlFileName=null;
      // With no argument the model is read from standard input, with one argument from the named
      // file; more arguments print the usage.
      if (args.length==0) is=System.in;
      else if (args.length==1) {is=new FileInputStream(args[0]); mdlFileName=args[0];}
      else {System.err.println("usage: mdl2sch [file.mdl]"); return;}
      BufferedReader br=new BufferedReader(new InputStreamReader(is));
      mdlReader mdlR=new mdlReaderJano();
      File mdlFile=mdlFileName==null ? null : new File(mdlFileName);
      mdlR.openMdlFile(br,mdlFile);
      mdlR.readAllTokens();
      mdlTag tag=mdlR.read_module(new mdlTag(mdlR,0));
      // Commands are printed only when the module parsed without error; otherwise only the error
      // message goes to standard error.
      if (!tag.isInError())
      {
	mdlR.readComments();
	mdlR.computeLevels(); // fill mdlR.levels
	mdlR.positionSignals();
	cmdStack stack=mdlR.getSchCmds();
	String cmd=stack.firstCmd();
	while (stack.hasMoreCmd())
	{
	  System.out.println(cmd);
	  cmd=stack.nextCmd();
	}
      }		  
      else  									// error
      {
	
	System.err.println(mdlReader.getErrorMessage(tag));	// print error message
      }
    }
    catch (Exception e) {System.err.println("*** "+e.getMessage());} // a file that does not open
  }
}
