/*
 * Copy of one StreamTokenizer token with its line number and a position index; strVal renders it
 * as text, and two tokens compare equal by index alone.
 */
import java.io.StreamTokenizer;

//#######################################################################################################

public class mdlToken {
String sval;
double nval;
int ttype;
int lineno;
int index;

public boolean isEOF() {
	return ttype == StreamTokenizer.TT_EOF;
	}

public String strVal() {
	String result = null;
	// Numbers are truncated to int, so 3.7 prints as 3; any other type is one ordinary character
	// whose code is the type itself, so '(' prints as "(".
	if (ttype == StreamTokenizer.TT_WORD)
		result = sval;
	else if (ttype == StreamTokenizer.TT_NUMBER)
		result =  "" + (int)nval;
	else if (ttype == StreamTokenizer.TT_EOF)
		result =  "<eof>";
	else result = "" + (char)ttype;
	return result;
	}

public String toString() {
	return "(str="+strVal()+",index="+index+",lineno="+lineno+")";
	}

public boolean equals(mdlToken tok) {
	return index == tok.index;
	}

//----------------------------------------------------------------------
public mdlToken (int ttype, String sval, double nval, int lineno, int index) {
	this.ttype = ttype;
	this.sval = sval;
	this.nval = nval;
	this.lineno = lineno;
	this.index = index;
	}
}

//#######################################################################################################
