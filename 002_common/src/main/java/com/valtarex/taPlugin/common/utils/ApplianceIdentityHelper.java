package com.valtarex.taPlugin.common.utils;

import java.util.Map;

/**
 * Tells the appliance's firmware release from the code in its unit map (taConsts.UNIT_EXT_FW_VER).
 * The codes follow the releases in order: Parris answers the SP_* (UIC) messages of the event log
 * and power data, Diablo and later the MGR_* (SPM) ones.
 */
public class ApplianceIdentityHelper {

    public static final byte FW_UNKNOWN = 0;
    public static final byte FW_PARRIS = 1;
    public static final byte FW_DIABLO = 2;

    /**
     * The firmware code of the unit map, FW_UNKNOWN when there is none (or no map).
     */
    public static byte getFWVersionCode(Map<String, Object> unitMap) {
        Object code = unitMap == null ? null : unitMap.get(taConsts.UNIT_EXT_FW_VER);
        // A code that is not a number from -128 to 127 throws NumberFormatException.
        return code == null ? FW_UNKNOWN : Byte.parseByte(code.toString());
    }

    public static boolean isParris(byte fwVersionCode) {
        return fwVersionCode == FW_PARRIS;
    }

    public static boolean isDiabloOrLater(byte fwVersionCode) {
        // FW_UNKNOWN, 0, is neither Parris nor Diablo or later; any code above 2 counts as later.
        return fwVersionCode >= FW_DIABLO;
    }
}
