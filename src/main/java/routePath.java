import java.util.Vector;

/**
 * A candidate route between two points, given by integer offsets and ordered by getKey.
 */
public abstract class routePath extends ObjectS{
routePathGenerator rpg; // generator for this path
int []path; // offsets defining the route

/**
* compute the set of successors
* result a vector of routPaths
*/
public abstract Vector getSons();
/**
* return whether the offsets of this path are within the allowed bounds
*/
public abstract boolean isValid();

/**
* return the offsets of the path as text
*/
public abstract String toString();

/**
* convert to a vector of segments
* result a vector of segments
*/
public abstract Vector getPath();

/**
 * In both subclasses the key grows with the size of the offsets.
 */
public abstract long getKey();

}
