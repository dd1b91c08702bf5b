/*
 * Indexes a schematic's drawn items by line. Each axis-aligned segment an item draws is filed
 * under its column if vertical or its row if horizontal, so overlap counts and hit tests only scan
 * segments on the same line. Items enter through addItem, which shifts their relative segments by
 * the anchor, or through addAndRouteCnx for connections. item2segs keeps each item's absolute
 * segments so delIt and moveIt can remove them again. moveItem and rerouteCnx rebuild an item's
 * entries by deleting and re-adding them.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//----------------------------------------------------------------------//
//	     MODIFICATIONS D'ITEMS						        //
//	     TRANSLATATIONS D'ITEMS						     //
//   RETOURNE LES ITEMS SELON LEUR APPARTENANCE A UNE SOUS-PARTIE	   //
//                    DU GRAPHE MDL				                 //
//----------------------------------------------------------------------//

public class setAnchoredItems
{
	/**
	 * Column and row buckets keyed by the coordinate as text, each a Vector of the segments on
	 * that line; a bucket emptied by deletion stays in the table.
	 */
	Hashtable x2vert = new Hashtable();
	Hashtable y2horiz = new Hashtable();

	/**
	 * Maps each item to the Vector of segments filed for it; delIt needs these same instances
	 * because removeElement uses equals, which segment does not override.
	 */
	Hashtable item2segs = new Hashtable();

	Hashtable name2Item = new Hashtable();

	public void reinit()
	{
		x2vert.clear();
		y2horiz.clear();

		item2segs.clear();

		name2Item.clear();
	}

	//----------------------------------------------------------------------//
	// This method adds an anchoredItem in the network with its initial positions.
	//----------------------------------------------------------------------//

	public void addItem(anchoredItem item)
	{
		Vector inSegs = new Vector();

		// For a seg7 anchored at (10, 20), relative columns -4..4 become vertical segments at x
		// 6..14 spanning y 15..25.
		Enumeration e = item.getRelInSegments().elements();
		while (e.hasMoreElements())
		{
			segment segrel = (segment)e.nextElement();
			point anch = item.getAnchor();
			segment segabs = segrel.move(anch.x, anch.y);
			inSegs.addElement(segabs);

		}

		addItemUnderSegments(item, inSegs);
		name2Item.put(item.getName(), item);
	}

	//------ Add or Rerouting a connexion ----------------------------------//

	public void addAndRouteCnx(connexion cnx, boolean visible)
	{
		// Routing comes before indexing, so the index takes cnx.inSegs as routeCnx leaves them.
		cnx.routeCnx(visible);
		addItemUnderSegments(cnx, cnx.inSegs);
		name2Item.put(cnx.getName(), cnx);
	}

	public void rerouteCnx(connexion cnx)
	{
		// Only the segments are dropped here; addAndRouteCnx re-puts the name and routes again
		// with the connection's current visibility.
		delIt(cnx);

		addAndRouteCnx(cnx, cnx.visible);
	}

	//----------------------------------------------------------------------//
	// This method removes an item from the network.
	//----------------------------------------------------------------------//

	public void delItem(anchoredItem item)
	{	
		delIt(item);
		name2Item.remove(item.getName());
	}

	public void moveItem(anchoredItem item, int dx, int dy)
	{
		// The anchor moves first; moveIt then shifts the stored segments by the same delta instead
		// of recomputing them from the anchor.
		item.setAnchor(point.add(item.getAnchor(), new point(dx, dy)));

		moveIt(item, dx, dy);
	}

	public void addItemUnderSegments(anchoredItem item, Vector segs)
	{
		Enumeration e = segs.elements();
		while (e.hasMoreElements())
		{
			segment seg = (segment)e.nextElement();
			// overlappedObjects and coord2Items read this owner to report items.
			seg.owner = item;

			int xs = seg.isVertical();
			int ys = seg.isHorizontal();

			// A one-point segment is filed only as vertical; a segment on neither axis is kept in
			// item2segs but is not indexed.
			if (xs != -1)
			{
				Vector xsegs
					 = (Vector)x2vert.get(new StringBuffer().append(xs).append("").toString());
				if (xsegs == null)
					xsegs = new Vector();
				xsegs.addElement(seg);
				x2vert.put(new StringBuffer().append(xs).append("").toString(), xsegs);
			}
			else if (ys != -1)
			{
				Vector  ysegs
					 = (Vector)y2horiz.get(new StringBuffer().append(ys).append("").toString());
				if (ysegs == null)
					ysegs = new Vector();
				ysegs.addElement(seg);
				y2horiz.put(new StringBuffer().append(ys).append("").toString(), ysegs);
			}
		}

		// Store segs vectors for each added item: it will be used when deleting it.

		item2segs.put(item, segs);
	}

	/**
	 * Counts distinct other owners that have a segment on the same line meeting s's span. For
	 * example, s at x 3 spanning y 0..4, in a column holding one item's 4..8 and another's 10..12,
	 * gives 1.
	 */
	public int overlappedObjects(segment s)  // Checks for segment intersection with other objects.
	{
		int xs = s.isVertical();
		int ys = s.isHorizontal();

		Vector objects = new Vector();		// Stores the objects overlapped by the segments.

		if (xs != -1) // Vertical Segment.
		{
			if (s.ya == s.yb)
				return 0;

			Vector xsegs
				 = (Vector)x2vert.get(new StringBuffer().append(xs).append("").toString());
			if (xsegs == null)
				return 0; // No other vertical segment intersects this one.

			Enumeration e = xsegs.elements();
			while (e.hasMoreElements())
			{
				segment seg = (segment)e.nextElement();
				if (s.verticalOverlap(seg) && !objects.contains(seg.owner) && s.owner != seg.owner)
				{
					{
						objects.addElement(seg.owner);
					}
				}
			}
		}
		else if (ys != -1)
		{
			if (s.xa == s.xb)
				return 0;

			Vector ysegs
				 = (Vector)y2horiz.get(new StringBuffer().append(ys).append("").toString());
			if (ysegs == null)
				return 0; // No other horizontal segment intersects this one.

			Enumeration e = ysegs.elements();
			while (e.hasMoreElements())
			{
				segment seg = (segment)e.nextElement();
				if (s.horizontalOverlap(seg) && !objects.contains(seg.owner) && s.owner != seg.owner)
				{
					{
						objects.addElement(seg.owner);
					}
				}
			}
		}

		return objects.size();
	}

	public int delIt(Object item)
	{
		// Returns -1 for an item never added or already removed.
		if (item2segs.containsKey(item))
		{
			Vector segs = (Vector)item2segs.get(item);
			Enumeration e = segs.elements();
			while (e.hasMoreElements())
			{
				segment seg = (segment)e.nextElement();
				int xs = seg.isVertical();
				int ys = seg.isHorizontal();

				if (xs != -1)
				{
					Vector xsegs
						 = (Vector)x2vert.get(new StringBuffer().append(xs).append("").toString());
					xsegs.removeElement(seg);
					x2vert.put(new StringBuffer().append(xs).append("").toString(), xsegs);
				}
				else if (ys != -1)
				{
					Vector ysegs
						 = (Vector)y2horiz.get(new StringBuffer().append(ys).append("").toString());
					ysegs.removeElement(seg);
					y2horiz.put(new StringBuffer().append(ys).append("").toString(), ysegs);
				}
			}

			item2segs.remove(item);
		}
		else return -1;

		return 0;
	}

	public int moveIt(anchoredItem item, int dx, int dy)
	{
		if (item2segs.containsKey(item))
		{
			Vector segs = (Vector)item2segs.get(item);
			// Shifted copies are built before delIt discards the stored vector, and
			// addItemUnderSegments then files them as the item's segments.
			Vector newsegs = new Vector();

			Enumeration e = segs.elements();
			while (e.hasMoreElements())
			{
				segment seg = (segment)e.nextElement();
				segment newseg = seg.move(dx, dy);

				newsegs.addElement(newseg);
			}

			delIt(item);
			addItemUnderSegments(item, newsegs);
		}
		else return -1;

		return 0;
	}

	public Vector coord2Items(point coord)
	{
		Vector xsegs = (Vector)x2vert.get(new StringBuffer().append(coord.x).append("").toString());
		if (xsegs == null)
			xsegs = new Vector();

		Vector ysegs = (Vector)y2horiz.get(new StringBuffer().append(coord.y).append("").toString());
		if (ysegs == null)
			ysegs = new Vector();

		Vector result = new Vector();

		// Each scan stops at its first segment covering the point, so the result holds at most one
		// item from the column and one from the row, and every owner reached must be an mdlItem.
		Enumeration e = xsegs.elements();
		while (e.hasMoreElements())
		{
			segment seg = (segment)e.nextElement();
			mdlItem item = (mdlItem)(seg.owner);

			if (seg.includesVertically(coord.y))
			{
				if (!result.contains(item))
					result.addElement(item);

				break;
			}
		}

		e = ysegs.elements();
		while (e.hasMoreElements())
		{
			segment seg = (segment)e.nextElement();
			mdlItem item = (mdlItem)(seg.owner);

			if (seg.includesHorizontally(coord.x))
			{
				if (!result.contains(item))
					result.addElement(item);

				break;
			}
		}

		return result;
	}
}
