import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import org.junit.Test;

/**
 * Edit > Copy, Cut and Paste in the editor window.
 */
public class clipboardTest
{
	/** A module with an input wired to an inverter, both selected. */
	static mdlModule selected(String name)
	{
		mdlModule m = saveTest.module(name);
		saveTest.cmd(m, "add_input in.1 10 10 | rename_equi in.1;1 in.1;1 a | add_comp univgate /#1 g.1 30 10"
			+ " | rename_equi g.1;1 g.1;1 b | connexion visible in.1;1 g.1;-1");
		m.mdlEdit.designCanv.selectedItems.addElement(m.setMI.name2Item.get("in.1"));
		m.mdlEdit.designCanv.selectedItems.addElement(m.setMI.name2Item.get("g.1"));
		return m;
	}

	static void menu(mdlModule m, Object item)
	{
		m.mdlEdit.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
	}

	/** The components of the module, by name. */
	static java.util.Vector parts(mdlModule m)
	{
		java.util.Vector v = new java.util.Vector();
		for (Enumeration e = m.setMI.name2Item.elements(); e.hasMoreElements();)
		{
			Object o = e.nextElement();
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
		assertEquals(4, p.size());
		String in = null, gate = null;
		for (Enumeration e = p.elements(); e.hasMoreElements();)
		{
			String n = (String) e.nextElement();
			if (n.startsWith("in.") && !n.equals("in.1")) in = n;
			else if (!n.equals("in.1") && !n.equals("g.1")) gate = n;
		}
		component g = (component) m.setMI.name2Item.get(gate);
		assertEquals(34, g.anchor.x);
		assertNotNull(m.setMI.name2Item.get(in + ";1-" + gate + ";-1"));
		String net = ((pin) m.setMI.name2Item.get(in + ";1")).getUserName();
		assertFalse(net.equals("a") || net.equals("b"));
		assertTrue(m.lastModified != -1);
		menu(m, m.mdlEdit.undoButton);
		assertEquals(2, parts(m).size());
	}

	@Test public void cutRemovesTheSelectionAndPasteBringsItBack()
	{
		mdlModule m = selected("cut");
		menu(m, m.mdlEdit.cutMenuItem);
		assertEquals(0, parts(m).size());
		menu(m, m.mdlEdit.pasteMenuItem);
		assertEquals(2, parts(m).size());
		assertEquals(1, saveTest.save(m).split("=/").length - 1);
	}
}
