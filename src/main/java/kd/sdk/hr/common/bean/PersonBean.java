/*
 * Serializable holder for one person's identifiers in a personnel change. It has two parallel
 * groups of fields, one prefixed b and one prefixed a, each with a person id, a Pernon id, a Ts
 * id, a change-method string, a number and a name. The Long ids start at 0L and the strings start
 * null. Every accessor reads or writes one field directly, with no checks.
 */
package kd.sdk.hr.common.bean;

import java.io.Serializable;

/**
 * 人员异动目标操作对象实体
 */
public class PersonBean implements Serializable {
    private static final long serialVersionUID = -1830248008541878024L;

    /**
     * An id that no setter has filled reads as 0L, but a setter given null stores null, so readers
     * comparing against 0L must also allow for null.
     */
    Long bPersonId = 0L;
    Long bPernonId = 0L;
    Long bPerTsId = 0L;
    String bChgMethod;
    String bNumber;
    String bName;
    Long aPersonId = 0L;
    Long aPernonId = 0L;
    Long aPerTsId = 0L;
    String aChgMethod;
    String aNumber;
    String aName;

    public Long getbPersonId() {
        return bPersonId;
    }

    public void setbPersonId(Long bPersonId) {
        this.bPersonId = bPersonId;
    }

    public String getbChgMethod() {
        return bChgMethod;
    }

    public void setbChgMethod(String bChgMethod) {
        this.bChgMethod = bChgMethod;
    }

    public String getbNumber() {
        return bNumber;
    }

    public void setbNumber(String bNumber) {
        this.bNumber = bNumber;
    }

    public Long getaPersonId() {
        return aPersonId;
    }

    public void setaPersonId(Long aPersonId) {
        this.aPersonId = aPersonId;
    }

    public String getaChgMethod() {
        return aChgMethod;
    }

    public void setaChgMethod(String aChgMethod) {
        this.aChgMethod = aChgMethod;
    }

    public String getaNumber() {
        return aNumber;
    }

    public void setaNumber(String aNumber) {
        this.aNumber = aNumber;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public Long getbPernonId() {
        return bPernonId;
    }

    public void setbPernonId(Long bPernonId) {
        this.bPernonId = bPernonId;
    }

    public Long getbPerTsId() {
        return bPerTsId;
    }

    public void setbPerTsId(Long bPerTsId) {
        this.bPerTsId = bPerTsId;
    }

    public Long getaPernonId() {
        return aPernonId;
    }

    public void setaPernonId(Long aPernonId) {
        this.aPernonId = aPernonId;
    }

    public Long getaPerTsId() {
        return aPerTsId;
    }

    public void setaPerTsId(Long aPerTsId) {
        this.aPerTsId = aPerTsId;
    }
}
