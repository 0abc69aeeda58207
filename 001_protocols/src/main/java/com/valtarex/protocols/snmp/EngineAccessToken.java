package com.valtarex.protocols.snmp;

/**
 * Marks the calls of the package-level RequestDispatcher constructor.
 */
final class EngineAccessToken
{
    /**
     * Private, so no code outside this class can make an instance to pass.
     */
    private EngineAccessToken()
    {
    }
}
