/**
 * Events ordered by time; equal times keep insertion order.
 */
public class sortedEvents extends sortedVector {
// a sorted vector of events

    // key of an event: its time
    public static long getKey(Object obj) {
        event evt = (event) obj;
        return evt.time;
    }


//end of sortedEvents
}
