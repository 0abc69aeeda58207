package com.valtarex.taPlugin.common.utils;

/**
 * Kinds of connection a target has; each names its connection map in the target map.
 */
public class TargetToolHelper {

    public enum TargetType {
        /**
         * Renaming SP changes which connection map key it names.
         */
        SP
    }
}
