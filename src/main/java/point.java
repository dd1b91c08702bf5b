/**
 * Mutable pair of integer grid coordinates, with component-wise addition and a text key built from
 * both values.
 */
public class point {
  public int x;
  public int y;
  
  public String hashKey(){
    // The dot keeps keys distinct, so (1,23) gives "1.23" while (12,3) gives "12.3".
    return x+"."+y;
  };

  public static point add(point pt1,point pt2){
    return new point(pt1.x+pt2.x,pt1.y+pt2.y);
  };

  public static void main(String argv[]) {
    System.out.println("Try instead <coordItems>");
  };

  
  public point(int x,int y) {
    this.x=x;
    this.y=y;
  };
};
