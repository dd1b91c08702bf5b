import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class sch2mdl
{

    public sch2mdl() {  }

    public static void main(String args[])
    {
    	try {
    		// The boitiers table is built only once; later calls reuse the loaded one.
    		if (boitiers.loaded() == false)
    			new boitiers();
    
    		InputStream is = null;
    		String schFileName = null;
    		// With no argument the schematic is read from standard input; a single argument names
    		// the file instead, and more print the usage.
    		if (args.length == 0)
    			is = System.in;
    		else if (args.length == 1) {
    			is = new FileInputStream(args[0]);
    			schFileName = args[0];
    		}
    		else {
    			System.err.println("usage: sch2mdl [file.sch]");
    			return;
    		}
    
    		BufferedReader br = new BufferedReader(new InputStreamReader(is));
    		mdlReader mdlR = new mdlReaderJano();
    		mdlR.openAndLoadSchFile(br);
    		// The module is named after the file name's root ("adder.sch" gives "adder"), and as an
    		// unnamed editor module on standard input.
    		mdlR.moduleName = "untitled";
    		if (schFileName != null) {
    			String name = new File(schFileName).getName();
    			mdlR.moduleName = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
    		}
    		System.out.print(mdlR.getMdlText());
    	} catch (Exception e) {
    		// Any failure (a file that does not open) prints its message and main ends normally.
    		System.err.println("*** " + e.getMessage()); 
    	}
    }
}
