/*
 * Reads framed messages from a DataInputStream in its own ThreadContinuous loop and queues each
 * well-formed one as an AsmpRequest for takeRequest to hand out. A frame is SOH, a signature
 * compared case-insensitively against a table string, a two-byte sequence, a one-byte command id,
 * a four-byte data length, the data and TERMINATOR. This is the same field order that ThreadAsmpTx
 * writes. A malformed frame is abandoned without notice. Any exception reports the connection lost
 * to the session and, except in one SSL setup case, clears the stream, sets isConnected to false
 * and stops the thread.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.AsnOctetString;

import java.io.DataInputStream;
import java.util.ResourceBundle;

public class ThreadAsmpRx extends ThreadContinuous
{
    public static final long MSGLOOP_SLEEP_TIME = 5L;

    private int counter = 0;
    /**
     * Filled only by performTask and drained only by takeRequest, so it connects the reader thread
     * with whichever thread calls takeRequest.
     */
    private BlockingQueue requestQueue = new BlockingQueue();
    private DataInputStream input = null;
    /**
     * Set in the constructor and cleared only in the exception path of performTask.
     */
    private boolean connected = false;

    private ThreadAsmpSession session = null;

    /**
     * Resource bundle that supplies the connection-lost message. Its base name comes from the same
     * string helpers as the table below.
     */
    static ResourceBundle messages = ResourceBundle.getBundle(xorDecrypt( toXorChars( "" ) ));

    public boolean isConnected()
    {
        return connected;
    }

    ThreadAsmpRx(ThreadAsmpSession session, DataInputStream input)
    {
        super(MSGLOOP_SLEEP_TIME);

        Trace.logFine(strings[43], strings[44]);
        // The thread name joins a table prefix with the session's target address.
        setName(strings[45] + session.getTargetAddress().toString() + "");

        this.input = input;
        this.session = session;
        this.connected = true;
    }

    /**
     * Waits on the queue with the argument 1000 and returns the request it yields. An
     * ExceptionNoValue from the queue passes on to the caller. An invalid-argument failure is
     * logged and turned into ExceptionNoValue, so callers handle a single exception type.
     */
    AsmpRequest takeRequest() throws ExceptionNoValue
    {
        try
        {
            AsmpRequest result = (AsmpRequest) requestQueue.remove(1000);

            return result;
        }
        catch(ExceptionInvalidArgument e)
        {
            Trace.logError(strings[2], e.getMessage(), e);
            throw new ExceptionNoValue();
        }
    }

    protected void performTask()
    {
        try
        {
            byte bStart = 0;

            Trace.logFine(strings[3], strings[26]);

            // Each call consumes one byte. If that byte is not SOH, it is dropped and the call
            // ends, so stray bytes are skipped one per cycle.
            bStart = input.readByte();

            // handles one message per call: the end marker (13) read into bStart ends the loop
            while (bStart == Asmp.SOH)
            {

                Trace.logFine(strings[12], strings[15]);
                Trace.logFine(strings[14], strings[36]);

                //read the header, 4 bytes
                byte header[] = new byte[Asmp.SIGNATURE_FIELD_LENGTH];
                input.readFully(header, 0, Asmp.SIGNATURE_FIELD_LENGTH);

                //make sure header is correct
                String sHeader = new String(header);
                Trace.logFine(strings[8], strings[37] + sHeader);

                // A wrong signature breaks out without queueing or notifying. The bytes already
                // read are lost, and the next call reads whatever follows them.
                if (!sHeader.equalsIgnoreCase(strings[6]))
                {
                    Trace.logError(strings[20], strings[16]);
                    break;
                }

                // The sequence, command id and length are read big-endian as DataInputStream does:
                // two bytes, one byte and four bytes.
                Trace.logFine(strings[4], strings[22]);

                //get sequence number
                int iSequence = input.readUnsignedShort();
                Trace.logFine(strings[27], strings[18] + iSequence);

                Trace.logFine(strings[34], strings[13]);

                //get command id
                int iCommandID = input.readUnsignedByte();
                Trace.logFine(strings[40], strings[31] + iCommandID);

                Trace.logFine(strings[21], strings[7]);

                //get data length
                int iDataLength = input.readInt();
                Trace.logFine(strings[19], strings[23] + iDataLength);

                // A length above Asmp.MAX_SIZE ends the frame without allocating. A negative
                // length passes this check, the array allocation below then throws, and the catch
                // treats that as a lost connection.
                if (iDataLength > Asmp.MAX_SIZE)
                {
                    Trace.logError(strings[11], strings[41]);
                    break;
                }

                Trace.logFine(strings[29], strings[42]);

                byte baData[] = new byte[iDataLength];
                input.readFully(baData, 0, iDataLength);

                Trace.logFine(strings[5], strings[38]);

                Trace.logFine(strings[32], strings[33]);

                // The byte after the data must be TERMINATOR. Any other byte breaks out and drops
                // the frame, even though its data was already read in full.
                bStart = input.readByte();

                if (bStart != Asmp.TERMINATOR)
                {
                    Trace.logError(strings[25], strings[30] + bStart);
                    break;
                }

                Trace.logFine(strings[10], strings[24]);

                //packageize
                AsmpRequest oRequest = new AsmpRequest(baData, iCommandID, iSequence);

                // AsnOctetString is used only to render the data for the trace line.
                AsnOctetString as = new AsnOctetString(baData);
                Trace.logFine(strings[35], strings[17] + as.getStringValue());

                //place the received package in queue
                requestQueue.add(oRequest);
            }
        }
        catch (Exception e)
        {
            Trace.logFine(strings[9], strings[39] + e.getMessage());

            // Any exception, including end of stream, first reports the connection lost to the
            // session.
            session.notifyObserverConnectionLost(messages.getString(strings[28]));

            // For an SSL session in backward-compatible mode whose setup is not complete, the
            // method returns and leaves input, connected and the thread as they are. The next
            // cycle then reads the same stream again.
            if (
                session.isSslConnection()
                && session.isBackwardCompatible()
                && !session.isSessionSetupComplete()
            )
            { 
                return;
            }

            // Otherwise the stream reference is dropped and isConnected turns false before
            // stopThread.
            input = null;
            connected = false;
            stopThread();
        }
    }

    /**
     * Only traces, and any exception from tracing is swallowed.
     */
    protected void cleanup()
    {
        try
        {
            Trace.logFine(strings[0], strings[1]);
        }
        catch(Exception e){}
    }

    /** <B>XOR</B> character array */
    private static char[] toXorChars( final String s )
    {
        final char[] chars = s.toCharArray();
        // Only a one-character string is changed here, by XOR with 0x7f.
        if (chars.length == 1)
        {
            chars[0] = (char)(0x7f ^ chars[0]);
        }

        return chars;
    }

    /** <B>XOR</B> character array and return decrypted String */
    private static String xorDecrypt( final char[] xorChars )
    {
        for (int i=0, n=xorChars.length; i < n; ++i)
        {
            // The key cycles by index mod 5 through 0x79, 0x6D, 0x59, 0x06 and 0x7F, so index 9
            // uses 0x7F.
            switch (i % 5)
            {
                case 0:
                    xorChars[i] = (char)(xorChars[i] ^ 0x79);
                    break;
                case 1:
                    xorChars[i] = (char)(xorChars[i] ^ 0x6D);
                    break;
                case 2:
                    xorChars[i] = (char)(xorChars[i] ^ 0x59);
                    break;
                case 3:
                    xorChars[i] = (char)(xorChars[i] ^ 0x06);
                    break;
                default:
                    xorChars[i] = (char)(xorChars[i] ^ 0x7F);
                    break;
            }
        }

        return new String(xorChars).intern();
    }

    /**
     * Entries are used only by index, in the trace calls, the thread name and the signature check
     * against strings[6], so their order must stay fixed.
     */
    private static final String[] strings = new String[]
    {
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
        xorDecrypt( toXorChars( "" )),
    };
}
