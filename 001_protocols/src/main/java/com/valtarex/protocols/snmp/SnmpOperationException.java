/*
 * Builds a detailed message for a failed SNMP operation from a caller text, an optional cause and
 * an optional SnmpResponse. Every constructor passes its arguments through buildMessage before
 * calling the superclass. The two constructors that take a response also keep it for
 * getSnmpResponse. The fixed text pieces come from an eleven-entry array built at class
 * initialization.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionNoValue;

/**
 * Exeption thrown when a SNMP operation fails.
 */
public class SnmpOperationException extends Exception
{

    private SnmpResponse m_response;

    public static boolean verboseErrors = false;

    private static final String[] messages =
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Stores no response, so getSnmpResponse returns null for exceptions built this way.
     */
    public SnmpOperationException(String sMessage, Throwable cause)
    {
        super(buildMessage(sMessage, null, cause), cause);
    }

    public SnmpOperationException(String sMessage, SnmpResponse snmpResponse,
            Throwable cause)
    {
        super(buildMessage(sMessage, snmpResponse, cause), cause);
        m_response = snmpResponse;
    }

    public SnmpOperationException(String sMessage, SnmpResponse snmpResponse)
    {
        super(buildMessage(sMessage, snmpResponse, null));
        m_response = snmpResponse;
    }

    public SnmpResponse getSnmpResponse()
    {
        return m_response;
    }

    /**
     * Joins a prefix, the caller message, the cause text and the error-status text, in that order.
     * Each optional part stays empty when its argument is null.
     */
    private static String buildMessage(String sMessage,
            SnmpResponse snmpResponse, Throwable causeException)
    {
        String causeText = "";

        if (causeException != null)
        {
            // Appends the cause's class name and getMessage(). If that message is null, string
            // concatenation writes "null".
            causeText = messages[8]
                    + causeException.getClass().getName() + messages[2]
                    + causeException.getMessage();
        }

        String errorStatus = "";

        if (snmpResponse != null)
        {
            int errorIndex = snmpResponse.getErrorIndex();
            VarBindList vblist = snmpResponse.getVarBindList();
            String objectIdName;
            if (vblist == null)
            {
                objectIdName = messages[4];
            }
            else
            {
                VarBind vb = null;
                try
                {
                    // SNMP error indexes count from 1, so one is subtracted to reach the list
                    // position. An index of 0 asks for position -1.
                    vb = vblist.varbindAt(errorIndex - 1);
                }
                catch (ExceptionInvalidIndex e)
                {
                    // an index out of range leaves vb null
                }
                // Reached when the lookup threw or returned null. Fallback text then stands in for
                // the object name.
                if (vb == null)
                {
                    objectIdName = messages[9];
                }
                else
                {
                    objectIdName = vb.getName();
                    try
                    {
                        AsnObjectIdentifier oidName = vb.getOidName();
                        // Appends the OID's string form to the variable name. If the OID has no
                        // value, the catch below appends fallback text instead.
                        objectIdName += "" + oidName.getStringValue() + "";
                    }
                    catch (ExceptionNoValue e)
                    {
                        objectIdName += messages[1];
                    }
                }
            }
            // The error status is written as its raw integer, not through
            // SnmpErrorStatus.getErrorStatusMessage.
            errorStatus = messages[5] + snmpResponse.getErrorStatus()
                    + messages[10] + errorIndex + messages[6] + objectIdName;
        }

        return messages[3] + sMessage + messages[7] + causeText
                + errorStatus;
    }

    /**
     * A one-character input is XORed with 80 here and again in decodeString.
     */
    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 80;
        }
        return chars;
    }

    /**
     * XORs each character with a mask that cycles by i % 5 through 55, 60, 4, 94, 80, then interns
     * the result.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, mask = 80, len = chars.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 55;
                    break;

                case 1:
                    mask = 60;
                    break;

                case 2:
                    mask = 4;
                    break;

                case 3:
                    mask = 94;
                    break;

                default:
                    mask = 80;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
