/*
 * Each argument is tried as an existing file, which must end in .mdl, then with .mdl appended, and
 * finally as the name of a new module if verifyModuleName accepts it; each module obtained opens
 * in an editor. With no arguments one empty module opens. Load failures come back from loadMdlFile
 * as a String and are printed to standard error.
 */
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

//#######################################################################################################

// Entry point of the editor: loads the gate definitions and opens one editor per argument
//
public class mdle {
    
public static void main(String[] args) {
	try {
		new boitiers();
		// Without a timing list nothing opens and main returns quietly.
		if (boitiers.timingList == null) {
			return;
			}
		Vector toOpen = new Vector();
	
		for (int i = 0; i < args.length; i++) 
			toOpen.addElement(args[i]);
		if (toOpen.size() > 0) {
			Enumeration e = toOpen.elements();
			while (e.hasMoreElements()) {
				String param = (String)e.nextElement();
				mdlModule mdlMod = null;
				File mdlFile = new File(param);
				if (mdlFile.exists())  {
					// An existing file without the .mdl suffix is rejected, not retried with the
					// suffix.
					if (param.endsWith(".mdl")) {
						mdlFile = new File(param);
						if (mdlFile.exists()) {
							Object res = mdlModule.loadMdlFile(mdlFile);
							if (res instanceof String)
							    System.err.println( (String)res);
								else mdlMod = (mdlModule)res;
							} else {
								System.err.println("*** "+param+": this file does not exist");
								}
						} else 
							System.err.println("*** "+param+": the file name must end with '.mdl'");
					} else {
						// For example, argument adder with no file of that name is retried as
						// adder.mdl.
						mdlFile = new File(param+".mdl");
						if (mdlFile.exists()) {
							Object res = mdlModule.loadMdlFile(mdlFile);
							if (res instanceof String)
							    System.err.println( (String)res);
								else mdlMod = (mdlModule)res;
							} else {
								// A negative verifyModuleName result counts as an invalid name.
								if (mdlModule.verifyModuleName(param) >= 0)
									mdlMod = new mdlModule(param, null, null);
								else System.err.println("*** "+param+": incorrect parameter");
								}
					}
				if (mdlMod != null) mdlMod.edit(true);
				}
		} else {
			mdlModule mdlMod = new mdlModule(null, null, null);
			mdlMod.edit(true);
			}
	} catch (Exception e) {
		System.err.println("Exception(mdle): "+e);
		e.printStackTrace();
		}
	}
}

//#######################################################################################################
