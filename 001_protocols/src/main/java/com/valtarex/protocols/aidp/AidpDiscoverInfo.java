/*
 * Holds what one device reported in a discovery reply: model, MAC, IP, subnet mask, gateway,
 * hostname, a bitmask of supported address modes and a network prefix length. The five-argument
 * constructor leaves hostname empty, modes at static IPv4 and the prefix at 64, while the
 * eight-argument one sets every field. The is…Supported methods each test one bit of
 * supportedModes. Only the eight-argument constructor increments the shared instanceCount, and
 * only while AsnObject.countInstances is set.
 */
package com.valtarex.protocols.aidp;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.snmp.AsnObject;

public class AidpDiscoverInfo 
{
	private int model;
    /**
     * Fields without a modifier are package-private, so classes in this package can read or change
     * them without the getters.
     */
    MacAddress macAddress;
    IpAddress ipAddress;
    IpAddress subnetMask;
    IpAddress gateway;
    String hostname                 = "";
    int supportedModes              = AidpDiscoverInfo.MODE_STATIC_IPV4;
    /**
     * Stays 64 unless the eight-argument constructor or setNetworkPrefixLength supplies another
     * value.
     */
    int networkPrefixLength         = 64;
    
    /**
     * Each mode is a separate bit so modes can be combined: 0x01 | 0x04 = 0x05 means static IPv4
     * and static IPv6.
     */
    public static final int MODE_STATIC_IPV4 		 	= 0x01;
    public static final int MODE_DYNAMIC_IPV4 			= 0x02;
    public static final int MODE_STATIC_IPV6 			= 0x04;
    public static final int MODE_DYNAMIC_IPV6 			= 0x08;

    /**
     * Static and shared by all instances; never changed by the five-argument constructor.
     */
    public static int instanceCount;

    public AidpDiscoverInfo(int model, MacAddress macAddress, IpAddress ipAddress, IpAddress subnetMask, IpAddress gateway)
    {
    	this.model  		= model;
        this.macAddress   	= macAddress;
        this.ipAddress 		= ipAddress;
        this.subnetMask 	= subnetMask;
        this.gateway 		= gateway;
    }
    
    public AidpDiscoverInfo(int model, MacAddress macAddress, IpAddress ipAddress, IpAddress subnetMask, IpAddress gateway, String hostname, int networkPrefixLength, int supportedModes)
    {
    	this.model  		= model;
        this.macAddress   	= macAddress;
        this.ipAddress 		= ipAddress;
        this.subnetMask 	= subnetMask;
        this.gateway 		= gateway;
        this.hostname       = hostname;
        this.supportedModes = supportedModes;
        this.networkPrefixLength = networkPrefixLength;

        if(AsnObject.countInstances)
        	instanceCount++;
    }
    
    public int getModel() {
    	return model;
    }
    
    public MacAddress getMacAddress() {
    	return macAddress;
    }
    
    public IpAddress getIpAddress() {
    	return ipAddress;
    }
    
    public IpAddress getSubnetMask() {
    	return subnetMask;
    }
    
    public IpAddress getGateway() {
    	return gateway;
    }
    
    public String getHostname() {
        return hostname;
    }
    
    public int getSupportedModes() {
        return supportedModes;
    }
    
    public boolean isStaticIpv4Supported () 
    {
        // With supportedModes 0x05: 0x05 & 0x01 = 0x01 gives true here, while 0x05 & 0x02 = 0
        // makes isDyanmicIpv4Supported false.
        return ((supportedModes & AidpDiscoverInfo.MODE_STATIC_IPV4)== AidpDiscoverInfo.MODE_STATIC_IPV4);
    }

    public boolean isDyanmicIpv4Supported () 
    {
        return ((supportedModes & AidpDiscoverInfo.MODE_DYNAMIC_IPV4)== AidpDiscoverInfo.MODE_DYNAMIC_IPV4);
    }

    public boolean isStaticIpv6Supported () 
    {
        return ((supportedModes & AidpDiscoverInfo.MODE_STATIC_IPV6)== AidpDiscoverInfo.MODE_STATIC_IPV6);
    }
    
    public boolean isDyanmicIpv6Supported ()
    {
        return ((supportedModes & AidpDiscoverInfo.MODE_DYNAMIC_IPV6)== AidpDiscoverInfo.MODE_DYNAMIC_IPV6);
    }
    
    public void setNetworkPrefixLength(int networkPrefixLength)
    {
        this.networkPrefixLength = networkPrefixLength; 
    }
    
    public int getNetworkPrefixLength()
    {
        return networkPrefixLength;
    }
}
