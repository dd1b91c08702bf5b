/*
 * Holds a boolean sum of products as an ordered vector of mdlMinterm terms. The constructor splits
 * the text on "+" and parses each piece, and the text methods join the terms back with "+".
 * evaluate uses three-valued logic, where 1 is true, 0 is false and -1 is undefined.
 * QuineMcCluskey replaces the terms with those left in the qmcGroups once its simplify loop ends.
 */
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class mdlEquSqu {
	/**
	 * Each element is a mdlMinterm, and the sum is the OR of them in this order; QuineMcCluskey
	 * swaps in a new vector.
	 */
	Vector minterms = new Vector();

	public String getText() {
		String res = "";
		Enumeration e = minterms.elements();
		while (e.hasMoreElements()) {
			mdlMinterm mdlMint = (mdlMinterm) e.nextElement();
			// The "+" goes only between terms, so terms "a" and "b" give "a+b"; an empty vector
			// gives "", unlike getInstanciatedText, which gives "0".
			if (res.length() > 0) 
				res += "+";
			res += mdlMint.getText();
		}
		return res;
	}

	public String toString() {
		return getText();
	}

	VectorSet getInputNames() {
		VectorSet signals = new VectorSet();
		Enumeration e = minterms.elements();
		while (e.hasMoreElements()) {
			mdlMinterm mdlMint = (mdlMinterm) e.nextElement();
			Enumeration f = mdlMint.factors.elements();
			while (f.hasMoreElements()) {
				mdlFactor factor = (mdlFactor) f.nextElement();
				// Factors whose first char is a digit (the constants "0" and "1") are not inputs;
				// the contains test drops duplicates, keeping the order of first use.
				if (Character.isDigit(factor.sigFactor.charAt(0)))//nombre
					continue;
				if (signals.contains(factor.sigFactor))
					continue;
				signals.addElement(factor.sigFactor);
			}
		}
		return signals;
	}

	public String getInstanciatedText(Instanciation inst) {
		if (minterms.size() == 0)
			return "0";
		String res = "";
		Enumeration e = minterms.elements();
		while (e.hasMoreElements()) {
			mdlMinterm mdlMint = (mdlMinterm) e.nextElement();
			if (res.length() > 0) 
				res += "+";
			res += mdlMint.getInstanciatedText(inst);
		}
		return res;
	}

	int evaluate(int inVals[]) {
		boolean undefExist= false;
		Enumeration e = minterms.elements();
		while (e.hasMoreElements()) {
			mdlMinterm mdlMint = (mdlMinterm) e.nextElement();
			int vm = mdlMint.evaluate(inVals);
			// A true term decides the sum even if others are undefined: term values -1,1 give 1;
			// -1,0 give -1; all 0, or no terms, give 0.
			if (vm == 1)//basta que ele seja ‡ um
				return 1;
			else if (vm == -1)
				undefExist = true;
		}
		if (undefExist)
			return -1;
		else
			return 0;
	}

	public void QuineMcCluskey() {
		qmcGroups qmcGs = new qmcGroups(minterms);
		// simplify is called again until it returns 0.
		while (qmcGs.simplify() != 0)
			;
		minterms = new Vector();
		Enumeration e = qmcGs.groups.elements();
		while (e.hasMoreElements()) {
			qmcGroup qmcG = (qmcGroup) e.nextElement();
			// Null slots in groups are skipped rather than read.
			if (qmcG == null)
				continue;
			Enumeration f = qmcG.terms.elements();
			while (f.hasMoreElements()) {
				qmcTerm qmcT = (qmcTerm) f.nextElement();
				minterms.addElement(qmcT.mint);
			}
		}
	}

	public mdlEquSqu(String mdlEquText) throws equException {
		// StringTokenizer skips empty tokens, so "a++b" yields two terms and "" yields none.
		StringTokenizer st = new StringTokenizer(mdlEquText, "+");
		while (st.hasMoreTokens()) {
			String mintText = st.nextToken();
			mdlMinterm mdlMint= null;
			try {
				mdlMint = new mdlMinterm(mintText);
			} 
			catch(Exception e) {
				// Any failure in parsing a term becomes one equException with a fixed message; the
				// term and cause are not kept.
				throw new equException("erreur de syntaxe");
			}
			minterms.addElement(mdlMint);
		}
	}

	public mdlEquSqu(String equText, Instanciation inst) {
	}
}
