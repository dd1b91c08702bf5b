import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * maintain the history of a ram
*/
public class ramHistory {

public sortedVector history=		new sortedVector(); // history of ramEvent (adr din) order is wrt 'time'
public Hashtable content=new Hashtable();
int nbadr; // number of bit in adress
int nbdata; // number of bit in data
long read_delay; // read to data delay
long write_delay; // clock to write delay

/**
 * The arrays are kept as given, so callers must not reuse them for another write.
 */
public void add(long time,int adr[],int din[]) {
	ramEvent re= new ramEvent(time,adr,din);
	history.insert(re);
	}
	
/**
 * Address bits as a string key; for example, {1,0,1} with nbadr 3 gives "101".
 */
public static String adr2str(int adr[], int nbadr){
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<nbadr; i++){
			sb.append(adr[i]+"");
			}
		return new String(sb);
		}

/**
* get ram content at adr for time<=time
* return the content, -1 for each undefined bit
*/
public int[] getRamContent(int adr[], long time) {
	// get the ram content
	Hashtable ram=new Hashtable();
	// scan the history up to time
	for ( ramEvent cre= (ramEvent) history.firstElement() ;  (cre!=null && cre.time<=time) ; cre= (ramEvent) history.nextElement()){
		ram.put(adr2str(cre.adr,nbadr),cre.din);
		}
	String stradr=adr2str(adr,nbadr);
	if(ram.containsKey(stradr)){ // there is an entry
		// This is the array held in the history itself, so changing it changes the recorded write.
		return (int []) ram.get(stradr);
		}
	// An unwritten address yields nbdata entries of -1.
	int [] content= new int[nbdata];
	// set to -1
	for (int i=0;i<nbdata; i++){
		content[i]=-1;
		}
	return content;
	}

public int[] getRamOut(long time) {
	int [] dout =new int[nbdata];
	// set to 1
	for (int i=0;i<nbdata; i++){
		dout[i]=1;
		}
	return dout;
	}
	
/**
* load a file
* format is adr:din, one per line, made of '0' and '1'
* loading stops at the first bad line, which is returned
*
*/
public Vector loadRam(File file, long time){
	String line=null;
	Vector skipped= new Vector(); // vector to store skipped lines
	// Lines read before a bad one stay added, and every loaded line gets the same time. The file
	// is closed however the reading ends.
	try (BufferedReader reader= new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
		while (true){
			line= reader.readLine(); // get a line
			if (line==null) break;
			StringTokenizer st=new StringTokenizer(line,":"); // set the : as a delimiter
			// StringTokenizer skips empty tokens, so an empty line fails here while "0011::1010"
			// passes. With nbadr 4 and nbdata 4, "0011:1010" writes 1010 at 0011.
			if(st.countTokens()!=2) throw new Exception();
			String sadr=st.nextToken();
			String sdata=st.nextToken();
			if(sadr.length()!=nbadr || sdata.length()!=nbdata) throw new Exception();
			int adr[]=new int[nbadr];
			for (int i=0; i<nbadr; i++){
				int c=(int) sadr.charAt(i);
				if(c!='0' && c!='1') throw new Exception();
				adr[i]=c-'0';
				}
			int data[]= new int[nbdata];
			for (int i=0; i<nbdata; i++){
				int c=(int) sdata.charAt(i);
				if(c!='0' && c!='1') throw new Exception();
				data[i]=c-'0';
				}
			add( time, adr, data);
			}
		}
	catch (IOException exc){
		}
	catch (Exception exc){ // some exception reading
		// line holds the line that failed. An IOException returns an empty vector.
		if (line!=null){
			skipped.addElement(line);
			}
		}
	return skipped;
	}



public ramHistory( int nbadr, int nbdata , long read_delay, long write_delay){
	this.nbadr=nbadr;
	this.nbdata=nbdata;
	this.read_delay=read_delay;
	this.write_delay=write_delay;
	}

}
