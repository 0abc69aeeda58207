package com.valtarex.protocols.snmp;

/**
 * Converts MIB values between Java objects and the ASN.1 objects of varbinds, by the type of their MIB node:
 * numbers and INTEGER nodes (where a String may be a named number) give INTEGER; byte[] and other values give
 * OCTET STRING. Back: INTEGER gives Integer and the unsigned application types (Counter32, Gauge32 or Unsigned32,
 * TimeTicks) their value as Long; OCTET STRING gives String for the string textual conventions
 * (types 6 and 7) and byte[] otherwise; OBJECT IDENTIFIER gives the dotted String; anything else null.
 */
class AsnMibConversionHelper
{
    private AsnMibConversionHelper()
    {
    }

    static AsnObject convertFromJavaToAsn(Object value, MibNode node) throws ExceptionUnknownMibName
    {
        // A Number becomes INTEGER whatever the node type; intValue keeps only its low 32 bits.
        if (value instanceof Number)
            return new AsnInteger32(((Number) value).intValue());
        if (value instanceof byte[])
            return new AsnOctetString((byte[]) value);
        if (node != null && node.getType() == 1)
        {
            try
            {
                // A named number is mapped through namedValues; otherwise the value itself must
                // parse, e.g. "5".
                return new AsnInteger32(Integer.parseInt("" + node.namedValues.getOrDefault(value, value)));
            }
            catch (NumberFormatException e)
            {
                throw new ExceptionUnknownMibName("" + value);
            }
        }
        return new AsnOctetString("" + value);
    }

    static Object convertFromAsnToJava(AsnObject asn, MibNode node)
    {
        if (asn instanceof AsnInteger32)
            return asn.tag == 2 ? (Object) ((AsnInteger32) asn).getIntegerValue()
                    : Integer.toUnsignedLong(((AsnInteger32) asn).getIntegerValue());
        if (asn instanceof AsnOctetString)
            return node != null && (node.getType() == 6 || node.getType() == 7) ? asn.getStringValue()
                    : ((AsnOctetString) asn).value;
        if (asn instanceof AsnObjectIdentifier)
            return asn.getStringValue();
        // NULL and sequences give null.
        return null;
    }
}
