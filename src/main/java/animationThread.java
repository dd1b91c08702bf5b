/*
 * A background thread that wakes every 100 ms and advances simulated time while the instance is
 * running. Each running tick adds timeIncr to the run time, turns lift height changes into events
 * across the instance tree, and propagates events up to the new time. If too many events have
 * built up, it stops the run and shows a dialog. The time and chronogram displays repaint only on
 * running ticks, while schematic canvases across the tree are checked on every tick and repaint
 * when their own conditions hold.
 */
import java.util.Enumeration;

// thread d'animation

class animationThread extends Thread
{
   mdlInstance mdlInst;
   /**
    * The run time of the current tick, set in run and read afterwards by lookUpLiftEvents and
    * repaintCanvases.
    */
   long runtime;

   public void run()
   {
      try
      {
         while (true)
         {
            Thread.sleep(100);

            if (mdlInst.getRun())
            {
               // For example, a run time of 200 with timeIncr 10 becomes 210 for this tick.
               runtime = mdlInst.getRunTime() + mdlInst.timeIncr;

               mdlInst.setRunTime(runtime);

               // Lift events are inserted before propagateUpTo runs, so they are part of this
               // tick's propagation.
               lookUpLiftEvents(mdlInst);

               mdlInst.sim.propagateUpTo();

               // protection a l'execution d'un nombre trop grand d'evenements

               if (mdlInst.sim.tooManyEvents())
               {
                  // arret du temps simule

                  mdlInst.setRun(false);
                  // The event counter is reset so the check starts afresh when the user resumes
                  // the simulation.
                  mdlInst.sim.nb_events = 0;

                  new okDialog(mdlInst.mdlSim, mdlInst.sim.MAX_EVENTS
                        + " events have been created since your last interaction. "
                        + "Check for an infinite event sequence, " + "or resume simulation");
               }

               repaintTimeAndChrono(mdlInst.mainInstance());

            }

            repaintCanvases(mdlInst.mainInstance());

         }
      }
      catch (Exception e)
      {
         // Any exception, including an interrupt during sleep, is printed and ends the thread.
         e.printStackTrace();
         return;
      }
   }

   // quand l'ascenseur change d'etage, il faut evidemment gerer ca

   void lookUpLiftEvents(mdlInstance mdlI)
   {

      Enumeration e = mdlI.name2prop.elements();

      for (; e.hasMoreElements();)
      {
         propLift pl = (propLift) e.nextElement();
         // The lift height at the new run time is compared with the height stored at the end of
         // the previous pass.
         int currheight = pl.heights.getLiftHeight(runtime);

         int prevFloor = whichFloor(pl.prevheight);
         int lastFloor = whichFloor(currheight);

         // A move sets out and evtnew once for each band it crosses, one band at a time. A height
         // that no band covers (-1) sets none.
         for (int currFloor; prevFloor != lastFloor && prevFloor != -1 && lastFloor != -1; prevFloor = currFloor)
         {
            // The band moves 5 at a time toward the target, so a move from band 10 to band 20
            // emits two events, one for 10->15 and one for 15->20.
            currFloor = prevFloor + (lastFloor > prevFloor ? 5 : -5);
            event evtnew = null; // pour stocker l'evenement ayant influe
            // l'ascenseur
            equipotential out = null;
            long verift = System.currentTimeMillis();

            // For each boundary, the reverse step uses the same equipotential with the last two
            // event arguments swapped.
            if (prevFloor == 10 && currFloor == 15)
            {
               out = pl.eq1;
               evtnew = new event(out, runtime, 1, 0);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 15 && currFloor == 10)
            {
               out = pl.eq1;
               evtnew = new event(out, runtime, 0, 1);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 15 && currFloor == 20)
            {
               out = pl.eq2;
               evtnew = new event(out, runtime, 0, 1);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 20 && currFloor == 15)
            {
               out = pl.eq2;
               evtnew = new event(out, runtime, 1, 0);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 20 && currFloor == 25)
            {
               out = pl.eq2;
               evtnew = new event(out, runtime, 1, 0);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 25 && currFloor == 20)
            {
               out = pl.eq2;
               evtnew = new event(out, runtime, 0, 1);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 25 && currFloor == 30)
            {
               out = pl.eq3;
               evtnew = new event(out, runtime, 0, 1);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 30 && currFloor == 25)
            {
               out = pl.eq3;
               evtnew = new event(out, runtime, 1, 0);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 30 && currFloor == 35)
            {
               out = pl.eq3;
               evtnew = new event(out, runtime, 1, 0);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 35 && currFloor == 30)
            {
               out = pl.eq3;
               evtnew = new event(out, runtime, 0, 1);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 35 && currFloor == 40)
            {
               out = pl.eq4;
               evtnew = new event(out, runtime, 0, 1);
               evtnew.verif_time = verift;
            }
            else if (prevFloor == 40 && currFloor == 35)
            {
               out = pl.eq4;
               evtnew = new event(out, runtime, 1, 0);
               evtnew.verif_time = verift;
            }

            // Steps start from whichFloor values and move by 5 between 10 and 40, so one branch
            // has always matched and out and evtnew are set. The event is dispatched, added to the
            // equipotential's own list and added to the head event list.
            mdlInst.sim.dispatchEvent(evtnew);
            out.equiEvents.insert(evtnew);
            mdlInst.sim.head_events.addElement(evtnew);
         }
         // mise a jour des hauteurs
         pl.prevheight = currheight;
      }

      // Sons are handled recursively with the same runtime, so lifts in every sub-instance are
      // checked.
      Enumeration e1 = mdlI.sons.elements();

      for (; e1.hasMoreElements();)
      {
         mdlInstance mdlIS = (mdlInstance) e1.nextElement();
         lookUpLiftEvents(mdlIS);
      }

   }

