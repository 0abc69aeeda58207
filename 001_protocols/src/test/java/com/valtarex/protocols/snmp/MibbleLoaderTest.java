/*
 * Loads the TEST-MIB resource into the static MibNode tree and checks the OIDs, constraints and
 * named values of its nodes. It then exports the module through MibXmlExporter and reads the node
 * attributes back by XPath. A second test writes a module whose import cannot be found and expects
 * the load to fail with IOException.
 */
package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class MibbleLoaderTest
{
    @Test
    void mibLoadsIntoTheTreeAndExportsAsXml() throws Exception
    {
        MibbleLoader.loadMib(new File(getClass().getResource("/TEST-MIB").toURI()));

        // findDescendent searches down from the static root by name, so the nodes that loadMib
        // added are found there.
        MibNode level = MibNode.getRoot().findDescendent("testLevel");
        assertEquals("1.3.6.1.4.1.99999.1", level.getOid().getStringValue());
        // The node has more than one constraint: one accepts 9 and none accepts 7. This matches
        // the two ranges, 1..5 and 9..9, in the export below.
        assertTrue(level.constraints.stream().anyMatch(c -> c.isValid(9)));
        assertFalse(level.constraints.stream().anyMatch(c -> c.isValid(7)));
        assertTrue(MibNode.getRoot().findDescendent("testName").constraints.get(0).isValid(new byte[32]));
        // namedValues maps each enumeration label to its number, kept as a string.
        assertEquals(Map.of("up", "1", "down", "2"), MibNode.getRoot().findDescendent("testState").namedValues);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MibXmlExporter().export("TEST-MIB", out);
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(out.toByteArray()));
        // range[1] and range[2] are the two range elements in document order. A node's attributes
        // and child elements are joined into one string, so a single assert checks them all.
        assertEquals("1.3.6.1.4.1.99999.1 read-write current 1 Integer32 1 5 9 9", values(xml, "testLevel", "@oid",
                "@access", "@status", "@type", "@typeSymbol", "range[1]/@min", "range[1]/@max", "range[2]/@min", "range[2]/@max"));
        assertEquals("read-only DisplayString 0 32", values(xml, "testName", "@access", "@typeSymbol", "size/@min", "size/@max"));
        assertEquals("read-write", values(xml, "testValue", "@access"));
        assertEquals("deprecated up 1 down 2", values(xml, "testState", "@status", "value[1]/@name", "value[1]/@number",
                "value[2]/@name", "value[2]/@number"));
        // A table node and an entry node differ in @type; the entry also names its index column
        // and that column's OID.
        assertEquals("5", values(xml, "testTable", "@type"));
        assertEquals("Unsigned32 1 1000", values(xml, "testCount", "@typeSymbol", "range/@min", "range/@max"));
        assertEquals("4 testIndex 1.3.6.1.4.1.99999.4.1.1", values(xml, "testEntry", "@type", "index/@name", "index/@oid"));
    }

    /** The values at the paths below the node element of that name, joined by spaces. */
    private static String values(Document xml, String node, String... paths) throws Exception
    {
        // The loop appends each path to an XPath that finds the node element by its name attribute
        // anywhere in the document. XPath.evaluate gives the string value of the first match, or
        // an empty string when nothing matches.
        XPath xpath = XPathFactory.newInstance().newXPath();
        StringBuilder values = new StringBuilder();
        for (String path : paths)
            values.append(values.length() == 0 ? "" : " ").append(xpath.evaluate("//node[@name='" + node + "']/" + path, xml));
        return values.toString();
    }

    @Test
    void mibWithUnknownImportFailsToLoad(@TempDir Path dir) throws Exception
    {
        // The import names a module that does not exist, so the OID built on the imported symbol
        // cannot be resolved.
        Path mib = Files.writeString(dir.resolve("BAD-MIB"),
                "BAD-MIB DEFINITIONS ::= BEGIN IMPORTS missing FROM NO-SUCH-MIB; bad OBJECT IDENTIFIER ::= { missing 1 } END");
        assertThrows(IOException.class, () -> MibbleLoader.loadMib(mib.toFile()));
    }
}
