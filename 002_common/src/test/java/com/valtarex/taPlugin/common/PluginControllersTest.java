/*
 * Runs the plug-in's controllers against an HTTP appliance server that is started from the
 * appliance.json data file. Each test builds the unit, target and form maps the way the console
 * hands them over, then checks the form values, options tables, card ids and error texts that the
 * controllers leave in ControllerData. The server and the address of a closed port are set up once
 * for the whole class. unit, card and fwuCard build the inputs, and text, options and errors read
 * the results back. Firmware code 1 or 2 in the unit map selects the Parris or the Diablo
 * messages, and where both paths exist a test runs each one.
 */
package com.valtarex.taPlugin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.stubs.appliance.ApplianceServer;
import com.valtarex.taPlugin.common.appIF.AppIFDownException;
import com.valtarex.taPlugin.common.appIF.AppIFMethods;
import com.valtarex.taPlugin.common.controllers.SpPowerDataConsumController;
import com.valtarex.taPlugin.common.controllers.SpPowerDataInfoController;
import com.valtarex.taPlugin.common.controllers.SpPropertiesController;
import com.valtarex.taPlugin.common.controllers.SpSELController;
import com.valtarex.taPlugin.common.controllers.StandardController;
import com.valtarex.taPlugin.common.controllers.TargetSettingsFirmwareUpgradeController;
import com.valtarex.taPlugin.common.utils.UICResultErrorHandler;
import com.velnoren.dcima.messagebus.MBException;
import com.velnoren.dcima.messagebus.spm.MGR_ClearPET;
import com.velnoren.dcima.messagebus.spm.MGR_GetFirmwareRepositoryFiles_2;
import com.velnoren.dcima.messagebus.spm.MGR_GetTargetInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The plug-in's controllers called as the console calls them, over
 * AppIFMethods to the appliance stand-in with the data file of stubs/.
 */
class PluginControllersTest
{
    /**
     * All the firmware-upgrade tests use this single controller from getInstance.
     */
    private static final TargetSettingsFirmwareUpgradeController FWU = TargetSettingsFirmwareUpgradeController.getInstance();
    private static HttpServer appliance;
    private static String down;

    @BeforeAll
    static void start() throws Exception
    {
        // Port 0 lets the server take any free port, and unit() reads it back for each unit map it
        // builds.
        appliance = ApplianceServer.start(0, "../stubs/appliance.json");
        // The port is bound and closed at once, so connections to down are refused and the plug-in
        // finds the appliance unreachable.
        try (ServerSocket closed = new ServerSocket(0))
        {
            down = "127.0.0.1:" + closed.getLocalPort();
        }
    }

    @AfterAll
    static void stop()
    {
        appliance.stop(0);
    }

    /**
     * Builds a unit map with the unit type, the host:port of the running server as connection
     * info, and a firmware code. Code 1 selects Parris and 2 Diablo; with null the plug-in reads
     * FW_UNKNOWN.
     */
    private static Map<String, Object> unit(String type, Object fwVersion)
    {
        Map<String, Object> unit = new HashMap<String, Object>();
        unit.put("AvctType", type);
        unit.put("taUnitExtConnInfo", "127.0.0.1:" + appliance.getAddress().getPort());
        unit.put("taUnitExtFwVer", fwVersion);
        return unit;
    }

    /**
     * Builds a target map the way DSViewIFHelper reads it: one map under "SP" holding the
     * connection's id and type, and an extension map with the SP profile. The card form starts
     * empty for the controller to fill.
     */
    private static ControllerData card(Map<String, Object> unit, String spId, String connType, String profile)
    {
        Map<String, Object> conn = new HashMap<String, Object>(Map.of("AvctIdentifier", spId, "AvctType", connType));
        conn.put("AvctExtension", Map.of("taConnExtSPProfile", profile));
        return new ControllerData(null, "card", new FormData(), unit, Map.of("SP", conn));
    }

    private static ControllerData fwuCard(String card, String... values)
    {
        FormData form = new FormData();
        // A row key joins alias and address with @#@, as the rows asserted below show.
        form.setPropertyValues("targetSettingsFWUpgradeTable", new ArrayList<Object>(List.of("web2@#@192.0.2.13")));
        for (int i = 0; i < values.length; i += 2)
        {
            form.setPropertyValue(values[i], values[i + 1]);
        }
        return new ControllerData("targetSettingsFirmwareUpgrade", card, form, unit("Appliance", null), null);
    }

