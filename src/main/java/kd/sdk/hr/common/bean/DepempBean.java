/*
 * Carries the before ("b") and after ("a") values of one depemp record through a person change,
 * with a plain getter and setter for each field. Nothing here validates the values or links the
 * two sides, so whatever fills the bean decides which fields are set. The after side repeats every
 * before field in the same order and adds four Long ids that the before side lacks. Long ids start
 * at 0L.
 */
package kd.sdk.hr.common.bean;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 人员异动任职信息对象实体
 */
public class DepempBean implements Serializable {
    /**
     * Fixed so that a serialized bean stays readable after the class changes; altering it makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -3830248008541878024L;

    /**
     * Fields have no access modifier, so classes in this package can read and write them directly,
     * bypassing the setters. The id starts at 0L, so an unset bean reads 0 rather than null.
     */
    Long bDepempId = 0L;
    /**
     * The String, Date and DynamicObject fields default to null.
     */
    String bChgMethod;
    /**
     * Each DynamicObject field holds the object passed to its setter, not a copy, so later changes
     * to that object show through the bean.
     */
    DynamicObject bAdminorg;
    DynamicObject bPosition;
    DynamicObject bJob;
    DynamicObject bStdposition;
    DynamicObject bPostype;
    DynamicObject bPosstatus;
    /**
     * Date is mutable and the setters store the reference they are given, so changing the caller's
     * Date afterwards also changes the bean's value.
     */
    Date bStartdate;
    Date bEnddate;
    String bBusinessStatus;
    DynamicObject bOrg;
    DynamicObject bEmpgroup;
    DynamicObject bAffiliateadminorg;
    DynamicObject bManagescope;
    Date bBsed;
    Date bBsled;
    /**
     * No caller in this tree sets the sysEnddate fields, so they read null unless set.
     */
    Date bSysEnddate;
    /**
     * The after-side id is spelled "DeempId", unlike the before-side "DepempId"; callers use both
     * spellings.
     */
    Long aDeempId = 0L;
    /**
     * Like aDeempId, this starts at 0L; the before side has no counterpart for this id or for the
     * next three.
     */
    Long aErfileId = 0L;
    /**
     * Stored separately from aManagescope, and nothing here keeps this id and that object in step.
     */
    Long aManagescopeId = 0L;
    /**
     * Not read from the change form; the builder stores the ids it generates for the new position
     * relation records here.
     */
    Long aEmpposId = 0L;
    /**
     * Starts at 0L like aEmpposId, and nothing here relates the two values.
     */
    Long aEmpposAllId = 0L;
    /**
     * From here down, the after side repeats the before side's fields in the same order and with
     * the same types.
     */
    String aChgMethod;
    DynamicObject aAdminorg;
    DynamicObject aPosition;
    DynamicObject aJob;
    DynamicObject aStdposition;
    DynamicObject aPostype;
    DynamicObject aPosstatus;
    Date aStartdate;
    Date aEnddate;
    String aBusinessStatus;
    DynamicObject aOrg;
    DynamicObject aEmpgroup;
    DynamicObject aAffiliateadminorg;
    DynamicObject aManagescope;
    Date aBsed;
    Date aBsled;
    Date aSysEnddate;

    /**
     * Accessors keep the lowercase prefix letter, as in PersonBean, so the bean property is
     * "bChgMethod" rather than "BChgMethod".
     */
    public Long getbDepempId() {
        return bDepempId;
    }

    /**
     * Accepts null, which replaces the 0L default; a caller that then unboxes getbDepempId to long
     * gets a NullPointerException.
     */
    public void setbDepempId(Long bDepempId) {
        this.bDepempId = bDepempId;
    }

    public String getbChgMethod() {
        return bChgMethod;
    }

    public void setbChgMethod(String bChgMethod) {
        this.bChgMethod = bChgMethod;
    }

    public DynamicObject getbAdminorg() {
        // Returns the stored reference, so changing the returned object also changes what the bean
        // holds.
        return bAdminorg;
    }

    public void setbAdminorg(DynamicObject bAdminorg) {
        this.bAdminorg = bAdminorg;
    }

    public DynamicObject getbPosition() {
        return bPosition;
    }

    public void setbPosition(DynamicObject bPosition) {
        this.bPosition = bPosition;
    }

    public DynamicObject getbJob() {
        return bJob;
    }

    public void setbJob(DynamicObject bJob) {
        this.bJob = bJob;
    }

    public DynamicObject getbStdposition() {
        return bStdposition;
    }

    public void setbStdposition(DynamicObject bStdposition) {
        this.bStdposition = bStdposition;
    }

    public DynamicObject getbPostype() {
        return bPostype;
    }

    public void setbPostype(DynamicObject bPostype) {
        this.bPostype = bPostype;
    }

    public DynamicObject getbPosstatus() {
        return bPosstatus;
    }

    public void setbPosstatus(DynamicObject bPosstatus) {
        this.bPosstatus = bPosstatus;
    }

    public Date getbStartdate() {
        return bStartdate;
    }

    public void setbStartdate(Date bStartdate) {
        this.bStartdate = bStartdate;
    }

    public Date getbEnddate() {
        return bEnddate;
    }

