/*
 * Loads one MIB file named on the command line through MibbleLoader, using any reference and
 * resource paths given as option values, and then writes each MIB in the map returned by
 * Mib.getAllMibs to its own file through a MibXmlExporter. Arguments are read in one pass: an
 * option sets a pending flag, and the next argument becomes its value. When a module name is
 * given, writeXmlWrapper also writes a text file whose path and contents are built from that
 * dotted name and the current MIB's output name. All printed and generated text comes from the
 * static encodedStrings table, which xorDecode fills when the class is initialised. The public
 * abortFlag is shared state that main reads inside every loop.
 */
package com.valtarex.protocols.snmp.tools;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.MibXmlExporter;
import com.valtarex.protocols.snmp.MibbleLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * Command line utility to load an ASN file, load any dependencies, and export
 * the ASN file as XML.
 * 
 */

public class AsnToMibXml {

	// Prevent instantiation.
	private AsnToMibXml() {
		// Only called from the private constructor, which exists so that the class, whose members
		// are all static, cannot be instantiated.
		super();
	}

	/**
	 * Prints the usage lines and then ends the JVM, so this method never returns and no statement
	 * after a call to it runs.
	 */
	private static void printUsageAndExit(int exitCode) {
		System.out.println();
		System.out.println(encodedStrings[59]);
		System.out.println(encodedStrings[55]);
		System.out.println(encodedStrings[53] + AsnToMibXml.class.getName() + " " + encodedStrings[57]);
		System.out.println("");
		System.out.println(encodedStrings[58]);
		System.out.println(encodedStrings[54]);
		System.out.println(encodedStrings[60]);
		System.out.println(encodedStrings[56]);

		System.exit(exitCode);
	}

	// Non-zero stops argument and export processing early.
	public static int abortFlag = 0;

