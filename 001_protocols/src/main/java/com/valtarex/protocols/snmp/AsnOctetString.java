/*
 * Holds raw bytes that are written as they are; Strings are converted through the platform's
 * default charset in both directions.
 */
package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An ASN.1 OCTET STRING (tag 4); read also for any other tag, whose content it keeps.
 */
public class AsnOctetString extends AsnObject
{
    /**
     * AsnMibConversionHelper reads this field directly for nodes that are not string types.
     */
    byte[] value;

    public AsnOctetString(String value)
    {
        this(value.getBytes());
    }

    public AsnOctetString(byte[] value)
    {
        this.tag = 4;
        this.value = value;
    }

    public String getStringValue()
    {
        return new String(value);
    }

    int getSizeOfValueField()
    {
        return value.length;
    }

    void encodeValue(DataOutputStream out) throws IOException
    {
        out.write(value);
    }

    void decodeValue(DataInputStream in, int length) throws IOException
    {
        value = new byte[length];
        // readFully waits for all length bytes and throws EOFException if the stream ends first.
        in.readFully(value);
    }
}