   // retourne l'etage courant

   public int whichFloor(int height)
   {
      // Heights up to floor1+floorWidth give 10, the gaps between floors give 15, 25 and 35, the
      // floor ranges give 20 and 30, and heights from floor4 up give 40. The result is -1 only
      // when the preferences leave a height in no band. For example, with floor1 0, floorWidth 10
      // and floor2 50, a height of 30 gives 15.
      if (height <= mdlsPreferences.floor1 + mdlsPreferences.floorWidth)
         return 10;
      else if (height > mdlsPreferences.floor1 + mdlsPreferences.floorWidth && height < mdlsPreferences.floor2)
         return 15;
      else if (height >= mdlsPreferences.floor2 && height <= mdlsPreferences.floor2 + mdlsPreferences.floorWidth)
         return 20;
      else if (height > mdlsPreferences.floor2 + mdlsPreferences.floorWidth && height < mdlsPreferences.floor3)
         return 25;
      else if (height >= mdlsPreferences.floor3 && height <= mdlsPreferences.floor3 + mdlsPreferences.floorWidth)
         return 30;
      else if (height > mdlsPreferences.floor3 + mdlsPreferences.floorWidth && height < mdlsPreferences.floor4)
         return 35;
      else if (height >= mdlsPreferences.floor4)
         return 40;
      else
         return -1;
   }

   void repaintTimeAndChrono(mdlInstance mdlI)
   {
      if (mdlI.mdlSim != null)
      {
         mdlI.mdlSim.repaint();
      }

      if (mdlI.mdlSim != null && mdlI.mdlSim.mdlChro != null)
         mdlI.mdlSim.mdlChro.repaint();

      Enumeration e = mdlI.sons.elements();

      for (; e.hasMoreElements();)
      {
         mdlInstance mdlIS = (mdlInstance) e.nextElement();
         repaintTimeAndChrono(mdlIS);
      }
   }

   // reaffichage du dessin schematique du mdl
   // a chaque top (au maximum !) du chrono

   void repaintCanvases(mdlInstance mdlI)
   {
      // A canvas repaints when it asked for a repaint at a time that has now passed, or, while
      // running, on ticks whose run time is a multiple of 5; with timeIncr 1 that is every fifth
      // tick.
      if (mdlI.mdlSim != null && mdlI.mdlSim.simCanv != null
            && ((mdlI.mdlSim.simCanv.needsToBeRepaintedAt != -1 && mdlI.mdlSim.simCanv.needsToBeRepaintedAt < runtime)
                  || (mdlI.getRun() && runtime % 5 == 0)))
      {
         mdlI.mdlSim.simCanv.repaint();
      }

      Enumeration e = mdlI.sons.elements();

      for (; e.hasMoreElements();)
      {
         mdlInstance mdlIS = (mdlInstance) e.nextElement();
         repaintCanvases(mdlIS);
      }
   }

   animationThread(mdlInstance mdlInst)
   {
      this.mdlInst = mdlInst;
   }

}
