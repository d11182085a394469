/*
 * Holds the parameters for generating a downstream business bill: group number, entity name, bill
 * id, a field key, and either a single value or a before/after pair, optionally with an entry id.
 * Four constructors cover value versus before/after, each with or without entryId. Fields a
 * constructor skips stay null, while dataId and entryId stay 0. Every field has a getter and
 * setter, and entryId is also public, so it can be written directly.
 */
package kd.sdk.hr.hspm.common.ext.file;

/**
 * 下游业务单据生成参数体
 */
public class EmployeeBillParamsDTO {
    /**
     * 单据规划编号
     */
    private String firstGroupNum;
    /**
     * 实体编号
     */
    private String entityName;
    /**
     * 单据id
     */
    private long dataId;
    /**
     * 单据的标识
     */
    private String field;
    /**
     * 值(字典必传)
     */
    private String value;
    /**
     * 异动前的值(字典必传)
     */
    private String before;
    /**
     * 异动后的值(字典必传)
     */
    private String after;
    /**
     * 人员分录id
     */
    public long entryId;


    public EmployeeBillParamsDTO() {
    }

    /**
     * Single-value form: before and after stay null and entryId stays 0; note that dataId is the
     * second argument and entityName the third.
     */
    public EmployeeBillParamsDTO(String firstGroupNum, long dataId, String entityName, String field, String value) {
        this.firstGroupNum = firstGroupNum;
        this.entityName = entityName;
        this.dataId = dataId;
        this.field = field;
        this.value = value;
    }

    /**
     * With six arguments the type of the last one picks the constructor: a String selects this
     * before/after form, and a long selects the value-plus-entryId form. For example, ("g", 1L,
     * "e", "f", "v", 2L) gives value "v" and entryId 2, while ("g", 1L, "e", "f", "a", "b") gives
     * before "a" and after "b" with value null.
     */
    public EmployeeBillParamsDTO(String firstGroupNum, long dataId, String entityName, String field, String before, String after) {
        this.firstGroupNum = firstGroupNum;
        this.entityName = entityName;
        this.dataId = dataId;
        this.field = field;
        this.before = before;
        this.after = after;
    }

    public EmployeeBillParamsDTO(String firstGroupNum, long dataId, String entityName, String field, String value,long entryId) {
        this.firstGroupNum = firstGroupNum;
        this.entityName = entityName;
        this.dataId = dataId;
        this.field = field;
        this.value = value;
        this.entryId = entryId;
    }

    /**
     * Before/after form with an entry id; value stays null.
     */
    public EmployeeBillParamsDTO(String firstGroupNum, long dataId, String entityName, String field, String before, String after, long entryId) {
        this.firstGroupNum = firstGroupNum;
        this.entityName = entityName;
        this.dataId = dataId;
        this.field = field;
        this.before = before;
        this.after = after;
        this.entryId = entryId;
    }

    public String getValue() {
        return value;
    }

    public String getField() {
        return field;
    }

    public long getDataId() {
        return dataId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getFirstGroupNum() {
        return firstGroupNum;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setFirstGroupNum(String firstGroupNum) {
        this.firstGroupNum = firstGroupNum;
    }

    public String getAfter() {
        return after;
    }

    public String getBefore() {
        return before;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    public long getEntryId() {
        return entryId;
    }
}
