package com.valtarex.protocols.snmp;

/**
 * This class represents an exception that signals a bad ASN value.
 */
public class ExceptionAsnBadValue
    extends Exception
{
/**
 * Returns an error message.
 *
 * @return  the detail message.
 */
    public String getMessage()
    {
        return message;
    }

	private final static String message;
	static
	{
		message = decodeString(xorChars(""));
	}

	private static char[] xorChars(String s)
	{
		char[] c = s.toCharArray();
		if ( c.length == 1 )
		c[0] = (char)(c[0] ^ 15);
		return c;
	}

	private static String decodeString(char[] c)
	{
		for ( int i = 0, n = c.length; i < n; ++i )
		{
			int maskIndex = i % 5;
			int mask;

			switch (maskIndex)
			{
				case 0 : mask = 0x1D; break;
				case 1 : mask = 0x3E; break;
				case 2 : mask = 0x17; break;
				case 3 : mask = 0x26; break;
				default  : mask = 0x0F; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
