package com.valtarex.protocols.snmp;

import java.util.HashMap;

/**
 * MIB values read from an agent, by name.
 */
public class MibMap extends HashMap<String, Object>
{
}
