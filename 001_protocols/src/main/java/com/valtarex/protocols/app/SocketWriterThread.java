/*
 * Copies bytes from the target connection back to the client socket for one IPv6ProxyClient, one
 * byte per performTask call. End of stream or a read error closes the client and stops the thread.
 * Otherwise the byte is written to the client socket's output while the client's monitor is held.
 */
package com.valtarex.protocols.app;

import com.valtarex.lib.util.ThreadContinuous;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class SocketWriterThread extends ThreadContinuous
{
    final IPv6ProxyClient client;

    SocketWriterThread(IPv6ProxyClient client)
    {
        super(0L);
        this.client = client;
    }

    public void performTask()
    {
        // write from targetInput to socket
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            int b = client.targetInput.read();
            if (b == -1)
            {
                IPv6ProxyClient.closeClient(client);
                stopThread();
                return;
            }
            baos.write(b);
        }
        catch (IOException x)
        {
            x.printStackTrace();
            IPv6ProxyClient.closeClient(client);
            stopThread();
        }
        if (client.stopped)
            stopThread();
        // baos stays empty when the read failed, so nothing is written after an IOException.
        if (baos.size() != 0)
        {
            try
            {
                // The write is done under the client's monitor, so it cannot interleave with other
                // code that synchronizes on the same client.
                synchronized (client)
                {
                    OutputStream os = client.clientSocket.getOutputStream();
                    if (client.clientSocket.isConnected())
                    {
                        if (os != null && baos != null)
                        {
                            os.write(baos.toByteArray());
                        }
                    }
                    else
                    {
                        IPv6ProxyClient.closeClient( client );
                        stopThread();
                    }
                }
            }
            catch (IOException x)
            {
                x.printStackTrace();
                stopThread();
                IPv6ProxyClient.closeClient(client);
            }
        }

    }
}
