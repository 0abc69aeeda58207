package com.valtarex.taPlugin.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

/**
 * What each SP profile can do, read from spProfiles.properties beside this class, and the unit and
 * connection types of chassis and blades.
 */
public class SPProfileHelper {

    /**
     * Key of the appliance's unit map in the unit map of a chassis that the appliance manages.
     */
    public static final String APPLIANCE_MAP = "AvctParent";

    private static final Properties profiles = new Properties();

    static {
        // A read error fails class initialization, so none of this class's methods can be used
        // until the file loads.
        try (InputStream in = SPProfileHelper.class.getResourceAsStream("spProfiles.properties")) {
            profiles.load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static boolean isChassisFromUnitType(String unitType) {
        // A null type gives false, because the constant is the receiver of equals.
        return taConsts.CHASSIS.equals(unitType);
    }

    public static boolean isBladeFromConnType(String connType) {
        return taConsts.BLADE.equals(connType);
    }

    /**
     * The unit map of the appliance that manages a chassis unit, to which its requests go; null
     * when the chassis names none. The flag is passed as false by every caller and not used.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getApplianceByChassis(Map<String, Object> chassisUnitMap, boolean flag) {
        // A chassis map without an appliance entry gives null; a null chassis map throws
        // NullPointerException.
        return (Map<String, Object>) chassisUnitMap.get(APPLIANCE_MAP);
    }

    public static boolean isSELAvailable(String profile) {
        return hasCapability(profile, taConsts.IS_SEL);
    }

    public static boolean isPowerDataAvailable(String profile) {
        return hasCapability(profile, taConsts.IS_POWER_DATA);
    }

    /**
     * Power data of an SP reached as a blade: the profile must have power data and blades.
     */
    public static boolean isPowerDataAvailableAsBlade(String profile) {
        return hasCapability(profile, taConsts.IS_POWER_DATA) && hasCapability(profile, taConsts.IS_BLADE);
    }

    private static boolean hasCapability(String profile, String capability) {
        // A null profile is looked up under the key "null". Values are split on commas with no
        // trimming, so "x,y" lists x and y, while "x, y" lists x and " y".
        return Arrays.asList(profiles.getProperty(String.valueOf(profile), "").split(",")).contains(capability);
    }
}
