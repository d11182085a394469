/*
 * External-data record entry whose overridden accessors read and write this class's own flowType
 * field.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.model;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ChgExternalDataEntryDto extends ChgRecordEntryDto{
    private String flowType;

    @Override
    public String getFlowType() {
        return flowType;
    }

    @Override
    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }
}
