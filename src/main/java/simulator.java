import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Between commands, head_events, affected_events, end_time and nb_events keep their state.
 */
class simulator {
// an event-driven simulator. It consumes commands and events:
// every event indicates that an equipotential in the
// circuit changes its value. The simulator queries
// the linked propagators for consequences
// and then emits new events.

    // The current module official instance:
    mdlInstance mdlInst;


    // maximal number of events
    public int MAX_EVENTS = 100;

    // number of events being applied
    public int nb_events = 0;

    // To determine the sweep in time we need the first and the last time
    // and set the current simulation time
    long curr_time = -1, end_time = -1, first_time = -1;

    // all equipotentials touched by consequences
    Vector affected_equis = new Vector();

    // all consequences of all equipotentials (affected events)
    sortedEvents affected_events = new sortedEvents();

    // events to propagate in the current step
    Vector head_events = new Vector();

    // input commands
    // - add_switch propName
    // - add_univgate propName equation tplh tphl
    // - add_flipflop propName equations tplh tphl tsetup thold trstlh trsthl tpresetlh tpresethl
    // - add_ram propName size nbdata
    // - connect_input propName index equipotentialName
    // - add_event equipotentialName time oldval newval
    // - del_event (ignored)
    public void doSimulCmd(String mess) {
        try {
            // Each nextToken(delims) call sets the delimiters for that token and later ones, so
            // every field picks its separators. Fields that also accept \r\n drop a trailing line
            // end.
            StringTokenizer st = new StringTokenizer(mess, "");
            String codeop = st.nextToken(" ");
            // A missing or malformed token, unknown name or unknown opcode ends in the catch: the
            // message is logged and dropped, and whatever was created before the failure stays.
            if (codeop.equals("add_switch")) {
                // add_switch propName
                // a switch creates the equipotential
                // propName + ";1"
                String propName = st.nextToken(" ");
                // build the name of the output equipo and read it
                String out = propName + ";1";
                // getOrSet reuses an existing equipotential of that name; add_univgate and
                // add_flipflop always create a new one.
                equipotential eqout = equipotential.getOrSet(out);
                new propSwitch(propName, eqout);
            } else if (codeop.equals("add_univgate")) {
                // add_univgate propName func tplh tphl
                String propName = st.nextToken(" ");
                String equation = st.nextToken(" ");
                long tplh = Long.parseLong(st.nextToken(" "));
                long tphl = Long.parseLong(st.nextToken(" "));
                // build the name of the output equipo and read it
                String out = propName + ";1";
                equipotential eqout = new equipotential(out);
                propUnivGate prop = new propUnivGate(propName, eqout);
                prop.tplh = tplh;
                prop.tphl = tphl;
                // The output equipotential's prop is the propagator that verifies its events in
                // propagateUpTo.
                eqout.prop = prop;
                mdlEquSqu equ = new mdlEquSqu(equation);
                prop.modifyEquation(equ);
                // a gate without inputs has a constant output from time 0
                if (equ.getInputNames().size() == 0) {
                    int val = equ.evaluate(new int[0]);
                    event ev = new event(eqout, 0, -1, val);
                    eqout.equiEvents.insert(ev);
                    ev.verif_time = 0;
                }
            } else if (codeop.equals("add_flipflop")) {
                // add_flipflop propName hold:fire:clock:reset:set tplh tphl tsetup thold trstlh trsthl tpresetlh tpresethl
                String propName = st.nextToken(" \r\n");
                String equations = st.nextToken(" ");
                long tplh = Long.parseLong(st.nextToken(" "));
                long tphl = Long.parseLong(st.nextToken(" "));
                long tsetup = Long.parseLong(st.nextToken(" "));
                long thold = Long.parseLong(st.nextToken(" "));
                long trstlh = Long.parseLong(st.nextToken(" "));
                long trsthl = Long.parseLong(st.nextToken(" "));
                long tpresetlh = Long.parseLong(st.nextToken(" "));
                long tpresethl = Long.parseLong(st.nextToken(" "));

                // the output equipotential is named propName + ";1"
                String out = propName + ";1";
                equipotential eqout = new equipotential(out);
                // Exactly five ':'-separated factors in the order hold:fire:clock:reset:set; fewer
                // throws and the message is dropped.
                StringTokenizer ste = new StringTokenizer(equations, ":");
                String hold = ste.nextToken();
                String fire = ste.nextToken();
                String clock = ste.nextToken();
                String reset = ste.nextToken();
                String set = ste.nextToken();
                propFlipFlop prop = new propFlipFlop(propName, eqout);
                eqout.prop = prop;
                prop.tplh = tplh;
                prop.tphl = tphl;
                prop.tsetup = tsetup;
                prop.thold = thold;
                prop.trstlh = trstlh;
                prop.trsthl = trsthl;
                prop.tpresetlh = tpresetlh;
                prop.tpresethl = tpresethl;
                prop.modifyEquation(new mdlFactor(hold), new mdlFactor(fire), new mdlFactor(clock), new mdlFactor(reset), new mdlFactor(set));
            } else if (codeop.equals("add_ram")) {
                // add_ram propName size nbdata
                // creates one equipotential propName;i per data output
                String propName = st.nextToken(" ");
                int size = Integer.parseInt(st.nextToken(" "));
                int nbdata = Integer.parseInt(st.nextToken(" "));
                equipotential[] eqs = new equipotential[nbdata];
                for (int i = 0; i < nbdata; i++) {
                    // Data outputs are numbered from 1: nbdata 3 gives propName;1, propName;2,
                    // propName;3, all sharing one propRam.
                    eqs[i] = equipotential.getOrSet(propName + ";" + (i + 1));
                }
                propRam pl = new propRam(propName, size, nbdata, eqs);
                for (int i = 0; i < nbdata; i++) {
                    eqs[i].prop = pl;
                }
            } else if (codeop.equals("connect_input")) {
                // connection d'une entree a une equipotentielle quelconque
                // connect_input propName indice equiName
                String propName = st.nextToken(" ");
                int indice = Integer.parseInt(st.nextToken(" "));
                String equiName = st.nextToken(" \r\n");
                // The propagator must already exist; an unknown name throws and the message is
                // dropped.
                propagator prop = (propagator) propagator.name2propagator.get(propName);
                equipotential eq = equipotential.getOrSet(equiName);
                prop.connectInput(indice, eq);
                // Each existing event of the equipotential is propagated through the new
                // connection, one propagation run per event, in time order.
                event evt = (event) eq.equiEvents.firstElement();
                while (evt != null) {
                    head_events.addElement(evt);
                    // triger the propagation
                    propagateUpTo();
                    evt = (event) eq.equiEvents.nextElement();
                }
            } else if (codeop.equals("add_event")) {
                // add_event eq time oldval newval
                String equi = st.nextToken(" ");
                long time = Long.parseLong(st.nextToken(" "));
                int old_val = Integer.parseInt(st.nextToken(" "));
                int new_val = Integer.parseInt(st.nextToken(" \n\r"));
                // we note: equipotential.get(..): the equipo "really exists already"
                equipotential eq = equipotential.get(equi);
                if (eq == null) {
                    throw new Exception();
                }
                event ev = new event(eq, time, old_val, new_val);
                eq.equiEvents.insert(ev);

                // remember the time of verification
                ev.verif_time = System.currentTimeMillis();
                // nb_events counts verified events since the last add_event; tooManyEvents reads
                // it.
                nb_events = 0;
                // start event sorting etc...
                head_events.addElement(ev);
                propagateUpTo();


            } else if (codeop.equals("del_event")) {
                // ignored
            } else {
                throw new Exception();
            }

        } catch (Exception e) {
            System.out.println("[simulator] message abandonne: " + mess);
            e.printStackTrace();
        }

    }

