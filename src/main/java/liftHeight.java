/**
 * Keeps lift state changes in a time-keyed sortedVector and derives the height at any time from
 * the latest change at or before it.
 */
public class liftHeight
{
sortedVector history;

public void add(long time,int up,int run,int height)
	{
	liftEvent le=new liftEvent(time,up,run,height);
	history.insert(le);
	}

public int getLiftHeight(long time)
	{
	liftEvent le=null;
	for (liftEvent cle=(liftEvent)history.firstElement(); cle!=null && cle.time<=time; cle=(liftEvent)history.nextElement()) le=cle;
	// With no record at or before time, the height is 0. A stopped lift keeps its recorded height,
	// while a moving one moves by liftSpeed per whole 1000000000 time units, clamped at 0 going
	// down and at liftMaxHeight going up.
	if (le==null) return 0;
	if (le.run==0) return le.height;
	if (le.up==0)
		{
		long dti=time-le.time;
		long dtir=dti/1000000000L;
		int h=le.height-(int)(mdlsPreferences.liftSpeed*dtir);
		if (h<0) h=0;
		return h;
		}
	long dti=time-le.time;
	long dtir=dti/1000000000L;
	int h=le.height+(int)(mdlsPreferences.liftSpeed*dtir);
	if (h>mdlsPreferences.liftMaxHeight) h=mdlsPreferences.liftMaxHeight;
	return h;
	}

public liftHeight()
	{
	history=new sortedVector();
	}
}
