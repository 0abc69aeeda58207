/*
 * Fills a service-processor SEL table with one row per event record, read from the controlling
 * unit over the message bus. The controller resolves the unit, redirecting a chassis to its
 * appliance, and takes the SP identifier from the target's SP connection. It refuses with an error
 * when SPProfileHelper.isSELAvailable rejects the connection's SP profile. The appliance firmware
 * code then selects either SP_GetSel or MGR_GetSelRecords. Both yield four parallel collections
 * (record ids, sensor names, descriptions and timestamps), which fillInTable walks in step. Any
 * failure adds an error to cd and returns before the table is written.
 */
package com.valtarex.taPlugin.common.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.taPlugin.common.appIF.AppIFDownException;
import com.valtarex.taPlugin.common.appIF.AppIFMethods;
import com.valtarex.taPlugin.common.utils.ApplianceIdentityHelper;
import com.valtarex.taPlugin.common.utils.DSViewIFHelper;
import com.valtarex.taPlugin.common.utils.DateFormatHelper;
import com.valtarex.taPlugin.common.utils.LoggerUtil;
import com.valtarex.taPlugin.common.utils.SPProfileHelper;
import com.valtarex.taPlugin.common.utils.TargetToolHelper;
import com.valtarex.taPlugin.common.utils.taConsts;
import com.velnoren.dcima.messagebus.MBException;
import com.velnoren.dcima.messagebus.spm.ENUM_SPM_RESULT_CODE;
import com.velnoren.dcima.messagebus.spm.MGR_GetSelRecords;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;
import com.velnoren.dcima.messagebus.uic.SP_GetSel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpSELController {

    /**
     * This is the property name of the form table whose options map receives the rows, keyed as
     * built in fillInTable.
     */
    private static final String mgmttable = "tableSpSELData";

    public void populateCard(ControllerData cd) {
        LoggerUtil.log.fine(taConsts.ENTRY_POINT_ENTRY);

        // can be used for testing to see the incoming data
        LoggerUtil.log.fine(LoggerUtil.printControllerData("SpSELController", cd));

        FormData fd = cd.getCardForm();
        Map<String, Object> unitMap = DSViewIFHelper.getControllerEntityMap(cd);
        Map<String, Object> targetMap = DSViewIFHelper.getTargetEntityMap(cd);
        // The table map is fetched before the unit check, but rows are only added after a
        // successful query.
        Map<String, Object> spSELDataTable = DSViewIFHelper.getPropertyOptionsMap(fd, mgmttable);
        if (unitMap != null) {
            // for chassis we will use the Appliance instead
            String unitType = (String) unitMap.get("AvctType");
            if (SPProfileHelper.isChassisFromUnitType(unitType)) {
                unitMap = SPProfileHelper.getApplianceByChassis(unitMap, false);
                LoggerUtil.log.fine("unitMap is redirected from chassis to appliance");
            } else {
                LoggerUtil.log.fine("unitMap is OK even though target is chassis or blade");
            }


            //populate the data
            String targetId = null;

            if (targetMap != null) {
                Map<String, Object> targetConMap = DSViewIFHelper.getTargetConnMapFromUnitMap(targetMap, TargetToolHelper.TargetType.SP);
                if (targetConMap != null) {
                    targetId = (String) targetConMap.get("AvctIdentifier");
                    LoggerUtil.log.fine("Print targetId:" +targetId);
                }
                
                // The profile check runs only when the target map and its connection extension map
                // are both present; otherwise the SEL query goes ahead without it.
                Map<String, Object> ConExtMap = DSViewIFHelper.getConnExtMapFromConnMap(targetConMap);
                String profileName = null;
                if(ConExtMap != null)
                {
                    profileName = (String)ConExtMap.get(taConsts.CONN_EXT_SPPROFILE);
                    LoggerUtil.log.fine("Print the profileName:" +profileName);

                    // A profile rejected by isSELAvailable gets the resource text for key
                    // 0x00008116, and no query is sent.
                    if (!SPProfileHelper.isSELAvailable(profileName)) {
                        cd.addError(null, StandardController.getStringFromResources("0x00008116"));
                        return;
                    }

                }    
            }

            // Exactly one of the two branches below assigns these four iterators, and fillInTable
            // consumes them afterwards.
            Iterator<Integer> recordIdIte = null;
            Iterator<String> sourceIte = null;
            Iterator<String> descriptionIte = null;
            Iterator<Date> timedateIte = null;

            byte fwVersion = ApplianceIdentityHelper.getFWVersionCode(unitMap);
            
            // The two commands use different result enums, so each branch compares against its own
            // success value, ENUM_UIC_SUCCESS here and SPM_RESULT_SUCCESS in the other branch.
            if (ApplianceIdentityHelper.isParris(fwVersion)) {
                SP_GetSel cmd = new SP_GetSel();
                SP_GetSel.Response resp = new SP_GetSel.Response();
                cmd.targetId = targetId;

                try {
                    // The Response built above is overwritten by the call's return value, so the
                    // null check below is still needed.
                    resp = (SP_GetSel.Response) AppIFMethods.generalGetResponse(unitMap, cmd);
                } catch (MBException ex) {
                    LoggerUtil.log.info(ex.toString());
                    cd.addError(null, ex.toString());
                    return;
                } catch (AppIFDownException ex) {
                    LoggerUtil.log.info(ex.toString());
                    cd.addError(null, AppIFMethods.getTransportDownString());
                    return;
                }
                
                if (resp == null) {
                    LoggerUtil.log.info("get null object from MessageBus, Message:" + cmd.getClass().getSimpleName());
                    return;
                }
                if (resp.result != ENUM_UIC_RESULT.ENUM_UIC_SUCCESS) {
                    LoggerUtil.log.info(resp.result.name());
                    // This branch reports the bare result name, whereas the other branch prefixes
                    // it with the resource text for key 0x00008128.
                    cd.addError(null, resp.result.name());
                    return;
                }

                recordIdIte = resp.recordID.iterator();
                sourceIte = resp.sensorName.iterator();
                descriptionIte = resp.description.iterator();
                timedateIte = resp.timestamp.iterator();

            } else {
                MGR_GetSelRecords cmd = new MGR_GetSelRecords();
                MGR_GetSelRecords.Response resp = new MGR_GetSelRecords.Response();

                cmd.spId = targetId;
                try {
                    resp = (MGR_GetSelRecords.Response) AppIFMethods.generalGetResponse(unitMap, cmd);
                } catch (MBException ex) {
                    LoggerUtil.log.info(ex.toString());
                    cd.addError(null, ex.toString());
                    return;
                } catch (AppIFDownException ex) {
                    LoggerUtil.log.info(ex.toString());
                    cd.addError(null, AppIFMethods.getTransportDownString());
                    return;
                }
                
                if (resp == null) {
                    LoggerUtil.log.info("get null object from MessageBus, Message:" + cmd.getClass().getSimpleName());
                    return;
                }
                if (resp.result != ENUM_SPM_RESULT_CODE.SPM_RESULT_SUCCESS) {
                    LoggerUtil.log.info(resp.result.name());
                    cd.addError(null, StandardController.getStringFromResources("0x00008128") + resp.result.name());
                    return;
                }

                recordIdIte = resp.recordID.iterator();
                sourceIte = resp.sensorName.iterator();
                descriptionIte = resp.description.iterator();
                timedateIte = resp.timestamp.iterator();
            }

            // The four iterators must come from the same reply so that their elements line up by
            // position.
            fillInTable(recordIdIte, sourceIte, descriptionIte, timedateIte, spSELDataTable);

        } else {
            LoggerUtil.log.info("getControllerEntityMap() returned null");
            cd.addError(null, StandardController.getStringFromResources("form.addUnitError.DSView.notice"));
        }
    }

    /**
     * Only recordIdIte drives the loop. Each of the other three iterators must hold at least as
     * many elements, or next() throws NoSuchElementException; any extra elements are ignored.
     */
    private void fillInTable(Iterator<Integer> recordIdIte, Iterator<String> sourceIte, Iterator<String> descriptionIte, Iterator<Date> timedateIte, Map<String, Object> dataMap) {
        while (recordIdIte.hasNext()) {
            // Each row holds four columns in this order: record id, formatted date, source,
            // description.
            List<String> rowList = new ArrayList<String>();

            // the order of this call should match the order in the table
            String recordID = recordIdIte.next().toString();
            rowList.add(recordID);

            // The timestamp is turned into localized text that includes seconds, and the same text
            // is used again in the row key.
            String datetime = DateFormatHelper.getLocalizeDateWithSecond(timedateIte.next());
            rowList.add(datetime);

            String source = sourceIte.next();
            rowList.add(source);

            String description = descriptionIte.next();
            rowList.add(description);

            LoggerUtil.log.info("The row info:" + rowList);

            // the map's key combines the record id and its date
            String key = recordID + taConsts.COMBINATIONFLAG + datetime;
            // Two records with the same id and the same formatted time produce the same key, so
            // the later one replaces the earlier. For example, record 7 at time T is stored under
            // "7", then COMBINATIONFLAG, then T.
            dataMap.put(key, rowList);
        }

    }
}
