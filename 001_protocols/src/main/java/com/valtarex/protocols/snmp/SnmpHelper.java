package com.valtarex.protocols.snmp;

/**
 * Sends get, getNext and set requests to an SNMP agent through the UDP engine of ThreadSnmpService, as
 * asmp.AsmpSnmpHelper sends them over an ASMP session. Each method blocks until the answer, or until the
 * peer's timeout and retries have run out (error status TIMEOUT).
 */
public class SnmpHelper
{
    private SnmpHelper()
    {
    }

    public static SnmpResponse get(VarBindList varBindList, SnmpPeer peer)
    {
        return sendRequest(varBindList, peer, peer.getCommunity(), 160);
    }

    public static SnmpResponse getNext(VarBindList varBindList, SnmpPeer peer)
    {
        return sendRequest(varBindList, peer, peer.getCommunity(), 161);
    }

    /**
     * Only set sends the write community. get and getNext send the read community.
     */
    public static SnmpResponse set(VarBindList varBindList, SnmpPeer peer)
    {
        return sendRequest(varBindList, peer, peer.getWriteCommunity(), 163);
    }

    private static SnmpResponse sendRequest(VarBindList varBindList, SnmpPeer peer, String community, int requestType)
    {
        SnmpRequest request = new SnmpRequest(varBindList, peer.getAddress(), community, requestType, peer.getTimeout(),
                peer.getRetryCount());
        ThreadSnmpService.getInstance().request(request);
        // With no answer the varbind list is null, and the error status and index tell why.
        return new SnmpResponse(request.isResponseAvailable() ? request.getVarBindList() : null,
                request.getErrorStatus(), request.getErrorIndex());
    }
}
