package com.valtarex.protocols.asmp;

import com.valtarex.protocols.snmp.SnmpResponse;
import com.valtarex.protocols.snmp.VarBindList;

/**
 * This is a class which will be used to store Asmp Snmp Responses for the API. This
 * will map directly to SnmpResponse.
 */

public class AsmpSnmpResponse extends SnmpResponse
{
    public AsmpSnmpResponse(VarBindList varBindList, int errorStatus, int errorIndex)
    {
        super(varBindList, errorStatus, errorIndex);
    }

    public boolean hasError()
    {
        return getErrorStatus() != AsmpErrorStatus.NOERROR;
    }
}
