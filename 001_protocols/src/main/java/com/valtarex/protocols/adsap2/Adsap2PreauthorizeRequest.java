package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.cert.X509Certificate;
import java.util.Vector;

public class Adsap2PreauthorizeRequest extends Adsap2Message
{


	// class constructor, used by the create function below and by
	// inheriting classes
	protected Adsap2PreauthorizeRequest(Vector fields)
	{
		// super will create message with the preauthorize request id (3)
		super(3,fields);
	}

    /**
     * return the x509 certificate to be used for transceiver session from this
     * message
     * @return X509Certificate
     * @throws ExceptionRequestFailed
     */
	public X509Certificate getSessionCertificate() throws ExceptionRequestFailed
	{
		// field 1 holds the session certificate
		return getFieldDataX509Cert(1);
	}


	/* ============================== validators =============================*/

	@Override
	public boolean isValid ()
	{
		// a valid message from the initiator must contain the session
		// certificate field
		if (isFieldAvailable(1) == false ) {
			Trace.logError(strings[9],strings[8]);
			return false;
		}
		return true;
	}

	@Override
	public boolean isReplyValid(Adsap2Message reply)
	{
		Trace.logInfo(strings[2],strings[4]);
		// the reply must be present
		if (reply == null) {
			Trace.logError(strings[5],strings[3]);
			return false;
		}
		// a valid preauthorize reply must carry message id 131
		if (reply.getCommandId() != 131) {
			Trace.logError(strings[7],strings[6] + reply.getCommandId() + "");
			return false;
		}
		// the message itself must then be valid
		return reply.isValid();
	}

	public static Adsap2PreauthorizeRequest createPreauthorizeRequest(X509Certificate sessionCert) throws ExceptionRequestFailed
	{
		// a specific session certificate message object must be supplied
		if (sessionCert == null) {
			Trace.logError(strings[1],strings[0]);
			throw new ExceptionRequestFailed();
		}

		Vector f = new Vector();
		f.add(MessageField.createMessageFieldX509Cert(1,sessionCert));
		return new Adsap2PreauthorizeRequest(f);
	}

	private static final int[] PRIME_MODULUS = new int[] {37, 87, 31, 24, 118};

	private static final String[] strings = new String[] {
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")),
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")),
		decodeString(stringToChars("")), 
		decodeString(stringToChars(""))
	};

	private static char[] stringToChars(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1)
			result[0] = (char) (result[0] ^ 118);
		return result;
	}

	private static String decodeString(char[] src) {
		for (int i = 0, len = src.length; i < len; i++)
			src[i] = (char) (src[i] ^ (PRIME_MODULUS[i % 5]));
		return new String(src).intern();
	}

}
