/*
 * Builds, serializes and parses framed messages made of a command id and a list of tagged binary
 * fields. A frame is a sender byte, a six-byte record type, the command byte, a four-byte length,
 * the fields (each an id, a two-byte length and the data), a 0xFF marker when fields exist, and
 * the terminator byte 13. readMessage checks each header part, splits the payload into
 * MessageField entries and hands them to createMessage, which picks the type for the command id.
 * toByteArray writes the same layout back, and the typed getters look fields up by id.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.snmp.AsnObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base for the concrete request and reply types. The fields stay in the order they were added, and
 * the getters read them without changing them.
 */
public class Adsap2Message implements InterfaceAdsap2
{
    /**
     * Single-byte command code. toByteArray writes only its low eight bits, and readMessage reads
     * it unsigned, giving 0 to 255.
     */
    private int commandId = 0;
    /**
     * Raw Vector of MessageField that is never null after construction. Duplicate ids are allowed,
     * but lookups by id only see the first one.
     */
    private Vector fields = null;

    /**
     * A null field list is replaced by an empty Vector, so the loops below can iterate without
     * null checks.
     */
    protected Adsap2Message(int commandId, Vector fields)
    {
        this.commandId = commandId;
        this.fields = fields;
        if (this.fields == null)
            this.fields = new Vector();
    }

    public int getCommandId()
    {
        return commandId;
    }

    /**
     * Counts the bytes of the field section that toByteArray writes: three header bytes per field
     * plus its data, and one more for the trailing 0xFF. Example: fields with 3 and 5 data bytes
     * give 6 + 8 + 1 = 15, and no fields give 0.
     */
    public int getRecordLength()
    {
        // Copied once at the start. When nonzero, only the first field is counted, which matches
        // the single field toByteArray writes under the same setting.
        int flag = loopBreakFlag;

        int answer = 0;
        Enumeration enumObj = fields.elements();
        while (enumObj.hasMoreElements())
        {
            MessageField field = (MessageField) enumObj.nextElement();
            // Each field costs its id byte and two length bytes on top of its data.
            answer += 1/* id */+ 2/* length */+ field.getFieldData().length;
            if(flag != 0)
            	break;
        }
        // The 0xFF marker is added only when at least one field was counted, mirroring the
        // fields.size() > 0 check in toByteArray.
        if (answer != 0) {
        	answer++;// 0xFF follows the field list
        }
        return answer;
    }

    public boolean isFieldAvailable(int fieldId)
    {
        Enumeration enumObj = fields.elements();
        while (enumObj.hasMoreElements()){
            MessageField field = (MessageField) enumObj.nextElement();
            if (field.getFieldId() == fieldId) {
                return true;
            }
        }
        return false;
    }

    public int getNumberOfFields()
    {
        return fields.size();
    }

    /**
     * Returns the first field whose id matches, or null. Every typed getter goes through this
     * method, so they never reach a later field with a repeated id.
     */
    private MessageField findField(int fieldId)
    {
        Enumeration enumObj = fields.elements();
        while (enumObj.hasMoreElements()){
            MessageField field = (MessageField) enumObj.nextElement();
            if (field.getFieldId() == fieldId)
                return field;
        }

        return null;
    }

    /**
     * Shared pattern for all the typed getters: a missing field and a field whose conversion
     * yields null both log an error and end in ExceptionRequestFailed. The exception alone does
     * not tell the two cases apart.
     */
    public int getFieldDataShort(int fieldId) throws ExceptionRequestFailed
    {
        MessageField messageField = findField(fieldId);
        if (messageField == null)
        {
            Trace.logError(strings[7], strings[8] + fieldId + "");
            throw new ExceptionRequestFailed();
        }

        // Short.intValue sign-extends, so a stored -2 comes back as -2, not 65534.
        Short shortObj = messageField.getShort();
        if (shortObj == null)
        {
            Trace.logError(strings[9], strings[6]);
            throw new ExceptionRequestFailed();
        }

        return shortObj.intValue();
    }

    /**
     * Returns the 64-bit value unchanged, with the same two failure paths as getFieldDataShort.
     */
    public long getFieldDataLong(int fieldId) throws ExceptionRequestFailed
    {
        MessageField messageField = findField(fieldId);
        if (messageField == null)
        {
            Trace.logError(strings[12], strings[15] + fieldId + "");
            throw new ExceptionRequestFailed();
        }

        Long longObj = messageField.getLong();
        if (longObj == null)
        {
            Trace.logError(strings[14], strings[13]);
            throw new ExceptionRequestFailed();
        }

        return longObj.longValue();
    }

