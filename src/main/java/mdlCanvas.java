/*
 * Shows one module's schematic and applies the module's editing commands to it as text.
 * Components, pins, labels and connections all live in setMI, which is the module's own item set
 * whenever a module is given. doEditingCmd parses a command and calls the add, delete, move and
 * connect helpers. undoEditingCmd takes the same command string and applies its inverse. The
 * helpers keep several structures in step: pin lists, pin labels, each pin's connection set, the
 * module's signal map, and the pins of the module box (the module's interface). paint draws the
 * plain items first and the connections after them.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.StringTokenizer;

class mdlCanvas extends Canvas {
	/**
	 * Reported unchanged as both the minimum and the preferred size, so layout gets the size given
	 * to the constructor.
	 */
	int width, height;
	/**
	 * May be null; the constructor then builds its own draw preferences and an empty item set.
	 */
	mdlModule mdlMod;
	mdlDrawPreferences mdlDrawPref;
	/**
	 * When a module is given, this is the same object as mdlMod.setMI, so a lookup through either
	 * reference sees the same items.
	 */
	setAnchoredItems setMI;

	/**
	 * Maps a kind and a type to a class, or returns null. For "univgate", eight fixed equations
	 * get dedicated classes and any other equation gets a generic univGate. For "flipflop", type
	 * is passed on as the equations. Any other surType is ignored and only type is matched.
	 * Example: ("univgate", "#1*#2") gives and2, while ("univgate", "#1*#2*#3") falls through to
	 * univGate.
	 */
	component newComponent(mdlModule mdlMod, String surType, String type, String name, int x, int y) {
		component createdComp = null;
		if (surType.equals("univgate") && type.equals("#1"))
			createdComp= new ampli(mdlMod, new point(x, y), mdlDrawPref, name);
		else
		if (surType.equals("univgate") && type.equals("/#1"))
			createdComp= new invers(mdlMod, new point(x, y), mdlDrawPref, name);
		else
		if (surType.equals("univgate") && type.equals("/#1+/#2"))
			createdComp= new nand2(mdlMod, new point(x, y), mdlDrawPref, name);
		else
		if (surType.equals("univgate") && type.equals("#1*#2"))
			createdComp= new and2(mdlMod, new point(x, y), mdlDrawPref, name);
		else
		if (surType.equals("univgate") && type.equals("#1+#2"))
			createdComp= new or2(mdlMod, new point(x, y), mdlDrawPref, name);
		else
		if (surType.equals("univgate") && type.equals("/#1*/#2"))
			createdComp= new nor2(mdlMod, new point(x, y), mdlDrawPref, name);
		else
		if (surType.equals("univgate") && type.equals("#1*/#2+/#1*#2"))
			createdComp = new xor2(mdlMod, new point(x,y), mdlDrawPref, name);
		else
		if (surType.equals("univgate") && type.equals("#1*#2+/#1*/#2"))
			createdComp= new coinc2(mdlMod, new point(x, y), mdlDrawPref, name);
		else
		if (surType.equals("flipflop"))
			createdComp= new univFlipFlop(mdlMod, new point(x, y), mdlDrawPref, name, type);
		else
		if (surType.equals("univgate"))
			createdComp= new univGate(mdlMod, name, type, new point(x,y), mdlDrawPref);	
		else
		if (type.equals("lift"))
			createdComp= new lift(mdlMod, new point(x,y), mdlDrawPref, name);
		else
		if (type.equals("ram16x4"))
			createdComp= new ram16x4(mdlMod, new point(x,y), mdlDrawPref, name);
		else
		if (type.equals("seg7"))
			createdComp = new seg7(mdlMod, new point(x,y), mdlDrawPref, name);
		// Null when nothing matched; add_comp then registers nothing and returns that null.
		return createdComp;
	}

	/**
	 * Builds the component and registers it, each of its pins, and a label for each output pin in
	 * setMI; each output pin's user name is also entered in the module's signal map.
	 */
	component add_comp(String surType, String type, String name, int x, int y) {
		component createdComp = newComponent(mdlMod, surType, type, name, x, y);
		if (createdComp != null){
			setMI.addItem(createdComp);
			pin pi;
			// Input slots can be null and are skipped; output slots are used without that check.
			for (Enumeration e = createdComp.pinIn.elements(); e.hasMoreElements();) {
				pi = (pin) e.nextElement();
				if (pi!=null) setMI.addItem(pi);
			}
			for (Enumeration e1 = createdComp.pinOut.elements(); e1.hasMoreElements();) {
				pi = (pin) e1.nextElement();
				setMI.addItem(pi);
// assure que les composants crees ont bien leur sortie dans la liste
				mdlMod.signalUserName2pinOut.put(pi.getUserName(), pi);
// creation du label correspondant
				mdlLabel pinLabel = new mdlLabel(mdlMod,
										new point(pi.anchor.x-1, pi.anchor.y-2),
										mdlDrawPref, pi);
				// The label sits one unit left and two units up from the pin anchor, the offset
				// used for every pin label in this class. Linking it to the pin lets moveComponent
				// move it and delComponent remove it.
				pi.setMdlLabel(pinLabel);
				// The label is an item of its own, so paint draws it and moveItem/delItem handle
				// it.
				setMI.addItem(pinLabel);
			}
		}
	return createdComp;
	}

	/**
	 * Removes the component by name, then its non-null input pins, then its output pins with their
	 * labels. Connections on those pins and any module-box pin linked to an input are left alone;
	 * callers that delete an input unlink it from the module box before calling here.
	 */
	void delComponent(String compName) {
		component comp = (component) setMI.name2Item.get(compName);
		setMI.delItem(comp);// suppression du composant
		pin pi;// suppression des pins
		for (Enumeration f = comp.pinIn.elements(); f.hasMoreElements();) {
			pi = (pin) f.nextElement();
			if (pi!=null) setMI.delItem(pi);
		}
		for (Enumeration f1 = comp.pinOut.elements(); f1.hasMoreElements();) {
			pi=(pin)f1.nextElement();
			setMI.delItem(pi);
			// Only output-pin labels are removed here; the label an output component gets on its
			// input pin is removed by delConnexion.
			if (pi.mdlLab!=null) setMI.delItem(pi.mdlLab);
		}
	}

	/**
	 * Creates an input, whose single pin is in pinOut, and puts that pin in the signal map. It
	 * links the pin both ways to a new input pin on the module box, so the module's interface
	 * grows by one input. Every placed instance of this module in every loaded module is then
	 * resized and its wires rerouted. The label is added last.
	 */
	component add_input(String name, int x, int y) {
		component inp = new input(mdlMod, new point(x,y), mdlDrawPref, name);
		setMI.addItem(inp);
		pin pi = (pin) inp.pinOut.firstElement();
		setMI.addItem(pi);
		mdlMod.signalUserName2pinOut.put(pi.getUserName(), pi);
// ajoute les reperes
		pin piMod = mdlMod.moduleBox.addPinIn();
		// Two-way link; del_comp and undo of add_input follow referencedBy to remove the box pin
		// and then clear both ends.
		piMod.referencedPin = pi;
		pi.referencedBy = piMod;
// On avertit les details des modules de cette modification du modInterf
		mdlModule mdlM;
		module mod;
		// All loaded modules are scanned, not just this one, because an instance of this module
		// can be placed inside any of them.
		for (Enumeration e = mdlModule.name2mdlModule.elements(); e.hasMoreElements();) {
			mdlM= (mdlModule) e.nextElement();
			for (Enumeration f = mdlM.setMI.name2Item.elements(); f.hasMoreElements();) {
				mdlItem item= (mdlItem) f.nextElement();
				if (item instanceof module) {
					mod= (module) item;
					// This is reference equality on the two strings, so an instance matches only
					// when its type holds the same String object as this module's name.
					if (mod.type==mdlMod.modUserName) {
// on recalcule la taille du module car on lui a ajoute une nouvelle entree
						hset cnxToRedraw = new hset();
						pin pim= null;
						for (Enumeration g = mod.pinIn.elements(); g.hasMoreElements();) {
							pim= (pin) g.nextElement();
							// Null input slots are skipped here as elsewhere.
							if (pim==null) continue;
							cnxToRedraw.addElements(pim.cnxSet);
						}
						for (Enumeration g1 = mod.pinOut.elements(); g1.hasMoreElements();) {
							pim= (pin) g1.nextElement();
							cnxToRedraw.addElements(pim.cnxSet);
						}
						mod.modInterf.computeSize(mdlDrawPref);
						for (Enumeration g2 = cnxToRedraw.elements(); g2.hasMoreElements();) {
							connexion cnx = (connexion) g2.nextElement();
							mdlM.setMI.rerouteCnx(cnx);
						}
					}
				}
			}
		}
// ajoute un label anchore sur ce pin
		mdlLabel pinLabel = new mdlLabel(mdlMod,
								new point(pi.anchor.x-1, pi.anchor.y-2),
								mdlDrawPref, pi);
		pi.setMdlLabel(pinLabel);
		setMI.addItem(pinLabel);
		return inp;
	}

	/**
	 * Registers an output and its single input pin. The label, the user name and the module-box
	 * output pin come later, when addConnexion wires a driver to it.
	 */
	component add_output(String name, int x, int y) {
		component outp = new output(mdlMod, new point(x,y), mdlDrawPref, name);
		setMI.addItem(outp);
		pin pi = (pin) outp.pinIn.firstElement();
		setMI.addItem(pi);
		return outp;
	}

	/**
	 * Places an instance of another module's interface. Each instance pin copies referencedPin
	 * from its interface pin, so it points at the same pin inside the module definition. Output
	 * pins also get a label and an entry in this module's signal map. The mdlDrawPref parameter
	 * shadows the field of the same name.
	 */
	module addModule(String type, String name, int x, int y, mdlDrawPreferences mdlDrawPref, moduleInterface modInterf) {
		// the module the interface belongs to, named or not
		mdlModule mdlMod1= modInterf.mdlMod;
		module mod = new module(mdlMod1, name, new point(x,y),modInterf, mdlDrawPref);
		setMI.addItem(mod);
		pin pi;

		for (Enumeration e = mod.pinIn.elements(); e.hasMoreElements();) {
			pi = (pin) e.nextElement();
			setMI.addItem(pi);
			// pinModInterf is the interface pin this instance pin stands for; add_input and
			// addConnexion set referencedPin on interface pins.
			pin piMod= pi.pinModInterf;
			pi.referencedPin= piMod.referencedPin;
		}
		for (Enumeration e1 = mod.pinOut.elements(); e1.hasMoreElements();) {
			pi = (pin) e1.nextElement();
			setMI.addItem(pi);
			pin piMod= pi.pinModInterf;
			pi.referencedPin= piMod.referencedPin;
			point anch= pi.getAnchor();
			mdlLabel pinName = new mdlLabel(mdlMod,
									new point(anch.x-1,anch.y-2),
									mdlDrawPref, pi);
			pi.setMdlLabel(pinName);
			setMI.addItem(pinName);
			// Output pins of the instance are entered in this canvas's module's map, where its
			// signals are looked up.
			if (mdlMod!=null) {
				mdlMod.signalUserName2pinOut.put(pi.getUserName(), pi);
			}
		}
		return mod;
	}

	/**
	 * Looks up both pins by name and builds the connection, then applies side effects that depend
	 * on the kind of the destination component. It does not add the connection to setMI; callers
	 * do that with addAndRouteCnx, which also routes it.
	 */
	connexion addConnexion(String namePinOut, String namePinIn) {
		pin pinout= (pin) setMI.name2Item.get(namePinOut);
     	pin pinin= (pin) setMI.name2Item.get(namePinIn);

		connexion cnx= new connexion(mdlMod, pinout, pinin, true, mdlDrawPref);
		if (pinin.comp instanceof output) {
			// An output shows the name of the signal driving it; delConnexion restores the pin's
			// own name.
			pinin.setUserName(pinout.getUserName());
// ajoute le lien vers moduleBox: moduleBox.addPinOut
			pin piMod= mdlMod.moduleBox.addPinOut();
			piMod.referencedPin= pinin;// lien bi-directionnel
			pinin.referencedBy= piMod;
// ajoute le nom sur l'entree associe
			pin piIn=(pin)pinin.comp.pinIn.firstElement();
			mdlLabel pinLabel = new mdlLabel(mdlMod,
									new point(piIn.anchor.x-1,piIn.anchor.y-2),
									mdlDrawPref, piIn);
			piIn.setMdlLabel(pinLabel);
			setMI.addItem(pinLabel);
		} else
		if (pinin.comp instanceof univGate) {
			univGate ug= (univGate) pinin.comp;
			// The source pin is stored under the negated input index as a string; for example, an
			// index of -2 becomes key "2". delConnexion removes it with the same key.
			int i= -(pinin.getInIndice());
			ug.num2pinout.put(""+i, pinout);
		} else
		if (pinin.comp instanceof univFlipFlop) {
			univFlipFlop flip= (univFlipFlop) pinin.comp;
			int i= -(pinin.getInIndice());
			flip.num2pinout.put(""+i, pinout);
		}
		// Both ends record the connection, so moving either component reroutes it and rename_equi
		// can walk from a driver to what it feeds.
		pinin.cnxSet.addElement(cnx);
		pinout.cnxSet.addElement(cnx);
return cnx;
	}

	/**
	 * Reverses addConnexion: it finds the connection by the name connexion.cnxName builds, removes
	 * it from setMI and from both pins' sets, then undoes the side effect for the destination
	 * kind.
	 */
	void delConnexion(String namePinOut, String namePinIn) {
		String name= connexion.cnxName(namePinOut, namePinIn);
		connexion cnx= (connexion) setMI.name2Item.get(name);
		setMI.delItem(cnx);
		pin pinout= (pin) setMI.name2Item.get(namePinOut);
		pin pinin= (pin) setMI.name2Item.get(namePinIn);
		pinout.cnxSet.remove(cnx);
		pinin.cnxSet.remove(cnx);
		if (pinin.comp instanceof output) {				
			// The pin's own name replaces the driver's name copied in by addConnexion.
			pinin.setUserName(pinin.getName());
			pin piIn= (pin) pinin.comp.pinIn.firstElement();
// enleve le lien vers moduleBox
			mdlMod.moduleBox.delPinOut(piIn.referencedBy);
			piIn.referencedBy= null;// elimine le lien bi-directionnel
			// Removes the label that addConnexion put on the output's input pin, and clears the
			// link so it isn't found again.
			setMI.delItem(piIn.mdlLab);
			piIn.mdlLab= null;
		} else
		if (pinin.comp instanceof univGate) {
			univGate ug= (univGate) pinin.comp;
			int i= -(pinin.getInIndice());
			ug.num2pinout.remove(""+i);
		} else
		if (pinin.comp instanceof univFlipFlop) {
			univFlipFlop flip= (univFlipFlop) pinin.comp;
			int i= -(pinin.getInIndice());
			flip.num2pinout.remove(""+i);
		}
	}

	/**
	 * Returns quietly if no component has this name. Undo calls this with negated offsets.
	 */
	void moveComponent(String compName, int dx, int dy) {
		component comp= (component) setMI.name2Item.get(compName);
		if (comp==null) return;// pas de composant
		setMI.moveItem(comp, dx, dy);
		pin pi;
		for (Enumeration f= comp.pinIn.elements(); f.hasMoreElements();) {
			pi= (pin) f.nextElement();
			if (pi==null) continue;// cas special
			setMI.moveItem(pi, dx, dy);
		}
		mdlLabel name;
		for (Enumeration f1= comp.pinOut.elements(); f1.hasMoreElements();) {
			pi= (pin) f1.nextElement();
			setMI.moveItem(pi, dx, dy);
			name= pi.getMdlLabel();
			setMI.moveItem(name, dx, dy);
		}
		// An output's label hangs on its input pin, not on an output pin, so it is moved
		// separately when it exists.
		if (comp instanceof output) {
			pi= (pin) comp.pinIn.firstElement();
			name= pi.getMdlLabel();
			if (name!=null) setMI.moveItem(name,dx,dy);
		}
		// Connections are rerouted only after every pin has moved, so each route uses final
		// positions.
		hset cnxToRedraw= new hset();
		for (Enumeration f2= comp.pinIn.elements(); f2.hasMoreElements();) {
			pi= (pin) f2.nextElement();
			if (pi==null) continue;// cas special
			cnxToRedraw.addElements(pi.cnxSet);
		}
		for (Enumeration f3= comp.pinOut.elements(); f3.hasMoreElements();) {
			pi= (pin) f3.nextElement();
			cnxToRedraw.addElements(pi.cnxSet);
		}
		connexion cnx;
		for (Enumeration f4= cnxToRedraw.elements(); f4.hasMoreElements();) {
			cnx= (connexion) f4.nextElement();
			setMI.rerouteCnx(cnx);// routing du cnx
		}
	}


	/**
	 * Applies one command of the form opcode then space-separated fields. For example, "add_comp
	 * univgate #1*#2 g1 10 20" places an and2 named g1 at (10, 20). Most branches stamp
	 * lastStructuralyModified and repaint. A parse error, a missing item or an unknown opcode
	 * lands in the catch block, which logs the command and returns null. Only add_comp, add_input,
	 * add_output and rename_equi return an item.
	 */
	public mdlItem doEditingCmd(String cmd) {
	try {
		// Each nextToken call replaces the delimiter set, so every field is split by the set
		// passed at that call.
		StringTokenizer st= new StringTokenizer(cmd, "");
		String codeop= st.nextToken(" ");
		if (codeop.equals("add_comp")) {
			String surtype= st.nextToken(" ");
			String type= st.nextToken(" ");
			String name= st.nextToken(" ");
			int x= Integer.parseInt(st.nextToken(" "));
			// The last field also stops at CR or LF, so a line ending never reaches parseInt.
			int y= Integer.parseInt(st.nextToken(" \r\n"));
component comp= add_comp(surtype,type,name,x,y);
repaint();
mdlMod.lastStructuralyModified= System.currentTimeMillis();
return comp;
		} else
		if (codeop.equals("del_comp")) {
			String surtype= st.nextToken(" ");
			String type= st.nextToken(" ");
			String name= st.nextToken(" ");
// suppression inscription dans le moduleBox si besoin
component comp= (component) mdlMod.setMI.name2Item.get(name);
if (comp instanceof input) {
pin piOut= (pin) ((input) comp).pinOut.firstElement();
pin piMod= piOut.referencedBy;
mdlMod.moduleBox.delPinIn(piMod);
piMod.referencedPin=null;
piOut.referencedBy=null;
}
			delComponent(name);
repaint();
mdlMod.lastStructuralyModified= System.currentTimeMillis();
return null;
		} else
		if (codeop.equals("add_input")) {// cree l'input et previent les modules du changement d'interface
			String name= st.nextToken(" ");
			int x= Integer.parseInt(st.nextToken(" "));
			int y= Integer.parseInt(st.nextToken(" \r\n"));
component inp= add_input(name,x,y);
repaint();
mdlMod.lastStructuralyModified= System.currentTimeMillis();
return inp;
		} else
		if (codeop.equals("add_output")) {
			String name= st.nextToken(" ");
			int x= Integer.parseInt(st.nextToken(" "));
			int y= Integer.parseInt(st.nextToken(" \r\n"));
component outp= add_output(name,x,y);
repaint();
return outp;
		} else
		if (codeop.equals("add_module")) {
			String type= st.nextToken(" ");
			String name= st.nextToken(" ");
			int w= Integer.parseInt(st.nextToken(" "));
			int h= Integer.parseInt(st.nextToken(" "));
			int x= Integer.parseInt(st.nextToken(" "));
			int y= Integer.parseInt(st.nextToken(" \r\n"));
			// The definition of the placed module is loaded by type name; its moduleBox is the
			// interface the instance copies.
			mdlModule mdlMod1= (mdlModule) mdlModule.load(type);

			addModule(type, name, x, y, mdlDrawPref, mdlMod1.moduleBox);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("connexion")) {
			String visibility= st.nextToken(" ");
			boolean visible= visibility.equals("visible")? true: false;
			String namePinOut= st.nextToken(" ");
			String namePinIn= st.nextToken(" \r\n");
			
			// addConnexion wires the pins and updates the per-kind maps; addAndRouteCnx then puts
			// the connection in setMI and routes it, visible or not.
			connexion cnx= addConnexion(namePinOut, namePinIn);
cnx.visible= visible;
setMI.addAndRouteCnx(cnx, visible);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else 
		if (codeop.equals("reverse_connection_visibility")) {
			String namePinOut= st.nextToken(" ");
			String namePinIn= st.nextToken(" \r\n");
			connexion cnx= (connexion) setMI.name2Item.get(namePinOut+"-"+namePinIn);
cnx.visible= !cnx.visible;
setMI.rerouteCnx(cnx);// routing du cnx
repaint();
		} else
		if (codeop.equals("del_connexion")) {
			String visibility= st.nextToken(" ");
			String namePinOut= st.nextToken(" ");
			String namePinIn= st.nextToken(" \r\n");
			delConnexion(namePinOut, namePinIn);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("modify_ug_timing")) {
			String name= st.nextToken(" ");
			// Each timing command carries the old values and then the new ones; this branch
			// applies the new ones and undo applies the old ones.
			long oldtplh= Long.parseLong(st.nextToken(" \r\n"));
			long oldtphl= Long.parseLong(st.nextToken(" \r\n"));
			long tplh= Long.parseLong(st.nextToken(" \r\n"));
			long tphl= Long.parseLong(st.nextToken(" \r\n"));
			univGate ug= (univGate) mdlMod.setMI.name2Item.get(name);
// puis chercher le champ timing relatif et appliquer		
ug.tplh= tplh;
ug.tphl= tphl;
			mdlMod.lastStructuralyModified= System.currentTimeMillis();
		} else
		if (codeop.equals("modify_flipflop_timing")) {
			String name= st.nextToken(" ");
			long oldtplh= Long.parseLong(st.nextToken(" \r\n"));
			long oldtphl= Long.parseLong(st.nextToken(" \r\n"));
			long oldtsetup= Long.parseLong(st.nextToken(" \r\n"));
			long oldthold= Long.parseLong(st.nextToken(" \r\n"));
			long oldtrstlh= Long.parseLong(st.nextToken(" \r\n"));
			long oldtrsthl= Long.parseLong(st.nextToken(" \r\n"));
			long oldtpresetlh= Long.parseLong(st.nextToken(" \r\n"));
			long oldtpresethl= Long.parseLong(st.nextToken(" \r\n"));
			long tplh= Long.parseLong(st.nextToken(" \r\n"));
			long tphl= Long.parseLong(st.nextToken(" \r\n"));
			long tsetup= Long.parseLong(st.nextToken(" \r\n"));
			long thold= Long.parseLong(st.nextToken(" \r\n"));
			long trstlh= Long.parseLong(st.nextToken(" \r\n"));
			long trsthl= Long.parseLong(st.nextToken(" \r\n"));
			long tpresetlh= Long.parseLong(st.nextToken(" \r\n"));
			long tpresethl= Long.parseLong(st.nextToken(" \r\n"));
			univFlipFlop flip= (univFlipFlop) mdlMod.setMI.name2Item.get(name);
// puis chercher le champ timing relatif et appliquer		
flip.tplh= tplh;
flip.tphl= tphl;
flip.tsetup= tsetup;
flip.thold= thold;
flip.trstlh= trstlh;
flip.trsthl= trsthl;
flip.tpresetlh= tpresetlh;
flip.tpresethl= tpresethl;
			mdlMod.lastStructuralyModified= System.currentTimeMillis();
		} else
		if (codeop.equals("modify_ug_equation")) {
			String name= st.nextToken(" ");
			// Equations are split on spaces, so an equation must be a single token with no spaces.
			String oldEquation= st.nextToken(" ");
			String newEquation= st.nextToken(" \r\n");
			univGate ug= (univGate) mdlMod.setMI.name2Item.get(name);
			point anchor= ug.getAnchor();
			pin piout= (pin) ug.pinOut.firstElement();
			// The user name is read before the delete, because the rebuilt gate comes with a fresh
			// output pin.
			String userName= piout.getUserName();
			// An equation change is a delete and re-create under the same name and anchor, since
			// the class depends on the equation (see newComponent). Timing and comment are kept.
			delComponent(name);
			univGate comp= (univGate) add_comp("univgate", newEquation, name,
																anchor.x, anchor.y);
			comp.tplh= ug.tplh;
			comp.tphl= ug.tphl;
			comp.comment= ug.comment;
			piout= (pin) comp.pinOut.firstElement();
			piout.setUserName(userName);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("modify_flip_equation")) {
			String name= st.nextToken(" ");
			String oldEquations= st.nextToken(" ");
			String newEquations= st.nextToken(" \r\n");
			univFlipFlop flip= (univFlipFlop) mdlMod.setMI.name2Item.get(name);
			point anchor= flip.getAnchor();
			pin piout= (pin) flip.pinOut.firstElement();
			String userName= piout.getUserName();
			// Comment and timings are saved before delComponent so they can be put onto the
			// flip-flop that add_comp rebuilds.
			String comment=flip.comment;
			long tplh= flip.tplh;
			long tphl= flip.tphl;
			long tsetup= flip.tsetup;
			long thold= flip.thold;
			long trstlh= flip.trstlh;
			long trsthl= flip.trsthl;
			long tpresetlh= flip.tpresetlh;
			long tpresethl= flip.tpresethl;
			
			delComponent(name);
			// With surtype "flipflop", newComponent builds a univFlipFlop whatever the equations
			// are.
			flip= (univFlipFlop) add_comp("flipflop", newEquations, name, anchor.x, anchor.y);
			piout= (pin) flip.pinOut.firstElement();
			piout.setUserName(userName);
			
flip.comment= comment;
flip.tplh= tplh;
flip.tphl= tphl;
flip.tsetup= tsetup;
flip.thold= thold;
flip.trstlh= trstlh;
flip.trsthl= trsthl;
flip.tpresetlh= tpresetlh;
flip.tpresethl= tpresethl;
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("modify_comment_module")) {
			String oldcomm= st.nextToken(" ");
			String newcomm= st.nextToken(" \r\n");
			mdlMod.comment= newcomm;
			// The editor window is repainted only if it exists.
			if (mdlMod.mdlEdit!=null)mdlMod.mdlEdit.repaint();
			mdlMod.lastStructuralyModified= System.currentTimeMillis();
		} else
		if (codeop.equals("modify_comment")) {
			String name= st.nextToken(" ");
			String oldcomm= st.nextToken(" ");
			String newcomm= st.nextToken(" \r\n");
			component comp= (component) mdlMod.setMI.name2Item.get(name);
			comp.comment= newcomm;
mdlMod.lastStructuralyModified= System.currentTimeMillis();
		} else		
		if (codeop.equals("rename_equi")) {
			String idEqui= st.nextToken(" ");
			String oldUserName= st.nextToken(" ");
			String newUserName= st.nextToken(" \r\n");
// When renameEqui returns a driving pin, every output component it feeds takes the new name,
// keeping addConnexion's rule that an output shows its driver's name.
pin piOut= mdlMod.renameEqui(idEqui, oldUserName, newUserName);
// recherche les composants en entree de ce pin et les renomme au passage
if (piOut!=null) {
for (Enumeration e= piOut.cnxSet.elements(); e.hasMoreElements();) {
	connexion cnx= (connexion) e.nextElement();
if (cnx.pinIn.comp instanceof output) {
cnx.pinIn.setUserName(newUserName);//pour mettre a jour l'affichage
}
}
			repaint();
}
mdlMod.lastStructuralyModified= System.currentTimeMillis();
return piOut;
		} else
		if (codeop.equals("move_comp")) {
			String compName= st.nextToken(" ");
			int dx= Integer.parseInt(st.nextToken(" "));
			int dy= Integer.parseInt(st.nextToken(" \r\n"));
			
moveComponent(compName, dx, dy);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("error_message")){
			// The message runs to the end of the line and keeps its spaces; it starts with the
			// space that followed the opcode.
			String texte= st.nextToken("\r\n");
new okDialog(mdlMod.mdlEdit, texte);
		} else
		if (codeop.equals("set_interf")){
			String oldinterf= st.nextToken(" ");
String newinterf= st.nextToken(" \r\n");
// The new interface text is one space-free token, passed as is to the module box.
mdlMod.moduleBox.setInterface(newinterf);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
		} else throw new Exception();
	} catch (Exception e) {
    System.err.println("[mdlCanvas] doEditingCmd abandonnee: "+cmd);
	e.printStackTrace();
	}
return null;	
	}

	/**
	 * Takes the same string doEditingCmd took and applies its inverse; it returns null in every
	 * case. A del_comp command carries surtype, type, name and position so the component can be
	 * rebuilt, and modules, inputs and outputs each go to their own builder. An unknown opcode
	 * does nothing, and failures are logged as in doEditingCmd.
	 */
	public mdlItem undoEditingCmd(String cmd) {
	try {
			StringTokenizer st= new StringTokenizer(cmd, "");
			String codeop= st.nextToken(" ");
		if (codeop.equals("add_comp")) {
			String surtype= st.nextToken(" ");
			String type= st.nextToken(" ");
			String compName= st.nextToken(" ");
			// Undoing an add only needs the name; the trailing coordinates aren't read.
			delComponent(compName);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("del_comp")) {
			String surtype= st.nextToken(" ");
			String type= st.nextToken(" ");
			String name= st.nextToken(" ");
			int x= Integer.parseInt(st.nextToken(" "));
			int y= Integer.parseInt(st.nextToken(" \r\n"));
if (surtype.equals("module")) {// decodage special pour les modules
mdlModule mdlMod1= (mdlModule) mdlModule.load(type);
addModule(type, name, x, y, mdlDrawPref, mdlMod1.moduleBox);
} else
if (surtype.equals("input")) {
// add_input again adds a module-box pin and resizes every placed instance of this module.
add_input(name,x,y);
} else
if (surtype.equals("output")) {
add_output(name,x,y);
} else add_comp(surtype,type,name,x,y);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("add_input")) {
			String inName= st.nextToken(" ");
// Mirrors del_comp: the module-box pin is unlinked on both ends before the input itself is
// deleted.
input inp= (input) mdlMod.setMI.name2Item.get(inName);
pin piOut= (pin) inp.pinOut.firstElement();
pin piMod= piOut.referencedBy;
mdlMod.moduleBox.delPinIn(piMod);
piMod.referencedPin=null;
piOut.referencedBy=null;
delComponent(inName);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("add_output")) {
			String compName= st.nextToken(" ");
			delComponent(compName);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("add_module")) {
			String type= st.nextToken(" ");
			String name= st.nextToken(" ");
			int w= Integer.parseInt(st.nextToken(" "));
			int h= Integer.parseInt(st.nextToken(" "));
mdlModule mdlMod1= (mdlModule) mdlModule.load(type);
delComponent(name);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("move_comp")) {
			String compName= st.nextToken(" ");
			int dx= Integer.parseInt(st.nextToken(" "));
			int dy= Integer.parseInt(st.nextToken(" \r\n"));
// Moving back is the same move with the offsets negated; the connections are rerouted again.
moveComponent(compName, -dx, -dy);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("connexion")) {
			String visibility= st.nextToken(" ");
			String pinSrcName= st.nextToken(" ");
			String pinDestName= st.nextToken(" ");
delConnexion(pinSrcName, pinDestName);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("del_connexion")) {
			String visibility= st.nextToken(" ");
			String pinSrcName= st.nextToken(" ");
			String pinDestName= st.nextToken(" ");

connexion cnx= addConnexion(pinSrcName, pinDestName);
// The visibility token recorded with the command decides whether the restored connection is drawn.
setMI.addAndRouteCnx(cnx, (visibility.equals("visible")));
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		}  else
		if (codeop.equals("reverse_connection_visibility")) {
			String namePinOut= st.nextToken(" ");
			String namePinIn= st.nextToken(" \r\n");
			connexion cnx= (connexion) setMI.name2Item.get(namePinOut+"-"+namePinIn);
cnx.visible= !cnx.visible;
setMI.rerouteCnx(cnx);// routing du cnx
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("rename_equi")) {
			String idEqui= st.nextToken(" ");
			String oldUserName= st.nextToken(" ");
			String newUserName= st.nextToken(" \r\n");
// renameEqui is given the new and old names swapped, so the equivalence goes back to its old name.
pin piOut= mdlMod.renameEqui(idEqui,newUserName , oldUserName);
if (piOut!=null) {
for (Enumeration e= piOut.cnxSet.elements(); e.hasMoreElements();) {
connexion cnx= (connexion) e.nextElement();
if (cnx.pinIn.comp instanceof output) {
cnx.pinIn.setUserName(oldUserName);//pour mettre a jour l'affichage
}
}
mdlMod.lastStructuralyModified= System.currentTimeMillis(); 
repaint();
return null;
}
		} else
		if (codeop.equals("modify_ug_timing")) {
			String name= st.nextToken(" ");
			long oldtplh= Long.parseLong(st.nextToken(" \r\n"));
			long oldtphl= Long.parseLong(st.nextToken(" \r\n"));
			long tplh= Long.parseLong(st.nextToken(" \r\n"));
			long tphl= Long.parseLong(st.nextToken(" \r\n"));
			univGate ug= (univGate) mdlMod.setMI.name2Item.get(name);
// puis chercher le champ timing relatif et appliquer		
ug.tplh= oldtplh;
ug.tphl= oldtphl;
			mdlMod.lastStructuralyModified= System.currentTimeMillis();
		} else
		if (codeop.equals("modify_ug_equation")) {
			String name= st.nextToken(" ");
			String oldEquation= st.nextToken(" ");
			String newEquation= st.nextToken(" \r\n");
			univGate ug= (univGate) mdlMod.setMI.name2Item.get(name);
			point anchor= ug.getAnchor();
			pin piout= (pin) ug.pinOut.firstElement();
			String userName= piout.getUserName();
			delComponent(name);
			// The gate is rebuilt with the old equation, under the same name, at the same anchor.
			univGate comp= (univGate) add_comp("univgate", oldEquation, name,
																anchor.x, anchor.y);
			comp.tplh= ug.tplh;
			comp.tphl= ug.tphl;
			comp.comment= ug.comment;
			piout= (pin) comp.pinOut.firstElement();
			piout.setUserName(userName);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("modify_flipflop_timing")) {
			String name= st.nextToken(" ");
			long oldtplh= Long.parseLong(st.nextToken(" \r\n"));
			long oldtphl= Long.parseLong(st.nextToken(" \r\n"));
			long oldtsetup= Long.parseLong(st.nextToken(" \r\n"));
			long oldthold= Long.parseLong(st.nextToken(" \r\n"));
			long oldtrstlh= Long.parseLong(st.nextToken(" \r\n"));
			long oldtrsthl= Long.parseLong(st.nextToken(" \r\n"));
			long oldtpresetlh= Long.parseLong(st.nextToken(" \r\n"));
			long oldtpresethl= Long.parseLong(st.nextToken(" \r\n"));
			String tplh= st.nextToken(" \r\n");
			String tphl= st.nextToken(" \r\n");
			String tsetup= st.nextToken(" \r\n");
			String thold= st.nextToken(" \r\n");
			String trstlh= st.nextToken(" \r\n");
			String trsthl= st.nextToken(" \r\n");
			String tpresetlh= st.nextToken(" \r\n");
			String tpresethl= st.nextToken(" \r\n");
			univFlipFlop flip= (univFlipFlop) mdlMod.setMI.name2Item.get(name);
// puis chercher le champ timing relatif et appliquer		
flip.tplh= oldtplh;
flip.tphl= oldtphl;
flip.tsetup= oldtsetup;
flip.thold= oldthold;
flip.trstlh= oldtrstlh;
flip.trsthl= oldtrsthl;
flip.tpresetlh= oldtpresetlh;
flip.tpresethl= oldtpresethl;
			mdlMod.lastStructuralyModified= System.currentTimeMillis();
} else
if (codeop.equals("modify_flip_equation")) {
			String name= st.nextToken(" ");
			String oldEquations= st.nextToken(" ");
			String newEquations= st.nextToken(" \r\n");
			univFlipFlop flip= (univFlipFlop) mdlMod.setMI.name2Item.get(name);
			point anchor= flip.getAnchor();
			pin piout= (pin) flip.pinOut.firstElement();
			String userName= piout.getUserName();
			delComponent(name);
			component comp= add_comp("flipflop", oldEquations, name,
																anchor.x, anchor.y);
			piout= (pin) comp.pinOut.firstElement();
			piout.setUserName(userName);
			// as in the redo branch, the comment and timings go onto the rebuilt flip-flop
			comp.comment= flip.comment;
			// Timings are copied through getTiming and setTiming in one step rather than field by
			// field as in the redo branch.
			comp.setTiming(flip.getTiming());
mdlMod.lastStructuralyModified= System.currentTimeMillis();
repaint();
		} else
		if (codeop.equals("modify_comment")) {
			String compName= st.nextToken(" ");
			String oldcomm= st.nextToken(" ");
			String newcomm= st.nextToken(" \r\n");
			component comp= (component) mdlMod.setMI.name2Item.get(compName);
			comp.comment= oldcomm;
			mdlMod.lastStructuralyModified= System.currentTimeMillis();
		} else
		if (codeop.equals("modify_comment_module")) {
			String oldcomm= st.nextToken(" ");
			String newcomm= st.nextToken(" \r\n");
			mdlMod.comment= oldcomm;
			if (mdlMod.mdlEdit!=null) mdlMod.mdlEdit.repaint();
			mdlMod.lastStructuralyModified= System.currentTimeMillis();
		} else
		if (codeop.equals("set_interf")){
			String oldinterf= st.nextToken(" ");
// Only CR and LF end this field, so the new interface text runs to the end of the line; the old
// one is restored.
String newinterf= st.nextToken("\r\n");
mdlMod.moduleBox.setInterface(oldinterf);
mdlMod.lastStructuralyModified= System.currentTimeMillis();
		}
	} catch (Exception e) {
		System.err.println("[mdlCanvas] undoEditingCmd abandonnee: "+cmd);
		e.printStackTrace();
	}
return null;
	}

/**
 * Draws in two passes over the keys of setMI.item2segs: everything except connections first, then
 * the connections, so wires are drawn over components. A nand2 whose output is wired to its own
 * last input is drawn with drawOscil, and that feedback connection is skipped in the second pass.
 */
public void paint(Graphics g) {	
		g.setFont(mdlDrawPref.namesFont);
		mdlItem item;
		for (Enumeration e= setMI.item2segs.keys(); e.hasMoreElements();) {
			item=(mdlItem)e.nextElement();
			if (item instanceof connexion) continue;
			boolean isOscil= false;
			// A nand2 oscillates when any connection from its first output pin ends on its last
			// input pin.
			if (item instanceof nand2) {
				nand2 na= (nand2) item;
				pin p2= (pin) na.pinIn.lastElement();
				pin po= (pin) na.pinOut.firstElement();
				for (Enumeration f= po.cnxSet.elements(); f.hasMoreElements();) {
					connexion cnx= (connexion) f.nextElement();
					if (cnx.pinIn.equals(p2)) {// cherche si la sortie est rebouclee sur la 2eme entree
						isOscil= true; break;
					}
				}
			}
			if (isOscil)
				 ((nand2)item).drawOscil(g);
			else item.drawPlain(g, this);
		}
// puis toutes les connexions
		for (Enumeration e1= setMI.item2segs.keys(); e1.hasMoreElements();) {
			item=(mdlItem)e1.nextElement();
			if (!(item instanceof connexion)) continue;
			boolean isOscilCnx= false;
			connexion cnx= (connexion) item;
// on cherche si la sortie d'un nand arrive sur le deuxieme pin in de ce nand
			if (cnx.pinOut.comp instanceof nand2) {
				nand2 na= (nand2) cnx.pinOut.comp;
				// The same test seen from the connection side, so the wire drawn by drawOscil
				// isn't drawn again.
				if (cnx.pinIn.equals(na.pinIn.lastElement()))
					isOscilCnx= true;
			}
			if (!isOscilCnx)// ne pas dessiner les connexions de rebouclage
				item.drawPlain(g, this);
		}
	}

	public Dimension getMinimumSize() {
		return new Dimension(this.width, this.height);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	/**
	 * With a module, the canvas shares the module's draw preferences and item set and registers
	 * itself in those preferences. Without one, it builds preferences bound to itself and an empty
	 * item set, so the methods above still find a non-null setMI.
	 */
	public mdlCanvas(int width, int height, mdlModule mdlMod) {
		this.width= width;
		this.height= height;
		this.mdlMod= mdlMod;
		if (mdlMod!=null) {
			this.mdlDrawPref= mdlMod.mdlDrawPref;
			// Back-reference so code holding the draw preferences can reach this canvas.
			mdlMod.mdlDrawPref.mdlCanv= this;
			this.setMI= mdlMod.setMI;
		} else {
			this.mdlDrawPref= new mdlDrawPreferences(this);
			this.setMI= new setAnchoredItems();// pour eviter des NullPointerException
		}
	}
}
