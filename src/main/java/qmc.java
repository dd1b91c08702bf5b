/**
 * Command-line tool that parses the first argument, with blanks stripped, as an equation. It
 * prints the parse error, or minimizes the equation with Quine-McCluskey and prints the result.
 */
public class qmc {
	//=======================================================================
    public static void main(String args[]) {

		String equText = args[0];

		equText = stringTools.stripBlanks(equText);

		mdlEquInst mdlEqu = null;
		try {
			mdlEqu = new mdlEquInst(equText);
		}
		catch (equException e) {
			System.out.println(e.message);
			return;
		}

 		mdlEqu.equSqu.QuineMcCluskey();

 		System.out.println("--> "+mdlEqu);
    }
	//=======================================================================
}
