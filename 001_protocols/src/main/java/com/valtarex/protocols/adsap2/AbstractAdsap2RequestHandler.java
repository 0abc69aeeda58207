package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.cert.X509Certificate;

/**
 * 
 *  The AbstractAdsap2RequestHandler class is a default (empty)
 *  impltementation of the InterfaceAdsap2RequestHandler. The
 *  handleRequest() method here will call the corresponding handle*
 *  method in the AbstractAdsap2RequestHandler class. As the default
 *  implementation, each handle* method returns a reply with status 256.
 */
public abstract class AbstractAdsap2RequestHandler implements
		InterfaceAdsap2RequestHandler {

	@Override
	public X509Certificate[] getCertificates(String sessionId) {
		return null;
	}

	@Override
	public void serverStopped() {
		Trace.logInfo(messages[1], messages[0]);
	}
	
    /**
     * handleRequest is a, "utility" method in that it will single out the
     * actual command type and forward it appropriately. As a utility method,
     * it may not need to be overriden.
     * 
     * @param sessionId (in) the unique session id.
     * @param request (in) The ADSAP2 request message sent by the client.
     * @return an appropriate ADSAP2 response message.
     * @throws ExceptionRequestFailed for any runtime failure in processing this request.
     * @throws ExceptionNotSupported requests of type != SetCerts, ClearCerts, PreAuth or Auth
     */
@Override
public Adsap2Message handleRequest(
                      String sessionId, Adsap2Message request)
                      throws ExceptionRequestFailed, ExceptionNotSupported {
        if(null == request) {
            Trace.logError(messages[4], messages[7]);
            throw new ExceptionRequestFailed();            
        }
		if (!request.isValid()) {
			Trace.logError(messages[2], messages[3]);
			throw new ExceptionRequestFailed();
		}
		switch (request.getCommandId()) {
		case 1:
			return handleSetCertificatesRequest(sessionId,
					(Adsap2SetCertificatesRequest) request);
		case 2:
			return handleClearCertificatesRequest(sessionId,
					(Adsap2ClearCertificatesRequest) request);
		case 3:
			return handlePreAuthorizeRequest(sessionId,
					(Adsap2PreauthorizeRequest) request);
		case 4:
			return handleAuthorizeRequest(sessionId,
					(Adsap2AuthorizeRequest) request);
		default:
			Trace.logError(messages[5], messages[6] + request.getCommandId()
					+ "");
		}
		throw new ExceptionNotSupported();
	}

	/**
	 * handleSetCertificatesRequest handles the SetCertificates request message and
	 * sends back an appropriate ADSAP2 Set_Certificates Reply message.
	 * 
	 * 
	 * @param sessionId
	 *            (in) the unique session ID.
	 * @param request
	 *            (in) The ADSAP2 request message sent by the client.
	 * @return an appropriate ADSAP2 response message.
	 * @throws ExceptionRequestFailed
	 *             for any runtime failure in processing this request.
	 */
	protected Adsap2StatusReply handleSetCertificatesRequest(String sessionId,
			Adsap2SetCertificatesRequest request) throws ExceptionRequestFailed {
		return Adsap2StatusReply
				.createSetCertificatesReply(256);
	}

	/**
	 * handleClearCertificatesRequest handles the ClearCertificatesRequest message
	 * and sends back an appropriate ADSAP2 Clear_Certificates Reply message.
	 * 
	 * @param sessionId
	 *            (in) the unique session ID.
	 * @param request
	 *            (in) The ADSAP2 request message sent by the client.
	 * @return an appropriate ADSAP2 response message.
	 * @throws ExceptionRequestFailed
	 *             for any runtime failure in processing this request.
	 */
	protected Adsap2StatusReply handleClearCertificatesRequest(
			String sessionId, Adsap2ClearCertificatesRequest request)
			throws ExceptionRequestFailed {
		return Adsap2StatusReply
				.createClearCertificatesReply(256);
	}

	/**
	 * handlePreAuthorizeRequest handles the PreAuthorizeRequest message
	 * and sends back an appropriate ADSAP2 PreAuthorize Reply message.
	 * 
	 * @param sessionId
	 *            (in) the unique session ID.
	 * @param request
	 *            (in) The ADSAP2 request message sent by the client.
	 * @return an appropriate ADSAP2 response message.
	 * @throws ExceptionRequestFailed
	 *             for any runtime failure in processing this request.
	 */
	protected Adsap2PreauthorizeReply handlePreAuthorizeRequest(
			String sessionId, Adsap2PreauthorizeRequest request)
			throws ExceptionRequestFailed {
		return Adsap2PreauthorizeReply
				.createPreauthorizeReply(256);
	}

	/**
	 * handleAuthorizeRequest handles the AuthorizeRequest message
	 * and sends back an appropriate ADSAP2 Authorize Reply message.
	 * 
	 * @param sessionId
	 *            (in) the unique session ID.
	 * @param request
	 *            (in) The ADSAP2 request message sent by the client.
	 * @return an appropriate ADSAP2 response message.
	 * @throws ExceptionRequestFailed
	 *             for any runtime failure in processing this request.
	 */
	protected Adsap2AuthorizeReply handleAuthorizeRequest(String sessionId,
			Adsap2AuthorizeRequest request) throws ExceptionRequestFailed {
		return Adsap2AuthorizeReply
				.createAuthorizeReply(256);
	}
	
    private static String decodeString(char[] chars) {
    	for (int i = 0, len = chars.length; i < len; i++) {
			switch(i % 5){
			case 1: 
				chars[i] ^= 0x4; 
				break;
			case 2: 
				chars[i] ^= 0x6; 
				break;
			case 3: 
				chars[i] ^= 0x37; 
				break;
			case 0: 
				chars[i] ^= 0x6D; 
				break;
			default: 
				chars[i] ^= 0x40;
			}
		}
    	return new String(chars).intern();
    }

	private static char[] prepareChars(String message) {
		char[] chars = message.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x40;
		return chars;
	}

	private static final String[] messages = {
		decodeString(prepareChars("")), // 0
		decodeString(prepareChars("")),//1
		decodeString(prepareChars("")),//2
		decodeString(prepareChars("")),//3
		decodeString(prepareChars("")),//4
		decodeString(prepareChars("")),//5
		decodeString(prepareChars("")),//6
		decodeString(prepareChars(""))//7
	};

}
