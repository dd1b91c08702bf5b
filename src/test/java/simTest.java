import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import org.junit.Test;

/**
 * The Simulation window and its chronogram, built as the Simulation button builds them.
 */
public class simTest
{
	/** A design with an instance of a two-input sub-module whose second input is left unconnected. */
	static mdlInstance withSubModule(String name) throws Exception
	{
		if (!boitiers.loaded()) new boitiers();
		mdlModule.loadMdlFile(startTest.write(startTest.tempDir(), name + "sub.mdl",
			"module " + name + "sub(a,b:y)\ny = a*b\nend\n"));
		mdlModule top = saveTest.module(name);
		saveTest.cmd(top, "add_input in.1 10 10 | rename_equi in.1;1 in.1;1 x | add_module " + name
			+ "sub m.1 2 1 30 10 | rename_equi m.1;1 m.1;1 z | connexion visible in.1;1 m.1;-1");
		mdlInstance root = new mdlInstance(top);
		new mdlSimulator(root);
		return root;
	}

	static mdlInstance openSub(mdlInstance root)
	{
		mdlInstance sub = (mdlInstance) root.modName2mdlInst.get("m.1");
		new mdlSimulator(sub);
		return sub;
	}

	@Test public void aSubWindowsSpeedReachesTheRootAndItsChronogram() throws Exception
	{
		mdlInstance root = withSubModule("speed");
		mdlSimulator r = root.mdlSim;
		r.itemStateChanged(new ItemEvent(r.veryslowmotion, ItemEvent.ITEM_STATE_CHANGED, r.veryslowmotion, ItemEvent.SELECTED));
		mdlSimulator w = openSub(root).mdlSim;
		assertTrue(w.veryslowmotion.getState());
		w.itemStateChanged(new ItemEvent(w.slowmotion, ItemEvent.ITEM_STATE_CHANGED, w.slowmotion, ItemEvent.SELECTED));
		assertEquals(10, root.timeIncr);
		// each window shows the speed in force
		assertTrue(r.slowmotion.getState());
		// and the sub-window's chronogram opens 200 root increments wide
		assertEquals(2000, chrono(w.mdlInst).winWidth);
	}

	@Test(timeout = 20000) public void anOscillatorStopsAtTheEventLimitInRealTime() throws Exception
	{
		mdlModule osc = (mdlModule) readTest.open("osc", "module osc(e:o)\no = e*/o\nend\n");
		mdlInstance root = new mdlInstance(osc);
		new mdlSimulator(root);
		// on the event queue, as the window's own clicks run, so its painting does not walk the events meanwhile
		java.awt.EventQueue.invokeAndWait(() -> {
			root.sim.doSimulCmd("add_event " + root.instName + "/c.1;1 0 -1 0");
			root.setRunTime(100);
			root.sim.propagateUpTo();
			root.sim.doSimulCmd("add_event " + root.instName + "/c.1;1 100 0 1");
			root.setRunTime(root.getRunTime() + root.timeIncr);
			root.sim.propagateUpTo();
		});
		assertTrue(root.sim.tooManyEvents());
		assertTrue(root.sim.nb_events < 2 * root.sim.MAX_EVENTS);
	}

	@Test public void aSubModuleWithAnUnconnectedInputOpens() throws Exception
	{
		mdlInstance root = withSubModule("unconn");
		mdlInstance sub = openSub(root);
		assertTrue(sub.mdlSim.isVisible());
		assertEquals(2, sub.mdlSim.visibleSignals.size() - 1);
		// a click on its inputs selects them, the root's lever toggles
		assertEquals(2, clickInputs(sub));
		assertEquals(0, sub.mdlSim.simCanv.valsInputs.size());
		assertEquals(1, clickInputs(root));
		assertEquals("0", root.mdlSim.simCanv.valsInputs.elements().nextElement());
	}

