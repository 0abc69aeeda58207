/*
 * Parses and builds framed proxy messages. Each message has a header with a start byte, a
 * signature, a command byte and a body length. The body is a run of fields, each an id, a length,
 * the data and a terminator byte, and a trailer byte ends the message. An incoming packet starts
 * in state 0, and read is called on it repeatedly; each call fills buffer from bufferPos. When the
 * buffer is full, parseHeader resizes it to hold the body, or parseFields splits the body into
 * fieldMap. Parsing always ends in state 2, either complete or with errorCode set, and only then
 * may the command and fields be read. A packet made from a command starts complete, takes fields
 * through addField and is serialized by toByteArray.
 */
package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProxyPacket
{
    /**
     * Packet is either complete with no error or is not finished being read, yet.
     */
    public static final int ERROR_NONE                = 0;

    /**
     * Bad header sequence encountered.
     */
    public static final int ERROR_BAD_HEADER          = 1;

    /**
     * Body of message is too long for ProxyPacket.
     */
    public static final int ERROR_BODY_TOO_LONG       = 2;

    /**
     * Encountered an attempt to parse a field that was too long for the body of the message.
     */
    public static final int ERROR_FIELD_TOO_LONG      = 3;

    /**
     * A field was not followed by its terminator byte.
     */
    public static final int ERROR_FIELD_NOT_TERMINATED = 4;

    /**
     * An incorrect trailer was detected on the packet.
     */
    public static final int ERROR_BAD_TRAILER         = 5;

    /**
     * End of Stream received while reading from socket.
     */
    public static final int ERROR_EOS                 = 6;

    /**
     * Set together with state = 2 by whichever step fails, and the parse stops there, so it
     * changes at most once. ERROR_NONE means success only once isComplete is true.
     */
    private int             errorCode                 = ERROR_NONE;
    private int cmd;
    /**
     * Fields keyed by Integer id, holding the raw data bytes. If an id repeats in a body, only its
     * last occurrence is kept.
     */
    private HashMap fieldMap = new HashMap();
    /**
     * Public methods go through this view. It is fieldMap itself for command packets and an
     * unmodifiable wrapper for parsed ones, so addField and removeField throw
     * UnsupportedOperationException on a parsed packet.
     */
    private Map fieldView = fieldMap;

    /**
     * Defaults to complete so that a command packet needs no parsing; only the no-argument
     * constructor sets 0.
     */
    private int state = 2; // 0 = reading header, 1 = reading body, 2 = complete

    /**
     * Holds the header while state is 0 and the body plus trailer while state is 1. bufferPos
     * counts the bytes filled so far and survives across read calls, so a partial read resumes
     * where it stopped.
     */
    private byte[] buffer;
    private int bufferPos = 0;

    /**
     * Message text for exceptions, logging and toString, looked up by index and built once in the
     * static initializer.
     */
    private static final String[] strings;
        private static final String getString( int index ) {
            return strings[index];
        }

    /**
     * Creates a packet to parse a network packet (an incoming packet).
     */
    public ProxyPacket()
    {
        this.state = 0;
        // The header has a fixed size, so the first buffer is exactly HEADER_LEN and parseHeader
        // runs as soon as it is full.
        buffer = new byte[ AppConstants.HEADER_LEN ];
        bufferPos = 0;

        // make sure that once parsed, these can't be modified
        fieldView = Collections.unmodifiableMap( fieldMap );
    }

    /**
     * Create a packet without a body to represent a command sent to the protocol handler.
     * @param cmd
     */
    public ProxyPacket( int cmd )
    {
        // state keeps its default of 2, so this packet is complete at once and its fields stay
        // writable.
        this.cmd = cmd;
    }

    @Override
    public String toString()
    {
        String fieldString = "";
        Iterator fieldIds = fieldMap.keySet().iterator();
        Object fieldId;
        byte[] byteString;
        String hexString;

        while( fieldIds.hasNext() )
        {
            fieldId = fieldIds.next();
            byteString = (byte[]) fieldMap.get( fieldId );
            hexString = "";
            for (int i = 0; i < byteString.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255 before it is rendered in
                // hex; for example, byte -1 becomes ff.
                String hexDigits = Integer.toHexString( byteString[ i ] & 0xff );
                if (hexDigits.length() == 1) {
                    hexString = hexString + "" + hexDigits;
                } else {
                    hexString = hexString + hexDigits;
                }
            }

            fieldString = fieldString + fieldId + strings[5] + hexString +
                    strings[6];
        }

        if( fieldString.length() > 0 )
        {
            fieldString = fieldString.substring( 0, fieldString.length() - 2 );
        }

        return strings[2] + cmd + strings[7] +
                  errorCode + strings[3] +
                  fieldString + strings[4];
    }

    public boolean isValid()
    {
        return errorCode == ERROR_NONE;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public int getCmd()
    {
        // The command is set only by parseHeader for incoming packets, so it is refused until
        // parsing has finished.
        if( !isComplete() )
            throw new UnsupportedOperationException( getString( 1 ) );
        return cmd;
    }

    /**
     * On a command packet, a second call with the same id replaces the earlier data.
     */
    public void addField( int fieldId, byte[] fieldData )
    {
        fieldView.put( new Integer( fieldId ), fieldData );
    }

    public void removeField( int fieldId )
    {
        fieldView.remove( new Integer( fieldId ) );
    }

    public boolean containsField( int fieldId )
    {
        if( !isComplete() )
            throw new UnsupportedOperationException( getString( 8 ) );
        return fieldView.containsKey( new Integer( fieldId ) );
    }

    public byte[] getField( int fieldId )
    {
        if( !isComplete() )
            throw new UnsupportedOperationException( getString( 0 ) );
        return (byte[]) fieldView.get( new Integer( fieldId ) );
    }

    /**
     * The iterator cannot remove entries on a parsed packet. Its order is the HashMap's, not the
     * order in which fields arrived.
     */
    public Iterator getFieldIds()
    {
        if( !isComplete() )
            throw new UnsupportedOperationException( getString( 17 ) );
        return fieldView.keySet().iterator();
    }

    public boolean isComplete()
    {
        return state == 2;
    }

    /**
     * Returns when the packet reaches state 2 or when the channel yields no bytes. In the second
     * case the partial state is kept, and a later call continues the same packet. Calling it on a
     * complete packet logs and throws UnsupportedOperationException.
     */
    public void read( SocketChannel source ) throws IOException
    {
        if( isComplete() )
        {
            Trace.logError( strings[12], getString( 11 ) );

            throw new UnsupportedOperationException( strings[13] );
        }

        while( state != 2 )
        {
            // Asks only for the bytes still missing from the current buffer, so header bytes never
            // spill into the body and one message's bytes never spill into the next. For example,
            // a 12-byte buffer holding 5 bytes allows at most 7 more.
            ByteBuffer bb = ByteBuffer.allocate( buffer.length - bufferPos );

            int bytesRead = source.read( bb );
            if( bytesRead > 0 )
            {
                // flip switches bb from filling to draining; remaining then equals the bytes just
                // read.
                bb.flip();
                bytesRead = bb.remaining();
                bb.get( buffer, bufferPos, bytesRead );
                bufferPos += bytesRead;
                // A parse step only runs on a full buffer. After parseHeader the state is 1 and a
                // new, empty buffer is in place, so the loop goes on to read the body.
                if( bufferPos == buffer.length )
                {
                    switch( state )
                    {
                        case 0 :
                            parseHeader();
                            break;
                        case 1 :
                            parseFields();
                            break;
                    }
                }
            }
            else if( bytesRead == -1 )
            {
                Trace.logError( getString( 14 ),
                                              getString( 15 ) );
                // End of stream before the packet is complete ends it as an error; the bytes
                // gathered so far are not parsed.
                errorCode = ERROR_EOS;
                state  = 2;
            }
            else
                break;
        }

    }

    private void parseHeader()
    {
        // A wrong start byte rejects the packet before any other header byte is checked.
        if( buffer[ AppConstants.SOH_OFFSET ] != AppConstants.SOH )
        {
            errorCode = ERROR_BAD_HEADER;
            state     = 2;
            return;
        }

        // The signature is expected right after the start byte, at buffer indices 1 through its
        // length.
        byte[] signature = getString( 16 ).getBytes();
        for( int i = 1; i <= signature.length; i++ )
        {
            if( signature[ i - 1 ] != buffer[ i ] )
            {
                errorCode = ERROR_BAD_HEADER;
                state     = 2;
                return;
            }
        }

        /* header okay... */

        cmd = buffer[ AppConstants.CMD_OFFSET ] & 0xFF;

        // Reads the length big-endian: each byte shifts the total up by eight bits. With four
        // length bytes 00 00 01 2C the loop gives 0x12C = 300. A first byte of 0x80 or more makes
        // the int negative, which the range check below also rejects.
        int bodyLength      = 0;
        for( int i = 0; i < AppConstants.RECORD_LENGTH_FIELD_LENGTH; i++ )
        {
            bodyLength <<= 8;
            bodyLength |= buffer[ AppConstants.RECORD_LEN_OFFSET + i ] & 0xFF;
        }
        if( bodyLength < 0 || bodyLength > AppConstants.MAX_SIZE )
        {
            errorCode = ERROR_BODY_TOO_LONG;
            state     = 2;
            return;
        }

        // body plus one trailer byte
        buffer    = new byte[ bodyLength + AppConstants.TRAILER_LEN ];
        // Resetting bufferPos and moving to state 1 makes read fill the new body buffer from its
        // start.
        bufferPos = 0;
        state     = 1;
    }

    /**
     * Walks the body as consecutive fields: an id byte, a two-byte big-endian length, that many
     * data bytes and a terminator byte. Any failure sets errorCode and ends the packet; fields
     * stored before the failure stay in fieldMap.
     */
    private void parseFields()
    {
        int startPos        = 0;
        // Index of the trailer byte; the fields must end exactly there.
        int endPos          = buffer.length - 1;
        int fieldId;
        int fieldLength;

        if( buffer[ endPos ] != AppConstants.TRAILER )
        {
            errorCode = ERROR_BAD_TRAILER;
            state     = 2;
            return;
        }

        while( startPos < endPos )
        {
            // Fewer than three bytes before the trailer cannot hold an id and a length, so a
            // truncated field header counts as too long.
            if( startPos + 3 > endPos )
            {
                errorCode = ERROR_FIELD_TOO_LONG;
                state = 2;
                return;
            }
            fieldId = buffer[ startPos++ ] & 0xFF;
            fieldLength = ( buffer[ startPos++ ] & 0xFF ) << 8;
            fieldLength |= ( buffer[ startPos++ ] & 0xFF );
            // Rejects a declared length whose data and terminator would run past endPos. For
            // example, with endPos 6, startPos 3 and fieldLength 2, the field fits only if 3 + 2 +
            // FIELD_TERM_LEN is at most 6.
            if( ( startPos + fieldLength + AppConstants.FIELD_TERM_LEN ) > endPos )
            {
                errorCode = ERROR_FIELD_TOO_LONG;
                state = 2;
                return;
            }

            byte[] fieldData = new byte[ fieldLength ];
            System.arraycopy( buffer, startPos, fieldData, 0, fieldLength );
            startPos += fieldLength;

            fieldMap.put( new Integer( fieldId ), fieldData );

            // The terminator must be -1, the byte 0xFF. The field was already stored above, so it
            // remains in fieldMap even when this check fails.
            if( buffer[ startPos++ ] != -1 )
            {
                errorCode = ERROR_FIELD_NOT_TERMINATED;
                state     = 2;
                return;
            }
        }


        state = 2;
        // Once every field is stored, the raw body is no longer needed.
        buffer = null;
    }

    /**
     * Works in two passes. The fields go to a scratch stream first so that the body length is
     * known; then the header, body and trailer are written in order. It requires state 2, which
     * also holds for command packets.
     */
    public byte[] toByteArray()
    {
        if( state != 2 )
            throw new UnsupportedOperationException( getString( 10 ) );

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream( baos );

            Iterator ids = getFieldIds();
            int id;
            byte[] bytes;
            while( ids.hasNext() )
            {
                id = ((Integer) ids.next()).intValue();
                bytes = getField( id );

                // writeByte keeps the low eight bits of the id, and writeShort writes the data
                // length as two big-endian bytes, the layout parseFields reads.
                dos.writeByte( id );
                dos.writeShort( bytes.length );
                dos.write( bytes );
                dos.writeByte( AppConstants.FIELD_TERM );
            }

            dos.close();
            bytes = baos.toByteArray();
            // bytes already holds a copy of the body, so the same stream can be emptied and reused
            // for the whole message.
            baos.reset();
            dos = new DataOutputStream( baos );

            dos.writeByte( AppConstants.SOH );
            dos.writeBytes( getString( 9 ) );
            dos.writeByte( cmd );
            // DataOutputStream writes the body length as a four-byte big-endian int.
            dos.writeInt( bytes.length );
            dos.write( bytes );
            dos.writeByte( AppConstants.TRAILER );
            dos.close();

            return baos.toByteArray();
        }
        catch( IOException exc )
        {
            // shouldn't happen
            throw new RuntimeException( exc );
        }
    }

    static {
        strings = new String[]{ fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        };
    }
    private static final char[] toXorChars( String str ) {
        char[] arr = str.toCharArray();
        if( arr.length == 1 )
            arr[0] ^= 0x17;
        return arr;
    }
    private static final String fromXorChars( char[] arr ) {
        for( int i = 0, len = arr.length; i < len; i++ )
            arr[i] ^= (int)(0x171A641822L>>>((i%5) * 8)) & 0xFF;
        return new String( arr ).intern();
    }

}
