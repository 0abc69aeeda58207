/*
 * Holds shared constants for the plugin: message timeouts in milliseconds, alert identifier
 * strings, numeric trap codes, type names, connection and unit extension keys, capability flag
 * names, operation and tool identifiers, and marker strings. Every member is a public static final
 * field, so the class keeps no state and needs no instance or call order. Values are read directly
 * as taConsts.NAME.
 */
package com.valtarex.taPlugin.common.utils;

/**
 * The String fields are compile-time constants, which javac copies into every class that uses
 * them, so after changing one those classes must be recompiled too; the Integer fields are boxed
 * objects and are read at run time instead.
 */
public class taConsts {

	
	/**
	 * Values are milliseconds, computed as seconds times 1000, so 10 * 1000 gives 10000. As
	 * Integer objects, two of these compare reliably with equals rather than ==, since 10000 is
	 * outside the small range Java caches when boxing.
	 */
	public static final Integer APPIF_TOOLSETUP_MESSAGETIMEOUT = 10 * 1000;  //10 seconds
	public static final Integer APPIF_MESSAGETIMEOUT = 30 * 1000;  //30 seconds
	/**
	 * 180 * 1000 gives 180000 ms, the longest timeout here and six times APPIF_MESSAGETIMEOUT.
	 */
	public static final Integer APPIF_MESSAGETIMEOUT_PDUSETTINGS = 180 * 1000;  //180 seconds
	public static final Integer APPIF_MESSAGETIMEOUT_ADDSP = 60 * 1000;            //60 seconds
	public static final Integer APPIF_MESSAGETIMEOUT_SPSTATUSPOLL = 30 * 1000;            //30 seconds

	public static final String eventPrefix					= "taEvent";
	/**
	 * Each alert identifier is two four-character strings joined at compile time into one
	 * eight-character string, so alertTargetRename is "00070000" and alertTargetTopology is
	 * "00070007".
	 */
	public static final String alertTargetRename			= "0007" + "0000";
	public static final String alertTargetTopology			= "0007" + "0007";
	public static final String alertTargetSessionStart		= "0007" + "0001";
	public static final String alertTargetSessionStop		= "0007" + "0002";
	
	/**
	 * The first four characters do not follow the block layout: the outlet alerts share "0004"
	 * with the PDU alerts further down, while the service processor power alerts use "0005".
	 */
	public static final String alertOutletIsOff				= "0004" + "0010";
	public static final String alertOutletIsOn				= "0004" + "0012";
	public static final String alertSpPowerTransitOn			= "0005" + "0025";
	public static final String alertSpPowerTransitOff		= "0005" + "0026";
	
	public static final String alertUMIQOnline				= "0001" + "0011";
	public static final String alertUMIQOffline				= "0001" + "0012";
	/**
	 * Some halves contain letters, as in "000B", so these are text, not numbers: equals is
	 * case-sensitive and "0001000B" will not match "0001000b".
	 */
	public static final String alertUMIQAdded				= "0001" + "000B";
	public static final String alertUMIQMoved				= "0001" + "000D";
	
	public static final String alertSerialOnline			= "0002" + "0003";
	public static final String alertSerialOffline			= "0002" + "0004";
	
	public static final String alertPDUOnline				= "0004" + "0000";
	public static final String alertPDUOffline				= "0004" + "0001";
	
	public static final String alertSPOnline				= "0005" + "0027";
	public static final String alertSPOffline				= "0005" + "0028";
	
	public static final String alertApplianceReady			= "0006" + "0012";
	
	/**
	 * Trap codes are Integer objects written in hexadecimal; this group runs 0x0001 to 0x0007,
	 * decimal 1 to 7.
	 */
	public static final Integer umgUserLoggedInTrap				= 0x0001;
	public static final Integer umgUserLoggedOutTrap			= 0x0002;
	public static final Integer umgUserLoginFailedTrap			= 0x0003;
	public static final Integer umgUserAddedTrap					= 0x0004;
	public static final Integer umgUserRemovedTrap				= 0x0005;
	public static final Integer umgUserModifiedTrap				= 0x0006;
	public static final Integer umgRemoteUserMissingGroupTrap	= 0x0007;

