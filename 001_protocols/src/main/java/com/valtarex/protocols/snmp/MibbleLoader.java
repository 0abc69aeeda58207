package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibTypeSymbol;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpAccess;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpStatus;
import net.percederberg.mibble.type.BitSetType;
import net.percederberg.mibble.type.CompoundConstraint;
import net.percederberg.mibble.type.Constraint;
import net.percederberg.mibble.type.IntegerType;
import net.percederberg.mibble.type.RealType;
import net.percederberg.mibble.type.SequenceOfType;
import net.percederberg.mibble.type.SequenceType;
import net.percederberg.mibble.type.SizeConstraint;
import net.percederberg.mibble.type.StringType;
import net.percederberg.mibble.type.ValueConstraint;
import net.percederberg.mibble.type.ValueRangeConstraint;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/*
 * A class to abstract the use of the mibble library.
 */
public class MibbleLoader {
	private static MibLoader loader;
	private static final String lookupStrings[] = new String[] {

	/* 0 */xorDecode(toXorBuffer("")),//
	/* 1 */xorDecode(toXorBuffer("")),//
	/* 2 */xorDecode(toXorBuffer("")),//
	/* 3 */xorDecode(toXorBuffer("")),//
	/* 4 */xorDecode(toXorBuffer("")),//
	/* 5 */xorDecode(toXorBuffer("")),//
	/* 6 */xorDecode(toXorBuffer("")),//
	/* 7 */xorDecode(toXorBuffer("")),//
	/* 8 */xorDecode(toXorBuffer("")),//
	/* 9 */xorDecode(toXorBuffer("")),//
	/* 10 */xorDecode(toXorBuffer("")),//
	/* 11 */xorDecode(toXorBuffer("")),//
	/* 12 */xorDecode(toXorBuffer("")),//
	/* 13 */xorDecode(toXorBuffer("")),//
	/* 14 */xorDecode(toXorBuffer("")),//
	/* 15 */xorDecode(toXorBuffer("")),//
	/* 16 */xorDecode(toXorBuffer("")),//
	/* 17 */xorDecode(toXorBuffer("")),//
	/* 18 */xorDecode(toXorBuffer("")),//
	/* 19 */xorDecode(toXorBuffer("")),//
	/* 20 */xorDecode(toXorBuffer("")),//
	/* 21 */xorDecode(toXorBuffer("")),//
	/* 22 */xorDecode(toXorBuffer("")),//
	/* 23 */xorDecode(toXorBuffer("")),//
	/* 24 */xorDecode(toXorBuffer("")),//
	/* 25 */xorDecode(toXorBuffer("")),//
	/* 26 */xorDecode(toXorBuffer(""))//

	};
	static {
		loader = new MibLoader();
		addResourceReferencePath(xorDecode(toXorBuffer("")));
		addResourceReferencePath(xorDecode(toXorBuffer("")));
	}
	
	
	public static void addReferencePath(File directory) {
		loader.addDir(directory);
	}
	public static void addResourceReferencePath(String directory) {
		loader.addResourceDir(directory);
	}

	/**
	 * Loads the given mib file, or all mib files of the given directory, with enableAutoCreateUnresolvedSymbols off
	 * @param currentMibFile
	 * @throws IOException
	 */
	public static void loadMib(File currentMibFile) throws IOException  {
		loadMib(currentMibFile, false);
	}
	