	/** Presses the mouse on each input of the instance's window, on the event queue; returns how many there are. */
	static int clickInputs(mdlInstance inst) throws Exception
	{
		simCanvas c = inst.mdlSim.simCanv;
		int dt = c.mdlDrawPref.stepWidth;
		int[] n = new int[1];
		java.awt.EventQueue.invokeAndWait(() -> {
			for (java.util.Enumeration e = c.setMI.item2segs.keys(); e.hasMoreElements();)
			{
				Object item = e.nextElement();
				if (!(item instanceof input)) continue;
				point p = ((input) item).anchor;
				c.mousePressed(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, (p.x - 1) * dt, p.y * dt, 1, false));
				n[0]++;
			}
		});
		return n[0];
	}

	static mdlChrono chrono(mdlInstance inst)
	{
		inst.setRunTime(50000);
		mdlChrono c = new mdlChrono(inst.mdlSim);
		inst.mdlSim.mdlChro = c;
		return c;
	}

	@Test public void aScrollThenAZoomKeepsTheNewWindow() throws Exception
	{
		mdlChrono c = chrono(withSubModule("scroll"));
		java.awt.Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
		c.adjustmentValueChanged(new AdjustmentEvent(c.timeBar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 500));
		c.paint(g);
		assertEquals(500 * c.timeBar.scale, c.winInf);
		c.chronoCanv.selFirst = 30000;
		c.chronoCanv.selLast = 36000;
		c.actionPerformed(new ActionEvent(c.zoomButton, ActionEvent.ACTION_PERFORMED, ""));
		c.paint(g);
		assertEquals(28667, c.winInf);
		assertEquals(28667 / c.timeBar.scale, c.timeBar.getValue());
		assertEquals(8000 / c.timeBar.scale, c.timeBar.getVisibleAmount());
	}

	@Test public void aTypedTimeIsSelected() throws Exception
	{
		mdlChrono c = chrono(withSubModule("typed"));
		c.timeTextField.setText("1,200 ns");
		c.actionPerformed(new ActionEvent(c.timeTextField, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(1200, c.chronoCanv.selectedTime);
	}

	@Test public void aSubWindowPrintsUpToTheRunTime() throws Exception
	{
		mdlInstance root = withSubModule("subprint");
		mdlChrono c = chrono(openSub(root));
		mdlChronoPrintSetup setup = new mdlChronoPrintSetup(c);
		assertEquals("50000", setup.supField.getText());
		setup.dispose();
	}

	@Test public void aPrintedValueStandsAtItsPin() throws Exception
	{
		mdlInstance root = withSubModule("print");
		root.mdlMod.mdlDrawPref.stepWidth = 10;
		BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = page.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 600, 800);
		g.setColor(Color.black);
		root.mdlSim.simCanv.printSimulation(g, new Dimension(600, 800));
		// the input's pin is at (12,10): "x=?" stands right of 48 and above 36, not at 120,90
		assertTrue(inked(page, 49, 26, 20, 10));
		assertFalse(inked(page, 121, 78, 20, 10));
	}

	/** true when the rectangle holds a pixel that is not white */
	static boolean inked(BufferedImage img, int x, int y, int w, int h)
	{
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if ((img.getRGB(i, j) & 0xffffff) != 0xffffff) return true;
		return false;
	}

	@Test public void aLiftThatCrossesSeveralFloorsInATickSetsEachFloor() throws Exception
	{
		mdlModule m = (mdlModule) readTest.open("lf", "module lf(u,r:f1)\nlift(u,r:f1,f2,f3,f4)\nend\n");
		mdlInstance root = new mdlInstance(m);
		new mdlSimulator(root);
		propLift pl = (propLift) root.name2prop.elements().nextElement();
		// from the top floor back to the ground within one tick
		pl.prevheight = 20;
		animationThread a = new animationThread(root);
		a.runtime = 1000;
		java.awt.EventQueue.invokeAndWait(() -> a.lookUpLiftEvents(root));
		assertEquals(1, pl.eq1.getValue(1000));
		assertEquals(0, pl.eq4.getValue(1000));
	}
}