	/** Trap category 010x ****************************/
	public static final Integer umgUpgradeStartedTrap			= 0x0065;
	/**
	 * This group runs 0x0065 to 0x006B, decimal 101 to 107, one consecutive code per trap.
	 */
	public static final Integer umgUpgradeResultTrap				= 0x0066;
	public static final Integer umgFanFailureTrap				= 0x0067;
	public static final Integer umgMaxTemperatureExceededTrap	= 0x0068;
	public static final Integer umgTemperatureNormalTrap			= 0x0069;
	public static final Integer umgPowerSupplyOffTrap			= 0x006A;
	public static final Integer umgHDDFailureTrap				= 0x006B;

	/** UICAlertService/Incoming/IQModuleEvents **************************/
	public static final Integer umgIQModuleAddTrap				= 0x03F3;
	/**
	 * 0x03F3 is decimal 1011 and 0x03F5 is 1013, so 1012 has no constant here.
	 */
	public static final Integer umgIQModuleMovedTrap				= 0x03F5;

	/** UICAlertService/Incoming/UMIQModuleEvents ************************/
	public static final Integer umgUMIQOnlineTrap				= 0x03F9;
	/**
	 * 0x03F9 and 0x03FA are decimal 1017 and 1018.
	 */
	public static final Integer umgUMIQOfflineTrap				= 0x03FA;

	/** UICAlertService/Incoming/SerialTargetEvents **********************/
	public static final Integer umgSerialOnlineTrap				= 0x07D3;
	/**
	 * 0x07D3 and 0x07D4 are decimal 2003 and 2004.
	 */
	public static final Integer umgSerialOfflineTrap				= 0x07D4;

	/** PDU Events - UICAlertService/Inbound/PDUEvents **************************************/
	public static final Integer umgPDUOnlineTrap					= 0x0FA0;
	/**
	 * 0x0FA0 is decimal 4000 and 0x0FA1 is 4001; the outlet traps below, 0x0FB0 and 0x0FB2, are
	 * 4016 and 4018.
	 */
	public static final Integer umgPDUOfflineTrap				= 0x0FA1;
	public static final Integer umgOutletOnTrap					= 0x0FB0;
	public static final Integer umgOutletOffTrap					= 0x0FB2;

	/*** SpEvent **************************/
	public static final Integer umgSpPowerTransitOnTrap			= 0x13AD;
	/**
	 * 0x13AD to 0x13B0 are decimal 5037 to 5040, four consecutive codes.
	 */
	public static final Integer umgSpPowerTransitOffTrap			= 0x13AE;
	public static final Integer umgSPOnlineTrap					= 0x13AF;
	public static final Integer umgSPOfflineTrap					= 0x13B0;
	
	/**
	 * 0x1782 is decimal 6018.
	 */
	public static final Integer umgApplianceReadyTrap			= 0x1782;
	
	/**
	 * 0x1B58 to 0x1B5A are decimal 7000 to 7002, and 0x1B5F is 7007.
	 */
	public static final Integer umgTargetNameChangeTrap			= 0x1B58;
	public static final Integer umgTargetSessionStartTrap		= 0x1B59;
	public static final Integer umgTargetSessionStopTrap			= 0x1B5A;
	public static final Integer umgTargetTopologyChangeTrap		= 0x1B5F;
	
	/**
	 * A fixed marker string rather than a key name; the surrounding dashes set it apart from the
	 * camel-case keys in this class.
	 */
	public static final String  alertDSViewTargetRefreshRequestObject = "--Target-Refresh--";

	public static final String  AUX_DATA_UNIT_TYPE                  = "AvctUnitType";

