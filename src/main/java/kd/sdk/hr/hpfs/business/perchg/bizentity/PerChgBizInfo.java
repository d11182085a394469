/*
 * Serializable carrier for one personnel change passed in from an integration. It holds the bill
 * identity, old and new ids for person, employment, company and department records, the rule and
 * event, and maps that later steps fill as they run. Several accessors create their collection on
 * first use, so add methods can be called in any order. getLogEntryMap and most plain getters can
 * still return null or a map that is not kept, so callers should go through the add or set methods
 * when recording data. getOldPersonModelId maps an entity name to the matching old id.
 */
package kd.sdk.hr.hpfs.business.perchg.bizentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgLogEntryDto;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

/**
 * 人员异动业务数据对象
 * 描述：异动集成传入的业务数据
 */
@SdkPublic
public class PerChgBizInfo implements Serializable {
    /**
     * This fixed serial id keeps queued or cached instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5718539924376737623L;
    /**
     * 人事异动单据id，用于回调
     */
    private Long billId;
    /**
     * 人事异动单据编号
     */
    private String billNo;
    /**
     * 异动单据来源
     */
    private String billSource;
    /**
     * 异动时使用的表单
     */
    private String eventEntity;
    /**
     * 异动子表id
     */
    private Long eventId;
    /**
     * 老人员id
     */
    private Long oldPersonId;
    /**
     * 新人员id
     */
    private Long newPersonId;
    /**
     * 老任职id
     */
    private Long oldEmployeeId;
    /**
     * 新任职id
     */
    private Long newEmployeeId;
    /**
     * 老公司任职id
     */
    private Long oldComempId;
    /**
     * 新公司任职id
     */
    private Long newComempId;
    /**
     * 老部门任职id
     */
    private Long oldDepempId;
    /**
     * 新部门任职id
     */
    private Long newDepempId;
    /**
     * 异动动作id
     */
    private Long actionId;
    /**
     * 异动事件id
     */
    private Long chgEventId;
    /**
     * 异动事件规则id
     */
    private Long ruleId;
    /**
     * 异动事件规则
     */
    private DynamicObject chgRule;

    /**
     * 老电子档案id
     */
    private Long oldErfileId;
    /**
     * 新电子档案id
     */
    private Long newErfileId;
    /**
     * 异动记录单id
     */
    private Long chgrecordId;
    /**任职雇佣关系*/
    private Long newEmpEntRel;

    /**员工任职关系*/
    private Long newEmpPosOrgRel;

    /**兼职任职信息*/
    private Long newAppointremoverel;

    /**个人学历经历信息*/
    private Map<Long,Long> perEduExpIds;

    /**
     * 新非社会工龄信息
     */
    private Long newPerNonTSProp;


    /**
     * 业务日期
     */
    private Date bsed;


    /**
     * 记录两端异动临时的数据ids 实体名：List(ChgRecordEntryDto 临时数据id， ChgRecordEntryDto 异动后数据id)
     */
    private Map<String, List<ChgRecordEntryDto>> idsRecord = new HashMap<>(16);

    /**
     * 记录当个实体序列化校验错误是否影响后续过程
     */
    private Set<String> entityName2ErrorIfVerificationFail;

    /**
     * Maps a Long key to a flow type string. The getter creates it empty on first access, so
     * getTacticFlowTypeMap never returns null.
     */
    private Map<Long, String> tacticFlowTypeMap;

    /**
     * 异动实体日志
     */
    private Map<String, Map<Long, ChgLogEntryDto>> logEntryMap;

    /**
     * 插件配置数据
     */
    private List<DynamicObject> pluginEntry;

    /**
     *  插件执行结果
     */
    private Map<String, String> pluginResMap;

    /**
     * 除了本次异动会变更的字段以外，其余的字段均取最新的数据，然后按顺序生成异动数据
     * key：实体的简单名
     * value：数据对象，key:hrpi_person -> [personId,eventId,personChgInfoId,employeeId,feegreeEduExpId]
     */
    private Map<String, List<Long>> dataRow;

    /**
     * 人员归档附件
     */
    private Map<String, List<PerChgAttachment>> attachmentData;
    /**
     * 扩展用的参数项
     * key：唯一字段
     * value：其他对象
     */
    private Map<String, Object> customParams;

    /**
     * This free-form map is separate from customParams. It has no lazy creation, so the getter
     * returns null until a map is set.
     */
    private Map<String, Object> valueMap;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public Long getChgrecordId() {
        return chgrecordId;
    }

