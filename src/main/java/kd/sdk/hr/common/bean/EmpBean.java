/*
 * Carries the before ("b") and after ("a") employment values of one person change as fields, with
 * a plain getter and setter for each. The after side mirrors every before field in the same order
 * and adds one extra Long id, aEntId. Nothing here validates the values or links the two sides.
 * Long ids start at 0L.
 */
package kd.sdk.hr.common.bean;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 人员异动任职经历（雇佣信息）对象实体
 */
public class EmpBean implements Serializable {
    /**
     * Changing this value stops previously serialized EmpBean instances from loading.
     */
    private static final long serialVersionUID = -2830248008541878024L;

    /**
     * Package-private like every field here, so code in the same package can bypass the setters;
     * starts at 0L, not null.
     */
    Long bEmpId = 0L;
    /**
     * The String, Date and DynamicObject fields default to null.
     */
    String bChgMethod;
    /**
     * The employee number is a free String; the bean checks neither its format nor whether both
     * sides match.
     */
    String bEmpnumber;
    Date bStartdate;
    Date bEnddate;
    /**
     * DynamicObject fields hold the caller's object itself, so later edits to that object show
     * through the getter.
     */
    DynamicObject bEnterpriseDy;
    DynamicObject bLaborreltypeDy;
    DynamicObject bLaborrelstatusDy;
    Date bBsed;
    Date bBsled;
    Date bSysEnddate;
    /**
     * Also 0L until set, so 0 stands for a missing after-side id.
     */
    Long aEmpId = 0L;
    /**
     * Not read from the change form; the builder stores the id it generates for the new
     * enterprise relation here.
     */
    Long aEntId = 0L;
    String aChgMethod;
    String aEmpnumber;
    Date aStartdate;
    Date aEnddate;
    DynamicObject aEnterpriseDy;
    DynamicObject aLaborreltypeDy;
    DynamicObject aLaborrelstatusDy;
    Date aBsed;
    Date aBsled;
    Date aSysEnddate;

    /**
     * Accessors keep the lowercase prefix letter, as in PersonBean, so the bean property is
     * "bChgMethod" rather than "BChgMethod".
     */
    public Long getbEmpId() {
        return bEmpId;
    }

    /**
     * Null is accepted and replaces the 0L default; unboxing the getter's result afterwards throws
     * a NullPointerException.
     */
    public void setbEmpId(Long bEmpId) {
        this.bEmpId = bEmpId;
    }

    public String getbChgMethod() {
        return bChgMethod;
    }

    public void setbChgMethod(String bChgMethod) {
        this.bChgMethod = bChgMethod;
    }

    public String getbEmpnumber() {
        return bEmpnumber;
    }

    public void setbEmpnumber(String bEmpnumber) {
        this.bEmpnumber = bEmpnumber;
    }

    public Date getbStartdate() {
        return bStartdate;
    }

    /**
     * Stores the caller's Date reference, so changing that Date later also changes this bean's
     * start date.
     */
    public void setbStartdate(Date bStartdate) {
        this.bStartdate = bStartdate;
    }

    public Date getbEnddate() {
        return bEnddate;
    }

    public void setbEnddate(Date bEnddate) {
        this.bEnddate = bEnddate;
    }

    public DynamicObject getbEnterpriseDy() {
        return bEnterpriseDy;
    }

    public void setbEnterpriseDy(DynamicObject bEnterpriseDy) {
        this.bEnterpriseDy = bEnterpriseDy;
    }

    public DynamicObject getbLaborreltypeDy() {
        return bLaborreltypeDy;
    }

    public void setbLaborreltypeDy(DynamicObject bLaborreltypeDy) {
        this.bLaborreltypeDy = bLaborreltypeDy;
    }

    public DynamicObject getbLaborrelstatusDy() {
        return bLaborrelstatusDy;
    }

    public void setbLaborrelstatusDy(DynamicObject bLaborrelstatusDy) {
        this.bLaborrelstatusDy = bLaborrelstatusDy;
    }

    public Date getbBsed() {
        return bBsed;
    }

    public void setbBsed(Date bBsed) {
        this.bBsed = bBsed;
    }

    public Date getbBsled() {
        return bBsled;
    }

    public void setbBsled(Date bBsled) {
        this.bBsled = bBsled;
    }

    /**
     * Null unless set, because the field has no initializer.
     */
    public Date getbSysEnddate() {
        return bSysEnddate;
    }

    public void setbSysEnddate(Date bSysEnddate) {
        this.bSysEnddate = bSysEnddate;
    }

    public Long getaEmpId() {
        return aEmpId;
    }

    public void setaEmpId(Long aEmpId) {
        this.aEmpId = aEmpId;
    }

    /**
     * Returns 0 for a bean whose enterprise id was never stored.
     */
    public Long getaEntId() {
        return aEntId;
    }

    public void setaEntId(Long aEntId) {
        this.aEntId = aEntId;
    }

    public String getaChgMethod() {
        return aChgMethod;
    }

    public void setaChgMethod(String aChgMethod) {
        this.aChgMethod = aChgMethod;
    }

    public String getaEmpnumber() {
        return aEmpnumber;
    }

    public void setaEmpnumber(String aEmpnumber) {
        this.aEmpnumber = aEmpnumber;
    }

    public Date getaStartdate() {
        return aStartdate;
    }

    public void setaStartdate(Date aStartdate) {
        this.aStartdate = aStartdate;
    }

    public Date getaEnddate() {
        return aEnddate;
    }

    public void setaEnddate(Date aEnddate) {
        this.aEnddate = aEnddate;
    }

    public DynamicObject getaEnterpriseDy() {
        return aEnterpriseDy;
    }

    public void setaEnterpriseDy(DynamicObject aEnterpriseDy) {
        this.aEnterpriseDy = aEnterpriseDy;
    }

    public DynamicObject getaLaborreltypeDy() {
        return aLaborreltypeDy;
    }

    public void setaLaborreltypeDy(DynamicObject aLaborreltypeDy) {
        this.aLaborreltypeDy = aLaborreltypeDy;
    }

    public DynamicObject getaLaborrelstatusDy() {
        return aLaborrelstatusDy;
    }

    public void setaLaborrelstatusDy(DynamicObject aLaborrelstatusDy) {
        this.aLaborrelstatusDy = aLaborrelstatusDy;
    }

    public Date getaBsed() {
        return aBsed;
    }

    public void setaBsed(Date aBsed) {
        this.aBsed = aBsed;
    }

    public Date getaBsled() {
        return aBsled;
    }

    public void setaBsled(Date aBsled) {
        this.aBsled = aBsled;
    }

    /**
     * Null until setaSysEnddate runs or code in the same package assigns the field.
     */
    public Date getaSysEnddate() {
        return aSysEnddate;
    }

    public void setaSysEnddate(Date aSysEnddate) {
        this.aSysEnddate = aSysEnddate;
    }
}
