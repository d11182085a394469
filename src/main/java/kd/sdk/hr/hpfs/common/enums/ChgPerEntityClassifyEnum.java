/*
 * Lists the kinds of person-related entity. Each constant pairs a classify code with a reference
 * field path and an entity key, and PERSON_MODEL's entity key is empty. Callers use
 * getQueryFieldByClassify to turn a stored classify code back into its constant. The setters
 * change fields of shared enum singletons, so a change is seen by every user of that constant in
 * the JVM.
 */
package kd.sdk.hr.hpfs.common.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;

public enum  ChgPerEntityClassifyEnum {
    /**
     * 人员锚点实体
     */
    PERSON_MODEL("personmodel", "boid",""),
    /**
     * 人员相关实体【人员级】
     */
    PERSON_ATTACHED("perattached", "person.id", "hrpi_person"),
    /**
     * 人员相关实体【任职级】
     */
    EMPLOYEE_ATTACHED("empattached", "employee.id", "hrpi_employee"),
    /**
     * 人员相关实体【任职经历级】
     */
    CMP_ATTACHED("cmpempattached", "cmpemp.id", "hrpi_cmpemp"),
    /**
     * 人员相关实体【任职经历级】
     */
    DEP_ATTACHED("depempattached", "depemp.id", "hrpi_depemp");

    /**
     * 例:personmodel
     */
    private String classify;
    /**
     * 例:person.id
     */
    private String foreign;
    /**
     * 例:hrpi_person
     */
    private String idField;

    /**
     * Scans values() in declaration order and returns the first constant whose classify code
     * matches, or null when none does; for example "empattached" returns EMPLOYEE_ATTACHED.
     */
    public static ChgPerEntityClassifyEnum getQueryFieldByClassify(String classify) {
        return Arrays.stream(values()).filter(row -> HRStringUtils.equals(row.getClassify(), classify)).findFirst().orElse(null);
    }

    /**
     * The third argument is stored in idField, so the entity key such as "hrpi_employee" is what
     * getIdField returns.
     */
    ChgPerEntityClassifyEnum(String classify, String foreign, String field) {
        this.classify = classify;
        this.foreign = foreign;
        this.idField = field;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getForeign() {
        return foreign;
    }

    public void setForeign(String foreign) {
        this.foreign = foreign;
    }

    public String getIdField() {
        return idField;
    }

    public void setIdField(String field) {
        this.idField = field;
    }
}
