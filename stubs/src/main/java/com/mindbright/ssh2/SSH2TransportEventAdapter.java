package com.mindbright.ssh2;

/**
 * Stand-in for the SSH library's com.mindbright.ssh2.SSH2TransportEventAdapter (only what
 * HelperSSH2TransportEventAdapter overrides): the transport asks it whether to accept the server's
 * host key.
 */
public abstract class SSH2TransportEventAdapter
{
    public abstract boolean kexAuthenticateHost(SSH2Transport transport, SSH2Signature signature);
}
