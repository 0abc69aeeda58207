package com.valtarex.protocols.snmp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A node of the global OID tree that loaded MIBs fill: its number, its name (the number until a MIB names it), the
 * MIBs that define it and what they say of it. Type codes: 1 INTEGER, 2 REAL, 3 OCTET STRING or BITS, 4 SEQUENCE,
 * 5 SEQUENCE OF, 6 to 9 string textual conventions, 0xff none. Status: 1 optional, 2 mandatory, 3 current,
 * 4 deprecated, 5 obsolete.
 */
public class MibNode
{
    /**
     * The root has no parent and id 0. getOid stops below it, so its id never appears in an OID.
     */
    private static final MibNode root = new MibNode(null, 0);

    private final MibNode parent;
    private final int id;
    private String name;
    /**
     * TreeMap orders the children by number, so every walk over them visits them in OID order.
     */
    final TreeMap<Integer, MibNode> children = new TreeMap<>();
    /**
     * LinkedHashMap keeps the MIBs in the order they were added. Adding a MIB again replaces its
     * property but keeps its place.
     */
    private final Map<String, String> mibs = new LinkedHashMap<>();
    boolean readable;
    boolean writable;
    String description;
    int status;
    final List<MibNode> indexes = new ArrayList<>();
    private String typeSymbol;
    private int type;
    final List<MibConstraint> constraints = new ArrayList<>();
    final Map<String, Object> namedValues = new LinkedHashMap<>();

    private MibNode(MibNode parent, int id)
    {
        this.parent = parent;
        this.id = id;
        // Until setName is called, the name is the number, e.g. "3" for id 3.
        this.name = "" + id;
    }

    public static MibNode getRoot()
    {
        return root;
    }

    /**
     * The node of the OID; it and the nodes above it are made where they are missing.
     */
    public static synchronized MibNode getNode(AsnObjectIdentifier oid)
    {
        MibNode node = root;
        // For 1.3.6 it walks root, 1, 3, 6 and makes whichever of them are missing. An empty OID
        // gives the root.
        for (int number : oid.getOidValue())
        {
            MibNode child = node.children.get(number);
            if (child == null)
                node.children.put(number, child = new MibNode(node, number));
            node = child;
        }
        return node;
    }

    public AsnObjectIdentifier getOid()
    {
        // First pass counts the levels to size the array, second fills it from the end upward.
        // E.g. a node three levels down fills oid[2], oid[1], oid[0].
        int depth = 0;
        for (MibNode node = this; node.parent != null; node = node.parent)
            depth++;
        int[] oid = new int[depth];
        for (MibNode node = this; node.parent != null; node = node.parent)
            oid[--depth] = node.id;
        return new AsnObjectIdentifier(oid);
    }

    /**
     * The nearest node of that name below this one, or null.
     */
    public MibNode findDescendent(String name)
    {
        // Breadth-first, so among nodes of the same name the one fewest levels down wins. Within a
        // level, lower numbers win. This node itself is never checked.
        LinkedList<MibNode> nodes = new LinkedList<>(children.values());
        while (!nodes.isEmpty())
        {
            MibNode node = nodes.removeFirst();
            if (node.name.equals(name))
                return node;
            nodes.addAll(node.children.values());
        }
        return null;
    }

    /**
     * The node reached from this one through the children named in the path (names joined by dots), or null.
     */
    public MibNode findChild(String path)
    {
        MibNode node = this;
        for (String childName : path.split("\\."))
        {
            MibNode parentNode = node;
            node = null;
            // Children are matched by name, not number. When several children share a name, the
            // last one, with the highest number, is taken.
            for (MibNode child : parentNode.children.values())
                if (child.name.equals(childName))
                    node = child;
            if (node == null)
                return null;
        }
        return node;
    }

    public MibNode getChild(int id)
    {
        return children.get(id);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** The names from the top of the tree down to this node, joined by dots. */
    public String getFullName()
    {
        // The root's name is left out: a child of the root gives just its own name.
        return parent == root || parent == null ? name : parent.getFullName() + "." + name;
    }

    public int getId()
    {
        return id;
    }

    /** The names of the MIBs that define this node. */
    public Collection<String> getMibs()
    {
        return mibs.keySet();
    }

    public void addMib(String mibName, String property)
    {
        mibs.put(mibName, property);
    }

    public void setReadable(boolean readable)
    {
        this.readable = readable;
    }

    public void setWritable(boolean writable)
    {
        this.writable = writable;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void addIndex(MibNode index)
    {
        indexes.add(index);
    }

    public String getTypeSymbol()
    {
        return typeSymbol;
    }

    public void setTypeSymbol(String typeSymbol)
    {
        this.typeSymbol = typeSymbol;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void addConstraint(MibConstraint constraint)
    {
        constraints.add(constraint);
    }

    /** Adds a named number of the node's type; the value is the number as a String. */
    public void addNamedValue(String name, Object value)
    {
        namedValues.put(name, value);
    }
}
