/*
 * Accepts file names ending in ".mdl", and prints each directory and name to standard error.
 */
import java.io.File;
import java.io.FilenameFilter;

public class mdlFileNameFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		System.err.println("dir="+dir+" name="+name);
		return (name.endsWith(".mdl"));
	}
}
