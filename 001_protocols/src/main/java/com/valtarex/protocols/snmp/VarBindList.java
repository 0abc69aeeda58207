/*
 * Holds an SNMP message's variable bindings in insertion order. Index access and removal check the
 * range first and report a bad index as ExceptionInvalidIndex.
 */
package com.valtarex.protocols.snmp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The ordered variable bindings of an SNMP message.
 */
public class VarBindList
{
    private final Vector<VarBind> varbinds = new Vector<>();

    public void addVarBind(VarBind varbind)
    {
        varbinds.add(varbind);
    }

    public VarBind varbindAt(int index) throws ExceptionInvalidIndex
    {
        if (index < 0 || index >= varbinds.size())
            throw new ExceptionInvalidIndex();
        return varbinds.get(index);
    }

    public void removeVarBindAt(int index) throws ExceptionInvalidIndex
    {
        // The call is only for its range check, so a bad index throws ExceptionInvalidIndex before
        // Vector.remove could throw its own exception.
        varbindAt(index);
        varbinds.remove(index);
    }

    public int size()
    {
        return varbinds.size();
    }

    public Enumeration<VarBind> varbinds()
    {
        // The enumeration walks the live Vector, not a snapshot.
        return varbinds.elements();
    }
}
