/*
 * Writes small hand-made .mdl texts to temporary files, then checks either what mdl2sch prints or
 * what loadMdlFile returns. open() returns an Object because loadMdlFile gives the module on
 * success and the error message as a String on failure; the tests cast to the one they expect.
 */
import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;

/**
 * Hand-written .mdl files open, and mdl2sch converts them, as their text describes.
 */
public class readTest
{
	/**
	 * The place line gives positions for a, b and y; n, m and y form three levels of gates.
	 */
	static final String COMB = "module comb(a,b:y)\nplace a=10,10,b=10,22,y=70,10\nn = /a\nm = n*b\ny = m+a\nend\n";

	/** mdl2sch's output for a file of that name and text. */
	static String mdl2sch(String name, String text) throws Exception
	{
		final File f = startTest.write(startTest.tempDir(), name + ".mdl", text);
		// Output is captured from standard output while main runs.
		return startTest.out(() -> mdl2sch.main(new String[] {f.getPath()}));
	}

	/** What opening the file in the editor gives: the module, or the error message. */
	static Object open(String name, String text) throws Exception
	{
		if (!boitiers.loaded()) new boitiers();
		return mdlModule.loadMdlFile(startTest.write(startTest.tempDir(), name + ".mdl", text));
	}

	@Test public void openingAHandWrittenFileWiresPinKToInputK() throws Exception
	{
		mdlModule m = (mdlModule) open("unconn", "module unconn(x,c:y)\ny = x*c + ?\nend\n");
		// Pin k of the gate is driven by the k-th input: x to pin 1, c to pin 2.
		assertNotNull(m.setMI.name2Item.get("c.1;1-c.4;-1"));
		assertNotNull(m.setMI.name2Item.get("c.2;1-c.4;-2"));
		univGateEdit window = new univGateEdit((univGate) m.setMI.name2Item.get("c.4"), m);
		// The unconnected ? term is shown as #3, the third input.
		assertEquals("x*c+#3", window.mdlEquText.getText());
		window.dispose();
	}

	@Test public void mdl2schPlacesEveryLevelWithAPlaceLine() throws Exception
	{
		String cmds = mdl2sch("comb", COMB);
		assertTrue(cmds, cmds.contains("add_comp univgate /#1 c.4 30 10"));
		assertTrue(cmds, cmds.contains("add_comp univgate #1*#2 c.5 50 10"));
		// A pair -1 -1 in the commands would be a part left without a position.
		assertFalse(cmds, cmds.contains("-1 -1"));
	}

	@Test public void aLongFileKeepsItsPositions() throws Exception
	{
		StringBuffer text = new StringBuffer("module long(a:y)\n");
		// Two hundred comment lines push the equation far into the file.
		for (int i = 0; i < 200; i++) text.append(";a comment line to make the file longer than the mark\n");
		text.append("y = /a;P=33,44\nend\n");
		// The P=33,44 position on the gate line survives.
		assertTrue(mdl2sch("long", text.toString()).contains("add_comp univgate /#1 c.3 33 44"));
	}

	@Test public void aReferenceOfTheWrongKindIsReported() throws Exception
	{
		// eclb is given for a flip-flop and default_flipflop for a gate; each mismatch names the
		// reference and the signal.
		assertTrue(((String) open("wrongref", "module wrongref(d,h:q)\nreference eclb\nq := d\nq.clk=h\nend\n"))
			.contains("'eclb' is a bad reference for the flipflop timing 'q'"));
		assertTrue(((String) open("wrongref2", "module wrongref2(d,h:q)\nreference default_flipflop\nq = d\nend\n"))
			.contains("'default_flipflop' is a bad reference for the gate timing 'q'"));
	}

	@Test public void aMissingEndIsReported() throws Exception
	{
		assertTrue(((String) open("noend", "module noend(d:q)\nq = d\n")).contains("statement or 'end' expected"));
	}
}
