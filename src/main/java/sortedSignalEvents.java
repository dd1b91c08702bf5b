public class sortedSignalEvents extends sortedVector {
// a sorted vector of signal events

    // key of a signal event: its time
	public static long getKey(Object obj) {
	    signalEvent evt = (signalEvent) obj;
	    return evt.time;
	}


//end of sortedSignalEvents
}
