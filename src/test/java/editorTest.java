/*
 * Exercises the editor's edit windows and commands directly: command strings run through
 * saveTest.cmd or undoCmds, windows are built and their buttons clicked with click(), and
 * synthetic mouse events go straight to the design canvas. Checks then read the item table, the
 * pins' wire sets, the command stack and lastModified. Several tests first load boitiers, the
 * library the editor reads parts from, and some write sub-module files to a temporary directory so
 * that add_module can find them. A pin is named part;k for output k and part;-k for input k.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import org.junit.Test;

/**
 * The editor window's jobs: gate and interface edits, marking changes, Edit name, reload.
 */
public class editorTest
{
	/**
	 * Two inputs, nets a and b, wired to g.1's first and second inputs; g.1 computes #1*#2.
	 */
	static final String GATE = "add_input in.1 10 10 | add_input in.2 10 22 | add_comp univgate #1*#2 g.1 30 10"
		+ " | connexion visible in.1;1 g.1;-1 | connexion visible in.2;1 g.1;-2"
		+ " | rename_equi in.1;1 in.1;1 a | rename_equi in.2;1 in.2;1 b";

	/**
	 * Windows tell their controls apart by the event's source, so the control is passed as source
	 * while the listener gets the call.
	 */
	static void click(Object source, Object listener)
	{
		((java.awt.event.ActionListener) listener).actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test public void anEquationChangeKeepsTimingAndComment()
	{
		mdlModule m = saveTest.module("eqkeep");
		saveTest.cmd(m, GATE + " | modify_ug_timing g.1 5 5 7 9 | modify_comment g.1 0 " + stringTools.codeString("kept"));
		// The command holds both the old and the new equation, so undoCmds can run it backwards.
		String change = "modify_ug_equation g.1 #1*#2 #1+#2";
		saveTest.cmd(m, change);
		univGate g = (univGate) m.setMI.name2Item.get("g.1");
		// The timing command set tplh to 7; the equation change keeps it.
		assertEquals(7, g.tplh);
		assertEquals("kept", stringTools.decodeString(g.comment));
		m.undoCmds(change);
		// Looked up again instead of reusing g, so the check holds for whatever object the undo
		// leaves under g.1.
		g = (univGate) m.setMI.name2Item.get("g.1");
		assertEquals(9, g.tphl);
		assertEquals("kept", stringTools.decodeString(g.comment));
	}

	@Test public void undoingAFlipFlopEquationChangeKeepsWiresTimingAndComment()
	{
		mdlModule m = saveTest.module("ffundo");
		// The flip-flop's output feeds its own first input; the timing command starts with the
		// default flip-flop reference, and the window later reads tplh 14 and tphl 20 from it.
		saveTest.cmd(m, "add_input in.1 10 10 | add_comp flipflop /#1:/#1:#3:#4:#5 ff.1 30 10 | connexion visible ff.1;1 ff.1;-1"
			+ " | rename_equi in.1;1 in.1;1 d | rename_equi ff.1;1 ff.1;1 q"
			+ " | modify_flipflop_timing ff.1 " + boitiers.default_flipflop() + " 14 20 20 5 15 15 15 15"
			+ " | modify_comment ff.1 0 " + stringTools.codeString("kept"));
		// Snapshot of the wiring, compared after the undo.
		String before = wires(m);
		univFlipFlopEdit w = new univFlipFlopEdit((univFlipFlop) m.setMI.name2Item.get("ff.1"), m);
		w.holdEqu.setText("d");
		click(w.okButton, w);
		// After the hold equation becomes d, input 2 is driven by in.1, the pin named d, while
		// input 1 keeps its own output.
		assertEquals("ff.1;-1<ff.1;1 ff.1;-2<in.1;1 ", wires(m));
		click(m.mdlEdit.undoButton, m.mdlEdit);
		assertEquals(before, wires(m));
		// A new window reads its fields from the component as the undo left it.
		w = new univFlipFlopEdit((univFlipFlop) m.setMI.name2Item.get("ff.1"), m);
		assertEquals("kept", w.commArea.getText());
		assertEquals("14 20", w.tplhField.getText() + " " + w.tphlField.getText());
		w.dispose();
	}

	/** The flip-flop ff.1's input pins, each with the pins that drive it. */
	static String wires(mdlModule m)
	{
		String res = "";
		for (java.util.Enumeration e = ((univFlipFlop) m.setMI.name2Item.get("ff.1")).pinIn.elements(); e.hasMoreElements();)
		{
			pin p = (pin) e.nextElement();
			// Input slots may hold null, so those are skipped.
			if (p == null) continue;
			for (java.util.Enumeration c = p.cnxSet.elements(); c.hasMoreElements();)
				res += p.getName() + "<" + ((connexion) c.nextElement()).pinOut.getName() + " ";
		}
		return res;
	}

	@Test public void theGateWindowShowsTheUndoneComment()
	{
		mdlModule m = saveTest.module("commundo");
		saveTest.cmd(m, GATE);
		String c = "modify_comment g.1 0 " + stringTools.codeString("first");
		saveTest.cmd(m, c);
		m.undoCmds(c);
		univGateEdit w = new univGateEdit((univGate) m.setMI.name2Item.get("g.1"), m);
		// The undone comment shows as an empty field, not as "first".
		assertEquals("", w.commField.getText());
		w.dispose();
	}

	@Test public void theInterfaceWindowOpensOnAnUnnamedModule()
	{
		// A null name is the unnamed module of File > New design.
		mdlModule m = saveTest.module(null);
		saveTest.cmd(m, GATE);
		click(m.mdlEdit.interfaceButton, m.mdlEdit);
		assertTrue(m.mdlEdit.interfaceButton.isEnabled());
		mdlInterface w = new mdlInterface(m, m.mdlDrawPref);
		// The interface lists GATE's two inputs.
		assertEquals(2, w.inputSignals.getItemCount());
		w.dispose();
	}

	@Test public void aRenameInTheInterfaceWindowIsACommand()
	{
		mdlModule m = saveTest.module("ifrename");
		saveTest.cmd(m, GATE);
		mdlInterface w = new mdlInterface(m, m.mdlDrawPref);
		// The pin comes from the window's temporary interface copy; referencedPin leads back to
		// the design's own pin.
		w.selectedPin = (pin) w.modInterfTemp.pinIn.firstElement();
		String old = w.selectedPin.referencedPin.getUserName();
		w.signalName.setText("zz");
		// A click with the text field as source is what pressing Enter in it does.
		click(w.signalName, w);
		w.dispose();
		// The rename is pushed as a command with the old name first, so cmdStk.undo() can hand it
		// back to undoCmds.
		assertEquals("rename_equi in.1;1 " + old + " zz", m.cmdStk.elementAt(m.cmdStk.stackSize() - 1));
		assertNotNull(m.signalUserName2pinOut.get("zz"));
		assertTrue(m.lastModified != -1);
		m.undoCmds(m.cmdStk.undo());
		assertNull(m.signalUserName2pinOut.get("zz"));
		assertNotNull(m.signalUserName2pinOut.get(old));
	}

	@Test public void undoMarksTheDesignChanged()
	{
		mdlModule m = saveTest.module("undomark");
		saveTest.cmd(m, GATE);
		click(m.mdlEdit.undoButton, m.mdlEdit);
		// lastModified stays -1 only while the design is unchanged, so an undo must also set it.
		assertTrue(m.lastModified != -1);
	}

	@Test public void placingAnInputLeavesEditNameOn()
	{
		mdlModule m = saveTest.module("editname");
		designCanvas d = m.mdlEdit.designCanv;
		// Choosing an input in the component canvas, then a move and a press on the design canvas,
		// is what placing it by hand does.
		m.mdlEdit.compCanv.selectedComp = new input(null, new point(0, 0), m.mdlDrawPref, "cinput");
		MouseEvent e = new MouseEvent(d, MouseEvent.MOUSE_MOVED, 0, 0, 80, 80, 1, false);
		d.mouseMoved(e);
		d.mousePressed(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, 80, 80, 1, false));
		assertTrue(m.mdlEdit.editName.isEnabled());
		// The Edit name field is left enabled with a on it.
		assertEquals("a", m.mdlEdit.editName.getText());
	}

