/*
 * Exception whose getMessage returns one fixed text, built once at class load by passing a literal
 * through xorChars and then decodeString.
 */
package com.valtarex.protocols.snmp;

public class ExceptionSnmpInvalidMessage
    extends Exception
{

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
		// Only a one-character input has its character flipped; longer arrays pass through
		// unchanged.
		if ( c.length == 1 )
		c[0] = (char)(c[0] ^ 84);
		return c;
	}

	private static String decodeString(char[] c)
	{
		for ( int i = 0, n = c.length; i < n; ++i )
		{
			// Masks repeat every five positions, so index 7 gives 7 % 5 = 2 and uses the third
			// case.
			int maskIndex = i % 5;
			int mask;

			switch (maskIndex)
			{
				case 0 : mask = 0x7D; break;
				case 1 : mask = 0x54; break;
				case 2 : mask = 0x40; break;
				case 3 : mask = 0x2E; break;
				default  : mask = 0x54; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
