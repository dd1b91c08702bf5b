/**
 * Rounds positive quotients up: supDiv(7,2) is 4 and supDiv(6,2) is 3.
 */
public class intTools
{
public static int supDiv(int x, int y)
	{
	int q=x/y;
	int r=x%y;
	if(r==0)
		return q;
	else
		return q+1;
	}
}
