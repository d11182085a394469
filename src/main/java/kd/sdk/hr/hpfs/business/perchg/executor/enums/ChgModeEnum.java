/*
 * Maps the five record outcomes to the codes "0" to "4" stored in a record entry's chgMode.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.enums;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public enum ChgModeEnum {
    ADD_NEW("0"),
    MODIFY("1"),
    INVALID("2"),
    DELETE("3"),
    UNCHANGED("4");

    private String chgMode;

    ChgModeEnum(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getChgMode() {
        return chgMode;
    }


}
