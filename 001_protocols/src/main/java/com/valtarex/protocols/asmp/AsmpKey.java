package com.valtarex.protocols.asmp;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * This is the key that is used to map sessions. This is specific to Asmp, so that sessions
 * can be mapped, by their address, username,password, certificate, etc. This will allow ASMP
 * sesssions for different address, username, etc. to be kept active, so that the session
 * will not need to be recreated every time it needs to be used.
 */
public class AsmpKey
{
    private String address = null;
    private boolean certificateBased = false;
    private PrivateKey privateKey = null;
    private X509Certificate clientCertificate = null;
    private X509Certificate trustedCertificate = null;
    private String username = null;
    private String password = null;

    public AsmpKey(String address, PrivateKey privateKey, X509Certificate clientCertificate, X509Certificate trustedCertificate)
    {
        this.address = address;
        this.privateKey = privateKey;
        this.clientCertificate = clientCertificate;
        this.trustedCertificate = trustedCertificate;
        certificateBased = true;
    }

    public AsmpKey(String address, String username, String password)
    {
        this.address = address;
        this.username = username;
        this.password = password;
        certificateBased = false;
    }

    /**
     * @return Returns the address.
     */
    public String getAddress()
    {
        return address;
    }
    /**
     * @return Returns the certificateBased.
     */
    public boolean isCertificateBased()
    {
        return certificateBased;
    }
    /**
     * @return Returns the privateKey.
     */
    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }
    /**
     * @return Returns the clientCertificate.
     */
    public X509Certificate getClientCertificate()
    {
        return clientCertificate;
    }
    /**
     * @return Returns the trustedCertificate.
     */
    public X509Certificate getTrustedCertificate()
    {
        return trustedCertificate;
    }
    /**
     * @return Returns the username.
     */
    public String getUsername()
    {
        return username;
    }
    /**
     * @return Returns the password.
     */
    public String getPassword()
    {
        return password;
    }
    public int hashCode()
    {
        return address.hashCode();
    }
    public boolean equals(Object obj)
    {
        // This must be an AsmpKey to be equal
        if (!(obj instanceof AsmpKey))
            return false;

        AsmpKey other = (AsmpKey)obj;
        return (objectsEqual(address, other.address) &&
            certificateBased == other.certificateBased &&
            objectsEqual(privateKey, other.privateKey) &&
            objectsEqual(clientCertificate, other.clientCertificate) &&
            objectsEqual(trustedCertificate, other.trustedCertificate) &&
            objectsEqual(username, other.username) &&
            objectsEqual(password, other.password));
    }

    private boolean objectsEqual(Object obj1, Object obj2)
    {
        if (obj1 == null)
            return obj2 == null;

        if (obj2 == null)
            return false;

        return obj1.equals(obj2);
    }
}
