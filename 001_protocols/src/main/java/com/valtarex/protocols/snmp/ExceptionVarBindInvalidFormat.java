package com.valtarex.protocols.snmp;

public class ExceptionVarBindInvalidFormat
    extends Exception
{
    /**
     * Constructs an exception for the given invalid format.
     * @param nFormat the invalid format.
     */
    public ExceptionVarBindInvalidFormat( int nFormat )
    {
        m_nFormat = nFormat;
    }

    /**
     * Returns, the text message that is shown in text-based exceptions dialogs.
     * @return text line that is shown in text-based exceptions dialogs.
     */
	public String getMessage()
	{
        StringBuffer sb = new StringBuffer();
		sb.append ( messages[1] );
		sb.append ( messages[0] );
        sb.append( m_nFormat );
        return sb.toString();
    }

    private int m_nFormat;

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
		c[0] = (char)(c[0] ^ 11);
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
				case 0 : mask = 0x56; break;
				case 1 : mask = 0x7A; break;
				case 2 : mask = 0x6D; break;
				case 3 : mask = 0x7A; break;
				default  : mask = 0x0B; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
