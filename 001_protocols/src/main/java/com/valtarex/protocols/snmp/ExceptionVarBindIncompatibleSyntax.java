package com.valtarex.protocols.snmp;

/**
 * Signals that the syntax type is incompatible with the MibObject.
 */
public class ExceptionVarBindIncompatibleSyntax
    extends Exception
{
    /**
     * Constructs an ExceptionVarBindIncompatibleSyntax for the given syntax.
     * @param nSyntax the incompatible syntax.
     */
    public ExceptionVarBindIncompatibleSyntax( int nSyntax )
    {
        m_nSyntax = nSyntax;
    }

    /**
     * Returns an error messge.
     *
     * @return  the detail message.
     */
    public String getMessage()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( messages[0] );
        sb.append( messages[1] );
        sb.append( m_nSyntax );
        return sb.toString();
    }

    private int m_nSyntax;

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
		c[0] = (char)(c[0] ^ 95);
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
				case 0 : mask = 0x2F; break;
				case 1 : mask = 0x0F; break;
				case 2 : mask = 0x62; break;
				case 3 : mask = 0x6C; break;
				default  : mask = 0x5F; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
