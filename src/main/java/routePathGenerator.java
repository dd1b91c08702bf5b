import java.util.Vector;

/**
 * Holds the two end points; subclasses derive how the span between them is split.
 */
public abstract class routePathGenerator {
point pta,ptb; // the points to link
// the set of possible paths  (routePath)
Vector routePathTree=new Vector();
}
