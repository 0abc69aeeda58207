package com.valtarex.protocols.snmp;

/**
 * Signals that an invalid index has been passed to a method.
 */
public class ExceptionInvalidIndex
    extends Exception
{
    /**
     * Constructs an ExceptionInvalidIndex with the specified detail
     * message.
     * @param s the detail message.
     */
    public ExceptionInvalidIndex( String s )
    {
        super( s );
    }

    /**
     * Constructs an ExceptionInvalidIndex with the default message.
     */
    public ExceptionInvalidIndex()
    {
        super( message );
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
		c[0] = (char)(c[0] ^ 69);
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
				case 0 : mask = 0x19; break;
				case 1 : mask = 0x17; break;
				case 2 : mask = 0x42; break;
				case 3 : mask = 0x1A; break;
				default  : mask = 0x45; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
