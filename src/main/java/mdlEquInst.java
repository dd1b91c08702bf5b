import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds an equation in reduced form (equSqu) over integers only, plus equInst, which maps those
 * integers back to signal names.
 */
public class mdlEquInst {
//an equation as is found in a MDL equation is a list of mdlSignals linked by opPlus.
//Instanciation is used to instanciate the MDL equation (pin numbers are replaced with signal names)

mdlEquSqu equSqu; 
Instanciation equInst;

public String getText() {
  // An empty sum is shown as "0".
  if (equSqu.minterms.size()==0) return "0";
  String res = "";
  Enumeration e = equSqu.minterms.elements();
  while (e.hasMoreElements()) {
    mdlMinterm mdlMint = (mdlMinterm)e.nextElement();
    if (res.length()>0) res+="+";
    res+=mdlMint.getInstanciatedText(equInst);
  } 
  return res;
}

public String getMdlText() {
  if (equSqu.minterms.size()==0) return "0";
  String res = "";
  Enumeration e = equSqu.minterms.elements();
  while (e.hasMoreElements()) {
    mdlMinterm mdlMint = (mdlMinterm)e.nextElement();
    if (res.length()>0) res+="+";
    res+=mdlMint.getInstanciatedMdlText(equInst);
  } 
  return res;  
}

public String toString() {
return getText();
}

VectorSet getInputNames() {
  //when obtaining the NetList, ignore the signal number and take the net name instead
  VectorSet inputs = equSqu.getInputNames(); //#0, #-1, ou 1, 0 ...
  VectorSet signals = new VectorSet(); //the list of corresponding nets that is returned
  Enumeration e = inputs.elements();
  while (e.hasMoreElements()) {
    String snum = (String)e.nextElement();
    // Inputs look like "#3". The '#' is stripped and the number is looked up in equInst. Numbers
    // with no name keep their "#n" text.
    String name= equInst.get(Integer.parseInt(snum.substring(1)));
    if (name!=null) signals.addElement(name);
    else signals.addElement(snum);
  }
  return signals;
}

/**
* instanciate the Minterms and build the simplified Square with the instances signals (Strings)
*/
public mdlEquInst(String mdlEquText) throws equException {

Vector minterms = new Vector();
// Minterms are separated by '+'. Any minterm that fails to parse becomes an equException.
StringTokenizer st = new StringTokenizer(mdlEquText,"+");  
while (st.hasMoreTokens()) {
  String mintText = st.nextToken();
  mdlMinterm mdlMint = null;
  try {
    mdlMint = new mdlMinterm(mintText);
  } catch (Exception e) {
    throw new equException("erreur de syntaxe");
  }
  minterms.addElement(mdlMint);
}


//compute the instanciation
//first, all the signals must be collected
//(pins starting by a '#' and signal names; constants starting by a digit are skipped)
VectorSet signals = new VectorSet();
Enumeration e = minterms.elements();
while (e.hasMoreElements()) {
  mdlMinterm mdlMint  = (mdlMinterm)e.nextElement();
  Enumeration factorEnum = mdlMint.factors.elements();
  while (factorEnum.hasMoreElements()) {
    mdlFactor factor = (mdlFactor)factorEnum.nextElement();
    // A leading digit marks a constant, which is not collected as a signal.
    if (!Character.isDigit(factor.sigFactor.charAt(0))) { //not a constant
      if (! signals.contains(factor.sigFactor)) signals.addElement(factor.sigFactor);
    }
  }
}

//some are pin names (#nn), others are signal names (to instanciate)
Vector intPins = new Vector();
Vector signalNames = new Vector(); //build the pinNumber instance to rigth signal names

Enumeration signalEnum = signals.elements();
while (signalEnum.hasMoreElements()) {
  String signal = (String)signalEnum.nextElement();
  if (signal.charAt(0)=='#') { //a pin
    // "#12" gives pin 12. Each pin is kept once.
    Integer pinNumber = new Integer(Integer.parseInt(signal.substring(1)));
    if (! intPins.contains(pinNumber)) intPins.addElement(pinNumber);
  } else { //signal name
    if (!Character.isDigit(signal.charAt(0))) { //not interger
      if (! signalNames.contains(signal)) signalNames.addElement(signal);
    }
  }
}

//affect signal names to positive integer
// Each signal name gets the smallest positive integer not used by a pin, in order of first
// appearance. For example, with pins #1 and #3, names a and b get 2 and 4.
int nextUsedInt = 1; //positive integer are used 
equInst = new Instanciation(); //the instanciation
for (int i=0; i<signalNames.size(); i++) {
  String signal = (String)signalNames.elementAt(i);
  for (;intPins.contains(new Integer(nextUsedInt));nextUsedInt++);
  equInst.set(nextUsedInt++,signal);
}

//then the deinstanciated miterms are re-put in a String
String squText = "";
// An equation with no minterms becomes "0". Otherwise the minterms are joined with '+'.
if (minterms.size()==0) { //equation brute 0
  squText = "0";
}
Enumeration mintEnum = minterms.elements();
while (mintEnum.hasMoreElements()) {
  mdlMinterm mdlMint  = (mdlMinterm)mintEnum.nextElement();
  if (squText.length()>0) squText+="+";
  // Each minterm is rewritten with signal names replaced by their integers, so equSqu only sees
  // numbers.
  squText+=mdlMint.getDeinstanciatedText(equInst);
}
  
  equSqu = new mdlEquSqu(squText);  


}

public mdlEquInst(String equText, Instanciation inst) {
/*?not implemented?*/
}

}
