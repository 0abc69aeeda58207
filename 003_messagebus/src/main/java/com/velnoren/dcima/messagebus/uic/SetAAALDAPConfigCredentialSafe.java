/*
 * Declares the message-bus method UI.SetAAALDAPConfigCredentialSafe, which sends LDAP settings and
 * a bindpwChanged flag. Its Response returns a result code plus one optional error pair for each
 * request field. Each pair is an ENUM_UIC_ERROR_REASON under a "<field>.error" key and an
 * MBStringID under a "<field>.errorReason" key, and both stay null until set. The request fields
 * repeat the get method's reply fields plus bindpwChanged, so a renamed key has to change in both
 * classes.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;

@MessageBusName(SetAAALDAPConfigCredentialSafe.MB_METHOD_NAME)
public class SetAAALDAPConfigCredentialSafe extends MessageMetaData
{
    public static class Response extends MBGeneralResponse
    {
        @MessageBusName("result")
        public ENUM_UIC_RESULT 		    result;

        /**
         * Each key prefix matches a request field key; for example, the host request field pairs
         * with host.error and host.errorReason.
         */
        @MessageBusName("host.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON host_error;

        @MessageBusName("host.errorReason")
        @MessageBusOptional
        public MBStringID host_errorReason;

        @MessageBusName("base.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON base_error;

        @MessageBusName("base.errorReason")
        @MessageBusOptional
        public MBStringID base_errorReason;

        @MessageBusName("ssl.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON ssl_error;

        @MessageBusName("ssl.errorReason")
        @MessageBusOptional
        public MBStringID ssl_errorReason;

        @MessageBusName("binddn.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON binddn_error;

        @MessageBusName("binddn.errorReason")
        @MessageBusOptional
        public MBStringID binddn_errorReason;

        @MessageBusName("bindpw.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON bindpw_error;

        @MessageBusName("bindpw.errorReason")
        @MessageBusOptional
        public MBStringID bindpw_errorReason;

        @MessageBusName("bindpwChanged.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON bindpwChanged_error;

        @MessageBusName("bindpwChanged.errorReason")
        @MessageBusOptional
        public MBStringID bindpwChanged_errorReason;

        @MessageBusName("pam_login_attribute.error")
        @MessageBusOptional
        public ENUM_UIC_ERROR_REASON pam_login_attribute_error;

        @MessageBusName("pam_login_attribute.errorReason")
        @MessageBusOptional
        public MBStringID pam_login_attribute_errorReason;
    }

    public static final String MB_METHOD_NAME = "UI.SetAAALDAPConfigCredentialSafe";

    @MessageBusName("host")
    public String host;
    @MessageBusName("base")
    public String base;
    /**
     * The ssl value is a plain String here, though the get reply types it as ENUM_LDAP_SSL_MODE,
     * so no enum check applies when the request is built.
     */
    @MessageBusName("ssl")
    public String ssl;
    @MessageBusName("binddn")
    public String binddn;
    @MessageBusName("bindpw")
    public String bindpw;
    /**
     * Boxed Boolean, so it can be left null as well as set true or false, and it has its own error
     * pair like the other fields.
     */
    @MessageBusName("bindpwChanged")
    public Boolean bindpwChanged;
    @MessageBusName("pam_login_attribute")
    public String pam_login_attribute;
}