	/**
	 * The model type values contain a space, as in "Terminal Server", unlike the camel-case
	 * connection and unit type names, so they never equal one another.
	 */
	public static final String CONNECTION_TYPE_TERMINAL_SERVER      = "GenericTerminalServerConnection";
	public static final String CONNECTION_TYPE_VIRTUAL_SERIAL_PORT  = "VirtualSerialConnection";
	public static final String UNIT_TYPE_GENERIC_TERMINAL_SERVER    = "GenericTerminalServer";
	public static final String UNIT_TYPE_VIRTUAL_SERIAL_PORT        = "VirtualSerialPort";
	public static final String MODEL_TYPE_TERMINAL_SERVER           = "Terminal Server";

	public static final String CONNECTION_TYPE_ACCESSIBLE_TARGET    = "AccessibleTargetConnection";
	public static final String MODEL_TYPE_ACCESSIBLE_TARGET         = "Accessible Target";

	/**
	 * The server power operations share the "taSp" prefix while the logout and disconnect
	 * operations use "avct", so a prefix test for one set does not match the other.
	 */
	public static final String OPERATION_SERVER_POWER_ON			= "taSpPowerOn";
	public static final String OPERATION_SERVER_POWER_OFF			= "taSpPowerOff";
	public static final String OPERATION_SERVER_POWER_CYCLE		    = "taSpPowerCycle";
	public static final String OPERATION_USER_LOG_OUT				= "avctUserLogOut";
	public static final String OPERATION_SPACCESS_SESSION_DISCONNECT = "avctSPAccessSessionDisconnect";

	
	/**
	 * Every connection extension key, down to CONN_EXT_SPPROPERTIES, starts with "taConnExt", so a
	 * startsWith check on that prefix selects this whole group.
	 */
	public static final String CONN_EXT_INTERNALID			= "taConnExtInternalId";
	public static final String CONN_EXT_TYPE				= "taConnExtTargetType";
	public static final String CONN_EXT_SPTYPE				= "taConnExtSPType";
	public static final String CONN_EXT_SPIP				= "taConnExtSPIP";
	public static final String CONN_EXT_SPPROFILE			= "taConnExtSPProfile";
	public static final String CONN_EXT_KVMIP				= "taConnExtKVMIP";
	public static final String CONN_EXT_KVMPROFILE			= "taConnExtKVMProfile";
	public static final String CONN_EXT_CASPROTOCOL			= "taConnExtCASProtocol";
	public static final String CONN_EXT_CASIP				= "taConnExtCASIP";
	public static final String CONN_EXT_PDUTYPE				= "taConnExtPDUType";
	public static final String CONN_EXT_NUMOUTLETS			= "taConnExtNumOutlets";
	/**
	 * The value is "taConnExtOutletRef", not the constant name, so search by the value when
	 * tracing where this key appears.
	 */
	public static final String CONN_EXT_OUTLETLIST			= "taConnExtOutletRef";
	public static final String CONN_EXT_NUMBLADES			= "taConnExtNumBlades";
	public static final String CONN_EXT_BLADEREF			= "taConnExtBladeRef";
	public static final String CONN_EXT_SLOTNUM				= "taConnExtSlotNum";
	public static final String CONN_EXT_CHASSISREF			= "taConnExtChassisRef";
	public static final String CONN_EXT_BLADE_CONN_TYPE 	= "taConnExtBladeConnType";

	public static final String CONN_EXT_OUTLETNUM			= "taConnExtOutletNum";
	public static final String CONN_EXT_PDUREF				= "taConnExtPduRef";
	public static final String CONN_EXT_BANK				= "taConnExtOutletBank";
	public static final String CONN_EXT_TSIP				= "taConnExtTSIP";
	public static final String CONN_EXT_NUMVSP				= "taConnExtNumVSP";
	public static final String CONN_EXT_VSREF				= "taConnExtVSRef";
	public static final String CONN_EXT_VPORT				= "taConnExtVPort";
	public static final String CONN_EXT_TSREF				= "taConnExtTSRef";
	public static final String CONN_EXT_TS_TCP_PORT			= "taConnExtTSTCPPort";
	public static final String CONN_EXT_TS_SSH_CONNECTION   = "taConnExtSSHConnection";
	public static final String CONN_EXT_TS_TYPE 		  	= "taConnExtTSType";
	public static final String CONN_EXT_ACCESSIP            = "taConnExtAccessibleIP";
	public static final String CONN_EXT_ACCESS_APP_TYPE     = "taConnExtAccessibleApplianceType";
	public static final String CONN_EXT_ACCESS_PROPERTIES   = "taConnExtAccessibleProperties";
	public static final String CONN_EXT_ACCESS_HTTPS_PROTOCOL = "taConnExtAccessibleIsHTTPSProtocolSelected";

