import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 * The command-line tools and the readers their dumps rest on.
 */
public class toolsTest
{
	/** Runs a main with that standard input and returns what it printed on standard error. */
	static String err(String in, Runnable r)
	{
		// Saves the real standard input and error first, so the finally block can restore them
		// even when the runnable throws; otherwise later tests would read from the byte array and
		// print into this buffer.
		InputStream oldIn = System.in;
		PrintStream oldErr = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// getBytes encodes the input with the platform default charset.
		System.setIn(new ByteArrayInputStream(in.getBytes()));
		System.setErr(new PrintStream(bytes));
		try { r.run(); } finally { System.setIn(oldIn); System.setErr(oldErr); }
		// The buffer is read only after the streams are restored, so it holds everything printed
		// while the runnable ran.
		return bytes.toString();
	}

	@Test public void sch2mdlPrintsTheModuleText() throws Exception
	{
		File dir = startTest.tempDir();
		final File mdl = startTest.write(dir, "adder.mdl", startTest.ADDER);
		// Round trip: the module text is turned into a schematic dump, then saved as a .sch file
		// for sch2mdl to read back.
		String sch = startTest.out(() -> mdl2sch.main(new String[] {mdl.getPath()}));
		final File f = startTest.write(dir, "adder.sch", sch);
		assertEquals("module adder(a,b:s,c)\nplace a=10,10,b=10,22,s=50,10,c=50,22\ns=a*/b+/a*b;P=30,10\nc=a*b;P=30,22\nend\n",
			startTest.out(() -> sch2mdl.main(new String[] {f.getPath()})));
	}

	@Test public void mdl2schReadsStandardInput() throws Exception
	{
		final String[] out = new String[1];
		// Nested capture: the inner call collects standard output into out[0] while the outer one
		// collects standard error, so an empty error text shows the ADDER text from standard input
		// was read without complaint.
		String err = err(startTest.ADDER, () -> out[0] = startTest.out(() -> mdl2sch.main(new String[0])));
		assertTrue(out[0], out[0].startsWith("add_input c.1 10 10\n"));
		assertEquals("", err);
		err = err("module m(a:y)\ny = a\n", () -> mdl2sch.main(new String[0]));
		assertTrue(err, err.startsWith("stdin:3: statement or 'end' expected"));
	}

	@Test public void qmcAbsorbsTheConstantOne()
	{
		// The sum a*b+1 reduces to the constant one, while the digit 2 is not accepted as an
		// operand.
		assertEquals("--> 1", startTest.out(() -> qmc.main(new String[] {"a*b+1"})).trim());
		assertEquals("erreur de syntaxe", startTest.out(() -> qmc.main(new String[] {"a*2"})).trim());
	}

	@Test public void chrisReadsAnInstanceAndAFlipFlopAndReportsErrors() throws Exception
	{
		// The loaded() guard constructs boitiers only once per run before the Chris reader is
		// used.
		if (!boitiers.loaded()) new boitiers();
		// chrishalf is written to the working directory rather than the temp directory, and the
		// finally block deletes it so no file is left behind.
		File sub = new File("chrishalf.mdl");
		startTest.write(new File("."), sub.getName(), "module chrishalf(a,b:s)\ns = a*b\nend\n");
		try
		{
			final File f = startTest.write(startTest.tempDir(), "chrisfull.mdl",
				"module chrisfull(x,y:u,q)\ninterface x:10,10 y:10,22 u:50,10 q:50,22\nchrishalf(x,y:u)\nq := x\nq.clk = y\tq.rst = /x\nend\n");
			String dump = err("", () -> mdlReaderChris.main(new String[] {f.getPath()}));
			// The inputs and outputs become c.1 to c.4, then the instance becomes c.5 at 30,10,
			// with 2 and 1 matching its two inputs and one output.
			assertTrue(dump, dump.contains("stack=[add_input c.1 10 10, add_input c.2 10 22, add_output c.3 50 10, add_output c.4 50 22, add_module chrishalf c.5 2 1 30 10,"));
			assertTrue(dump, dump.contains("interface x:10,10 y:10,22 u:50,10 q:50,22\n"));
			// Spaces around := and = are dropped, but the tab between the clk and rst assignments
			// is kept.
			assertTrue(dump, dump.contains("q:=x\nq.clk=y\tq.rst=/x\n"));
			final File bad = startTest.write(startTest.tempDir(), "chrisbad.mdl", "module chrisbad(x:u)\nu = y\nend\n");
			dump = err("", () -> mdlReaderChris.main(new String[] {bad.getPath()}));
			assertTrue(dump, dump.contains("chrisbad.mdl:2: the signal 'y' has not been defined"));
		}
		finally
		{
			sub.delete();
		}
	}

	@Test public void janoWritesTheTextOfAParsedFlipFlop() throws Exception
	{
		final File f = startTest.write(startTest.tempDir(), "ffj.mdl",
			"module ffj(d,h,k,r:q,t)\nq := d\nq.clk=h\nq.rst=/r\nt := /k*t + k*/t\nt.clk=h\nend\n");
		String dump = err("", () -> mdlReaderJano.main(new String[] {f.getPath()}));
		assertTrue(dump, dump.contains("q:=d\tq.clk=h\tq.rst=/r;P=30,10\nt:=k*/t+/k*t\tt.clk=h;P=30,34\n"));
	}

	@Test public void chrisReadsAnInvertedConstantAndReportsARejectedFlipFlopEquation() throws Exception
	{
		if (!boitiers.loaded()) new boitiers();
		final File f = startTest.write(startTest.tempDir(), "chrisinv.mdl", "module chrisinv(a,h:y,q)\ny = a*/0\nq := h\u00b0\nq.clk = h\nend\n");
		String dump = err("", () -> mdlReaderChris.main(new String[] {f.getPath()}));
		assertTrue(dump, dump.contains("chrisinv.mdl:3: erreur de syntaxe"));
		final File g = startTest.write(startTest.tempDir(), "chrisinv2.mdl", "module chrisinv2(a:y)\ny = a*/0\nend\n");
		dump = err("", () -> mdlReaderChris.main(new String[] {g.getPath()}));
		assertTrue(dump, dump.contains("add_comp univgate #1*/0 c.3 30 10"));
	}

	@Test public void chrisTakesTheOutputsOfASetInterf() throws Exception
	{
		mdlReaderChris r = new mdlReaderChris();
		// The schematic commands are given on one line, separated by |.
		r.openAndLoadSchFile(new java.io.BufferedReader(new java.io.StringReader("add_input c.1 10 10 | add_output c.2 50 10"
			+ " | rename_equi c.1;1 c.1;1 a | connexion visible c.1;1 c.2;-1 | set_interf x a:west/a:east")));
		r.moduleName = "si";
		// set_interf names a for both west and east, so the header lists a once as input and once
		// as output.
		assertTrue(r.getMdlText().toString(), r.getMdlText().toString().startsWith("module si(a:a)\n"));
	}
}
