package com.valtarex.protocols.snmp;

/**
 * This class represents a MIB object name, expressed either as a dotted
 * numeric value or as a symbolic name.
 */
class MibObjectName implements Comparable {
    private AsnObjectIdentifier oid;
    private MibNode node;
    private boolean partial;
    private String name;

    private MibObjectName(MibNode baseNode, String name) throws ExceptionUnknownMibName {
        parse(baseNode, baseNode.getOid(), name);
    }

    private MibObjectName(AsnObjectIdentifier baseOid, String name) throws ExceptionUnknownMibName {
        parse(null, baseOid, name);
    }

    /**
     * This method encapsulates the logic necessary for comparing MIB object names.<br>
     *
     * @param otherObj the other MIB object name to which this object's OID is compared.
     */
    public int compareTo(Object otherObj) {
        int[] otherOidValues = ((MibObjectName) otherObj).getOid().getOidValue();
        int[] thisOidValues = oid.getOidValue();

        // Compare the OID values element by element.
        int diff = 0;
        for (int i = 0; i < thisOidValues.length && i < otherOidValues.length; i++) {
            diff = thisOidValues[i] - otherOidValues[i];

            if (diff != 0) {
                return diff;
            }
        }

        return thisOidValues.length - otherOidValues.length;
    }

    /**
     * This method encapsulates the logic necessary for verifying two MIB object names.<br>
     *
     * @param otherObj the other MIB object name to which this object's OID is compared.
     */
    public boolean equals(Object otherObj) {
        return (otherObj instanceof MibObjectName) && (compareTo(otherObj) == 0);
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(oid.getOidValue());
    }

    /**
     * Parses the name into a MIB node and an OID, starting at the given base node.
     */
    private void parse(MibNode baseNode,
                       AsnObjectIdentifier baseOid,
                       String name) throws ExceptionUnknownMibName {
        this.name = name;
        String trimmedName = name.trim();
        partial = trimmedName.endsWith(strings[0]);
        String bracketName = trimmedName;

        /**
         * Handle node names with embedded brackets.
         */
        if (baseNode != null) {
            int bracketIndex = trimmedName.indexOf('[');
            if (bracketIndex != -1) {
                bracketName = trimmedName.substring(0, bracketIndex);
            }

            this.node = baseNode.findDescendent(bracketName);
        }

        /**
         * Names without embedded brackets get an extra suffix before splitting.
         */
        if (this.name.indexOf('[') == -1) {
            trimmedName += strings[1];
        }

        String[] parts = trimmedName.split(strings[2]);
        int index = 0;
        int[] oidValues = null;

        for (int i = 0; i < parts.length; i++) {
            // Skip empty elements left by the split.
            if (parts[i].length() != 0) {
                // Look for a node with this label in the MIB.
                MibNode newNode = null;
                if (baseNode != null) {
                    newNode = baseNode.findDescendent(parts[i]);
                }

                if ((newNode == null) && (oidValues == null)) {
                    // Node not found. Allocate a buffer of numeric values.
                    AsnObjectIdentifier nodeOid = (baseNode != null) ? baseNode.getOid() : baseOid;
                    int[] values = nodeOid.getOidValue();
                    if (values == null) {
                        values = new int[0];
                    }

                    oidValues = new int[values.length + parts.length - i];
                    System.arraycopy(values, 0, oidValues, 0, values.length);
                    index = values.length;
                }

                if (newNode == null) {
                    try {
                        // Put the next element of the symbolic name into the numeric value buffer.
                        oidValues[index++] = Integer.parseInt(parts[i]);
                    } catch (NumberFormatException e) {
                        // Handle an unparsable value that is not a symbolic name.
                        throw new ExceptionUnknownMibName(
                          ((baseNode != null) ? ((baseNode != MibNode.getRoot()) ? (baseNode.getFullName() + "") : "") : (baseOid != null) ? (baseOid.getStringValue() + "") : "") + bracketName);
                    }
                }
                baseNode = newNode;
            }
        }

        if (baseNode != null) {
            this.oid = baseNode.getOid();
        } else if (oidValues == null) {
            // A blank name stands for the base OID itself, as it stands for the base node above.
            this.oid = baseOid;
        } else {
            if (index != oidValues.length) {
                int[] tempOidValues = new int[index];
                System.arraycopy(oidValues, 0, tempOidValues, 0, index);
                oidValues = tempOidValues;
            }
            this.oid = new AsnObjectIdentifier(oidValues);
        }
    }

