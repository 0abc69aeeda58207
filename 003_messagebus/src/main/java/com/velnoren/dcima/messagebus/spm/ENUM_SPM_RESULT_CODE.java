/*
 * Result codes carried in the result field of SPM responses such as GetDefaultUser_CredentialSafe
 * and Get_OVP_Parameter; each constant travels as its annotation string, and those strings follow
 * no single pattern.
 */
package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_SPM_RESULT_CODE {
    @MessageBusName("success")
    SPM_RESULT_SUCCESS,
    @MessageBusName("exception")
    SPM_RESULT_EXCEPTION,
    @MessageBusName("spm.result.unknown")
    SPM_RESULT_UNKNOWN,
    @MessageBusName("spm.result.exists")
    SPM_RESULT_EXISTS,
    @MessageBusName("spm.result.fileopen")
    SPM_RESULT_FILEOPEN,
    @MessageBusName("spm.result.memoryerror")
    SPM_RESULT_MEMORYERROR,
    @MessageBusName("spm.result.discovering")
    SPM_RESULT_DISCOVERING,
    /**
     * The bus name differs from the constant name here, so raw messages must be matched on the
     * annotation string.
     */
    @MessageBusName("resourceFailure")
    SPM_RESULT_NO_TARGET,
    @MessageBusName("unResponsive")
    SPM_RESULT_NO_RESPONSE,
    @MessageBusName("unPrivileged")
    SPM_RESULT_UNPRIVILEGED,
     @MessageBusName("ConnectionFail")
    SPM_RESULT_CONNECT_FAIL,

}
