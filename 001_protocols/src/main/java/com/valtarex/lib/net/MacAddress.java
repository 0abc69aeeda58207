package com.valtarex.lib.net;

/**
 * The hardware (MAC) address of a device found by AIDP discovery.
 */
public class MacAddress
{
}