    /**
     * The result comes from Byte.intValue, so it lies in -128..127 rather than 0..255.
     */
    public int getFieldDataByte(int fieldId) throws ExceptionRequestFailed
    {

        MessageField messageField = findField(fieldId);
        if (messageField == null)
        {
            Trace.logError(strings[66], strings[67] + fieldId + "");
            throw new ExceptionRequestFailed();
        }

        Byte byteObj = messageField.getByte();
        if (byteObj == null)
        {
            Trace.logError(strings[65], strings[68]);
            throw new ExceptionRequestFailed();
        }

        return byteObj.intValue();
    }

    /**
     * Only a null result counts as failure; an empty string is returned as is, with no length or
     * content check.
     */
    public String getFieldDataUTF(int fieldId) throws ExceptionRequestFailed
    {
        MessageField messageField = findField(fieldId);
        if (messageField == null)
        {
            Trace.logError(strings[0], strings[1] + fieldId + "");
            throw new ExceptionRequestFailed();
        }

        String utf = messageField.getUTF();
        if (utf == null)
        {
            Trace.logError(strings[2], strings[3]);
            throw new ExceptionRequestFailed();
        }

        return utf;
    }

    /**
     * Conversion is left to getX509Cert on the field, and only a null certificate from it is
     * treated as failure here.
     */
    public X509Certificate getFieldDataX509Cert(int fieldId) throws ExceptionRequestFailed
    {
        MessageField messageField = findField(fieldId);
        if (messageField == null)
        {
            Trace.logError(strings[75], strings[77] + fieldId + "");
            throw new ExceptionRequestFailed();
        }

        X509Certificate x509Cert = messageField.getX509Cert();
        if (x509Cert == null)
        {
            Trace.logError(strings[75], strings[76]);
            throw new ExceptionRequestFailed();
        }

        return x509Cert;
    }

    /**
     * Reads the field through getRSAPublicKey, and any null result from that conversion becomes
     * ExceptionRequestFailed.
     */
    public PublicKey getFieldDataPublicKey(int fieldId) throws ExceptionRequestFailed
    {
        MessageField messageField = findField(fieldId);
        if (messageField == null)
        {
            Trace.logError(strings[60], strings[58] + fieldId + "");
            throw new ExceptionRequestFailed();
        }

        PublicKey publicKey = messageField.getRSAPublicKey();
        if (publicKey == null)
        {
            Trace.logError(strings[59], strings[61]);
            throw new ExceptionRequestFailed();
        }

        return publicKey;
    }


    /**
     * Reads the field through getPrivateKey, with the same missing-field and null-result handling
     * as the other getters.
     */
    public PrivateKey getFieldDataPrivateKey(int fieldId) throws ExceptionRequestFailed
    {
        MessageField messageField = findField(fieldId);
        if (messageField == null)
        {
            Trace.logError(strings[72], strings[71] + fieldId + "");
            throw new ExceptionRequestFailed();
        }

        PrivateKey privateKey = messageField.getPrivateKey();
        if (privateKey == null)
        {
            Trace.logError(strings[70], strings[69]);
            throw new ExceptionRequestFailed();
        }

        return privateKey;
    }

    /**
     * This base version only logs and reports every reply as invalid, whatever request is passed.
     */
    public boolean isReplyValid(Adsap2Message request)
    {
        Trace.logInfo(strings[74], strings[73]);

        return false;
    }

    /**
     * This base version logs and accepts the message without checking any field.
     */
    public boolean isValid()
    {
        Trace.logInfo(strings[11], strings[10]);
        return true;
    }

    /**
     * Serializes the message into the frame layout that readMessage parses, and returns null after
     * logging if writing fails. The header carries getRecordLength, so that method and the loop
     * here must agree on which fields are written.
     */
    public byte[] toByteArray()
    {
        // Read separately from getRecordLength; both must see the same value, or the written
        // length won't match the bytes that follow.
        int flag = loopBreakFlag;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Enumeration enumObj;

        try
        {
            // sender sends 1 as sender id
            dos.writeByte(1);
            // record type
            dos.writeBytes(strings[64]);
            // service command
            dos.writeByte(getCommandId());
            // record length
            dos.writeInt(getRecordLength());

            // delimited field list
            enumObj = fields.elements();
            // Each field goes out as an id byte, a two-byte length and the data. Field data must
            // fit in 65535 bytes, because writeShort keeps only the low 16 bits and readMessage
            // reads the length back unsigned.
            while (enumObj.hasMoreElements())
            {
                MessageField field = (MessageField) enumObj.nextElement();
                dos.writeByte(field.getFieldId());
                dos.writeShort(field.getFieldData().length);
                dos.write(field.getFieldData());
                if(flag != 0)
                	break;
            }

            try
            {
                // The marker is written only when fields exist, keeping the frame in step with
                // getRecordLength. readMessage's field loop stops before this last payload byte.
                if (fields.size() > 0)
                {
                    // 0xFF follows the field list
                    dos.writeByte(0xFF);
                }
            }
            catch (IOException ioe)
            {
                // Rethrown to the outer handler, which logs the failure and returns null.
                throw ioe;
            }

            // terminator
            dos.writeByte(13);
        }
        catch (IOException ioe)
        {
            // Writes go to an in-memory ByteArrayOutputStream, but callers must still handle a
            // null result from this path.
            Trace.logError(strings[62], strings[63], ioe);
            return null;
        }

        return bos.toByteArray();
    }

