package com.valtarex.lib.security;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The application's own RSA key pair, made on first use, and X.509 certificates issued with it.
 */
public final class PKIHelper
{
    /**
     * 365 days in milliseconds is 31,536,000,000. The L keeps the product in long arithmetic,
     * because it exceeds the int range.
     */
    private static final long VALIDITY_MILLIS = 365L * 24 * 60 * 60 * 1000;
    /**
     * Guarded by the class lock through the synchronized getKeyPair.
     */
    private static KeyPair keyPair;

    private PKIHelper()
    {
    }

    public static synchronized KeyPair getKeyPair() throws GeneralSecurityException
    {
        // The pair is made once, on first use; every later call returns the same pair.
        if (keyPair == null)
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    /**
     * Issues a certificate, valid for a year, to subjectDN for the pair's public key, signed with the
     * pair's private key under the same name.
     */
    public static X509Certificate generateCertificate(String subjectDN, KeyPair keyPair)
        throws GeneralSecurityException, OperatorCreationException
    {
        X500Name subject = new X500Name(subjectDN);
        long now = System.currentTimeMillis();
        // The current millisecond doubles as the serial number. Issuer and subject are the same
        // name, so the certificate is self-signed.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now),
            new Date(now), new Date(now + VALIDITY_MILLIS), subject, keyPair.getPublic());
        return new JcaX509CertificateConverter().getCertificate(
            builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    }
}
