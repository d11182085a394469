/*
 * Carries the state of one personnel-change operation between server-side steps: the target bean
 * lists, the core bill and action identifiers, a success flag with error text, and per-entity
 * collections that later steps fill. Plain setters replace a field outright. setEntityRecord,
 * setDelParams, setEntitybosAttach and setBosAttachs instead accumulate: each call appends to what
 * earlier calls stored, keyed by entity name where a key is given. Some maps start as empty
 * HashMaps and other collections start null, so check a field's initial state before iterating it.
 */
package kd.sdk.hr.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgLogEntryDto;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

/**
 *
 * 人员异动服务端其它操作参数实体
 *
 * 包含：
 * 核心数据：emp、dep、personbase等List<核心业务对象对应Bean>，各数据校验结果等
 * 中间数据：logEntryMap，entityAndAttachIds等
 * 过程数据：entityRecord，delParams，personParams等
 */
public class PerChgBizInfoNew implements Serializable {

    private static final long serialVersionUID = -4830248008541878024L;

    //核心：目标核心业务对象对应bean集合
    List<PersonBean> personList;    //人员基础信息
    /**
     * The three bean lists, cmpempDy and isSuccess have no access modifier, so classes in
     * kd.sdk.hr.common.bean can read and write them directly without the accessors.
     */
    List<EmpBean> empList;  //任职经历对象
    List<DepempBean> depempList;  //任职信息对象

    //核心：核心单据数据
    DynamicObject cmpempDy;

    //核心：核心单据和动作参数bean
    private Long billId;    //核心单据id
    private String billNo;  //核心单据编号
    private String billSource;  //核心单据来源
    private Long eventId;   //异动事件id（核心）
    private Long chgActionId;   //异动动作id（核心）
    /**
     * Filled at construction with the current time, so a caller that never sets it gets the moment
     * this object was created rather than null.
     */
    private Date effectivedate = new Date();    //核心，生效日期
    /**
     * Starts true, so the operation counts as successful until some step calls setSuccess(false);
     * toString reports it together with errMsg.
     */
    boolean isSuccess = true;    //是否操作成功
    private String errMsg = "";    //错误信息提示
    private String  savePerValidMsg = "";    //保存采集校验结果信息

    //核心：中间验证结果数据
    private Set<String> entityName2ErrorIfVerificationFail;  //目标核心操作业务对象对应验证结果
    private Long chgRecordId;
    /**
     * This field, entityName2ErrorIfVerificationFail, chgRecordId and entityAndAttachIds have no
     * initializer and stay null until their setters run; getLogEntryMap returns the stored map
     * itself, so callers edit it in place.
     */
    private Map<String,Map<Long, ChgLogEntryDto>> logEntryMap;  //存值，记录单据存储字段映射关系，对象id和对应log的对应关系
    private List<Map<String,Set<String>>> entityAndAttachIds;   //存值，记录核心操作对象以及对应的附件

    //核心：异常单据dm，前端重试用
    private  DynamicObject dy;

    //核心：动作bean缓存
    private DynamicObject chgActionDy;

    //储存进入核心对象方法参数
    private Map<String,List<DynamicObject>> delParams = new HashMap<>(16);    //存值，删除核心对象时，需要的入参
    /**
     * Unlike the accumulating setters below, setPersonParams and setDelPersonParams swap in the
     * caller's map, which drops anything already put into the default empty map.
     */
    private Map<String, Object> personParams = new HashMap<>(16); //入职新增时，有传单据收入的数据，单据数据存于个人数据中
    private Map<String, Object> delPersonParams = new HashMap<>(16);  //删除核心操作对象时，需要传入的单据相关数据
    private Map<String, List<DynamicObject>> entitybosAttach = new HashMap<>(16);   //存值，记录附件和对应核心对象的dy
    private List<DynamicObject> entityHcfCert;  //存值，记录证件信息
    /**
     * Starts null; the first setBosAttachs call made while this is still empty adopts the caller's
     * list object, and later calls add into that same list.
     */
    private List<DynamicObject> bosAttachs; //所有附件信息，传入前端用

    //记录核心对象在整个过程中的数据流动
    private Map<String,List<ChgRecordEntryDto>> entityRecord = new HashMap<>(16);

    public List<PersonBean> getPersonList() {
        return personList;
    }

    public void setPersonList(List<PersonBean> personList) {
        this.personList = personList;
    }

    public List<EmpBean> getEmpList() {
        return empList;
    }

    public void setEmpList(List<EmpBean> empList) {
        this.empList = empList;
    }

    public List<DepempBean> getDepempList() {
        return depempList;
    }

