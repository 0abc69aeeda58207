package com.valtarex.lib.net;

/**
 * An IP address, subnet mask or gateway of a device found by AIDP discovery.
 */
public class IpAddress
{
}
