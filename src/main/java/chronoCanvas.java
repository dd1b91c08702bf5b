/*
 * Draws a timing chart of the visible signals of a simulated instance, one row per signal. Times
 * in the window [winInf, winSup] of the owning chrono model are mapped linearly onto the pixels to
 * the right of the signal-name column. For each signal, paint finds its equipotential from a name
 * built from what getEqui returns, then walks that equipotential's sorted events and draws low,
 * high or unknown segments up to the run time. A mouse press sets a start time and a drag sets an
 * end time; on release, a plain click becomes the selected time, while a drag gathers the events
 * in the range for red markers. printChrono draws the same traces for a printed page.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class chronoCanvas extends Canvas implements MouseListener, MouseMotionListener {

	/**
	 * Owning chrono model; it gives the visible window winInf/winSup and, through mdlSim, the
	 * signal list, the instance and the simulation canvas.
	 */
	mdlChrono mdlChro;

	int width, height;
	/**
	 * Both widths come from preferences in the constructor; the time axis starts at borderWidth +
	 * signalNamesWidth.
	 */
	int signalNamesWidth;
	int borderWidth;

	/**
	 * Set to 1 by any drag and back to 0 on release, so release can tell a plain click from a
	 * drag.
	 */
	int modeDrag = 0;
	/**
	 * Time chosen by a plain click, drawn as a blue line while inside the window; it stays -1
	 * until the first click.
	 */
	long selectedTime = -1;

	// mode normal
	long selInf = -1;
	/**
	 * selInf is set on press and selSup on drag; the orange bar is drawn only when neither is -1.
	 * Release after a drag orders them and clamps them to [0, runTime].
	 */
	long selSup = -1;

	// mode drag
	long selFirst = -1;
	/**
	 * Earliest and latest times among the events gathered at release; both are -1 when none
	 * matched.
	 */
	long selLast = -1;
	/**
	 * Events whose time fell in the dragged range at release; each one inside the window gets a
	 * red line. It is replaced by an empty vector on each drag and on each plain click.
	 */
	Vector selectedEvents = new Vector();

	/**
	 * Layers go in order: selection bar, event markers, run-time line, selected time, then signal
	 * rows, so the traces end up on top.
	 */
	public void paint(Graphics g) {

		long selInfW, selSupW;

		mdlInstance mdlInst = mdlChro.mdlSim.mdlInst;

		int deltay = mdlcPreferences.lineChronoIncrement;
		// The high level sits 60% of the row spacing above the baseline; for example, a spacing of
		// 20 gives a level 12 pixels up.
		int hl = deltay * 6 / 10;

		int nbSignals = mdlChro.mdlSim.visibleSignals.size();
		// This local height, not the field, is what resizes the canvas on each paint.
		int height = (nbSignals + 1) * deltay; // Pourquoi 1 de plus ?

		width = getSize().width;

		setSize(width, height);

		g.drawRect(0, 0, width - 1, height - 1);

		int xs, ys, startx, endx;

		xs = borderWidth;
		ys = borderWidth;

		startx = borderWidth + signalNamesWidth;
		endx = width - borderWidth;

		long runTime = mdlInst.getRunTime();

		// Trace les zones selectionnees

		selInfW = 0;
		selSupW = 0;

		if (selInf != -1 && selSup != -1) {
			// The bar is clamped to the window so it stays on the axis; for example, a selection
			// of 50..300 with window 100..200 draws 100..200.
			if (selInf < mdlChro.winInf) selInfW = mdlChro.winInf; else selInfW = selInf;
			if (selSup > mdlChro.winSup) selSupW = mdlChro.winSup; else selSupW = selSup;
			g.setColor(Color.orange);
			drawScaledBar(g, height - 2, height - 1, selInfW, selSupW, mdlChro.winInf, mdlChro.winSup, startx, endx);
			g.setColor(Color.black);
		}

		// Trace le temps cible des evenements selectionnes

		event se;
		Enumeration e = selectedEvents.elements();
		while (e.hasMoreElements()) { 
			se = (event)e.nextElement();
			// Events whose verif_time is -1 are skipped here, in the traces and in the drag search
			// alike.
			if (se.verif_time == -1) continue;
			if (se.time < mdlChro.winInf) continue;
			if (se.time > mdlChro.winSup) continue;
			g.setColor(Color.red);
			drawScaledLine(g, se.time, 0, se.time, height - 1, mdlChro.winInf, mdlChro.winSup, startx, endx);
			g.setColor(Color.black);
		}
		
		// Trace la date de simulation
		if (runTime >= mdlChro.winInf && runTime <= mdlChro.winSup) {
			// The run-time line uses the current colour, which is black after the steps above.
			drawScaledLine(g, runTime, 0, runTime, height - 1, mdlChro.winInf, mdlChro.winSup, borderWidth + signalNamesWidth, width - borderWidth);
		}

		// Trace la date preselectionnee

		if (selectedTime >= mdlChro.winInf && selectedTime <= mdlChro.winSup) {
			g.setColor(Color.blue);
			drawScaledLine(g, selectedTime, 0, selectedTime, height - 1, mdlChro.winInf, mdlChro.winSup, startx, endx);
			g.setColor(Color.black);
		}

		pin pi;
		mdlInstance mdlI;

		Enumeration e1 = mdlChro.mdlSim.visibleSignals.elements();
		while (e1.hasMoreElements()) { // Pour chaque sigal

			pi = (pin)e1.nextElement();

			String signalUserName = pi.getUserName();
			g.drawString(signalUserName, xs, ys);

			Vector v = mdlChro.mdlSim.mdlInst.getEqui(pi);
			// ys still advances, so later rows keep their places under their names.
			if (v == null) { ys += deltay; continue; } // a sub-module input left unconnected outside
			pin pI = (pin)v.firstElement();
			mdlI = (mdlInstance)v.lastElement();
			// The key into equipotential.tabEqui is the last element's instance name, a slash,
			// then the first element's pin name.
			String eqName = mdlI.getName() + "/" + pI.getName();
			equipotential eq = (equipotential)equipotential.tabEqui.get(eqName);
			sortedEvents events = eq.equiEvents;

			// prevVal -1 marks an unknown level before the first event, which drawValue paints as
			// a gray bar.
			int prevVal = -1;
			long prevTime = 0;

			se = (event)events.firstElement();
			while (se != null) {

				if (se.verif_time != -1) {
					// Events before the window only carry their value forward, so the first
					// visible segment starts at the right level.
					if (se.time < mdlChro.winInf) {
						prevVal = se.new_val;
						prevTime = se.time;
					}
					else {
						// This segment runs from the previous event to this one, clipped on the
						// left by the window and on the right by the run time; for example,
						// previous event 40, this one 120, window start 100 and run time 110 draw
						// 100..110.
						long t1 = Math.max(prevTime, mdlChro.winInf);
						long t2 = Math.min(se.time, runTime);
						if (t2 > t1) {
							drawValue(g, ys, t1, t2, mdlChro.winInf, mdlChro.winSup, startx, endx, hl, prevVal);
							// A vertical edge is drawn only for a 0 to 1 or 1 to 0 change; changes
							// to or from other values get none.
							if ( (se.new_val == 0 && prevVal == 1) || (se.new_val == 1 && prevVal == 0)) 
								drawScaledLine(g, t2, ys, t2, ys-hl, mdlChro.winInf, mdlChro.winSup, startx, endx);
						}
						prevVal = se.new_val;
						prevTime = se.time;
						// The scan stops at the first event past the window; since prevTime then
						// exceeds winSup, the tail step below is skipped.
						if (prevTime > mdlChro.winSup) break;
					}
				}
				se = (event)events.nextElement();
			}
			// Tail: the last known value is held until the run time or the window end, whichever
			// comes first.
			if (prevTime <= mdlChro.winSup) {
				long t1 = Math.max(prevTime, mdlChro.winInf);
				long t2 = Math.min(runTime, mdlChro.winSup);
				if (t2 > t1) {
					drawValue(g, ys, t1, t2, mdlChro.winInf, mdlChro.winSup, startx, endx, hl, prevVal);
				}
			}

			ys += deltay;    
		}
	}

	/**
	 * Inverse of the drawing map: pixel x within [x1, x2] becomes a time within [t1, t2] using
	 * integer division; for example, x 150 on axis 100..300 with window 0..1000 gives 0 +
	 * 1000*50/200 = 250.
	 */
	long getScaledTime(int x, int x1, int x2, long t1, long t2) {
		long dt = t2 - t1;
		return t1 + dt * (x - x1) / (x2 - x1);
	}

	/**
	 * Each time becomes x = xmin + width * (t - tmin) / (tmax - tmin), truncated to int; y values
	 * pass through unchanged.
	 */
	void drawScaledLine(Graphics g, long t1, int y1, long t2, int y2, long tmin, long tmax, int xmin, int xmax) {
		long dt = tmax - tmin;
		long dx = xmax - xmin;
		double perx1 = (double)(t1 - tmin) / dt;
		double perx2 = (double)(t2 - tmin) / dt;
		int x1 = (int)(xmin + dx * perx1);
		int x2 = (int)(xmin + dx * perx2);
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Fills from y - h to y inclusive; paint passes h = height-2 and y = height-1, so the
	 * selection bar covers rows 1 to height-1 behind the traces.
	 */
	void drawScaledBar(Graphics g, int h, int y, long t1, long t2, long tmin, long tmax, int xmin, int xmax) {
		long dt = tmax - tmin;
		long dx = xmax - xmin;
		double perx1 = (double)(t1 - tmin) / dt;
		double perx2 = (double)(t2 - tmin) / dt;
		int x1 = (int)(xmin + dx * perx1);
		int x2 = (int)(xmin + dx * perx2);
		g.fillRect(x1, y - h, x2 - x1, h + 1);
	}

	/**
	 * After clamping to the window, value 0 is a line at y, 1 is a line at y - h, and any other
	 * value, including -1, is a gray bar of height h.
	 */
	void drawValue(Graphics g, int y, long t1, long t2, long tmin, long tmax, int xmin, int xmax, int h, int val) {
		if (t1 < tmin) t1 = tmin;
		if (t2 > tmax) t2 = tmax;
		if (val == 0) {
			drawScaledLine(g, t1, y, t2, y, tmin, tmax, xmin, xmax);
		}
		else if (val == 1) {
			drawScaledLine(g, t1, y - h, t2, y - h, tmin, tmax, xmin, xmax);
		}
		else {
			g.setColor(Color.gray);
			drawScaledBar(g, h, y, t1, t2, tmin, tmax, xmin, xmax);
			g.setColor(Color.black);
		}
	}

	// MouseListener

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mouseClicked(MouseEvent event) {
	}

	// MouseMotionListener 

	public void mouseMoved(MouseEvent event) {
	}

	/**
	 * Pressing clears both ends, so the old bar vanishes until a drag sets selSup. Inside the axis
	 * the time is capped at the run time, right of the axis it is the run time, and left of it it
	 * is winInf.
	 */
	public void mousePressed(MouseEvent event) {

		int x = event.getX();

		selInf = -1;
		selSup = -1;

		int startx = borderWidth + signalNamesWidth;
		int endx = width - borderWidth;
		long runtime = mdlChro.mdlSim.mdlInst.getRunTime();

		if (x >= startx && x <= endx) {
			selInf = getScaledTime(x, startx, endx, mdlChro.winInf, mdlChro.winSup);
			if (selInf > mdlChro.mdlSim.mdlInst.getRunTime()) {
				selInf = runtime;
			}
		}
		else if (x > endx) {
			selInf = runtime;
		}
		else if (x < startx) {
			selInf = mdlChro.winInf;
		}

		repaint();
	}

	public void mouseDragged(MouseEvent event) {

		int x = event.getX();

		int startx = borderWidth + signalNamesWidth;
		int endx = width - borderWidth;

		// selSup is not clamped here; it may lie outside the window or past the run time until
		// release.
		selSup = getScaledTime(x, startx, endx, mdlChro.winInf, mdlChro.winSup);

		selectedEvents = new Vector();

		modeDrag = 1;

		repaint();
	}

	public void mouseReleased(MouseEvent event) {

		// No drag since the press: the press time becomes the selected time, and this chart, the
		// chrono model and the simulation views are repainted.
		if (modeDrag == 0) {

			selectedTime = selInf;
			selectedEvents = new Vector();

			mdlChro.repaint();
			mdlChro.mdlSim.repaint();
			mdlChro.mdlSim.simCanv.repaint();

			return ;
		}

		// mode drag

		modeDrag = 0;

		mdlInstance mdlInst = mdlChro.mdlSim.mdlInst;
		long runTime = mdlInst.getRunTime();

		// Ordering the ends makes a leftward drag select the same range as a rightward one.
		if (selSup < selInf) {
			long t = selInf;
			selInf = selSup;
			selSup = t;
		}
		if (selInf < 0) selInf = 0;
		if (selSup > runTime) selSup = runTime;

		// Recherche des evenements selectionnes

		selLast = -1;
		selFirst = -1;

		Enumeration e = mdlChro.mdlSim.visibleSignals.elements();
		while (e.hasMoreElements()) { // Pour chaque sigal

			pin pi = (pin)e.nextElement();

			Vector v = mdlChro.mdlSim.mdlInst.getEqui(pi);
			if (v == null) continue;
			pin pI = (pin)v.firstElement();
			mdlInstance mdlI = (mdlInstance)v.lastElement();
			String eqName = mdlI.getName() + "/" + pI.getName();
			equipotential eq = (equipotential)equipotential.tabEqui.get(eqName);

			// Every event of each visible signal is scanned, so events from several signals that
			// share a time are all collected.
			event se = (event)eq.equiEvents.firstElement();
			while (se != null) {

				if (se.verif_time != -1 && se.time >= selInf && se.time <= selSup) {

					selectedEvents.addElement(se);
					if (selFirst == -1) {
						selFirst = se.time;
						selLast = se.time;
					}
					else if (se.time < selFirst) {
						selFirst = se.time;
					}
					else if (se.time > selLast) {
						selLast = se.time;
					}
				}
				se = (event)eq.equiEvents.nextElement();
			}
		}

		repaint();
		// Only this canvas is repainted here; the simulation canvas just gets the run time in
		// needsToBeRepaintedAt.
		mdlChro.mdlSim.simCanv.needsToBeRepaintedAt = runTime;
	}

	/**
	 * Repeats paint's traces over [printInf, printSup] at page size pd, shifted by a 20-pixel
	 * margin and without selection or markers. A box in the lower right gives the current date,
	 * the module name with the printed range in ns, and the user.name system property.
	 */
	public void printChrono(Graphics g, Dimension pd, long printInf, long printSup) {

		int w = pd.width;
		int h = pd.height;
		int margin = 20;

		// The frame starts at (20, 20) and is w-50 wide and h-40 high, so its right edge is at
		// w-30 and its bottom at h-20.
		g.drawRect(margin, margin, w - 50, h - 40);

		g.drawRect(w - 200, h - 60, 170, 40);
		g.setFont(new Font("Geneva", Font.PLAIN, 12));
		String strDate = DateFormat.getDateInstance().format(new Date());
		g.drawString(strDate, w - 180, h - 50);
		g.drawString(mdlChro.mdlSim.mdlInst.mdlMod.getUserName() + " [" + printInf + "ns, " + printSup + "ns]", w - 180, h - 40);
		g.drawString("by " + System.getProperty("user.name"), w - 180, h - 30);

		mdlInstance mdlInst = mdlChro.mdlSim.mdlInst;

		int deltay = mdlcPreferences.lineChronoIncrement;
		int hl = deltay * 6 / 10;

		int nbSignals = mdlChro.mdlSim.visibleSignals.size();

		int xs, ys, startx, endx;

		xs = borderWidth + margin;
		ys = borderWidth + margin;

		startx = borderWidth + signalNamesWidth + margin;
		endx = w - borderWidth - margin;

		long runTime = mdlInst.getRunTime();

		pin pi;
		mdlInstance mdlI;

		Enumeration e1 = mdlChro.mdlSim.visibleSignals.elements();
		while (e1.hasMoreElements()) { // Pour chaque sigal

			pi = (pin)e1.nextElement();

			String signalUserName = pi.getUserName();
			g.drawString(signalUserName, xs, ys);

			Vector v = mdlChro.mdlSim.mdlInst.getEqui(pi);
			if (v == null) { ys += deltay; continue; } // a sub-module input left unconnected outside
			pin pI = (pin)v.firstElement();
			mdlI = (mdlInstance)v.lastElement();
			String eqName = mdlI.getName() + "/" + pI.getName();
			equipotential eq = (equipotential)equipotential.tabEqui.get(eqName);
			sortedEvents events = eq.equiEvents;

			int prevVal = -1;
			long prevTime = 0;

			event se = (event)events.firstElement();
			while (se != null) {

				if (se.verif_time != -1) {
					// Same carry, clip and stop rules as in paint, with printInf/printSup taking
					// the place of the window.
					if (se.time < printInf) {
						prevVal = se.new_val;
						prevTime = se.time;
					}
					else {
						long t1 = Math.max(prevTime, printInf);
						long t2 = Math.min(se.time, runTime);
						if (t2 > t1) {
							drawValue(g, ys, t1, t2, printInf, printSup, startx, endx, hl, prevVal);
							if ( (se.new_val == 0 && prevVal == 1) || (se.new_val == 1 && prevVal == 0)) 
								drawScaledLine(g, t2, ys, t2, ys-hl, printInf, printSup, startx, endx);
						}
						prevVal = se.new_val;
						prevTime = se.time;
						if (prevTime > printSup) break;
					}
				}
				se = (event)events.nextElement();
			}
			if (prevTime <= printSup) {
				long t1 = Math.max(prevTime, printInf);
				long t2 = Math.min(runTime, printSup);
				if (t2 > t1) {
					drawValue(g, ys, t1, t2, printInf, printSup, startx, endx, hl, prevVal);
				}
			}

			ys += deltay;    
		}

	}

	// Layout 

	public java.awt.Dimension getMinimumSize() {
		// width follows the last paint, while the field height keeps the row count times spacing
		// set in the constructor.
		return new Dimension(width, height);
	}

	public java.awt.Dimension getPreferredSize() {
		return getMinimumSize();
	}

	// Constructeur

	public chronoCanvas(mdlChrono mdlChro) {

		super();

		this.mdlChro = mdlChro;

		// Registering itself as both listeners is what routes presses, drags and releases to the
		// handlers above.
		addMouseListener(this);
		addMouseMotionListener(this);

		width = mdlcPreferences.chronoCanvasWidth;
		// The starting height is one row per visible signal, without the extra row that paint
		// adds.
		height = mdlChro.mdlSim.visibleSignals.size() * mdlcPreferences.lineChronoIncrement;
		
		signalNamesWidth = mdlcPreferences.signalNamesWidth;
		borderWidth = mdlcPreferences.borderWidth;
	}
}
