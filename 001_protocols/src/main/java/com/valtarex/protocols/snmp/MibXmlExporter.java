/*
 * Builds an in-memory DOM tree with one mib root and one node element per MibNode of the named
 * MIB. Each node element gets its OBJECT-TYPE attributes, an optional description, its
 * constraints, its named values and its indexes, in that order. The tree is then serialized as
 * indented XML to the caller's stream. Set setExportDescriptions before export, because export
 * reads the flag while it builds the tree.
 */
package com.valtarex.protocols.snmp;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the nodes of one loaded MIB as an XML document:
 * <pre>
 * &lt;mib name="..."&gt;
 *   &lt;node name="..." oid="..." [type="..." typeSymbol="..." access="..." status="..."]&gt;
 *     &lt;description&gt;...&lt;/description&gt;      (with setExportDescriptions(true))
 *     &lt;range min="..." max="..."/&gt; &lt;size min="..." max="..."/&gt;
 *     &lt;value name="..." number="..."/&gt;
 *     &lt;index name="..." oid="..."/&gt;
 * </pre>
 * The attributes in brackets are those of OBJECT-TYPE nodes; type is the MibNode type code.
 */
public class MibXmlExporter
{
    /**
     * Indexed by MibNode.status. Entry 0 is never written, because export skips the status
     * attributes when status is 0.
     */
    private static final String[] STATUS = { "", "optional", "mandatory", "current", "deprecated", "obsolete" };

    /**
     * Off by default, so descriptions are left out unless a caller turns them on.
     */
    private boolean exportDescriptions;

    public void setExportDescriptions(boolean exportDescriptions)
    {
        this.exportDescriptions = exportDescriptions;
    }

    public void export(String mibName, OutputStream out) throws ParserConfigurationException, TransformerException
    {
        // A fresh, empty document is made for each call, so nothing is shared between exports.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // Passing the document itself as the parent makes mib the root element.
        Element mib = add(document, document, "mib", "name", mibName);
        for (MibNode node : Mib.getAllMibs().get(mibName))
        {
            Element element = add(document, mib, "node", "name", node.getName(), "oid", node.getOid().getStringValue());
            // A nonzero status marks an OBJECT-TYPE node. Other nodes get only their name and oid.
            if (node.status != 0)
            {
                element.setAttribute("type", "" + node.getType());
                if (node.getTypeSymbol() != null)
                    element.setAttribute("typeSymbol", node.getTypeSymbol());
                // The two flags give four values. For example, readable true and writable false
                // gives "read-only", and both false gives "not-accessible".
                element.setAttribute("access", node.readable ? (node.writable ? "read-write" : "read-only")
                        : (node.writable ? "write-only" : "not-accessible"));
                element.setAttribute("status", STATUS[node.status]);
            }
            // Both conditions must hold: when the flag is on, a node with a null description still
            // gets no description element.
            if (exportDescriptions && node.description != null)
                add(document, element, "description").setTextContent(node.description);
            for (MibConstraint constraint : node.constraints)
            {
                // A single-value IntMibConstraint is written as a range with equal bounds, so a
                // value of 5 becomes min="5" max="5". String and byte-array length constraints
                // both become size elements.
                if (constraint instanceof IntRangeMibConstraint range)
                    add(document, element, "range", "min", "" + range.getLow(), "max", "" + range.getHigh());
                else if (constraint instanceof IntMibConstraint value)
                    add(document, element, "range", "min", "" + value.getValue(), "max", "" + value.getValue());
                else if (constraint instanceof StringLengthMibConstraint size)
                    add(document, element, "size", "min", "" + size.getMinLength(), "max", "" + size.getMaxLength());
                else if (constraint instanceof ByteArrayLengthMibConstraint size)
                    add(document, element, "size", "min", "" + size.getMinLength(), "max", "" + size.getMaxLength());
            }
            // The number attribute is the entry value's string form, whatever object type the map
            // holds.
            for (Map.Entry<String, Object> value : node.namedValues.entrySet())
                add(document, element, "value", "name", value.getKey(), "number", "" + value.getValue());
            // Each index refers to another node by name and dotted OID, not by nesting that node.
            for (MibNode index : node.indexes)
                add(document, element, "index", "name", index.getName(), "oid", index.getOid().getStringValue());
        }
        // A transformer with no stylesheet copies the DOM to the stream unchanged.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Only the layout changes with indentation. Element and attribute content stays the same.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(out));
    }

    /** Adds an element with the attributes (name, value, name, value...) to the parent. */
    private static Element add(Document document, org.w3c.dom.Node parent, String tag, String... attributes)
    {
        Element element = document.createElement(tag);
        // The varargs must come in name/value pairs. An odd count makes attributes[i + 1] run past
        // the end of the array.
        for (int i = 0; i < attributes.length; i += 2)
            element.setAttribute(attributes[i], attributes[i + 1]);
        // appendChild returns the node it appended, so the cast gives back the new element for
        // callers to chain on.
        return (Element) parent.appendChild(element);
    }
}
