/*
 * Maps the unrelated, in and out flow roles to the codes "0", "1" and "2".
 */
package kd.sdk.hr.hpfs.business.perchg.executor.enums;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public enum ChgFlowTypeEnum {
    FLOW_UNRELATED("0"),
    FLOW_IN("1"),
    FLOW_OUT("2");

    private final String flowType;


    ChgFlowTypeEnum(String flowType) {
        this.flowType = flowType;
    }

    public String getFlowType() {
        return flowType;
    }
}
