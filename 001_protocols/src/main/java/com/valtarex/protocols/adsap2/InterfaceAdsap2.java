package com.valtarex.protocols.adsap2;

/**
 * Constants shared by the ADSAP2 client, server and messages.
 */
public interface InterfaceAdsap2
{
    /**
     * The JSSE cipher suites an ADSAP2 session enables by default.
     */
    String[] ADSAP2_CIPHERS = {
        "TLS_AES_256_GCM_SHA384",
        "TLS_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
    };
}
