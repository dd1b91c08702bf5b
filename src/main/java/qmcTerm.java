// --------------------------------------------------------------------------------------
public class qmcTerm {

	mdlMinterm mint;
	int width;

	/**
	 * One character per variable: '1', '0', or '-' for a variable the term does not depend on.
	 */
	char[] chars;
	/**
	 * -1 marks a count not yet computed. getNbOnes and getNbDashes cache their results here, so
	 * chars must not change after the first call.
	 */
	private int nbOnes = -1;
	private int nbDashes = -1;

  //=======================================================================
  int getNbDashes() {
    if(nbDashes==-1) {
      nbDashes = 0;
      for(int i=0; i<width; i++) {
        if(chars[i]=='-') nbDashes++;
      }
    }
    return nbDashes;
  }

  //=======================================================================
  int getNbOnes() {
    if(nbOnes==-1) {
      nbOnes = 0;
      for(int i=0; i<width; i++) {
        if(chars[i]=='1') nbOnes++;
      }
    }
    return nbOnes;
  }
	//=======================================================================
	public String getQmcText() {
       return toString();
 }

	//=======================================================================
	public String toString() {
		return new String(chars);
	}
	//=======================================================================
	public boolean includes(qmcTerm qmcT) {

		// eq tracks an exact match, and res tracks whether a dash here covers a fixed bit of the
		// other term. Example: 1-0 includes 110 and itself, but not 111 (0 against 1) or --0 (a
		// dash in the other term).
		boolean res = false;
		boolean eq = true;
		for (int i = 0; i < width; i++) {
			char cr = chars[i];
			char cc = qmcT.chars[i];
			// cc is intern to cr if cr='-' and cc is on 1
			if (cr != cc) {
				eq = false;
				if (cc == '-') return false;
				if ((cr == '0') && (cc == '1')) return false;
				if ((cr == '1') && (cc == '0')) return false;
				if (cr == '-') res = true;
			}
		}

		if (eq) return true;
		return res;
	}

	//=======================================================================
	public qmcTerm adjacentWith(qmcTerm qmcTc) {

		int nbdiff = 0;

		char[] nchars = new char[width];
		for (int i = 0; i < width; i++) {
			char cr = chars[i];
			char cc = qmcTc.chars[i];

			if (cr == cc) {
				nchars[i] = cr;
				continue;
			}

			// More than one differing position means the terms cannot be merged.
			if (++nbdiff > 1) return null;

			// A single 0/1 difference becomes a dash, so 1101 and 0101 give -101.
			if (((cr == '1') && (cc == '0')) || ((cr == '0') && (cc == '1')))
				nchars[i] = '-';
		}

		mdlMinterm nmint = null;
		try {
			// The merged chars are turned back into minterm text, so the new term is built the
			// same way as the originals.
			nmint = new mdlMinterm(qmc2mdl(nchars, width));
		} catch (Exception exc) {
		}

		return new qmcTerm(nmint, width);
	}

	//=======================================================================
	public static String qmc2mdl(char[] chars, int width) {
		String res = "";

		for (int i = 0; i < width; i++) {
			// Characters are read from the end, so the last character is #1 and the first is
			// #width. Example: 1-0 with width 3 gives /#1*#3, and all dashes give an empty string.
			char c = chars[width - i -1];

			// A * is added only before a fixed variable that follows another one.
			if (res.length() > 0 && c != '-') res += "*";
			if (c == '1') {
				res += "#" + (i + 1);
			} else if (c == '0') {
				res += "/#" + (i + 1);
			}
		}
		return res;
	}

	//=======================================================================
	public static void main(String[] args) {
		// Runs includes and adjacentWith on sample minterms and prints each result.
		try {
			qmcTerm qmcTr;
			qmcTerm qmcTc;

			qmcTr = new qmcTerm(new mdlMinterm("#1*#2*/#3*#4"), 4);
			qmcTc = new qmcTerm(new mdlMinterm("/#1*#2*/#3*#4"), 4);
			System.out.println(qmcTr + ".includes(" + qmcTc + ")=" + qmcTr.includes(qmcTc));

			qmcTr = new qmcTerm(new mdlMinterm("/#1"), 3);
			qmcTc = new qmcTerm(new mdlMinterm("/#1*#2*/#3"), 3);
			System.out.println(qmcTr + ".includes(" + qmcTc + ")=" + qmcTr.includes(qmcTc));

			qmcTr = new qmcTerm(new mdlMinterm("#1*#2*#4"), 4);
			qmcTc = new qmcTerm(new mdlMinterm("/#1*#2*#4"), 4);
			System.out.println(qmcTr + ".adjacentWith(" + qmcTc + ")=" + qmcTr.adjacentWith(qmcTc));

			qmcTr = new qmcTerm(new mdlMinterm("#1*/#2*#4"), 4);
			qmcTc = new qmcTerm(new mdlMinterm("/#1*#2*#4"), 4);
			System.out.println(qmcTr + ".adjacentWith(" + qmcTc + ")=" + qmcTr.adjacentWith(qmcTc));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//=======================================================================
	public qmcTerm(mdlMinterm mint, int width) {
		this.mint = mint;
		this.width = width;
		// chars come from the minterm laid out over width positions.
		this.chars = mint.getQmcText(width);
		nbOnes = -1;
		nbDashes = -1;
	}
	//=======================================================================
}
