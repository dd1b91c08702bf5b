/*
 * Runs the Quine-McCluskey table. The constructor cleans the minterms, turns each into a qmcTerm
 * of a common width and files it in a group keyed by its counts of 1s and dashes. It then drops
 * terms covered by others. Each simplify call does one merging pass, adds the combined terms,
 * deletes those they cover and returns how many distinct terms it made.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// --------------------------------------------------------------------------------------
public class qmcGroups {

	int width;
	Hashtable groups;

	//=======================================================================
	public String toString() {
		return groups.toString();
	}
	//=======================================================================
	public void addTerm(qmcTerm qmcT) {
		int nbDashes = qmcT.getNbDashes();
		int nbOnes = qmcT.getNbOnes();
		// Key example: term 1-01 has two 1s and one dash, so it goes under "2,1".
		qmcGroup qmcG = (qmcGroup) (groups.get(nbOnes + "," + nbDashes));

		if (qmcG == null) {
			qmcG = new qmcGroup(nbOnes, nbDashes);
			groups.put(nbOnes + "," + nbDashes, qmcG);
		}
		qmcG.addTerm(qmcT);
	}
	//=======================================================================
	public void deleteIncludedTerms(qmcTerm qmcT) {
		// delete included terms
		for (int d = 0; d < qmcT.getNbDashes(); d++)
			for (int o = 0; o < width + 1; o++) {
				// Only groups with fewer dashes than qmcT are searched, for every count of 1s from
				// 0 to width. A covered term must fix more bits, and this also keeps qmcT from
				// deleting itself.
				qmcGroup qmcG = (qmcGroup) (groups.get(o + "," + d));
				if (qmcG == null) continue;
				for (Enumeration e = qmcG.terms.elements(); e.hasMoreElements();) {
					qmcTerm qmcTd = (qmcTerm) e.nextElement();
					if (qmcT.includes(qmcTd)) qmcG.delTerm(qmcTd);
				}
			}
	}

	//=======================================================================
	public int simplify() {

		Hashtable created = new Hashtable();

		// Only groups with the same dash count whose 1s differ by one are compared, since only
		// these can differ in exactly one bit. Example: 110 in group 2,0 and 111 in group 3,0
		// merge into 11- for group 2,1.
		for (int d = 0; d < width + 1; d++) { // for each group
			for (int o = 0; o < width; o++) { // compare to the immediate superior
				qmcGroup qmcG1 = (qmcGroup) (groups.get(o + "," + d));
				qmcGroup qmcG2 = (qmcGroup) (groups.get((o + 1) + "," + d));

				if (qmcG1 == null || qmcG2 == null) continue;

				for (Enumeration e1 = qmcG1.terms.elements(); e1.hasMoreElements();) {
					qmcTerm qmcT1 = (qmcTerm) e1.nextElement();
					for (Enumeration e2 = qmcG2.terms.elements(); e2.hasMoreElements();) {
						qmcTerm qmcT2 = (qmcTerm) e2.nextElement();
						qmcTerm qmcTs = qmcT1.adjacentWith(qmcT2);
						if (qmcTs == null) continue;

						// Keyed by text, so a merge found from several pairs is added once.
						created.put(qmcTs.toString(), qmcTs);
					}
				}
			}
		}

		// now add the found terms and delete included terms
		for (Enumeration c = created.elements(); c.hasMoreElements();) {

			qmcTerm qmcT = (qmcTerm) c.nextElement();
			addTerm(qmcT);

			// Deleting right after each addition removes, for example, 110 and 111 once 11- is
			// added.
			deleteIncludedTerms(qmcT);
		}

		// A return of 0 means no pair merged in this pass.
		return created.size();
	}

	//=======================================================================
	// begins with mdlMinterms
	public qmcGroups(Vector minterms) {

		// delete those that have always 0
		// delete those that have 0 and (1 or 1bar)s
		// delete duplicate factors

		// note : attention minterms peuvent etre vides

		Vector mintToDelete = new Vector();

		for (Enumeration e = minterms.elements(); e.hasMoreElements();) {
			mdlMinterm mint = (mdlMinterm) e.nextElement();

			Vector factToDelete = new Vector();
			Vector factAlreadyRead = new Vector();
			for (Enumeration f = mint.factors.elements(); f.hasMoreElements();) {
				mdlFactor fact = (mdlFactor) f.nextElement();

				// Factors starting with a digit are constants; the others are signals compared by
				// name, ignoring case.
				if (!Character.isDigit(fact.sigFactor.charAt(0))) {
					for (Enumeration g = factAlreadyRead.elements(); g.hasMoreElements();) {
						mdlFactor fac = (mdlFactor) g.nextElement();
						if (fac.sigFactor.equalsIgnoreCase(fact.sigFactor)) {

							// A repeated factor with the same polarity is dropped, while x times
							// not-x makes the minterm 0, so the whole minterm is removed.
							if (fac.invers == fact.invers) {
								factToDelete.addElement(fact);
							} else {
								mintToDelete.addElement(mint);
								break;
							}
						}
					}
				} else {
					// A constant 0 removes the minterm; any other constant is dropped from it.
					if (fact.evaluate(null) == 0) {
						mintToDelete.addElement(mint);
						break;
					} else {
						factToDelete.addElement(fact);
					}
				}
				factAlreadyRead.addElement(fact);
			}

			for (Enumeration f = factToDelete.elements(); f.hasMoreElements();) {
				mdlFactor fact = (mdlFactor) f.nextElement();
				mint.factors.removeElement(fact);
			}

		}

		for (Enumeration e = mintToDelete.elements(); e.hasMoreElements();) {
			mdlMinterm mint = (mdlMinterm) e.nextElement();
			minterms.removeElement(mint);
		}

		// width is the widest minterm, or 0 when the list is empty, and every term is laid out
		// over it.
		width = 0;
		for (Enumeration e = minterms.elements(); e.hasMoreElements();) {
			mdlMinterm mint = (mdlMinterm) e.nextElement();
			int n = mint.width();
			if (n > width) width = n;
		}

		groups = new Hashtable();

		for (Enumeration e = minterms.elements(); e.hasMoreElements();) {
			mdlMinterm mint = (mdlMinterm) e.nextElement();
			qmcTerm qmcT = new qmcTerm(mint, width);
			addTerm(qmcT);
		}

		// delete included terms
		for (int d = width; d >= 1; d--) { // for each group, the constant 1 (all dashes) included
			for (int o = 0; o < width; o++) {

				qmcGroup qmcG = (qmcGroup) (groups.get(o + "," + d));
				if (qmcG == null) continue;
				for (Enumeration e = qmcG.terms.elements(); e.hasMoreElements();) {
					qmcTerm qmcT = (qmcTerm) e.nextElement();
					deleteIncludedTerms(qmcT);
				}

			}
		}

	}
	//=======================================================================
}
