import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

/**
 * The 7-segment display: its digit in the simulator, and its place in saved files.
 */
public class seg7Test
{
	static final String HEX = "module NAME(a,b,c,d:)\nseg7(a,b,c,d:)\nend\n";

	@Test public void theDisplayShowsTheDigitOfItsInputs() throws Exception
	{
		mdlModule m = (mdlModule) readTest.open("hexsim", HEX.replace("NAME", "hexsim"));
		mdlInstance root = new mdlInstance(m);
		new mdlSimulator(root);
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 300, 200);
		int[] unknown = new int[1];
		// on the event queue, as the window's own clicks run, so its painting does not walk the events meanwhile
		java.awt.EventQueue.invokeAndWait(() -> {
			root.mdlSim.simCanv.update(g);
			unknown[0] = img.getRGB(150, 30);
			String[] bits = {"0", "1", "1", "0"}; // a is the most significant bit: 6
			for (int i = 0; i < 4; i++)
				root.sim.doSimulCmd("add_event " + root.instName + "/c." + (i + 1) + ";1 0 -1 " + bits[i]);
			root.setRunTime(100);
			root.sim.propagateUpTo();
			root.mdlSim.time = 100;
			root.mdlSim.simCanv.update(g);
		});
		assertEquals(0xffffff, unknown[0] & 0xffffff); // unknown inputs light nothing
		// the display stands at (30,10), 5 pixels a step: segment a (top) lit, b (top right) not
		assertEquals(0, img.getRGB(150, 30) & 0xffffff);
		assertEquals(0xffffff, img.getRGB(160, 40) & 0xffffff);
		assertEquals(0, img.getRGB(140, 40) & 0xffffff);
	}

	@Test public void aSavedDisplayReopensWired() throws Exception
	{
		mdlModule m = saveTest.module("hexsave");
		saveTest.cmd(m, "add_input in.1 10 10 | add_input in.2 10 22 | rename_equi in.1;1 in.1;1 a | rename_equi in.2;1 in.2;1 b");
		saveTest.cmd(m, "add_comp misc seg7 seg7.1 40 10 | connexion visible in.1;1 seg7.1;-1 | connexion visible in.2;1 seg7.1;-4");
		String text = saveTest.save(m);
		assertTrue(text, text.contains("\nseg7(a,?,?,b:);P=40,10\n"));
		mdlModule again = (mdlModule) mdlModule.loadMdlFile(startTest.write(startTest.tempDir(), "hexsave.mdl", text));
		assertEquals(text, saveTest.save(again));
		assertNotNull(again.setMI.name2Item.get("c.1;1-c.3;-1"));
		assertNotNull(again.setMI.name2Item.get("c.2;1-c.3;-4"));
	}
}
