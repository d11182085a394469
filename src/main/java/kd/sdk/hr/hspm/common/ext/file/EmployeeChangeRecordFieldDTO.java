/*
 * Records one changed field both as raw DynamicObject values and as their string forms, before and
 * after the change, plus a field key. The constructor takes field last, although field is assigned
 * first. Every value has a getter and setter, and the no-argument constructor leaves all five
 * null.
 */
package kd.sdk.hr.hspm.common.ext.file;

import kd.bos.dataentity.entity.DynamicObject;

public class EmployeeChangeRecordFieldDTO {

    /**
     * 数据标识(字段类型为表格或附件，没有本地化名称，需要传入)
     */
    private String field;

    /**
     * Stored apart from the before object, and nothing here keeps the string and the object in
     * step.
     */
    private String beforeValue;

    private String afterValue;

    private DynamicObject before;

    private DynamicObject after;

    public EmployeeChangeRecordFieldDTO() {
    }

    public EmployeeChangeRecordFieldDTO(DynamicObject before, DynamicObject after, String beforeValue,
        String afterValue, String field) {
        this.field = field;
        this.before = before;
        this.after = after;
        this.beforeValue = beforeValue;
        this.afterValue = afterValue;
    }

    public String getBeforeValue() {
        return beforeValue;
    }

    public String getAfterValue() {
        return afterValue;
    }

    public void setBeforeValue(String beforeValue) {
        this.beforeValue = beforeValue;
    }

    public void setAfterValue(String afterValue) {
        this.afterValue = afterValue;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public DynamicObject getAfter() {
        return after;
    }

    public DynamicObject getBefore() {
        return before;
    }

    public void setBefore(DynamicObject before) {
        this.before = before;
    }

    public void setAfter(DynamicObject after) {
        this.after = after;
    }
}
