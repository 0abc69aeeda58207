package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The Adsap2Client class is used to perform ADSAP2 client transactions.
 * <p>
 * A typical client usage scenario is as follows:
 * <ol>
 * <li>Instantiate an Adsap2Client object. The Adsap2Client constructor
 * provides client object initialization of:
 * <p>
 * 
 * <pre>
 * <code>
 *      Server Address
 *      Client SSL Keys/Certificates
 *      Server SSL Certificates
 * </code>
 * </pre>
 * <p>
 * Additional optional client settings can also be assigned using accessor
 * methods.
 * <p>
 * <li>Prepare the environment for ADSAP2 client transactions by calling
 * establishSession(). establishSession() opens a SSL Session with the server.
 * After the client session is established, ADSAP2 transactions can be
 * exchanged with the server.
 * <p>
 * <li>Perform transactions with the server over the open client session by
 * calling:
 * <p>
 * preAuthorize(), authorize(), setCertificates() or clearCertificates().
 * <p>
 * <li>Upon transaction completion, terminate ADSAP2 client transactions by
 * calling stopSession().
 * <p>
 * </ol>
 * 
 */
public class Adsap2Client
	implements InterfaceAdsap2
{
	private static final String[] stringTable =
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
	};

	private InetAddress serverAddress = null;
	private int serverPort = 3871;
	private String[] ciphers = ADSAP2_CIPHERS;
	private PrivateKey privateKey = null;
	private X509Certificate[] clientCertificates = null;
	private X509Certificate[] trustedCertificates = null;
	private int timeout = Integer.parseInt(System.getProperty(stringTable[37], stringTable[36]));
	private boolean sessionActive = false;
	private SSLSocket socket = null;
	private Adsap2Session session = null;
	private static final int maxRetries = Integer.getInteger(decodeString(toXorChars("")), 1).intValue();

	/**
	 * Constructor
	 * 
	 * @param serverAddress
	 *            - The address of the ADSAP server.
	 * @param privateKey
	 *            - The client security key used for SSL base encryption.
	 * @param clientCertificates
	 *            - The client certificate chain used for SSL base encryption,
	 *            corresponding to the privateKey.
	 * @param trustedCertificates
	 *            - An array of trusted certificates to be used for SSL
	 *            encryption.
	 * 
	 * Any ExceptionRequestFailed raised here is logged and not rethrown.
	 */
	public Adsap2Client(InetAddress serverAddress, PrivateKey privateKey,
		X509Certificate[] clientCertificates,
		X509Certificate[] trustedCertificates)
	{
		this.privateKey = privateKey;
		this.clientCertificates = clientCertificates;
		try
		{
			setServerAddress(serverAddress);
			setTrustedCertificates(trustedCertificates);
		}
		catch (ExceptionRequestFailed e)
		{
			Trace.logError(stringTable[35], stringTable[34],
				e);
		}
	}

	/**
	 * @return boolean - true if SSL Session is active, false otherwise.
	 */
	public synchronized boolean isSessionActive()
	{
		return sessionActive;
	}

	/**
	 * @param active
	 *            - true to set the session state to active, false otherwise.
	 * 
	 * @return boolean - false when trying to activate an already active
	 *         session, true otherwise.
	 */
	private synchronized boolean updateSessionState(boolean active)
	{
		if (active)
		{
			if (isSessionActive())
			{
				Trace.logError(stringTable[44],
					stringTable[45]);
				return false;
			}
			sessionActive = true;
		}
		else
		{
			sessionActive = false;
		}

		return true;
	}

	/**
	 * @param serverAddress
	 *            - The address of an ADSAP server.
	 * 
	 * @throws ExceptionRequestFailed
	 *             - Will be thrown if the present connection is already
	 *             established.
	 */
	public synchronized void setServerAddress(InetAddress serverAddress)
		throws ExceptionRequestFailed
	{
		if (isSessionActive())
		{
			Trace.logError(stringTable[38],
				stringTable[39]);
			throw new ExceptionRequestFailed();
		}
		this.serverAddress = serverAddress;
	}

	/**
	 * @param trustedCertificates
	 *            - An array of trusted certificates used to verify the server
	 *            in SSL transactions.
	 * 
	 * @throws ExceptionRequestFailed
	 *             - Will be thrown if the present connection is already
	 *             established.
	 */
	public synchronized void setTrustedCertificates(
		X509Certificate[] trustedCertificates)
		throws ExceptionRequestFailed
	{
		if (isSessionActive())
		{
			Trace.logError(stringTable[33],
				stringTable[32]);
			throw new ExceptionRequestFailed();
		}
		this.trustedCertificates = trustedCertificates;
	}

	/**
	 * @param serverPort
	 *            - The server port.
	 * 
	 * @throws ExceptionRequestFailed
	 *             - Will be thrown if the present connection is already
	 *             established.
	 */
	public synchronized void setServerPort(int serverPort)
		throws ExceptionRequestFailed
	{

		if (isSessionActive())
		{
			Trace.logError(stringTable[10],
				stringTable[11]);
			throw new ExceptionRequestFailed();
		}
		this.serverPort = serverPort;
	}

	/**
	 * @param timeout
	 *            - socket timeout in milliseconds to wait for a server
	 *            response.
	 * 
	 * @throws ExceptionRequestFailed
	 *             - Will be thrown if the present connection is already
	 *             established.
	 */
	public synchronized void setTimeout(int timeout)
		throws ExceptionRequestFailed
	{
		if (isSessionActive())
		{
			Trace.logError(stringTable[63],
				stringTable[62]);

			throw new ExceptionRequestFailed();
		}
		this.timeout = timeout;
	}

	/**
	 * @param ciphers
	 *            - Overrides the default ciphers set by the Adsap2 protocol.
	 */
	public synchronized void setCiphers(String[] ciphers)
		throws ExceptionRequestFailed
	{
		if (isSessionActive())
		{
			Trace.logError(stringTable[15],
				stringTable[14]);
			throw new ExceptionRequestFailed();
		}
		this.ciphers = ciphers;
	}

	/**
	 * Creates and initializes a client SSL Session by opening the SSL socket
	 * to the server and starting the ADSAP2 session on it.
	 * 
	 * @throws ExceptionRequestFailed
	 * @throws IOException
	 */
	public void establishSession() throws ExceptionRequestFailed, IOException
	{
		if (!updateSessionState(true))
		{
			Trace.logError(stringTable[21],
				stringTable[22]);
			throw new ExceptionRequestFailed();
		}

		// Precondition checks
		if (this.serverAddress == null || this.privateKey == null
			|| this.clientCertificates == null)
		{
			Trace.logError(stringTable[30],
				stringTable[25]);
			updateSessionState(false);
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(stringTable[20],
				stringTable[26]);
			SSLSocketFactory factory = SSLHelper.getSSLSocketFactory(
				this.privateKey, this.clientCertificates,
				this.trustedCertificates);
			socket = SSLHelper.createSSLSocket(null, serverAddress
				.getHostAddress(), serverPort, timeout, ciphers, factory);
		}
		catch (IOException e)
		{
			Trace.logError(stringTable[28],
				stringTable[29], e);
			updateSessionState(false);
			throw e;
		}
		catch (ExceptionRequestFailed e)
		{
			Trace.logError(stringTable[27],
				stringTable[23], e);
			updateSessionState(false);
			throw e;
		}

		Trace.logInfo(stringTable[24],
			stringTable[31]);
		try
		{
			socket.setSoTimeout(timeout);
			session = new Adsap2Session(socket);

			session.startSession();
		}
		catch (IOException e)
		{
			stopSession();
			throw e;
		}
	}

	/**
	 * Closes the SSL client session opened by calling establishSession().
	 */
	public synchronized void stopSession()
		throws ExceptionRequestFailed, IOException
	{
		Trace.logInfo(stringTable[13],
			stringTable[12]);
		updateSessionState(false);

		if (socket != null)
		{
			socket.close();
		}

		session = null;
		socket = null;
	}

	// ----------------------------------------------------------------------------------
	// Adsap2 Request Method Section
	// ----------------------------------------------------------------------------------

	/**
	 * Requests a remote server to set the client certificate over the open
	 * client session.
	 * 
	 * @param cert
	 *            - The client certificate to set on the server.
	 * @param caCert
	 *            - The CA certificate.
	 * @param privateKey
	 *            - The client security key.
	 * 
	 * @return Adsap2StatusReply - Adsap2 reply object parsed from the server
	 *         response.
	 */
	public Adsap2StatusReply setCertificates(X509Certificate cert,
		X509Certificate caCert, PrivateKey privateKey)
		throws ExceptionRequestFailed
	{
		Trace.logInfo(stringTable[40],
			stringTable[43]);
		Adsap2SetCertificatesRequest setRequest = Adsap2SetCertificatesRequest
			.createSetCertificatesRequest(cert, caCert, privateKey);

		Trace.logInfo(stringTable[42],
			stringTable[41]);
		return (Adsap2StatusReply)sendRequest(setRequest);
	}

	/**
	 * Requests a remote server to remove its certificates.
	 * 
	 * @return Adsap2StatusReply - Adsap2 reply object parsed from the server
	 *         response.
	 */
	public Adsap2StatusReply clearCertificates() throws ExceptionRequestFailed
	{
		Trace.logInfo(stringTable[56],
			stringTable[55]);
		Adsap2ClearCertificatesRequest clearRequest = Adsap2ClearCertificatesRequest
			.createClearCertificatesRequest();

		Trace.logInfo(stringTable[54],
			stringTable[57]);
		return (Adsap2StatusReply)sendRequest(clearRequest);
	}

	/**
	 * Requests a remote server to generate a challenge based on the given
	 * certificate. Used in conjunction with authorize(), does not create a
	 * network socket but uses the presently open session.
	 * 
	 * @return Adsap2PreauthorizeReply utilized in an Adsap2AuthorizeRequest
	 */
	public Adsap2PreauthorizeReply preAuthorize(X509Certificate cert)
		throws ExceptionRequestFailed
	{
		Trace.logInfo(stringTable[18],
			stringTable[16]);
		Adsap2PreauthorizeRequest preauthRequest = Adsap2PreauthorizeRequest
			.createPreauthorizeRequest(cert);
		Trace.logInfo(stringTable[19],
			stringTable[17]);

		return (Adsap2PreauthorizeReply)sendRequest(preauthRequest);
	}

	/**
	 * Requests a remote server to perform an authorization based on the given
	 * certificate. Used in conjunction with preAuthorize(), does not create a
	 * network socket but uses the presently open session.
	 * 
	 * @return Adsap2AuthorizeReply
	 */
	public Adsap2AuthorizeReply authorize(X509Certificate cert)
		throws ExceptionRequestFailed
	{
		Trace.logInfo(stringTable[51],
			stringTable[52]);
		Adsap2AuthorizeRequest authRequest = Adsap2AuthorizeRequest
			.createAuthorizeRequest(cert);
		Trace.logInfo(stringTable[50], stringTable[53]);

		return (Adsap2AuthorizeReply)sendRequest(authRequest);
	}

	/**
	 * Requests a remote server to perform an authorization based on the user
	 * name and public key authorization information for the given client
	 * address.
	 * 
	 * @throws ExceptionRequestFailed
	 */
	public Adsap2AuthorizeReply authorize(String smacClientAddress,
		PublicKey pubKey, String userName, String[] permissions)
		throws ExceptionRequestFailed
	{
		Trace.logInfo(stringTable[60],
			stringTable[61]);
		Adsap2AuthorizeRequest authRequest = Adsap2AuthorizeRequest
			.createAuthorizeRequest(smacClientAddress, pubKey, userName,
				permissions);
		Trace.logInfo(stringTable[59],
			stringTable[58]);

		return (Adsap2AuthorizeReply)sendRequest(authRequest);
	}

	/**
	 * Requests a remote server to perform an authorization based on the user
	 * name and password authorization information for the given client
	 * address.
	 * 
	 * @throws ExceptionRequestFailed
	 */
	public Adsap2AuthorizeReply authorize(String smacClientAddress,
		String userName, String userPassword, String[] permissions)
		throws ExceptionRequestFailed
	{
		Trace.logInfo(stringTable[48],
			stringTable[47]);
		Adsap2AuthorizeRequest authRequest = Adsap2AuthorizeRequest
			.createAuthorizeRequest(smacClientAddress, userName, userPassword,
				permissions);
		Trace.logInfo(stringTable[46], stringTable[49]);

		return (Adsap2AuthorizeReply)sendRequest(authRequest);
	}

	/**
	 * Sends a request over the open ADSAP2 session. On an I/O failure the
	 * session is restarted and the request retried up to maxRetries times.
	 * 
	 * @param request
	 * 
	 * @return The reply to the given request.
	 * 
	 * @throws ExceptionRequestFailed
	 */
	private Adsap2Message sendRequest(Adsap2Message request)
		throws ExceptionRequestFailed
	{
		int retry = 0;

		Trace.logInfo(stringTable[8], stringTable[1]);
		if (session == null)
		{
			Trace.logError(stringTable[4],
				stringTable[2]);
			throw new ExceptionRequestFailed();
		}

		do
		{
			try
			{
				return session.performRequest(request);
			}
			catch (IOException e)
			{
				Trace.logError(stringTable[3], stringTable[9],
					e);
				
				try
				{
					stopSession();
				}
				catch (Exception e1)
				{
					Trace.logError(stringTable[6],
						stringTable[0], e1);
				}
				
				if (retry < Adsap2Client.maxRetries)
				{
					try
					{
						establishSession();
						retry++;
					}
					catch (Exception e2)
					{
						Trace.logError(stringTable[5],
							stringTable[7], e2);
						throw new ExceptionRequestFailed();
					}
				}
				else
				{
					throw new ExceptionRequestFailed();
				}
			}
		}
		while (true);
	}
	
	/** 
	 * Converts a string to a character array, XORing a single character with
	 * a mask value.
	 * 
	 * @param inputString
	 * 		  String to convert.
	 * @return Character array for decodeString().
	 */
	private static char[] toXorChars(String inputString)
	{
		char[] encodedChar = inputString.toCharArray();
		if (encodedChar.length == 1)
		{
			encodedChar[0] ^= 0x19;
		}
		return encodedChar;
	}
	
	/** 
	 * Decodes an array of characters XORed with a repeating five value mask.
	 * 
	 * @param inputChars
	 * 		  Char array of previously XORed String.
	 * @return Decoded string output.
	 */
	private static String decodeString(char[] inputChars)
	{
		char[] xorChar = inputChars;
		for (int i = 0, len = xorChar.length; i < len; i++)
		{
			switch (i % 5)
			{
				case 0:
					xorChar[i] ^= 0x4d;
					break;
				case 1:
					xorChar[i] ^= 0x4a;
					break;
				case 2:
					xorChar[i] ^= 0x66;
					break;
				case 3:
					xorChar[i] ^= 0x52;
					break;
			    default:
			    	xorChar[i] ^= 0x19;
				    break;
			}
		}
		return new String(xorChar).intern();
	}
}
