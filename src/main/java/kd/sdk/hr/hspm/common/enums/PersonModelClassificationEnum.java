package kd.sdk.hr.hspm.common.enums;

import java.util.Arrays;

import kd.sdk.annotation.SdkPublic;

/**
 * 人员模型实体的分类（与 ChgPerEntityClassifyEnum 的分类编码相同），mainKey 是附属实体指向其主体的字段。
 */
@SdkPublic
public enum PersonModelClassificationEnum {

    /**
     * Here mainKey is id; each attached kind names the field that points to person, employee,
     * cmpemp or depemp.
     */
    PERSONMODEL("personmodel", "id"),
    PERATTACHED("perattached", "person"),
    EMPATTACHED("empattached", "employee"),
    CMPEMPATTACHED("cmpempattached", "cmpemp"),
    DEPEMPATTACHED("depempattached", "depemp");

    private final String code;
    private final String mainKey;

    PersonModelClassificationEnum(String code, String mainKey) {
        this.code = code;
        this.mainKey = mainKey;
    }

    /**
     * The classification of that code, or null for an unknown or empty code.
     */
    public static PersonModelClassificationEnum getByCode(String code) {
        // Exact, case-sensitive match; a null code matches nothing and gives null rather than
        // throwing.
        return Arrays.stream(values()).filter(val -> val.code.equals(code)).findFirst().orElse(null);
    }

    /**
     * The classification of that code when it has a main key field, else null.
     */
    public static PersonModelClassificationEnum getMainKeyByCode(String code) {
        PersonModelClassificationEnum classification = getByCode(code);
        // Every constant has a non-null mainKey, so this currently returns the same as getByCode.
        return classification == null || classification.mainKey == null ? null : classification;
    }

    public String getCode() {
        return code;
    }

    public String getMainKey() {
        return mainKey;
    }
}
