public class routePathGeneratorM1 extends routePathGenerator{
int w1,w2; // postion of the vertical segment wrt pta and ptb
/**
 * Requires ptb strictly right of pta, otherwise it throws. For example, w 7 gives w1 3 and w2 4.
 */
public routePathGeneratorM1(point pta, point ptb) throws Exception{
	this.pta=pta;
	this.ptb=ptb;
	int w=ptb.x-pta.x;
	if(w<=0){
		throw new Exception();
		}
	w1=w/2;
	w2=w-w1;
	}
}
