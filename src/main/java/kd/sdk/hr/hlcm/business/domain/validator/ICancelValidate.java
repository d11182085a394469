/*
 * Switch that reports whether the duplicate-submission check on cancellation bills is requested.
 */
package kd.sdk.hr.hlcm.business.domain.validator;

/**
 * 劳动合同解除单校验开关
 */
public interface ICancelValidate {

    /**
     * 同一用人单位同一人员同一合同主体的合同解除单据不允许重复提交
     * namespace为需要校验的单据类型
     */
    default boolean isCompanyContractSubjectValidate() {
        // The default is true, so the check is asked for unless an implementation overrides this.
        return true;
    }

}
