/*
 * Relays one accepted client connection to a target at host:port on its own thread. The
 * constructor only logs and stores the client socket, host and port. run opens the target socket
 * and its data streams, then starts a SocketWriterThread and a SocketReaderThread that both
 * receive this object and so can reach its sockets and streams. stopClient and the static
 * closeClient both close the two sockets, but only stopClient sets stopped.
 */
package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class IPv6ProxyClient extends Thread 
{
    Socket clientSocket = null;
    Socket targetSocket = null;
    DataInputStream  targetInput  = null;
	DataOutputStream targetOutput = null;
	/**
	 * The constructor always overwrites this default with its port argument.
	 */
	int port = 4122;
	boolean stopped = false;
	String host = "";
	
	/**
	 * Built once at class load; the log calls pick entries by fixed index (0–6), so reordering the
	 * array changes every message.
	 */
	private static final String[] messages = {
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),		
		unmaskString(unmaskChars("")),		
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars(""))
	};
		
	public IPv6ProxyClient(String host, Socket socket, int port)
    {
		Trace.logInfo(messages[2], messages[3]+host+messages[0]+socket+messages[1]+port);
		this.host = host;
        clientSocket = socket;
        this.port = port;
    }
    
    /**
     * Closes the client socket first, then the target; both closes share one try, so an
     * IOException on the first skips the second.
     */
    private void closeSockets ()
    {
        try
        {		
            if(clientSocket != null)
                clientSocket.close();
            
			if(targetSocket != null)			
                targetSocket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }    

    public void stopClient ()
    {
        closeSockets();
        stopped = true;
    }

	@Override
	public void run()
	{
        try 
        {
        	Trace.logInfo(messages[4], messages[6]+host+messages[5]+port);
        	// If the connection fails, the exception is printed, neither helper thread starts and
        	// the client socket stays open until stopClient or closeClient closes it.
        	targetSocket = new Socket(host, port);
			targetInput  = new DataInputStream( targetSocket.getInputStream());
			targetOutput = new DataOutputStream( targetSocket.getOutputStream());

			// The streams are assigned before the helper threads start, so those threads see them
			// already set.
			SocketWriterThread  targetToClient = new SocketWriterThread(this );
			targetToClient.start();

            SocketReaderThread  clientToTarget = new SocketReaderThread(this );
            clientToTarget.start();
    	} 
        catch (UnknownHostException e) 
        {
            System.err.println(e);
    	} 
        catch (IOException e) 
        {
            System.err.println(e);
        }
	    
	}
	
	/**
	 * Closes both sockets like stopClient but leaves stopped unchanged.
	 */
	static void closeClient ( IPv6ProxyClient client ) 
	{
		client.closeSockets();
	}
	
	/**
	 * Only a one-character input is changed, by XOR with 0x68.
	 */
	private static char[] unmaskChars(String in)
	{
		char[] charArray = in.toCharArray();
		if(charArray.length == 1)
			charArray[0] ^= 0x68;
		return charArray;
	}
	
	/**
	 * XORs each char in place with a key by position modulo 5 (0→0x66, 1→0x60, 2→0x29, 3→0x0d,
	 * 4→0x68) and interns the result.
	 */
	private static String unmaskString(char[] mask)
	{
		for (int i = 0, len = mask.length; i < len; i++) {
			mask[i] ^= ((i % 5 == 0) ? 0x66 : ((i % 5 == 3) ? 0x0d : ((i % 5 == 1) ? 0x60 : ((i % 5 == 2) ? 0x29 : 0x68))));
		}
		return new String (mask).intern();
	}
}
