import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Canvas showing a module instance during simulation. It draws the circuit, overlays simulated
 * values at mdlSim.time, toggles input switches on a single click and opens editors on a double
 * click.
 */
public class simCanvas extends mdlCanvas implements MouseListener {
// a canvas for display, edition, etc of circuit

    // the link to the simulator for this aspect
    mdlSimulator mdlSim;

    // stuff to remember what is currently the item of interest
    // in the canvas ...
    int mx10 = 0, my10 = 0;
    /**
     * Items found under the last pressed grid cell; refilled on every mouse press.
     */
    Vector clickedItems;
    /**
     * Item drawn as a ghost by paint, or null. An input is never selected: a click on it toggles
     * its value instead.
     */
    mdlItem selectedItem;

    // for inputs: remember the value of the switch !
    Hashtable valsInputs;
    /**
     * Keyed by equipotential like valsInputs and filled together with it, only while not running:
     * holds the output pin of the input switch that set the value. valsInputs holds that value as
     * a string.
     */
    Hashtable pinsEqui;

    /**
     * Plain drawing comes first and update then draws simulated values on top of it, so the values
     * stay visible.
     */
    public void paint(Graphics g) {
        // dessine tous les items/segments et verifie si
        // quelque chose est selectionne pour tracer le fantome
        Enumeration e = setMI.item2segs.keys();
        while (e.hasMoreElements()) {
            mdlItem item = (mdlItem) e.nextElement();

            // tous les items sauf les labels sont dessines
            if (!(item instanceof mdlLabel)) {
                item.drawPlain(g, this);
            }

            if (item == selectedItem) {
                item.drawGhost(g, 0, 0);
            }
        }
        // pour be sur !
        update(g);
    }

    /**
     * Simulation time at which a repaint is wanted; -1 means none. Set by simulator.dispatchEvent
     * and reset in update once the run time has passed it.
     */
    long needsToBeRepaintedAt = -1;

