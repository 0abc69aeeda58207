/*
 * Defines the constants shared by AIDP packet code: the UDP-style port number, a read timeout, the
 * framing bytes, the byte width of each fixed packet field, the command IDs and the numbered
 * fields inside each command. Three multicast group strings are the only values computed rather
 * than written as literals. The static initializer builds each one by passing a literal through
 * unmaskChars and then handing the resulting array to unmaskString, and this order is required
 * because unmaskString works on the array that unmaskChars returns.
 */
package com.valtarex.protocols.aidp;

public class Aidp  
{
	public static final int AIDP_PORT              = 3211;
	
	public static final String AIDP_MULTICAST_GROUP_LL;
	public static final String AIDP_MULTICAST_GROUP_OL;
	public static final String AIDP_MULTICAST_GROUP_GL;

	public static final int READ_TIMEOUT = 10000;
	
    /*
     * Global AIDP packet definition fields 
     */	
    public static final int SOH            = 1;
    public static final int TERMINATOR     = 13;
    public static final int FIELD_TERM     = 255;
    
    public static final int MAX_SIZE       = 8192;
    /**
     * 65535 is the largest value that fits in the two-byte sequence field given by
     * SEQUENCE_FIELD_LENGTH.
     */
    public static final int MAX_SEQUENCE   = ((256*256)-1);
    
    /**
     * Widths are in bytes; the fixed fields add up to 1+4+2+1+4+1 = 13 bytes.
     */
    public static final int SOH_FIELD_LENGTH         = 1;
    public static final int SIGNATURE_FIELD_LENGTH   = 4;
    public static final int SEQUENCE_FIELD_LENGTH    = 2;
    public static final int COMMAND_ID_FIELD_LENGTH  = 1;
    public static final int DATA_LENGTH_FIELD_LENGTH = 4;
    public static final int TERMINATOR_FIELD_LENGTH  = 1;
    
    
    /*
     * AIDP command and related specific field definitions
     */
    public static final int DISCOVER_REQUEST              = 1;
    /**
     * Field numbers restart at 1 inside each command, so a field ID means something only together
     * with its command ID.
     */
    public static final int DISCOVER_REQUEST_FIELD_PROTOCOL               = 1;
    public static final int DISCOVER_REQUEST_FIELD_NETWORK_PREFIX        = 2;
    public static final int DISCOVER_REQUEST_FIELD_NETWORK_PREFIX_LENGTH = 3;
    
    /**
     * Each reply ID is its request ID plus 128 (0x80): 1→129, 2→130, 3→131, 16→144, 17→145.
     */
    public static final int DISCOVER_REPLY                = 129;
    public static final int DISCOVER_REPLY_FIELD_MODEL           = 1;
    public static final int DISCOVER_REPLY_FIELD_MAC_ADDRESS     = 2;
    public static final int DISCOVER_REPLY_FIELD_IP_ADDRESS      = 3;
    public static final int DISCOVER_REPLY_FIELD_SUBNET_MASK     = 4;
    public static final int DISCOVER_REPLY_FIELD_GATEWAY         = 5;
    public static final int DISCOVER_REPLY_FIELD_HOSTNAME        = 6;
    public static final int DISCOVER_REPLY_FIELD_SUPPORTED_MODES = 7;

    public static final int TEST_IP_REQUEST		= 2;
    public static final int TEST_IP_REPLY		= 130;
    
    public static final int TEST_IP_REQUEST_FIELD_MAC_ADDRESS   = 1;
    public static final int TEST_IP_REQUEST_FIELD_IP_ADDRESS    = 2;
    public static final int TEST_IP_REQUEST_FIELD_SUBNET_MASK   = 3;
    public static final int TEST_IP_REQUEST_FIELD_GATEWAY       = 4;
    public static final int TEST_IP_REQUEST_FIELD_ASSIGN_MODES  = 5;

    public static final int TEST_IP_REPLY_FIELD_STATUS		= 1;

    
    public static final int SET_IP_REQUEST 			= 3;
    public static final int SET_IP_REPLY 			= 131;

    public static final int SET_IP_REQUEST_FIELD_MAC_ADDRESS 	= 1;
    public static final int SET_IP_REQUEST_FIELD_IP_ADDRESS 	= 2;
    public static final int SET_IP_REQUEST_FIELD_SUBNET_MASK 	= 3;
    public static final int SET_IP_REQUEST_FIELD_GATEWAY 	= 4;
    public static final int SET_IP_REQUEST_FIELD_ASSIGN_MODES 	= 5;


    public static final int SET_IP_REPLY_FIELD_STATUS 		= 1;
    public static final int SET_IP_REPLY_FIELD_IPADDRESS 	= 2;
    public static final int SET_IP_REPLY_FIELD_HOSTNAME 		= 2;

    public static final int SNMP_GET_REQUEST  			= 16;
    public static final int SNMP_GET_REPLY    			= 144;
    public static final int SNMP_GETNEXT_REQUEST    	= 17;
    public static final int SNMP_GETNEXT_REPLY    		= 145;
    
    public static final int SNMP_REQUEST_FIELD_VARBIND 	= 1;
    public static final int SNMP_REPLY_FIELD_ERROR_STATUS 	= 1;
    public static final int SNMP_REPLY_FIELD_ERROR_INDEX 	= 2;
    public static final int SNMP_REPLY_FIELD_VARBIND  	= 3;

    /**
     * Copies the string into a new char array; only a one-character input is changed, by XOR with
     * 0x52, and empty or longer inputs come back unchanged.
     */
    private static char[] unmaskChars(String in)
    {
    	char[] charArray = in.toCharArray();
    	if(charArray.length == 1)
    		charArray[0] ^= 0x52;
    	return charArray;
    }
    
    /**
     * XORs every char in place with a key picked by position modulo 5 (0→0x0e, 1→0x5e, 2→0x70,
     * 3→0x10, 4→0x52; for example index 7 uses 0x70), so the caller's array is modified. The
     * result is interned so equal strings share one instance.
     */
    private static String unmaskString(char[] mask)
    {
    	for (int i = 0, len = mask.length; i < len; i++) {
            mask[i] ^= ((i % 5 == 0) ? 0x0e : ((i % 5 == 3) ? 0x10 : ((i % 5 == 1) ? 0x5e : ((i % 5 == 2) ? 0x70 : 0x52))));
        }
        return new String (mask).intern();
    }
    
    /**
     * Runs once when the class loads, so each final group field is assigned exactly once before
     * any reader can see it.
     */
    static
    {
    	char[] mask = unmaskChars("");
    	AIDP_MULTICAST_GROUP_LL = unmaskString(mask);

    	mask = unmaskChars("");
    	AIDP_MULTICAST_GROUP_OL = unmaskString(mask);
    	
    	mask = unmaskChars("");
    	AIDP_MULTICAST_GROUP_GL = unmaskString(mask);
    }
}
