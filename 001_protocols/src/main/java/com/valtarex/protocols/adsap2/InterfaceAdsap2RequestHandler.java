package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.cert.X509Certificate;

/**
 * The server's handler of ADSAP2 requests.
 */
public interface InterfaceAdsap2RequestHandler
{
    /**
     * @param sessionId the address of the connecting client
     * @return the certificates the server trusts for that client
     */
    X509Certificate[] getCertificates(String sessionId);

    /**
     * Called when the server has stopped.
     */
    void serverStopped();

    /**
     * @return the reply to the request
     */
    Adsap2Message handleRequest(String sessionId, Adsap2Message request)
            throws ExceptionRequestFailed, ExceptionNotSupported;
}
