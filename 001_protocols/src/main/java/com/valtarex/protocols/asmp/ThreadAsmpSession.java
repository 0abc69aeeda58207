package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.AsnObjectIdentifier;
import com.valtarex.protocols.snmp.AsnSequence;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.ExceptionSnmpInvalidMessage;
import com.valtarex.protocols.snmp.GetResponse;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.net.ssl.SSLSocketFactory;

/**
 * An ASMP session with an appliance: a TCP connection to <code>Asmp.ASMP_PORT</code>, plain or SSL, whose frames
 * ThreadAsmpTx writes and ThreadAsmpRx reads, kept alive by ThreadAsmpHeartbeat. This thread hands each received
 * reply to the waiting request of the same sequence number.
 * <p>
 * The data of a request or reply is a list of fields, each [id, 1 byte][length, 2 bytes][value], ended by
 * <code>Asmp.FIELD_TERM</code>; numbers are sent in 2 bytes. A varbind field holds the BER encoding of the
 * varbind's object identifier followed by that of its value.
 */
public class ThreadAsmpSession extends ThreadContinuous
{
    /** Tested by the pool while it clears sessions; stays 0. */
    static int controlFlag = 0;

    /** The texts of the session's messages: the bundle of ThreadAsmpRx, set when the first receiver is made. */
    static ResourceBundle messages = null;

    private final InetAddress targetAddress;
    private boolean sslConnection;
    private final int timeout;
    private final int initialCount;
    private final int waitDelayMillis;
    private PrivateKey privateKey = null;
    private X509Certificate clientCertificate = null;
    private X509Certificate trustedCertificate = null;
    private volatile String username = null;

    private Socket socket = null;
    private ThreadAsmpTx tx = null;
    private volatile ThreadAsmpRx rx = null;
    private ThreadAsmpHeartbeat heartbeat = null;
    private volatile int sessionStatus = 0;
    private volatile boolean sessionSetupComplete = false;
    private int sequence = 0;
    private final Map<Integer, AsmpRequest> pending = new HashMap<>();

    /**
     * @param targetAddress the appliance
     * @param sslConnection whether the connection is SSL
     * @param timeout the connect and request timeout in ms
     * @param initialCount how often a failed connect is tried again
     * @param waitDelayMillis the wait before a connect is tried again
     */
    public ThreadAsmpSession(InetAddress targetAddress, boolean sslConnection, int timeout, int initialCount,
        int waitDelayMillis)
    {
        super(0L);
        this.targetAddress = targetAddress;
        this.sslConnection = sslConnection;
        this.timeout = timeout;
        this.initialCount = initialCount;
        this.waitDelayMillis = waitDelayMillis;
    }

    /** The client key and certificate of an SSL session, and the appliance's certificate it trusts. */
    void setCertificates(PrivateKey privateKey, X509Certificate clientCertificate, X509Certificate trustedCertificate)
    {
        this.privateKey = privateKey;
        this.clientCertificate = clientCertificate;
        this.trustedCertificate = trustedCertificate;
    }

    /**
     * Connects, sets the session up as SSL or TCP, sends the client version and starts the heartbeat. An SSL
     * session without a client certificate falls back to plain TCP where the appliance does not take SSL.
     *
     * @return whether the session is ready
     */
    public boolean startSession() throws IOException
    {
        try
        {
            boolean setup;
            try
            {
                setup = connectAndSetUp();
            }
            catch (IOException | ExceptionRequestFailed e)
            {
                // Only an SSL session without a private key may retry as plain TCP; for any other
                // session the failure reaches the caller.
                if (!sslConnection || !isBackwardCompatible())
                    throw e;
                setup = false;
            }
            // Reached both when the SSL setup threw and when the appliance answered it with a
            // nonzero status.
            if (!setup && sslConnection && isBackwardCompatible())
            {
                // connect() opens a socket only while the field is null or closed, so the SSL
                // socket, with its tx and rx, must be closed first.
                closeConnection();
                sslConnection = false;
                setup = connectAndSetUp();
            }
            if (!setup)
                return false;
            // Set before the version request, so it stays true when that request fails.
            sessionSetupComplete = true;
            if (requestStatus(Asmp.VERSION_REQUEST, fields(field(Asmp.VERSION_REQUEST_FIELD_CLIENT_VERSION,
                Asmp.ASMP_VERSION.getBytes()))) != 0)
                return false;
        }
        catch (ExceptionRequestFailed e)
        {
            return false;
        }
        // Reached only once the version is accepted; a session that fails earlier keeps status 0
        // and gets no heartbeat.
        sessionStatus = 2;
        heartbeat = new ThreadAsmpHeartbeat(this);
        heartbeat.start();
        return true;
    }

