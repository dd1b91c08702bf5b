//#######################################################################################################

public class mdlTag {
mdlReader mdlreader;
int index;
/**
 * 0 means success, -1 means the text is not of this type, and any value below -1 means this type
 * but in error, with errArgs as its arguments.
 */
int errno;
String[] errArgs;

public String toString() {
	return "{mdlreader="+mdlreader+",index="+index+",errno="+errno+",errArgs="+errArgs+"}";
	}

public boolean isInError() {
	return errno < 0;
	}

/**
 * Both negative cases count as isInError; these two tests tell them apart.
 */
public boolean isNotThisType() {
	return errno == -1;
	}

public boolean isThisTypeButInError() {
	return errno < -1;
	}

//----------------------------------------------------------------------
public mdlTag(mdlReader mdlreader, int index) {
	// The short form records a success: errno 0, errArgs null.
	this.mdlreader = mdlreader;
	this.index = index;
	errno = 0;
	}

//----------------------------------------------------------------------
public mdlTag(mdlReader mdlreader, int index, int errno, String[] errArgs) {
	this.mdlreader = mdlreader;
	this.index = index;
	this.errno = errno;
	this.errArgs = errArgs;
	}

}

//#######################################################################################################
