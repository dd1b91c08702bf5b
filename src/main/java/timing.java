/**
 * Plain holder for a timing entry; toString joins its four fields, space-separated, in declaration
 * order.
 */
public class timing
{
public String ref;
public String type;
public String times;
public boolean userDefined; // a user Timing

public timing(String r, String t, String s, boolean u)
{
  ref = r;
  type = t;
  times = s;
  userDefined = u;
  return;
}
public String toString()
{
  return ref+" "+type+" "+times+" "+userDefined;
}
}
