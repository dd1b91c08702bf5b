/*
 * Holds one product term as an ordered list of mdlFactor objects parsed from '*'-separated text.
 * It renders the term in several text forms or as the character row of getQmcText, and evaluates
 * it with three-valued logic.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class mdlMinterm
{
	Vector factors = new Vector();

	public String toString() { return getText(); }

	public String getText()
	{
		// Unlike the other text forms, an empty minterm gives "" here, not "1".
		String res = "";

		Enumeration e = factors.elements();

		while (e.hasMoreElements()) {

			mdlFactor factor = (mdlFactor)e.nextElement();
			if (res.length() > 0) res = res + "*";
			res = res + factor.getText();
		}

		return res;
	}

	/**
	 * Finds the largest factor index, read from sigFactor after its first character; a tail that
	 * is not a number throws NumberFormatException, and no factors give 0.
	 */
	public int width()
	{
		int width = 0;

		Enumeration e = factors.elements();

		while (e.hasMoreElements()) {

			mdlFactor factor = (mdlFactor)e.nextElement();

			int i = Integer.parseInt(factor.sigFactor.substring(1));
			if (i > width) width = i;
		}

		return width;
	}

	/**
	 * Builds one char per index, '-' where absent, with index i at position width-i, so index 1 is
	 * last. For example, width 3 with index 3 plain and index 1 inverted gives "1-0". Every index
	 * must lie between 1 and width, and passing width() covers the upper bound.
	 */
	public char[] getQmcText(int width)
	{
		char[] chars = new char[width];

		for (int i=0;i<width;i++) chars[i] = '-';

		Enumeration e = factors.elements();

		while (e.hasMoreElements()) {

			mdlFactor factor = (mdlFactor)e.nextElement();

			int i = Integer.parseInt(factor.sigFactor.substring(1));

			if (factor.invers)
  				chars[width-i] = '0';
			else
				chars[width-i] = '1';
		}

		return chars;
	}

	public String getDeinstanciatedText(Instanciation inst)
	{
		String res = "";

		Enumeration e = factors.elements();

		while (e.hasMoreElements()) {

			mdlFactor factor = (mdlFactor)e.nextElement();
			if (res.length() > 0) res = res + "*";
			res = res + factor.getDeinstanciatedText(inst);
		}

		// With no factors the product is written as "1", the value evaluate returns for it.
		if (res.length() == 0)
			return "1";
		else
			return res;
	}

	public String getInstanciatedText(Hashtable num2pinout)
	{
		String res = "";

		Enumeration e = factors.elements();

		while (e.hasMoreElements()) {

			mdlFactor factor = (mdlFactor)e.nextElement();
			if (res.length() > 0) res = res + "*";
			res = res + factor.getInstanciatedText(num2pinout);
		}

		if (res.length() == 0)
			return "1";
		else
			return res;
	}

	public String getInstanciatedText(Instanciation inst)
	{
		String res = "";

		Enumeration e = factors.elements();

		while (e.hasMoreElements()) {

			mdlFactor factor = (mdlFactor)e.nextElement();
			if (res.length() > 0) res = res + "*";
			res = res + factor.getInstanciatedText(inst);
		}

		if (res.length() == 0)
			return "1";
		else
			return res;
	}

	public String getInstanciatedMdlText(Instanciation inst)
	{
		String res = "";

		Enumeration e = factors.elements();

		while (e.hasMoreElements()) {

			mdlFactor factor = (mdlFactor)e.nextElement();
			if (res.length() > 0) res = res + "*";
			res = res + factor.getInstanciatedMdlText(inst);
		}

		if (res.length() == 0)
			return "1";
		else
			return res;
	}

	/**
	 * Three-valued AND over factor results 1, 0 and -1: returns 0 at the first 0 factor, else -1
	 * if any factor was -1, else 1. For example, factors 1,-1 give -1, and 1,-1,0 give 0.
	 */
	int evaluate(int[] inVals)
	{
		boolean undefExist = false;

		Enumeration e = factors.elements();

		while (e.hasMoreElements()) {
			mdlFactor factor = (mdlFactor)e.nextElement();
			int valf = factor.evaluate(inVals);
			if (valf == 0) return 0;
			if (valf == -1) undefExist = true;
		}

		if (undefExist)
			return -1;
		else
			return 1;
	}

	public mdlMinterm(String mintText) throws equException
	{
		// StringTokenizer drops empty tokens, so "a**b" gives two factors and "" none; an
		// equException from a factor propagates out of the constructor.
		StringTokenizer st = new StringTokenizer(mintText,"*");

		// tokenize minterm in * separated factors

		while (st.hasMoreTokens()) {

			String factorText = st.nextToken().trim();

			mdlFactor factor = new mdlFactor(factorText);

			factors.addElement(factor);
		}
	}
}