    public void update(Graphics g) {
        // The module was structurally modified after the simulation started, so propagators and
        // equipotentials may no longer match the drawing; no value is drawn.
        if (mdlSim.mdlInst.mdlMod.lastStructuralyModified > mdlSim.timeStartSimulation) {
            return;
        }

        // While running, the shown time follows the run time; otherwise the last mdlSim.time is
        // kept.
        if (mdlSim.mdlInst.getRun()) {
            mdlSim.time = mdlSim.mdlInst.getRunTime();
        }
        Enumeration e = setMI.item2segs.keys();
        while (e.hasMoreElements()) {
            mdlItem item = (mdlItem) e.nextElement();
            if (item instanceof lift) {
                // Propagators are registered under "instanceName/itemName".
                String plName = mdlSim.mdlInst.getName() + "/" + item.getName();
                propLift pl = (propLift) propagator.name2propagator.get(plName);
                int h = pl.heights.getLiftHeight(mdlSim.time);
                ((lift) item).drawPlain(g, this);
                ((lift) item).drawDeck(g, h);
            } else if (item instanceof input) {
                // getEqui gives a vector whose first element is a pin and last element the
                // instance owning the equipotential. Null means no equipotential, and nothing is
                // drawn.
                pin pi = (pin) ((input) item).pinOut.firstElement();
                Vector v = mdlSim.mdlInst.getEqui(pi);
                if (v != null) {
                    pin pI = (pin) v.firstElement();
                    mdlInstance mdlI = (mdlInstance) v.lastElement();

                    // Equipotentials are looked up in tabEqui under "instanceName/pinName".
                    String eqName = mdlI.getName() + "/" + pI.getName();
                    equipotential eq = (equipotential) equipotential.tabEqui.get(eqName);

                    int val = -1;
                    // Before the run, a value the user set by clicking wins over the simulated
                    // one. Because valsInputs is keyed by equipotential, bulbs and pins on the
                    // same equipotential show it too.
                    if (!mdlSim.mdlInst.getRun() && valsInputs.containsKey(eq)) {
                        val = Integer.parseInt((String) valsInputs.get(eq));
                    } else {
                        val = eq.getValue(mdlSim.time);
                    }
                    // Switches are drawn only in an instance with no father.
                    if (mdlSim.mdlInst.father == null) {
                        ((input) item).drawSwitch(g, val);
                    }
                }
            } else if (item instanceof seg7) {
                // The four inputs, left to right, are the bits of the digit, most significant
                // first; an unknown or unconnected one leaves it unknown (-1).
                int val = 0;
                for (int i = 0; i < 4 && val != -1; i++) {
                    Vector v = mdlSim.mdlInst.getEqui((pin) ((seg7) item).pinIn.elementAt(i));
                    int bit = -1;
                    if (v != null) {
                        equipotential eq = (equipotential) equipotential.tabEqui.get(((mdlInstance) v.lastElement()).getName() + "/" + ((pin) v.firstElement()).getName());
                        if (!mdlSim.mdlInst.getRun() && valsInputs.containsKey(eq)) {
                            bit = Integer.parseInt((String) valsInputs.get(eq));
                        } else {
                            bit = eq.getValue(mdlSim.time);
                        }
                    }
                    val = bit == -1 ? -1 : 2 * val + bit;
                }
                ((seg7) item).drawSwitch(g, val);
            } else if (item instanceof output) {
                pin pi = (pin) ((output) item).pinIn.firstElement();
                Vector v = mdlSim.mdlInst.getEqui(pi);
                if (v != null) {
                    pin pI = (pin) v.firstElement();
                    mdlInstance mdlI = (mdlInstance) v.lastElement();

                    String eqName = mdlI.getName() + "/" + pI.getName();
                    equipotential eq = (equipotential) equipotential.tabEqui.get(eqName);
                    int val = -1;
                    if (!mdlSim.mdlInst.getRun() && valsInputs.containsKey(eq)) {
                        val = Integer.parseInt((String) valsInputs.get(eq));
                    } else {
                        val = eq.getValue(mdlSim.time);
                    }
                    ((output) item).drawBulb(g, val);
                }

            } else if (item instanceof pin) {
                pin pi = (pin) item;
                // Only output pins get a drawn value.
                if (!pi.isPinOut()) {
                    continue;
                }
                Vector v = mdlSim.mdlInst.getEqui(pi);
                if (v != null) {
                    pin pI = (pin) v.firstElement();
                    mdlInstance mdlI = (mdlInstance) v.lastElement();

                    String eqName = mdlI.getName() + "/" + pI.getName();
                    equipotential eq = (equipotential) equipotential.tabEqui.get(eqName);

                    int val = -1;
                    if (!mdlSim.mdlInst.getRun() && valsInputs.containsKey(eq)) {
                        val = Integer.parseInt((String) valsInputs.get(eq));
                    } else {
                        val = eq.getValue(mdlSim.time);
                    }
                    pi.drawValue(g, val);
                } else {
                    // the input of a sub-module left unconnected outside
                    pi.drawValue(g, -1);
                }
            }
        }
        // Once the run time is past the requested time, the pending repaint counts as done.
        if (mdlSim.mdlInst.getRunTime() > needsToBeRepaintedAt) {
            needsToBeRepaintedAt = -1;
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        int nbClick = e.getClickCount();
        // A double click acts on the item selected by the preceding press.
        if (nbClick > 1 && selectedItem != null) {
            if (selectedItem instanceof module) {
                module mod = (module) selectedItem;
                // Sub-instances are looked up by the module item's name. A simulator window is
                // created only if the instance has none yet.
                mdlInstance newMdlInst = (mdlInstance) mdlSim.mdlInst.modName2mdlInst.get(mod.getName());
                if (newMdlInst.mdlSim == null) {
                    new mdlSimulator(newMdlInst);
                }
                selectedItem = null;
            } else if (selectedItem instanceof pin) {
                Vector v = mdlSim.mdlInst.getEqui((pin) selectedItem);
                if (v != null) {
                    pin pi = (pin) v.firstElement();
                    mdlInstance instance = (mdlInstance) v.lastElement();
                }
            } else if (selectedItem instanceof univGate) {
                // Every double click on a gate opens a new editor.
                new univGateContent((univGate) selectedItem, mdlSim);
            } else if (selectedItem instanceof ram) {
                // RAM propagator under "instanceName/ramName"; its history is handed to the
                // editor.
                String prName = mdlSim.mdlInst.getName() + "/" + selectedItem.getName();
                propRam pr = (propRam) propagator.name2propagator.get(prName);
                new ramEdit(pr.history, mdlSim.mdlInst);
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // a-t-on selectionne quelque chose ?
        int x = e.getX();
        int y = e.getY();

        // coordonnees du clic sur la grille
        int dt = mdlDrawPref.stepWidth;
        // Pixels to grid cell by truncating division: with stepWidth 10, a press at (57, 23) gives
        // cell (5, 2).
        mx10 = x / dt;
        my10 = y / dt;

        clickedItems = setMI.coord2Items(new point(mx10, my10));

        // rien de selectionne
        if (clickedItems.size() == 0) {
            selectedItem = null;
            repaint();
        } // une unique chose selectionne
        else if (clickedItems.size() == 1) {
            mdlItem item = (mdlItem) clickedItems.firstElement();
            // si l'item d'interet (clique) est une entree, alors cela va changer
            // sa valeur (a 0 si 1 et a 1 si 0); only where its switch is drawn, with no father
            if (item instanceof input && mdlSim.mdlInst.father == null) {
                input inpt = (input) item;
                pin pinout = (pin) inpt.pinOut.firstElement();
                Vector v = mdlSim.mdlInst.getEqui(pinout);
                pin pi = (pin) v.firstElement();
                mdlInstance mdlI = (mdlInstance) v.lastElement();

                String eqName = mdlI.getName() + "/" + pi.getName();
                equipotential eq = (equipotential) equipotential.tabEqui.get(eqName);
                // demande a l'equipotentielle la valeur (au temps courant)
                int oldval = -1;
                // on lit la valeur etablie par l'utilisateur si on est pas encore
                // en mode simulation, sinon on lit la valeur pour l'instant simule
                if (!mdlSim.mdlInst.getRun() && valsInputs.containsKey(eq)) {
                    oldval = Integer.parseInt((String) valsInputs.get(eq));
                } else {
                    oldval = eq.getValue(mdlSim.time);
                }

                // determine la nouvelle valeur du switch
                // (si la valeur etait -1 => 0 et sinon 1 - val )
                int prevval = oldval;
                int newval = 111;
                // Toggle rule: -1 gives 0, 0 gives 1, 1 gives 0. The initial 111 is always
                // overwritten.
                if (prevval == -1) {
                    newval = 0;
                } else {
                    newval = 1 - prevval;
                }
                // si on est en modification, on place la valeur
                if (!mdlSim.mdlInst.getRun()) {
                    valsInputs.put(eq, newval + "");
                    pinsEqui.put(eq, pinout);
                } else { // sinon, on emet un nouvel evenement
                    // During a run the toggle becomes an event at the current run time, sent to
                    // the main instance's simulator, e.g. "add_event top/in 120 0 1".
                    String cmd = "add_event " + mdlSim.mdlInst.instName + "/" + pinout.getName() + " " + mdlSim.mdlInst.getRunTime() + " " + oldval + " " + newval;
                    mdlSim.mdlInst.mainInstance().sim.doSimulCmd(cmd);
                }

                // on raffraichit pour que le switch change d'aspect dans l'interface; a double click
                // on the switch opens nothing
                selectedItem = null;
                repaint();
            } // sinon, c'est un autre item hors entree: il devient l'item selectionne (donc dessine en fantolme)
            else {
                // Any other single item becomes the selection; several items under the cell leave
                // it unchanged.
                selectedItem = item;
                repaint();
            }
        } // sinon, plusieurs choses selectionnees: rien a faire
    }

    // print driver
    public void printSimulation(Graphics g, Dimension pd) {
        // Page frame with a 20 px margin, plus a 170x40 box at the bottom right holding date,
        // module user name and login. For a 600x800 page: frame at (20,20) sized 550x760, box at
        // (400,740).
        int w = pd.width;
        int h = pd.height;
        g.drawRect(20, 20, w - 50, h - 40);
        g.drawRect(w - 200, h - 60, 170, 40);
        g.setFont(new Font("Geneva", 0, 12));
        String strDate = DateFormat.getDateInstance().format(new Date());
        g.drawString(strDate, w - 180, h - 50);
        g.drawString(mdlMod.getUserName(), w - 180, h - 40);
        g.drawString(new StringBuffer("by ").append(System.getProperty("user.name")).toString(), w - 180, h - 30);

        // tous les items et segments sauf les labels
        Enumeration e = setMI.item2segs.keys();
        while (e.hasMoreElements()) {
            mdlItem item = (mdlItem) e.nextElement();
            // tous les items sauf les labels sont dessines
            if (!(item instanceof mdlLabel)) {
                item.drawPrint(g, this);
            }
        }
        // deuxieme passe: les valeurs simulees (lifts, switches, pins de sortie)

        Enumeration e1 = setMI.item2segs.keys();
        while (e1.hasMoreElements()) {
            mdlItem item = (mdlItem) e1.nextElement();
            if (item instanceof lift) {
                String plName = mdlSim.mdlInst.getName() + "/" + item.getName();
                propLift pl = (propLift) propagator.name2propagator.get(plName);
                int hl = pl.heights.getLiftHeight(mdlSim.time);
                ((lift) item).drawPrint(g, this);
                ((lift) item).drawDeck(g, hl, 4);
            } else if (item instanceof input) {
                pin pi = (pin) ((input) item).pinOut.firstElement();
                Vector v = mdlSim.mdlInst.getEqui(pi);
                if (v != null) {
                    pin pI = (pin) v.firstElement();
                    mdlInstance mdlI = (mdlInstance) v.lastElement();

                    String eqName = mdlI.getName() + "/" + pI.getName();
                    equipotential eq = (equipotential) equipotential.tabEqui.get(eqName);
                    int val = -1;
                    if (!mdlSim.mdlInst.getRun() && valsInputs.containsKey(eq)) {
                        val = Integer.parseInt((String) valsInputs.get(eq));
                    } else {
                        val = eq.getValue(mdlSim.time);
                    }
                    if (mdlSim.mdlInst.father == null) {
                        ((input) item).drawSwitch(g, val, 4);
                    }
                }
            } else if (item instanceof pin) {
                pin pi = (pin) item;
                if (!pi.isPinOut()) {
                    continue;
                }
                Vector v = mdlSim.mdlInst.getEqui(pi);
                if (v != null) {
                    pin pI = (pin) v.firstElement();
                    mdlInstance mdlI = (mdlInstance) v.lastElement();

                    String eqName = mdlI.getName() + "/" + pI.getName();
                    equipotential eq = (equipotential) equipotential.tabEqui.get(eqName);

                    int val = -1;
                    if (!mdlSim.mdlInst.getRun() && valsInputs.containsKey(eq)) {
                        val = Integer.parseInt((String) valsInputs.get(eq));
                    } else {
                        val = eq.getValue(mdlSim.time);
                    }
                    pi.drawValue(g, val, 4);
                } else {
                    // the input of a sub-module left unconnected outside
                    pi.drawValue(g, -1, 4);
                }
            }
        }


    }

    public Dimension getMinimumSize() {
        // Minimum and preferred size are the fixed width and height given to the constructor.
        return new Dimension(width, height);
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    public simCanvas(int w, int h, mdlSimulator mdlSim) {
        super(w, h, mdlSim.mdlInst.mdlMod);
        setBackground(mdlsPreferences.simCanvasBackgroundColor);
        repaint();
        this.mdlSim = mdlSim;
        valsInputs = new Hashtable();
        pinsEqui = new Hashtable();
        // The canvas is its own mouse listener.
        addMouseListener(this);
    }
//end of simCanvas
}
