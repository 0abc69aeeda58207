package net.percederberg.mibble;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.percederberg.mibble.snmp.SnmpAccess;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpStatus;
import net.percederberg.mibble.type.BitSetType;
import net.percederberg.mibble.type.CompoundConstraint;
import net.percederberg.mibble.type.Constraint;
import net.percederberg.mibble.type.IntegerType;
import net.percederberg.mibble.type.SequenceOfType;
import net.percederberg.mibble.type.SequenceType;
import net.percederberg.mibble.type.SizeConstraint;
import net.percederberg.mibble.type.StringType;
import net.percederberg.mibble.type.ValueConstraint;
import net.percederberg.mibble.type.ValueRangeConstraint;
import net.percederberg.mibble.value.ObjectIdentifierValue;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.phase.file.FileParserPhase;
import org.jsmiparser.phase.xref.RFC1065_SMISymbolDefiner;
import org.jsmiparser.phase.xref.RFC1155_SMISymbolDefiner;
import org.jsmiparser.phase.xref.RFC_1212SymbolDefiner;
import org.jsmiparser.phase.xref.RFC_1215SymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_CONFSymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_SMISymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_TCSymbolDefiner;
import org.jsmiparser.smi.SmiConstants;
import org.jsmiparser.smi.SmiImports;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiNamedNumber;
import org.jsmiparser.smi.SmiObjectType;
import org.jsmiparser.smi.SmiOidNode;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiOptions;
import org.jsmiparser.smi.SmiRange;
import org.jsmiparser.smi.SmiRow;
import org.jsmiparser.smi.SmiSymbol;
import org.jsmiparser.smi.SmiType;
import org.jsmiparser.util.pair.StringIntPair;
import org.jsmiparser.util.problem.DefaultProblemEventHandler;

/**
 * Stand-in for the MIB parser library mibble: loads a MIB file. The parsing and the resolving of symbols is handed
 * on to jsmiparser; the modules a MIB imports are read from the file's own directory, the directories given with
 * addDir and the class path directories given with addResourceDir (a file named as the module, with or without an
 * extension); the SMI base modules are built into jsmiparser. The result is the loaded file's module with its OID
 * symbols.
 */
public class MibLoader
{
    private final List<File> dirs = new ArrayList<>();
    private final List<String> resourceDirs = new ArrayList<>();

    public void addDir(File dir)
    {
        dirs.add(dir);
    }

    public void addResourceDir(String dir)
    {
        resourceDirs.add(dir);
    }

    public Mib load(File file) throws IOException, MibLoaderException
    {
        ByteArrayOutputStream problems = new ByteArrayOutputStream();
        PrintStream problemOut = new PrintStream(problems, true);
        List<URL> urls = new ArrayList<>();
        Set<String> modules = new HashSet<>();
        String name = null;
        LinkedList<URL> queue = new LinkedList<>();
        queue.add(file.toURI().toURL());
        while (!queue.isEmpty())
        {
            urls.add(queue.getFirst());
            SmiMib scanned = new SmiMib(new SmiOptions(), null);
            FileParserPhase scan = new FileParserPhase(new DefaultProblemEventHandler(problemOut, problemOut));
            scan.setInputUrls(List.of(queue.removeFirst()));
            scan.process(scanned);
            for (SmiModule module : scanned.getModules())
            {
                if (module == scanned.getInternalModule())
                    continue;
                modules.add(module.getId());
                if (name == null)
                    name = module.getId();
                for (SmiImports imports : module.getImports())
                {
                    String imported = imports.getModuleToken().getId();
                    URL url = modules.add(imported) ? find(imported, file.getAbsoluteFile().getParentFile()) : null;
                    if (url != null)
                        queue.add(url);
                }
            }
        }
        problems.reset();
        SmiDefaultParser parser = new SmiDefaultParser(new DefaultProblemEventHandler(problemOut, problemOut));
        parser.getFileParserPhase().setInputUrls(urls);
        parser.getXRefPhase().addSymbolDefiners(new SNMPv2_SMISymbolDefiner()
        {
            // jsmiparser 0.14 defines org as { 3 } and dod as { 1 }, and lacks Unsigned32 and security
            @Override
            protected void defineSymbols()
            {
                super.defineSymbols();
                addUnsigned32Type();
                addOid("security", new StringIntPair("internet"), new StringIntPair(5));
            }

            @Override
            public void addOrgOid()
            {
                addOid("org", new StringIntPair("iso"), new StringIntPair(3));
            }

            @Override
            public void addDodOid()
            {
                addOid("dod", new StringIntPair("org"), new StringIntPair(6));
            }
        }, new SNMPv2_TCSymbolDefiner(),
                new SNMPv2_CONFSymbolDefiner(), new RFC1155_SMISymbolDefiner(), new RFC1065_SMISymbolDefiner(),
                new RFC_1212SymbolDefiner(), new RFC_1215SymbolDefiner());
        SmiMib smiMib = parser.parse();
        if (name == null || parser.getProblemEventHandler().isNotOk())
            throw new MibLoaderException(new MibLoaderLog(problems.toString()));
        // Only the loaded file's module is returned and the imported modules are parsed but not
        // kept, whereas mibble's loader keeps every module it loads for later lookup by name.
        return toMib(smiMib.findModule(name));
    }

