/**
 * Axis-aligned line segment from (xa, ya) to (xb, yb), tagged with the item that draws it, with
 * tests for its axis and for overlap along one axis.
 */
public class segment
{
	int xa, ya;
	int xb, yb;

	// object which owns (i.e. draw) this segment.

	Object owner;

	/**
	 * Returns the common y when both ends share it, else -1; a single point counts as both
	 * horizontal and vertical.
	 */
	public int isHorizontal()
	{
		if (ya != yb)
			return -1;
		return ya;
	}

	public int isVertical()
	{
		if (xa != xb)
			return -1;
		return xa;
	}

	public boolean includesVertically(int y)
	{
		if (yb >= ya)
			return (y >= ya && y <= yb) ? true : false;
		else
			return (y >= yb && y <= ya) ? true : false;
	}

	public boolean includesHorizontally(int x)
	{
		if (xb >= xa)
			return (x >= xa && x <= xb) ? true : false;
		else
			return (x >= xb && x <= xa) ? true : false;
	}

	/**
	 * Compares y spans only and counts touching ends as overlap, so 0..5 and 5..9 overlap at 5.
	 */
	public boolean verticalOverlap(segment seg)
	{
		if (includesVertically(seg.ya))
			return true;

		if (includesVertically(seg.yb))
			return true;

		if (seg.includesVertically(ya))
			return true;

		if (seg.includesVertically(yb))
			return true;

		return false;
	}

	public boolean horizontalOverlap(segment seg)
	{
		if (includesHorizontally(seg.xa))
			return true;

		if (includesHorizontally(seg.xb))
			return true;

		if (seg.includesHorizontally(xa))
			return true;

		if (seg.includesHorizontally(xb))
			return true;

		return false;
	}

	public segment move(int dx, int dy)
	{
		return new segment(xa+dx, ya+dy, xb+dx, yb+dy);
	}

	public segment(int xa, int ya, int xb, int yb)
	{
		this.xa = xa;
		this.ya = ya;

		this.xb = xb;
		this.yb = yb;
	}
}
