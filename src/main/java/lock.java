public class lock
{
public static boolean available=true;

/**
 * Waits until available, then marks it taken. An interrupt goes on waiting and is kept for the
 * caller.
 */
public synchronized void take()
	{
	boolean interrupted=false;
	while (!available)
		try { wait(); } catch(InterruptedException e) { interrupted=true; }
	available=false;
	if (interrupted) Thread.currentThread().interrupt();
	}

public synchronized void release()
	{
	available=true;
	notify();
	}
}