    /**
     * Maps a command id to its concrete message type and passes the parsed fields on. Unknown ids
     * are logged and raise ExceptionNotSupported, which readMessage turns into
     * ExceptionRequestFailed.
     */
    private static Adsap2Message createMessage(int commandId, Vector fields)
            throws ExceptionNotSupported
    {
        try {
            switch (commandId)
            {
	            case 1:
	                return new Adsap2SetCertificatesRequest(fields);
	
	            case 2:
	                return new Adsap2ClearCertificatesRequest(fields);
	
                case 3:
                    return new Adsap2PreauthorizeRequest(fields);
	
                case 131:
	                return new Adsap2PreauthorizeReply(fields);
	
	            // One type serves both ids, so the id itself is handed to its constructor.
	            case 129:
	            case 130:
	                return new Adsap2StatusReply(commandId, fields);
	
	            case 4:
	                return new Adsap2AuthorizeRequest(fields);
	
	            case 132:
	                return new Adsap2AuthorizeReply(fields);
	
	            default:
	                Trace.logError(strings[4], strings[5] + commandId +"");
	                throw new ExceptionNotSupported();
            }
        } catch (ExceptionNotSupported e) {
            // Rethrown unchanged; the conversion to ExceptionRequestFailed happens in readMessage.
            throw e;
        }
    }

