/*
 * Runs a one-shot local listener that forwards a single connection to host:port. The constructor
 * starts a thread whose run picks the first bindable port at or above the requested one, opens a
 * server socket with the given accept timeout and wakes any thread blocked in getPort. It then
 * accepts one connection and hands it to a new IPv6ProxyClient. getPort blocks until the server
 * socket exists or a failure has set boundPort to -1. stop closes the listener, stops the client
 * and interrupts the thread.
 */
package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class IPv6ProxyServer implements Runnable 
{
    String host = "";
    int port = 0;
    /**
     * Holds 0 until run picks a port and -1 after any failure; getPort returns this value.
     */
    int boundPort = 0;
    /**
     * Passed to setSoTimeout as milliseconds; 0 lets accept wait without limit.
     */
    int timeout = 0;
    ServerSocket serverSocket = null;
    IPv6ProxyClient client = null;
	private Thread thread = null;

	private static final String[] messages = {
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),		
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),		
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),		
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),		
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),
		unmaskString(unmaskChars("")),		
		unmaskString(unmaskChars(""))
	};
	
    public IPv6ProxyServer(String host, int port, int timeout)
    {
    	Trace.logInfo(messages[4], messages[0]+host+messages[1]+port+messages[2]+timeout);

        this.host = host; 
        this.port = port;
        this.timeout  = timeout;
        // The thread starts inside the constructor, so run can begin before the constructor
        // returns; the fields it reads are set just above.
        thread = new Thread( this, messages[3]+port);
        thread.start();
    }

    @Override
    public void run()
    {      
        Socket clientSocket = null;

        try {
            boundPort = findFreePort(port);
            Trace.logInfo(messages[12], messages[14]+boundPort);

            serverSocket = new ServerSocket(boundPort);
            serverSocket.setSoTimeout(timeout);

            // serverSocket is already set, so a thread woken in getPort leaves its wait loop and
            // returns the bound port.
            synchronized (this) {
                notifyAll();
            }

            try 
            {
                // Only one connection is ever accepted; once it is handed off, run ends and the
                // listener stays open until stop closes it.
                clientSocket = serverSocket.accept();
                
				Trace.logInfo(messages[9], messages[15]+clientSocket.getInetAddress().getHostAddress() + messages[10] + port );
				// The client connects to the original port, not boundPort: the listener uses
				// boundPort and the target uses host:port.
				client = new IPv6ProxyClient(host, clientSocket, port);
				client.start();
            }
            catch(IOException ioException) 
            {                
                try 
                {
                	Trace.logError(messages[11], messages[17], ioException);
					// A failed or timed-out accept, which throws SocketTimeoutException, marks the
					// server failed for later getPort calls.
					boundPort = -1;
                
					if(clientSocket != null)
						clientSocket.close();
                }
                catch(IOException e) {
                    // A failure while closing is rethrown to the outer catch, which logs it and
                    // sets -1 again.
                    throw e;
                }

            }
        }
        catch(IOException | IllegalArgumentException e) 
        {
        	Trace.logError(messages[16], messages[13], e);
			e.printStackTrace();
			synchronized (this) {
				boundPort = -1;
				notifyAll();
			}
		}
    }
    
    /**
     * Reports true until stop clears the thread reference, whether or not run has finished.
     */
    public boolean isRunning()
    {
    	return thread != null;
    }

    public int getPort()
    {
        synchronized (this) 
        {
            try {
                // Waits until run has created the server socket or recorded failure as -1; if
                // interrupted, it returns whatever boundPort holds, possibly 0.
                while (serverSocket == null && boundPort != -1)
                    wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    	Trace.logInfo(messages[7], messages[8]+boundPort);

    	return boundPort;
    }
    
    /**
     * Closing the server socket first makes a blocked accept throw, so run ends before the client
     * is stopped and the thread interrupted.
     */
    public void stop()
    {
		try 
		{    		
			if(serverSocket != null)
				serverSocket.close();
		} 
		catch (IOException e) 
		{
			Trace.logError(messages[5], messages[6], e);
			e.printStackTrace();
		}
    
		if(client != null)
			client.stopClient();

		Thread theThread = thread;
		thread = null;
		if(theThread != null)
			theThread.interrupt();
    }
    
    // Returns the first port, starting at nPort, on which a server socket can be opened.
    private int findFreePort(int nPort)
    {
    	// Each port that cannot be bound is skipped: starting at 5000 with 5000 busy and 5001 free
    	// returns 5001. The probe socket is closed before returning, so the port is bound again
    	// later in run.
    	int port = nPort;
    	
		for(;;)
		{						
			try {
				ServerSocket testSocket = new ServerSocket(port);
				testSocket.close();
				break;
			} catch (IOException e) {
				++port;
			}
		}			
    	
    	return port;
    }

	/**
	 * Only a one-character input is changed, by XOR with 0x20.
	 */
	private static char[] unmaskChars(String in)
	{
		char[] charArray = in.toCharArray();
		if(charArray.length == 1)
			charArray[0] ^= 0x20;
		return charArray;
	}
	
	/**
	 * XORs each char in place with a key by position modulo 5 (0→0x54, 1→0x12, 2→0x6b, 3→0x6c,
	 * 4→0x20) and interns the result.
	 */
	private static String unmaskString(char[] mask)
	{
		for (int i = 0, len = mask.length; i < len; i++) {
			mask[i] ^= ((i % 5 == 0) ? 0x54 : ((i % 5 == 3) ? 0x6c : ((i % 5 == 1) ? 0x12 : ((i % 5 == 2) ? 0x6b : 0x20))));
		}
		return new String (mask).intern();
	}
}
