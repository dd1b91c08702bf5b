import java.util.Vector;

/**
* The class implements the component class, useful to reference model
* hardware components: gates, macros, chips and custom chips
*
* @see mdlCanvas
* @see sortedVector
* @see mdlItem
* @see coordItems
*
**/
public class component extends mdlItem 
{
  Vector pinIn;
  Vector pinOut;
  String surtype;
  String type;
  /**
   * Both names start null; getUserName falls back to name, so it gives null only when name is null
   * too.
   */
  String name     = null;
  String userName = null;
  String comment = "0";
  int    level = -1;
  String temp;

/**
* retrieve the component name
* - It must be unique in the circuit
* - It is constitued of a name prefix to denote the gate type, followed by an
*   arbitrary number of digits
*
* examples        
* e.g. nor2u13, flipD4, T74HC00-5
**/
  public String getName() {return name;}

/**
* get user specified name for the component
* If the name was not user specified, returns the internal name
**/
  public String getUserName() {
    if (userName==null) {
      return name;
    }
    return userName;
  }

  /**
   * No timing by default: getTiming returns null and setTiming ignores its argument.
   */
  public String getTiming() {return null;}
  public void setTiming(String timing) {}

/**
* Creates new component
* @param mdlMod       Module in which the component is located
* @param anchor       anchor coordinate of the component
* @param mdlDrawPref  drawing preferences 
*
* @see mdlItem
*/
  public component(mdlModule mdlMod, point anchor, mdlDrawPreferences mdlDrawPref) {
    // This constructor leaves name null.
    super(mdlMod, anchor,mdlDrawPref);
  }

/**
* Creates new component
* @param mdlMod       Module in which the component is located
* @param anchor       anchor coordinate of the component
* @param mdlDrawPref  drawing preferences 
* @param aname        name of the component
*
* @see mdlItem
*/
  public component(mdlModule mdlMod, point anchor, mdlDrawPreferences mdlDrawPref, String aname) {
    super(mdlMod, anchor,mdlDrawPref);
    name = aname;
  }
}
