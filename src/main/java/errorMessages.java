/**
 * Holds the error and warning texts and turns a negative error number into one of them, filling
 * the %0 to %9 placeholders with the caller's arguments.
 */
public class errorMessages
{
/**
 * The position in this array fixes each error number (index i is errno -1-i), so inserting or
 * removing an entry renumbers every later error.
 */
public static String[] ErrorMessages=
{
 "error",
 "'module' expected",
 "list of module arguments expected",
 "module name expected",
 "the signal '%0' is present twice in the input list",
 "### '%0': this file does not exist",
 "xxxxxxxxxxxxxxxxxxxxxx   a recycler xxxxxxxxxxxxxxxxxxxxxxxxx",
 "syntax error in the list of input arguments",
 "syntax error in the list of output arguments",
 "':' expected",
 "'(' expected",
 "')' expected",
 "syntax error in the sum of minterms",
 "signal name expected",
 "syntax error in the minterm",
 "the signal '%0' has been declared as an input, and cannot be computed",
 "'=',':=','.' or '(' expected",
 "the module name '%0' is different from the file name root '%1'",
 "the signal '%0' has been defined previously",
 "'.' expected",
 "'.clk', '.rst' or '.set' expected",
 "'=' expected",
 "the signal '%0' has been used previously with an other type",
 "the qualification '%1' of '%0' has been defined previously",
 "%0",
 "the signal '%0' has not been defined",
 "',' expected",
 "the signal '%0' has been declared as input and cannot be qualified in a line 'reference'",
 "the signal '%0' has been declared as output and cannot be qualified in a line 'reference'",
 "the signal '%0' has been qualified previously in a line 'reference'",
 "the reference '%0' does not exist in 'timing.dat'",
 "integer expected",
 "the position of '%0' has been already defined",
 "list of signal names expected",
 "the labels of '%0' have been already defined",
 "statement or 'end' expected",
 "'%1' is a bad reference for the ram timing '%0', see 'timing.dat'",
 "'%1' is a bad reference for the gate timing '%0', see 'timing.dat'",
 "'%1' is a bad reference for the flipflop timing '%0', see 'timing.dat'",
 "this sequential equation should not have more that two terms",
 "this term should be <sig> or /<sig>",
 "there is no file referencing the module '%0'",
 "the list of input arguments doesn't match the parameters list of '%0'",
 "the list of output arguments doesn't match the parameters list of '%0'",
 "Warning: the signal '%0' is declared as output, but has not been defined",
 "one term should be <[/]signal>*%0 and the other <[/]signal>*/%0",
 ".out expected",
 "you must use the form '%0:<x>,<y>' since '%0' is not a module output",
 "the predefined module 'lift' must have 2 inputs and 4 outputs",
 "the predefined module 'ram' must have 9 inputs and 4 outputs",
 "the names do not match with the arguments of the module",
 "the keywords 'module', 'end', 'interface', 'position', 'label', 'reference', 'timing', 'end' are reserved and cannot be used as signal names",
 "the module names 'lift', 'seg7', 'ram' are reserved and cannot be used as ordinary module names",
 "a module name should begin with a letter or '_' and contain only letters, digits or '_'",
 "timing reference name expected",
 "'gate', 'flipflop' or 'ram' expected",
 "statement or 'finmod' expected",
 "unknown error"
};

// error numbers are negative (-1 is the first message); '%n' is replaced by errArgs[n]
public static String errorMessage(int errno,String[] errArgs)
	{
	// errno must lie between -1 and -ErrorMessages.length, otherwise the index is out of bounds;
	// for example, -18 selects index 17, the module/file name mismatch text.
	String mess0=ErrorMessages[-1-errno];
	StringBuffer mess=new StringBuffer();
	int ind2, num, ind1=0;
	for(;;)
		{
		// Each pass copies the text up to the next '%' and then the argument named by the digit
		// after it; with errArgs {"adder","add"}, errno -18 yields "the module name 'adder' is
		// different from the file name root 'add'".
		ind2=mess0.indexOf('%',ind1);
		if (ind2==-1) break;
		// Only one digit is read, so at most ten arguments can be named; errArgs must be long
		// enough for every digit used, and a '%' as the last character makes charAt throw.
		num=mess0.charAt(ind2+1)-'0';
		mess.append(mess0.substring(ind1,ind2));
		mess.append(errArgs[num]);
		ind1=ind2+2;
		}
	// Appends the tail after the last placeholder, or the whole text when there is none.
	mess.append(mess0.substring(ind1));
	return new String(mess);
	}
}
