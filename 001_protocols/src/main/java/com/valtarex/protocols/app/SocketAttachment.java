/*
 * Wraps one non-blocking socket registered with a selector, carrying itself as the key's
 * attachment, and keeps the key's read and write interest in step with its buffers. Outgoing data
 * is either writeBuffer or byte arrays queued through write, and currentWrite is the buffer being
 * sent. writeOut moves through the queue and falls back to writeBuffer when it runs empty. readIn
 * fills readBuffer and leaves it flipped, ready to be consumed. handle runs writeOut, then readIn,
 * for the key.
 */
package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

public class SocketAttachment {
    private ByteBuffer readBuffer;
    private ByteBuffer writeBuffer;
    /**
     * Responses waiting behind currentWrite. Its monitor also guards changes to currentWrite and
     * writeBuffer.
     */
    private LinkedList pendingWrites = new LinkedList();

    SocketChannel channel;
    SelectionKey key;
    private java.nio.ByteBuffer currentWrite;
    /**
     * Shared object held while write updates the key's interest ops from a calling thread.
     */
    private Object lock;

    private static final String[] strings;
        private static final String getString( int index ) {
            return strings[index];
        }

    static {
        strings = new String[]{ fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
        };
    }



    public SocketAttachment(
        SocketChannel channel, Selector selector, Object lock,
        ByteBuffer readBuffer, ByteBuffer writeBuffer ) throws IOException
    {
        // The channel must be non-blocking before register, since a selector refuses blocking
        // channels.
        channel.configureBlocking(false);
        this.channel = channel;
        this.readBuffer = readBuffer;
        this.writeBuffer = writeBuffer;
        currentWrite = this.writeBuffer;
        this.lock = lock;

        register( selector );
    }

    void register(Selector selector) throws IOException {
        Trace.logInfo( getString( 3 ), getString( 2 ) + channel + " " + selector + " " + key );
        // Any earlier registration is cancelled first. The new key starts with no interest, and
        // the two update calls then set read and write interest from the buffers.
        if (key != null) {
            try { key.cancel(); } catch (Exception ex) { }
        }
        key = channel.register(selector, 0, this);
        Trace.logInfo( getString( 0 ), getString( 1 ) + channel + " " + key );
        updateReadInterest();
        updateWriteInterest();
    }

    public void close()
    {
        try { key.attach( null ); } catch( Exception exc ) { }
        readBuffer      = null;
        writeBuffer     = null;
        currentWrite    = null;

        try { key.cancel(); } catch( Exception exc ) { }
        try { channel.close(); } catch( Exception exc ) { }
    }

    public void write( byte[] response )
    {
        synchronized( pendingWrites )
        {
            pendingWrites.addLast( ByteBuffer.wrap( response ) );
            // A response moves straight into currentWrite only when it is the only one queued and
            // nothing else is being sent; otherwise it waits for writeOut.
            if( pendingWrites.size() == 1 )
            {
                if( currentWrite == writeBuffer )
                    currentWrite = (ByteBuffer) pendingWrites.removeFirst();
            }
        }
        synchronized (lock) {
            // Wakes the selector so that a blocked select returns and picks up the new write
            // interest.
            key.selector().wakeup();
            try {
                updateWriteInterest();
            } catch (CancelledKeyException ex) {
                Trace.logError( getString( 4 ), getString( 5 ), ex );
            }
        }
    }

    final void updateWriteInterest() {
        // OP_WRITE stays set only while currentWrite has bytes left, so an idle channel is not
        // reported as writable again and again.
        if (currentWrite.hasRemaining()) {
            key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
        } else {
            key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
        }
    }

    final void updateReadInterest() {
        // readBuffer is kept flipped between reads, so limit at capacity with position 0 means it
        // is full of unconsumed bytes. Read interest is then dropped until the consumer takes
        // some. For example, a 4096-byte buffer just filled with 4096 bytes has position 0 and
        // limit 4096.
        if (readBuffer.limit() == readBuffer.capacity() && readBuffer.position() == 0) {
            key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
        } else {
            key.interestOps(key.interestOps() | SelectionKey.OP_READ);
        }
    }

    ByteBuffer getReadBuffer() {
        return readBuffer;
    }

    ByteBuffer getWriteBuffer() {
        return writeBuffer;
    }

    void setReadBuffer(ByteBuffer buffer) {
        this.readBuffer = buffer;
    }

    void setWriteBuffer(ByteBuffer buffer) {
        // If the old writeBuffer was being sent, the new one takes its place, so currentWrite
        // never points at a replaced buffer.
        synchronized( pendingWrites ) {
            ByteBuffer previous = writeBuffer;
            writeBuffer = buffer;
            if (previous == currentWrite) {
                currentWrite = writeBuffer;
            }
        }
    }

    void writeOut() throws IOException {
        if ((key.readyOps() & SelectionKey.OP_WRITE) != 0) {
            int count = channel.write(currentWrite);
            // Keeps writing while the previous call moved more than 1024 bytes. A shorter write
            // ends the loop, and the rest waits for the next write-ready event.
            while (count > 1024) {
                count = channel.write(currentWrite);
            }
            // A drained queued response is replaced by the next one in the queue, or by
            // writeBuffer when none is left; writeBuffer itself is never dropped this way.
            if (!currentWrite.hasRemaining() && currentWrite != writeBuffer) {
                synchronized (pendingWrites) {
                    if (pendingWrites.size() == 0) {
                        currentWrite = writeBuffer;
                    } else {
                        currentWrite = (ByteBuffer)pendingWrites.removeFirst();
                    }
                }
            }
            updateWriteInterest();
        }
    }

    void readIn() throws IOException {
        if ((key.readyOps() & SelectionKey.OP_READ) != 0) {
            // compact moves the unconsumed bytes to the front and puts the buffer back in filling
            // mode before the read.
            readBuffer.compact();
            int count = channel.read(readBuffer);
            if (count == -1) { // EOS
                Trace.logError( getString( 7 ), getString( 8 ) );
                // On end of stream the buffer is flipped back so that unconsumed bytes stay
                // readable. The IOException then tells the caller the peer has closed.
                readBuffer.flip();
                throw new IOException(getString( 6 ));
            }
            while (count > 1024) {
                count = channel.read(readBuffer);
            }
            // flip returns the buffer to draining mode for the consumer, and read interest is
            // recomputed from the new fill level.
            readBuffer.flip();
            updateReadInterest();
        }
    }

    void handle() throws IOException
    {
        writeOut();
        readIn();
    }




    private static final char[] toXorChars( String str ) {
        char[] arr = str.toCharArray();
        if( arr.length == 1 )
            arr[0] ^= 0x16;
        return arr;
    }
    private static final String fromXorChars( char[] arr ) {
        for( int i = 0, len = arr.length; i < len; i++ )
            arr[i] ^= (int)(0x1664030E3EL >>> ( (i%5)*8 )) & 0xFF;
        return new String(arr).intern();
    }



}
