/*
 * Holds a host, a client private key, a client certificate chain and trusted certificates, and
 * gives them value equality so that equal credentials compare and hash the same.
 */
package com.valtarex.protocols.asxr;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class AsxrCredentials
{
    private String host;
    private PrivateKey clientKey;
    private X509Certificate[] clientCertificateChain;
    private X509Certificate[] trustedCertificates;

    public AsxrCredentials(String host, PrivateKey clientKey, X509Certificate[] clientCertificateChain, X509Certificate[] trustedCertificates)
    {
        this.host = host;
        this.clientKey = clientKey;
        this.clientCertificateChain = clientCertificateChain;
        this.trustedCertificates = trustedCertificates;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof AsxrCredentials))
            return false;
        AsxrCredentials other = (AsxrCredentials) obj;
        // Host and key are compared null-safely. Arrays.equals matches the arrays element by
        // element in order, and treats two null arrays as equal.
        return ((other.host == null) ? (host == null) : (host != null && host.equals(other.host)))
                && Arrays.equals(clientCertificateChain, other.clientCertificateChain)
                && Arrays.equals(trustedCertificates, other.trustedCertificates)
                && ((other.clientKey == null) ? (clientKey == null) : (clientKey != null && clientKey.equals(other.clientKey)));
    }

    @Override
    public int hashCode()
    {
        // Each non-null part is XORed into a fixed seed, so equal objects get equal hashes. Order
        // is lost, so chains [A, B] and [B, A] hash alike while equals still tells them apart.
        int hash = 1126793331;
        if (host != null)
        {
            hash ^= host.hashCode();
        }
        if (clientKey != null)
        {
            hash ^= clientKey.hashCode();
        }
        if (clientCertificateChain != null)
        {
            // Null elements are skipped, and a repeated certificate cancels itself: [A, A] gives A
            // ^ A = 0, the same hash as an empty chain.
            for (int i = 0; i < clientCertificateChain.length; ++i)
            {
                if (clientCertificateChain[i] != null)
                {
                    hash ^= clientCertificateChain[i].hashCode();
                }
            }
        }
        if (trustedCertificates != null)
        {
            for (int i = 0; i < trustedCertificates.length; ++i)
            {
                if (trustedCertificates[i] != null)
                {
                    hash ^= trustedCertificates[i].hashCode();
                }
            }
        }
        return hash;
    }

    public String getHost()
    {
        return host;
    }

    public PrivateKey getClientKey()
    {
        return clientKey;
    }

    public X509Certificate[] getClientCertificateChain()
    {
        // Returns the stored array itself, which is the same reference that was passed to the
        // constructor.
        return clientCertificateChain;
    }

    public X509Certificate[] getTrustedCertificates()
    {
        return trustedCertificates;
    }

}