    /** Connects and sets the session up as SSL or TCP, as the connection is; true when the appliance agrees. */
    private boolean connectAndSetUp() throws IOException, ExceptionRequestFailed
    {
        connect();
        // Only status 0 counts as agreement; the connection type is sent as a 2-byte number.
        return requestStatus(Asmp.SESSION_SETUP_REQUEST, fields(field(Asmp.SESSION_SETUP_REQUEST_FIELD_CONN_TYPE,
            number(sslConnection ? Asmp.SESSION_SETUP_SSL_CONNECTION : Asmp.SESSION_SETUP_TCP_CONNECTION)))) == 0;
    }

    private void connect() throws IOException, ExceptionRequestFailed
    {
        // Runs at most initialCount + 1 times: with initialCount 2 there are three tries and two
        // waits.
        for (int attempt = 0; socket == null || socket.isClosed(); attempt++)
        {
            try
            {
                if (sslConnection)
                {
                    SSLSocketFactory factory = SSLHelper.getSSLSocketFactory(privateKey,
                        clientCertificate == null ? null : new X509Certificate[] { clientCertificate },
                        trustedCertificate == null ? null : new X509Certificate[] { trustedCertificate });
                    socket = SSLHelper.createSSLSocket(null, targetAddress.getHostAddress(), Asmp.ASMP_PORT, timeout,
                        factory.getDefaultCipherSuites(), factory);
                    // Reads block without limit; request timeouts are kept by sendRequest, not by
                    // the socket.
                    socket.setSoTimeout(0);
                }
                else
                {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(targetAddress, Asmp.ASMP_PORT), timeout);
                }
            }
            catch (IOException | ExceptionRequestFailed e)
            {
                socket = null;
                if (attempt >= initialCount)
                    throw e;
                try
                {
                    Thread.sleep(waitDelayMillis);
                }
                catch (InterruptedException ie)
                {
                    // An interrupted wait gives up at once and rethrows the connect failure.
                    throw e;
                }
            }
        }
        // A new tx and rx go with each socket; the session thread itself is started only once.
        tx = new ThreadAsmpTx(targetAddress.getHostAddress(), socket.getOutputStream());
        rx = new ThreadAsmpRx(this, new DataInputStream(socket.getInputStream()));
        // Read after the receiver is made, since the bundle is set then.
        messages = ThreadAsmpRx.messages;
        tx.start();
        rx.start();
        if (!isAlive())
            start();
    }

    /** Logs in with a user name and password; true when the appliance accepts them. */
    boolean login(String username, String password)
    {
        try
        {
            // A send failure or timeout also gives false, the same as a refused login.
            return requestStatus(Asmp.LOGIN_REQUEST, fields(field(Asmp.LOGIN_REQUEST_FIELD_USERNAME, username.getBytes()),
                field(Asmp.LOGIN_REQUEST_FIELD_PASSWORD, password.getBytes()))) == 0;
        }
        catch (ExceptionRequestFailed e)
        {
            return false;
        }
    }

    void logout() throws ExceptionRequestFailed
    {
        // Cleared first, so the session reads as not ready even when the logout fails.
        sessionStatus = 0;
        if (tx == null || requestStatus(Asmp.LOGOUT_REQUEST, fields()) != 0)
            throw new ExceptionRequestFailed();
    }

    /**
     * Sends an SNMP get (PDU tag 160), get-next (161) or set (163) request and puts the reply into it.
     *
     * @return the reply's error status
     */
    int snmpRequest(SnmpRequest snmpRequest) throws ExceptionRequestFailed
    {
        // the callers pass the SNMP PDU tags; ASMP has commands of its own for them
        int command = switch (snmpRequest.getRequestType())
        {
            case 160 -> Asmp.SNMP_GET_REQUEST;
            case 161 -> Asmp.SNMP_GETNEXT_REQUEST;
            case 163 -> Asmp.SNMP_SET_REQUEST;
            default -> throw new ExceptionRequestFailed();
        };
        VarBindList varBinds = snmpRequest.getVarBindList();
        List<byte[]> fields = new ArrayList<>();
        try
        {
            for (int i = 0; i < varBinds.size(); i++)
            {
                // The sequence is a holder only: encodeElements writes the OID and the value
                // without a sequence header.
                AsnSequence varBind = new AsnSequence();
                varBind.add(varBinds.varbindAt(i).getOidName());
                varBind.add(varBinds.varbindAt(i).getAsnObject());
                fields.add(field(Asmp.SNMP_REQUEST_FIELD_VARBIND, varBind.encodeElements()));
            }
            // The user name follows the varbinds; fields() appends the terminator.
            if (username != null)
                fields.add(field(Asmp.SNMP_REQUEST_FIELD_USERNAME, username.getBytes()));

            AsmpRequest request = new AsmpRequest(fields(fields.toArray(new byte[0][])), command, nextSequence(this));
            sendRequest(this, request, timeout);
            byte[] reply = request.getData();
            VarBindList replyVarBinds = new VarBindList();
            for (byte[] value : values(reply, Asmp.SNMP_REPLY_FIELD_VARBIND))
            {
                AsnSequence varBind = new AsnSequence();
                varBind.decodeElements(value);
                // A first element that is not an OID (tag 6) throws and fails the request.
                replyVarBinds.addVarBind(new VarBind((AsnObjectIdentifier) varBind.asnobjectAt(0, 6),
                    varBind.asnobjectAt(1, 0)));
            }
            // A reply without an error status counts as BAD_REPLY; a missing error index counts as
            // 0. A nonzero status still sets the response.
            int errorStatus = numberValue(reply, Asmp.SNMP_REPLY_FIELD_ERROR_STATUS, AsmpErrorStatus.BAD_REPLY);
            snmpRequest.setResponse(new GetResponse(replyVarBinds, snmpRequest.getRequestId(), errorStatus,
                numberValue(reply, Asmp.SNMP_REPLY_FIELD_ERROR_INDEX, 0)));
            return errorStatus;
        }
        catch (IOException | ExceptionInvalidIndex | ExceptionNoValue | ExceptionSnmpInvalidMessage e)
        {
            throw new ExceptionRequestFailed();
        }
    }

    /** The next sequence number of the session's requests, from 1 to <code>Asmp.MAX_SEQUENCE</code> and again. */
    static int nextSequence(ThreadAsmpSession session)
    {
        synchronized (session.pending)
        {
            // From 0, or after MAX_SEQUENCE, the next number is 1; 0 is never used. The sequence
            // is guarded by the pending map's lock.
            session.sequence = session.sequence % Asmp.MAX_SEQUENCE + 1;
            return session.sequence;
        }
    }

    /**
     * Sends the request and waits for its reply, which it puts into the request.
     *
     * @return 0 once the reply is in
     * @throws ExceptionRequestFailed when the request cannot be sent or no reply comes within the timeout
     */
    static int sendRequest(ThreadAsmpSession session, AsmpRequest request, int timeout) throws ExceptionRequestFailed
    {
        Integer key = Integer.valueOf(request.getSequence());
        synchronized (session.pending)
        {
            // Registered before it is sent, so a reply that comes back at once still finds it.
            session.pending.put(key, request);
        }
        try
        {
            session.tx.enqueue(request);
            long end = System.currentTimeMillis() + timeout;
            synchronized (request)
            {
                // The loop covers spurious wakeups and a reply that came before the wait began.
                while (request.getState() != AsmpRequest.STATE_DONE)
                {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                        throw new ExceptionRequestFailed();
                    // left is always above 0 here, so wait(0), which has no limit, never happens.
                    request.wait(left);
                }
            }
            return 0;
        }
        catch (IOException | InterruptedException e)
        {
            throw new ExceptionRequestFailed();
        }
        finally
        {
            synchronized (session.pending)
            {
                // Once a request times out it is no longer registered, so a late reply to it is
                // dropped.
                session.pending.remove(key);
            }
        }
    }

    /** Hands the next received reply to its request; a broadcast that ends the connection ends the session. */
    protected void performTask()
    {
        try
        {
            AsmpRequest reply = rx.takeRequest();
            // A broadcast answers no request, so its sequence is not looked up; broadcasts of
            // other types are dropped.
            if (reply.getCommandID() == Asmp.BROADCAST)
            {
                if (numberValue(reply.getData(), Asmp.BROADCAST_FIELD_TYPE, 0) == Asmp.BROADCAST_TYPE_CONN_TERMINATED)
                    notifyObserverConnectionLost(AsmpMessageCode.getErrorStatusMessage(
                        numberValue(reply.getData(), Asmp.BROADCAST_FIELD_MESSAGE_CODE, 0)));
                return;
            }
            AsmpRequest request;
            synchronized (pending)
            {
                // Removed here as well as in sendRequest; a reply whose request is gone is
                // dropped.
                request = pending.remove(Integer.valueOf(reply.getSequence()));
            }
            if (request != null)
            {
                synchronized (request)
                {
                    // Done under the request's lock, which sendRequest holds while it tests the
                    // state, so the notify cannot fall between its test and its wait.
                    request.setResponse(reply);
                    request.notifyAll();
                }
            }
        }
        catch (ExceptionNoValue e)
        {
            // nothing received within the poll time
        }
    }

    /** The connection is lost: the session is no longer ready, so the pool's observers hear of it. */
    void notifyObserverConnectionLost(String message)
    {
        Trace.logError("ThreadAsmpSession", targetAddress.getHostAddress() + ": " + message);
        sessionStatus = 0;
    }

    /** Stops the session with its threads and closes the connection. */
    public void stopThread()
    {
        super.stopThread();
        sessionStatus = 0;
        // Closing the socket also ends a read that blocks without timeout.
        closeConnection();
        if (heartbeat != null)
        {
            heartbeat.stopThread();
            // The interrupt wakes the heartbeat if it is blocked, so it sees the stop.
            heartbeat.interrupt();
        }
    }

    private void closeConnection()
    {
        if (tx != null)
            tx.stopThread();
        if (rx != null)
            rx.stopThread();
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException e)
        {
            // closed already
        }
    }

    int getIntProperty(String name, String defaultValue)
    {
        // A property that is not a number throws NumberFormatException.
        return Integer.parseInt(System.getProperty(name, defaultValue));
    }

    /** 2 when the session is set up and ready, 0 when it is closed or its connection is lost. */
    public int getSessionStatus()
    {
        return sessionStatus;
    }

    public InetAddress getTargetAddress()
    {
        return targetAddress;
    }

    /** The user whose name goes with the session's SNMP requests; none while the session is idle in its pool. */
    void setUsername(String username)
    {
        this.username = username;
    }

    boolean isSslConnection()
    {
        return sslConnection;
    }

    /** Whether the session may fall back to plain TCP: it does not authenticate with a client certificate. */
    boolean isBackwardCompatible()
    {
        return privateKey == null;
    }

    boolean isSessionSetupComplete()
    {
        return sessionSetupComplete;
    }

    private int requestStatus(int command, byte[] data) throws ExceptionRequestFailed
    {
        AsmpRequest request = new AsmpRequest(data, command, nextSequence(this));
        sendRequest(this, request, timeout);
        // A reply without field 1 counts as BAD_REPLY, so only an explicit 0 means success.
        return numberValue(request.getData(), 1, AsmpErrorStatus.BAD_REPLY);
    }

    private static byte[] number(int value)
    {
        // Big-endian, low 16 bits only: 258 gives {1, 2}.
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    private static byte[] field(int id, byte[] value)
    {
        // A 3-byte header padded with zeros, then the value: id 5 with {7, 8} gives {5, 0, 2, 7,
        // 8}. The value must stay within 65535 bytes to be read back.
        byte[] field = Arrays.copyOf(new byte[] { (byte) id, (byte) (value.length >> 8), (byte) value.length },
            3 + value.length);
        System.arraycopy(value, 0, field, 3, value.length);
        return field;
    }

    private static byte[] fields(byte[]... fields)
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] field : fields)
            data.writeBytes(field);
        data.write(Asmp.FIELD_TERM);
        return data.toByteArray();
    }

    /** The values of the fields with the id, in their order. */
    private static List<byte[]> values(byte[] data, int id)
    {
        List<byte[]> values = new ArrayList<>();
        // Stops at the terminator, at the end of the data, or when fewer than 3 bytes remain; null
        // data gives no values.
        for (int i = 0; data != null && i + 2 < data.length && (data[i] & 0xff) != Asmp.FIELD_TERM; )
        {
            int length = ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            if ((data[i] & 0xff) == id)
                values.add(Arrays.copyOfRange(data, i + 3, i + 3 + length));
            i += 3 + length;
        }
        return values;
    }

    private static int numberValue(byte[] data, int id, int defaultValue)
    {
        List<byte[]> values = values(data, id);
        if (values.isEmpty())
            return defaultValue;
        int number = 0;
        for (byte b : values.get(0))
            number = (number << 8) | (b & 0xff);
        return number;
    }
}
