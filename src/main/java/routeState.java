import java.util.Vector;

public class routeState extends searchState {
/**
 * Direction codes; typeDir reuses them.
 */
static final int RIGHT=0;
static final int DOWN=1;
static final int LEFT=2;
static final int UP=3;

point pta; // top/left point
int dira; // direction at pta
point ptb; // down/right point
int dirb; // direction at ptb
setAnchoredItems setI;
int typeDir; // type of route to branch on
Vector moves;
Vector free;
Vector m1Shifts; // set of position on the M1 branch

public searchState getSonAt(int i){
	if (father==null && ((i!=0 || typeDir!=DOWN) && (i!=1 || typeDir!=DOWN))){
		return null;
		}
	return null;
	}


public routeState(routeState father,point pta, int dira, point ptb, int dirb,setAnchoredItems setI){
	super(father);
	this.pta=pta;
	this.dira=dira;
	this.ptb=ptb;
	this.dirb=dirb;
	this.setI=setI;
	int xa=pta.x;
	int xb=ptb.x;
	int w=xb-xa;
	// Only a RIGHT-to-LEFT pair sets typeDir and m1Shifts. Any other pair leaves typeDir 0 and
	// m1Shifts null.
	if(dira==RIGHT && dirb==LEFT){
		typeDir=DOWN;
		int w1=w/2;
		int w2=w -w1;
		// shifts of the M1 vertical segment, from 0 outward: 0..w2 and 0..-w1
		m1Shifts=new Vector();
		// The shifts alternate outward. For w 7 the list is 0,0,1,-1,2,-2,3,-3,4, with 0 added
		// twice, and a negative w gives an empty list.
		for (int i=0; i<=w1 || i<=w2; i++){
			if (i<=w2){
				m1Shifts.addElement(new Integer(i));
				}
			if (i<=w1){
				m1Shifts.addElement(new Integer(-i));
				}
			}
		}
	}

}