	public static final String CONN_EXT_SPPROPERTIES        = "taConnExtSPProperties";

	public static final String ALERT_TYPE					= "alertType";

	//Capabilities
	public static final String IS_SOL						= "isSoL";
	/**
	 * Capability flag names carry no prefix, and some values differ from the constant names: IS_DC
	 * is "isDirectCommand" and IS_POWER_CTL is "isPowerControl".
	 */
	public static final String IS_TELNET					= "isTelnet";
	public static final String IS_SSH						= "isSSH";
	public static final String IS_SPCONSOLE					= "isSPConsole";
	public static final String IS_DC						= "isDirectCommand";
	public static final String IS_FRU						= "isFRU";
	public static final String IS_TIME						= "isTime";
	public static final String IS_LED						= "isLED";
	public static final String IS_SENSOR					= "isSensor";
	public static final String IS_POWER_DATA				= "isPowerData";
	public static final String IS_POWER_CONFIG				= "isPowerConfig";
	public static final String IS_POWER_CTL					= "isPowerControl";
	public static final String IS_SEL						= "isSEL";
	public static final String IS_LED_STATUS				= "isLEDStatus";
	public static final String IS_SOL_CONFIG				= "isSoLConfigurable";
	public static final String IS_CHASSIS					= "isChassis";
	public static final String IS_BLADE						= "isBlade";
	public static final String IS_KVM						= "isKVM";
	public static final String IS_VENDOR0					= "isVendor0";
	public static final String IS_VENDOR1					= "isVendor1";
	public static final String IS_VENDOR2					= "isVendor2";
	public static final String IS_SSL						= "isSSL";
	public static final String IS_SET_TIME					= "isSetTime";

	/**
	 * Unit extension keys use the "taUnitExt" prefix.
	 */
	public static final String UNIT_EXT_FW_VER              = "taUnitExtFwVer";
	public static final String UNIT_EXT_FW_VER_STR          = "taUnitExtFwVerStr";
	public static final String UNIT_EXT_CONN_INFO           ="taUnitExtConnInfo";
	public static final String UNIT_EXT_HELP_URL            = "taUnitExtHelpURL";
	/**
	 * This key breaks that prefix pattern: its value is "LockedConnectionStatus", so a "taUnitExt"
	 * prefix match misses it.
	 */
	public static final String UNIT_EXT_BLOCK_APPLIANCE     = "LockedConnectionStatus";

	public static final String CHASSIS           = "Chassis";
	public static final String BLADE           = "Blade";

	// DirectCommand Plugin Identifiers
	public static final String DIRECTCOMMAND_CLASS			= "com.valtarex.mergepoint.directCommand.application.DirectCommandApplication";

	public static final String CLIENT_ADDRESS				= "ClientAddress";
	public static final String SERVER_ADDRESS				= "ServerAddress";
	public static final String PROXY_MODE					= "ProxyMode";

	// DeepLinks used by the Element Manager
	public static final String SPACCESS_TOOL_ACTION			= "avctToolSetupSpaccess";

