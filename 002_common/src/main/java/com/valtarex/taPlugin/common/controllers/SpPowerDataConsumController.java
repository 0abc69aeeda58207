/*
 * Fills the power-consumption card of a service-processor target for the form in the given
 * ControllerData. It picks one of two card ids from the controller unit's firmware version code.
 * It checks whether the target's SP profile supports power data, then reads the alias with
 * SP_GetAspenWebnodeInfo. It then sends either MGR_GetPowerInfo2 (newer card) or SP_GetPowerData
 * (older card). The card id set at the start is read back later to choose the command, so the two
 * choices always agree. Any result becomes one row of strings under the "value" key of the table's
 * options map, and failures are reported through cd.addError.
 */
package com.valtarex.taPlugin.common.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.taPlugin.common.appIF.AppIFDownException;
import com.valtarex.taPlugin.common.appIF.AppIFMethods;
import com.valtarex.taPlugin.common.utils.ApplianceIdentityHelper;
import com.valtarex.taPlugin.common.utils.DSViewIFHelper;
import com.valtarex.taPlugin.common.utils.LoggerUtil;
import com.valtarex.taPlugin.common.utils.SPProfileHelper;
import com.valtarex.taPlugin.common.utils.TargetToolHelper;
import com.valtarex.taPlugin.common.utils.taConsts;
import com.velnoren.dcima.messagebus.MBException;
import com.velnoren.dcima.messagebus.spm.ENUM_SPM_RESULT_CODE;
import com.velnoren.dcima.messagebus.spm.MGR_GetPowerInfo2;
import com.velnoren.dcima.messagebus.uic.ENUM_UIC_RESULT;
import com.velnoren.dcima.messagebus.uic.SP_GetAspenWebnodeInfo;
import com.velnoren.dcima.messagebus.uic.SP_GetPowerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Target Access Plugin - Powerdata controller
 *
 */
public class SpPowerDataConsumController {

    /**
     * Form property name of the table whose options map receives the power row.
     */
    private static final String mgmttable = "tableSpPowerDataConsum";
    /**
     * The second id is used when isDiabloOrLater accepts the unit's firmware code; otherwise the
     * first is used, and populateCard compares against these to choose the request type.
     */
    private static final String CardID_cardSpPowerDataConsumOld="cardSpPowerDataConsum";
    private static final String CardID_cardSpPowerDataConsumNew="cardSpPowerDataConsum2";

