package kd.sdk.hr.hpfs.business.perchg.executor.enums;

import kd.sdk.annotation.SdkPublic;

/**
 * Codes stored as validStatus and saveStatus on ChgLogEntryDto; "skip" is the starting value of
 * both.
 */
@SdkPublic
public enum ChgLogEntryStatusEnum {
    /**
     * The only constant; getCode gives the lowercase string, not the enum name.
     */
    SKIP("skip");

    private final String code;

    ChgLogEntryStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
