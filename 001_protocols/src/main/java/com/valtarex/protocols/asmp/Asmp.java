/*
 * Holds the numeric constants of the ASMP wire protocol: the default port, the framing bytes and
 * field widths of a message, and command ids paired with the field ids that each command's message
 * carries. Every reply id is its request id with bit 0x80 set, for example LOGIN 0x1 to 0x81 and
 * SESSION_SETUP 0x30 to 0xb0. Field ids restart at 0x1 within each message, so a field id only has
 * meaning together with its command id. The only computed member is the version string, built at
 * class load by the two XOR helpers at the end.
 */
package com.valtarex.protocols.asmp;

public class Asmp
{
	public final static int ASMP_PORT = 3211;

	/**
	 * Because this value comes from a method call, it is not a compile-time constant, so other
	 * classes read it at run time rather than copying it in when compiled.
	 */
	public final static String ASMP_VERSION = xorToString(toXorChars(""));

	// DO NOT change these values!

	public final static int SOH = 0x01;

	/**
	 * 0x0d is the ASCII carriage return.
	 */
	public final static int TERMINATOR = 0x0d;

	public final static int FIELD_TERM = 0xff;

	/**
	 * 0x40000 is 262144.
	 */
	public final static int MAX_SIZE = 0x40000;

	/**
	 * 0xffff is 65535, the largest value the 2-byte sequence field can hold.
	 */
	public final static int MAX_SEQUENCE = 0xffff;

	/**
	 * The fixed fields add up to 1 + 4 + 2 + 1 + 4 + 1 = 13 bytes.
	 */
	public final static int SOH_FIELD_LENGTH = 1;

	public final static int SIGNATURE_FIELD_LENGTH = 4;

	public final static int SEQUENCE_FIELD_LENGTH = 2;

	public final static int COMMAND_ID_FIELD_LENGTH = 1;

	public final static int DATA_LENGTH_FIELD_LENGTH = 4;

	public final static int TERMINATOR_FIELD_LENGTH = 1;

	/**
	 * Login carries a username and password field, and its reply carries a single status field.
	 */
	public final static int LOGIN_REQUEST = 0x1;

	public final static int LOGIN_REPLY = 0x81;

	public final static int LOGIN_REQUEST_FIELD_USERNAME = 0x1;

	public final static int LOGIN_REQUEST_FIELD_PASSWORD = 0x2;

	public final static int LOGIN_REPLY_FIELD_STATUS = 0x1;

	public final static int LOGOUT_REQUEST = 0x2;

	public final static int LOGOUT_REPLY = 0x82;

	public final static int LOGOUT_REPLY_FIELD_STATUS = 0x1;

	/**
	 * The three SNMP operations share one set of field ids: requests carry a varbind and a
	 * username, and replies carry an error status, an error index and a varbind.
	 */
	public final static int SNMP_GET_REQUEST = 0x10;

	public final static int SNMP_GET_REPLY = 0x90;

	public final static int SNMP_GETNEXT_REQUEST = 0x11;

	public final static int SNMP_GETNEXT_REPLY = 0x91;

	public final static int SNMP_SET_REQUEST = 0x12;

	public final static int SNMP_SET_REPLY = 0x92;

	public final static int SNMP_REQUEST_FIELD_VARBIND = 0x1;

	public final static int SNMP_REQUEST_FIELD_USERNAME = 0x2;

	public final static int SNMP_REPLY_FIELD_ERROR_STATUS = 0x1;

	public final static int SNMP_REPLY_FIELD_ERROR_INDEX = 0x2;

	public final static int SNMP_REPLY_FIELD_VARBIND = 0x3;

	/**
	 * File upload runs in three steps (open, write blocks, close), and each write reply carries
	 * the block number back alongside its status.
	 */
	public final static int OPEN_WRITE_REQUEST = 0x20;

	public final static int OPEN_WRITE_REPLY = 0xa0;

	public final static int OPEN_WRITE_REQUEST_FIELD_FILENAME = 0x1;

	public final static int OPEN_WRITE_REQUEST_FIELD_FILE_SIZE = 0x2;

	public final static int OPEN_WRITE_REQUEST_FIELD_FILE_TYPE = 0x3;

	public final static int OPEN_WRITE_REPLY_FIELD_STATUS = 0x1;

	public final static int WRITE_REQUEST = 0x21;

	public final static int WRITE_REPLY = 0xa1;

	public final static int WRITE_REQUEST_FIELD_BLOCK_NUMBER = 0x1;

