/*
 * Holds a 32-bit number, written as the shortest big-endian two's-complement value and read back
 * sign-extended.
 */
package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An ASN.1 INTEGER (tag 2); read also for the unsigned 32-bit application types, whose tag it keeps.
 */
public class AsnInteger32 extends AsnObject
{
    private int value;

    public AsnInteger32(int value)
    {
        this.tag = 2;
        this.value = value;
    }

    public int getIntegerValue()
    {
        return value;
    }

    public String getStringValue()
    {
        // Other tags are the unsigned application types, so -1 prints as 4294967295.
        return tag == 2 ? Integer.toString(value) : Integer.toUnsignedString(value);
    }

    int getSizeOfValueField()
    {
        int size = 4;
        // A leading byte is dropped while it only repeats the sign bit: 127 takes 1 byte, and 128
        // takes 2 (0x00 0x80).
        while (size > 1 && (value >> (8 * size - 9)) == (value >> 31))
            size--;
        return size;
    }

    void encodeValue(DataOutputStream out) throws IOException
    {
        for (int i = getSizeOfValueField() - 1; i >= 0; i--)
            out.writeByte(value >> (8 * i));
    }

    void decodeValue(DataInputStream in, int length) throws IOException
    {
        // The first byte is read signed so the sign spreads upward: 0xFF 0x7F gives -129.
        value = in.readByte();
        for (int i = 1; i < length; i++)
            value = (value << 8) | in.readUnsignedByte();
    }
}
