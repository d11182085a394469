package kd.sdk.hr.hom.common;

/**
 * 信息组实体
 */
public class InfoGroupEntity {

    /**
     * 信息组字段
     */
    public static class InfoGroupField {
        /**
         * Primitive, so a field never given a value is not mandatory.
         */
        private boolean fieldMustInput;

        public boolean isFieldMustInput() {
            return fieldMustInput;
        }

        /**
         * The boolean property is read through isFieldMustInput, so its property name is
         * fieldMustInput.
         */
        public void setFieldMustInput(boolean fieldMustInput) {
            this.fieldMustInput = fieldMustInput;
        }
    }
}