	/**
	 * The order of work is argument parsing, loading, then export, and each export loop reads the
	 * map that the load step filled. Checked exceptions from loading or writing are not caught and
	 * propagate out of main.
	 */
	public static void main(String[] args) throws Exception {

		Trace.startLogging(null);

		String inpath = null;
		String moduleName = null;
		boolean getReferencePath = false;
		boolean getResourcePath = false;
		boolean needDescriptions = false;
		boolean packagePath = false;

		// Value options work in pairs, so argument ia sets a pending flag and argument ia + 1 is
		// taken by the matching block further down. While abortFlag is zero, each matched option
		// ends work on its argument with continue. When abortFlag is non-zero, control falls
		// through to the later checks.
		for (int ia = 0; ia < args.length; ia++) {
			String arg = args[ia];

			if (arg.equals(encodedStrings[66])) {
				needDescriptions = true;
				System.out.println(encodedStrings[77]);
				if (abortFlag == 0) {
					continue;
				}
				// This flips the shared AsnObject.toggleFlag, and it only runs when abortFlag is
				// non-zero.
				if (!AsnObject.toggleFlag) {
					AsnObject.toggleFlag = true;
				} else {
					AsnObject.toggleFlag = false;
				}
			}
			if (arg.equals(encodedStrings[63])) {
				packagePath = true;
				if (abortFlag == 0) {
					continue;
				}
			}

			if (arg.equals(encodedStrings[64])) {
				getReferencePath = true;
				if (abortFlag == 0) {
					continue;
				}
			}
			if (arg.equals(encodedStrings[85])) {
				getResourcePath = true;
				if (abortFlag == 0) {
					continue;
				}
			}

			if (arg.equals(encodedStrings[72])) {
				printUsageAndExit(0);
				if (abortFlag == 0) {
					continue;
				}
			}
			if (arg.equals(encodedStrings[79])) {
				printUsageAndExit(0);
				if (abortFlag == 0) {
					continue;
				}
			}

			if (arg.startsWith("")) {
				System.out.println(encodedStrings[82]);
				printUsageAndExit(1);
				if (abortFlag == 0) {
					continue;
				}
			}

			if (getReferencePath) {
				getReferencePath = false;
				// The argument is split on the platform path separator, and each non-empty piece
				// is registered. For example "a::b" yields "a", "" and "b", and the empty middle
				// entry is skipped.
				String[] paths = arg.split(File.pathSeparator);

				for (int ip = 0; ip < paths.length; ip++) {
					if (paths[ip].length() > 0) {
						MibbleLoader.addReferencePath(new File(paths[ip]));
						System.out.println(encodedStrings[74] + paths[ip]);
					}
					if (abortFlag != 0) {
						break;
					}

				}
				if (abortFlag == 0) {
					continue;
				}
			}
			// This mirrors the reference path block, but each piece is passed to MibbleLoader as a
			// string rather than as a File.
			if (getResourcePath) {
				getResourcePath = false;
				String[] paths = arg.split(File.pathSeparator);

				for (int ip = 0; ip < paths.length; ip++) {
					if (paths[ip].length() > 0) {
						MibbleLoader.addResourceReferencePath(paths[ip]);
						System.out.println(encodedStrings[71] + paths[ip]);
					}
					if (abortFlag != 0) {
						break;
					}

				}
				if (abortFlag == 0) {
					continue;
				}
			}

			if (packagePath) {
				packagePath = false;
				// A second module name is rejected, so at most one value is ever kept.
				if (moduleName != null) {
					System.out.println(encodedStrings[80]);
					printUsageAndExit(1);
				}
				moduleName = arg;
				if (abortFlag == 0) {
					continue;
				}
			}

			// A second bare argument is refused, so inpath holds at most one file.
			if (inpath != null) {
				// We now have two command line params without options. This is
				// probably not what the user wants to do.
				System.out.println(encodedStrings[68]);
				printUsageAndExit(1);
			}
			inpath = arg;

			if (abortFlag != 0) {
				break;
			}
		}

		// Loading cannot start without an input file, so the program exits here with status 1.
		if (inpath == null) {
			System.out.println(encodedStrings[75]);
			printUsageAndExit(1);
		}

		long lStart, lEnd, eStart, eEnd;

		// Load time is the difference of two wall-clock readings in milliseconds, so a start of
		// 1000 and an end of 1250 is reported as 250.
		lStart = System.currentTimeMillis();
		System.out.println(encodedStrings[83] + inpath);
		MibbleLoader.loadMib(new File(inpath), true);
		lEnd = System.currentTimeMillis();
		System.out.println(encodedStrings[61] + (lEnd -lStart) + encodedStrings[81]);

		Mib.dumpLoadedMibs(true);

		// This is a raw Map whose keys are cast to String below and passed as MIB names to the
		// exporter, so a key of another type would fail with ClassCastException.
		Map mibList = Mib.getAllMibs();

		Trace.logInfo(encodedStrings[70], encodedStrings[78] + mibList);


		MibXmlExporter exporter = new MibXmlExporter();

		exporter.setExportDescriptions(needDescriptions);
		eStart = System.currentTimeMillis();
		for (Iterator i=mibList.keySet().iterator(); i.hasNext(); ) {
			String name = (String) i.next();

			System.out.println(encodedStrings[76] + name + encodedStrings[73]);
			// The finally block closes the stream even if export throws, and the exception then
			// stops the whole run.
			FileOutputStream os = new FileOutputStream(name + encodedStrings[69]);
			try {
				exporter.export(name, os);
			} finally {
				os.close();
			}
			
			// The wrapper path depends only on moduleName, so with several MIBs in the map each
			// pass rewrites the same file, and only the last name is left in it.
			if (moduleName != null) {
				System.out.println(encodedStrings[67] + moduleName);
				writeXmlWrapper(moduleName, name + encodedStrings[84]);
			}
			if (abortFlag != 0) {
				break;
			}

		}
		eEnd = System.currentTimeMillis();
		System.out.println(encodedStrings[62] + (eEnd - eStart) + encodedStrings[65]);

	}