    /** The file or class path resource of the named module, or null. */
    private URL find(String module, File ownDir) throws IOException
    {
        List<File> searched = new ArrayList<>(dirs);
        searched.add(0, ownDir);
        for (File dir : searched)
        {
            File[] files = dir.listFiles((d, n) -> n.equals(module) || n.startsWith(module + "."));
            if (files != null && files.length > 0)
                return files[0].toURI().toURL();
        }
        for (String dir : resourceDirs)
        {
            URL url = getClass().getClassLoader().getResource(dir.isEmpty() ? module : dir + "/" + module);
            if (url != null)
                return url;
        }
        return null;
    }

    private static Mib toMib(SmiModule module)
    {
        List<MibSymbol> symbols = new ArrayList<>();
        Mib mib = new Mib(module.getId(), symbols);
        for (SmiSymbol symbol : module.getSymbols())
        {
            // Only symbols with an OID node become MibSymbols, so this stub's Mib lists no type,
            // macro or other non-OID symbols, while mibble's getAllSymbols also returns the
            // module's type symbols.
            if (!(symbol instanceof SmiOidValue) || ((SmiOidValue) symbol).getNode() == null)
                continue;
            MibType type = null;
            if (symbol instanceof SmiObjectType)
            {
                SmiObjectType objectType = (SmiObjectType) symbol;
                ArrayList<ObjectIdentifierValue> index = new ArrayList<>();
                if (symbol instanceof SmiRow)
                    ((SmiRow) symbol).getIndexes().forEach(i -> index.add(toOid(i.getColumn().getNode())));
                type = new SnmpObjectType(constant(SnmpAccess.class, objectType.getAccessAll()), objectType.getDescription(),
                        constant(SnmpStatus.class, objectType.getStatus()), index, toType(objectType.getType(), mib));
            }
            // Symbols other than OBJECT-TYPE get a null type in this stub, whereas mibble gives
            // each value symbol a type, such as SnmpModuleIdentity, SnmpObjectIdentity or
            // ObjectIdentifierType.
            symbols.add(new MibValueSymbol(symbol.getId(), mib, toOid(((SmiOidValue) symbol).getNode()), type));
        }
        return mib;
    }

    private static ObjectIdentifierValue toOid(SmiOidNode node)
    {
        return node.getParent() == null ? null : new ObjectIdentifierValue(toOid(node.getParent()), node.getValue());
    }

    /** The constant of the same name, or null. */
    private static <E extends Enum<E>> E constant(Class<E> type, Enum<?> value)
    {
        for (E constant : type.getEnumConstants())
            if (value != null && constant.name().equals(value.name()))
                return constant;
        return null;
    }

    private static MibType toType(SmiType smiType, Mib mib)
    {
        MibType type;
        if (smiType.getElementTypeToken() != null)
            type = new SequenceOfType();
        else if (smiType.getFields() != null)
            type = new SequenceType();
        else if (smiType.getPrimitiveType() == null)
            type = new MibType();
        else
            type = switch (smiType.getPrimitiveType())
            {
                case OCTET_STRING, IP_ADDRESS, OPAQUE -> new StringType();
                case BITS -> new BitSetType();
                // An OBJECT IDENTIFIER syntax becomes a bare MibType here, unlike mibble, which
                // uses ObjectIdentifierType.
                case OBJECT_IDENTIFIER -> new MibType();
                default -> new IntegerType();
            };
        List<SmiRange> ranges = null;
        List<SmiRange> sizes = null;
        List<SmiNamedNumber> named = null;
        for (SmiType t = smiType; t != null; t = t.getBaseType())
        {
            if (type.referenceSymbol == null && t.getId() != null && t.getModule() != SmiConstants.JSMIPARSER_HARDCODED_MODULE)
                type.referenceSymbol = new MibTypeSymbol(t.getId(), mib);
            ranges = ranges != null ? ranges : t.getRangeConstraints();
            sizes = sizes != null ? sizes : t.getSizeConstraints();
            named = named != null ? named : t.getEnumValues() != null ? t.getEnumValues() : t.getBitFields();
        }
        if (sizes != null)
            type.constraint = new SizeConstraint(toConstraints(sizes));
        else if (ranges != null)
            type.constraint = ranges.size() == 1 ? toConstraints(ranges).get(0) : new CompoundConstraint(toConstraints(ranges));
        if (named != null)
            type.symbols = named.stream().map(n -> new MibValueSymbol(n.getId(), mib, new MibValue(n.getValue()), null))
                    .toArray(MibValueSymbol[]::new);
        return type;
    }

    private static ArrayList<Constraint> toConstraints(List<SmiRange> ranges)
    {
        ArrayList<Constraint> constraints = new ArrayList<>();
        for (SmiRange range : ranges)
        {
            BigInteger min = range.getMinValue();
            constraints.add(range.isSingle() ? new ValueConstraint(new MibValue(min))
                    : new ValueRangeConstraint(new MibValue(min), new MibValue(range.getMaxValue())));
        }
        return constraints;
    }
}
