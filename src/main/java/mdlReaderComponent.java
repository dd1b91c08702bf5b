/*
 * Holds what the reader gathers about one component of a module file: name, pin lists, tags,
 * labels, reference, position, comment and layout values. Once the kind of the component is known,
 * a to* method builds the matching subclass and copies the shared fields into it. The labels
 * Vector is shared by reference, not copied.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public class mdlReaderComponent {
  String name;
  Vector ins;
  Vector outs;
  mdlTag defTag;
  mdlTag refTag;
  Vector labels;
  int level;
  int dist;
  String ref;
  int x;
  int y;
  String comment;
  String temp = null;
  public String toString() {
    return new StringBuffer()
              .append("name=").append(name)
              .append(",x=").append(x)
              .append(",y=").append(y)
              .append(",ref=").append(ref)
              .append(",defTag=").append(defTag)
              .append(",labels=").append(labels)
              .append(",comm=").append(comment)
              .append(",dist=").append(dist)
              .append(",level=").append(level)
              .append(" ")
              .append(",ins=")
              .append(ins)
              .append(" ")
              .toString();
  }
  /**
   * A component counts as defined once its definition tag is set. One that is only referenced
   * stays undefined.
   */
  public boolean isDefined() {
     return defTag != null;
  }

  /**
   * Builds a gate from the given definition tag and equation text. When a reference is set, the
   * reference is looked up in boitiers, and the first two space-separated numbers of its timing
   * string become tplh and tphl. For example, a timing string of "10 12" gives tplh=10 and
   * tphl=12. Fewer than two tokens throws NoSuchElementException, and a token that is not a number
   * throws NumberFormatException.
   */
  public mdlReaderGate toGate(mdlTag defTag, String equText)
    throws equException {
    mdlReaderGate gate = new mdlReaderGate(name,defTag,equText);
    gate.defTag        = defTag;
    gate.ref           = ref;
    // The new object gets the same labels Vector, so a label added to one of them shows in both.
    gate.labels        = labels;
    gate.x             = x;
    gate.y             = y;
    gate.comment       = comment;
    if (ref != null) {
      StringTokenizer st = new StringTokenizer(boitiers.ref2timing(ref).times," ");
      gate.tplh = Long.parseLong(st.nextToken());
      gate.tphl = Long.parseLong(st.nextToken());
    }
    return gate;
  }

  public mdlReaderFlipFlop toFlipFlop(mdlTag defTag) {
    mdlReaderFlipFlop flip = new mdlReaderFlipFlop(name,defTag);
    flip.defTag            = defTag;
    flip.ref               = ref;
    flip.labels            = labels;
    flip.x                 = x;
    flip.y                 = y;
    flip.comment           = comment;
    return flip;
  }

  public mdlReaderInstance toInstance(mdlTag defTag, String modName,
                                      int nbins, int nbouts) {
    mdlReaderInstance inst = new mdlReaderInstance(name,defTag,modName,nbins,nbouts);
    inst.defTag            = defTag;
    inst.ref               = ref;
    inst.labels            = labels;
    inst.x                 = x;
    inst.y                 = y;
    inst.comment           = comment;
    return inst;
  }

  public mdlReaderLift toLift(mdlTag defTag) {
    mdlReaderLift lif = new mdlReaderLift(name,defTag);
    lif.defTag        = defTag;
    lif.ref           = ref;
    lif.labels        = labels;
    lif.x             = x;
    lif.y             = y;
    lif.comment       = comment;
    return lif;
  }

  public mdlReaderRam16x4 toRam16x4(mdlTag defTag) {
    mdlReaderRam16x4 ram = new mdlReaderRam16x4(name,defTag);
    ram.defTag           = defTag;
    ram.ref              = ref;
    ram.labels           = labels;
    ram.x                = x;
    ram.y                = y;
    ram.comment          = comment;
    return ram;
  }


  /**
   * Position and level start at -1 until the reader fills them in. ref and comment start as null.
   */
  public mdlReaderComponent(String name, mdlTag defTag) {
    this.name  = name;
    this.defTag = defTag;
    ins        = new Vector();
    outs       = new Vector();
    labels     = new Vector();
    level      = -1;
    ref        = null;
    x          = -1;
    y          = -1;
    comment    = null;
  }
}
