/*
 * Holds a flip-flop read from a module file: its hold and fire factors, its clock, reset and set
 * qualifiers, and eight timing values. The timings start from the boitiers flip-flop defaults, and
 * setTiming can replace them later. schEqu turns the factors into a pin pattern string.
 */
import java.util.StringTokenizer;

public class mdlReaderFlipFlop extends mdlReaderComponent {
  mdlFactor hold = null;
  mdlFactor fire = null;
  /**
   * The indexes are 0 for clock, 1 for reset and 2 for set, as toString labels them.
   */
  mdlFactor[] qualifs = new mdlFactor[3];
  long tplh;
  long tphl;
  long tsetup;
  long thold;
  long trstlh;
  long trsthl;
  long tpresetlh;
  long tpresethl;
  /**
   * Expects eight space-separated integers, in the same order as the defaults. A shorter string
   * throws NoSuchElementException.
   */
  public void setTiming(String timings) {
    StringTokenizer st = new StringTokenizer(timings," ");
    tplh       = Long.parseLong(st.nextToken());
    tphl       = Long.parseLong(st.nextToken());
    tsetup     = Long.parseLong(st.nextToken());
    thold      = Long.parseLong(st.nextToken());
    trstlh     = Long.parseLong(st.nextToken());
    trsthl     = Long.parseLong(st.nextToken());
    tpresetlh  = Long.parseLong(st.nextToken());
    tpresethl  = Long.parseLong(st.nextToken());
  }
  public String toString() {
    return new StringBuffer()
        .append(super.toString())
        .append(" hold=").append(hold)
        .append(" fire=").append(fire)
        .append(" .clk=").append(qualifs[0])
        .append(" .rst=").append(qualifs[1])
        .append(" .set=").append(qualifs[2])
        .toString();
  }

  /**
   * hold and fire must be set, or a NullPointerException follows; qualifiers may stay null. A "/"
   * marks an inverted factor, and hold maps to #1 when it uses the same signal as fire, otherwise
   * to #2. For example, hold not inverted, the same signal as fire, fire inverted and no
   * qualifiers give "#1:/#1:#3:#4:#5".
   */
  public String schEqu() {
    StringBuffer res = new StringBuffer();
    if (hold.invers) res.append("/");
    res.append("#");
    if (hold.sigFactor.equals(fire.sigFactor))
      res.append("1:");
    else
      res.append("2:");
    if (fire.invers) res.append("/");
    res.append("#1:");
    mdlFactor clock = qualifs[0];
    if ((clock != null) && (clock.invers)) res.append("/");
    res.append("#3:");
    mdlFactor reset = qualifs[1];
    if ((reset != null) && (reset.invers)) res.append("/");
    res.append("#4:");
    mdlFactor preset = qualifs[2];
    if ((preset != null) && (preset.invers)) res.append("/");
    res.append("#5");
    return new String(res);
  }

  public mdlReaderFlipFlop(String name, mdlTag defTag) {
    super(name, defTag);
    qualifs[2] = qualifs[1] = qualifs[0] = null;
    String timings = boitiers.default_flipflop();
    StringTokenizer st = new StringTokenizer(timings," ");
    tplh       = Long.parseLong(st.nextToken());
    tphl       = Long.parseLong(st.nextToken());
    tsetup     = Long.parseLong(st.nextToken());
    thold      = Long.parseLong(st.nextToken());
    trstlh     = Long.parseLong(st.nextToken());
    trsthl     = Long.parseLong(st.nextToken());
    tpresetlh  = Long.parseLong(st.nextToken());
    tpresethl  = Long.parseLong(st.nextToken());
    // There are five input slots, filled with "?" until the reader binds them.
    ins.addElement("?");
    ins.addElement("?");
    ins.addElement("?");
    ins.addElement("?");
    ins.addElement("?");
  }
}
