/*
 * Maps SNMP error-status codes to message text. The constants name protocol codes 0 to 6 and two
 * local codes, 100 and 101, and getErrorStatusMessage picks one of ten strings for a code. The
 * strings are built once at class initialization, when each literal passes through decodeChars and
 * then decodeString.
 */
package com.valtarex.protocols.snmp;

/*
 * This class is a helper class that contains all the Error Status messages
 */
public class SnmpErrorStatus
{
    public static final int NOERROR = 0;
    public static final int TOOBIG = 1;
    public static final int NOSUCHNAME = 2;
    public static final int BADVALUE = 3;
    public static final int READONLY = 4;
    public static final int GENERR = 5;
    public static final int NOACCESS = 6;
    public static final int TIMEOUT = 100;
    public static final int NORESOURCE = 101;

    /**
     * Holds ten entries. The switch below uses each index exactly once, in an order unrelated to
     * the code values.
     */
    private static final String[] messages =
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * A code with no case, such as 7 or a negative value, falls to the default and returns
     * messages[4].
     */
    public static String getErrorStatusMessage(int nErrorStatus)
    {
        switch (nErrorStatus)
        {
            case NOERROR:
                return messages[7];

            case NOSUCHNAME:
                return messages[2];

            case BADVALUE:
                return messages[5];

            case READONLY:
                return messages[9];

            case GENERR:
                return messages[6];

            case TOOBIG:
                return messages[8];

            case NORESOURCE:
                return messages[3];

            case TIMEOUT:
                return messages[1];

            case NOACCESS:
                return messages[0];

            default:
                return messages[4];
        }
    }

    /**
     * toCharArray yields a fresh array, so the XOR changes only the copy. A one-character input is
     * XORed here and again at index 0 in decodeString.
     */
    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 32;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // The mask repeats every five characters as 112, 74, 60, 12, 32, chosen by i % 5. For
        // example, index 7 gives 7 % 5 = 2 and uses 60. The starting value 32 is always replaced
        // before use.
        for (int i = 0, mask = 32, len = chars.length; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 112;
                    break;

                case 1:
                    mask = 74;
                    break;

                case 2:
                    mask = 60;
                    break;

                case 3:
                    mask = 12;
                    break;

                default:
                    mask = 32;
                    break;
            }
            chars[i] ^= mask;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