	public final static int WRITE_REQUEST_FIELD_BLOCK_DATA = 0x2;

	public final static int WRITE_REPLY_FIELD_STATUS = 0x1;

	public final static int WRITE_REPLY_FIELD_BLOCK_NUMBER = 0x2;

	public final static int CLOSE_WRITE_REQUEST = 0x22;

	public final static int CLOSE_WRITE_REPLY = 0xa2;

	public final static int CLOSE_WRITE_REPLY_FIELD_STATUS = 0x1;

	/**
	 * File download mirrors upload: the open reply reports the file size, and each read reply
	 * carries a status, a block number and the block data.
	 */
	public final static int OPEN_READ_REQUEST = 0x23;

	public final static int OPEN_READ_REPLY = 0xa3;

	public final static int OPEN_READ_REQUEST_FIELD_FILENAME = 0x1;

	public final static int OPEN_READ_REPLY_FIELD_STATUS = 0x1;

	public final static int OPEN_READ_REPLY_FIELD_FILE_SIZE = 0x2;

	public final static int READ_REQUEST = 0x24;

	public final static int READ_REPLY = 0xa4;

	public final static int READ_REQUEST_FIELD_BLOCK_NUMBER = 0x1;

	public final static int READ_REPLY_FIELD_STATUS = 0x1;

	public final static int READ_REPLY_FIELD_BLOCK_NUMBER = 0x2;

	public final static int READ_REPLY_FIELD_BLOCK_DATA = 0x3;

	public final static int CLOSE_READ_REQUEST = 0x25;

	public final static int CLOSE_READ_REPLY = 0xa5;

	public final static int CLOSE_READ_REPLY_FIELD_STATUS = 0x1;

	/**
	 * The keep-alive request carries both an interval field and a timeout field.
	 */
	public final static int KEEP_ALIVE_REQUEST = 0x26;

	public final static int KEEP_ALIVE_REPLY = 0xa6;

	public final static int KEEP_ALIVE_REQUEST_FIELD_INTERVAL = 0x1;

	public final static int KEEP_ALIVE_REQUEST_FIELD_TIMEOUT = 0x2;

	public final static int KEEP_ALIVE_REPLY_FIELD_STATUS = 0x1;

	public final static int SESSION_SETUP_REQUEST = 0x30;

	public final static int SESSION_SETUP_REPLY = 0xb0;

	public final static int SESSION_SETUP_REQUEST_FIELD_CONN_TYPE = 0x1;

	public final static int SESSION_SETUP_REPLY_FIELD_STATUS = 0x1;

	/**
	 * These two values are what the session setup conn-type field can hold.
	 */
	public final static int SESSION_SETUP_SSL_CONNECTION = 0x1;

	public final static int SESSION_SETUP_TCP_CONNECTION = 0x2;

	public final static int VERSION_REQUEST = 0x31;

	public final static int VERSION_REPLY = 0xb1;

	public final static int VERSION_REQUEST_FIELD_CLIENT_VERSION = 0x1;

	public final static int VERSION_REPLY_FIELD_STATUS = 0x1;

	public final static int VERSION_REPLY_FIELD_MA_VERSION = 0x2;

	// used to broadcast pertinent server messages to all clients.
	public final static int BROADCAST = 0xff;

	/**
	 * BROADCAST has no request counterpart, and its 0xff id is the same number as FIELD_TERM.
	 */
	public final static int BROADCAST_FIELD_TYPE = 0x1;

	public final static int BROADCAST_FIELD_MESSAGE = 0x2;

	public final static int BROADCAST_FIELD_MESSAGE_CODE = 0x3;

	// The following are the predefined-messages which can be sent.
	public static final int BROADCAST_TYPE_CONN_TERMINATED = 0x1; // Connection
	// terminated.

	// First step of decoding an obfuscated string constant.
	private static char[] toXorChars(String input) 
	{
		// A one-character input has its only character XORed with 118, and input of any other
		// length is returned unchanged.
		char[] result = input.toCharArray();
		if (result.length == 1) 
		{
			int i = 0;
			result[i] = (char) (result[i] ^ 118);
		}
		return result;
	}

	// Second step of decoding an obfuscated string constant.
	private static String xorToString(char[] input) {
		// XORs each character in place with a key chosen by index modulo 5 (index 0 uses 116,
		// index 4 uses 118), then returns the interned String.
		for (int i = 0, x = input.length; i < x; i++) {
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 40;
				break;
			default:
				mask = 118;
			}
			input[i] = (char) (input[i] ^ mask);
		}
		return new String(input).intern();
	}
}