	// Tool IDs
	public static final String TOOLID_APPLIANCE_SSH			= "applianceSSH";
	/**
	 * DECKID_APPLIANCE_SHUTDOWN is a separate deck identifier, "shutdownTool", distinct from the
	 * tool ID "applianceShutdown".
	 */
	public static final String TOOLID_APPLIANCE_WEBUI		= "applianceWebUI";
	public static final String TOOLID_APPLIANCE_HELP		= "applianceHelp";
	public static final String TOOLID_APPLIANCE_SHUTDOWN	= "applianceShutdown";
	public static final String DECKID_APPLIANCE_SHUTDOWN	= "shutdownTool";
	public static final String TOOLID_VIDEO_VIEWER			= "myViewer";

	
	/**
	 * Tool ID values do not follow the constant names: TOOLID_SP_TELNET is "telnetSSH" and
	 * TOOLID_SP_SOL is "devSSH", so look values up here rather than deriving them.
	 */
	public static final String TOOLID_SP_CONSOLE			= "spSSH";
	public static final String TOOLID_SP_TELNET				= "telnetSSH";
	public static final String TOOLID_SP_SSH				= "sshSSH";
	public static final String TOOLID_SP_DIRECTCOMMAND		= "directCommandSession";
	public static final String TOOLID_SP_SOL				= "devSSH";
	public static final String TOOLID_SP_ACCESS_BROWSER_MANUAL		= "spAccessBrowserManual";
	public static final String TOOLID_SP_ACCESS_BROWSER_AUTOLOGIN	= "spAccessBrowserAutoLogin";
	public static final String TOOLID_SP_ACCESS_BROWSER_DISCONNECT	= "spAccessBrowserDisconnect";
	public static final String TOOLID_SP_ACCESS_KVM					= "spAccessKVM";

	/**
	 * Blade variants append "Blade" to the base value, so "spAccessKVM" becomes
	 * "spAccessKVMBlade".
	 */
	public static final String TOOLID_SP_ACCESS_BROWSER_MANUAL_BLADE		= "spAccessBrowserManualBlade";
	public static final String TOOLID_SP_ACCESS_BROWSER_AUTOLOGIN_BLADE	= "spAccessBrowserAutoLoginBlade";	
	public static final String TOOLID_SP_ACCESS_BROWSER_DISCONNECT_BLADE	= "spAccessBrowserDisconnectBlade";
	public static final String TOOLID_SP_ACCESS_KVM_BLADE					= "spAccessKVMBlade";

	/**
	 * Chassis variants append "1" instead, so "spSSH" becomes "spSSH1".
	 */
	public static final String TOOLID_SP_CONSOLE_CHASSIS			= "spSSH1";
	public static final String TOOLID_SP_TELNET_CHASSIS			    = "telnetSSH1";
	public static final String TOOLID_SP_SSH_CHASSIS				= "sshSSH1";

	/**
	 * The console, Telnet, SSH and DirectCommand blade IDs follow the same "Blade" suffix rule.
	 */
	public static final String TOOLID_SP_CONSOLE_BLADE				= "spSSHBlade";
	public static final String TOOLID_SP_TELNET_BLADE			    = "telnetSSHBlade";
	public static final String TOOLID_SP_SSH_BLADE					= "sshSSHBlade";
	public static final String TOOLID_SP_DIRECTCOMMAND_BLADE		= "directCommandSessionBlade";

	/**
	 * Access tool IDs share the "access" prefix, followed by the protocol or action name.
	 */
	public static final String TOOLID_ACCESS_HTTP			= "accessHTTP";
	public static final String TOOLID_ACCESS_HTTPS			= "accessHTTPS";
	public static final String TOOLID_ACCESS_SNMPWALK		= "accessSNMPWalk";
	public static final String TOOLID_ACCESS_RDP			= "accessRDP";
	public static final String TOOLID_ACCESS_VNC			= "accessVNC";
	public static final String TOOLID_ACCESS_TOGGLE_PROTOCOL= "accessToggleProtocol";

	/**
	 * Both markers are long runs of a single repeated character: carets here, and lowercase v in
	 * ENTRY_POINT_EXIT.
	 */
	public static final String ENTRY_POINT_ENTRY			= "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^";
	public static final String ENTRY_POINT_EXIT				= "vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv";
    
	/**
	 * A three-character separator; neither @ nor # is a regular-expression metacharacter in Java's
	 * default mode, so it can be passed to String.split without escaping.
	 */
	public static final String COMBINATIONFLAG = "@#@";

}
