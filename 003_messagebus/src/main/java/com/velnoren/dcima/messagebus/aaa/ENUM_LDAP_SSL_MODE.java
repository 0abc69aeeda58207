package com.velnoren.dcima.messagebus.aaa;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * How the LDAP connection is secured; the set request sends these wire names as plain text.
 */
public enum ENUM_LDAP_SSL_MODE {
    @MessageBusName("off")
    LDAP_SSL_MODE_OFF,
    @MessageBusName("on")
    LDAP_SSL_MODE_ON,
    /**
     * Case matters on the wire: only startTLS, exactly as written, decodes.
     */
    @MessageBusName("startTLS")
    LDAP_SSL_MODE_START_TLS
}
