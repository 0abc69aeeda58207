package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An ASN.1 object of an SNMPv1 message, written and read with the basic encoding rules (BER): tag, definite
 * length, value.
 */
public abstract class AsnObject
{
    /** Flags that other parts test or toggle; they stay false. */
    public static boolean guardFlag;
    public static boolean toggleFlag;
    public static boolean flowToggle;
    public static boolean countInstances;

    int tag;

    static int decodeTag(DataInputStream in) throws IOException
    {
        return in.readUnsignedByte();
    }

    static int decodeLength(DataInputStream in) throws IOException
    {
        // Below 0x80 the byte is the length; otherwise its low 7 bits count the bytes that follow:
        // 82 01 00 gives 256.
        int length = in.readUnsignedByte();
        if (length < 0x80)
            return length;
        int count = length & 0x7f;
        length = 0;
        for (int i = 0; i < count; i++)
            length = (length << 8) | in.readUnsignedByte();
        return length;
    }

    static void encodeLength(DataOutputStream out, int length) throws IOException
    {
        // The count of length bytes: 200 is written 81 C8, 256 is written 82 01 00.
        int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
        if (length >= 0x80)
            out.writeByte(0x80 | count);
        for (int i = length < 0x80 ? 0 : count - 1; i >= 0; i--)
            out.writeByte(length >> (8 * i));
    }

    void encodeTag(DataOutputStream out) throws IOException
    {
        out.writeByte(tag);
    }

    /** The size of tag, length and value. */
    int getSize()
    {
        int length = getSizeOfValueField();
        // Counts a 1-byte tag and the first length byte: a 200-byte value gives 2 + 1 + 200 = 203.
        return 2 + (length < 0x80 ? 0 : (39 - Integer.numberOfLeadingZeros(length)) / 8) + length;
    }

    abstract int getSizeOfValueField();

    abstract void encodeValue(DataOutputStream out) throws IOException, ExceptionSnmpInvalidMessage;

    abstract void decodeValue(DataInputStream in, int length) throws IOException;

    public String getStringValue()
    {
        return "";
    }
}
