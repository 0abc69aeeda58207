/*
 * Supplies the result codes carried in the result field of every Response class here. The
 * @MessageBusName tags mix styles, such as the dotted error.access.pdu and the capitalised
 * ConnectionFail, so they must be matched exactly.
 */
package com.velnoren.dcima.messagebus.uic;

import com.velnoren.dcima.messagebus.MessageBusName;

public enum ENUM_UIC_RESULT
{
	@MessageBusName("success")
	ENUM_UIC_SUCCESS,

	@MessageBusName("resourceFailure")
	ENUM_UIC_RESOURCEFAILURE,

	@MessageBusName("invalidValue")
	ENUM_UIC_INVALIDVALUE,

	@MessageBusName("exception")
	ENUM_UIC_EXCEPTION,

	@MessageBusName("error.access.pdu")
	ENUM_UIC_PDU_ACCESS,

    @MessageBusName("error.access.outlet")
    ENUM_UIC_OUTLET_ACCESS,
	
	@MessageBusName("unResponsive")
	ENUM_UIC_TARGET_UNRESPONSIVE,

    @MessageBusName("unPrivileged")
    ENUM_UIC_UNPRIVILEGED,

	@MessageBusName("ConnectionFail")
	ENUM_UIC_CONNECT_FAIL
	
}
