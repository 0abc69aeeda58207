package com.velnoren.dcima.messagebus;

/**
 * MAC address value of a message; travels as its text, six hex bytes separated by ':' or '-'.
 * toString gives the display text, e.g. 00:1A:2B:3C:4D:5E.
 */
public class MBMACAddress
{
    private final byte[] bytes = new byte[6];

    public MBMACAddress(String text)
    {
        // Separators may be mixed, e.g. 00-1A:2B-3C:4D-5E.
        String[] parts = text.split("[:-]");
        if (parts.length != bytes.length)
        {
            throw new IllegalArgumentException("not a MAC address: " + text);
        }
        for (int i = 0; i < bytes.length; i++)
        {
            // A part that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes)
        {
            // Output always uses ':' and two upper-case digits: 0-1a-2b-3c-4d-5e gives
            // 00:1A:2B:3C:4D:5E.
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return text.toString();
    }
}
