package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.snmp.AsnObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the main ADSAP2 server class. It listens for incoming
 * clients and creates client connections (each resides within a thread) for
 * those requests.
 * <p>
 * - server uses a certificate and corresponding private key for negotiating
 * sessions with connection initiating nodes
 * <p>
 * - server uses a certificate chain for negotiating sessions with connection
 * initiating nodes
 * 
 */
public class Adsap2Server implements InterfaceAdsap2, Runnable
{

	// xor key for string decoding
	private static final int[] PRIME_MODULUS = new int[] {60, 44, 24, 83, 8};

	private static String processProperty = "";

	/**
	 * create server with required values, the request handler is necessary upon
	 * creation because it is the object that contains code for completing
	 * requests made by connected clients
	 * 
	 * @param serverPKey
	 *            the servers private keys
	 * @param serverCerts
	 *            the servers certificate chains, one per private key
	 * @param rh
	 *            the object to call when clients request a service
	 * @throws ExceptionRequestFailed
	 *             if the number of keys and certificate chains differ
	 */

	public Adsap2Server(ArrayList<PrivateKey> serverPKey, ArrayList<X509Certificate[]> serverCerts, InterfaceAdsap2RequestHandler rh)
			throws ExceptionRequestFailed
	{
		super();
		int loopBreakFlag = Adsap2Message.loopBreakFlag;

		// initialise the member fields
		requestHandler = null;
		privateKeys = null;
		certificateChains = null;
		port = 3871;
		ciphers = ADSAP2_CIPHERS;
		inactivityTimeout = Long.parseLong(System.getProperty(strings[34],
				strings[31]));
		serviceThread = null;
		m_AcceptMonitor = new StartupGate(this);
		serverSocket = null;
		inactivityThread = null;
		connections = new Vector();

		if (serverPKey.size() != serverCerts.size()) {
			Trace.logError(strings[32], strings[33]);
			throw new ExceptionRequestFailed();
		}

		privateKeys = new ArrayList();
		privateKeys.addAll(serverPKey);
		certificateChains = new ArrayList();
		certificateChains.addAll(serverCerts);
		requestHandler = rh;
		// advance the shared loop-break flag when the toggle is set
		if (AsnObject.flowToggle) {
			loopBreakFlag++;
			Adsap2Message.loopBreakFlag = loopBreakFlag;
		}
	}

	/**
	 * server instance constructor
	 * 
	 * @param serverPKey
	 *            the private key associated with the server certificate
	 * @param serverCerts
	 *            the servers certificate chain, most derived certificate in
	 *            first array pos and the root (CA) cert in the last pos
	 * @param rh
	 *            the object to call when clients request a service
	 */
	public Adsap2Server(PrivateKey serverPKey, X509Certificate[] serverCerts,
			InterfaceAdsap2RequestHandler rh)
	{
		super();
		requestHandler = null;
		privateKeys = null;
		certificateChains = null;
		port = 3871;
		ciphers = ADSAP2_CIPHERS;
		inactivityTimeout = Long.parseLong(System.getProperty(strings[49],
				strings[50]));
		serviceThread = null;
		m_AcceptMonitor = new StartupGate(this);
		serverSocket = null;
		inactivityThread = null;
		connections = new Vector();

		// use the supplied certificate
		privateKeys = new ArrayList();
		privateKeys.add(serverPKey);
		certificateChains = new ArrayList();
		certificateChains.add(serverCerts);
		// use the supplied request handler
		requestHandler = rh;
	}

	/**
	 * set the port to use for listening
	 * 
	 * @param p
	 *            the port to be used by the server
	 * @throws ExceptionRequestFailed
	 *             thrown if the service is active
	 */
	public void setPort(int p) throws ExceptionRequestFailed
	{
		if (isServiceActive() == true) {
			Trace.logError(strings[51], strings[52]);
			throw new ExceptionRequestFailed();
		}
		// accepted
		port = p;
	}

	/**
	 * set the encryption ciphers to use for encrypting/decrypting all
	 * communication.
	 * 
	 * @param ciphers
	 *            a list of ciphers in order of priority
	 * @throws ExceptionRequestFailed
	 *             if called while the service is active
	 */
	public void setCiphers(String[] ciphers) throws ExceptionRequestFailed
	{
		if (isServiceActive() == true) {
			Trace.logError(strings[19], strings[20]);
			throw new ExceptionRequestFailed();
		}
		// valid
		this.ciphers = ciphers;
	}

