/*
 * Writes AsmpRequest frames to an OutputStream from its own ThreadContinuous loop. Callers hand
 * requests to enqueue, and each performTask call takes at most one of them from the queue. It
 * builds the whole frame in memory, then writes it with a single write and flush. After the first
 * IOException the thread marks itself inactive, drops the stream and stops, and from then on
 * enqueue refuses requests with an IOException.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.AsnOctetString;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ThreadAsmpTx extends ThreadContinuous
{

    /**
     * Written by enqueue on the caller's thread and read by performTask on this thread.
     */
    private BlockingQueue requestQueue = new BlockingQueue();
    /**
     * Cleared only on the IOException path, and nothing sets it back.
     */
    private boolean active = true;
    private OutputStream output = null;

    ThreadAsmpTx(String sTargetAddress, OutputStream outputStream)
    {
        super(MSGLOOP_SLEEP_TIME);

        Trace.logFine(strings[8], strings[9]);

        setName(strings[10] + sTargetAddress + "");
        output = outputStream;
    }

    void enqueue(AsmpRequest oRequest) throws IOException
    {
        // Checked before adding, so a request given after a write failure fails at once instead of
        // sitting in the queue.
        if (active)
        {
            requestQueue.add(oRequest);
        }
        else
        {
            throw new IOException();
        }
    }

    protected void performTask()
    {
        AsmpRequest oRequest;

        try
        {
            // Waits with the argument 1000. An ExceptionNoValue from remove is ignored by its
            // catch, so the cycle simply ends.
            oRequest = (AsmpRequest) requestQueue.remove(1000);
            ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
            DataOutputStream buffer = new DataOutputStream(outBuffer);

            // header goes first
            buffer.writeByte(Asmp.SOH);
            buffer.writeBytes(strings[1]);
            // writeShort and writeByte keep only the low 16 and 8 bits, so sequence 70000 goes out
            // as 4464.
            buffer.writeShort(oRequest.getSequence());
            buffer.writeByte(oRequest.getCommandID());
            byte[] data = oRequest.getData();
            // A frame is 9 bytes plus the signature and the data: SOH 1, sequence 2, command 1,
            // length 4 and terminator 1. For example, 3 data bytes with a 4-character signature
            // give 16 bytes, since writeBytes writes one byte per character.
            buffer.writeInt(data.length);
            buffer.write(data);
            buffer.writeByte(Asmp.TERMINATOR);

            byte[] req = outBuffer.toByteArray();
            AsnOctetString as = new AsnOctetString(data);
            Trace.logFine(strings[3], strings[2] + as.getStringValue());

            // The frame goes to the stream in one write call, followed by flush.
            output.write(req);
            output.flush();
        }
        catch(ExceptionInvalidArgument e)
        {
            // A rejected argument is only logged, and the thread keeps running.
            Trace.logError(strings[0], e.getMessage());
        }
        catch(ExceptionNoValue e)
        {
        }
        catch(IOException e)
        {
            Trace.logError(strings[4], strings[5] + e.getMessage());

            // The request taken in this cycle is lost. Clearing active makes enqueue reject every
            // later request.
            output = null;
            active = false;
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
            Trace.logFine(strings[6], strings[7]);
        }
        catch (Exception exception)
        {
        }
    }

    /** <B>XOR</B> character array */
    private static char[] toXorChars( final String s )
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            // Only a one-character string is changed here, by XOR with 0x46.
            chars[0] = (char)(0x46 ^ chars[0]);
        }

        return chars;
    }

    /** <B>XOR</B> character array and return decrypted String */
    private static String xorDecrypt( final char[] xorChars )
    {
        for (int i=0, n=xorChars.length; i < n; ++i)
        {
            // The key cycles by index mod 5 through 0x74, 0x19, 0x19, 0x55 and 0x46, so indexes 1
            // and 2 share a key.
            switch (i % 5)
            {
                case 0:
                    xorChars[i] = (char)(xorChars[i] ^ 0x74);
                    break;
                case 1:
                    xorChars[i] = (char)(xorChars[i] ^ 0x19);
                    break;
                case 2:
                    xorChars[i] = (char)(xorChars[i] ^ 0x19);
                    break;
                case 3:
                    xorChars[i] = (char)(xorChars[i] ^ 0x55);
                    break;
                default:
                    xorChars[i] = (char)(xorChars[i] ^ 0x46);
                    break;
            }
        }

        return new String(xorChars).intern();
    }

    /**
     * Declared after the constructor that uses it, which Java allows because it is a static
     * constant.
     */
    private static final long MSGLOOP_SLEEP_TIME = 5L;

    /**
     * strings[1] is the signature written into every frame. The other entries feed the trace calls
     * and the thread name, all looked up by index.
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
    };
}
