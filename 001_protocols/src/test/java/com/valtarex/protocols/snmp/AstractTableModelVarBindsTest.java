/*
 * Fills AstractTableModelVarBinds from a list plus one added varbind, then checks the row count,
 * the three columns shown for each row, and what removing rows does.
 */
package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AstractTableModelVarBindsTest
{
    @Test
    void rowsShowNameSyntaxAndValueOfEachVarBind()
    {
        VarBindList list = new VarBindList();
        list.addVarBind(new VarBind(new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 2, 1, 1, 5, 0 }), new AsnOctetString("host")));
        AstractTableModelVarBinds model = new AstractTableModelVarBinds();
        model.setVarBindList(list);
        model.addVarBind(new VarBind(new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 2, 1, 1, 7, 0 }), new AsnInteger32(72)));
        // Index 2 is past the two rows, and the count of 2 that follows shows this removal leaves
        // the rows as they were.
        model.removeVarBindAt(2);

        assertEquals(2, model.getRowCount());
        // Column 0 is the dotted OID, column 1 the syntax number (4 here, 2 in the next row) and
        // column 2 the value as text.
        assertEquals("1.3.6.1.2.1.1.5.0 4 host", model.getValueAt(0, 0) + " " + model.getValueAt(0, 1) + " " + model.getValueAt(0, 2));
        assertEquals("1.3.6.1.2.1.1.7.0 2 72", model.getValueAt(1, 0) + " " + model.getValueAt(1, 1) + " " + model.getValueAt(1, 2));
        model.removeVarBindAt(0);
        assertEquals("72", model.getValueAt(0, 2));
        // After row 0 is removed only one row is left, and asking for row 1 gives an empty string
        // instead of an exception.
        assertEquals("", model.getValueAt(1, 2));
    }
}
