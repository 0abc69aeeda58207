/*
 * Defines numeric status codes and turns each one into a message string. Codes 0 to 6 follow SNMP,
 * 256 to 271 are application codes, and 4096 and 4097 are client codes. All messages are built
 * once, while the class initialises, by passing each literal through unmask and then decode, and
 * are held in a static array. getErrorStatusMessage only reads that array, so it depends on class
 * initialisation having finished.
 */
package com.valtarex.protocols.asmp;

/**
 * This will contain all the Error Status values and their messages.
 */
public class AsmpErrorStatus
{
    // These are the same error statuses as defined in SNMP
    public final static int NOERROR = 0;
    public final static int TOOBIG = 1;
    public final static int NOSUCHNAME = 2;
    public final static int BADVALUE = 3;
    public final static int READONLY = 4;
    public final static int GENERR = 5;
    public final static int NOACCESS = 6;

    // Application specific error codes should be in the 256 and above range
    public final static int INVALID_REQUEST = 256;
    public final static int APPLIANCE_ERROR = 257;
    public final static int OUT_OF_MEMORY = 258;
    public final static int UNKNOWN_USER_PASSWORD = 259;
    public final static int MAX_SESSIONS_ACTIVE = 260;
    public final static int NO_USER_LOGGED_IN = 261;
    public final static int FILE_ALREADY_OPEN_FOR_WRITE = 262;
    public final static int FILE_NOT_OPEN_FOR_WRITE = 263;
    public final static int FILE_ALREADY_OPEN_FOR_READ = 264;
    public final static int FILE_NOT_OPEN_FOR_READ = 265;
    public final static int FILE_NOT_OPEN = 266;
    public final static int FILE_NOT_FOUND = 267;
    public final static int LOCKED_USER = 268;
    public final static int USER_ACCESS_DENIED = 269;
    public final static int AUTH_SERVER_ERROR = 270;
    public final static int BAD_CA_CERT = 271;

    // Client error codes should be in the 4000 and above range
    public final static int REQUEST_TIMEOUT = 4096;
    public final static int BAD_REPLY = 4097;

    /**
     * The array has 26 slots, and its order does not follow the order of the constants; only the
     * switch below links a code to a slot. A one-character literal is XORed twice at position 0,
     * first with 0x2e in unmask and then with 120 in decode.
     */
    private static final String[] messages =
        new String[] {
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")) };

    public static String getErrorStatusMessage(int status)
    {
        // The 25 named codes each map to a different slot from 1 to 25, for example NOSUCHNAME (2)
        // to messages[22] and BAD_REPLY (4097) to messages[4]. A new code needs both a new array
        // entry and a new case here, or it falls through to the default.
        switch(status)
        {
            case NOSUCHNAME:
                return messages[22];
            case TOOBIG:
                return messages[9];
            case NOERROR:
                return messages[3];
            case BADVALUE:
                return messages[23];
            case READONLY:
                return messages[20];
            case REQUEST_TIMEOUT:
                return messages[7];
            case BAD_REPLY:
                return messages[4];
            case NOACCESS:
                return messages[18];
            case GENERR:
                return messages[11];
            case APPLIANCE_ERROR:
                return messages[1];
            case OUT_OF_MEMORY:
                return messages[8];
            case UNKNOWN_USER_PASSWORD:
                return messages[15];
            case MAX_SESSIONS_ACTIVE:
                return messages[12];
            case NO_USER_LOGGED_IN:
                return messages[24];
            case LOCKED_USER:
                return messages[10];
            case USER_ACCESS_DENIED:
                return messages[17];
            case FILE_NOT_OPEN:
                return messages[6];
            case FILE_NOT_OPEN_FOR_READ:
                return messages[2];
            case FILE_ALREADY_OPEN_FOR_READ:
                return messages[14];
            case FILE_NOT_OPEN_FOR_WRITE:
                return messages[16];
            case FILE_ALREADY_OPEN_FOR_WRITE:
                return messages[21];
            case AUTH_SERVER_ERROR:
                return messages[19];
            case BAD_CA_CERT:
                return messages[5];
            case INVALID_REQUEST:
                return messages[13];
            case FILE_NOT_FOUND:
                return messages[25];

            // Any other int, including negative values and gaps such as 7 or 272, returns
            // messages[0], so this method never throws for an unknown code.
            default:
                return messages[0];

        }
    }

    // Applies the single-character mask to short encoded strings
    private static char[] unmask(String s)
    {
        // toCharArray gives a new array, so the in-place XOR here and in decode leaves the literal
        // unchanged.
        char[] chars = s.toCharArray();
        // Only a string of exactly one character is masked; an empty or longer string passes
        // through unchanged.
        if (chars.length == 1)
            chars[0] ^= 0x2e;
        return chars;
    }

    // Decodes a string by XOR-ing each character with a repeating five-value key
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            // The key is picked by position modulo 5 and cycles through 120, 78, 43, 97 and 46.
            // For example, i = 7 gives 7 % 5 = 2, so the key is 43. An empty array skips the loop.
            switch (i % 5)
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 46;
                    break;
            }
            // XOR undoes itself, so running decode twice with the same key gives back the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical instance, so equal messages share one String.
        return new String(chars).intern();
    }
}
