/*
 * Lists one entity whose form key is taken from InfoClassifyCommonConstant.HRPI_PEREDUEXP;
 * getFormKey returns whatever that constant holds.
 */
package kd.sdk.hr.hspm.common.enums;

import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.constants.InfoClassifyCommonConstant;

/**
 * 教育经历页（hspm_pereduexpinfo）所含的实体
 */
@SdkPublic
public enum PereduexpinfoFieldEnum {

    HRPI_PEREDUEXP(InfoClassifyCommonConstant.HRPI_PEREDUEXP);

    private final String formKey;

    PereduexpinfoFieldEnum(String formKey) {
        this.formKey = formKey;
    }

    public String getFormKey() {
        return formKey;
    }
}
