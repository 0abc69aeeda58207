/*
 * Gathers the constants of the protocol on port 1078: header byte offsets, the start, trailer and
 * field-terminator bytes, field widths, a size cap and the tunnel command and field IDs. SIGNATURE
 * is the only computed value; it is built during class initialization by unmaskChars followed by
 * unmaskString, which rely on nothing but their argument and literals and so can run from a field
 * initializer.
 */
package com.valtarex.protocols.app;

public class AppConstants {
        
        public static final int APP_PORT        = 1078;
        
        // header start
        public static final int SOH = 0x01;
        /**
         * 10 = SOH 1 + signature 4 + command 1 + record length 4, which matches the offsets: SOH
         * at 0, signature at 1–4, command at 5, record length at 6–9.
         */
        public static final int HEADER_LEN = 0x0A;
        public static final int SOH_OFFSET = 0x0;
        public static final String SIGNATURE = AppConstants.unmaskString(AppConstants.unmaskChars(""));
        public static final int SIGNATURE_OFFSET = 0x01;
        public static final int CMD_OFFSET = 5;
        public static final int RECORD_LEN_OFFSET = 6;
        // header end
        
        public static final int TRAILER = 0x0D;
        public static final int TRAILER_LEN = 1;
        
        public static final int FIELD_TERM = 0xFF;      
        public static final int FIELD_TERM_LEN = 1;
        /**
         * 0xFFFF is 65535.
         */
        public static final int MAX_SIZE = 0xFFFF;
        
        
        public static final int SOH_FIELD_LENGTH         = 1;
        public static final int SIGNATURE_FIELD_LENGTH   = 4;
        public static final int COMMAND_ID_FIELD_LENGTH  = 1;
        public static final int RECORD_LENGTH_FIELD_LENGTH = 4;
        public static final int TERMINATOR_FIELD_LENGTH  = 1;   
        
        public static final int OPEN_TUNNEL_REQUEST                     = 1;
        /**
         * Reply ID is the request ID plus 128: 1→129.
         */
        public static final int OPEN_TUNNEL_REPLY                       = 129;
        
        public static final int OPEN_TUNNEL_REQUEST_FIELD_SESSION_ID    = 1; 
        public static final int OPEN_TUNNEL_REPLY_FIELD_STATUS          = 1;
        
        /**
         * Only a one-character input is changed, by XOR with 0x2f; others are copied unchanged.
         */
        private static char[] unmaskChars(String in)
        {
            char[] charArray = in.toCharArray();
            if(charArray.length == 1)
                    charArray[0] ^= 0x2f;
            return charArray;
        }
        
        /**
         * XORs each char in place with a key by position modulo 5 (0→0x4c, 1→0x7f, 2→0x53, 3→0x4c,
         * 4→0x2f) and interns the result.
         */
        private static String unmaskString(char[] mask)
        {
            for (int i = 0, len = mask.length; i < len; i++) {
                mask[i] ^= ((i % 5 == 0) ? 0x4c : ((i % 5 == 3) ? 0x4c : ((i % 5 == 1) ? 0x7f : ((i % 5 == 2) ? 0x53 : 0x2f))));
            }
            return new String (mask).intern();
        }
}
