package com.valtarex.protocols.snmp;

/**
 * Marks the calls of the package-level MibObjectName constructors.
 */
final class MibAccessToken
{
    /**
     * Private, so no code outside this class can make an instance to pass.
     */
    private MibAccessToken()
    {
    }
}
