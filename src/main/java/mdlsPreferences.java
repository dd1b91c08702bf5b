/*
 * Global drawing settings for the simulation view, held as mutable public static fields that any
 * class can read or change: canvas and scroll pane sizes in pixels, the background colour, the
 * lift speed, and the lift height, floor width and four floor positions.
 */
import java.awt.Color;

//-------------------//
// mdlsPreferences //
//-------------------//

public class mdlsPreferences
{

// simulation canvas

  public static Color simCanvasBackgroundColor=Color.white;
    
  public static int    simCanvasWidth=1200;  
  public static int    simCanvasHeight=1200;  
  public static int    simScrollPaneWidth=600;
  public static int    simScrollPaneHeight=450;

// shapes of objects

  public static double liftSpeed=1.0;
  public static int    liftMaxHeight=18;
  public static int    floorWidth=2; 
  public static int    floor1=-1,floor2=5,floor3=11,floor4=17;
}
