/*
 * Represents one instance of an mdlModule in a tree of nested module instances, and sets up a
 * simulation of that tree in two passes. prepareSimulation1 walks the module's items, sends add_
 * commands to the simulator of the root instance, recursively creates a son instance for each
 * submodule, and records in a static table which instance/pin pairs sit on each net name.
 * prepareSimulation2 then revisits the same sons through modName2mdlInst and issues connect_input
 * commands. It uses getEqui to trace each driving pin across module boundaries to its real source,
 * so it depends on pass 1 having run first. Run flag and run time live only on the root; other
 * instances reach them through mainInstance.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class mdlInstance {
    /**
     * Static and shared by every hierarchy: instance name to instance; a later instance with the
     * same name replaces the earlier entry.
     */
    static Hashtable setOfInstances    = new Hashtable();
    /**
     * Static net table: a net name "instName/pinName" maps to a Vector of two-element Vectors
     * [instance name, pin name], one for each pin found on that net.
     */
    static Hashtable equiToInstAndPin = new Hashtable();

    mdlModule  mdlMod;
    mdlSimulator mdlSim;
    int      instIndex;
    String   instName;
    /**
     * Null marks the root, whose sim, run and runTime serve the whole tree.
     */
    mdlInstance father    = null;
    Vector   sons         = new Vector();
    String   modName      = null;
    Hashtable name2prop;
    boolean  run          = false;
    long     runTime      = 0;
    long     timeIncr     = 100000000;
    simulator sim; 
    boolean  brandNew     = true;
    /**
     * Submodule item name to son instance; filled in pass 1 and read by pass 2, getEqui and
     * connectedToPinInMod.
     */
    Hashtable modName2mdlInst= new Hashtable();

    public String getName() {
	return  instName;
    }
    
    public String toString() {
	return  getName();
    }
    
    public static mdlInstance name2Instance(String name) {
	return  (mdlInstance) setOfInstances.get(name);
    }

    /**
     * Unlike setRunTime, this clears this instance's own field, not the root's.
     */
    public void reset() {
	runTime= 0;
    }

    /**
     * Follows father links upward; the root returns itself.
     */
    public mdlInstance mainInstance() {
	mdlInstance mdlI= this;
	while (mdlI.father != null) mdlI= mdlI.father;
	return  mdlI;
    }
    
    public boolean getRun() {
	return  mainInstance().run;
    }
    
    public void setRun(boolean run) {
	mainInstance().run= run;
    }
	
    public long getRunTime() {
	return  mainInstance().runTime;
    }

    public void setRunTime(long runTime) {
	mainInstance().runTime= runTime;
    } 
    
    public void prepareSimulation1() {
	try {
	    Enumeration e= mdlMod.setMI.name2Item.elements();
	    while (e.hasMoreElements()) {
		mdlItem item= (mdlItem) e.nextElement();
		if (item instanceof input) {
		    String name= ((input) item).name;
		    // Pin names are the item name plus ";" and a pin number; an input has only pin 1, so
		    // input "a" in instance "m:0" gives net "m:0/a;1".
		    String pinName= name+";1";
		    String equiName= instName+"/"+pinName;
		    // Only root inputs become switches; a submodule's inputs are tied to their outer
		    // driver in pass 2.
		    if (father == null) {
			String simCmd = "add_switch "+ instName+"/"+ name;
			mainInstance().sim.doSimulCmd(simCmd);
			// Get-or-create: the put is what stores a newly made list, and this pattern repeats
			// below.
			Vector liste= (Vector) equiToInstAndPin.
			    get(equiName);
			if (liste == null)
			    liste= new Vector(); 
			Vector instAndPin= new Vector();
			instAndPin.addElement(instName);
			instAndPin.addElement(pinName);
			liste.addElement(instAndPin);
			equiToInstAndPin.put(equiName, liste);
		    }
			//remplir la table si besoin
		}
		else if (item instanceof module) {
		    module mod= (module) item;
		    String type= mod.type;  
		    String name= mod.name;  
		    // The son is created and prepared before the loop continues, so the whole subtree is
		    // built depth first.
		    mdlModule mdlMod= (mdlModule) mdlModule.
			load(type);
		    mdlInstance newMdlInst =
			new mdlInstance(mdlMod);
		    // father is set before the recursive call so the son's mainInstance reaches the root's
		    // simulator.
		    newMdlInst.father= this;
		    sons.addElement(newMdlInst);
		    modName2mdlInst.put(name,newMdlInst);
		    newMdlInst.modName= name;
		    newMdlInst.prepareSimulation1();
		}
		else if (item instanceof component) {                  
		    component comp= (component) item;
		    String surtype= comp.surtype;
		    String type= comp.type;  
		    String name= comp.name;  
		    // Gates and flip-flops register their output pin 1 as a net before their add_ command
		    // is sent.
		    if (surtype.equals("univgate") || 
			surtype.equals("flipflop")) {
			String pinName= name+";1";
			String equiName= instName+"/"+pinName;
			Vector liste= (Vector) equiToInstAndPin.
			    get(equiName);
			if (liste == null)
			    liste= new Vector(); 
			Vector instAndPin= new Vector();
			instAndPin.addElement(instName);
			instAndPin.addElement(pinName);
			liste.addElement(instAndPin);
			equiToInstAndPin.put(equiName, liste);
			if (surtype.equals("univgate")) {
			    univGate ug= (univGate) item;
			    mainInstance().sim.doSimulCmd
				("add_univgate "
				 +instName+"/"+ name+" "
				 +type+" "
				 +ug.tplh+" "
				 +ug.tphl);
			}
			else if (surtype.equals("flipflop")) {
			    univFlipFlop flip= (univFlipFlop) item;
 			    mainInstance().sim.doSimulCmd
				("add_flipflop "
				 +instName+"/"+ name+" "
				 +type+" "
				 +flip.tplh+" "
				 +flip.tphl+" "
				 +flip.tsetup+" "
				 +flip.thold+" "
				 +flip.trstlh+" "
				 +flip.trsthl+" "
				 +flip.tpresetlh+" "
				 +flip.tpresethl);
			}	
		    }
		    else if (surtype.equals("misc") && 
			     type.equals("lift")) {
			// A lift gets four nets named "inst/name;1" to ";4", a propLift kept in name2prop, and
			// one event per net at time 0: value 0 on pins 1 to 3, value 1 on pin 4.
			String propName=  instName+"/"+name;
			equipotential[] equis= new equipotential[4];
			for(int i=0; i < 4; i++)
			    equis[i]= equipotential.
				getOrSet
				(propName+";"+(i+1));
			propLift pl=  new propLift
			    (propName, equis); 
			name2prop.put(propName, pl);
			for(int i=1; i<=4; i++) {
			    equipotential eqout= equis[i-1];
			    String pinName= name+";"+i;
			    String equiName=  instName+"/"+pinName;
			    Vector instAndPin= new Vector();
			    instAndPin.addElement(instName);
			    instAndPin.addElement(pinName);
			    Vector liste= (Vector) equiToInstAndPin.
				get(equiName);
			    if (liste == null)
				liste= new Vector(); 
			    liste.addElement(instAndPin);
			    equiToInstAndPin.put(equiName, liste);
			    int val= 0;
			    if (i == 4) val= 1;
			    event ev= new event(eqout,
						0, -1, val);
			    eqout.equiEvents.insert(ev);
			    ev.verif_time= 0;
			}
			
		    }
		    else if (surtype.equals("ram") && 
			     type.equals("ram16x4")) {
			String propName=  instName+"/"+name;
			// The RAM is added with fixed numeric arguments, and its pins 1 to 4 are registered as
			// nets.
			mainInstance().sim.doSimulCmd
			    ("add_ram "
			     +propName+" "
			     +4+" "
			     +4+" "
			     +60+" "
			     +50);
			for(int i=1; i<=4; i++) {
			    String pinName= name+";"+i;
			    String equiName=  instName+"/"+pinName;
			    Vector instAndPin= new Vector();
			    instAndPin.addElement(instName);
			    instAndPin.addElement(pinName);
			    Vector liste= (Vector) equiToInstAndPin.
				get(equiName);
			    if (liste == null)
				liste= new Vector(); 
			    liste.addElement(instAndPin);
			    equiToInstAndPin.put(equiName, liste);
			}
		    }
		}
	    }
	}
	catch (Exception e) {
	    System.out.println(this+": prepareSimulation1 abandonnee");
	    e.printStackTrace();
	}
	// Cleared even when the pass was abandoned.
	brandNew= false;
    }
    
    
    public void prepareSimulation2() {
	try {
	    Enumeration ei= mdlMod.setMI.name2Item.elements();
	    while (ei.hasMoreElements()) {
		mdlItem item= (mdlItem) ei.nextElement();
		if (item instanceof module) {
		    module mod= (module) item;
		    String type= mod.type;
		    String name= mod.name;
		    mdlModule mdlMod= (mdlModule) mdlModule.
			load(type);
		    // The son comes from pass 1; if it is missing, the null dereference is caught below
		    // and ends this pass.
		    mdlInstance mdlInst= (mdlInstance) modName2mdlInst.
			get(name);
		    mdlInst.prepareSimulation2();
		}
		else if (item instanceof input) {
		    String name= ((input) item).name;
		    String pinName= name+";1";
		    String equiName= instName+"/"+pinName;
		    // A submodule input is appended to the net list of its outer driver, found by getEqui,
		    // so it joins the same net as that source.
		    if (father != null) {
			pin pi= (pin) mdlMod.setMI.name2Item.get(pinName);
			Vector v= getEqui(pi);
			if (v != null) {
			    pin pinequi= (pin) v.firstElement();
			    mdlInstance mdlI= (mdlInstance) v.lastElement();
			    equiName= mdlI.getName()+"/"+pinequi.getName();
			    Vector liste= (Vector) equiToInstAndPin.
				get(equiName);
			    if (liste == null)
				liste= new Vector();
			    Vector instAndPin= new Vector();
			    instAndPin.addElement(getName());
			    instAndPin.addElement(pinName);
			    liste.addElement(instAndPin);
			    equiToInstAndPin.put(equiName, liste);
			}
		    }	  
		}
		else if (item instanceof connexion) {
		    connexion cnx= (connexion) item;
		    pin pinout= cnx.pinOut;
		    pin pinin=  cnx.pinIn;
		    mdlInstance mdlInstOut= this;
		    Vector pinsAndInsts= null;
		    // Drivers are traced to their source: into a submodule for a module output, and out
		    // into the father for an input of a non-root instance; a root input stays as the
		    // switch made in pass 1.
		    if (pinout.comp instanceof module) {
			Vector pAI= getEqui(pinout);
			if (pAI != null) {
			    pinout= (pin) pAI.firstElement();
			    mdlInstOut= (mdlInstance) pAI.lastElement();
			}
		    }
                    else if (father != null && pinout.comp instanceof input) {
                        Vector pAI= getEqui(pinout);
                        if (pAI != null) {
                            pinout= (pin) pAI.firstElement();
                            mdlInstOut= (mdlInstance) pAI.lastElement();
                        }
		    }
		    // The receiving end is expanded into [pin, instance] pairs. A pin on a module is
		    // traced into that submodule; any other pin stays in this instance.
		    // A display has no propagator: simCanvas reads its inputs' nets.
		    if (pinin.comp instanceof seg7) continue;
		    if (pinin.comp instanceof module) 
			pinsAndInsts= connectedToPinInMod(pinin);
		    else if (pinin.comp instanceof output) 
			pinsAndInsts= connectedToOutput(pinin);
		    else {
			pinsAndInsts= new Vector();
			Vector pAI=  new Vector();
			pAI.addElement(pinin);
			pAI.addElement(this);
			pinsAndInsts.addElement(pAI);
		    }
		    // One command per receiving pin, in the form "connect_input <inInst>/<comp> <inIndex>
		    // <outInst>/<outPin>".
		    Enumeration e= pinsAndInsts.elements();
		    while (e.hasMoreElements()) {
			Vector pinAndInst= (Vector) e.nextElement();
			pin pinIn= (pin) pinAndInst.firstElement();
			mdlInstance mdlInstIn= (mdlInstance) pinAndInst.lastElement();
			mainInstance().sim.doSimulCmd
			    ("connect_input "
			     +mdlInstIn.instName+"/"
			     +pinIn.comp.getName()+" "
			     +pinIn.getInIndice()+" "
			     +mdlInstOut.instName+"/"
			     +pinout.getName());
		    }
		}
	    }
	}
	catch (Exception e) {
	    System.out.println(this+": prepareSimulation2 abandonnee");
	    e.printStackTrace();
	}
	brandNew= false;
    }
    
    public Vector connectedToPinInMod(pin pinInMod) {
	Vector pinsAndInsts= new Vector();
	module mod= (module) pinInMod.comp;
	// Input indices on module pins are negative: -1 selects position 0 and -2 selects position 1.
	int indIn= -pinInMod.getInIndice()-1;
	pin pinModInterf= (pin) mod.modInterf.pinIn.elementAt(indIn);
	// The interface pin refers to the pin of the input item inside the submodule, whose
	// connections reach the receivers there.
	pin pinInput= pinModInterf.referencedPin;
	mdlInstance modMdlInst= (mdlInstance) modName2mdlInst.get(mod.getName());
	Enumeration e= pinInput.cnxSet.elements();
	while (e.hasMoreElements()) {
	    connexion cnx= (connexion) e.nextElement();
	    pin pii= cnx.pinIn;
	    // Nested modules recurse through the son instance, so the result holds only pins whose
	    // component is neither a module nor an output.
	    if (pii.comp instanceof module) {
		Vector vint= modMdlInst.connectedToPinInMod(pii);
		Enumeration v= vint.elements();
		while (v.hasMoreElements()) {
		    Object ev= v.nextElement();
		    pinsAndInsts.addElement(ev);
		}
	    }
	    else if (pii.comp instanceof output) {
		Vector vint= modMdlInst.connectedToOutput(pii);
		Enumeration v= vint.elements();
		while (v.hasMoreElements()) {
		    Object ev= v.nextElement();
		    pinsAndInsts.addElement(ev);
		}		
	    }
	    else {
		Vector pAI=  new Vector();
		pAI.addElement(pii);
		pAI.addElement(modMdlInst);
		pinsAndInsts.addElement(pAI);
	    }
	}
	return  pinsAndInsts;
    }

    public Vector connectedToOutput(pin pinInOutput) {
	Vector pinsAndInsts= new Vector();
	pin pinOutMod= pinInOutput.referencedBy;
	Enumeration e= pinOutMod.cnxSet.elements();
	while (e.hasMoreElements()) {
	    connexion cnx= (connexion) e.nextElement();
	    pin pinIn= cnx.pinIn;
	}
	return  pinsAndInsts;
    }

    /**
     * Walks backward from a pin to the pin driving its net and returns [pin, instance]; null if a
     * receiving pin on the way has no connection. Only the first connexion of a pin is followed.
     */
    public Vector getEqui(pin pi) {
	// A root input is itself the source.
	if (pi.comp instanceof input && father == null){ //main
	    Vector v= new Vector();
	    v.addElement(pi); v.addElement(this);
	    return v; 
	}
	else if (pi.comp instanceof input && father != null) {
	    // A submodule input maps through its interface pin to the module item's input pin in the
	    // father, and the trace continues from that pin's driver there.
	    pin pinInterf= pi.referencedBy;
	    module mod= (module) father.mdlMod.setMI.name2Item.
		get(modName);
	    int indIn= -pinInterf.getInIndice()-1;
	    pin pinMod= (pin) mod.pinIn.elementAt(indIn);
	    if (pinMod.cnxSet.size() == 0) return null;
	    Enumeration ec= pinMod.cnxSet.elements();
	    connexion cnx= (connexion) ec.nextElement();
	    return father.getEqui(cnx.pinOut);
	}
	else if (pi.isPinIn()) {
	    if (pi.cnxSet.size() == 0) return null;
	    Enumeration ec= pi.cnxSet.elements();
	    connexion cnx= (connexion) ec.nextElement();
	    return getEqui(cnx.pinOut);
	}
	else if (pi.comp instanceof module && pi.isPinOut()) {
	    module mod= (module) pi.comp;
	    pin pinRef= pi.referencedPin;
	    mdlInstance mdlI= (mdlInstance) modName2mdlInst.get(mod.getName());
	    return mdlI.getEqui(pinRef);
	}
	else {
	    Vector v= new Vector();
	    v.addElement(pi); 
	    v.addElement(this);
	    return v;
	}
    }
    
    /**
     * Starts at the root so every simulator in the tree is reached; the recursive method exits a
     * parent's simulator before its sons'.
     */
    void mdlSimulatorExit() {
	mdlInstance mdlI= mainInstance();
	mdlI.mdlSimulatorExitR();
    }
    
    void mdlSimulatorExitR() {
	if (mdlSim != null)
	    mdlSim.mdlSimExit();
	Enumeration e= sons.elements();
	while (e.hasMoreElements()) {
	    mdlInstance mdlIS= (mdlInstance) e.nextElement();
	    mdlIS.mdlSimulatorExitR();
	}
    }
    
    /**
     * Registers the new instance with its module and globally; a counter value n for module "add"
     * gives the name "add:n".
     */
    public mdlInstance(mdlModule mdlMod) {
	this.mdlMod= mdlMod;
	mdlMod.instances.addElement(this);
	instIndex= mdlMod.nextInstIndex++; 
	instName= mdlMod.modName+":"+instIndex;
	setOfInstances.put(instName, this);
	name2prop= new Hashtable();
    }
}