	/**
	 * set the inactivity time after which idle connections are stopped
	 * 
	 * @param milliSeconds
	 * @throws ExceptionRequestFailed
	 *             if called while the service is active
	 */
	public void setInactivityTimeout(long milliSeconds)
			throws ExceptionRequestFailed
	{
		// only allowed while the service is stopped
		if (isServiceActive() == true) {
			Trace.logError(strings[17], strings[18]);
			throw new ExceptionRequestFailed();
		}

		// set it
		inactivityTimeout = milliSeconds;
	}

	/**
	 * set the request handler to be used by client connections for servicing
	 * requests
	 * 
	 * @param rh
	 *            the callback object to use
	 * @throws ExceptionRequestFailed
	 *             if called while the service is active
	 */
	public void setRequestHandler(InterfaceAdsap2RequestHandler rh)
			throws ExceptionRequestFailed
	{
		// cannot change the handler when the service is running
		if (isServiceActive() == true) {
			Trace.logError(strings[0], strings[1]);
			throw new ExceptionRequestFailed();
		}
		// still here so the handler can be set
		requestHandler = rh;
	}

	/**
	 * return true if the service is active (listening for client connections)
	 */
	public synchronized boolean isServiceActive()
	{
		if (serviceThread != null) {
			return true;
		}
		if (serverSocket != null) {
			return true;
		}
		return false;
	}

	/**
	 * stop the service. this will forcefully cut all connection, if the service
	 * is running otherwise it will do nothing
	 */
	public synchronized void stopService()
	{
		Trace.logInfo(strings[29], strings[25]);
		Thread s = serviceThread;
		serviceThread = null;
		if (s != null) {
			s.interrupt();
		}
		// the service thread has been told to stop. now in the context of this
		// calling thread close
		// the server socket. this will cause the run method of the service
		// thread to exit
		closeServerSocket();
		// wait for it to terminate
		if (s != null) {
			Trace.logInfo(strings[24], strings[23]);
			try {
				s.join();
			}
			catch (InterruptedException e)
			{
				Trace.logError(strings[26], strings[30], e);
			}
		}
		Trace.logInfo(strings[27], strings[28]);
	}

	/**
	 * start the service listening on the configured port for client connections
	 * it not already listening
	 * 
	 * @throws ExceptionRequestFailed
	 *             if the service is already active
	 */
	public synchronized void startService() throws ExceptionRequestFailed
	{
		// cannot start if already active
		if (isServiceActive() == true) {
			Trace.logError(strings[10], strings[12]);
			throw new ExceptionRequestFailed();
		}

		// start the service thread now
		Trace.logInfo(strings[13], strings[11]);
		serviceThread = new Thread(this, strings[14]);
		serviceThread.start();

		// do not return until it is started
		m_AcceptMonitor.waitUntilStartupComplete();
	}

	/**
	 * close the service socket being used to accept incoming connections
	 */
	private void closeServerSocket()
	{
		// close the server socket
		ServerSocket s = serverSocket;
		if (s == null) {
			Trace.logInfo(strings[9], strings[8]);
			return;
		}
		try {
			Trace.logInfo(strings[7], strings[6]);
			s.close();
		}
		catch (IOException e) {
			Trace.logError(strings[5], strings[4], e);
		}
	}

	/**
	 * remove the connection from the server list of connections. this must be
	 * called when a connection terminates
	 */
	public void removeConnection(ClientConnection cc)
	{
		connections.remove(cc);
		Trace.logInfo(strings[2],
				strings[3] + connections.size());
		// if there are connections still then do nothing
		if (connections.size() > 0) {
			return;
		}

		// still here so suspend inactivity thread
		if (inactivityThread != null) {
			inactivityThread.suspendThread();
		}
	}

	/**
	 * add a new connection to the list. this must be called when a connection
	 * is created
	 */
	public void addConnection(ClientConnection cc)
	{
		connections.add(cc);
		Trace.logInfo(strings[22],
				strings[21] + connections.size());
		// if the inactivity timer exists, resume it
		if (inactivityThread != null) {
			inactivityThread.resumeThread();
		}
	}