	public static void loadMib(File currentMibFile, boolean enableAutoCreateUnresolvedSymbols) throws IOException {

		if (currentMibFile.isDirectory()) {
			// load all mib files in directory
			for (File mibFileInternal : currentMibFile.listFiles()) {
				if (mibFileInternal.getName().endsWith(lookupStrings[18]))
					loadMib(mibFileInternal, enableAutoCreateUnresolvedSymbols);
				if (AbstractMibAccess.guardCounter != 0)
					break;
			}
		} else {
			try {
				net.percederberg.mibble.Mib mib = loader.load(currentMibFile); //this should load imported mibs..
				//we have built up the mib table of Oid -> MibValueSymbols
				// we need to get the AsnObjectIdentifiers and create nodes
				populateNodesFromMib(mib);
			} catch (MibLoaderException me) {
				StringWriter sw = new StringWriter();
				PrintWriter out = new PrintWriter(sw);
				me.getLog().printTo(out);
				out.flush();
				Trace.logError(lookupStrings[21],lookupStrings[17] + currentMibFile.getName() + lookupStrings[24]
								+ sw.getBuffer().toString(), me);
				if (enableAutoCreateUnresolvedSymbols) {
					System.err.println(lookupStrings[22] + currentMibFile.getName() + lookupStrings[20] + sw.getBuffer().toString());
				}

				throw new IOException(me.toString());

			} catch (Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter out = new PrintWriter(sw);
				out.print(ex.getMessage());
				out.flush();
				Trace.logError(lookupStrings[19], lookupStrings[25]
								+ currentMibFile.getName()
								+ lookupStrings[26] + sw.getBuffer().toString(), ex);
				if (enableAutoCreateUnresolvedSymbols) {
					System.err.println(lookupStrings[16] + currentMibFile.getName()
									+ lookupStrings[23] + sw.getBuffer().toString());
				}
				throw new IOException(ex.toString());
			}
		}

	}

	private static AsnObjectIdentifier toAsnObjectIdentifier(ObjectIdentifierValue oiv) {
		int index = 0;
		for (ObjectIdentifierValue oidv = oiv; oidv != null; oidv = oidv.getParent())
			index++;
		int[] oid = new int[index];

		for (ObjectIdentifierValue oidv = oiv; oidv != null; oidv = oidv.getParent())
			oid[--index] = oidv.getValue();

		return new AsnObjectIdentifier(oid);

	}

