/*
 * Maps a short reference code to a base entity, a field entity and a field name. CMP_EMP is the
 * only constant, and getFieldTypeByCode finds a constant by its code.
 */
package kd.sdk.hr.hspm.common.enums;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public enum BaseRefEnum {

    CMP_EMP("cmpemp", "hrpi_cmpemp", "hbss_managingscope", "managingscope");

    BaseRefEnum(){}

    BaseRefEnum(String code, String baseEntity, String fieldEntity, String field){
        this.code = code;
        this.baseEntity = baseEntity;
        this.fieldEntity = fieldEntity;
        this.field = field;
    }
    private String field;
    private String code;
    private String baseEntity;
    private String fieldEntity;

    public String getField() {
        return field;
    }

    /**
     * The setters change state on the enum constant itself, which is one shared instance, so every
     * later reader in the same JVM sees the change.
     */
    public void setField(String field) {
        this.field = field;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBaseEntity() {
        return baseEntity;
    }

    public void setBaseEntity(String baseEntity) {
        this.baseEntity = baseEntity;
    }

    public String getFieldEntity() {
        return fieldEntity;
    }

    public void setFieldEntity(String fieldEntity) {
        this.fieldEntity = fieldEntity;
    }

    /**
     * Scans the constants with equals on their code; an unknown or null code yields null rather
     * than an exception, while "cmpemp" gives CMP_EMP.
     */
    public static BaseRefEnum getFieldTypeByCode(String code) {
        for (BaseRefEnum value : BaseRefEnum.values()) {
            if(value.code.equals(code)){
                return value;
            }
        }
        return null;
    }
}
