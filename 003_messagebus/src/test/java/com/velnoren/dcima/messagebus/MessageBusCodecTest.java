/*
 * Tests of MessageBusCodec against real message classes. Encoding writes wire names, null fields,
 * enum wire names and UTC dates. Decoding picks the enum by the target field's type, maps
 * "<field>.error"-style keys to underscore fields and normalises MACs. Several replies must raise
 * MBException. The tests share no state.
 */
package com.velnoren.dcima.messagebus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonParser;
import com.velnoren.dcima.messagebus.spm.ENUM_SPM_DISCOVERY_START_MODE;
import com.velnoren.dcima.messagebus.spm.ENUM_SPM_RESULT_CODE;
import com.velnoren.dcima.messagebus.spm.GetDefaultUser_CredentialSafe;
import com.velnoren.dcima.messagebus.spm.MGR_ClearPET;
import com.velnoren.dcima.messagebus.spm.MGR_Cmm_GetServerInfoList;
import com.velnoren.dcima.messagebus.spm.MGR_DiscoveryRangeModify;
import com.velnoren.dcima.messagebus.spm.MGR_ExportSelRecords;
import com.velnoren.dcima.messagebus.spm.MGR_FWU_Start;
import com.velnoren.dcima.messagebus.spm.MGR_GetFirmwareRepositoryFiles_2;
import com.velnoren.dcima.messagebus.uic.DSViewAccessModeSet;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_ERROR_REASON;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;
import com.velnoren.dcima.messagebus.uic.SetAAALDAPConfigCredentialSafe;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.List;

/**
 * The codec's rules, through message classes of the bus.
 */
class MessageBusCodecTest
{
    @Test
    void requestTravelsByWireNames() throws Exception
    {
        // methodOf returns the class's @MessageBusName value, and responseClassOf returns the
        // nested Response type.
        assertEquals("UI.DSV.DSViewAccessModeSet", MessageBusCodec.methodOf(DSViewAccessModeSet.class));
        assertEquals(MGR_ClearPET.Response.class, MessageBusCodec.responseClassOf(MGR_ClearPET.class));

        MGR_DiscoveryRangeModify range = new MGR_DiscoveryRangeModify();
        range.ID = 7;
        range.startIP = new MBInetAddress("127.0.0.2");
        range.startMode = ENUM_SPM_DISCOVERY_START_MODE.SPM_DISCOVERY_START_AUTO;
        range.class_id.addAll(List.of(3, 1, 2));
        // The two sides are compared as parsed JSON, so key order and spacing do not matter. Unset
        // fields appear as null, and the list keeps its 3,1,2 order.
        assertEquals(JsonParser.parseString("{\"ID\":7,\"name\":null,\"interval\":null,\"startIP\":\"127.0.0.2\","
                + "\"endIP\":null,\"startMode\":\"auto\",\"class_id\":[3,1,2]}"),
                JsonParser.parseString(MessageBusCodec.encode(range)));

        MGR_ExportSelRecords export = new MGR_ExportSelRecords();
        // This is compared as a raw string, so it also pins the compact layout with no spaces.
        assertEquals("{\"spId\":null}", MessageBusCodec.encode(export));

        MGR_FWU_Start start = new MGR_FWU_Start();
        start.time = new Date(0);
        // new Date(0) is the epoch, which is written as ISO-8601 in UTC with a trailing Z.
        assertEquals("1970-01-01T00:00:00Z",
                JsonParser.parseString(MessageBusCodec.encode(start)).getAsJsonObject().get("time").getAsString());
    }

    @Test
    void replyFillsTheNestedResponseByFieldTypes() throws Exception
    {
        // The same wire result "ConnectionFail" decodes here into ENUM_UIC_RESULT and below into
        // ENUM_SPM_RESULT_CODE, chosen by each Response's field type.
        MGR_DiscoveryRangeModify.Response uic = MessageBusCodec.decode("{\"result\":\"ConnectionFail\","
                + "\"class_id.error\":[\"required\",\"invalid\"],\"startIP.errorReason\":\"err.ip\"}",
                MGR_DiscoveryRangeModify.Response.class);
        assertEquals(ENUM_UIC_RESULT.ENUM_UIC_CONNECT_FAIL, uic.result);
        // The key class_id.error lands in the field class_id_error with the reasons in reply
        // order, and startIP.errorReason lands in startIP_errorReason.
        assertEquals(List.of(ENUM_UIC_ERROR_REASON.ENUM_UIC_ERROR_REASON_REQUIRED,
                ENUM_UIC_ERROR_REASON.ENUM_UIC_ERROR_REASON_INVALID), uic.class_id_error);
        assertEquals("err.ip", uic.startIP_errorReason.toString());
        // A field with no key in the reply stays null.
        assertNull(uic.ID_error);

        MGR_ClearPET.Response spm = MessageBusCodec.decode("{\"result\":\"ConnectionFail\"}", MGR_ClearPET.Response.class);
        assertEquals(ENUM_SPM_RESULT_CODE.SPM_RESULT_CONNECT_FAIL, spm.result);

        MGR_Cmm_GetServerInfoList.Response cmm = MessageBusCodec.decode("{\"result\":\"success\",\"mac\":\"00-1a-2b-3c-4d-5e\","
                + "\"location\":[\"s2\",\"s1\"],\"moduleType\":[],\"bmcMac\":[\"0a:0b:0c:0d:0e:0f\"],\"dhcpForBMC\":[],"
                + "\"bmcIp\":[],\"serialNum\":[],\"modelName\":[],\"lomMac1\":[],\"lomMac2\":[]}",
                MGR_Cmm_GetServerInfoList.Response.class);
        // Dashes and lower case in the reply become colons and upper case in toString, both for a
        // single MAC and for one inside a list.
        assertEquals("00:1A:2B:3C:4D:5E", cmm.mac.toString());
        assertEquals("0A:0B:0C:0D:0E:0F", cmm.bmcMac.get(0).toString());
        assertEquals(List.of("s2", "s1"), cmm.location);
    }

    @Test
    void badRepliesAreRejected() throws Exception
    {
        // Empty strings for these request fields decode to null.
        MGR_GetFirmwareRepositoryFiles_2 repo = MessageBusCodec.decode("{\"profileId\":\"\",\"validOnly\":\"\"}",
                MGR_GetFirmwareRepositoryFiles_2.class);
        assertNull(repo.profileId);
        assertNull(repo.validOnly);

        // Each of these inputs is expected to make decode raise MBException.
        assertThrows(MBException.class, () -> MessageBusCodec.decode("{\"result\":\"success\",\"userid\":\"u\","
                + "\"password\":\"p\"}", GetDefaultUser_CredentialSafe.Response.class));
        assertThrows(MBException.class, () -> MessageBusCodec.decode("{\"id\":\"\"}", GetDefaultUser_CredentialSafe.class));
        assertThrows(MBException.class, () -> MessageBusCodec.decode("{\"host\":\"h\",\"base\":\"b\",\"ssl\":\"on\","
                + "\"binddn\":\"d\",\"bindpw\":\"p\",\"bindpwChanged\":\"\",\"pam_login_attribute\":\"a\"}",
                SetAAALDAPConfigCredentialSafe.class));
        // A Java constant name is not accepted where a wire name is expected.
        assertThrows(MBException.class, () -> MessageBusCodec.decode("{\"result\":\"ENUM_UIC_SUCCESS\"}",
                DSViewAccessModeSet.Response.class));
        // Text that is not JSON also raises MBException.
        assertThrows(MBException.class, () -> MessageBusCodec.decode("not json", MGR_ClearPET.Response.class));
    }
}
