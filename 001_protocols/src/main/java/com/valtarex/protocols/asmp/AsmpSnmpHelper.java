package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

/**
 * This is a wrapper around the ASMP snmp client request.
 * Methods in this class will block, until complete.
 */

public class AsmpSnmpHelper
{
    private static final String[] messages = new String[] {
        decode(unmask("")),
        decode(unmask("")) };

    private AsmpSnmpHelper()
    {
        // Do nothing
    }

    /**
     * This will perform the onGetRequest, waiting until completion, and return an
     * AsmpSnmpResponse object with the result.
     * @param varBindList List of variables to use for the onGetRequest
     * @return The result from the Snmp Server
     */
    public static AsmpSnmpResponse get(VarBindList varBindList, ThreadAsmpSession session)
    {
        return sendRequest(varBindList, session, 160);
    }

    public static AsmpSnmpResponse get(VarBind varBind, ThreadAsmpSession session)
    {
        VarBindList varBindList = new VarBindList();
        varBindList.addVarBind(varBind);
        return get(varBindList, session);
    }


    /**
     * This will perform the onGetNextRequest, waiting until completion, and return an
     * AsmpSnmpResponse object with the result.
     * @param varBindList List of variables to use for the onGetNextRequest
     * @return The result from the Snmp Server
     */
    public static AsmpSnmpResponse getNext(VarBindList varBindList, ThreadAsmpSession session)
    {
        return sendRequest(varBindList, session, 161);
    }
    public static AsmpSnmpResponse getNext(VarBind varBind, ThreadAsmpSession session)
    {
        VarBindList varBindList = new VarBindList();
        varBindList.addVarBind(varBind);
        return getNext(varBindList, session);
    }

    /**
     * This will perform a onSetRequest, waiting until completion, and return an
     * AsmpSnmpResponse object with the result.
     * @param varBindList List of variables to use for the onSetRequest
     * @return The result from the Snmp Server
     */
    public static AsmpSnmpResponse set(VarBindList varBindList, ThreadAsmpSession session)
    {
        return sendRequest(varBindList, session, 163);
    }

    /**
     * This will perform a onSetRequest, waiting until completion and return an
     * AsmpSnmpResponse object with the result.
     * @param varBind VarBind to use for the onSetRequest
     * @param session Session to send the request over
     * @return The result from the Snmp Server
     */
    public static AsmpSnmpResponse set(VarBind varBind, ThreadAsmpSession session)
    {
        VarBindList varBindList = new VarBindList();
        varBindList.addVarBind(varBind);

        return sendRequest(varBindList, session, 163);
    }




    /**
     * This will send the request over the session
     * @param varBindList List of varBinds to be used to send the requests
     * @return The response from the server.
     */
    private static AsmpSnmpResponse sendRequest(VarBindList varBindList,
            ThreadAsmpSession session, int requestType)
    {
        SnmpRequest request = null;
        try
        {
            request = new SnmpRequest(varBindList, null, null, requestType, 0, 0);

            // This sends the request to the server.
            int errorCode = session.snmpRequest(request);

            // if there is no response, we will be sending a null VarBindList back
            VarBindList varBindListResponse = null;
            if (request.isResponseAvailable())
                varBindListResponse = request.getVarBindList();

            return new AsmpSnmpResponse(varBindListResponse, errorCode, request.getErrorIndex());
        }
        catch (ExceptionRequestFailed e)
        {
            // A failed request is reported as a timeout
            Trace.logError(messages[1], messages[0], e);
            return new AsmpSnmpResponse(null, AsmpErrorStatus.REQUEST_TIMEOUT, request
                    .getErrorIndex());
        }
    }

    // Applies the single-character mask to short encoded strings
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x54;
        return chars;
    }

    // Decodes a string by XOR-ing each character with a repeating five-value key
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
