/*
 * Runs a two-card firmware upgrade flow for service-processor targets. It sends message-bus
 * commands through AppIFMethods and fills form option maps with the replies. populateCard
 * dispatches on deck and card ids: the list card gets a profile dropdown and a status table, and
 * the edit card gets the targets picked on the list card plus the repository firmware files.
 * executeApply stores a profile/version filter and executeUpgrade stores the picked IPs, both in
 * static fields that the later populate and executeContinue calls read, so the calls must come in
 * that order. executeContinue starts the upgrade for the picked targets, and executeCancel stops
 * upgrades for the rows checked in the table.
 */
package com.valtarex.taPlugin.common.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.taPlugin.common.appIF.AppIFDownException;
import com.valtarex.taPlugin.common.appIF.AppIFMethods;
import com.valtarex.taPlugin.common.utils.DSViewIFHelper;
import com.valtarex.taPlugin.common.utils.LoggerUtil;
import com.valtarex.taPlugin.common.utils.taConsts;
import com.velnoren.dcima.messagebus.MBException;
import com.velnoren.dcima.messagebus.spm.ENUM_SPM_FWU_STATUS_CODE;
import com.velnoren.dcima.messagebus.spm.ENUM_SPM_RESULT_CODE;
import com.velnoren.dcima.messagebus.spm.ENUM_SPM_WEBNODEFILTER;
import com.velnoren.dcima.messagebus.spm.MGR_FWU_Start;
import com.velnoren.dcima.messagebus.spm.MGR_FWU_Status;
import com.velnoren.dcima.messagebus.spm.MGR_FWU_Status.Response;
import com.velnoren.dcima.messagebus.spm.MGR_FWU_Stop;
import com.velnoren.dcima.messagebus.spm.MGR_GetFirmwareRepositoryFiles_2;
import com.velnoren.dcima.messagebus.spm.MGR_GetTargetVersionList;
import com.velnoren.dcima.messagebus.spm.MGR_Get_Profile_Properties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TargetSettingsFirmwareUpgradeController {

	/**
	 * One shared instance; every field below is static, so all callers share filter and
	 * selectedIp.
	 */
	private static TargetSettingsFirmwareUpgradeController instance = new TargetSettingsFirmwareUpgradeController();
	private static String deckId = "targetSettingsFirmwareUpgrade";
	private static String cardId = "cardTargetFirmwareUpgrade";
	private static String editCardId = "cardTargetSettingsEditFirmwareUpgrade";
	private static String tableId = "targetSettingsFWUpgradeTable";
	/**
	 * Holds {profile, version} from executeApply; null means unfiltered, and populateCard resets
	 * it after each call, so an applied filter shapes only the next rendering.
	 */
	private static String[] filter;
	/**
	 * IPs picked by executeUpgrade; it must be set before populateEditFirmwareUpgrade or
	 * executeContinue read it.
	 */
	private static HashSet<String> selectedIp;
	/**
	 * Form property for the chosen firmware file; its option keys are built as
	 * relativePath/filename.
	 */
	private static String proper_ver = "versionSelected";
	
	/**
	 * A status enum name is appended to this to form a resource key for the table's status text.
	 */
	private static String status_prefix = "form.formTargetSettingsFirmwareUpgrade.status.";

	public static TargetSettingsFirmwareUpgradeController getInstance() {
		return instance;
	}
	
	public void populateCard(ControllerData cd) {
		if (deckId.equals(cd.getDeckId())) {
			if (cardId.equals(cd.getCardId())) {
				populateTargetFirmwareUpgrade(cd);	
			}
			
			if (editCardId.equals(cd.getCardId())) {
				populateEditFirmwareUpgrade(cd);
			}			
		}
		// Reset even when the deck did not match, so a stale filter never carries into a later
		// list-card rendering.
		filter = null; 
	}
	
	/**
	 * Chains three queries (status for all targets, version info for their device ids, repository
	 * files for one profile) and returns at the first null reply; any errors have already been
	 * added to cd by then.
	 */
	public void populateEditFirmwareUpgrade(ControllerData cd) {
		FormData fd = cd.getCardForm();
		Map<String, Object> unitMap = DSViewIFHelper
				.getControllerEntityMap(cd);
		
		MGR_FWU_Status cmd_fw = new MGR_FWU_Status();
		// Unfiltered, so every target is present and the selection can be matched by IP.
		cmd_fw .filter = ENUM_SPM_WEBNODEFILTER.SPM_ALL;
		cmd_fw.parentId = "";
		cmd_fw.secondaryFilter = "";
		
		Response resp_fw = null;
		try {
			resp_fw = (Response) AppIFMethods.generalGetResponse(unitMap, cmd_fw);
		} catch (MBException me) {
			LoggerUtil.log.info(me.toString());
			cd.addError(null, me.toString());
		} catch (AppIFDownException aie) {

			LoggerUtil.log.info(aie.toString());
			cd.addError(null, AppIFMethods.getTransportDownString());
		}
		
		if (resp_fw == null) {
			LoggerUtil.log.info("the response result is null");
			return;
		}
		
		MGR_GetTargetVersionList cmd_ver = new MGR_GetTargetVersionList();
		cmd_ver.useCache = 1;
		// Device ids go out as strings in status-reply order; the version reply is read below as
		// if it lines up index by index with the status lists.
		for (int i : resp_fw.deviceId) {
			cmd_ver.spId.add(i + "");
		}
		
		MGR_GetTargetVersionList.Response resp_ver = null;
		try {
			resp_ver = (MGR_GetTargetVersionList.Response) AppIFMethods
					.generalGetResponse(unitMap, cmd_ver);
		} catch (MBException me) {
			LoggerUtil.log.info(me.toString());
			cd.addError(null, me.toString());
		} catch (AppIFDownException aie) {
			LoggerUtil.log.info(aie.toString());
			cd.addError(null, AppIFMethods.getTransportDownString());
		}
		
		if (resp_ver == null) {
			LoggerUtil.log.info("the response result is null");
			return;
		}
		
		// All seven iterators advance in step, which relies on the status and version lists being
		// the same length and aligned per target.
		Iterator<String> ite_name = resp_fw.alias.iterator();
		Iterator<String> ite_ip = resp_fw.ip.iterator();
		Iterator<String> ite_model = resp_fw.modelType.iterator();
		Iterator<String> ite_version = resp_fw.version.iterator();
		Iterator<Boolean> ite_supported = resp_ver.versionIsSupported
				.iterator();
		Iterator<String> ite_supported_fw = resp_ver.supportedVersion.iterator();
		Iterator<Integer> ite_spProfileId = resp_ver.spProfileId.iterator();
		Map<String, Object> tableMap = DSViewIFHelper.getPropertyOptionsMap(fd,
				tableId);
		ArrayList<String> row = null;
		String key = "";
		String ip = "";
		String model_name = "";
		String version = "";
		String supported_str = "";
		String supported_fw = "";
		// Keeps the profile of the last row read: after the break that is the first selected
		// target's, with no match it is the last target's, and with an empty reply it stays -1.
		int spProfileId = -1;
		while (ite_name.hasNext()) {
			key = ite_name.next();
			ip = ite_ip.next();
			model_name = ite_model.next();
			version = ite_version.next();
			supported_str = ite_supported.next() + "";
			supported_fw = ite_supported_fw.next();
			spProfileId = ite_spProfileId.next();
			// Only the first target whose IP is in selectedIp gets a row; the break stops there,
			// so picking several IPs still shows one row and uses its profile for the file query.
			if (selectedIp.contains(ip)) {
				row = new ArrayList<String>();
				row.add(key);
				row.add(ip);
				row.add(model_name);
				row.add(version);
				row.add(supported_str);
				row.add(supported_fw);
				// Same key shape executeUpgrade and executeCancel later split to recover the IP
				// from a checked row.
				key = key + taConsts.COMBINATIONFLAG + ip;
				tableMap.put(key, row);
				break;
			}
		}

		MGR_GetFirmwareRepositoryFiles_2 cmd = new MGR_GetFirmwareRepositoryFiles_2();
		cmd.profileId = spProfileId;
		cmd.validOnly = false;
		MGR_GetFirmwareRepositoryFiles_2.Response resp = null;
		try {
			resp =  (MGR_GetFirmwareRepositoryFiles_2.Response) AppIFMethods
					.generalGetResponse(unitMap, cmd);
	
		} catch (MBException me) {
			LoggerUtil.log.info(me.toString());
			cd.addError(null, me.toString());
		} catch (AppIFDownException aie) {
			LoggerUtil.log.info(aie.toString());
			cd.addError(null, AppIFMethods.getTransportDownString());
		}

		if (resp == null) {
			LoggerUtil.log.info("the response result is null");
			return;
		}

		Iterator<String> ite_path = resp.relativePath.iterator();
		Iterator<String> ite_filename = resp.filename.iterator();
		Iterator<String> ite_fw_ver = resp.version.iterator();

		Map<String, Object> dataMap = DSViewIFHelper.getPropertyOptionsMap(fd,
				proper_ver);
		String path = "";
		String filename = "";
		String repo_version = "";
		String path_key = "";
		while (ite_path.hasNext()) {
			path = ite_path.next();
			filename = ite_filename.next();
			repo_version = ite_fw_ver.next();
			// Option key is path plus "/" plus filename, and its label is the version; for path
			// "fw" and file "a.bin" the key is "fw/a.bin", which executeContinue sends as
			// firmwareFilename.
			path_key = path + "/" + filename;
			dataMap.put(path_key, repo_version);
		}
		
		// These keys feed the "ampm" property, which executeContinue parses with the English "a"
		// pattern.
		Map<String, Object> mapAmPm = DSViewIFHelper.getPropertyOptionsMap(fd,
				"ampm");
		mapAmPm.put("am", "Am");
		mapAmPm.put("pm", "Pm");
		
	
	}
	
	/**
	 * Fills the profile dropdown, then the status table for the current filter; it returns early
	 * on a null reply or a non-success profile result.
	 */
	public void populateTargetFirmwareUpgrade(ControllerData cd) {
		FormData fd = cd.getCardForm();
		Map<String, Object> dataMap = DSViewIFHelper.getPropertyOptionsMap(fd,
				"profile");
		Map<String, Object> unitMap = DSViewIFHelper
				.getControllerEntityMap(cd);
		MGR_Get_Profile_Properties cmd = new MGR_Get_Profile_Properties();
		cmd.filter = ENUM_SPM_WEBNODEFILTER.SPM_ALL;

		MGR_Get_Profile_Properties.Response resp = null;
		try {
			resp = (MGR_Get_Profile_Properties.Response) AppIFMethods
					.generalGetResponse(unitMap, cmd);
		} catch (MBException me) {
			LoggerUtil.log.info(me.toString());
			cd.addError(null, me.toString());
		} catch (AppIFDownException aie) {
			LoggerUtil.log.info(aie.toString());
			cd.addError(null, AppIFMethods.getTransportDownString());
		}

		if (resp == null) {
			LoggerUtil.log.info("the response result is null");
			return;
		}

		if (resp.result != ENUM_SPM_RESULT_CODE.SPM_RESULT_SUCCESS) {
			LoggerUtil.log.info("Exception:" + resp.result.name());
			cd.addError(null, resp.result.name());
			return;
		}

		Iterator<Integer> id_ite = resp.spProfileId.iterator();
		Iterator<String> name_ite = resp.spProfileDisplayName.iterator();

		Map<String, String> options = new HashMap<String, String>();
		// The "All" key is what makes the status query below unfiltered when executeApply stores
		// it.
		options.put("All", "All Type");
		while (id_ite.hasNext()) {
			// Profile ids and display names are read in parallel; each id, as a string, becomes
			// the option key.
			options.put(id_ite.next() + "", name_ite.next());

		}
		dataMap.putAll(options);

		Map<String, Object> tableMap = DSViewIFHelper.getPropertyOptionsMap(fd,
				tableId);

		MGR_FWU_Status cmd_fw = new MGR_FWU_Status();
		// Null covers the first visit and any rendering after populateCard's reset. Otherwise
		// filter {"3", "1.2"} becomes SPM_PROFILE_ID with parentId "3" and secondaryFilter "1.2".
		if (filter == null || "All".equals(filter[0])) {
			cmd_fw.filter = ENUM_SPM_WEBNODEFILTER.SPM_ALL;
			cmd_fw.parentId = "";
			cmd_fw.secondaryFilter = "";
		} else {
			cmd_fw.filter = ENUM_SPM_WEBNODEFILTER.SPM_PROFILE_ID;
			cmd_fw.parentId = filter[0];
			cmd_fw.secondaryFilter = filter[1];

		}
		Response resp_fw = null;
		try {
			resp_fw = (Response) AppIFMethods.generalGetResponse(unitMap,
					cmd_fw);
		} catch (MBException me) {
			LoggerUtil.log.info(me.toString());
			cd.addError(null, me.toString());
		} catch (AppIFDownException aie) {
			LoggerUtil.log.info(aie.toString());
			cd.addError(null, AppIFMethods.getTransportDownString());
		}
		if (resp_fw == null) {
			LoggerUtil.log.info("the response result is null");
			return;
		}
		MGR_GetTargetVersionList cmd_ver = new MGR_GetTargetVersionList();
		cmd_ver.useCache = 1;
		for (int i : resp_fw.deviceId) {
			cmd_ver.spId.add(i + "");
		}
		MGR_GetTargetVersionList.Response resp_ver = null;
		try {
			resp_ver = (MGR_GetTargetVersionList.Response) AppIFMethods
					.generalGetResponse(unitMap, cmd_ver);
		} catch (MBException me) {
			LoggerUtil.log.info(me.toString());
			cd.addError(null, me.toString());
		} catch (AppIFDownException aie) {
			LoggerUtil.log.info(aie.toString());
			cd.addError(null, AppIFMethods.getTransportDownString());
		}
		if (resp_ver == null) {
			LoggerUtil.log.info("the response result is null");
			return;
		}

		Iterator<String> ite_name = resp_fw.alias.iterator();
		Iterator<String> ite_ip = resp_fw.ip.iterator();
		Iterator<String> ite_model = resp_fw.modelType.iterator();
		Iterator<String> ite_version = resp_fw.version.iterator();
		Iterator<Boolean> ite_supported = resp_ver.versionIsSupported
				.iterator();
		Iterator<String> ite_supported_fw = resp_ver.supportedVersion
				.iterator();
		Iterator<ENUM_SPM_FWU_STATUS_CODE> ite_status = resp_fw.statusCode.iterator();
		Iterator<ENUM_SPM_FWU_STATUS_CODE> ite_result = resp_fw.lastStatus.iterator();
		
		ArrayList<String> row = null;
		String key = "";
		String ip = "";
		while (ite_name.hasNext()) {
			row = new ArrayList<String>();
			row.add(key = ite_name.next());
			row.add(ip = ite_ip.next());
			row.add(ite_model.next());
			row.add(ite_version.next());
			row.add(ite_supported.next() + "");
			row.add(ite_supported_fw.next());
			// Both the current status and the last status become localized text through
			// status_prefix plus the enum name.
			row.add(StandardController.getStringFromResources(status_prefix + ite_status.next().toString()));
			row.add(StandardController.getStringFromResources(status_prefix + ite_result.next().toString()));
			// Row key is the alias and the IP joined by "@#@"
			key = key + taConsts.COMBINATIONFLAG + ip;
			tableMap.put(key, row);
		}
	}

	/**
	 * Saves the chosen profile and version and returns to the list card, whose next populate reads
	 * the filter once.
	 */
	public void executeApply(ControllerData cd) {
		FormData fd = cd.getCardForm();
		filter = new String[] { fd.getPropertyValue("profile"),
				fd.getPropertyValue("version") };
		cd.setCardId(cardId);
	}

	public void executeUpgrade(ControllerData cd) {
		FormData fd = cd.getCardForm();
		selectedIp = new HashSet<String>();
		List<Object> resList = DSViewIFHelper.getPropertyValues(fd, tableId);
		String valStr = "";
		for (Object obj : resList) {
			valStr = obj.toString();
			valStr = valStr.split(taConsts.COMBINATIONFLAG)[1];
			selectedIp.add(valStr);
		}
		
		cd.setCardId(editCardId);
	}

	
	/**
	 * Rejects an empty file choice before any bus call. It then maps the picked IPs to device ids
	 * through a fresh unfiltered status query and sends one start command for all of them.
	 */
	public void executeContinue(ControllerData cd) {
		FormData fd = cd.getCardForm();
		if("".equals(fd.getPropertyValue(proper_ver))) {
			cd.addError(null, StandardController.getStringFromResources("error.formTargetSettingsFirmwareUpgrade.nofile"));
			return;
		}
		Map<String, Object> unitMap = DSViewIFHelper.getControllerEntityMap(cd);
		MGR_FWU_Status cmd_fw = new MGR_FWU_Status();
		cmd_fw.filter = ENUM_SPM_WEBNODEFILTER.SPM_ALL;
		cmd_fw.parentId = "";
		cmd_fw.secondaryFilter = "";
		
		Response resp_fw = null;
		try {
			resp_fw = (Response) AppIFMethods.generalGetResponse(unitMap, cmd_fw);
		} catch (MBException me) {
			LoggerUtil.log.info(me.toString());
			cd.addError(null, me.toString());
		} catch (AppIFDownException aie) {

			LoggerUtil.log.info(aie.toString());
			cd.addError(null, AppIFMethods.getTransportDownString());
		}
		if (resp_fw == null) {
			LoggerUtil.log.info("the response result is null");
			return;
		}
		
		MGR_FWU_Start cmd = new MGR_FWU_Start();
		Iterator<String> ite_ip = resp_fw.ip.iterator();
		Iterator<Integer> ite_deviceId = resp_fw.deviceId.iterator();
		String ip = "";
		int deviceId = -1;
		// ip and deviceId lists are walked together; a picked IP missing from the reply adds
		// nothing, so spId can be empty.
		while (ite_ip.hasNext()) {
			ip = ite_ip.next();
			deviceId = ite_deviceId.next();
			if (selectedIp.contains(ip)) {
				cmd.spId.add(deviceId + "");
			}
		}
		cmd.firmwareFilename = fd.getPropertyValue(proper_ver);
		cmd.forceUpdate = false;
		// Configuration is kept unless isFactoryDefault is exactly "true"; a missing or other
		// value preserves it.
		cmd.preserveConfiguration = !"true".equals(fd.getPropertyValue("isFactoryDefault"));
		
		cmd.resetSp = true;
		// The year always comes from the server clock; day, month, hour, minute and am/pm come
		// from the form.
		Calendar cal = Calendar.getInstance();
		// Built on every call but parsed only when scheduled; unscheduled starts leave cmd.time
		// unset.
		String dateStr = fd.getPropertyValue("day") + "-"
				+ fd.getPropertyValue("month") + "-" + cal.get(Calendar.YEAR) + " "
				+ fd.getPropertyValue("hour") + ":"
				+ fd.getPropertyValue("minute") + " "
				+ fd.getPropertyValue("ampm") ;
		if ("true".equals(fd.getPropertyValue("isScheduled"))) {
			// English locale makes "a" accept the "am"/"pm" keys from the ampm options, and "h"
			// reads a 12-hour hour.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"dd-MM-yyyy h:m a", Locale.ENGLISH);
			try {
				cmd.time = simpleDateFormat.parse(dateStr);
			} catch (ParseException e) {
				// A parse failure adds an error and sends no start command; the edit card stays.
				cd.addError(null, e.toString());
				return;
			}
		}
			// A null reply returns with the edit card still shown; the errors from the catches
			// stay on cd.
			MGR_FWU_Start.Response resp = null;
			 try {
				 resp = (MGR_FWU_Start.Response) AppIFMethods.generalGetResponse(unitMap, cmd);
			 } catch (MBException me) {
			 LoggerUtil.log.info(me.toString());
			 cd.addError(null, me.toString());
			 } catch (AppIFDownException aie) {
			 
			 LoggerUtil.log.info(aie.toString());
			 cd.addError(null, AppIFMethods.getTransportDownString());
			 }
			
			if (resp == null) {
			    LoggerUtil.log.info("the response result is null");  
			    return;
			}
		// The list card is shown again only after a non-null start reply.
		cd.setCardId(cardId);
	}
	

	/**
	 * Reads the checked rows from the current form rather than selectedIp, so it does not depend
	 * on executeUpgrade having run.
	 */
	public void executeCancel(ControllerData cd) {
		FormData fd = cd.getCardForm();
		Map<String, Object> unitMap = DSViewIFHelper.getControllerEntityMap(cd);	
		MGR_FWU_Stop cmd = new MGR_FWU_Stop();
		List<Object> resList = DSViewIFHelper.getPropertyValues(fd, tableId);
		String valStr = "";
		
		HashSet<String> ipSet = new HashSet<String>();
		for (Object obj : resList) {
			valStr = obj.toString();
			// Recovers the IP from each row key built in the populate methods.
			valStr = valStr.split(taConsts.COMBINATIONFLAG)[1];
			ipSet.add(valStr);
		}
		
		MGR_FWU_Status cmd_fw = new MGR_FWU_Status();
		cmd_fw.filter = ENUM_SPM_WEBNODEFILTER.SPM_ALL;
		cmd_fw.parentId = "";
		cmd_fw.secondaryFilter = "";
		
		Response resp_fw = null;
		try {
			resp_fw = (Response) AppIFMethods.generalGetResponse(unitMap, cmd_fw);
		} catch (MBException me) {
			LoggerUtil.log.info(me.toString());
			cd.addError(null, me.toString());
		} catch (AppIFDownException aie) {
			LoggerUtil.log.info(aie.toString());
			cd.addError(null, AppIFMethods.getTransportDownString());
		}
		
		if (resp_fw == null) {
			LoggerUtil.log.info("the response result is null");
			return;
		}		
		Iterator<String> ip_ite = resp_fw.ip.iterator();
		Iterator<Integer> deviceId_ite = resp_fw.deviceId.iterator();
		String ip = "";
		int d_id = -1;
		while (ip_ite.hasNext()) {
			ip = ip_ite.next();
			d_id = deviceId_ite.next();
			if (ipSet.contains(ip)) {
				// Device ids go in as Integers here, unlike the string spId list that the start
				// command uses.
				cmd.deviceId.add(d_id);
			}
		}

			// The stop reply is discarded; errors go to cd, and the list card is shown again
			// whether or not the stop succeeded.
			try {
				AppIFMethods.generalGetResponse(unitMap, cmd);
			} catch (MBException me) {
				LoggerUtil.log.info(me.toString());
				cd.addError(null, me.toString());
			} catch (AppIFDownException aie) {
			 
				LoggerUtil.log.info(aie.toString());
				cd.addError(null, AppIFMethods.getTransportDownString());
			}
			
		cd.setCardId(cardId);
	}

}
