import java.util.Vector;

/**
* a routPathM1:
* only one path[i] for the shift of the vertical seg
* bounded by  -w1<=i<=w2
*/
public class routePathM1 extends routePath{
public long getKey(){
		// For example, a shift of -3 gives key 5.
		return 2+Math.abs(path[0]);
	}

public boolean equals(ObjectS obj){
	// obj must be a routePathM1, or the cast throws.
	routePathM1 rpM1=(routePathM1) obj;
	return (path[0]==rpM1.path[0]);
	}

public String toString(){
		return "("+path[0]+")";
	}

public Vector getPath(){
	routePathGeneratorM1 rpgM1=(routePathGeneratorM1) rpg;
	Vector result= new Vector(); // vector of segment
	int xa=rpgM1.pta.x;
	int ya=rpgM1.pta.y;
	int xb=rpgM1.ptb.x;
	int yb=rpgM1.ptb.y;
	int w1=rpgM1.w1;
	int d1=path[0];
	// A shift of 0 puts the vertical at pta.x+w1. The range -w1..w2 keeps it between the two
	// points; for xa 0 and xb 7 it spans x 0 to 7.
	int xa1=xa+w1+d1;
	result.addElement(new segment(xa,ya,xa1,ya));
	result.addElement(new segment(xa1,ya,xa1,yb));
	result.addElement(new segment(xa1,yb,xb,yb));
	return result;
}

public boolean isValid(){
	int d1=path[0];
	routePathGeneratorM1 rpgM1=(routePathGeneratorM1) rpg;
	if (d1<-rpgM1.w1) return false;
	if (d1>rpgM1.w2) return false;
	return true;
	}

/**
* compute the set of successor of the current path
* successor of 0 are -1 and 1
* successor of 1 is 2 for instance
* and succ of -1  is -2
*/
public Vector getSons(){
	// Shifts only move outward from 0, so each valid shift has exactly one parent and the walk
	// ends at the bounds.
	int i1=path[0];
	routePathGeneratorM1 rpgM1=(routePathGeneratorM1) rpg;
	Vector result= new Vector();
	if(i1==0){
		// left neigh
		routePathM1 s1=new routePathM1(rpgM1,-1);
		if(s1.isValid()) result.addElement(s1);
		// right neigh
		routePathM1 s2=new routePathM1(rpgM1,1);
		if(s2.isValid())result.addElement(s2);
		}
	else{
		int i1s=i1;
		if(i1<0){
			i1s=i1s-1;
			}
		else{
			i1s=i1s+1;
			}
		routePathM1 s=new routePathM1(rpgM1,i1s);
		if(s.isValid())result.addElement(s);
		}
	return result;
	}

public routePathM1(routePathGenerator rpg, int d1){
	this.rpg=rpg;
	path=new int[1];
	path[0]=d1;
	}

}
