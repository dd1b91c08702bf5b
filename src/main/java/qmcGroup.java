/*
 * Holds the Quine-McCluskey terms that share one count of 1s and one count of dashes. Terms are
 * keyed by their text, so a term with the same text replaces the earlier one.
 */
import java.util.Enumeration;
import java.util.Hashtable;

// --------------------------------------------------------------------------------------

public class qmcGroup {

	Hashtable terms;
	int nbOnes;
	int nbDashes;

	//=======================================================================
	public String toString() {
		String res = "";
		for (Enumeration e = terms.keys(); e.hasMoreElements();) {
			if(res.length()>0) res += ", ";
			res += (String)e.nextElement();
		}
		// Prints as ({ones,dashes} followed by the term texts, for example ({2,1} 1-10).
		return "({"+nbOnes+","+nbDashes+"} "+res+")";
	}

	//=======================================================================
	public void addTerm(qmcTerm qmcT) {
		terms.put(qmcT.getQmcText(), qmcT);
	}

	//=======================================================================
	public void delTerm(qmcTerm qmcT) {
		terms.remove(qmcT.getQmcText());
	}

	//=======================================================================
	public qmcGroup(int nbOnes, int nbDashes) {
		this.nbOnes = nbOnes;
		this.nbDashes = nbDashes;
		terms = new Hashtable();
	}
	//=======================================================================
}
