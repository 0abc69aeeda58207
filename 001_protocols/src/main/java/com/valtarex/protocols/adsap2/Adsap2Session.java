package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.net.ssl.SSLSocket;

/**
 * An ADSAP2 session over an SSL socket: the client side performs requests, the server side
 * processes them. The session id is the peer's address.
 */
class Adsap2Session
{
    private SSLSocket socket;
    private DataInputStream input = null;
    private OutputStream output = null;

    Adsap2Session(SSLSocket socket)
    {
        this.socket = socket;
    }

    /**
     * Completes the SSL handshake and opens the socket's streams.
     */
    void startSession() throws IOException
    {
        // The handshake runs first. The streams stay null until it succeeds, so startSession must
        // come before any request.
        socket.startHandshake();
        // Reads are buffered. Writes go straight to the socket and are flushed after each message.
        input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        output = socket.getOutputStream();
    }

    /**
     * Sends the request and reads its reply.
     * 
     * @throws ExceptionRequestFailed if the reply is not a valid reply to the request
     */
    Adsap2Message performRequest(Adsap2Message request) throws ExceptionRequestFailed, IOException
    {
        writeMessage(request);
        Adsap2Message reply = Adsap2Message.readMessage(input);
        // The reply is checked by the request's own isReplyValid; the shown implementations reject
        // null and a wrong command id.
        if (!request.isReplyValid(reply))
            throw new ExceptionRequestFailed();
        return reply;
    }

    /**
     * Reads one request, has the handler answer it and sends the reply.
     */
    void processRequest(InterfaceAdsap2RequestHandler handler)
            throws ExceptionRequestFailed, ExceptionNotSupported, IOException
    {
        Adsap2Message request = Adsap2Message.readMessage(input);
        // The session id passed to the handler is the peer's IP address as text.
        writeMessage(handler.handleRequest(socket.getInetAddress().getHostAddress(), request));
    }

    private void writeMessage(Adsap2Message message) throws IOException
    {
        output.write(message.toByteArray());
        output.flush();
    }
}