    public void setChgrecordId(Long chgrecordId) {
        this.chgrecordId = chgrecordId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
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

    public String getEventEntity() {
        return eventEntity;
    }

    public void setEventEntity(String eventEntity) {
        this.eventEntity = eventEntity;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getOldPersonId() {
        return oldPersonId;
    }

    public void setOldPersonId(Long oldPersonId) {
        this.oldPersonId = oldPersonId;
    }

    public Long getOldEmployeeId() {
        return oldEmployeeId;
    }

    public void setOldEmployeeId(Long oldEmployeeId) {
        this.oldEmployeeId = oldEmployeeId;
    }

    public Long getOldDepempId() {
        return oldDepempId;
    }

    public void setOldDepempId(Long oldDepempId) {
        this.oldDepempId = oldDepempId;
    }

    /**
     * Returns the stored map itself, or null if none was set. Keys are simple entity names such as
     * hrpi_person.
     */
    public Map<String, List<Long>> getDataRow() {
        return dataRow;
    }

    public void setDataRow(Map<String, List<Long>> dataRow) {
        this.dataRow = dataRow;
    }

    public Long getOldComempId() {
        return oldComempId;
    }

    public void setOldComempId(Long oldComempId) {
        this.oldComempId = oldComempId;
    }

    public Long getNewPersonId() {
        return newPersonId;
    }

    public void setNewPersonId(Long newPersonId) {
        this.newPersonId = newPersonId;
    }

    public Long getNewEmployeeId() {
        return newEmployeeId;
    }

    public void setNewEmployeeId(Long newEmployeeId) {
        this.newEmployeeId = newEmployeeId;
    }

    public Long getNewComempId() {
        return newComempId;
    }

    public void setNewComempId(Long newComempId) {
        this.newComempId = newComempId;
    }

    public Long getNewDepempId() {
        return newDepempId;
    }

    public void setNewDepempId(Long newDepempId) {
        this.newDepempId = newDepempId;
    }

    /**
     * Attachments are grouped by a String key, and the map is returned as stored with no copy
     * made.
     */
    public Map<String, List<PerChgAttachment>> getAttachmentData() {
        return attachmentData;
    }

    public void setAttachmentData(Map<String, List<PerChgAttachment>> attachmentData) {
        this.attachmentData = attachmentData;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public Long getOldErfileId() {
        return oldErfileId;
    }

    public void setOldErfileId(Long oldErfileId) {
        this.oldErfileId = oldErfileId;
    }

    public Long getNewErfileId() {
        return newErfileId;
    }

    public void setNewErfileId(Long newErfileId) {
        this.newErfileId = newErfileId;
    }

    public Date getBsed() {
        return bsed;
    }

    public void setBsed(Date bsed) {
        this.bsed = bsed;
    }

    /**
     * The field starts as an empty map, so this getter returns a live map that callers can change.
     */
    public Map<String, List<ChgRecordEntryDto>> getIdsRecord() {
        return idsRecord;
    }

    public Long getNewEmpEntRel() {
        return newEmpEntRel;
    }

    public void setNewEmpEntRel(Long newEmpEntRel) {
        this.newEmpEntRel = newEmpEntRel;
    }

    public Long getNewEmpPosOrgRel() {
        return newEmpPosOrgRel;
    }

    public Long getNewPerNonTSProp() {
        return newPerNonTSProp;
    }

    public void setNewPerNonTSProp(Long newPerNonTSProp) {
        this.newPerNonTSProp = newPerNonTSProp;
    }

    public void setNewEmpPosOrgRel(Long newEmpPosOrgRel) {
        this.newEmpPosOrgRel = newEmpPosOrgRel;
    }

    public Long getNewAppointremoverel() {
        return newAppointremoverel;
    }

    public void setNewAppointremoverel(Long newAppointremoverel) {
        this.newAppointremoverel = newAppointremoverel;
    }

    /**
     * This is not a plain setter. It appends one record to the list kept for entityName, so
     * calling it twice for hrpi_person leaves two entries in that list.
     */
    public void setIdsRecord(String entityName, ChgRecordEntryDto chgRecord) {
        if (idsRecord == null) {
            // This guard only matters if something has cleared the field after construction.
            idsRecord = new HashMap<>(10);
        }

        idsRecord.computeIfAbsent(entityName, list -> new ArrayList<>()).add(chgRecord);
    }

    public Map<Long, Long> getPerEduExpIds() {
        return perEduExpIds;
    }

    /**
     * This adds or replaces one before-to-after id pair. A second call with the same beforeId
     * overwrites the earlier afterId.
     */
    public void setPerEduExpIds(Long beforeId, Long afterId) {
        if (perEduExpIds == null) {
            perEduExpIds = new HashMap<>(4);
        }

        perEduExpIds.put(beforeId, afterId);
    }

    public DynamicObject getChgRule() {
        return chgRule;
    }

    public void setChgRule(DynamicObject chgRule) {
        this.chgRule = chgRule;
    }

    public Long getChgEventId() {
        return chgEventId;
    }

    public void setChgEventId(Long chgEventId) {
        this.chgEventId = chgEventId;
    }

    /**
     * This getter creates and stores an empty set on first call, so callers can add entity names
     * straight to the returned set.
     */
    public Set<String> getEntityName2ErrorIfVerificationFail() {
        if (entityName2ErrorIfVerificationFail == null) {
            entityName2ErrorIfVerificationFail = new HashSet<>(0);
        }
        return entityName2ErrorIfVerificationFail;
    }

    public void setEntityName2ErrorIfVerificationFail(Set<String> entityName2ErrorIfVerificationFail) {
        this.entityName2ErrorIfVerificationFail = entityName2ErrorIfVerificationFail;
    }

    /**
     * When nothing has been logged yet, this returns a fresh map that is not stored on the object.
     * Anything put into it is lost, so use setLogEntryMap to record entries.
     */
    public Map<String, Map<Long, ChgLogEntryDto>> getLogEntryMap() {
        if (logEntryMap == null) {
            return new HashMap<>(16);
        }
        return logEntryMap;
    }

    /**
     * This adds one log entry under entityName and id, and creates both map levels as needed. A
     * repeated id for the same entity replaces the earlier entry.
     */
    public void setLogEntryMap(String entityName, Long id, ChgLogEntryDto chgLogEntry) {
        if (logEntryMap == null) {
            logEntryMap = new HashMap<>(16);
        }
        logEntryMap.computeIfAbsent(entityName, map -> new HashMap<>(16)).put(id, chgLogEntry);
    }

    public Map<Long, String> getTacticFlowTypeMap() {
        if (tacticFlowTypeMap == null) {
            tacticFlowTypeMap = new HashMap<>(16);
        }
        return tacticFlowTypeMap;
    }

    public void setTacticFlowTypeMap(Map<Long, String> tacticFlowTypeMap) {
        this.tacticFlowTypeMap = tacticFlowTypeMap;
    }

    public Map<String, Object> getValueMap() {
        return valueMap;
    }

    public void setValueMap(Map<String, Object> valueMap) {
        this.valueMap = valueMap;
    }

    /**
     * This returns the stored list or null. Both addPluginEntry overloads create the list when it
     * is missing.
     */
    public List<DynamicObject> getPluginEntry() {
        return pluginEntry;
    }

    public void setPluginEntry(List<DynamicObject> pluginEntry) {
        this.pluginEntry = pluginEntry;
    }

    /**
     * This appends every element of the given list to the kept list, rather than replacing the
     * kept list as setPluginEntry does.
     */
    public void addPluginEntry(List<DynamicObject> pluginEntry) {
        if (this.pluginEntry == null) {
            this.pluginEntry = new ArrayList<>(10);
        }
        this.pluginEntry.addAll(pluginEntry);
    }


    /**
     * This single-item variant follows the same lazy-creation rule as the list variant above.
     */
    public void addPluginEntry(DynamicObject plugin) {
        if (pluginEntry == null) {
            pluginEntry = new ArrayList<>(10);
        }
        pluginEntry.add(plugin);
    }

    public Map<String, String> getPluginResMap() {
        return pluginResMap;
    }

    public void setPluginResMap(Map<String, String> pluginResMap) {
        this.pluginResMap = pluginResMap;
    }

    /**
     * This uses putIfAbsent, so only the first message for a plugin number is kept. For example,
     * errors A then B for plugin P leave P mapped to A.
     */
    public void putPluginResMap(String pluginNumber, String errorMsg) {
        if (pluginResMap == null) {
            pluginResMap = new HashMap<>(16);
        }
        pluginResMap.putIfAbsent(pluginNumber, errorMsg);
    }

    /**
     * This returns the old id held for the four person-related entity names, and 0 for any other
     * name. For example, hrpi_cmpemp returns oldComempId.
     */
    public long getOldPersonModelId(String entityName) {
        long oldId;
        // Java throws NullPointerException if entityName is null, because a switch on a String
        // calls hashCode.
        switch (entityName) {
            case "hrpi_person":
                oldId = this.getOldPersonId();
                break;
            case "hrpi_employee":
                oldId = this.getOldEmployeeId();
                break;
            case "hrpi_cmpemp":
                oldId = this.getOldComempId();
                break;
            case "hrpi_depemp":
                oldId = this.getOldDepempId();
                break;
            default:
                oldId = 0L;
        }
        return oldId;
    }
}
