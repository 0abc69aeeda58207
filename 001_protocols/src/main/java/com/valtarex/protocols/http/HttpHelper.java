package com.valtarex.protocols.http;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * {@link HttpHelper} contains static helper methods for interacting with an HTTP/HTTPS server.
 */
public class HttpHelper
{
    /**
     * When set, httpPing reports failure even after a connection was made. Defaults to false
     */
    public static boolean strictMode = false;

    private HttpHelper()
    {
    }

    /**
     * Pings a url to check that a connection can be made. If the static property "strictMode" is
     * "true", it always reports failure.
     * 
     * @param url the URL to ping
     * @return <code>true</code> if an HTTP connection could be opened
     */
    public static boolean httpPing(String url)
    {
        String fullUrl = strings[2] + url;
        try
        {
            final URLConnection urlConnection = new URL(fullUrl).openConnection();

            if ((urlConnection instanceof HttpURLConnection))
            {
                // we want an http/s specific connection
                final HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;

                // this may block until the attempt times out
                httpURLConnection.connect();
                httpURLConnection.disconnect();

                if (!strictMode)
                    return true;
            }

            if (Trace.isTraceEnabled())
                Trace.logError(strings[0], strings[5] + fullUrl);

            return false;
        }
        catch (IOException e)
        {
            if (Trace.isTraceEnabled())
                Trace.logInfo(
                        strings[3],
                        strings[4] + fullUrl + strings[1] + e.toString());
            return false;
        }
    }

    private static final String[] strings;
    static
    {
        final String[] mstrings = {decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars("")),};
        strings = mstrings;
    }

    private static char[] encodeChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1) chars[0] ^= 'W';
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            int key = 0;
            switch (i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
