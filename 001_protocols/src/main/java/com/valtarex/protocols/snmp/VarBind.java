package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

/**
 * A variable binding of an SNMP message: the OID of a MIB object and its value. Its name is the dotted OID
 * unless another name is set.
 */
public class VarBind
{
    private AsnObjectIdentifier oid;
    private final AsnObject value;
    private String name;

    public VarBind(AsnObjectIdentifier oid, AsnObject value)
    {
        this.oid = oid;
        this.value = value;
        // A null OID leaves the name null as well.
        this.name = oid == null ? null : oid.getStringValue();
    }

    public String getName()
    {
        return name;
    }

    /**
     * Names the varbind; the name, symbolic or dotted, gives its OID.
     */
    public void setName(String name) throws ExceptionUnknownMibName, ExceptionInvalidArgument
    {
        // The OID is resolved before anything is assigned. So if the name is unknown or invalid,
        // the exception leaves both oid and name unchanged.
        oid = MibObjectName.accessOid(new MibObjectName(MibNode.getRoot(), name, null));
        this.name = name;
    }

    public AsnObjectIdentifier getOidName() throws ExceptionNoValue
    {
        // A varbind made with a null OID has none until setName gives it one.
        if (oid == null)
            throw new ExceptionNoValue();
        return oid;
    }

    public AsnObject getAsnObject()
    {
        return value;
    }

    /** The ASN.1 tag of the value. */
    public int getSyntax()
    {
        return value.tag;
    }

    public String getStringValue()
    {
        return value.getStringValue();
    }
}
