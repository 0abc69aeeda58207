package net.percederberg.mibble.snmp;

import java.util.ArrayList;

import net.percederberg.mibble.MibType;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/**
 * Stand-in for the MIB parser library mibble: the type of an OBJECT-TYPE symbol. Its INDEX holds the OIDs of the
 * index columns.
 */
public class SnmpObjectType extends MibType
{
    private final SnmpAccess access;
    private final String description;
    private final SnmpStatus status;
    private final ArrayList<ObjectIdentifierValue> index;
    private final MibType syntax;

    public SnmpObjectType(SnmpAccess access, String description, SnmpStatus status,
            ArrayList<ObjectIdentifierValue> index, MibType syntax)
    {
        this.access = access;
        this.description = description;
        this.status = status;
        this.index = index;
        this.syntax = syntax;
    }

    public SnmpAccess getAccess()
    {
        return access;
    }

    public String getDescription()
    {
        return description;
    }

    public SnmpStatus getStatus()
    {
        return status;
    }

    /**
     * In this stub the index list holds the OID values directly, unlike mibble, whose getIndex
     * list holds SnmpIndex objects, each wrapping a value and its IMPLIED flag.
     */
    public ArrayList<ObjectIdentifierValue> getIndex()
    {
        return index;
    }

    public MibType getSyntax()
    {
        return syntax;
    }
}
