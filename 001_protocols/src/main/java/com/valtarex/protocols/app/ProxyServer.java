/*
 * A single selector thread accepts connections, reads each one's open-tunnel packet and then
 * relays bytes between client and target. The key's attachment chooses the step: a ProxyPacket
 * while the request is still arriving, a SocketAttachment once the tunnel is up. Sessions sit in a
 * concurrent map because createSession may run on other threads, while peers is changed only on
 * the selector thread. start must run before getPort and stop, which use the channel and selector
 * it opens.
 */
package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tunnel server. Each connection sends one OPEN_TUNNEL_REQUEST packet naming a session; for a live
 * session the server connects to the session's host and port, answers OPEN_TUNNEL_REPLY with a status
 * and relays both ways until either side closes; the other side is closed once it has written what was
 * read. Other requests get a failure status and are closed.
 */
public class ProxyServer
{
    private static final int STATUS_OK     = 0;
    private static final int STATUS_FAILED = 1;
    private static final int BUFFER_SIZE   = 16 * 1024;

    private final Map<Long, ProxyServer$Session> sessions = new ConcurrentHashMap<>();
    /**
     * A side maps to null once its peer has closed, so relay then only drains that side.
     */
    private final Map<SocketAttachment, SocketAttachment> peers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final int port;
    private volatile boolean running;
    private ServerSocketChannel serverChannel;
    private Selector selector;

    public ProxyServer()
    {
        this( AppConstants.APP_PORT );
    }

    public ProxyServer( int port )
    {
        this.port = port;
    }

    /**
     * Creates a session for host:port, valid for one hour. A client opens its tunnel by sending the
     * returned id, big-endian, in field OPEN_TUNNEL_REQUEST_FIELD_SESSION_ID.
     */
    public long createSession( String host, int port )
    {
        // Expired sessions leave the map only here; until then findSession rejects them.
        sessions.values().removeIf( ProxyServer$Session::isExpired );
        // Ids are random 64-bit values, not a counter, and put replaces any live session with the
        // same id.
        long id = random.nextLong();
        sessions.put( id, new ProxyServer$Session( this, id, host, port, null ) );
        return id;
    }

    public void start() throws IOException
    {
        selector = Selector.open();
        serverChannel = ServerSocketChannel.open();
        serverChannel.bind( new InetSocketAddress( port ) );
        serverChannel.configureBlocking( false );
        serverChannel.register( selector, SelectionKey.OP_ACCEPT );
        running = true;
        // Binding happens before the thread starts, so getPort returns the real port even when
        // port 0 was asked for.
        new Thread( this::serve, "ProxyServer " + getPort() ).start();
    }

    public int getPort()
    {
        return serverChannel.socket().getLocalPort();
    }

    public void stop()
    {
        // wakeup makes a blocked select return, so the loop sees running false and its finally
        // block closes every channel.
        running = false;
        selector.wakeup();
    }

    private void serve()
    {
        try
        {
            while( running )
            {
                selector.select();
                synchronized( lock )
                {
                    Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                    while( keys.hasNext() )
                    {
                        SelectionKey key = keys.next();
                        // Selected keys must be removed by hand, or the same key would be handled
                        // again after the next select.
                        keys.remove();
                        // A key cancelled earlier in this batch, for example by a peer closed in
                        // relay, is skipped.
                        if( !key.isValid() )
                            continue;
                        if( key.isAcceptable() )
                            accept();
                        else if( key.attachment() instanceof ProxyPacket )
                            openTunnel( key );
                        else
                            relay( (SocketAttachment) key.attachment() );
                    }
                }
            }
        }
        catch( IOException exc )
        {
            Trace.logError( "ProxyServer", "selector failed", exc );
        }
        finally
        {
            for( SelectionKey key : selector.keys() )
            {
                try { key.channel().close(); } catch( IOException exc ) { }
            }
            try { selector.close(); } catch( IOException exc ) { }
        }
    }

    private void accept() throws IOException
    {
        SocketChannel client = serverChannel.accept();
        if( client == null )
            return;
        client.configureBlocking( false );
        // A new client starts with an empty ProxyPacket, so its reads go to openTunnel until the
        // request is whole.
        client.register( selector, SelectionKey.OP_READ, new ProxyPacket() );
    }

