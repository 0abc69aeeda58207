package com.valtarex.protocols.socket;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Entropy source of SSHHelper's random generator: a blocking and a non-blocking random device, each
 * named by its path. Where a device can't be read, the platform's seed generator stands in for it.
 */
public class RandomSeed
{
    private final String blockingDevice;
    private final String nonBlockingDevice;
    private final SecureRandom platform = new SecureRandom();

    public RandomSeed(String blockingDevice, String nonBlockingDevice)
    {
        this.blockingDevice = blockingDevice;
        this.nonBlockingDevice = nonBlockingDevice;
    }

    /**
     * Returns the bits the blocking device can give without waiting.
     */
    public int getAvailableBits()
    {
        try (FileInputStream in = new FileInputStream(blockingDevice))
        {
            // available counts bytes, so each is 8 bits: 32 bytes ready gives 256. A device that
            // can't be opened counts as 0 bits.
            return in.available() * 8;
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    public byte[] getBytesBlocking(int count)
    {
        return getBytesBlocking(count, true);
    }

    /**
     * Returns count bytes from the blocking device; without waitForEntropy, from the non-blocking one
     * when the blocking device can't give them at once.
     */
    public byte[] getBytesBlocking(int count, boolean waitForEntropy)
    {
        // Falls back only when fewer than count * 8 bits are ready; 16 bytes need 128 bits.
        if (!waitForEntropy && getAvailableBits() < count * 8)
        {
            return getBytes(count);
        }
        byte[] bytes = read(blockingDevice, count);
        // When the device can't give all count bytes, the platform seed generator supplies them
        // instead.
        return (bytes != null) ? bytes : platform.generateSeed(count);
    }

    /**
     * Returns count bytes from the non-blocking device.
     */
    public byte[] getBytes(int count)
    {
        byte[] bytes = read(nonBlockingDevice, count);
        if (bytes == null)
        {
            // The non-blocking fallback draws from the platform generator rather than its seed
            // source.
            bytes = new byte[count];
            platform.nextBytes(bytes);
        }
        return bytes;
    }

    private static byte[] read(String device, int count)
    {
        try (DataInputStream in = new DataInputStream(new FileInputStream(device)))
        {
            byte[] bytes = new byte[count];
            // readFully throws on end of stream before count bytes, so a short device gives null,
            // never a partial array.
            in.readFully(bytes);
            return bytes;
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
