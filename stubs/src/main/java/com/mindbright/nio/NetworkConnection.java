package com.mindbright.nio;

import com.jcraft.jsch.SocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stand-in for the SSH library's com.mindbright.nio.NetworkConnection (only what SSHHelper calls):
 * an open TCP connection to an SSH server, handed to JSch as the socket it runs on.
 */
public class NetworkConnection implements SocketFactory
{
    private final String host;
    private final int port;
    private final Socket socket;

    private NetworkConnection(String host, int port) throws IOException
    {
        this.host = host;
        this.port = port;
        socket = new Socket(host, port);
    }

    public static NetworkConnection open(String host, int port) throws IOException
    {
        return new NetworkConnection(host, port);
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    /** JSch's socket: this open connection. */
    public Socket createSocket(String host, int port)
    {
        return socket;
    }

    public InputStream getInputStream(Socket socket) throws IOException
    {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream(Socket socket) throws IOException
    {
        return socket.getOutputStream();
    }
}
