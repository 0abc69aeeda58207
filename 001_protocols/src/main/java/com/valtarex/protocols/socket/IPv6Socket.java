/*
 * Opens a TCP socket to a remote host and port in one of two ways: a plain connect, or a connect
 * from a local address chosen from the machine's network interfaces. On the interface path,
 * connectFromInterface walks every interface and calls selectAddressFor on each. That method keeps
 * addresses in the global or unique-local ranges and asks matchClosestAddress for the one whose
 * text shares the longest prefix with the remote address, among those ending in the interface's
 * last two MAC bytes. The socket then binds that address to a random port from 49152 to 51152 and
 * connects with the given timeout. Because the best prefix length lives in a field, once an
 * address is chosen a later interface replaces it only with a strictly longer match.
 */
package com.valtarex.protocols.socket;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class IPv6Socket extends Socket 
{
    
    /**
     * Set true once the interface-path connect succeeds; the interface loop also stops as soon as
     * it reads true.
     */
    public boolean m_bExit = false;
    IPv6Socket peerSocket = null;
    InetAddress localAddress = null;
    InetAddress remoteAddress = null;
    /**
     * Chosen by the interface scan. If it is still null after every interface has been scanned,
     * the connect fails with a SocketException carrying the remote host address.
     */
    InetAddress boundAddress = null;
    int port = 22;
    /**
     * True only when the constructor took the interface path; it decides which address
     * getLocalAddress reports.
     */
    boolean bindRequired = false;
    /**
     * Used only on the interface path; the direct path calls connect without a timeout.
     */
    int timeout = 0;
    /**
     * Kept as a field rather than a local so the best prefix length carries over from one
     * interface to the next.
     */
    int mostMatchingChars = 0;
    
    /**
     * Leaves the socket unconnected, with port 22 and no timeout as defaults.
     */
    public IPv6Socket() throws IOException
    {
        
    }
    
   
    public IPv6Socket( InetAddress inetaddress, int port, int timeout ) throws IOException
    {

    	Trace.logInfo(STRINGS[11], STRINGS[14] + inetaddress.getHostAddress() + STRINGS[12] + port);
        remoteAddress = inetaddress;
        this.port = port;
        this.timeout = timeout;
        InetSocketAddress sockAddr = new InetSocketAddress(inetaddress, port);

        /*
         * Connect directly unless the host address calls for
         * interface selection.
         */
        if (inetaddress.getHostAddress()
                       .indexOf("") != -1) 
        {
        	Trace.logInfo(STRINGS[15], STRINGS[10]);
        	bindRequired = true;
            connectFromInterface(sockAddr);
        }
        else
        {
        	Trace.logInfo(STRINGS[13], STRINGS[9]);
        	try 
            {
                super.connect(sockAddr);
            } 
            catch (IOException ioe) 
            {
                throw ioe;
            }
        }
    }
    
    
    private void connectFromInterface(SocketAddress sockAddr) throws IOException
    {
    	Trace.logInfo(STRINGS[33], STRINGS[24]);
	    try
		{
    		Collection<NetworkInterface> allNetworkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	    	for (NetworkInterface nIf : allNetworkInterfaces)
    		{
	            try {
					// Each call may overwrite boundAddress. The bind happens only once, after the
					// loop.
					selectAddressFor(nIf);
					
					/*
					 * Stop once a connection has been established.
					 */
			    	if (m_bExit)
			    	{
						break;
					}
				} 
	            catch (IOException e) 
	            {
	                throw e;
	            }
    		}
	    	
	    	/*
		    	 * Bind only after all interfaces.
	    		 * Address for binding is selected algorithmically so we have
	    		 * one point at which the bind must occur.
	    		 */
	    	
	    	if (boundAddress != null){
		    	int randomBindPort = 0;
		    	try
		    	{
		    		// The range gives 2001 ports. For example, nextDouble 0.5 gives 1000.5, which
		    		// truncates to 1000, so the port is 50152.
		    		randomBindPort = randomPort(49152,51152);
		    		Trace.logInfo(STRINGS[28], STRINGS[25] + boundAddress.getHostAddress() + STRINGS[19] + randomBindPort);
		    		// A port already in use makes bind throw; there is no retry with another port.
		    		super.bind(new InetSocketAddress(boundAddress, randomBindPort));
		    	}
		    	catch (IOException e)
		    	{
		    		Trace.logError(STRINGS[20], STRINGS[30] + e);
		    		throw e;
		    	}
		    	
		    	
		    	
		    	Trace.logInfo(STRINGS[27], STRINGS[23] + boundAddress.getHostAddress());
		    	InetSocketAddress sockAddr6 = new InetSocketAddress(remoteAddress, this.port);
		    	
		    	try
		    	{
		    		// A timeout of 0 means connect waits with no limit.
		    		super.connect(sockAddr6, this.timeout);
		    		Trace.logInfo(STRINGS[32], STRINGS[29] + remoteAddress.getHostAddress());
		    		if (isConnected()){
		    			Trace.logInfo(STRINGS[31], STRINGS[22]);
		    			m_bExit = true;
			    		localAddress = boundAddress;
		    		}
		    	}
		    	catch ( IOException ioe)
		    	{
		    		Trace.logError(STRINGS[20], STRINGS[30] + ioe);
		    		throw ioe;
		    	}
	    	}
	    	else
	    	{
	    		throw new SocketException(remoteAddress.getHostAddress());
	    	}
		} 
		catch (IOException e) 
		{
			// Every IOException, including those already logged and rethrown above, is logged
			// again and passed to the caller.
			Trace.logError(STRINGS[26], STRINGS[21] + e);
			throw e;
		}
    }
	
    public IPv6Socket getIPv6Socket()
    {
        return this;
    }
    
    @Override
    public InetAddress getLocalAddress()
    {
    	if (bindRequired == false)
    	{
    		Trace.logInfo(STRINGS[4], STRINGS[2]);
    		return super.getLocalAddress();
    	}

    	// If the interface path has not recorded an address yet, one is resolved from a fixed host
    	// string with port 0 and cached in localAddress.
    	if (localAddress == null)
    	{
    		localAddress = new InetSocketAddress(STRINGS[5], 0).getAddress();
    		Trace.logInfo(STRINGS[1], STRINGS[6]);
    	}
    	
		Trace.logInfo(STRINGS[3], STRINGS[0] + localAddress.getHostAddress());
        return localAddress;
    }
    
    /*
     * Collect the addresses of this interface that are not
     * Loopback, Any or Link-Local addresses and lie in the global
     * or unique local ranges.
     * Determine the closest address to the remote address
     * and keep it for use as a local address
     * in the socket connect for connecting to this remote address.
     */
    private void selectAddressFor(NetworkInterface nIf) throws SocketException
    {
    	Trace.logInfo(STRINGS[7], STRINGS[8]);
    	
    	Vector<InetAddress> allValidAddresses = new Vector<InetAddress>();
    	Collection<InetAddress> IaAddresses = Collections.list(nIf.getInetAddresses());
    	for(InetAddress ifAddress : IaAddresses)
    	{
    		//Skip Loopback
    		if (ifAddress.isLoopbackAddress())
    		{
    			continue;
    		}
    		
    		//Skip Link Local or Any Local Address
    		if (ifAddress.isAnyLocalAddress() ||
    			ifAddress.isLinkLocalAddress())
    		{
    			continue;
    		}

    		/*
    		 * Keep global unicast (0x20-0x40) and unique local (0xFC/0xFD) addresses.
    		 */
    		byte[] ifAddrb = ifAddress.getAddress();
    		for (int i = 0; i < IP_BUFF_COUNT; i++)
    		{
        		if ((ifAddrb[0] >= 0x20 && ifAddrb[0] <= 0x40) || ifAddrb[0] == -4 || ifAddrb[0] == -3 )
        		{
        			allValidAddresses.add(ifAddress);
        		}
    		}
    	}
		
    	if (allValidAddresses.size() > 0)
    	{
        	// Overwrites any address chosen on an earlier interface, but matchClosestAddress hands
        	// back the earlier address when this interface has no longer match.
        	boundAddress = matchClosestAddress(allValidAddresses, this.remoteAddress, nIf);
    	}
	}
    
    private InetAddress matchClosestAddress(Vector<InetAddress> candidateAddresses, 
    		InetAddress remoteAddress, NetworkInterface netif)
    {
    	// With any argument null, an address resolved from a fixed host string is returned in
    	// place of a candidate.
    	if (candidateAddresses == null || remoteAddress == null || netif == null)
    	{
    		Trace.logInfo(STRINGS[16], STRINGS[17]);
    		return new InetSocketAddress(STRINGS[18], 0).getAddress();
    	}
    	
    	String remoteAddrStr = remoteAddress.getHostAddress();
    	//Only allow addresses ending with mac-suffix.
    	int mostMatchedCandidateId = -1;
    	byte macSuffixBytes[] = getMacSuffix(netif);
    	for (int candidateCurrentIndex = 0; candidateCurrentIndex < candidateAddresses.size(); candidateCurrentIndex++)
    	{
    		int matchingChars = 0;
    		InetAddress oneIpAddress = candidateAddresses.elementAt(candidateCurrentIndex);
    		byte oneIpAddressBytes[] = oneIpAddress.getAddress();
    		// A candidate is kept only if its last two bytes equal the MAC suffix. For example,
    		// MAC ending ab:cd keeps 2001:db8::1:abcd. With no hardware address, every candidate
    		// is skipped.
    		if (macSuffixBytes == null ||
    			oneIpAddressBytes[oneIpAddressBytes.length-2] !=
    			macSuffixBytes[0]  ||
    			oneIpAddressBytes[oneIpAddressBytes.length-1] !=
        			macSuffixBytes[1]	)
    		{
    			continue;
    		}
    		
    		//Count the characters of the common prefix with the remote address.
    		String oneIpAddrStr = oneIpAddress.getHostAddress();
    		// Compares textual forms. For example, remote 2001:db8:1::5 and candidate
    		// 2001:db8:2::abcd share "2001:db8:", which is 9 characters.
    		for (int charIndex = 0; charIndex < oneIpAddrStr.length() && charIndex < remoteAddrStr.length()
    				&& oneIpAddrStr.charAt(charIndex) == remoteAddrStr.charAt(charIndex); charIndex++)
    		{
    			matchingChars++;
    		}
    		
    		// The strict comparison keeps the earlier candidate on a tie, and it also has to beat
    		// the best count from earlier interfaces.
    		if (matchingChars > mostMatchingChars)
    		{
    			mostMatchingChars = matchingChars;
    			mostMatchedCandidateId = candidateCurrentIndex;
    		}
    		
    	}
    	
    	//Choose a candidate ID; keep the closer address of an earlier interface
		if (mostMatchedCandidateId < 0)
		{
			// When nothing improved, this returns the first candidate only if no earlier interface
			// chose an address; that candidate may not match the MAC suffix.
			return boundAddress != null ? boundAddress : candidateAddresses.elementAt(0);
		}
		return candidateAddresses.elementAt(mostMatchedCandidateId);
    }
    
    /**
     * Returns the last two bytes of the hardware address. It returns null when there is none or
     * reading it fails, and returns a shorter address unchanged.
     */
    private byte[] getMacSuffix(NetworkInterface nIf)
    {
    	byte[] macAddress = null;
    	try 
    	{
    		macAddress = nIf.getHardwareAddress();
    	} 
    	catch (SocketException e) 
    	{
    		e.printStackTrace();
    		return null;
    	}
		int addlen = macAddress != null ? macAddress.length : 0;
		if (addlen > 1)
    	{
    		//return only part of the MAC Address
            return new byte[] { macAddress[addlen - 2], macAddress[addlen - 1] };
    	}
		else
		{
			//Return all of it.
			return macAddress;
		}
    }
    
    private int randomPort(int min, int max)
    {
    	Random random = new Random();
    	// Scales nextDouble in [0,1) by the range size max - min + 1 and truncates, so both min
    	// and max can be returned.
    	return ((int) (min + ((long)((max - min + 1) * random.nextDouble()))));
    }

    private final static int IP_BUFF_COUNT = 2;
    
    private static final String STRINGS[] = { 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))    };
    private static   char[] toXorChars(String s) {
        char dchar[] = s.toCharArray();
        if(dchar.length == 1) {dchar[0] ^= ')';}
        return dchar;
    }

    /**
     * Each character is XORed in place with a five-entry key chosen by its index modulo 5, and the
     * resulting string is interned.
     */
    private static  String xorDecode(char[] a) {
        for (int i=0, length = a.length;i< length;i++){
            a[i] = (char) (a[i] ^ (switch(i%5){
                case 0 : yield 86;
                case 1 : yield 109;
                case 2 : yield 6;
                case 3 : yield 32;
                default : yield 41;
             }));
        }
        return new String(a).intern();
    }
}
