/*
 * Sends a keep-alive request over a ThreadAsmpSession each time ThreadContinuous runs performTask,
 * then reads the status out of the reply. The request body is a list of fields, each an id byte, a
 * two-byte length and a value, closed by Asmp.FIELD_TERM, and the reply is walked in the same
 * layout. A failed send, a missing or unreadable reply, or a status other than NOERROR or
 * INVALID_REQUEST is reported through session.notifyObserverConnectionLost. That call is the only
 * way this thread signals trouble, and no shown path stops the thread.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ThreadAsmpHeartbeat extends ThreadContinuous
{
    /**
     * Supplies the sequence numbers, sends the request and receives the connection-lost notices.
     */
    final ThreadAsmpSession session;

	
	ThreadAsmpHeartbeat(final ThreadAsmpSession session)
	{
		// 60000L fills the same constructor argument that ThreadAsmpRx and ThreadAsmpTx fill with
		// their MSGLOOP_SLEEP_TIME.
		super(60000L);
		this.session = session;
	}

	protected void performTask()
	{
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream outStream = new DataOutputStream(buffer);

			// The interval field is an id byte, the length 2 and then the value 60 as two bytes, 5
			// bytes in all. The timeout field below has the same shape with 120, so the body is 5
			// + 5 + 1 = 11 bytes with the closing FIELD_TERM.
			outStream.writeByte(Asmp.KEEP_ALIVE_REQUEST_FIELD_INTERVAL);
			outStream.writeShort(2);
			outStream.writeShort(60);

			outStream.writeByte(Asmp.KEEP_ALIVE_REQUEST_FIELD_TIMEOUT);
			outStream.writeShort(2);
			outStream.writeShort(120);

			outStream.writeByte(Asmp.FIELD_TERM);
			
			byte[] data = buffer.toByteArray();
			// Each heartbeat takes a fresh sequence number from the session before it is sent.
			AsmpRequest request = new AsmpRequest(data, Asmp.KEEP_ALIVE_REQUEST, ThreadAsmpSession.nextSequence(session));
			Trace.logFine(strings[17], strings[0]);
			// A nonzero status means the send itself failed. The third argument is a session
			// integer property looked up from the string table.
			int status = ThreadAsmpSession.sendRequest(session, request, session.getIntProperty(strings[24], strings[20]));

			if (status != 0)
			{
				Trace.logError(strings[5], strings[22]);
				session.notifyObserverConnectionLost(ThreadAsmpSession.messages.getString(strings[15]));
				return;
			}

			// The reply is read back from the same request object, so the code treats its data
			// after sendRequest as the reply bytes. A null here means no reply arrived.
			byte[] responseData = request.getData();

			if (responseData == null)
			{
				Trace.logError(strings[9], strings[6]);
                session.notifyObserverConnectionLost(ThreadAsmpSession.messages.getString(strings[7]));
				return;
			}
			
			ByteArrayInputStream inBuffer = new ByteArrayInputStream(responseData);
			DataInputStream inStream = new DataInputStream(inBuffer);
			// The value stays BAD_REPLY if the reply closes without a status field, and BAD_REPLY
			// then reaches the connection-lost branch at the end.
			int status_code = AsmpErrorStatus.BAD_REPLY;

			// walk the reply items up to the end marker 255; item 1 carries the status code
			while (true)
			{
				int fieldId = inStream.readUnsignedByte();

				if (fieldId == Asmp.FIELD_TERM)
				{
				    break;
				}
				
				if (fieldId == Asmp.KEEP_ALIVE_REPLY_FIELD_STATUS)
				{
					// The status field's length word is read and dropped, and its value is always
					// taken as exactly two bytes.
					inStream.readUnsignedShort();
					status_code = inStream.readUnsignedShort();
					continue;
				}

				// Any other field is skipped by its own length, so unknown fields do not stop the
				// walk. A reply that ends before FIELD_TERM makes a read throw an IOException,
				// which the catch below handles.
				int fieldLength = inStream.readUnsignedShort();
				inStream.readFully(new byte[fieldLength]);
			}

			Trace.logFine(strings[13], strings[2] + status_code);

			if (status_code == AsmpErrorStatus.NOERROR)
			{
				Trace.logFine(strings[18], strings[16]);
				return;
			}

			// INVALID_REQUEST is only traced and, like NOERROR, does not report the connection
			// lost.
			if (status_code == AsmpErrorStatus.INVALID_REQUEST)
			{
				Trace.logFine(strings[3], strings[14]);
				return;
			}

			Trace.logError(strings[12], strings[23]);
			session.notifyObserverConnectionLost(ThreadAsmpSession.messages.getString(strings[19]));
		}
		catch (ExceptionRequestFailed e)
		{
			// Both catches report the connection lost, each with its own message key, and leave
			// the thread running for its next cycle.
			Trace.logError(strings[4], strings[11] + e.getMessage());
			session.notifyObserverConnectionLost(ThreadAsmpSession.messages.getString(strings[8]));
		}
		catch (IOException e)
		{
			Trace.logError(strings[1], strings[21]);
			session.notifyObserverConnectionLost(ThreadAsmpSession.messages.getString(strings[10]));
		}
	}

    /** <B>XOR</B> character array */
    private static char[] toXorChars( final String s )
    {
        final char[] chars = s.toCharArray();
        // Only a one-character string is changed here, by XOR with 0x4B. A string of any other
        // length passes through unchanged.
        if (chars.length == 1)
        {
            chars[0] = (char)(0x4B ^ chars[0]);
        }

        return chars;
    }

    /** <B>XOR</B> character array and return decrypted String */
    private static String xorDecrypt( final char[] xorChars )
    {
        for (int i=0, n=xorChars.length; i < n; ++i)
        {
            // The key cycles by index mod 5 through 0x68, 0x5D, 0x6F, 0x59 and 0x4B, so index 7
            // uses 0x6F. The array is changed in place.
            switch (i % 5)
            {
                case 0:
                    xorChars[i] = (char)(xorChars[i] ^ 0x68);
                    break;
                case 1:
                    xorChars[i] = (char)(xorChars[i] ^ 0x5D);
                    break;
                case 2:
                    xorChars[i] = (char)(xorChars[i] ^ 0x6F);
                    break;
                case 3:
                    xorChars[i] = (char)(xorChars[i] ^ 0x59);
                    break;
                default:
                    xorChars[i] = (char)(xorChars[i] ^ 0x4B);
                    break;
            }
        }

        // intern returns the pooled instance for equal contents.
        return new String(xorChars).intern();
    }

    /**
     * The table is built once at class initialization by running each literal through toXorChars
     * and then xorDecrypt. Entries are used only by index, as trace arguments, as the property
     * lookup for sendRequest and as message-bundle keys, so inserting or reordering entries shifts
     * every use.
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
    };
}
