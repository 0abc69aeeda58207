package com.valtarex.taPlugin.common.utils;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;

import java.util.List;
import java.util.Map;

/**
 * Reads what the console hands a controller. The unit map (the appliance) holds AvctType and the
 * taUnitExt* keys; the target map holds one connection map per TargetToolHelper.TargetType, under the
 * type's name, with AvctIdentifier, AvctType and its extension map (taConnExt* keys) under
 * CONN_EXT_MAP.
 */
public class DSViewIFHelper {

    public static final String CONN_EXT_MAP = "AvctExtension";

    public static Map<String, Object> getControllerEntityMap(ControllerData cd) {
        return cd.getControllerEntityMap();
    }

    public static Map<String, Object> getTargetEntityMap(ControllerData cd) {
        return cd.getTargetEntityMap();
    }

    /**
     * The live options map of a form property (drop-down or table); rows added to it are shown.
     */
    public static Map<String, Object> getPropertyOptionsMap(FormData fd, String id) {
        return fd.getPropertyOptionsMap(id);
    }

    /**
     * The values of a form property, e.g. the keys of the selected table rows.
     */
    public static List<Object> getPropertyValues(FormData fd, String id) {
        return fd.getPropertyValues(id);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getTargetConnMapFromUnitMap(Map<String, Object> targetMap, TargetToolHelper.TargetType type) {
        // A missing type gives null; a value that is not a map throws ClassCastException here; a
        // null target map throws NullPointerException.
        return (Map<String, Object>) targetMap.get(type.name());
    }

    /**
     * The extension map of a connection map, or null for no connection map.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getConnExtMapFromConnMap(Map<String, Object> connMap) {
        // A null connection map passes through as null, so a chained call needs no check of its
        // own.
        return connMap == null ? null : (Map<String, Object>) connMap.get(CONN_EXT_MAP);
    }
}
