package com.mindbright.ssh2;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

/**
 * Stand-in for the SSH library's com.mindbright.ssh2.SSH2Signature (only what
 * HelperSSH2TransportEventAdapter calls): the server's host key as the key exchange carried it, in the
 * SSH wire encoding (RFC 4253, 6.6). Only "ssh-rsa" keys are read.
 */
public class SSH2Signature
{
    private final byte[] keyBlob;

    SSH2Signature(byte[] keyBlob)
    {
        this.keyBlob = keyBlob;
    }

    public PublicKey getPublicKey() throws GeneralSecurityException
    {
        ByteBuffer blob = ByteBuffer.wrap(keyBlob);
        String type = new String(next(blob), StandardCharsets.US_ASCII);
        if (!type.equals("ssh-rsa"))
        {
            throw new InvalidKeySpecException("host key type " + type);
        }
        BigInteger exponent = new BigInteger(next(blob));
        BigInteger modulus = new BigInteger(next(blob));
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
    }

    private static byte[] next(ByteBuffer blob)
    {
        byte[] field = new byte[blob.getInt()];
        blob.get(field);
        return field;
    }
}
