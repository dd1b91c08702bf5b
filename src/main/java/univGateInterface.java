/*
 * Sizes a gate's box and places its pins. Height is cached in ugHeight and recomputed only when it
 * is unset (-1) or the input count differs from lastNbPinIn. computeInterface moves the input pins
 * down the left side, reroutes their first connection, and puts the output on the right at anchor
 * height. getRelInSegments returns grid segments covering the box interior relative to the anchor.
 */
import java.util.Enumeration;
import java.util.Vector;

public class univGateInterface
{
    mdlModule mdlMod;
    univGate ug;
    
    /**
     * -1 marks a height not yet computed. Width is reset by every getWidth call.
     */
    int ugWidth=8, ugHeight=-1;
    int lastNbPinIn=-1;
    
    
    Vector getRelInSegments(mdlDrawPreferences mdlDrawPref)
    {
            Vector inSegs=new Vector();
            
            if (interfaceMustBeRecomputed(mdlDrawPref)) computeInterface(mdlDrawPref);
            int w2 = ugWidth/2; int h2 = ugHeight/2;
            // With width 8 and height 10 this gives 8 vertical segments (x=-4..3) and 10
            // horizontal ones (y=-5..4).
            for (int i = -w2; i<w2; i++) inSegs.addElement(new segment(i,-h2,i,h2));
            for (int j = -h2; j<h2; j++) inSegs.addElement(new segment(-w2,j,w2,j));
            
            return(inSegs);
    }
    
    boolean interfaceMustBeRecomputed(mdlDrawPreferences mdlDrawPref)
    {
        if (ugHeight==-1) return(true);
        if (lastNbPinIn!=ug.pinIn.size()) return(true);
        return(false);
    }
    
    
    int getWidth(mdlDrawPreferences mdlDrawPref)
    {
    	if (ug.pinIn.size()==0) ugWidth=4; else ugWidth=8;
    	return(ugWidth);
    }
    
    int getHeight(mdlDrawPreferences mdlDrawPref)
    {
        // The no-input case sets the height without computeInterface, so pins are not moved and
        // lastNbPinIn is not updated.
        if (ug.pinIn.size()==0) ugHeight=4;
        else if (interfaceMustBeRecomputed(mdlDrawPref)) computeInterface(mdlDrawPref);
        
        return(ugHeight);
    }
    
    void computeInterface(mdlDrawPreferences mdlDrawPref)
    {
        int h1=1;
        int h2=4;
        // Inputs are spaced 4 apart with a margin of 1 at top and bottom: 3 inputs give
        // (3-1)*4+2=10. Without inputs the box is 4 high, as getHeight gives.
        ugHeight=(ug.pinIn.size()-1)*(h2)+2*h1;
        if (ug.pinIn.size()==0) ugHeight=4;
        // Pins sit 2 units outside each side: width 8 gives deltax=6.
        int deltax=this.getWidth(mdlDrawPref)/2+2;
        // With anchor.y=30 and height 10, the top edge is at 25 and inputs go at 26, 30, 34 and so
        // on.
        int curry=ug.anchor.y-ugHeight/2+h1;
        for (Enumeration e=ug.pinIn.elements(); e.hasMoreElements(); )
        {
            pin pii=(pin)e.nextElement();
            
            int oldx=pii.anchor.x, oldy=pii.anchor.y;
            
            // moveItem takes a displacement, so it receives the difference between the target
            // position and the current anchor.
            mdlMod.setMI.moveItem(pii,ug.anchor.x-deltax-oldx,curry-oldy);

            //only the first connection of the input pin is rerouted
            for (Enumeration ec=pii.cnxSet.elements(); ec.hasMoreElements(); )
            {
                connexion cnx=(connexion)ec.nextElement();
                mdlMod.setMI.rerouteCnx(cnx);
                break;
            }            
            curry+=h2;
        }
        
        pin pio=(pin)ug.pinOut.firstElement();
        // The output anchor is assigned directly, not through moveItem, and its connections are
        // not rerouted here.
        pio.anchor=new point(ug.anchor.x+deltax,ug.anchor.y);
        
        // Recording the count stops later calls from recomputing until pins are added or removed.
        lastNbPinIn=ug.pinIn.size();
    }
    
        
   public univGateInterface(mdlModule mdlMod,univGate ug)
   {
        this.mdlMod=mdlMod;
        this.ug=ug;
        
   }
}
