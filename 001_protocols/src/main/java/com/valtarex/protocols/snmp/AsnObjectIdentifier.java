/*
 * Keeps an object identifier as an int array, reads and writes its BER content, and prints it
 * dotted. A null array, as held before decoding, prints as empty.
 */
package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An ASN.1 OBJECT IDENTIFIER (tag 6). The first two numbers are written as one, 40 * first + second; each number
 * is written in 7-bit groups, all but the last with the high bit set.
 */
public class AsnObjectIdentifier extends AsnObject
{
    private int[] value;

    public AsnObjectIdentifier(int[] value)
    {
        this.tag = 6;
        this.value = value;
    }

    public int[] getOidValue()
    {
        // Returns the held array itself, so a caller's changes to it change this object.
        return value;
    }

    /** The dotted form, e.g. 1.3.6.1. */
    public String getStringValue()
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; value != null && i < value.length; i++)
            text.append(i == 0 ? "" : ".").append(value[i]);
        return text.toString();
    }

    private static int sizeOf(int number)
    {
        // Counts the 7-bit groups of the number; the | 1 makes 0 take one group, so 127 takes 1
        // group and 128 takes 2.
        return (38 - Integer.numberOfLeadingZeros(number | 1)) / 7;
    }

    int getSizeOfValueField()
    {
        // With fewer than two numbers the folded pair counts nothing, and encodeValue then throws
        // instead of writing.
        int size = value.length < 2 ? 0 : sizeOf(40 * value[0] + value[1]);
        for (int i = 2; i < value.length; i++)
            size += sizeOf(value[i]);
        return size;
    }

    void encodeValue(DataOutputStream out) throws IOException, ExceptionSnmpInvalidMessage
    {
        if (value.length < 2)
            throw new ExceptionSnmpInvalidMessage();
        for (int i = 1; i < value.length; i++)
        {
            // Folds the first pair, e.g. 1.3 into 43 (0x2B); a later 300 is written as 0x82 0x2C.
            int number = i == 1 ? 40 * value[0] + value[1] : value[i];
            for (int shift = 7 * (sizeOf(number) - 1); shift > 0; shift -= 7)
                out.writeByte(0x80 | (number >>> shift) & 0x7f);
            out.writeByte(number & 0x7f);
        }
    }

    void decodeValue(DataInputStream in, int length) throws IOException
    {
        // Each byte ends at most one number and the first ends two, so length + 1 slots are
        // enough.
        int[] numbers = new int[length + 1];
        int count = 0;
        int number = 0;
        for (int i = 0; i < length; i++)
        {
            int b = in.readUnsignedByte();
            number = (number << 7) | (b & 0x7f);
            if ((b & 0x80) == 0)
            {
                if (count == 0)
                {
                    // Splits the first number, with the first arc capped at 2: 43 gives 1.3 and
                    // 180 gives 2.100.
                    numbers[count++] = Math.min(number / 40, 2);
                    number -= 40 * numbers[0];
                }
                numbers[count++] = number;
                number = 0;
            }
        }
        value = java.util.Arrays.copyOf(numbers, count);
    }
}
