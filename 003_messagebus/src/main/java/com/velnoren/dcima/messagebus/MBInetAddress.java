package com.velnoren.dcima.messagebus;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP address value of a message; travels as its text.
 */
public class MBInetAddress
{
    private final InetAddress address;

    public MBInetAddress(String text) throws UnknownHostException
    {
        // Takes a literal address or a host name; a name is resolved, which can block.
        address = InetAddress.getByName(text);
    }

    @Override
    public String toString()
    {
        return address.getHostAddress();
    }
}
