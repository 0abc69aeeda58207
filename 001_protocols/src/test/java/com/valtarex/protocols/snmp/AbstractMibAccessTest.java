/*
 * Drives the get and set of AbstractMibAccess through an anonymous subclass. Its getNext answers
 * from the values map and its set records each OID it receives in sets, so each test can check
 * what the access sent for its names.
 */
package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * MIB access against an agent that answers from a table of OIDs and says tooBig to a request of more than one varbind.
 * The names are single numbers: the name-splitting regex is hidden (MibObjectName), so longer names don't resolve.
 */
class AbstractMibAccessTest
{
    /**
     * The map is sorted by key text, so higherKey gives the next key in text order; for these keys
     * that is also OID order.
     */
    private final TreeMap<String, Integer> values = new TreeMap<>(Map.of("2.1", 21, "3.1", 31, "9.1", 91));
    private final List<String> sets = new ArrayList<>();

    private final AbstractMibAccess agent = new AbstractMibAccess()
    {
        protected SnmpResponse get(VarBindList vbl)
        {
            throw new UnsupportedOperationException();
        }

        protected SnmpResponse getNext(VarBindList vbl)
        {
            if (vbl.size() > 1)
                return new SnmpResponse(null, SnmpErrorStatus.TOOBIG, 0);
            // From "2" the next key is "2.1", and from "2.1" it is "3.1". Past "9.1" there is
            // none, and NOSUCHNAME ends the walk.
            String next = values.higherKey(oid(vbl, 0));
            if (next == null)
                return new SnmpResponse(null, SnmpErrorStatus.NOSUCHNAME, 1);
            VarBindList reply = new VarBindList();
            // The dotted text is split into the int arcs of the reply's OID, for example "9.1"
            // gives {9, 1}.
            int[] oid = Arrays.stream(next.split("\\.")).mapToInt(Integer::parseInt).toArray();
            reply.addVarBind(new VarBind(new AsnObjectIdentifier(oid), new AsnInteger32(values.get(next))));
            return new SnmpResponse(reply, SnmpErrorStatus.NOERROR, 0);
        }

        protected SnmpResponse set(VarBindList vbl)
        {
            for (int i = 0; i < vbl.size(); i++)
                sets.add(oid(vbl, i));
            return new SnmpResponse(vbl, SnmpErrorStatus.NOERROR, 0);
        }
    };

    /**
     * Gives the dotted OID text of varbind i, wrapping any checked exception so the overridden
     * methods need not declare it.
     */
    private static String oid(VarBindList vbl, int i)
    {
        try
        {
            return vbl.varbindAt(i).getOidName().getStringValue();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void tooBigWalkGoesOnInHalves() throws Exception
    {
        // Two names in one request get tooBig, so the access must go on with smaller requests.
        // Each name yields its first child, keyed as name[index]. The result has no 3.1, so the
        // walk keeps only OIDs under the requested name.
        assertEquals(Map.of("2[1]", 21, "9[1]", 91), agent.get(Set.of("2", "9")));
    }

    @Test
    void nestedMapUnderANumberSetsItsOid() throws Exception
    {
        // A map nested under name 9 with key 1 turns into a set of the single OID 9.1.
        agent.set(Map.of("9", Map.of("1", 5)));
        assertEquals(List.of("9.1"), sets);
    }
}