	private static void populateNodesFromMib(net.percederberg.mibble.Mib mib) throws Exception {

		HashSet<String> validateMibNodeList = new HashSet<String>();
		for (MibSymbol ms : (Collection<MibSymbol>) mib.getAllSymbols()) {
			if (ms instanceof MibValueSymbol) {
				MibValueSymbol mvs = (MibValueSymbol) ms;
				try {
					if (!(mvs.getValue() instanceof ObjectIdentifierValue)) {
						Trace.logError(lookupStrings[0], lookupStrings[1] + mvs.getValue().getClass().getName() + lookupStrings[11]
										+ mvs.getValue());
						continue;

					}
				} catch (Exception e) {
					throw e;
				}

				AsnObjectIdentifier oid = toAsnObjectIdentifier((ObjectIdentifierValue) mvs.getValue());

				//log an error and throw an exception if we see a duplicate oid
				String oidStringValue = oid.getStringValue();
				try {
					if (!validateMibNodeList.add(oidStringValue)) {
						Trace.logError(lookupStrings[2], lookupStrings[9] + oidStringValue);
						throw new Exception(lookupStrings[5] + oidStringValue
										+ lookupStrings[4] + mvs.getName() + "");
					}
				} catch (Exception ex) {
					throw ex;
				}

				boolean fetchNewMibNode = false;
				MibNode mn = null;
				try {
					mn = MibNode.getNode(oid);
					if (mn.getMibs().size() == 0)//only once
						fetchNewMibNode = true;
				} catch (Exception ex) {
					throw ex;
				}

				String nodeProperty = "";
				try {
					nodeProperty = System.getProperties().getProperty(lookupStrings[7],
									"");
					mn.addMib(mvs.getMib().getName(), nodeProperty);
					if (mvs.getName() != null) {
						// only rename nodes that still carry their numeric id as name
						try {
							if (mn.getName().equals("" + mn.getId())) {
								mn.setName(mvs.getName());
							}
						} catch (Exception ex) {
							throw ex;
						}
					}

				} catch (Exception ex) {
					throw ex;
				}
				try {
					if (!fetchNewMibNode)
						continue;
				} catch (Exception ex) {
					throw ex;
				}
				MibType syntax = mvs.getType();
				if (syntax instanceof SnmpObjectType) {// only snmp object types carry access, status, index and syntax
					SnmpObjectType sot = (SnmpObjectType) syntax;
					SnmpAccess access = sot.getAccess();
					try {
						if (access == SnmpAccess.READ_ONLY || access == SnmpAccess.READ_CREATE || access == SnmpAccess.READ_WRITE) {
							mn.setReadable(true);
						}
					} catch (Exception e) {
						throw e;
					}
					try {
						if (access == SnmpAccess.WRITE_ONLY || access == SnmpAccess.READ_CREATE || access == SnmpAccess.READ_WRITE) {
							mn.setWritable(true);
						}
					} catch (Exception e) {
						throw e;
					}

					String description = sot.getDescription();
					try {
						if (description != null)
							mn.setDescription(description); //not allowed to be null, so just validate
					} catch (Exception e) {
						throw e;
					}
					SnmpStatus status = sot.getStatus(); // used to derive the NodeStatus...
					try {
						if (status == SnmpStatus.CURRENT)
							mn.setStatus(3);
						else if (status == SnmpStatus.DEPRECATED)
							mn.setStatus(4);
						else if (status == SnmpStatus.MANDATORY)
							mn.setStatus(2);
						else if (status == SnmpStatus.OBSOLETE)
							mn.setStatus(5);
						else if (status == SnmpStatus.OPTIONAL)
							mn.setStatus(1);
					} catch (Exception ex) {
						throw ex;
					}

					//we need to assign relation oids... 
					for (Object objectIndex : sot.getIndex()) {
						try {
							if (objectIndex instanceof ObjectIdentifierValue)
								mn.addIndex(MibNode.getNode(toAsnObjectIdentifier((ObjectIdentifierValue) objectIndex)));
							else {
								Trace.logError(lookupStrings[8], lookupStrings[13]);
							}
						} catch (Exception ex) {
							throw ex;
						}
						if (AbstractMibAccess.guardCounter != 0)
							break;
					}//for

					// set the type symbol of the syntax, if there is one
					syntax = sot.getSyntax();
					if (syntax != null) {
						MibTypeSymbol mibTypeSymbol = syntax.getReferenceSymbol();
						try {
							if (mibTypeSymbol != null)
								mn.setTypeSymbol(mibTypeSymbol.getName());
						} catch (Exception e) {
							throw e;
						}
					}

					//set the value type..:
					try {
						if (syntax instanceof IntegerType) {
							mn.setType(1);
							applyNamedValues(mn, ((IntegerType) syntax).getAllSymbols());
							applyConstraint(mn, ((IntegerType) syntax).getConstraint());
						} else if (syntax instanceof RealType) {
							mn.setType(2);
						} else if (syntax instanceof StringType) {
							// assign a length, if applicable
							mn.setType(3);
							if (mn.getTypeSymbol() != null) {
								if (mn.getTypeSymbol().equalsIgnoreCase(lookupStrings[10]))//TODO: need to determine if conversion occurs here..
									mn.setType(7);
								else if (mn.getTypeSymbol().equalsIgnoreCase(lookupStrings[3]))//TODO: need to determine if conversion occurs here..
									mn.setType(6);
								else if (mn.getTypeSymbol().equalsIgnoreCase(lookupStrings[12]))//TODO: need to determine if conversion occurs here..
									mn.setType(8);
								else if (mn.getTypeSymbol().equalsIgnoreCase(lookupStrings[6]))//TODO: need to determine if conversion occurs here..
									mn.setType(9);
							}
							applyConstraint(mn, ((StringType) syntax).getConstraint());
						} else if (syntax instanceof SequenceType) {
							mn.setType(4);
						} else if (syntax instanceof SequenceOfType) {
							mn.setType(5);
							// Constraint will be a minimum or maximum size of the sequence 
							applyConstraint(mn, ((SequenceOfType) syntax).getConstraint());
						} else if (syntax instanceof BitSetType) {
							//we could technically also read ranges in from the bitset, if they differ or map them
							//from enumerated values...
							mn.setType(3);
							applyNamedValues(mn, ((BitSetType) syntax).getAllSymbols());
							// a bit set constraint is an enumerated constraint that represents bit positions
							applyConstraint(mn, ((BitSetType) syntax).getConstraint());
						} else {
							mn.setType(0xff);//no data type
						}

					} catch (Exception e) {
						throw e;
					}
				}//if proper mvs type
			}
			if (AbstractMibAccess.guardCounter != 0)
				break;
		}//for each mib symbol from loaded mible
	}

