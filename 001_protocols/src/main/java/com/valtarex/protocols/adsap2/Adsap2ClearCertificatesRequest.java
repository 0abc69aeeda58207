package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;

import java.util.Vector;

public class Adsap2ClearCertificatesRequest extends Adsap2Message{
    // Constructs a Clear Certificates Request message with the
    // specified set of fields.
    protected Adsap2ClearCertificatesRequest(Vector fields){
        super(2, fields);
    }

    protected Adsap2ClearCertificatesRequest(){
        super(2, null);
    }

    /**
     * isValid will determine if the certificate request message
     * contains no fields.
     */ 
    @Override
    public boolean isValid(){
        if (getNumberOfFields() > 0) {
            Trace.logError(messages[1], messages[0]);
            return false;
        }
        return true;
    }

    /**
     * Determines if a given response to this request is valid.
     *
     * @param reply - the response to check
     * @return true if the response has command id 130 and is itself valid, false otherwise.
     */
    @Override
    public boolean isReplyValid(Adsap2Message reply) {
        Trace.logInfo(messages[4], messages[7]);
        if (reply == null) {
            Trace.logError(messages[5], messages[2]);
            return false;
        } else if (reply.getCommandId() != 130) {
            Trace.logError(messages[3], messages[6] + reply.getCommandId() + "");
            return false;
        } else {
            return reply.isValid();
        }
    }

    /**
     * createClearCertificatesRequest returns a
     * new instance of an Adsap2ClearCertificatesRequest
     */
    public static Adsap2ClearCertificatesRequest createClearCertificatesRequest()
    {
        return new Adsap2ClearCertificatesRequest();
    }
    
    private static char[] stringToChars(String message) {
		char[] chars = message.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x5f;
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch(i % 5){
			case 1: 
				chars[i] ^= 0x29; 
				break;
			case 2: 
				chars[i] ^= 0x37; 
				break;
			case 3: 
				chars[i] ^= 0x20; 
				break;
			case 0: 
				chars[i] ^= 0x0A; 
				break;
			default: 
				chars[i] ^= 0x5f;
			}
		}
		return new String(chars).intern();
	}
	
	private static final String[] messages = {
			decodeString(stringToChars("")), //0
			decodeString(stringToChars("")), //1
			decodeString(stringToChars("")), //2
			decodeString(stringToChars("")), //3
			decodeString(stringToChars("")), //4
			decodeString(stringToChars("")), //5
			decodeString(stringToChars("")),//6
			decodeString(stringToChars("")) //7
	};
}
