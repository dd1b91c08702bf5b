/*
 * Holds the helpers the other test classes share, cmd, save and module, plus round-trip tests. A
 * design is drawn with command strings, saved by having mdlReaderJano replay the command stack,
 * then written to a file, opened with loadMdlFile and saved again. A round trip passes only when
 * the second text equals the first character for character.
 */
import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;

/**
 * Saving a drawn design and opening it again gives the same design.
 */
public class saveTest
{
	/** Runs a command line in the module's editor and pushes it on its stack, as the editor does. */
	static void cmd(mdlModule m, String c)
	{
		m.doCmds(c);
		// save rebuilds the text from the stack, so a command only run and not pushed would be
		// missing from the saved file.
		m.cmdStk.addCmd(c);
	}

	/** The text mdlEditor.save writes. */
	static String save(mdlModule m)
	{
		// The drawing itself is never read: the text comes only from the replayed stack.
		mdlReader r = new mdlReaderJano();
		r.moduleName = m.getUserName();
		r.loadCmdStack(m.cmdStk);
		return r.getMdlText().toString();
	}

	/** A module of that name with its editor, as File > New design gives. */
	static mdlModule module(String name)
	{
		if (!boitiers.loaded()) new boitiers();
		mdlModule m = new mdlModule(name, null, null);
		// Opens the editor, which the tests reach through m.mdlEdit.
		m.edit(false);
		return m;
	}

	@Test public void aDrawnDesignSavesAndReopensWhole() throws Exception
	{
		mdlModule m = module("rtsave");
		cmd(m, "add_input in.1 10 10 | add_input in.2 10 22 | add_input in.3 10 34");
		cmd(m, "rename_equi in.1;1 in.1;1 a | rename_equi in.2;1 in.2;1 h | rename_equi in.3;1 in.3;1 r");
		cmd(m, "add_comp univgate #1*#2 g.1 30 10 | connexion visible in.1;1 g.1;-1 | connexion visible in.2;1 g.1;-2");
		cmd(m, "rename_equi g.1;1 g.1;1 s | add_output out.1 50 10 | connexion visible g.1;1 out.1;-1");
		// The flip-flop's data, clock and reset come from inputs 1, 3 and 4, which saves as q:=a,
		// q.clk=h, q.rst=r.
		cmd(m, "add_comp flipflop #1:#1:#3:#4:#5 ff.1 30 30 | connexion visible in.1;1 ff.1;-1"
			+ " | connexion visible in.2;1 ff.1;-3 | connexion visible in.3;1 ff.1;-4 | rename_equi ff.1;1 ff.1;1 q");
		cmd(m, "add_output out.2 50 30 | connexion visible ff.1;1 out.2;-1");
		cmd(m, "add_comp flipflop /#1:#1:#3:#4:#5 ff.2 30 50 | connexion visible in.1;1 ff.2;-1 | rename_equi ff.2;1 ff.2;1 t");
		cmd(m, "modify_comment g.1 0 " + stringTools.codeString("sum bit\nsecond line"));
		// An equation edit as one command line: the name and wires come off, the equation changes,
		// then wires and name go back.
		cmd(m, "rename_equi g.1;1 s g.1;1 | del_connexion visible in.1;1 g.1;-1 | del_connexion visible in.2;1 g.1;-2"
			+ " | del_connexion visible g.1;1 out.1;-1 | modify_ug_equation g.1 #1*#2 #1+#2"
			+ " | connexion visible in.1;1 g.1;-1 | connexion visible in.2;1 g.1;-2 | connexion visible g.1;1 out.1;-1"
			+ " | rename_equi g.1;1 g.1;1 s");
		String interf = m.moduleBox.getInterface();
		// set_interf takes the current interface and the new one; the new order r,a,h then q,s is
		// the order the module header keeps.
		cmd(m, "set_interf " + interf + " r:west,a:west,h:west/q:east,s:east");
		String text = save(m);
		assertTrue(text, text.startsWith("module rtsave(r,a,h:q,s)\n"));
		assertTrue(text, text.contains("q:=a\tq.clk=h\tq.rst=r;P=30,30\n"));

		File dir = startTest.tempDir();
		// A leading comment line must come through the reopen and the second save.
		text = ";the module's comment\n" + text;
		File f = startTest.write(dir, "rtsave.mdl", text);
		mdlModule again = (mdlModule) mdlModule.loadMdlFile(f);
		assertEquals(text, save(again));
		for (java.util.Enumeration e = again.setMI.name2Item.elements(); e.hasMoreElements();)
		{
			Object o = e.nextElement();
			// The two-line comment decodes back whole, newline included.
			if (o instanceof univGate) assertEquals("sum bit\nsecond line", stringTools.decodeString(((univGate) o).comment));
		}
	}

	@Test public void aFlipFlopOnItsOwnOutputSavesInAFormThatReopens() throws Exception
	{
		File dir = startTest.tempDir();
		// q0's equation uses q0 itself, and q reads its own output too.
		File f = startTest.write(dir, "v.mdl", "module v(h,q1,d,e:q0,q)\nq0 := q1*q0 + /q0*/q0\nq0.clk = h\nq := /q*d + q*e\nq.clk = h\nend\n");
		String text = save((mdlModule) mdlModule.loadMdlFile(f));
		// The saved form reorders the terms, for instance q1*q0 as q0*q1.
		assertTrue(text, text.contains("q0:=q0*q1+/q0*/q0\tq0.clk=h;") && text.contains("q:=e*q+d*/q\tq.clk=h;"));
		f = startTest.write(dir, "v.mdl", text);
		// Saving the reopened saved text gives the same text again.
		assertEquals(text, save((mdlModule) mdlModule.loadMdlFile(f)));
	}
}