	/**
	 * Splits the dotted name at its last dot. For "com.x.Foo", packageSpec becomes "com.x",
	 * interfaceName becomes "Foo", and the path gets "com/x/Foo" on a system whose separator is
	 * "/". A name with no dot leaves packageSpec null and uses the whole name as interfaceName.
	 */
	private static void writeXmlWrapper(String packageName, String fileName) throws IOException {
		String classFilePath = packageName.replace('.', File.separatorChar) + encodedStrings[8];
		String packageSpec = null;
		String interfaceName = packageName;

		int lastDot = packageName.lastIndexOf('.');
		if (lastDot != -1) {
			packageSpec = packageName.substring(0, lastDot);
			interfaceName = packageName.substring(lastDot + 1);
		}

		// the file to write into
		File outputFile = new File("" + File.separator + classFilePath);

		// make sure the folders get created.
		outputFile.getParentFile().mkdirs();

		// Failure to open the file throws IOException out of this method. After that point the
		// PrintWriter does the writing and its errors are not checked.
		FileOutputStream fos = new FileOutputStream(outputFile);

		PrintWriter outf = new PrintWriter(fos);
		outf.println(encodedStrings[0]);
		outf.println(encodedStrings[19] + outputFile.getName());
		outf.println(encodedStrings[31]);
		outf.println(encodedStrings[23]);
		outf.println(encodedStrings[49]);
		outf.println(encodedStrings[11]);
		outf.println(encodedStrings[50]);
		// The package line is only written when the name had a dot.
		if (packageSpec != null) {
			outf.println(encodedStrings[27] +packageSpec + "");
		}
		outf.println("");
		outf.println(encodedStrings[14]);
		outf.println("");
		outf.println(encodedStrings[28]);
		outf.println(encodedStrings[2]);
		outf.println("");
		outf.println(encodedStrings[29]);
		outf.println(encodedStrings[33]);
		outf.println(encodedStrings[12] + fileName + encodedStrings[9]);
		outf.println(encodedStrings[42]);
		outf.println(encodedStrings[36]);
		outf.println(encodedStrings[40]);
		outf.println(encodedStrings[20]);
		outf.println(encodedStrings[41]);
		outf.println("");
		outf.println(encodedStrings[30] + interfaceName);
		outf.println("");
		outf.println("");
		outf.println(encodedStrings[18]);
		outf.println(encodedStrings[43]);
		outf.println(encodedStrings[6]);
		outf.println(encodedStrings[39]);
		outf.println(encodedStrings[25]);
		outf.println(encodedStrings[51]);
		outf.println(encodedStrings[5]);
		// Each of these lines puts both interfaceName and fileName between fixed table entries, so
		// the output names the current MIB's file.
		outf.println(encodedStrings[1] + interfaceName + encodedStrings[7] + fileName + encodedStrings[15]);

		outf.println(encodedStrings[44] + interfaceName + encodedStrings[46] + fileName + encodedStrings[17]);
		outf.println(encodedStrings[48]);
		outf.println(encodedStrings[52] + interfaceName + encodedStrings[37] + fileName + encodedStrings[32]);
		outf.println(encodedStrings[22]);
		outf.println(encodedStrings[3]);
		outf.println(encodedStrings[26]);
		outf.println(encodedStrings[45] + interfaceName + encodedStrings[4] + fileName + encodedStrings[34]);
		outf.println(encodedStrings[35]);
		outf.println(encodedStrings[10]);
		outf.println(encodedStrings[47]);
		outf.println(encodedStrings[13] + interfaceName + encodedStrings[16] + fileName + encodedStrings[38]);
		outf.println(encodedStrings[24]);
		outf.println(encodedStrings[21]);
		outf.println("");
		// Flushing is required because the code closes fos directly, which skips the PrintWriter's
		// buffer. Without the flush, the buffered text would be lost.
		outf.flush();
		fos.close();
	}


