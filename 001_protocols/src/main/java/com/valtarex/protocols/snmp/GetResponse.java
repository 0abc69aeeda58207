/*
 * Holds one reply's varbind list, request id, error status and error index, set only by the
 * constructor and read back through getters; getVarBindList returns the stored list itself, so
 * changes made through it show here.
 */
package com.valtarex.protocols.snmp;

public class GetResponse
{
    public GetResponse( VarBindList varBindList, int nRequestId, int nErrorStatus, int nErrorIndex )
    {
        this.varBindList = varBindList;
        this.requestId = nRequestId;
        this.errorStatus = nErrorStatus;
        this.errorIndex = nErrorIndex;
    }
    
    public int getRequestId()
    {
        return requestId;
    }
    
    public int getErrorStatus()
    {
        return errorStatus;
    }
    
    public int getErrorIndex()
    {
        return errorIndex;
    }
    
    public VarBindList getVarBindList()
    {
        return varBindList;
    }
    
    private int requestId;
    private int errorStatus;
    private int errorIndex;
    private VarBindList varBindList;
}
