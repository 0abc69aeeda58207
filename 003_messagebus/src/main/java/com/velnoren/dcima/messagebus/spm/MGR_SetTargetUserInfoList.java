/*
 * Declares the message-bus method SP.MGR.SetTargetUserInfoList. The request carries a list of spId
 * strings with password and confirmPassword, and the Response returns a result code plus optional
 * error fields keyed by those request names. Each error is an ENUM_UIC_ERROR_REASON under a
 * ".error" key, paired with an MBStringID under a ".errorReason" key.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MBGeneralResponse;
import com.velnoren.dcima.messagebus.MBStringID;
import com.velnoren.dcima.messagebus.MessageBusName;
import com.velnoren.dcima.messagebus.MessageBusOptional;
import com.velnoren.dcima.messagebus.MessageMetaData;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;

import java.util.ArrayList;
import java.util.List;

@MessageBusName(MGR_SetTargetUserInfoList.MB_METHOD_NAME)
public class MGR_SetTargetUserInfoList extends MessageMetaData {
    public static class Response extends MBGeneralResponse {
        @MessageBusName("result")
        public ENUM_UIC_RESULT result;

        /**
         * The spId error fields are lists, matching the list-shaped spId request field, while the
         * password error fields are single values; every error field is optional and stays null
         * until set.
         */
        @MessageBusOptional
        @MessageBusName("spId.error")
        public List<ENUM_UIC_ERROR_REASON> spId_error;

        @MessageBusOptional
        @MessageBusName("spId.errorReason")
        public List<MBStringID> spId_errorReason;

        @MessageBusOptional
        @MessageBusName("password.error")
        public ENUM_UIC_ERROR_REASON password_error;

        @MessageBusOptional
        @MessageBusName("password.errorReason")
        public MBStringID password_errorReason;

        @MessageBusOptional
        @MessageBusName("confirmPassword.error")
        public ENUM_UIC_ERROR_REASON confirmPassword_error;

        @MessageBusOptional
        @MessageBusName("confirmPassword.errorReason")
        public MBStringID confirmPassword_errorReason;
    }

    public static final String MB_METHOD_NAME = "SP.MGR.SetTargetUserInfoList";

    /**
     * Starts as an empty list, so callers can add ids to it directly.
     */
    @MessageBusName("spId")
    public List<String> spId = new ArrayList<String>();

    @MessageBusName("password")
    public String password;

    @MessageBusName("confirmPassword")
    public String confirmPassword;
}
