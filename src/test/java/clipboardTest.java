/*
 * Drives the editor's Copy, Cut, Paste, Delete and Undo entries by sending each menu item as the
 * source of an ActionEvent to the editor, then reads back the module's item table and saved text.
 * Each test starts from the same two selected parts built by selected(). Those commands go through
 * saveTest.cmd, so they also land on the command stack that save and undo read. parts() keeps only
 * component names, so pins, wires and the interface never count.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import org.junit.Test;

/**
 * Edit > Copy, Cut, Paste and Delete in the editor window.
 */
public class clipboardTest
{
	/** A module with an input wired to an inverter with a comment and the ttl times, both selected. */
	static mdlModule selected(String name)
	{
		mdlModule m = saveTest.module(name);
		// Names the input's net a and the gate's output net b, and wires the input to the gate's
		// first input pin, so a copy has a wire to carry and needs net names of its own.
		saveTest.cmd(m, "add_input in.1 10 10 | rename_equi in.1;1 in.1;1 a | add_comp univgate /#1 g.1 30 10"
			+ " | rename_equi g.1;1 g.1;1 b | connexion visible in.1;1 g.1;-1");
		// The later checks read getTiming() as "11 7", so the last two numbers are the new timing;
		// the 0 before the coded comment is codeString(""), the empty comment it replaces.
		saveTest.cmd(m, "modify_ug_timing g.1 5 5 11 7 | modify_comment g.1 0 " + stringTools.codeString("kept"));
		// The selection is filled straight into the canvas list, with no mouse picking.
		m.mdlEdit.designCanv.selectedItems.addElement(m.setMI.name2Item.get("in.1"));
		m.mdlEdit.designCanv.selectedItems.addElement(m.setMI.name2Item.get("g.1"));
		return m;
	}

	static void menu(mdlModule m, Object item)
	{
		// The editor tells its menu items apart by the event's source, so the item itself is
		// passed as source.
		m.mdlEdit.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
	}

	/** The components of the module, by name. */
	static java.util.Vector parts(mdlModule m)
	{
		java.util.Vector v = new java.util.Vector();
		for (Enumeration e = m.setMI.name2Item.elements(); e.hasMoreElements();)
		{
			Object o = e.nextElement();
			// moduleInterface is a component too but is not a part of the design, so it is left
			// out.
			if (o instanceof component && !(o instanceof moduleInterface)) v.addElement(((component) o).getName());
		}
		return v;
	}

	@Test public void pasteAddsACopyWithItsWireAndOneUndoRemovesIt()
	{
		mdlModule m = selected("paste");
		menu(m, m.mdlEdit.copyMenuItem);
		menu(m, m.mdlEdit.pasteMenuItem);
		java.util.Vector p = parts(m);
		// Two originals plus the pasted input and gate.
		assertEquals(4, p.size());
		String in = null, gate = null;
		for (Enumeration e = p.elements(); e.hasMoreElements();)
		{
			String n = (String) e.nextElement();
			if (n.startsWith("in.") && !n.equals("in.1")) in = n;
			else if (!n.equals("in.1") && !n.equals("g.1")) gate = n;
		}
		univGate g = (univGate) m.setMI.name2Item.get(gate);
		// The original gate stands at x 30, so the paste shifted it by 4 steps.
		assertEquals(34, g.anchor.x);
		assertEquals("11 7", g.getTiming());
		assertEquals("kept", stringTools.decodeString(g.comment));
		// A wire's key is the driving pin, a dash, then the driven pin.
		assertNotNull(m.setMI.name2Item.get(in + ";1-" + gate + ";-1"));
		String net = ((pin) m.setMI.name2Item.get(in + ";1")).getUserName();
		// The copy's net takes a fresh name instead of sharing a or b.
		assertFalse(net.equals("a") || net.equals("b"));
		assertTrue(m.lastModified != -1);
		menu(m, m.mdlEdit.undoButton);
		// One undo takes back both pasted parts and their wire together.
		assertEquals(2, parts(m).size());
	}

	@Test public void cutRemovesTheSelectionAndPasteBringsItBack()
	{
		mdlModule m = selected("cut");
		menu(m, m.mdlEdit.cutMenuItem);
		assertEquals(0, parts(m).size());
		menu(m, m.mdlEdit.pasteMenuItem);
		assertEquals(2, parts(m).size());
		String text = saveTest.save(m);
		// Splitting on "=/" and subtracting one counts its occurrences: exactly one gate equation,
		// so the paste brought back one gate, not two.
		assertEquals(1, text.split("=/").length - 1);
		// With the originals cut, the paste keeps net names a and b and still lands 4 steps off,
		// at 34,14.
		assertTrue(text, text.contains(";kept\nb=/a;P=34,14;T=11,7\n"));
	}

	@Test public void deleteThenUndoBringsBackTheCommentAndTiming()
	{
		mdlModule m = selected("delundo");
		String before = saveTest.save(m);
		menu(m, m.mdlEdit.delMenuItem);
		menu(m, m.mdlEdit.undoButton);
		univGate g = (univGate) m.setMI.name2Item.get("g.1");
		assertEquals("11 7", g.getTiming());
		assertEquals("kept", stringTools.decodeString(g.comment));
		// The whole saved text matches, not only the comment and timing.
		assertEquals(before, saveTest.save(m));
	}
}