    private static String text(String key)
    {
        return StandardController.getStringFromResources(key);
    }

    private static Map<String, Object> options(ControllerData cd, String id)
    {
        return cd.getCardForm().getPropertyOptionsMap(id);
    }

    /**
     * Each error is a pair. A null first element gives just the text; otherwise it reads "field:
     * text".
     */
    private static List<String> errors(ControllerData cd)
    {
        List<String> errors = new ArrayList<String>();
        cd.getErrors().forEach(error -> errors.add(error[0] == null ? error[1] : error[0] + ": " + error[1]));
        return errors;
    }

    @Test
    void spPropertiesCard()
    {
        // SP 101 on a Diablo appliance with profile IPMI-2.0.
        ControllerData cd = card(unit("Appliance", 2), "101", "SP", "IPMI-2.0");
        new SpPropertiesController().populateCard(cd);
        FormData form = cd.getCardForm();
        assertEquals(List.of("192.0.2.11", "00:1A:2B:3C:4D:11", "623", "IPMI-2.0", "3"), List.of(form.getPropertyValue("ip"),
                form.getPropertyValue("macAddress"), form.getPropertyValue("portNumber"), form.getPropertyValue("profile"),
                form.getPropertyValue("clipher")));
        // The property table has 26 rows, each keyed by property id with its label and value.
        assertEquals(26, options(cd, "formSpPropertiesList").size());
        assertEquals(List.of("Product asset tag", "asset-0101"), options(cd, "formSpPropertiesList").get("productAssetTag"));
        assertEquals(List.of(), errors(cd));
    }

    @Test
    void spEventLogByFirmwareAndProfile()
    {
        // The same event-log row comes back through the Parris messages (code 1) and through the
        // Diablo messages (code 2).
        for (int fwVersion : new int[] {1, 2})
        {
            ControllerData cd = card(unit("Appliance", fwVersion), "103", "SP", "IPMI-2.0");
            new SpSELController().populateCard(cd);
            // Only the first row is taken; its columns 0, 2 and 3 are compared.
            List<?> row = (List<?>) options(cd, "tableSpSELData").values().iterator().next();
            assertEquals(List.of("7", "Fan3", "Lower critical going low"), List.of(row.get(0), row.get(2), row.get(3)));
        }
        // The server does not know SP 999. The Parris path reports the bare result name, while the
        // Diablo path puts the resource text of its result code before the name.
        ControllerData parris = card(unit("Appliance", 1), "999", "SP", "IPMI-2.0");
        new SpSELController().populateCard(parris);
        assertEquals(List.of("ENUM_UIC_RESOURCEFAILURE"), errors(parris));
        ControllerData diablo = card(unit("Appliance", 2), "999", "SP", "IPMI-2.0");
        new SpSELController().populateCard(diablo);
        assertEquals(List.of(text("0x00008128") + "SPM_RESULT_NO_TARGET"), errors(diablo));
        // SP 102 with profile IPMI-1.5 gets the not-available error instead of an event log.
        ControllerData noSel = card(unit("Appliance", 2), "102", "SP", "IPMI-1.5");
        new SpSELController().populateCard(noSel);
        assertEquals(List.of(text("0x00008116")), errors(noSel));
    }

    @Test
    void spPowerDataOfABladeInAChassis()
    {
        // A chassis unit names the appliance that manages it under AvctParent, and requests for
        // its blades go to that appliance.
        Map<String, Object> chassis = new HashMap<String, Object>(Map.of("AvctType", "Chassis", "AvctParent", unit("Appliance", 2)));
        ControllerData cd = card(chassis, "201", "Blade", "Blade-CMM");
        new SpPowerDataInfoController().populateCard(cd);
        assertEquals("blade1", cd.getCardForm().getPropertyValue("alias"));
        assertEquals(Map.of("Power status", List.of("Power status", "Off"),
                "Power save mode enabled", List.of("Power save mode enabled", "Yes"),
                "Power save mode", List.of("Power save mode", "static")), options(cd, "tableSpPowerDataInfo"));
        // A blade whose profile is not a blade profile, and an SP with IPMI-1.5, both get the same
        // not-available error. Reached as a blade, power data needs the profile to have both power
        // data and blade capability.
        for (ControllerData unsupported : new ControllerData[] {card(chassis, "101", "Blade", "IPMI-2.0"),
            card(chassis, "102", "SP", "IPMI-1.5")})
        {
            new SpPowerDataInfoController().populateCard(unsupported);
            assertEquals(List.of(text("0x00008116")), errors(unsupported));
        }
    }

