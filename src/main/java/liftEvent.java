/**
 * Holds one sample of lift state at a time: up, run and height. It is keyed by time and equals
 * another sample only when all four fields match.
 */
public class liftEvent extends ObjectS
{
long time;
int up,run,height;

public String toString()
	{
	return new StringBuffer().
		append("time:").append(time).
		append(" up:").append(up).
		append(" run:").append(run).
		append(" h:").append(height).toString();
	}

public boolean equals(ObjectS obj)
	{
	liftEvent le=(liftEvent)obj;
	return (time==le.time) && (run==le.run) && (up==le.up) && (height==le.height);
	}

public long getKey()
	{
	return time;
	}

public liftEvent(long time,int up,int run,int height)
	{
	this.time=time;
	this.up=up;
	this.run=run;
	this.height=height;
	}
}
