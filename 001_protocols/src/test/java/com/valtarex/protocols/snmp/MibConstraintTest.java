/*
 * Checks the four MIB constraint kinds: a single integer, an integer range, a string length and a
 * byte-array length. Each one accepts or refuses a value by its type and its size.
 */
package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MibConstraintTest
{
    @Test
    void constraintsAcceptAndRefuseValuesPerMibRule()
    {
        IntMibConstraint value = new IntMibConstraint(9);
        // An Integer and its decimal string both match, and an object of any other type is
        // refused.
        assertTrue(value.isValid(9) && value.isValid("9"));
        assertFalse(value.isValid(8) || value.isValid("8") || value.isValid(new Object()));

        IntRangeMibConstraint range = new IntRangeMibConstraint(1, 5);
        // Both bounds are inclusive, and an int, a Long or a numeric string all count as numbers.
        assertTrue(range.isValid(1) && range.isValid("5") && range.isValid(5L));
        assertFalse(range.isValid(0) || range.isValid("6") || range.isValid("five") || range.isValid(new byte[3]));

        StringLengthMibConstraint string = new StringLengthMibConstraint(0, 3);
        assertTrue(string.isValid("") && string.isValid("abc"));
        // A string constraint refuses a byte array even when its length would fit.
        assertFalse(string.isValid("abcd") || string.isValid(new byte[2]));

        // With min equal to max, only arrays of exactly six bytes pass.
        ByteArrayLengthMibConstraint bytes = new ByteArrayLengthMibConstraint(6, 6);
        assertTrue(bytes.isValid(new byte[6]));
        assertFalse(bytes.isValid(new byte[5]) || bytes.isValid(new byte[7]));
    }
}