    @Test
    void spPowerConsumptionByFirmware()
    {
        // On Diablo the controller switches to the card cardSpPowerDataConsum2, and its table has
        // a fifth value that the Parris card lacks.
        ControllerData diablo = card(unit("Appliance", 2), "101", "SP", "IPMI-2.0");
        new SpPowerDataConsumController().populateCard(diablo);
        assertEquals("cardSpPowerDataConsum2", diablo.getCardId());
        assertEquals(List.of("190", "260", "95", "420", "182"), options(diablo, "tableSpPowerDataConsum").get("value"));
        ControllerData parris = card(unit("Appliance", 1), "101", "SP", "IPMI-2.0");
        new SpPowerDataConsumController().populateCard(parris);
        assertEquals("cardSpPowerDataConsum", parris.getCardId());
        assertEquals(List.of("190", "260", "95", "420"), options(parris, "tableSpPowerDataConsum").get("value"));
    }

    @Test
    void firmwareUpgradeListAndApply()
    {
        ControllerData list = fwuCard("cardTargetFirmwareUpgrade");
        FWU.populateCard(list);
        // The profile drop-down offers "All" next to each profile number from the server.
        assertEquals("All Type", options(list, "profile").get("All"));
        assertEquals("IPMI 2.0 server", options(list, "profile").get("1"));
        // A row holds alias, address, model, current version, a flag, target version, status and
        // last result.
        assertEquals(List.of("db1", "192.0.2.12", "RS-100", "1.10", "false", "1.20", "Idle", "Failed"),
                options(list, "targetSettingsFWUpgradeTable").get("db1@#@192.0.2.12"));
        // Apply with profile 1 and version 2.00 narrows the list to the rows that match, here only
        // web1.
        ControllerData apply = fwuCard("cardTargetFirmwareUpgrade", "profile", "1", "version", "2.00");
        FWU.executeApply(apply);
        FWU.populateCard(apply);
        assertEquals(List.of("web1@#@192.0.2.11"), List.copyOf(options(apply, "targetSettingsFWUpgradeTable").keySet()));
    }

    @Test
    void firmwareUpgradeRun()
    {
        // Upgrading the selected row opens the edit card. It lists that row and offers the
        // repository files of its profile, as a map of file to version.
        ControllerData upgrade = fwuCard("cardTargetFirmwareUpgrade");
        FWU.executeUpgrade(upgrade);
        FWU.populateCard(upgrade);
        assertEquals("cardTargetSettingsEditFirmwareUpgrade", upgrade.getCardId());
        assertEquals(Map.of("web2@#@192.0.2.13", List.of("web2", "192.0.2.13", "RS-200", "2.10", "true", "2.10")),
                options(upgrade, "targetSettingsFWUpgradeTable"));
        assertEquals(Map.of("ipmi20/bmc-2.00.bin", "2.00", "ipmi20/bmc-2.10.bin", "2.10"), options(upgrade, "versionSelected"));

        // With no file selected, Continue keeps the edit card and reports the no-file error.
        ControllerData noFile = fwuCard(upgrade.getCardId(), "versionSelected", "");
        FWU.executeContinue(noFile);
        assertEquals(List.of(text("error.formTargetSettingsFirmwareUpgrade.nofile")), errors(noFile));
        assertEquals(upgrade.getCardId(), noFile.getCardId());
        // a schedule that does not parse starts nothing: the edit card stays, with the error
        ControllerData badDate = fwuCard(upgrade.getCardId(), "versionSelected", "ipmi20/bmc-2.00.bin", "isScheduled", "true",
                "day", "x", "month", "3", "hour", "2", "minute", "7", "ampm", "pm");
        FWU.executeContinue(badDate);
        assertEquals(upgrade.getCardId(), badDate.getCardId());
        assertTrue(errors(badDate).get(0).startsWith("java.text.ParseException"));

        // Each step gives the action, isScheduled, the expected status and the expected last
        // result. The steps act in turn on row web2, so the third one still shows Cancelled from
        // the cancel before it.
        String[][] steps = {{"Continue", "true", "Scheduled", "Succeeded"}, {"Cancel", "true", "Idle", "Cancelled"},
            {"Continue", "false", "In progress", "Cancelled"}};
        for (String[] step : steps)
        {
            ControllerData cd = fwuCard(upgrade.getCardId(), "versionSelected", "ipmi20/bmc-2.00.bin", "isScheduled", step[1],
                    "day", "5", "month", "3", "hour", "2", "minute", "7", "ampm", "pm");
            // in a locale with other am/pm words, the schedule must still be read
            Locale locale = Locale.getDefault();
            Locale.setDefault(Locale.forLanguageTag("es"));
            try
            {
                if (step[0].equals("Continue"))
                {
                    FWU.executeContinue(cd);
                }
                else
                {
                    FWU.executeCancel(cd);
                }
            }
            finally
            {
                // The default locale is global to the JVM, so it is restored even when the action
                // throws.
                Locale.setDefault(locale);
            }
            FWU.populateCard(cd);
            // Columns 6 and 7 of a row hold its status and its last result.
            List<?> row = (List<?>) options(cd, "targetSettingsFWUpgradeTable").get("web2@#@192.0.2.13");
            assertEquals(List.of("cardTargetFirmwareUpgrade", step[2], step[3]), List.of(cd.getCardId(), row.get(6), row.get(7)));
        }
    }