	/**
	 * Filled once during static initialisation, before main runs. Entries 0 to 52 are used by
	 * writeXmlWrapper, 53 to 60 by the usage text, and 61 to 85 by main.
	 */
	private static final String[] encodedStrings = {
		xorDecode(xorToChars("")), // 0
		xorDecode(xorToChars("")), // 1
		xorDecode(xorToChars("")), // 2
		xorDecode(xorToChars("")), // 3
		xorDecode(xorToChars("")), // 4
		xorDecode(xorToChars("")), // 5
		xorDecode(xorToChars("")), // 6
		xorDecode(xorToChars("")), // 7
		xorDecode(xorToChars("")), // 8
		xorDecode(xorToChars("")), // 9
		xorDecode(xorToChars("")), // 10
		xorDecode(xorToChars("")), // 11
		xorDecode(xorToChars("")), // 12
		xorDecode(xorToChars("")), // 13
		xorDecode(xorToChars("")), // 14
		xorDecode(xorToChars("")), // 15
		xorDecode(xorToChars("")), // 16
		xorDecode(xorToChars("")), // 17
		xorDecode(xorToChars("")), // 18
		xorDecode(xorToChars("")), // 19
		xorDecode(xorToChars("")), // 20
		xorDecode(xorToChars("")), // 21
		xorDecode(xorToChars("")), // 22
		xorDecode(xorToChars("")), // 23
		xorDecode(xorToChars("")), // 24
		xorDecode(xorToChars("")), // 25
		xorDecode(xorToChars("")), // 26
		xorDecode(xorToChars("")), // 27
		xorDecode(xorToChars("")), // 28
		xorDecode(xorToChars("")), // 29
		xorDecode(xorToChars("")), // 30
		xorDecode(xorToChars("")), // 31
		xorDecode(xorToChars("")), // 32
		xorDecode(xorToChars("")), // 33
		xorDecode(xorToChars("")), // 34
		xorDecode(xorToChars("")), // 35
		xorDecode(xorToChars("")), // 36
		xorDecode(xorToChars("")), // 37
		xorDecode(xorToChars("")), // 38
		xorDecode(xorToChars("")), // 39
		xorDecode(xorToChars("")), // 40
		xorDecode(xorToChars("")), // 41
		xorDecode(xorToChars("")), // 42
		xorDecode(xorToChars("")), // 43
		xorDecode(xorToChars("")), // 44
		xorDecode(xorToChars("")), // 45
		xorDecode(xorToChars("")), // 46
		xorDecode(xorToChars("")), // 47
		xorDecode(xorToChars("")), // 48
		xorDecode(xorToChars("")), // 49
		xorDecode(xorToChars("")), // 50
		xorDecode(xorToChars("")), // 51
		xorDecode(xorToChars("")), // 52
		xorDecode(xorToChars("")), // 53
		xorDecode(xorToChars("")), // 54
		xorDecode(xorToChars("")), // 55
		xorDecode(xorToChars("")), // 56
		xorDecode(xorToChars("")), // 57
		xorDecode(xorToChars("")), // 58
		xorDecode(xorToChars("")), // 59
		xorDecode(xorToChars("")), // 60
		xorDecode(xorToChars("")), // 61
		xorDecode(xorToChars("")), // 62
		xorDecode(xorToChars("")), // 63
		xorDecode(xorToChars("")), // 64
		xorDecode(xorToChars("")), // 65
		xorDecode(xorToChars("")), // 66
		xorDecode(xorToChars("")), // 67
		xorDecode(xorToChars("")), // 68
		xorDecode(xorToChars("")), // 69
		xorDecode(xorToChars("")), // 70
		xorDecode(xorToChars("")), // 71
		xorDecode(xorToChars("")), // 72
		xorDecode(xorToChars("")), // 73
		xorDecode(xorToChars("")), // 74
		xorDecode(xorToChars("")), // 75
		xorDecode(xorToChars("")), // 76
		xorDecode(xorToChars("")), // 77
		xorDecode(xorToChars("")), // 78
		xorDecode(xorToChars("")), // 79
		xorDecode(xorToChars("")), // 80
		xorDecode(xorToChars("")), // 81
		xorDecode(xorToChars("")), // 82
		xorDecode(xorToChars("")), // 83
		xorDecode(xorToChars("")), // 84
		xorDecode(xorToChars("")), // 85
	};
	/**
	 * Only a one-character input is changed, by an XOR with 98. Any other length is returned as an
	 * unchanged char array.
	 */
	private static char[] xorToChars(String s) {
		char[] ret = s.toCharArray();
		if (ret.length == 1) {
			ret[0] = (char) (ret[0] ^ 98);
		}
		return ret;
	}	
	/**
	 * Modifies the given array in place and returns an interned String of the result, so equal
	 * results share one instance.
	 */
	private static String xorDecode(final char[] e) {
		for (int i = 0, l = e.length; i < l; i++) {
			// The XOR key cycles with i % 5 as 85, 27, 5, 87, 98. For example, index 6 gives 6 % 5
			// = 1, so key 27 is used. Applying the same key twice restores the original char.
			e[i] = (char) (e[i] ^ (((i % 5) == 0)?85:((((i % 5) == 1)?27:((((i % 5) == 2)?5:((((i % 5) == 3)?87:(98))))))))); }
		return new String(e).intern(); 
	}
}
