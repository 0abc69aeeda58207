package com.valtarex.protocols.snmp;

public class ExceptionUnknownMibName
    extends Exception
{
/**
 * Constructs an exception for the given unknown MIB object name.
 * @param szMibObject the unknown MIB object name.
 */
    public ExceptionUnknownMibName( String szMibObject )
    {
        m_szMibObject = szMibObject;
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
		sb.append( m_szMibObject );
		return sb.toString();
	}

    String m_szMibObject;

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
		c[0] = (char)(c[0] ^ 60);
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
				case 0 : mask = 0x69; break;
				case 1 : mask = 0x22; break;
				case 2 : mask = 0x0C; break;
				case 3 : mask = 0x3B; break;
				default  : mask = 0x3C; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
