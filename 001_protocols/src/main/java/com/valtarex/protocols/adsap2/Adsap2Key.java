/*
 * Holds an address, a private key and two certificate chains as one key record. Equality compares
 * all four values, the chains element by element. The hash uses only the address, and this agrees
 * with equality because equal records have equal addresses.
 */
package com.valtarex.protocols.adsap2;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class Adsap2Key
{
    private String address = null;
    private PrivateKey privateKey = null;
    private X509Certificate[] clientCertificateChain = null;
    private X509Certificate[] trustedCertificateChain = null;

    /**
     * Wraps each single certificate in a one-element array, so both getters return chains of
     * length one.
     */
    public Adsap2Key(String address, PrivateKey privateKey,
            X509Certificate clientCertificate, X509Certificate trustedCertificate)
    {
        this(address, privateKey, new X509Certificate[] { clientCertificate }, new X509Certificate[] { trustedCertificate });
    }

    /**
     * The arrays are stored as given and not copied, so later changes the caller makes to them
     * show through the getters and through equals.
     */
    public Adsap2Key(String address, PrivateKey privateKey, X509Certificate clientCertificateChain[],
            X509Certificate trustedCertificateChain[])
    {
        this.address = address;
        this.privateKey = privateKey;
        this.clientCertificateChain = clientCertificateChain;
        this.trustedCertificateChain = trustedCertificateChain;
    }

    public String getAddress()
    {
        return address;
    }

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }
    
    public X509Certificate[] getClientCertificateChain()
    {
        return clientCertificateChain;
    }

    public X509Certificate[] getTrustedCertificateChain()
    {
        return trustedCertificateChain;
    }

    @Override
    public int hashCode()
    {
        return address.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Adsap2Key))
            return false;

        Adsap2Key key = (Adsap2Key) obj;

        return valuesEqual(address, key.address) &&
           valuesEqual(privateKey, key.privateKey) &&
           valuesEqual(clientCertificateChain, key.clientCertificateChain) &&
           valuesEqual(trustedCertificateChain, key.trustedCertificateChain);
    }

    /**
     * Null matches only null. Two arrays are compared element by element with Arrays.equals, and
     * anything else with the first value's equals.
     */
    private boolean valuesEqual(Object obj1, Object obj2)
    {
        if (obj1 == null)
            return (obj2 == null);
        if (obj2 == null)
            return false;
        if ((obj1 instanceof Object[]) && (obj2 instanceof Object[]))
            return Arrays.equals((Object[]) obj1, (Object[]) obj2);
        else
            return obj1.equals(obj2);
    }
}
