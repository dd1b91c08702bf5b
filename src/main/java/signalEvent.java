/**
 * Event that sets a signal to a new value at a time and is keyed by that time; equals always
 * returns false.
 */
public class signalEvent extends ObjectS
{
	String signal;
	long   time;
	int    new_val;

	public long getKey()
	{
		return time;
	}

	public boolean equals(ObjectS obj)
	{
		return false;
	}

	public signalEvent(String    signal,
			 long      time,
			 int       new_val)
	{
		this.signal  = signal;
		this.time    = time;
		this.new_val = new_val;
	}
}
