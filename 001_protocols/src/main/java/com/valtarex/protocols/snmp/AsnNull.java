package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The ASN.1 NULL (tag 5), the value of the varbinds of get and getNext requests.
 */
public class AsnNull extends AsnObject
{
    public AsnNull()
    {
        this.tag = 5;
    }

    int getSizeOfValueField()
    {
        return 0;
    }

    void encodeValue(DataOutputStream out)
    {
    }

    void decodeValue(DataInputStream in, int length) throws IOException
    {
        // Skips any content so the stream stays aligned; it is always written with length 0.
        in.skipBytes(length);
    }
}
