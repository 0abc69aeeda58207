package com.valtarex.protocols.asmp;

/**
 * This will contain all the Message Codes sent from the server to the client.
 */
public class AsmpMessageCode
{
    public final static int CONNECTION_REJECT = 1;
    public final static int CONNECTION_REBOOT = 2;

    private static final String[] messages =
        new String[] {
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")) };

    public static String getErrorStatusMessage(int status)
    {
        switch(status)
        {
            case CONNECTION_REJECT:
                return messages[2];
            case CONNECTION_REBOOT:
                return messages[1];

            default:
                return messages[0];
        }
    }

    // Applies the single-character mask to short encoded strings
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x75;
        return chars;
    }

    // Decodes a string by XOR-ing each character with a repeating five-value key
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
