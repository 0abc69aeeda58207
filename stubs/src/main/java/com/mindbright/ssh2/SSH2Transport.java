package com.mindbright.ssh2;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.mindbright.nio.NetworkConnection;
import com.mindbright.util.SecureRandomAndPad;

import java.io.IOException;

/**
 * Stand-in for the SSH library's com.mindbright.ssh2.SSH2Transport (only what SSHHelper calls). JSch runs
 * the protocol over the given connection; the server's host key goes to the event handler's
 * kexAuthenticateHost, and JSch goes on only when that accepts it. This stand-in reads RSA host keys
 * only, so it offers JSch's RSA host-key algorithms alone. No user is authenticated.
 */
public class SSH2Transport
{
    private final NetworkConnection connection;
    private SSH2TransportEventAdapter eventHandler;
    private Session session;
    private Thread protocol;
    private volatile boolean hostAccepted;
    private volatile JSchException failure;

    public SSH2Transport(NetworkConnection connection, SSH2Preferences prefs, SecureRandomAndPad random)
    {
        this.connection = connection;
    }

    public void setEventHandler(SSH2TransportEventAdapter eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    /**
     * Starts the protocol: version exchange, key exchange, then the "none" user authentication.
     */
    public void boot() throws JSchException
    {
        session = new JSch().getSession(null, connection.getHost(), connection.getPort());
        session.setSocketFactory(connection);
        session.setHostKeyRepository(new HostKeyCheck());
        session.setConfig("StrictHostKeyChecking", "yes");
        session.setConfig("server_host_key", "rsa-sha2-512,rsa-sha2-256,ssh-rsa");
        session.setConfig("PreferredAuthentications", "none");
        protocol = new Thread(() -> {
            try
            {
                session.connect();
            }
            catch (JSchException e)
            {
                failure = e;
            }
        });
        protocol.start();
    }

    /**
     * Waits until the key exchange has ended; throws when it did not end with an accepted host key.
     */
    public void waitForKEXComplete() throws InterruptedException, IOException
    {
        protocol.join();
        if (!hostAccepted)
        {
            throw new IOException("key exchange failed", failure);
        }
    }

    public void normalDisconnect(String description)
    {
        if (session != null)
        {
            session.disconnect();
        }
    }

    /** JSch asks it whether to accept the host key: the event handler decides. */
    private class HostKeyCheck implements HostKeyRepository
    {
        public int check(String host, byte[] key)
        {
            hostAccepted = eventHandler.kexAuthenticateHost(SSH2Transport.this, new SSH2Signature(key));
            return hostAccepted ? OK : NOT_INCLUDED;
        }

        public void add(HostKey hostkey, UserInfo ui)
        {
        }

        public void remove(String host, String type)
        {
        }

        public void remove(String host, String type, byte[] key)
        {
        }

        public String getKnownHostsRepositoryID()
        {
            return null;
        }

        public HostKey[] getHostKey()
        {
            return new HostKey[0];
        }

        public HostKey[] getHostKey(String host, String type)
        {
            return new HostKey[0];
        }
    }
}