	@Test public void reloadingKeepsTheInterfaceAndClosedSubModules() throws Exception
	{
		if (!boitiers.loaded()) new boitiers();
		File dir = startTest.tempDir();
		mdlModule sub = (mdlModule) mdlModule.loadMdlFile(startTest.write(dir, "relsub.mdl", startTest.ADDER.replace("adder", "relsub")));
		sub.mdlEdit = null; // its window closed, as mdlEditorExit leaves it
		// Clears the module before reloading it from its own file.
		sub.reinitMdlModule();
		sub.reloadMdlFile(sub.openMdlFile);
		// Inputs, then a slash, then outputs, each as name:side.
		assertEquals("a:west,b:west/s:east,c:east", sub.moduleBox.getInterface());
		assertNotNull(sub.setMI.name2Item.get("c.5"));
	}

	static void mouse(designCanvas d, int id, point p)
	{
		// Turns grid steps into pixels, one pixel past the grid point: step 10 at stepWidth 5
		// gives 51.
		MouseEvent e = new MouseEvent(d, id, 0, 0, p.x * d.mdlDrawPref.stepWidth + 1, p.y * d.mdlDrawPref.stepWidth + 1, 1, false);
		if (id == MouseEvent.MOUSE_PRESSED) d.mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED) d.mouseDragged(e);
		else d.mouseReleased(e);
	}

	@Test public void aWireIsMadeOnlyToThePinUnderTheRelease()
	{
		mdlModule m = saveTest.module("dragpin");
		saveTest.cmd(m, "add_input in.1 10 10 | add_comp univgate /#1 g.1 30 10");
		designCanvas d = m.mdlEdit.designCanv;
		univGate g = (univGate) m.setMI.name2Item.get("g.1");
		point from = ((pin) ((input) m.setMI.name2Item.get("in.1")).pinOut.firstElement()).anchor;
		pin to = (pin) g.pinIn.firstElement();
		// over the gate's input, then on to the gate itself
		mouse(d, MouseEvent.MOUSE_PRESSED, from);
		mouse(d, MouseEvent.MOUSE_DRAGGED, to.anchor);
		mouse(d, MouseEvent.MOUSE_DRAGGED, g.anchor);
		mouse(d, MouseEvent.MOUSE_RELEASED, g.anchor);
		// The drag passed over the input pin but ended on the gate's body, so no wire is made.
		assertEquals(0, to.cnxSet.size());
		mouse(d, MouseEvent.MOUSE_PRESSED, from);
		mouse(d, MouseEvent.MOUSE_DRAGGED, to.anchor);
		mouse(d, MouseEvent.MOUSE_RELEASED, to.anchor);
		// Ending on the pin makes exactly one wire.
		assertEquals(1, to.cnxSet.size());
	}

	@Test public void anInstanceAndAChangedEquationKeepTheirSignals() throws Exception
	{
		if (!boitiers.loaded()) new boitiers();
		mdlModule.loadMdlFile(startTest.write(startTest.tempDir(), "kesub.mdl", "module kesub(a:y)\ny = /a\nend\n"));
		mdlModule top = saveTest.module("ketop");
		// a command line that ends with its line terminator, as read from a file
		saveTest.cmd(top, "add_module kesub m.1 1 1 30 10\n");
		pin out = (pin) ((module) top.setMI.name2Item.get("m.1")).pinOut.firstElement();
		// The sub-module's output is registered under its user name as the same pin object.
		assertSame(out, top.signalUserName2pinOut.get(out.getUserName()));
		saveTest.cmd(top, GATE + " | rename_equi g.1;1 g.1;1 y | modify_ug_equation g.1 #1*#2 #1+#2");
		// The equation change keeps the output's name y.
		assertEquals("y", ((pin) ((univGate) top.setMI.name2Item.get("g.1")).pinOut.firstElement()).getUserName());
	}

	/**
	 * The timeout ends the polling loop below if no dialog ever shows.
	 */
	@Test(timeout = 20000) public void aDoubleClickOnAModuleThatDoesNotLoadShowsWhy() throws Exception
	{
		if (!boitiers.loaded()) new boitiers();
		mdlModule.loadMdlFile(startTest.write(startTest.tempDir(), "gonesub.mdl", "module gonesub(a:y)\ny = /a\nend\n"));
		mdlModule top = saveTest.module("gonetop");
		saveTest.cmd(top, "add_module gonesub m.1 1 1 30 10");
		mdlModule.userName2name.remove("gonesub"); // no longer known, and no gonesub.mdl here
		designCanvas d = top.mdlEdit.designCanv;
		point p = ((module) top.setMI.name2Item.get("m.1")).anchor;
		mouse(d, MouseEvent.MOUSE_PRESSED, p);
		// Queued on the event thread so this thread stays free to look for the dialog.
		java.awt.EventQueue.invokeLater(() -> d.mouseClicked(new MouseEvent(d, MouseEvent.MOUSE_CLICKED, 0, 0,
			p.x * d.mdlDrawPref.stepWidth + 1, p.y * d.mdlDrawPref.stepWidth + 1, 2, false)));
		// Polls every 50 ms for a shown okDialog; the test's timeout ends it otherwise.
		while (true)
		{
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof okDialog && w.isShowing())
				{
					// The message sits in the dialog's first component, a TextArea.
					String text = ((java.awt.TextArea) ((okDialog) w).getComponent(0)).getText();
					w.dispose();
					assertTrue(text, text.contains("'gonesub' could not be found"));
					return;
				}
			Thread.sleep(50);
		}
	}
}
