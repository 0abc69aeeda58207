/*
 * Bit-flag values, one power of two per constant, so several capabilities can be OR-combined into
 * one long; None is zero.
 */
package com.velnoren.dcima.messagebus.spm;

public enum BITMAP_SPM_KVM_CAPABILITY {
    None(0x00000000l),
    Native_Java(0x00000001l),
    Native_ActiveX(0x00000002l),
    UMG_Java(0x00000004l),
    UMG_ActiveX(0x00000008l);

    private long value;

    BITMAP_SPM_KVM_CAPABILITY(long val) {
        this.value = val;
    }
    public long getValue() { return this.value; }

}
