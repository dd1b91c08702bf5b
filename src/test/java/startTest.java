/*
 * Gives the shared file helpers write, tempDir, out and open, and tests the command-line tools qmc
 * and mdl2sch, opening a design, and the stringTools rules behind names and comments. out() swaps
 * standard output for a buffer while a main runs, so the tools' printed results can be compared as
 * strings.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import org.junit.Test;

/**
 * The build's jobs: opening a design, qmc, mdl2sch, and the stringTools rules they rest on.
 */
public class startTest
{
	/**
	 * Two inputs, two outputs; open() renames the module by replacing the first "adder".
	 */
	static final String ADDER = "module adder(a,b:s,c)\ns = a*/b + /a*b\nc = a*b\nend\n";

	/** Writes text to dir/name and returns the file. */
	static File write(File dir, String name, String text) throws Exception
	{
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	static File tempDir() throws Exception
	{
		File d = File.createTempFile("mdl", "");
		// createTempFile reserves a unique name as a file; deleting it and calling mkdirs turns
		// that name into a directory.
		d.delete();
		d.mkdirs();
		return d;
	}

	/** Runs a main and returns what it printed on standard output. */
	static String out(Runnable r)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		// finally puts standard output back even when the main throws.
		try { r.run(); } finally { System.setOut(old); }
		return bytes.toString();
	}

	/** Opens a design as mdle does, under the given module name. */
	static mdlModule open(String name, String text) throws Exception
	{
		if (!boitiers.loaded()) new boitiers();
		return (mdlModule) mdlModule.loadMdlFile(write(tempDir(), name + ".mdl", text.replaceFirst("adder", name)));
	}

	@Test public void openingADesignBuildsItsPartsAndInterface() throws Exception
	{
		mdlModule mod = open("adderopen", ADDER);
		// The regex strips each :side suffix, leaving only names.
		assertEquals("a,b/s,c", mod.moduleBox.getInterface().replaceAll(":[^,/]*", ""));
		int gates = 0;
		for (java.util.Enumeration e = mod.setMI.name2Item.elements(); e.hasMoreElements();)
			if (e.nextElement() instanceof univGate) gates++;
		assertEquals(2, gates);
	}

	@Test public void qmcMinimisesTwoTerms()
	{
		assertEquals("--> a", out(() -> qmc.main(new String[] {"a*b+a*/b"})).trim());
	}

	@Test public void mdl2schPrintsTheCommands() throws Exception
	{
		final File f = write(tempDir(), "adder.mdl", ADDER);
		String cmds = out(() -> mdl2sch.main(new String[] {f.getPath()}));
		assertTrue(cmds, cmds.contains("add_comp univgate #1*#2 "));
		assertTrue(cmds, cmds.contains("rename_equi c.1;1 c.1;1 a"));
		// Exactly sixteen command lines for the adder.
		assertEquals(16, cmds.trim().split("\n").length);
	}

	@Test public void indexNameKeepsFreshNamesAboveGivenOnes()
	{
		assertEquals(12, stringTools.indexName("c.12"));
		assertEquals(5, stringTools.indexName("T74HC00-5"));
		assertEquals(0, stringTools.indexName("abc"));
		int before = input.nextNum;
		new input(null, new point(0, 0), new mdlDrawPreferences(null), "in." + (before + 40));
		// A given name in.(n+40) moves the counter past 40 above n, so fresh names never reuse it.
		assertTrue(input.nextNum > before + 40);
	}

	@Test public void aCommentGoesThroughModifyCommentAndBack() throws Exception
	{
		// Holds a blank, a bar, a semicolon, a newline and a non-ASCII letter, each of which would
		// break a command token left as is.
		String text = "two words | and;\nline é";
		String coded = stringTools.codeString(text);
		assertEquals("0", stringTools.codeString(""));
		// The coded token has no blank, tab, carriage return, newline or bar left.
		assertFalse(coded, coded.matches(".*[ \t\r\n|].*"));
		mdlReaderJano r = new mdlReaderJano();
		cmdStack s = new cmdStack();
		s.addCmd("add_comp univgate #1 c.1 10 10");
		s.addCmd("modify_comment c.1 0 " + coded);
		r.loadCmdStack(s);
		// Loading the stack decodes the comment back to the original text.
		assertEquals(text, ((mdlReaderComponent) r.name2component.get("c.1")).comment);
	}
}