    @Test
    void responseFieldErrorsOntoTheForm() throws Exception
    {
        // Profile 99 makes the server answer with an overall result error plus a field error on
        // profileId. catchError puts the overall text first, then the field error with the field
        // name in front.
        MGR_GetFirmwareRepositoryFiles_2 request = new MGR_GetFirmwareRepositoryFiles_2();
        request.profileId = 99;
        ControllerData cd = fwuCard("card", "profileId", "99", "validOnly", "");
        UICResultErrorHandler.catchError(cd, AppIFMethods.generalGetResponse(unit("Appliance", 2), request));
        assertEquals(List.of(text("0x00008130"), "profileId: " + text("0x00008109")), errors(cd));
    }

    @Test
    void anyMessageOverTheBus() throws Exception
    {
        MGR_GetTargetInfo request = new MGR_GetTargetInfo();
        request.spId = "201";
        // Any message class works here: generalGetResponse posts to the method named for the class
        // and decodes the reply into that class's Response.
        MGR_GetTargetInfo.Response reply = (MGR_GetTargetInfo.Response) AppIFMethods.generalGetResponse(unit("Appliance", 2), request);
        assertEquals(List.of("00:1A:2B:3C:4D:21", 17, "Blade-CMM"), List.of(reply.mac.toString(), reply.cipher, reply.spProfile));
        // The server answers MGR_ClearPET with an error, which generalGetResponse turns into
        // MBException.
        assertThrows(MBException.class, () -> AppIFMethods.generalGetResponse(unit("Appliance", 2), new MGR_ClearPET()));
        Map<String, Object> stopped = unit("Appliance", 2);
        stopped.put("taUnitExtConnInfo", down);
        // A refused connection comes out as AppIFDownException, not MBException.
        assertThrows(AppIFDownException.class, () -> AppIFMethods.generalGetResponse(stopped, request));
    }

    @Test
    void cardsWhenTheApplianceIsDownOrUnknown()
    {
        Map<String, Object> stopped = unit("Appliance", 2);
        stopped.put("taUnitExtConnInfo", down);
        String transportDown = text("error.appIF.transportDown");
        // The SEL card reports the appliance being down once.
        ControllerData sel = card(stopped, "101", "SP", "IPMI-2.0");
        new SpSELController().populateCard(sel);
        assertEquals(List.of(transportDown), errors(sel));
        ControllerData power = card(stopped, "101", "SP", "IPMI-2.0");
        new SpPowerDataInfoController().populateCard(power);
        // The power-info card reports it twice, followed by ENUM_UIC_EXCEPTION.
        assertEquals(List.of(transportDown, transportDown, "ENUM_UIC_EXCEPTION"), errors(power));
        // A chassis with no AvctParent has no appliance to ask, and this too shows as the
        // transport-down text.
        ControllerData orphanChassis = card(new HashMap<String, Object>(Map.of("AvctType", "Chassis")), "101", "SP", "IPMI-2.0");
        new SpPropertiesController().populateCard(orphanChassis);
        assertEquals(List.of(transportDown), errors(orphanChassis));
        // Without a unit map, the card gets the form.addUnitError.DSView.notice text instead.
        ControllerData noUnit = card(null, "101", "SP", "IPMI-2.0");
        new SpPowerDataConsumController().populateCard(noUnit);
        assertEquals(List.of(text("form.addUnitError.DSView.notice")), errors(noUnit));
    }
}
