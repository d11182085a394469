/*
 * Lists two entities whose form keys come from HspmCommonConstants; getFormKey returns the
 * constant's value, and there is no reverse lookup.
 */
package kd.sdk.hr.hspm.common.enums;

import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;

/**
 * 人员信息页（hspm_personinfo）所含的实体
 */
@SdkPublic
public enum PersoninfoFieldEnum {

    HRPI_PERTSPROP(HspmCommonConstants.HRPI_PERTSPROP),
    HSPM_ERMANFILE(HspmCommonConstants.HSPM_ERMANFILE);

    private final String formKey;

    PersoninfoFieldEnum(String formKey) {
        this.formKey = formKey;
    }

    public String getFormKey() {
        return formKey;
    }
}
