/*
 * Static defaults for the chrono views: name column width, border, canvas size, line increment,
 * and normal and modified background colours.
 */
import java.awt.Color;

public class mdlcPreferences {
public static int signalNamesWidth = 100;
public static int borderWidth = 20;
public static Color chronoCanvasNormalBackgroundColor = new Color(204,204,204);
public static Color chronoCanvasModifiedBackgroundColor = new Color(178,229,204);
public static int chronoCanvasWidth = 750;
public static int chronoCanvasHeight = 50;
public static int lineChronoIncrement = 15;
}