    // PHASE A:
    // from the head events, we determine all
    // consequential events on the linked propagators
    //
    // Then: compute sweeping in time
    //
    // PHASE B:
    // verify every affected event by its propagator;
    // verified events and unverified ones (new_val = -1)
    // become the head events of the next round.
    //
    // Repeat until no head events remain, the run time is passed or there are too many events.
    public long propagateUpTo() {
        // time stamp of this verification
        long verif_time = System.currentTimeMillis();

        propagation:
        while (true) {
            // Returns 0 when nothing is left. Returns curr_time when the earliest head is past the
            // run time, leaving the heads for a later call.
            if (head_events.size() == 0) {
                return 0;
            }
            // The runaway guard: past MAX_EVENTS the heads wait for a later call, so one long tick
            // (real time) stops as a short one does.
            if (tooManyEvents()) {
                return curr_time;
            }

            // Phase A: determine all consequences
            curr_time = ((event) head_events.firstElement()).time;
            if (curr_time > mdlInst.runTime) {
                return curr_time;
            }

            Enumeration d = head_events.elements(), e, f;
            while (d.hasMoreElements()) {
                event ev = (event) d.nextElement();
                e = ev.equi.propLinked.elements();
                // iterate over all propagators having the equipotential of ev as input
                while (e.hasMoreElements()) {
                    propagator prop = (propagator) e.nextElement();
                    Vector conseqs = prop.unverifiedConsequences(ev);
                    f = conseqs.elements();
                    while (f.hasMoreElements()) {
                        event evt = (event) f.nextElement();

                        // caused_by and causes link each consequence to the event that produced
                        // it.
                        evt.caused_by = ev;
                        if (ev.causes == null) {
                            ev.causes = new Vector();
                        }
                        ev.causes.addElement(evt);

                        // affected_events stays sorted by time; an equal event found before the
                        // insertion point is not added twice.
                        affected_events.insertNoDupliq(evt);
                        if (!affected_equis.contains(evt.equi)) {
                            affected_equis.addElement(evt.equi);
                        }
                    }
                }
            }

            // calculate the time swept
            event evt = (event) affected_events.firstElement();
            while (evt != null) {
                if (evt.time > end_time) {
                    end_time = evt.time;
                }
                evt = (event) affected_events.nextElement();
            }


            // Phase B: identify all events (old and new ones) in the swept time
            // for all equipotentials concerned
            e = affected_equis.elements();
            while (e.hasMoreElements()) {
                equipotential eq = (equipotential) e.nextElement();
                // Events already on each touched equipotential between curr_time and end_time are
                // verified again, since new consequences may change them.
                Vector evts = eq.getEventsDuringOpen(curr_time, end_time);
                f = evts.elements();
                while (f.hasMoreElements()) {
                    event evt2 = (event) f.nextElement();
                    affected_events.insertNoDupliq(evt2);
                }
            }

            // The heads are consumed; this round refills them from verified and rejected events.
            head_events.removeAllElements();

            // verify the affected events in time order
            while (affected_events.size() != 0) {
                evt = (event) affected_events.firstElement();
                affected_events.del(evt);
                // The first verified event fixes first_time. All affected events at that same time
                // are settled, then a new round starts from them, so later events are judged only
                // after the consequences of earlier ones are known.
                if (evt.equi.prop.verifyEvent(evt)) {
                    evt.verif_time = verif_time;
                    nb_events++;
                    first_time = evt.time;
                    head_events.addElement(evt);

                    // verify also the other events not later than first_time,
                    // then start a new propagation round
                    while (affected_events.size() != 0) {
                        evt = (event) affected_events.firstElement();
                        if (evt.time > first_time) {
                            break;
                        }
                        affected_events.del(evt);
                        if (evt.equi.prop.verifyEvent(evt)) {
                            evt.verif_time = verif_time;
                            nb_events++;
                            head_events.addElement(evt);
                        } else {
                            // marks evt as unverified so the new_val will be rejected
                            evt.new_val = -1;
                            evt.verif_time = verif_time;
                            head_events.addElement(evt);
                        }
                    }
                    continue propagation;
                } else {
                    // marks evt as unverified so the new_val will be rejected
                    evt.new_val = -1;
                    evt.verif_time = verif_time;
                    head_events.addElement(evt);
                }
            }

            // end times!
            return end_time;
        }
    }


    public boolean tooManyEvents() {
        // Strict comparison: with MAX_EVENTS 100, the 101st event makes this true.
        return nb_events > MAX_EVENTS;
    }

    public simulator(mdlInstance mdlInst) {
        this.mdlInst = mdlInst;
    }

    // marks the canvases of all instances linked to the equipotential
    // of evt as needing a repaint at the time of evt
    public void dispatchEvent(event evt) {
        // liste mdlInstance et pins associes
        Vector instsAndPins = (Vector) mdlInstance.equiToInstAndPin.get(evt.equi.nameEqui);
        // Each entry is a vector whose first element is an instance name.
        Enumeration e = instsAndPins.elements();
        while (e.hasMoreElements()) {
            Vector instAndPin = (Vector) e.nextElement();
            String instName = (String) instAndPin.firstElement();
            mdlInstance mdlInst = (mdlInstance) mdlInstance.setOfInstances.get(instName);
            // instances without their own simulator window are skipped
            if (mdlInst.mdlSim == null) {
                continue;
            }
            mdlInst.mdlSim.simCanv.needsToBeRepaintedAt = evt.time;
        }
    }

//end of simulator
}
