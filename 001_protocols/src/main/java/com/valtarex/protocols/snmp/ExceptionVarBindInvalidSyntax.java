package com.valtarex.protocols.snmp;

/**
 * Signals that the specified syntax is not supported by the VarBind class.
 */
public class ExceptionVarBindInvalidSyntax
    extends Exception
{
    /**
     * Constructs an ExceptionVarBindInvalidSyntax for the given syntax.
     * @param nInvalidSyntax the unsupported syntax.
     */
    public ExceptionVarBindInvalidSyntax( int nInvalidSyntax )
    {
        m_nInvalidSyntax = nInvalidSyntax;
    }

    /**
     * Returns an error messge.
     *
     * @return  the detail message.
     */
    public String getMessage()
    {
        StringBuffer sb = new StringBuffer();
		sb.append ( messages[1] );
        sb.append( messages[0] );
        sb.append( m_nInvalidSyntax );
        return sb.toString();
    }

    private int m_nInvalidSyntax;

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
		c[0] = (char)(c[0] ^ 38);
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
				case 0 : mask = 0x36; break;
				case 1 : mask = 0x43; break;
				case 2 : mask = 0x31; break;
				case 3 : mask = 0x21; break;
				default  : mask = 0x26; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
