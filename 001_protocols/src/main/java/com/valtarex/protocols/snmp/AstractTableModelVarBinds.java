package com.valtarex.protocols.snmp;

import javax.swing.table.AbstractTableModel;

/**
 * Class that implements the AbstractTableModel base so that VarBindLists can
 * be viewed in a jtable
 * and saves having to build this into each application individually
 */
public class AstractTableModelVarBinds
    extends AbstractTableModel
{
    /**
     * Adds a VarBind to the Vector
     * @param vb the VarBind to add
     */
    public void addVarBind( VarBind vb )
    {
        m_vblist.addVarBind( vb );
        fireTableDataChanged();
    }


    /**
     * Removes the VarBind at the given index; an invalid index is ignored
     * @param nIndex the index of the VarBind to remove
     */
    public void removeVarBindAt( int nIndex )
    {
        try
        {
            m_vblist.removeVarBindAt( nIndex );
            fireTableDataChanged();
        }
        catch (ExceptionInvalidIndex ex)
        {
            // invalid index: leave the list unchanged
        }
    }


    /**
     * Returns the number of columns
     * @return the number of columns ( 3 )
     */
    public int getColumnCount()
    {
        return m_szColumns.length;
    }

    /**
     * Retrieves the Object at a specified (row, column) value
     * @param rowIndex row
     * @param columnIndex column
     * @return an Object with the value of the cell or empty string
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        try
        {
            VarBind vb = m_vblist.varbindAt( rowIndex );
            if (columnIndex == 0)
                return vb.getName();
            if (columnIndex == 1)
                return Integer.toString( vb.getSyntax() );
            if (columnIndex == 2)
                return vb.getStringValue();
        }
        catch (Exception ex)        {
            // any failure shows as an empty cell
        }

        return "";
    }


    /**
     * Retrieves the number of rows in the table
     * @return the number of rows in the table
     */
    public int getRowCount()
    {
        return m_vblist.size();
    }


    /**
     * retrieves the name of a column
     * @param column the column number
     * @return the name of the column
     */
    public String getColumnName(int column)
    {
        return m_szColumns[column];
    }


    /**
     * Returns the varbind list shown by this model
     * @return the varbind list
     */
    public VarBindList getVarBindList()
    {
        return m_vblist;
    }

    /**
     * set the varbind list
     * @param vblist the new varbind list
     */
    public void setVarBindList( VarBindList vblist )
    {
        m_vblist = vblist;
        fireTableDataChanged();
    }


    VarBindList m_vblist = new VarBindList();
    String[] m_szColumns = { lookupStrings[0], lookupStrings[2], lookupStrings[1] };

	private final static String[] lookupStrings;
	static
	{
		lookupStrings = new String[] {
			/* 0 */ decodeString(xorChars("")),
			/* 1 */ decodeString(xorChars("")),
			/* 2 */ decodeString(xorChars(""))
		};
	}

	private static char[] xorChars(String s)
	{
		char[] c = s.toCharArray();
		if ( c.length == 1 )
		c[0] = (char)(c[0] ^ '+');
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
				case 0 : mask = 0x4E; break;
				case 1 : mask = 0x55; break;
				case 2 : mask = 0x53; break;
				case 3 : mask = 0x23; break;
				default  : mask = 0x2B; break;
			}
			c[i] = (char)(c[i] ^ mask);
		}
		return (new String(c)).intern();
	}
}
