/*
 * Declares the message-bus method UI.GetAAALDAPConfigCredentialSafe, which has no request fields
 * and returns the LDAP host, base, ssl mode, binddn, bindpw and pam_login_attribute with a result
 * code.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.aaa.ENUM_LDAP_SSL_MODE;

@MessageBusName(GetAAALDAPConfigCredentialSafe.MB_METHOD_NAME)
public class GetAAALDAPConfigCredentialSafe extends MessageMetaData
{
    public static class Response extends MBGeneralResponse
    {
        @MessageBusName("host")
        public String host;
        @MessageBusName("base")
        public String base;
        /**
         * The ssl value is typed as the ENUM_LDAP_SSL_MODE enum here, while the matching set
         * request sends it as a plain String.
         */
        @MessageBusName("ssl")
        public ENUM_LDAP_SSL_MODE ssl;
        @MessageBusName("binddn")
        public String binddn;
        @MessageBusName("bindpw")
        public String bindpw;
        @MessageBusName("pam_login_attribute")
        public String pam_login_attribute;
        @MessageBusName("result")
        public ENUM_UIC_RESULT result;
    }

    public static final String MB_METHOD_NAME = "UI.GetAAALDAPConfigCredentialSafe";
}
