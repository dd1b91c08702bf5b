import java.math.BigInteger;

/**
 * String helpers for component names, signal names and the comments carried inside
 * editing commands.
 */
public class stringTools
{
/**
 * Value of the trailing run of digits of a name: "in.7" gives 7, "nor2u13" gives 13,
 * "T74HC00-5" gives 5. A name without trailing digits (or null) gives 0.
 */
public static int indexName(String name)
	{
	if (name==null) return 0;
	int i=name.length();
	while (i>0 && Character.isDigit(name.charAt(i-1))) i--;
	if (i==name.length()) return 0;
	try
		{
		return Integer.parseInt(name.substring(i));
		}
	catch (NumberFormatException e)
		{
		return 0;
		}
	}

/**
 * true iff s is a C identifier: [A-Za-z_][A-Za-z0-9_]*
 */
public static boolean CLikeName(String s)
	{
	if (s==null || s.length()==0) return false;
	for (int i=0; i<s.length(); i++)
		{
		char c=s.charAt(i);
		boolean letter=(c>='A' && c<='Z') || (c>='a' && c<='z') || c=='_';
		if (!letter && (i==0 || c<'0' || c>'9')) return false;
		}
	return true;
	}

/**
 * Order of signal names: a trailing number compares as a number, so a, a1, a2, a10, b.
 */
public static int compareSignalNames(String a, String b)
	{
	int ia=a.length(), ib=b.length();
	while (ia>0 && Character.isDigit(a.charAt(ia-1))) ia--;
	while (ib>0 && Character.isDigit(b.charAt(ib-1))) ib--;
	int c=a.substring(0,ia).compareTo(b.substring(0,ib));
	if (c!=0 || ia==a.length() || ib==b.length()) return c!=0 ? c : a.compareTo(b);
	BigInteger na=new BigInteger(a.substring(ia));
	BigInteger nb=new BigInteger(b.substring(ib));
	c=na.compareTo(nb);
	return c!=0 ? c : a.compareTo(b);
	}

/**
 * s with every space and tab removed
 */
public static String stripBlanks(String s)
	{
	StringBuffer sb=new StringBuffer();
	for (int i=0; i<s.length(); i++)
		{
		char c=s.charAt(i);
		if (c!=' ' && c!='\t') sb.append(c);
		}
	return new String(sb);
	}

/**
 * Codes a comment as one token of an editing command: "0" followed by the text, where
 * every character but letters and digits is written %XXXX (its hexadecimal code).
 * codeString("") is "0".
 */
public static String codeString(String s)
	{
	StringBuffer sb=new StringBuffer("0");
	for (int i=0; i<s.length(); i++)
		{
		char c=s.charAt(i);
		if ((c>='A' && c<='Z') || (c>='a' && c<='z') || (c>='0' && c<='9'))
			sb.append(c);
		else
			{
			String h=Integer.toHexString(c);
			sb.append('%');
			for (int k=h.length(); k<4; k++) sb.append('0');
			sb.append(h);
			}
		}
	return new String(sb);
	}

/**
 * Reverse of codeString: decodeString(codeString(s)) equals s.
 */
public static String decodeString(String c)
	{
	StringBuffer sb=new StringBuffer();
	for (int i=1; i<c.length(); i++)
		{
		char ch=c.charAt(i);
		if (ch=='%' && i+4<c.length())
			{
			sb.append((char)Integer.parseInt(c.substring(i+1,i+5),16));
			i+=4;
			}
		else
			sb.append(ch);
		}
	return new String(sb);
	}
}