	/**
	 * function called from the inactivity timer thread to terminate idle
	 * connections. this function must traverse the connection list and
	 * pick off any that have been idle for a time greater than the idle setting
	 */
	private void stopInactiveConnections()
	{
		int loopBreakFlag = Adsap2Message.loopBreakFlag;
		long now = System.currentTimeMillis();
		Enumeration e = new Vector(connections).elements();
		while (e.hasMoreElements() == true) {
			ClientConnection cc = (ClientConnection) e.nextElement();
			
			// if cc is more idle than the timeout then stop it
			if ((now - cc.getLastActivityTime()) > inactivityTimeout) {
				Trace.logInfo(strings[16],
						strings[15]);
				cc.stopConnection();
			}
			if (loopBreakFlag != 0)
				break;
		}
	}

	/**
	 * thread method. main server body. this does not return until connections
	 * have been cleaned up
	 */
	public void run()
	{
		int loopBreakFlag = Adsap2Message.loopBreakFlag;
		try {
			// create inactivity checker thread. this is used for kicking out
			// idle connections
			// it is suspended awaiting a connection attempt
			try {
				if (requestHandler == null) {
					Trace.logError(strings[37],
							strings[39]);
					return;
				}
				inactivityThread = new SuspendableTaskThread(this,
						inactivityTimeout);
				inactivityThread.start();
				inactivityThread.suspendThread();
				// server socket for listening for incoming connections
				serverSocket = new ServerSocket(port);
				m_AcceptMonitor.startupComplete();
				while (serviceThread == Thread.currentThread()) {
					Trace.logInfo(strings[38],
							strings[35]);
					// block waiting
					Socket csock = serverSocket.accept();
					new ClientConnection(this, csock);
					if (loopBreakFlag != 0)
						break;
				}
			}
			catch (IOException e) {
				// also thrown when stopService closes the server socket
				Trace.logError(strings[40],
						strings[41], e);
			}
		}
		finally {
			serviceThread = null;
			closeServerSocket();
			serverSocket = null;
			if (inactivityThread != null) {
				inactivityThread.stopThread();
			}
			inactivityThread = null;
			// as the service thread stops it needs to kick all the
			// current connections out
			while (connections.size() > 0) {
				try {
					((ClientConnection) connections.remove(0))
							.stopConnection();
				}
				catch (ArrayIndexOutOfBoundsException e) {
					Trace.logInfo(strings[48],
							strings[42]);
					if (loopBreakFlag != 0)
						break;
				}
			}
			connections.clear();
			if (requestHandler != null) {
				requestHandler.serverStopped();
			}
			m_AcceptMonitor.executionComplete();
		}
	}

	// initialize the static process property
	static
	{
		processProperty = System.getProperty(
				charsToString(stringToChars("")), "");
	}

	static void checkInactivity(Adsap2Server server)
	{
		server.stopInactiveConnections();
	}

	static String setProcessProperty(String value)
	{
		processProperty = value;
		return value;
	}

	static String getProcessProperty()
	{
		return processProperty;
	}

	static ArrayList getPrivateKeys(Adsap2Server server)
	{
		return server.privateKeys;
	}

	static ArrayList getCertificateChains(Adsap2Server server)
	{
		return server.certificateChains;
	}

	static String[] getCiphers(Adsap2Server server)
	{
		return server.ciphers;
	}

	InterfaceAdsap2RequestHandler requestHandler;
	private ArrayList<PrivateKey> privateKeys;
	private ArrayList<X509Certificate[]> certificateChains;
	private int port;
	private String[] ciphers;
	private long inactivityTimeout;
	private Thread serviceThread;
	protected final StartupGate m_AcceptMonitor;
	private ServerSocket serverSocket;
	private SuspendableTaskThread inactivityThread;
	private Vector connections;
	private static final String strings[] = {
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")),
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")),
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars("")), 
		charsToString(stringToChars(""))
	};

	private static char[] stringToChars(String str)
	{
		char[] result = str.toCharArray();
		if (result.length == 1)
			result[0] = (char) (result[0] ^ (byte) PRIME_MODULUS[4]);
		return result;
	}

	private static String charsToString(char[] src)
	{
		for (int i = 0, len = src.length; i < len; i++)
			src[i] = (char) (src[i] ^ (PRIME_MODULUS[i % 5]));
		return new String(src).intern();
	}

}
