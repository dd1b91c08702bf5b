/**
 * One write: data din stored at address adr at the given time.
 */
public class ramEvent extends ObjectS {
long time;
int adr[];
int din[];

public String toString(){
	StringBuffer sadr= new StringBuffer();
	for (int i=0;i<adr.length; i++){
		sadr.append(adr[i]);
		}
	StringBuffer sdin= new StringBuffer();
	for (int i=0;i<din.length; i++){
		sdin.append(din[i]);
		}
	return "time:"+time+" adr:"+sadr+" din:"+ sdin ;
	}
/**
* compare to another ramEvent.
* Two ramEvent are equal if they have the same time and the same adr and din arrays
*/
public boolean equals(ObjectS obj){
	ramEvent re= (ramEvent) obj;
	// The arrays are compared by reference, not by content.
	return ( this.time==re.time && this.adr==re.adr && this.din==re.din);
	}
/**
* the key
*/
public  long getKey(){
	// The key is the time, so the history stays ordered by write time.
	return time;
	}
	
public ramEvent( long time , int adr[], int din[]){
	this.time=time;
	// The arrays are stored as given, not copied.
	this.adr=adr;
	this.din=din;
	}


}
