package com.valtarex.protocols.snmp;

/**
 * This class represents an exception that is thrown whenever
 * an object is being set to an enum value that is not allowed
 * for the object.
 */
public class ExceptionBadEnumValue
    extends Exception
{
    /**
     * Constructs a BadEnumValue exceptions.
     * @param enumValue the rejected enum value.
     */
    public ExceptionBadEnumValue( String enumValue )
    {
        m_szEnumValue = enumValue;
    }

    /**
     * Returns an error message.
     *
     * @return  the detail message.
     */
    public String getMessage()
    {
        StringBuffer sb = new StringBuffer();
		sb.append ( messages[0] );
		sb.append ( messages[1] );
        sb.append( m_szEnumValue );
        return sb.toString();
    }

    String m_szEnumValue;

	private final static String[] messages;
	static
	{
		messages = new String[] {
			/* 0 */ decodeString(xorChars("")),
			/* 1 */ decodeString(xorChars(""))
		};
	}

	private static char[] xorChars(String s)
	{
		char[] c = s.toCharArray();
		if ( c.length == 1 )
		c[0] = (char)(c[0] ^ 53);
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
				case 0 : mask = 0x50; break;
				case 1 : mask = 0x40; break;
				case 2 : mask = 0x04; break;
				case 3 : mask = 0x50; break;
				default  : mask = 0x35; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
