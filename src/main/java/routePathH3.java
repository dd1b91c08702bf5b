import java.util.Vector;

/**
* an H3 route  has tree parts: 
* a part horizontal, vertical and horizontal
* path[0] is the lenght of the first horizontal segment from pta (valid if >=0)
* path[1] is the shift of the middle horizontal segment from pta.y-h1
* path[2] is the length of the last horizontal segment to ptb (valid if <=0)
*/
public class routePathH3 extends routePath{

public long getKey(){
	// the longer the displacement the greater the key
	return 4+Math.abs(path[0])+Math.abs(path[1])+Math.abs(path[2]);
	}

public boolean equals(ObjectS obj){
	// obj must be a routePathH3, or the cast throws.
	routePathH3 rpH3=(routePathH3) obj;
	return (path[0]==rpH3.path[0] && path[1]==rpH3.path[1] && path[2]==rpH3.path[2]);
	}

/**
 * Five segments: from pta by d1, vertical to y1, across to x2, vertical to yb, then into ptb. For
 * pta (10,10) and ptb (2,3), h1 is 3 and (0,0,0) runs the middle segment at y 7 from x 10 to 2,
 * leaving the end segments zero length.
 */
public Vector getPath(){
	routePathGeneratorH3 rpgH3=(routePathGeneratorH3) rpg;
	Vector result= new Vector();// vector of segment
	int xa=rpgH3.pta.x;
	int ya=rpgH3.pta.y;
	int xb=rpgH3.ptb.x;
	int yb=rpgH3.ptb.y;
	int h1=rpgH3.h1;
	int d1=path[0];
	int d2=path[1];
	int d3=path[2];
	int x1=xa+d1;
	int x2=xb-d3;
	int y1=ya-h1+d2;
	result.addElement(new segment(xa,ya,x1,ya));
	result.addElement(new segment(x1,ya,x1,y1));
	result.addElement(new segment(x1,y1,x2,y1));
	result.addElement(new segment(x2,y1,x2,yb));
	result.addElement(new segment(x2,yb,xb,yb));
	return result;
	}

/**
 * Only the end segments are bounded; path[1] may take any value.
 */
public boolean isValid(){
	int d1=path[0];
	int d3=path[2];
	if (d1<0) return false;
	if (d3>0) return false;
	return true;
	}

public String toString(){
		return "("+path[0]+","+path[1]+","+path[2]+")";
	}
	
/**
* compute the successors of the current path
*/
public Vector getSons(){
	// Sons are not filtered by isValid, so all four are always returned, and d3+1 is invalid
	// whenever d3 is 0.
	int d1=path[0];
	int d2=path[1];
	int d3=path[2];
	routePathGeneratorH3 rpgH3=(routePathGeneratorH3) rpg;
	Vector result= new Vector();
	// extend left horz seg
	routePathH3 s=new routePathH3(rpgH3,d1+1,d2,d3);
	result.addElement(s);
	// extend right horz seg
	s=new routePathH3(rpgH3,d1,d2,d3+1);
	result.addElement(s);
	// extend obl seg up
	s=new routePathH3(rpgH3,d1,d2-1,d3);
	result.addElement(s);
	// extend obl seg down
	s=new routePathH3(rpgH3,d1,d2+1,d3);
	result.addElement(s);
	return result;
	}

public routePathH3(routePathGenerator rpg, int d1,int d2,int d3){
	this.rpg=rpg;
	path=new int[3];
	path[0]=d1;
	path[1]=d2;
	path[2]=d3;
	}

}
