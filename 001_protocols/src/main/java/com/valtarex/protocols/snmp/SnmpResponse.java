/*
 * Immutable result of an SNMP operation, holding the returned var bind list, the error status and
 * the error index.
 */
package com.valtarex.protocols.snmp;

public class SnmpResponse
{
    private VarBindList varBindList = null;

    private int errorStatus;

    private int errorIndex;

    public SnmpResponse(VarBindList varBindList, int errorStatus, int errorIndex)
    {
        this.varBindList = varBindList;
        this.errorStatus = errorStatus;
        this.errorIndex = errorIndex;
    }

    public VarBindList getVarBindList()
    {
        return varBindList;
    }

    public int getErrorStatus()
    {
        return errorStatus;
    }

    public int getErrorIndex()
    {
        return errorIndex;
    }

    /**
     * True for any status other than NOERROR, including the local TIMEOUT and NORESOURCE codes.
     */
    public boolean hasError()
    {
        return errorStatus != SnmpErrorStatus.NOERROR;
    }
}
