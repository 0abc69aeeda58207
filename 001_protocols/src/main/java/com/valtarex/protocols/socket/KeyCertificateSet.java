/*
 * Bundles a private key, a certificate chain and a set of trusted certificates into one value that
 * can serve as a hash key. The hash is fixed at construction, and equality compares all three
 * parts.
 */
package com.valtarex.protocols.socket;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

class KeyCertificateSet
{
    private PrivateKey privateKey;
    private X509Certificate[] certChain;
    private X509Certificate[] trustedCerts;
    /**
     * Computed once in the constructor. The arrays are stored as given, so the hash reflects their
     * contents at that moment.
     */
    private int hash;

    public KeyCertificateSet(PrivateKey key, X509Certificate[] chain, X509Certificate[] trusted)
    {
        hash = 0x55555555;
        privateKey = key;
        certChain = chain;
        trustedCerts = trusted;

        // XOR makes the hash independent of element order, and a certificate occurring twice
        // cancels itself out. Null keys and null array entries are skipped.
        if(key != null) hash ^= key.hashCode();
        if(chain != null)
            for(int i = 0; i != chain.length; ++i) if(chain[i] != null) hash ^= chain[i].hashCode();
        if(trusted != null)
            for(int i = 0; i != trusted.length; ++i) if(trusted[i] != null) hash ^= trusted[i].hashCode();
    }

    public int hashCode()
    {
        return hash;
    }

    public boolean equals(Object o)
    {
        KeyCertificateSet other = (KeyCertificateSet) o;
        if(other.hash != hash)
        {
            return false;
        }
        if(privateKey == null)
        {
            if(other.privateKey != null)
            {
                return false;
            }
        }
        else
        {
            if(other.privateKey == null || !privateKey.equals(other.privateKey))
            {
                return false;
            }
        }
        if(!Arrays.equals(certChain, other.certChain))
        {
            return false;
        }
        return Arrays.equals(trustedCerts, other.trustedCerts);
    }
}
