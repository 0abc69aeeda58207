/*
 * Copies bytes from the client socket to the target connection for one IPv6ProxyClient, with one
 * read per performTask call. It reads whatever is available, at least one byte, and forwards it
 * through targetOutput while the client socket is connected. On end of stream it shuts down the
 * target's output. Errors other than timeouts stop the thread and close the client through
 * IPv6ProxyClient.closeClient.
 */
package com.valtarex.protocols.app;

import com.valtarex.lib.util.ThreadContinuous;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;

class SocketReaderThread extends ThreadContinuous
{
    final IPv6ProxyClient client;

    SocketReaderThread(IPv6ProxyClient client)
    {
        super(0L);
        this.client = client;
    }

    public void performTask()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer;
        byte[] bytes;
        if (client.stopped)
            stopThread();
        try
        {
            try
            {
                InputStream is = client.clientSocket.getInputStream();
                // available can be 0 while data is still on its way. Asking for one byte then
                // makes read block until a byte arrives or the socket times out.
                int available = is.available();
                // always read at least one byte
                if (available == 0)
                    available = 1;
                buffer = new byte[available];
                int bytesRead = is.read(buffer);
                if (bytesRead == -1)
                {
                    // the client has ended: the target is told so; the writer closes both once the target ends
                    client.targetSocket.shutdownOutput();
                    stopThread();
                    return;
                }
                else if (bytesRead <= 0)
                {
                    return;
                }
                
                for (int i = 0; i < bytesRead; i++)
                    baos.write(buffer[i]);
                
                bytes = baos.toByteArray();
                
                // Bytes are forwarded only while the client socket reports connected. Otherwise
                // the client is closed and these bytes are dropped.
                if (client.clientSocket.isConnected())
                {
                    client.targetOutput.write(bytes);
                    baos.reset();
                }
                else
                {
                    IPv6ProxyClient.closeClient(client);
                }
            }
            catch (SocketException x)
            {
                // SocketException is caught before the general IOException but is handled the same
                // way: the thread stops and the client is closed.
                x.printStackTrace();
                stopThread();
                IPv6ProxyClient.closeClient(client);
            }
            catch (InterruptedIOException x)
            {
                // time out -- ignore
            }
            catch (IOException x)
            {
                x.printStackTrace();
                stopThread();
                IPv6ProxyClient.closeClient(client);
            }
        }
        catch (Exception x)
        {
            x.printStackTrace();
            stopThread();
            IPv6ProxyClient.closeClient(client);
        }
    }

}
