/*
 * Models one literal of a product term, which is a signal name, the constant 0 or 1, or a numbered
 * pin "#n", with an inversion flag set by a leading "/". The parsing constructor lower-cases and
 * validates the text, while the two-argument constructor stores values as given. The text methods
 * render the literal under different naming schemes: raw, pin numbers, user pin names, or instance
 * names. evaluate gives 1, 0 or -1 against an array of input values.
 */
import java.util.Hashtable;

public class mdlFactor {
    /**
     * After parsing this is lower case and is either "0", "1", "#" plus an integer, or a name
     * accepted by isMdlSignalName.
     */
    String  sigFactor;
    boolean invers;
    
    public boolean isZero() {
	return sigFactor.equals("0");
    }
    
    public boolean isOne() {
	return sigFactor.equals("1");
    }

    /**
     * The first char must be a letter or underscore and the rest letters, digits or underscores:
     * "a_1" passes, while "1a" and "" fail.
     */
    public static boolean isMdlSignalName(String sigName) {
	if (sigName == null) return false;
	if (sigName.length() == 0) return false;
	char c= sigName.charAt(0);
	if (c != '_' && ! Character.isLetter(c)) return false;
	for(int i=1; i < sigName.length(); i++) {
	    if (sigName.charAt(i) != '_' 
		&& ! Character.isLetterOrDigit(sigName.charAt(i)))
		return false;
	}
	return true;
    }
    
    public String toString() {
	return getText();
    }
    
    public String getText() {
	String res= "";
	if (invers) res += "/";
	return  res + sigFactor;
    }

    public String getDeinstanciatedText(Instanciation inst) {
	String res= "";
	if (invers) res = "/";
	// Constants and "#n" references are copied as they are; any other name becomes "#" plus what
	// inst.get returns for it, with "/" in front if inverted.
	if (sigFactor.equals("0") || sigFactor.equals("1") || sigFactor.charAt(0) == '#')
	    res += sigFactor;
	else
	    res += "#"+ inst.get(sigFactor);
	return  res;
    }
    
    public String getInstanciatedText(Hashtable num2pinout) {
	String res = "";
	if (invers) res = "/";
	// The digits after '#' are the string key into num2pinout; the pin's user name is used when
	// found, otherwise "#n" is kept.
	if (sigFactor.charAt(0) == '#') {
	    pin pinout= (pin) num2pinout.get(sigFactor.substring(1));
	    if (pinout != null) 
		res += pinout.getUserName();
	    else
		res += sigFactor;
	}
	else res += sigFactor;
	return  res;
    }

    public String getInstanciatedText(Instanciation inst) {
        String res = "";
        if (invers) res = "/";
	return res + getInstanciatedSigFactor(inst);
    }

    public String getInstanciatedMdlText(Instanciation inst) {
        String res = "";
        if (invers) res = "/";
        return res + getInstanciatedMdlSigFactor(inst);
    }

    
    public String getInstanciatedSigFactor(Instanciation inst) {
	String res = "";
	if (sigFactor.charAt(0) == '#') {
	    // Here n is parsed as an integer index, and "#n" is kept when inst has no name for it.
	    String name = inst.get(Integer.parseInt(sigFactor.substring(1)));
	    if (name == null) 
		res += sigFactor;
	    else
		res += name;
	}
	else res += sigFactor;
	return res;
    }
    
    public String getInstanciatedMdlSigFactor(Instanciation inst) {
        String res = "";
        if (sigFactor.charAt(0) == '#') {
            String name = inst.get(Integer.parseInt(sigFactor.substring(1)));
            // Unlike getInstanciatedSigFactor, an unmatched index is written as '?'.
            if (name == null)
                res += '?';//non connectÈ
            else
                res += name;
        }
        else res += sigFactor;
        return res;
    }
    
    public int evaluate(int inVals[]) {
	// Only the first char is tested, so "0" and "1" map to constants and inversion swaps them.
	if (sigFactor.charAt(0) == '0') {
	    if (!invers) return 0;
	    else return 1;
	}
	else if (sigFactor.charAt(0) == '1') {
	    if (!invers) return 1;
	    else return 0;
	}
	else {
	    // "#n" reads inVals[n-1], so "#1" reads inVals[0]; -1 (undefined) passes through even when
	    // inverted, and 1-v maps 0 to 1 and 1 to 0.
	    int i= Integer.parseInt(sigFactor.substring(1));
	    int v= inVals[i-1];
	    if (v == -1) return -1;
	    else if (!invers) return v;
	    else return 1- v;
	} 
    }
    
    public mdlFactor(String factorText) throws equException {
	// The slash is stripped before trimming, so "/ a" becomes inverted "a".
	if (factorText.charAt(0) == '/') {
	    invers=true;
	    sigFactor= factorText.substring(1).trim().toLowerCase();
	}
	else {
	    invers=false;
	    sigFactor= factorText.trim().toLowerCase();
	}
	if ((sigFactor.equals("0") || sigFactor.equals("1")))
	    ;
	else if (sigFactor.charAt(0) == '#') {
	    try {
		// The number is parsed only to check it: "#12" is accepted, "#x" throws.
		Integer.parseInt(sigFactor.substring(1));
	    }
	    catch (Exception e) {
		throw new equException("wrong unconnected pin name: " 
				       + sigFactor);
	    }
	}
	else {
	    if (!isMdlSignalName(sigFactor))
		throw new equException("uncorrect signal name: "+ sigFactor);
	}
    }
    
    /**
     * No trimming, lower-casing or checking is done here.
     */
    public mdlFactor(String sigFactor, boolean invers) {
	this.sigFactor= sigFactor;
	this.invers= invers;
    }
    
}