    public void setDepempList(List<DepempBean> depempList) {
        this.depempList = depempList;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getChgActionId() {
        return chgActionId;
    }

    public void setChgActionId(Long chgActionId) {
        this.chgActionId = chgActionId;
    }

    public Set<String> getEntityName2ErrorIfVerificationFail() {
        return entityName2ErrorIfVerificationFail;
    }

    public void setEntityName2ErrorIfVerificationFail(Set<String> entityName2ErrorIfVerificationFail) {
        this.entityName2ErrorIfVerificationFail = entityName2ErrorIfVerificationFail;
    }

    public Map<String, Map<Long, ChgLogEntryDto>> getLogEntryMap() {
        return logEntryMap;
    }

    public void setLogEntryMap(Map<String, Map<Long, ChgLogEntryDto>> logEntryMap) {
        this.logEntryMap = logEntryMap;
    }

    public List<Map<String, Set<String>>> getEntityAndAttachIds() {
        return entityAndAttachIds;
    }

    public void setEntityAndAttachIds(List<Map<String, Set<String>>> entityAndAttachIds) {
        this.entityAndAttachIds = entityAndAttachIds;
    }


    public DynamicObject getDy() {
        return dy;
    }

    public void setDy(DynamicObject dy) {
        this.dy = dy;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Map<String, Object> getPersonParams() {
        return personParams;
    }

    public void setPersonParams(Map<String, Object> personParams) {
        this.personParams = personParams;
    }

    public Map<String, Object> getDelPersonParams() {
        return delPersonParams;
    }

    public void setDelPersonParams(Map<String, Object> delPersonParams) {
        this.delPersonParams = delPersonParams;
    }

    public DynamicObject getCmpempDy() {
        return cmpempDy;
    }

    public void setCmpempDy(DynamicObject cmpempDy) {
        this.cmpempDy = cmpempDy;
    }

    public Map<String, List<ChgRecordEntryDto>> getEntityRecord() {
        return entityRecord;
    }

    /**
     * Despite its name, appends one entry to the list kept under entityName instead of replacing
     * the map. For example, two calls with hrpi_person and records r1 then r2 leave that key
     * mapped to [r1, r2], in call order.
     */
    public void setEntityRecord(String entityName,ChgRecordEntryDto recordEntryDto) {
        if (entityRecord == null){
            entityRecord = new HashMap<>(10);
        }
        entityRecord.computeIfAbsent(entityName , list -> new ArrayList<>()).add(recordEntryDto);
    }


    public DynamicObject getChgActionDy() {
        return chgActionDy;
    }

    public void setChgActionDy(DynamicObject chgActionDy) {
        this.chgActionDy = chgActionDy;
    }

    public String getSavePerValidMsg() {
        return savePerValidMsg;
    }

    public void setSavePerValidMsg(String savePerValidMsg) {
        this.savePerValidMsg = savePerValidMsg;
    }

    public Long getChgRecordId() {
        return chgRecordId;
    }

    public void setChgRecordId(Long chgRecordId) {
        this.chgRecordId = chgRecordId;
    }

    public Map<String, List<DynamicObject>> getDelParams() {
        return delParams;
    }

    /**
     * Appends every element of delParamsArr under entityName, and calls for the same name
     * accumulate: arrays of two and then one object leave a list of three, in that order.
     */
    public void setDelParams(String entityName ,  DynamicObject[] delParamsArr) {

        // When the map is empty it is swapped for a new one, so a map obtained earlier from
        // getDelParams while empty no longer receives these additions.
        if (CollectionUtils.isEmpty(delParams)){
            delParams = new HashMap<>(10);
        }
        // A null array adds nothing and, like an empty array, creates no key for entityName.
        if (delParamsArr != null) {
            for (DynamicObject dy : delParamsArr) {
                delParams.computeIfAbsent(entityName , list -> new ArrayList<>()).add(dy);
            }
        }
    }

    public Map<String, List<DynamicObject>> getEntitybosAttach() {
        return entitybosAttach;
    }

    /**
     * Appends the whole list under entityName. A list that CollectionUtils.isEmpty reports as
     * empty is skipped, so no key is created for it.
     */
    public void setEntitybosAttach(String entityName, List<DynamicObject> bosAttachs) {

        // Same swap as in setDelParams: a map fetched earlier from getEntitybosAttach while empty
        // stops receiving later additions.
        if (CollectionUtils.isEmpty(entitybosAttach)){
            entitybosAttach = new HashMap<>(10);
        }
        if (!CollectionUtils.isEmpty(bosAttachs)){
            entitybosAttach.computeIfAbsent(entityName , list -> new ArrayList<>()).addAll(bosAttachs);
        }
    }

    public List<DynamicObject> getEntityHcfCert() {
        return entityHcfCert;
    }

    public void setEntityHcfCert(List<DynamicObject> entityHcfCert) {
        this.entityHcfCert = entityHcfCert;
    }

    public List<DynamicObject> getBosAttachs() {
        return bosAttachs;
    }

    /**
     * Accumulates rather than replaces. While the stored list is empty, the argument becomes the
     * stored list itself, with no copy. After that, each call adds its elements to it, which also
     * changes the list the first caller passed in.
     */
    public void setBosAttachs(List<DynamicObject> bosAttachs) {

        if (CollectionUtils.isEmpty(this.bosAttachs)){
            this.bosAttachs = bosAttachs;
        }else{
            // List.addAll throws NullPointerException for a null argument, so a null passed once
            // the list holds elements fails here, while a null passed earlier is simply stored.
            this.bosAttachs.addAll(bosAttachs);
        }

    }

    public Date getEffectivedate() {
        return effectivedate;
    }

    public void setEffectivedate(Date effectivedate) {
        this.effectivedate = effectivedate;
    }

    @Override
    public String toString() {
        // Prints only the bill and action identifiers and the result fields; bean lists, maps and
        // dynamic objects are left out.
        return "PerChgBizInfoNew{" +
                "billId=" + billId +
                ", billNo='" + billNo + '\'' +
                ", billSource='" + billSource + '\'' +
                ", chgActionId=" + chgActionId +
                ", isSuccess=" + isSuccess +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