    private void openTunnel( SelectionKey key )
    {
        SocketChannel client = (SocketChannel) key.channel();
        ProxyPacket request = (ProxyPacket) key.attachment();
        try
        {
            // The request may arrive over several reads, and the key stays on openTunnel until it
            // is complete.
            request.read( client );
            if( !request.isComplete() )
                return;

            ProxyServer$Session session = findSession( request );
            SocketChannel target = null;
            if( session != null )
            {
                try
                {
                    // This connect blocks, so the selector thread serves no other connection while
                    // it runs.
                    target = SocketChannel.open( new InetSocketAddress(
                        ProxyServer$Session.hostOf( session ), ProxyServer$Session.portOf( session ) ) );
                }
                catch( IOException exc )
                {
                    Trace.logError( "ProxyServer", "cannot connect session " + session.getId(), exc );
                }
            }
            if( target == null )
            {
                // Unknown, expired or malformed requests and failed connects all get the same
                // failure status before the client is closed.
                client.write( ByteBuffer.wrap( reply( STATUS_FAILED ) ) );
                client.close();
                return;
            }

            // one side's read buffer is the other side's write buffer
            ByteBuffer toTarget = ByteBuffer.allocate( BUFFER_SIZE ).flip();
            // Flipping a fresh buffer leaves position and limit at 0, so no side writes anything
            // before data arrives.
            ByteBuffer toClient = ByteBuffer.allocate( BUFFER_SIZE ).flip();
            SocketAttachment clientSide = new SocketAttachment( client, selector, lock, toTarget, toClient );
            SocketAttachment targetSide = new SocketAttachment( target, selector, lock, toClient, toTarget );
            peers.put( clientSide, targetSide );
            peers.put( targetSide, clientSide );
            clientSide.write( reply( STATUS_OK ) );
        }
        catch( IOException exc )
        {
            try { client.close(); } catch( IOException e ) { }
        }
    }

    private ProxyServer$Session findSession( ProxyPacket request )
    {
        if( !request.isValid() || request.getCmd() != AppConstants.OPEN_TUNNEL_REQUEST
            || !request.containsField( AppConstants.OPEN_TUNNEL_REQUEST_FIELD_SESSION_ID ) )
            return null;

        // The id is read big-endian: bytes 00 00 00 00 00 00 01 02 give 258, and a field longer
        // than 8 bytes keeps only its last 8.
        long id = 0;
        for( byte b : request.getField( AppConstants.OPEN_TUNNEL_REQUEST_FIELD_SESSION_ID ) )
            id = ( id << 8 ) | ( b & 0xFF );
        ProxyServer$Session session = sessions.get( id );
        return ( session == null || session.isExpired() ) ? null : session;
    }

    private static byte[] reply( int status )
    {
        ProxyPacket reply = new ProxyPacket( AppConstants.OPEN_TUNNEL_REPLY );
        reply.addField( AppConstants.OPEN_TUNNEL_REPLY_FIELD_STATUS, new byte[] { (byte) status } );
        return reply.toByteArray();
    }

    private void relay( SocketAttachment side )
    {
        // The peer is looked up first; a null peer means it has closed, so this side is only
        // drained and then closed.
        SocketAttachment peer = peers.get( side );
        try
        {
            side.handle();
            if( peer == null )
                closeWhenWritten( side );
            else
            {
                // handle changed the buffers this side shares with the peer, so the peer's write
                // and read interests are recomputed from them.
                peer.updateWriteInterest();
                peer.updateReadInterest();
            }
        }
        catch( IOException exc )
        {
            // The failed side is removed and closed at once, and the peer is mapped to null so
            // that later relay calls only drain it.
            peers.remove( side );
            side.close();
            if( peer != null )
            {
                // what was read from the side before its end still goes to the peer
                peers.put( peer, null );
                closeWhenWritten( peer );
            }
        }
    }

    /** Reads no more from a side whose peer has closed, and closes it once it has written all it holds. */
    private void closeWhenWritten( SocketAttachment side )
    {
        // Write interest is refreshed first; with read interest then cleared, zero interest means
        // nothing is left to write.
        side.updateWriteInterest();
        side.key.interestOps( side.key.interestOps() & ~SelectionKey.OP_READ );
        if( side.key.interestOps() == 0 )
        {
            peers.remove( side );
            side.close();
        }
    }
}
