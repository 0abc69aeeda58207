package com.velnoren.dcima.messagebus.spm;

import com.velnoren.dcima.messagebus.MessageBusName;

/**
 * Where a firmware file of the repository is kept.
 */
public enum ENUM_REPOSITORY_TYPE {
    /**
     * There is no all value here: a single file is either local or remote.
     */
    @MessageBusName("local")
    REPOSITORY_TYPE_LOCAL,
    @MessageBusName("remote")
    REPOSITORY_TYPE_REMOTE
}