	private static void applyConstraint(MibNode mn, Constraint constraint) {

		try {
			
			if (constraint == null){
				return;
			}
			else if (constraint instanceof CompoundConstraint) {

				CompoundConstraint cc = ((CompoundConstraint) constraint);

				for (Constraint indivConstraint : (ArrayList<Constraint>) cc.getConstraintList()) {
					MibbleLoader.applyConstraint(mn, indivConstraint);
					if (AbstractMibAccess.guardCounter != 0)
						break;
				}
			} else if (constraint instanceof SizeConstraint) {
				SizeConstraint sc = (SizeConstraint) constraint;
				for (Constraint c : (ArrayList<Constraint>) sc.getValues()) {
					if (c instanceof ValueConstraint) {
						// Value symbols are reduced to their shortest constraint length:
						// MacAddress ::= OCTET STRING (SIZE (6))
						// is reduced to
						// MacAddress ::= SIZE (6)
						int size = Integer.parseInt(((ValueConstraint) c).getValue().toString());
						mn.addConstraint(new StringLengthMibConstraint(size, size));
					} else if (c instanceof ValueRangeConstraint) {
						ValueRangeConstraint vrc = (ValueRangeConstraint) c;
						int lowerBound = Integer.parseInt(vrc.getLowerBound().toString());
						int upperBound = Integer.parseInt(vrc.getUpperBound().toString());
						switch (mn.getType()) {
						case 6:
						case 7:
							mn.addConstraint(new StringLengthMibConstraint(lowerBound, upperBound));
							break;
						default:
							mn.addConstraint(new ByteArrayLengthMibConstraint(lowerBound, upperBound));
							break;
						}
					}
					if (AbstractMibAccess.guardCounter != 0)
						break;
				}

			} else if (constraint instanceof ValueConstraint) {

				// Value symbols are reduced to their shortest constraint length:
				// intSymbol ::= INTEGER (-127)
				// is reduced to
				// intSymbol ::= -127
				//
				int value = Integer.parseInt(((ValueConstraint) constraint).getValue().toString());
				mn.addConstraint(new IntMibConstraint(value));

			} else if (constraint instanceof ValueRangeConstraint) {
				// Value symbols are reduced to their shortest constraint length:
				// intSymbol ::= INTEGER (-1 .. 1)
				// is reduced to
				// intSymbol ::= -1..1
				ValueRangeConstraint vrc = (ValueRangeConstraint) constraint;
				long lowerBound = Integer.MIN_VALUE;
				try {
					lowerBound = Long.parseLong(vrc.getLowerBound().toString());
				} catch (NumberFormatException nfe) {
				}
				long upperBound = Integer.MAX_VALUE;
				try {
					upperBound = Long.parseLong(vrc.getUpperBound().toString());
				} catch (NumberFormatException nfe) {
				}
				
				//avoid breaking long values greater or less than integer values here..
				//lower limit set to int min
				if (lowerBound < Integer.MIN_VALUE)
					lowerBound = Integer.MIN_VALUE;
				//then set upper limit to int max
				if (upperBound > Integer.MAX_VALUE)
					upperBound = Integer.MAX_VALUE;
				mn.addConstraint(new IntRangeMibConstraint((int)lowerBound, (int)upperBound));
			} else {
				Trace.logError(lookupStrings[15], lookupStrings[14]);
			}

		} catch (NumberFormatException ne) {
			throw ne;
		}

	}

	private static void applyNamedValues(MibNode mn, MibValueSymbol[] mvs) {
		try {
			if (mvs == null)
				return;
			for (int i = 0; i < mvs.length; i++) {
				mn.addNamedValue(mvs[i].getName(), mvs[i]
								.getValue().toString());
				if (AbstractMibAccess.guardCounter != 0)
					break;
			}
		} catch (NumberFormatException ne) {
			throw ne;
		}
	}

	private static char[] toXorBuffer(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 75;
		return chars;
	}

	private static String xorDecode(char[] character) {
		for (int i = 0, n = character.length; i < n; i++)
			character[i] ^= i % 5 == 0 ? 107 : i % 5 == 1 ? 40 : i % 5 == 2 ? 88
							: i % 5 == 3 ? 78 : 75;
		return new String(character).intern();
	}

}
