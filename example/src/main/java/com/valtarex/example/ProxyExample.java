package com.valtarex.example;

import com.valtarex.protocols.app.IPv6ProxyServer;

/**
 * Example of the protocols library: relays one client to a host and port.
 * The proxy listens on the first free local port from that port on and prints it.
 * Usage: ProxyExample host port [accept timeout in ms, 0 = none]
 */
public class ProxyExample
{
    public static void main(String[] args)
    {
        if (args.length < 2)
        {
            System.err.println("usage: ProxyExample host port [timeout ms]");
            System.exit(2);
        }
        // Port and timeout must be decimal integers; other text throws NumberFormatException
        // before the proxy starts.
        int timeout = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        IPv6ProxyServer server = new IPv6ProxyServer(args[0], Integer.parseInt(args[1]), timeout);
        System.out.println("listening on port " + server.getPort());
    }
}
