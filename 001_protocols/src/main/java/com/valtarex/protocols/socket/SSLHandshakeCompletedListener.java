/*
 * Records whether a TLS handshake has finished so another thread can poll for it. The flag starts
 * false and is set by the event through synchronized accessors.
 */
package com.valtarex.protocols.socket;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public class SSLHandshakeCompletedListener 
	implements HandshakeCompletedListener 
{
    boolean completed = false;

    public void handshakeCompleted(HandshakeCompletedEvent event) 
    {
        setCompleted(true);
    }


    synchronized void setCompleted(boolean val)
    {
        completed = val;
    }

    public synchronized boolean isHandshakeCompleted()
    {
        return completed;
    }
}
