package com.valtarex.lib.security;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.asn1.pkcs.RSAPublicKey;

/**
 * An RSA public key in its RSA (PKCS#1) encoding, the DER sequence of modulus and public exponent,
 * read into the key specification that a KeyFactory takes.
 */
public class RSAEncodedPublicKeySpec
{
    private final byte[] encoded;

    public RSAEncodedPublicKeySpec(byte[] encoded)
    {
        // The array is kept, not copied, and is read only in getKeySpec.
        this.encoded = encoded;
    }

    public KeySpec getKeySpec() throws InvalidKeySpecException
    {
        try
        {
            // A malformed encoding raises IllegalArgumentException here. It is rethrown as the
            // checked InvalidKeySpecException that KeyFactory callers handle.
            RSAPublicKey key = RSAPublicKey.getInstance(encoded);
            return new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent());
        }
        catch (IllegalArgumentException e)
        {
            throw new InvalidKeySpecException(e);
        }
    }
}
