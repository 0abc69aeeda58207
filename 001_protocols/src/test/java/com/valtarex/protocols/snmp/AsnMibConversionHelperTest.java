/*
 * Checks how AsnMibConversionHelper.convertFromAsnToJava turns received ASN.1 numbers into Java
 * values: an INTEGER keeps its sign, while a Gauge32 is read as unsigned.
 */
package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AsnMibConversionHelperTest
{
    /** A received INTEGER keeps its sign; a Gauge32 (tag 0x42) is unsigned. */
    @Test
    void integersComeBackSignedAndGaugesUnsigned() throws Exception
    {
        AsnSequence received = new AsnSequence();
        received.decodeElements(new byte[] { 2, 1, -1, 0x42, 5, 0, -1, -1, -1, -1 });
        assertEquals(-1, AsnMibConversionHelper.convertFromAsnToJava(received.asnobjectAt(0, 2), null));
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value; a signed reading of the same
        // bits would give -1.
        assertEquals(4294967295L, AsnMibConversionHelper.convertFromAsnToJava(received.asnobjectAt(1, 0x42), null));
    }
}
