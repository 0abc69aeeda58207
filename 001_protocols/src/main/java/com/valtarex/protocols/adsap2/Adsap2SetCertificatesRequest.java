package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * The SetCertificates request (1): field 1 the certificate, field 2 the CA certificate, field 3
 * the private key.
 */
public class Adsap2SetCertificatesRequest extends Adsap2Message
{
    protected Adsap2SetCertificatesRequest(Vector fields)
    {
        // Command id 1; a reply is accepted only with id 129.
        super(1, fields);
    }

    @Override
    public boolean isValid()
    {
        // a valid set certificates request must carry the certificate, the CA certificate and the private key
        if (!isFieldAvailable(1) || !isFieldAvailable(2) || !isFieldAvailable(3))
        {
            Trace.logError("Adsap2SetCertificatesRequest", "certificate, CA certificate or private key missing");
            return false;
        }
        return true;
    }

    @Override
    public boolean isReplyValid(Adsap2Message reply)
    {
        // a valid set certificates reply must carry message id 129
        return reply != null && reply.getCommandId() == 129 && reply.isValid();
    }

    /**
     * All three values are needed, because isValid rejects the request if field 1, 2 or 3 is
     * missing.
     */
    public static Adsap2SetCertificatesRequest createSetCertificatesRequest(X509Certificate cert,
            X509Certificate caCert, PrivateKey privateKey) throws ExceptionRequestFailed
    {
        Vector f = new Vector();
        f.add(MessageField.createMessageFieldX509Cert(1, cert));
        f.add(MessageField.createMessageFieldX509Cert(2, caCert));
        // The private key travels in field 3 alongside the two certificates.
        f.add(MessageField.createMessageFieldPrivateKey(3, privateKey));
        return new Adsap2SetCertificatesRequest(f);
    }
}
