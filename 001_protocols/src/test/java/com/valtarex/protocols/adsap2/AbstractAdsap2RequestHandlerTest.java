/*
 * Tests the default request handling of AbstractAdsap2RequestHandler through an empty anonymous
 * subclass. Each supported request is sent through handleRequest and its reply is checked for
 * command id, status field and validity against the request. Unsupported messages, requests
 * without the fields they need, and null are expected to throw. A separate test checks numeric
 * field encoding and the record length on Adsap2Message directly.
 */
package com.valtarex.protocols.adsap2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.security.PKIHelper;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class AbstractAdsap2RequestHandlerTest
{
    /**
     * No methods are overridden, so only the abstract class's own behaviour is tested.
     */
    private final InterfaceAdsap2RequestHandler handler = new AbstractAdsap2RequestHandler() {};

    private void assertReply(Adsap2Message request, int commandId) throws Exception
    {
        // The reply is built from the request alone, with the loopback string as the peer address.
        Adsap2Message reply = handler.handleRequest("127.0.0.1", request);
        assertEquals(commandId, reply.getCommandId());
        assertEquals(256, reply.getFieldDataShort(1));
        // This checks that the request itself accepts the reply it got, not just that the command
        // id matches.
        assertTrue(request.isReplyValid(reply));
    }

    /** Each request gets its reply with status 256; the request accepts only that reply. */
    @Test
    void answersEachRequestWithItsReply() throws Exception
    {
        KeyPair keys = PKIHelper.getKeyPair();
        X509Certificate cert = PKIHelper.generateCertificate("CN=client", keys);
        // Fields 1 and 2 carry the same self-signed certificate, and field 3 the encoded private
        // key of the same key pair.
        Vector certificates = new Vector();
        certificates.add(MessageField.createMessageFieldX509Cert(1, cert));
        certificates.add(MessageField.createMessageFieldX509Cert(2, cert));
        certificates.add(new MessageField(3, keys.getPrivate().getEncoded()));
        assertReply(new Adsap2SetCertificatesRequest(certificates), 129);
        assertReply(Adsap2ClearCertificatesRequest.createClearCertificatesRequest(), 130);
        assertReply(Adsap2PreauthorizeRequest.createPreauthorizeRequest(cert), 131);
        assertReply(Adsap2AuthorizeRequest.createAuthorizeRequest(cert), 132);
        // A reply with a valid status but the wrong kind, here a clear-certificates reply, must be
        // rejected by an authorize request.
        assertFalse(Adsap2AuthorizeRequest.createAuthorizeRequest(cert)
            .isReplyValid(Adsap2StatusReply.createClearCertificatesReply(256)));
    }

    @Test
    void refusesUnknownAndInvalidRequests() throws Exception
    {
        // A reply message sent as a request is refused as not supported, not as failed.
        assertThrows(ExceptionNotSupported.class,
            () -> handler.handleRequest("127.0.0.1", Adsap2AuthorizeReply.createAuthorizeReply(256)));
        // Each request built from an empty field vector lacks the fields it needs and must fail.
        assertThrows(ExceptionRequestFailed.class,
            () -> handler.handleRequest("127.0.0.1", new Adsap2PreauthorizeRequest(new Vector())));
        assertThrows(ExceptionRequestFailed.class,
            () -> handler.handleRequest("127.0.0.1", new Adsap2SetCertificatesRequest(new Vector())));
        assertThrows(ExceptionRequestFailed.class,
            () -> handler.handleRequest("127.0.0.1", new Adsap2AuthorizeRequest(new Vector())));
        // Fields 2 and 4 only. The test expects the handler to fail when the remaining fields are
        // absent.
        Vector userWithoutKeyOrPassword = new Vector();
        userWithoutKeyOrPassword.add(new MessageField(2, "127.0.0.1".getBytes()));
        userWithoutKeyOrPassword.add(new MessageField(4, "alice".getBytes()));
        assertThrows(ExceptionRequestFailed.class,
            () -> handler.handleRequest("127.0.0.1", new Adsap2AuthorizeRequest(userWithoutKeyOrPassword)));
        // A null request must fail with ExceptionRequestFailed, not a NullPointerException.
        assertThrows(ExceptionRequestFailed.class, () -> handler.handleRequest("127.0.0.1", null));
    }

    /** Byte, short and long fields as MessageField writes them and Adsap2Message reads them. */
    @Test
    void readsNumericFields() throws Exception
    {
        Vector fields = new Vector();
        fields.add(MessageField.createMessageFieldByte(1, -5));
        fields.add(MessageField.createMessageFieldShort(2, -300));
        fields.add(MessageField.createMessageFieldLong(3, 1L << 40));
        Adsap2Message message = new Adsap2Message(2, fields);
        assertEquals(-5, message.getFieldDataByte(1));
        assertEquals(-300, message.getFieldDataShort(2));
        assertEquals(1L << 40, message.getFieldDataLong(3));
        // The expected record length is 3 × 3 + 1 + 2 + 8 + 1 = 21 for these three fields.
        assertEquals(3 * 3 + 1 + 2 + 8 + 1, message.getRecordLength());
        // Reading a field at the wrong width fails: field 2 holds a short, field 1 a byte, and
        // field 4 is absent.
        assertThrows(ExceptionRequestFailed.class, () -> message.getFieldDataLong(2));
        assertThrows(ExceptionRequestFailed.class, () -> message.getFieldDataShort(1));
        assertThrows(ExceptionRequestFailed.class, () -> message.getFieldDataByte(4));
    }
}