    /**
     * Query the TargetBlade's power consumption data and populate the fields in the
     * form with the data.
     * 
     * @param cd
     */
    public void populateCard(ControllerData cd) {
        LoggerUtil.log.fine("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
        LoggerUtil.log.fine(LoggerUtil.printControllerData("SpPowerDataConsumController", cd));
        FormData fd = cd.getCardForm();
        Map<String, Object> unitMap = DSViewIFHelper.getControllerEntityMap(cd);
        Map<String, Object> targetMap = DSViewIFHelper.getTargetEntityMap(cd);

        String targetId;
        // The firmware code comes from the unit map as returned by the controller, before any
        // chassis-to-appliance redirection below.
        byte fwVersion = ApplianceIdentityHelper.getFWVersionCode(unitMap);
        if(ApplianceIdentityHelper.isDiabloOrLater(fwVersion)) {
            cd.setCardId(CardID_cardSpPowerDataConsumNew);
        }
        else {
            cd.setCardId(CardID_cardSpPowerDataConsumOld);
        }

        // With no controller entity map, nothing is queried and only the "add unit" notice error
        // is put on the card.
        if (unitMap != null) {
            String unitType = (String) unitMap.get("AvctType");
            //if it is chassis, get the appliance one
            if(SPProfileHelper.isChassisFromUnitType(unitType)){
                unitMap = SPProfileHelper.getApplianceByChassis(unitMap, false);
                LoggerUtil.log.fine("unitMap is redirected from chassis to appliance");
            }
            else{
                LoggerUtil.log.fine("unitMap is OK even though target is chassis or blade");
            }
            
          //check support PowerData
            targetId = null;
            String targetConnType = null;
            if (targetMap != null) {
                Map<String,Object> targetConMap = DSViewIFHelper.getTargetConnMapFromUnitMap(targetMap,TargetToolHelper.TargetType.SP);
                if(targetConMap!=null){
                    targetId=(String) targetConMap.get("AvctIdentifier");  
                    LoggerUtil.log.fine("Print targetId:"+targetId);
                    targetConnType = (String) targetConMap.get("AvctType");
                    LoggerUtil.log.fine("Print connection type:"+targetConnType);
                }
                Map<String, Object> ConExtMap = DSViewIFHelper.getConnExtMapFromConnMap(targetConMap);
                String profileName = null;
                // The profile check runs only when a connection extension map exists: blade
                // connection types use the blade rule, others the general one. A rejection adds
                // the 0x00008116 resource message and stops before any bus request.
                if (ConExtMap != null) {
                    profileName = (String) ConExtMap.get(taConsts.CONN_EXT_SPPROFILE);
                    LoggerUtil.log.fine("Print the profileName:"+profileName);
                  //check support PowerData
                    if(SPProfileHelper.isBladeFromConnType(targetConnType)){
                        if(!SPProfileHelper.isPowerDataAvailableAsBlade(profileName)){
                            cd.addError(null, StandardController.getStringFromResources("0x00008116"));
                            return;
                        }
                    }
                    else{
                        if(!SPProfileHelper.isPowerDataAvailable(profileName)){
                            cd.addError(null, StandardController.getStringFromResources("0x00008116"));
                            return;
                        }
                    }
                }
            }

            SP_GetAspenWebnodeInfo cmdAspenInfo = new SP_GetAspenWebnodeInfo();
            SP_GetAspenWebnodeInfo.Response respAspenInfo=null;
            cmdAspenInfo.targetId = targetId;
            // Either exception adds a card error and ends the method; a bus exception shows its
            // own text, while a transport-down failure shows the shared transport message.
            try {
                respAspenInfo = (SP_GetAspenWebnodeInfo.Response) AppIFMethods.generalGetResponse(unitMap, cmdAspenInfo);
            } catch (MBException ex) {

                LoggerUtil.log.info(ex.toString());
                cd.addError(null, ex.toString());
                return;
            } catch (AppIFDownException ex) {
                LoggerUtil.log.info(ex.toString());
                cd.addError(null, AppIFMethods.getTransportDownString());
                return;
            }
            // A null alias response ends the method with only a log line and no card error.
            if(respAspenInfo==null){
                LoggerUtil.log.info("get null object from MessageBus, Message:"+cmdAspenInfo.getClass().getSimpleName());
                return;
            }

            fd.setPropertyValue("alias", respAspenInfo.alias);

            // Newer cards query MGR_GetPowerInfo2 by spId; older cards query SP_GetPowerData by
            // targetId.
            if(cd.getCardId().equals(CardID_cardSpPowerDataConsumNew)) {
                MGR_GetPowerInfo2 cmdPowerData = new MGR_GetPowerInfo2();
                MGR_GetPowerInfo2.Response respPowerData = new MGR_GetPowerInfo2.Response();
                cmdPowerData.spId = targetId;
                // Both branches send useCache = 1 on the power request.
                cmdPowerData.useCache = 1;
                // Unlike the alias request, an exception here adds an error but does not return,
                // so the null and result checks below still run.
                try {
                    respPowerData = (MGR_GetPowerInfo2.Response) AppIFMethods.generalGetResponse(unitMap, cmdPowerData);
                } catch (MBException ex) {
                    LoggerUtil.log.info(ex.toString());
                    cd.addError(null, ex.toString());
                } catch (AppIFDownException ex) {
                    LoggerUtil.log.info(ex.toString());
                    cd.addError(null, AppIFMethods.getTransportDownString());
                }

                if (respPowerData == null) {
                    LoggerUtil.log.info("get null object from MessageBus, Message:" + cmdPowerData.getClass().getSimpleName());
                    return;
                }
                // A non-success result puts the enum constant's name on the card as the error
                // text.
                if (respPowerData.result != ENUM_SPM_RESULT_CODE.SPM_RESULT_SUCCESS) {
                    LoggerUtil.log.info(respPowerData.result.name());
                    cd.addError(null, respPowerData.result.name());
                    return;
                }

                // The row is written into the options map that DSViewIFHelper returns for the
                // table property of this form.
                Map<String, Object> powerDataConsumTable = DSViewIFHelper.getPropertyOptionsMap(fd, mgmttable);
                fillInRow_New(respPowerData, powerDataConsumTable);
            } else {
                SP_GetPowerData cmdPowerData = new SP_GetPowerData();
                SP_GetPowerData.Response respPowerData = new SP_GetPowerData.Response();
                cmdPowerData.targetId = targetId;
                cmdPowerData.useCache = 1;
                try {
                    respPowerData = (SP_GetPowerData.Response) AppIFMethods.generalGetResponse(unitMap, cmdPowerData);
                } catch (MBException ex) {
                    LoggerUtil.log.info(ex.toString());
                    cd.addError(null, ex.toString());
                } catch (AppIFDownException ex) {
                    LoggerUtil.log.info(ex.toString());
                    cd.addError(null, AppIFMethods.getTransportDownString());
                }

                if (respPowerData == null) {
                    LoggerUtil.log.info("get null object from MessageBus, Message:" + cmdPowerData.getClass().getSimpleName());
                    return;
                }
                if (respPowerData.result != ENUM_UIC_RESULT.ENUM_UIC_SUCCESS) {
                    LoggerUtil.log.info(respPowerData.result.name());
                    cd.addError(null, respPowerData.result.name());
                    return;
                }
                Map<String, Object> powerDataConsumTable = DSViewIFHelper.getPropertyOptionsMap(fd, mgmttable);
                fillInRow(respPowerData, powerDataConsumTable);
            }
        } else {
            LoggerUtil.log.info("getControllerEntityMap() returned null");
            cd.addError(null, StandardController.getStringFromResources("form.addUnitError.DSView.notice"));
        }
    }

    /**
     * Builds a four-column row (current, allocated, min, max). Each response field is a list, and
     * each loop keeps only its last element. For example, currentPower [120, 135] gives "135", and
     * an empty list leaves "". The row is stored under "value", replacing any row already there.
     */
    private void fillInRow(SP_GetPowerData.Response resp, Map<String, Object> datamap) {

        List<String> rowList = new ArrayList<String>();
        String currentPower="";
        String allocatedPower = "";
        String minPowerCapacity = "";
        String maxPowerCapacity = "";

        for(int i=0;i<resp.currentPower.size();i++){
            currentPower = resp.currentPower.get(i).toString();
        }
        for(int i=0;i<resp.allocatedPower.size();i++){
            allocatedPower = resp.allocatedPower.get(i).toString();
        }
        for(int i=0;i<resp.minPowerCapacity.size();i++){
            minPowerCapacity = resp.minPowerCapacity.get(i).toString();
        }
        for(int i=0;i<resp.maxPowerCapacity.size();i++){
            maxPowerCapacity = resp.maxPowerCapacity.get(i).toString();
        }
        rowList.add(currentPower);
        rowList.add(allocatedPower);
        rowList.add(minPowerCapacity);
        rowList.add(maxPowerCapacity);
        datamap.put("value", rowList);
    }

    /**
     * Builds a five-column row from single values: current, allocated, min, max, then average. The
     * extra column is the only layout difference from fillInRow. Each field is turned into text
     * with toString, and the row is stored under "value".
     */
    private void fillInRow_New(MGR_GetPowerInfo2.Response resp, Map<String, Object> datamap) {
        List<String> rowList = new ArrayList<String>();
        String currentPower="";
        String allocatedPower = "";
        String minPowerCapacity = "";
        String maxPowerCapacity = "";
        String avgPowerCapacity = "";
        currentPower = resp.currentPower.toString();
        allocatedPower = resp.allocatedPower.toString();
        minPowerCapacity = resp.minPowerCapacity.toString();
        maxPowerCapacity = resp.maxPowerCapacity.toString();
        avgPowerCapacity = resp.avgPowerCapacity.toString();

        rowList.add(currentPower);
        rowList.add(allocatedPower);
        rowList.add(minPowerCapacity);
        rowList.add(maxPowerCapacity);
        rowList.add(avgPowerCapacity);
        datamap.put("value", rowList);
    }

}
