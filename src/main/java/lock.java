public class lock
{
public static boolean available=true;

/**
 * Waits once if not available, then marks it taken. An interrupted wait returns without taking.
 */
public synchronized void take()
	{
	try
		{
		if (!available) wait();
		available=false;
		}
	catch(InterruptedException e) {}
	}

public synchronized void release()
	{
	available=true;
	notify();
	}
}