    /**
     * Format this MIB object name relative to another MIB object name. The name
     * for missing MIB nodes is returned in [<numeric-oid>] brackets.<br>
     *
     * @param relativeTo the MIB object name to which this MIB object name
     *                   is relative.
     */
    private String formatRelativeTo(AsnObjectIdentifier relativeTo) {
        int[] oidValues = oid.getOidValue();
        int[] relativeToValues = relativeTo.getOidValue();

        // If the relative to OID is shorter than the object's OID, return null.
        if (relativeToValues.length < oidValues.length) {
            return null;
        }

        // If the object's leading OID values differ from the relative to OID, return null.
        for (int i = 0; i < oidValues.length; i++) {
            if (oidValues[i] != relativeToValues[i]) {
                return null;
            }
        }

        // If the object's OID matches the relative to OID, return an empty string.
        if (oidValues.length == relativeToValues.length) {
            return "";
        }

        StringBuffer relativeName = new StringBuffer();
        boolean bracketed = false;
        MibNode parentNode = getNode();

        // If there is no MIB tree node associated with the OID, bracket the numeric value(s).
        if (parentNode == null) {
            bracketed = true;
            relativeName.append('[');
        }

        for (int i = oidValues.length; i < relativeToValues.length; i++) {
            MibNode childNode = null;

            // If there is an OID tree for the parent.
            int value = relativeToValues[i];
            if (parentNode != null) {
                // Find the child node corresponding to the current value.
                childNode = parentNode.getChild(value);

                if (childNode == null) {
                    bracketed = true;

                    // Back up over the previous child node and add a left bracket.
                    if (i != oidValues.length) {
                        relativeName.setLength(relativeName.length() - 1);
                    }
                    relativeName.append('[');
                }
            }

            // Appent the name of the child node if available.
            if (childNode != null) {
                relativeName.append(childNode.getName());
            } else {
                // The child node is unavailable. Use the raw numeric value(s).
                relativeName.append("" + value);
            }

            if (i < relativeToValues.length - 1) {
                relativeName.append('.');
            }
            parentNode = childNode;
        }

        // If the object's OID extends past the nodes of the tree, add a right bracket.
        if (bracketed) {
            relativeName.append(']');
        }

        return relativeName.toString();
    }

    /**
     * Retrieve the OID value for this MIB object name.
     */
    private AsnObjectIdentifier getOid() {
        return oid;
    }

    /**
     * Indicates whether the object name represents a partial OID.
     */
    private boolean isPartial() {
        return partial;
    }

    /**
     * Retrieve the MIB node for this object name if one is available.
     */
    private MibNode getNode() {
        return node;
    }

    /**
     * Retrieve the name for this MIB object name.
     */
    private String getName() {
        return name;
    }

    /**
     * Access to the MibObjectName package declared constructor for class MibObjectName.
     */
    MibObjectName(MibNode baseNode,
                  String name,
                  MibAccessToken token) throws ExceptionUnknownMibName {
        this(baseNode, name);
    }

    /**
     * Access to the MibObjectName package declared constructor for class MibObjectName.
     */
    MibObjectName(AsnObjectIdentifier baseOid,
                  String name,
                  MibAccessToken token) throws ExceptionUnknownMibName {
        this(baseOid, name);
    }

    static AsnObjectIdentifier accessOid(MibObjectName mibObjectName) {
        return mibObjectName.getOid();
    }

    static MibNode accessNode(MibObjectName mibObjectName) {
        return mibObjectName.getNode();
    }

    static boolean accessPartial(MibObjectName mibObjectName) {
        return mibObjectName.isPartial();
    }

    static String accessName(MibObjectName mibObjectName) {
        return mibObjectName.getName();
    }

    static String accessFormatRelativeTo(MibObjectName mibObjectName,
                                         AsnObjectIdentifier relativeTo) {
        return mibObjectName.formatRelativeTo(relativeTo);
    }

    private static char[] toXorChars(String xoredString) {
        char[] xorChars = xoredString.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= 47;
        }
        return xorChars;
    }

    private static String decodeString(char[] xorChars) {
        for (int i = 0; xorChars.length > i; i++) {
            xorChars[i] ^= (i % 5 == 0) ? ((char) '7') : (i % 5 == 1) ? ((char) ':') : (i % 5 == 2) ? ((char) 'Z') : (i % 5 == 3) ? ((char) '\n') : ((char) '/');
        }
        String resultString = new String(xorChars);
        String returnValue = resultString.intern();
        return returnValue;
    }

    private static final String[] strings = {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
    };
}
