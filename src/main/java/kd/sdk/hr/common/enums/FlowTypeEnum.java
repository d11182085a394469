package kd.sdk.hr.common.enums;

/**
 * 流动类型
 *
 * Values match the flowtype codes of ChgFlowTypeEnum: "1" in, "2" out.
 */
public enum FlowTypeEnum {
    /**
     * Codes are strings, so compare with getValue, not the ordinal.
     */
    IN("1"),
    OUT("2");

    private final String value;

    FlowTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
