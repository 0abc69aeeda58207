/*
 * Holds an ordered list of ASN.1 elements that may nest. encodeElements and decodeElements handle
 * only the content, without the sequence's own tag and length. Decoding picks each element's class
 * by its tag and recurses into nested sequences and PDUs.
 */
package com.valtarex.protocols.snmp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An ASN.1 SEQUENCE (tag 0x30), or an SNMP PDU, whose tag is the request type.
 */
public class AsnSequence extends AsnObject
{
    private final List<AsnObject> elements = new ArrayList<>();

    public AsnSequence()
    {
        this(0x30);
    }

    /**
     * Used for PDUs, whose tag (0xa0 to 0xa3) gives the request type.
     */
    public AsnSequence(int tag)
    {
        this.tag = tag;
    }

    public void add(AsnObject element)
    {
        elements.add(element);
    }

    /**
     * The element at the index.
     *
     * @param expectedTag the tag it must have, or 0 for any
     */
    public AsnObject asnobjectAt(int index, int expectedTag) throws ExceptionSnmpInvalidMessage
    {
        AsnObject element = elements.get(index);
        // An index out of range throws IndexOutOfBoundsException from the list.
        if (expectedTag != 0 && element.tag != expectedTag)
            throw new ExceptionSnmpInvalidMessage();
        return element;
    }

    public int size()
    {
        return elements.size();
    }

    /** The BER encoding of the elements, one after another. */
    public byte[] encodeElements() throws IOException, ExceptionSnmpInvalidMessage
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        encodeValue(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /** Adds the elements that the bytes hold BER-encoded one after another. */
    public void decodeElements(byte[] encoded) throws IOException
    {
        decodeValue(new DataInputStream(new ByteArrayInputStream(encoded)), encoded.length);
    }

    int getSizeOfValueField()
    {
        // Each element counts its tag, length and value, so nested sequences are sized again
        // recursively on every call.
        int size = 0;
        for (AsnObject element : elements)
            size += element.getSize();
        return size;
    }

    void encodeValue(DataOutputStream out) throws IOException, ExceptionSnmpInvalidMessage
    {
        for (AsnObject element : elements)
        {
            element.encodeTag(out);
            // The written length matches what getSize counts for this element, and enclosing
            // sequences size themselves from that count.
            encodeLength(out, element.getSizeOfValueField());
            element.encodeValue(out);
        }
    }

    void decodeValue(DataInputStream in, int length) throws IOException
    {
        // Copies the content first, so the loop below stops at this sequence's end and never reads
        // into the next element.
        byte[] value = new byte[length];
        in.readFully(value);
        DataInputStream valueIn = new DataInputStream(new ByteArrayInputStream(value));
        while (valueIn.available() > 0)
        {
            int elementTag = decodeTag(valueIn);
            AsnObject element;
            // Tags 0xa0 to 0xa3 are PDUs; any tag not listed here becomes an octet string that
            // keeps the raw content.
            if (elementTag == 0x30 || (elementTag >= 0xa0 && elementTag <= 0xa3))
                element = new AsnSequence();
            else if (elementTag == 2 || (elementTag >= 0x41 && elementTag <= 0x43)) // INTEGER, Counter32, Gauge32, TimeTicks
                element = new AsnInteger32(0);
            else if (elementTag == 6)
                element = new AsnObjectIdentifier(null);
            else if (elementTag == 5)
                element = new AsnNull();
            else
                element = new AsnOctetString(new byte[0]);
            // The constructors set default tags, so the read tag is restored here; this keeps a
            // Counter32 (0x41) unsigned and keeps a PDU's type.
            element.tag = elementTag;
            element.decodeValue(valueIn, decodeLength(valueIn));
            elements.add(element);
        }
    }
}