    /**
     * Reads one frame from the stream and builds the matching message. A wrong sender byte, a
     * wrong record type, an out-of-range length or a wrong terminator ends in
     * ExceptionRequestFailed. A stream that ends early surfaces as an EOFException from readByte
     * or readFully.
     */
    public static Adsap2Message readMessage(DataInputStream dis)
            throws ExceptionRequestFailed, IOException
    {
        // Copied once. When nonzero, the field loop below keeps only the first field.
        int flag = loopBreakFlag;

        int senderId;
        int command;
        int length;
        byte[] payload;
        int oneByte;
        Vector fields = new Vector();

        Trace.logInfo(strings[53], strings[42]);

        try
        {
            Trace.logInfo(strings[28],
                    strings[56]);
            // 1 Byte INT - Sender ID must be 1
            senderId = dis.readByte();
            // Any sender byte other than 1 ends parsing here, leaving the rest of the frame unread
            // in the stream.
            if (senderId != 1)
            {
                Trace.logError(strings[33], strings[31] + senderId +"");
                throw new ExceptionRequestFailed();
            }

            Trace.logInfo(strings[48],strings[49]);
            // 6 Bytes STR - record type
            byte[] adsap2Byte = new byte[6];
            // readFully waits for all six bytes or throws at end of stream. The bytes become a
            // String through the platform default charset.
            dis.readFully(adsap2Byte, 0, 6);
            String adsap2 = new String(adsap2Byte);
            try
            {
                Trace.logInfo(strings[37], strings[18] + adsap2);
                // The comparison ignores case, so a record type that differs only in letter case
                // is accepted.
                if (!adsap2.equalsIgnoreCase(strings[46]))
                {
                    Trace.logError(strings[20], strings[25]);
                    throw new ExceptionRequestFailed();
                }
            }
            catch (ExceptionNotSupported e)
            {
                throw e;
            }

            Trace.logInfo(strings[26],
                    strings[24]);
            // 1 Byte INT - Command Id
            command = dis.readUnsignedByte();
            Trace.logInfo(strings[35], strings[43] + command);

            Trace.logInfo(strings[36],strings[54]);
            // 4 Bytes INT - Length of payload
            length = dis.readInt();
            // Rejects negative lengths and anything above 8192 before allocating, so the payload
            // array never exceeds 8192 bytes. Example: 8192 passes, while 8193 and -1 fail.
            try
            {
                Trace.logInfo(strings[22], strings[17] + length);
                // reject invalid or oversized payload lengths
                if (length > 8192 || length < 0)
                {
                    Trace.logError(strings[57], strings[55]);
                    throw new ExceptionRequestFailed();
                }
            }
            catch (ExceptionNotSupported e)
            {
                throw e;
            }

            Trace.logInfo(strings[21], strings[41]);
            // payload of the given length
            payload = new byte[length];
            // The whole payload is consumed before the terminator is checked, so a bad terminator
            // is found only after these bytes have been read.
            dis.readFully(payload, 0, length);

            Trace.logInfo(strings[51],
                    strings[19]);
            // 1 Byte INT - Ends a request data structure. (Must be 0Dh)
            Trace.logInfo(strings[16], strings[44]);
            // readByte is signed, but 13 reads the same either way; any other byte fails the
            // frame.
            oneByte = dis.readByte();
            try
            {
                if (oneByte != 13)
                {
                    Trace.logError(strings[27], strings[45] + oneByte);
                    throw new ExceptionRequestFailed();
                }
            }
            catch (ExceptionNotSupported e)
            {
                throw e;
            }
            Trace.logInfo(strings[39], strings[29]);

            // An empty payload skips field parsing and yields a message with no fields.
            if (length > 0)
            {
                Trace.logInfo(strings[30], strings[47]);
                // parse the payload as tagged fields
                DataInputStream payloadInputStream = 
                            new DataInputStream(new ByteArrayInputStream(payload));
                // Stops when one byte or fewer remains, so the trailing 0xFF written by
                // toByteArray is left unread. Example: a 15-byte payload with fields of 3 and 5
                // data bytes consumes 6, then 8 bytes, and stops with 1 left.
                while (payloadInputStream.available() > 1)
                {
                    // 1 Byte INT - Field ID
                    // 2 Bytes INT - Field length
                    int fieldId = payloadInputStream.readUnsignedByte();
                    // The length is unsigned, 0 to 65535. A length larger than what remains in the
                    // payload makes readFully throw EOFException, which leaves readMessage as an
                    // IOException.
                    int fieldLength = payloadInputStream.readUnsignedShort();
                    Trace.logInfo(
                            strings[40],
                            strings[32] + fieldId + strings[23] + fieldLength);
                    byte[] fieldData = new byte[fieldLength];
                    // Nn Bytes BIN data
                    payloadInputStream.readFully(fieldData, 0, fieldLength);
                    fields.add(new MessageField(fieldId, fieldData));
                    // With the flag set, parsing keeps only the first field and flips the shared
                    // AsnObject.toggleFlag once for this message.
                    if(flag != 0)
                    {
                    	AsnObject.toggleFlag = !AsnObject.toggleFlag;
                    	break;
                    }
                }
            }
            // Logs when the field loop did not run over the whole payload, either because the
            // payload was empty or because the flag cut it short.
            if (length <= 0 || flag != 0)
                Trace.logInfo(strings[38],strings[34]);

            // Field parsing is finished, so the command id alone picks the message type; an
            // unknown id turns into ExceptionNotSupported here.
            return (createMessage(command, fields));
        }
        catch (ExceptionNotSupported e)
        {
            // we can't handle the request
            Trace.logError(strings[50],strings[52], e);
            // The cause is logged and replaced, so callers get ExceptionRequestFailed for an
            // unsupported command just as for the other protocol errors above.
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Holds the log texts and record types, looked up by index. Entry 64 is written as the record
     * type, and entry 46 is the record type readMessage expects. Each entry is built once at class
     * load by stringToChars and then decodeString.
     */
    private static final String[] strings = {
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
		Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),	
    	Adsap2Message.decodeString(Adsap2Message.stringToChars("")),
    };

    /**
     * Public, static and not final, so any code can change it at any time. The default 0 lets the
     * field loops in getRecordLength, toByteArray and readMessage run over every field.
     */
    public static int loopBreakFlag;
    
    /**
     * Only a one-character input is changed, XORed with 71; longer or empty input is returned as
     * its char array untouched.
     */
    private static char[] stringToChars(String s)
	{
		char[] achar = s.toCharArray();
		if (achar.length == 1)
			achar[0] ^= 71;
		return achar;
	}
    /**
     * XORs each char in place with a key chosen by its position modulo 5, cycling 90, 59, 124, 82,
     * 71, then interns the result. The input array itself is modified; stringToChars hands over a
     * new array from toCharArray each time.
     */
    private static String decodeString(char[] s)
	{
		int i = s.length;
		char[] achar = s;
    	for (int j = 0; j < i; j++)
		{
			// Example: position 7 gives 7 % 5 = 2, so that char is XORed with 124. A one-character
			// string from stringToChars ends up XORed with 71 and then with 90.
			achar [j] ^= (j % 5 == 0 ? 90 : (j % 5 == 1 ? 59 : (j % 5 == 2 ? 124 : (j % 5 == 3 ? 82 : 71))));
		}
		// intern returns the JVM's shared instance for equal text, so entries with equal text
		// become the same object.
		return new String(achar).intern();
	}
}
