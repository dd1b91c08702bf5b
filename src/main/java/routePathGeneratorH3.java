public class routePathGeneratorH3 extends routePathGenerator{
int h1,h2; // split of the height between pta and ptb
/**
 * Requires ptb strictly left of pta, otherwise it throws. h1+h2 always equals h; for example, h 7
 * gives h1 3 and h2 4.
 */
public	routePathGeneratorH3(point pta, point ptb) throws Exception{
	this.pta=pta;
	this.ptb=ptb;
	int h=pta.y-ptb.y;
	int w=ptb.x-pta.x;
	if(w>=0){
		throw new Exception();
		}
	h1=h/2;
	h2=h-h1;
	}
}
