package com.valtarex.protocols.snmp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.valtarex.lib.debug.Trace;

/**
 * The MIBs loaded into the MibNode tree.
 */
public class Mib
{
    /**
     * Holds static methods only and is never instantiated.
     */
    private Mib()
    {
    }

    /**
     * The loaded MIBs: each MIB's name to the list of the nodes it defines, in OID order.
     */
    public static Map<String, List<MibNode>> getAllMibs()
    {
        // TreeMap keeps the MIB names sorted, so the dump lists MIBs in name order.
        Map<String, List<MibNode>> mibs = new TreeMap<>();
        collect(MibNode.getRoot(), mibs);
        return mibs;
    }

    private static void collect(MibNode node, Map<String, List<MibNode>> mibs)
    {
        // A node comes before its children, and children come in ascending number, so each list is
        // in OID order. A node defined by several MIBs goes into each of their lists.
        for (String mib : node.getMibs())
            mibs.computeIfAbsent(mib, name -> new ArrayList<>()).add(node);
        for (MibNode child : node.children.values())
            collect(child, mibs);
    }

    /**
     * Writes each loaded MIB's name and node count to the trace log, and with withNodes each node's OID and name.
     */
    public static void dumpLoadedMibs(boolean withNodes)
    {
        for (Map.Entry<String, List<MibNode>> mib : getAllMibs().entrySet())
        {
            Trace.logInfo("Mib", mib.getKey() + ": " + mib.getValue().size() + " nodes");
            // withNodes is part of the loop test, so without it only the count line is written.
            for (int i = 0; withNodes && i < mib.getValue().size(); i++)
                Trace.logInfo("Mib", mib.getValue().get(i).getOid().getStringValue() + " " + mib.getValue().get(i).getName());
        }
    }
}