    public void setbEnddate(Date bEnddate) {
        this.bEnddate = bEnddate;
    }

    public String getbBusinessStatus() {
        return bBusinessStatus;
    }

    public void setbBusinessStatus(String bBusinessStatus) {
        this.bBusinessStatus = bBusinessStatus;
    }

    public DynamicObject getbOrg() {
        return bOrg;
    }

    public void setbOrg(DynamicObject bOrg) {
        this.bOrg = bOrg;
    }

    public DynamicObject getbEmpgroup() {
        return bEmpgroup;
    }

    public void setbEmpgroup(DynamicObject bEmpgroup) {
        this.bEmpgroup = bEmpgroup;
    }

    public DynamicObject getbAffiliateadminorg() {
        return bAffiliateadminorg;
    }

    public void setbAffiliateadminorg(DynamicObject bAffiliateadminorg) {
        this.bAffiliateadminorg = bAffiliateadminorg;
    }

    public DynamicObject getbManagescope() {
        return bManagescope;
    }

    public void setbManagescope(DynamicObject bManagescope) {
        this.bManagescope = bManagescope;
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
     * Returns null unless setbSysEnddate was called or a class in this package assigned the field.
     */
    public Date getbSysEnddate() {
        return bSysEnddate;
    }

    public void setbSysEnddate(Date bSysEnddate) {
        this.bSysEnddate = bSysEnddate;
    }

    /**
     * Returns 0 for a bean whose after-side id was never set, so here 0 rather than null marks an
     * unset id.
     */
    public Long getaDeempId() {
        return aDeempId;
    }

    public void setaDeempId(Long aDeempId) {
        this.aDeempId = aDeempId;
    }

    public Long getaErfileId() {
        return aErfileId;
    }

    public void setaErfileId(Long aErfileId) {
        this.aErfileId = aErfileId;
    }

    public Long getaManagescopeId() {
        return aManagescopeId;
    }

    public void setaManagescopeId(Long aManagescopeId) {
        this.aManagescopeId = aManagescopeId;
    }

    /**
     * Reads 0 until something sets it, so a caller cannot tell an unset id from one explicitly set
     * to 0.
     */
    public Long getaEmpposId() {
        return aEmpposId;
    }

    public void setaEmpposId(Long aEmpposId) {
        this.aEmpposId = aEmpposId;
    }

    public Long getaEmpposAllId() {
        return aEmpposAllId;
    }

    /**
     * Overwrites without any check; null or any other value is stored as given.
     */
    public void setaEmpposAllId(Long aEmpposAllId) {
        this.aEmpposAllId = aEmpposAllId;
    }

    public String getaChgMethod() {
        return aChgMethod;
    }

    public void setaChgMethod(String aChgMethod) {
        this.aChgMethod = aChgMethod;
    }

    public DynamicObject getaAdminorg() {
        return aAdminorg;
    }

    public void setaAdminorg(DynamicObject aAdminorg) {
        this.aAdminorg = aAdminorg;
    }

    public DynamicObject getaPosition() {
        return aPosition;
    }

    public void setaPosition(DynamicObject aPosition) {
        this.aPosition = aPosition;
    }

    public DynamicObject getaJob() {
        return aJob;
    }

    public void setaJob(DynamicObject aJob) {
        this.aJob = aJob;
    }

    public DynamicObject getaStdposition() {
        return aStdposition;
    }

    public void setaStdposition(DynamicObject aStdposition) {
        this.aStdposition = aStdposition;
    }

    public DynamicObject getaPostype() {
        return aPostype;
    }

    public void setaPostype(DynamicObject aPostype) {
        this.aPostype = aPostype;
    }

    public DynamicObject getaPosstatus() {
        return aPosstatus;
    }

    public void setaPosstatus(DynamicObject aPosstatus) {
        this.aPosstatus = aPosstatus;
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

    /**
     * The business status is held as a plain String, and no set of allowed values is enforced
     * here.
     */
    public String getaBusinessStatus() {
        return aBusinessStatus;
    }

    public void setaBusinessStatus(String aBusinessStatus) {
        this.aBusinessStatus = aBusinessStatus;
    }

    public DynamicObject getaOrg() {
        return aOrg;
    }

    public void setaOrg(DynamicObject aOrg) {
        this.aOrg = aOrg;
    }

    public DynamicObject getaEmpgroup() {
        return aEmpgroup;
    }

    public void setaEmpgroup(DynamicObject aEmpgroup) {
        this.aEmpgroup = aEmpgroup;
    }

    public DynamicObject getaAffiliateadminorg() {
        return aAffiliateadminorg;
    }

    public void setaAffiliateadminorg(DynamicObject aAffiliateadminorg) {
        this.aAffiliateadminorg = aAffiliateadminorg;
    }

    public DynamicObject getaManagescope() {
        return aManagescope;
    }

    public void setaManagescope(DynamicObject aManagescope) {
        this.aManagescope = aManagescope;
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
     * Like its before-side twin, this returns null unless set, because the field has no
     * initializer.
     */
    public Date getaSysEnddate() {
        return aSysEnddate;
    }

    public void setaSysEnddate(Date aSysEnddate) {
        this.aSysEnddate = aSysEnddate;
    }
}
