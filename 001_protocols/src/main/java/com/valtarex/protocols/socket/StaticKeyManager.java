/*
 * TLS key manager that offers the same private key and certificate chain whatever alias, key type
 * or issuers are asked for.
 */
package com.valtarex.protocols.socket;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

class StaticKeyManager
    implements X509KeyManager
{

    /**
     * Private, so instances come only through the package constructor below. The key and array are
     * kept as given.
     */
    private StaticKeyManager(PrivateKey key, X509Certificate chain[])
    {
        certChain = chain;
        privateKey = key;
    }

    public X509Certificate[] getCertificateChain(String alias)
    {
        X509Certificate chain[] = certChain;
        // A null chain is reported as an empty array, so callers never receive null from this
        // method.
        if(chain == null)
        {
            chain = new X509Certificate[0];
        }
        return chain;
    }

    /**
     * Ignores the alias and returns the stored key, even when it is null.
     */
    public PrivateKey getPrivateKey(String alias)
    {
        return privateKey;
    }

    /**
     * Aliases come from the fixed table and do not matter here, since getCertificateChain and
     * getPrivateKey ignore them.
     */
    public String chooseClientAlias(String keyType[], Principal issuers[], Socket socket)
    {
        return strings[1];
    }

    public String chooseServerAlias(String keyType, Principal issuers[], Socket socket)
    {
        return strings[0];
    }

    public String[] getClientAliases(String keyType, Principal issuers[])
    {
        return (new String[] {
            strings[2]
        });
    }

    public String[] getServerAliases(String keyType, Principal issuers[])
    {
        return (new String[] {
            strings[3]
        });
    }

    /**
     * The LruCacheMap argument is never read; it only gives the package a distinct constructor
     * signature.
     */
    StaticKeyManager(PrivateKey key, X509Certificate[] certificates, LruCacheMap marker)
    {
        this(key, certificates);
    }

    private X509Certificate certChain[];
    private PrivateKey privateKey;
    private static final String[] strings = {
                  xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")),
                  xorDecode(toXorChars("")),
                  xorDecode(toXorChars(""))};
        
    /**
     * Follows the same scheme as SSHHelper but with different keys. One-character strings get an
     * extra XOR with '(', and positions 1 to 3 use 'N', 'u' and 'C'.
     */
    private static char[] toXorChars(String toXor)
    {
        // one-character strings carry an extra XOR
        char[] xored = toXor.toCharArray();
        if(xored.length == 1)
        {
            xored[0] ^= '(';
        }
        return xored;
    }
    
    private static String xorDecode(char[] xored)
    {
        for(int i = 0, len = xored.length; i < len; ++i)
        {
            switch( i % 5 )
            {
            case 0: xored[i] ^= 38; break;
            case 1: xored[i] ^= 'N'; break;
            case 2: xored[i] ^= 'u'; break;
            case 3: xored[i] ^= 'C'; break;
            case 4: 
            default: xored[i] ^= '(';
            }
        }

        return new String(xored).intern();
    }
}
