/*
 * Serializable outcome of one personnel-change bill. It is mostly built through the static fail
 * and success factories rather than through setters. Each success overload calls the next simpler
 * one and then adds fields: first the bill id and source, then the record id, then the new person,
 * employment, company, department and file ids. success(PerChgBizInfo) copies those same fields
 * from a finished change. fail sets only the bill id, source, flag and message, so every new-id
 * field stays null.
 */
package kd.sdk.hr.hpfs.business.perchg.bizentity;

import java.io.Serializable;

import kd.sdk.annotation.SdkPublic;

/**
 * 人员异动业务处理结果
 */
@SdkPublic
public class PerChgBizResult implements Serializable {
    /**
     * This fixed serial id keeps results passed between services readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3511716315296624555L;
    /**
     * 异动单id
     */
    private Long billId;
    /**
     * 异动记录单id
     */
    private Long recordId;
    /**
     *异动单来源
     */
    private String billSource;

    /**
     * 是否成功
     */
    private Boolean success;

    /**
     * 失败原因
     */
    private String errMsg;

    /**
     * 新人员id
     */
    private Long newPersonId;
    /**
     * 新任职id
     */
    private Long newEmployeeId;
    /**
     * 新公司任职id
     */
    private Long newComEmpId;
    /**
     * 新部门任职id
     */
    private Long newDepEmpId;
    /**
     * 新电子档案id
     */
    private Long newErfileId;

    /**消息同步action id*/
    private Long msgSynActionId;

	/**
	 * None of the factories set this tag. Only setSystemTag fills it.
	 */
	private String systemTag;

    public String getSystemTag() {
        return systemTag;
    }

    public void setSystemTag(String systemTag) {
        this.systemTag = systemTag;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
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

    public Long getNewComEmpId() {
        return newComEmpId;
    }

    public void setNewComEmpId(Long newComEmpId) {
        this.newComEmpId = newComEmpId;
    }

    public Long getNewDepEmpId() {
        return newDepEmpId;
    }

    public void setNewDepEmpId(Long newDepEmpId) {
        this.newDepEmpId = newDepEmpId;
    }

    public Long getNewErfileId() {
        return newErfileId;
    }

    public void setNewErfileId(Long newErfileId) {
        this.newErfileId = newErfileId;
    }

    public Long getMsgSynActionId() {
        return msgSynActionId;
    }

    public void setMsgSynActionId(Long msgSynActionId) {
        this.msgSynActionId = msgSynActionId;
    }

    /**
     * errMsg is set only here and through setErrMsg. Success results leave it null.
     */
    public static PerChgBizResult fail(Long billId, String billSource, String errMsg) {
        PerChgBizResult bizResult = new PerChgBizResult();
        bizResult.setBillId(billId);
        bizResult.setSuccess(Boolean.FALSE);
        bizResult.setErrMsg(errMsg);
        bizResult.setBillSource(billSource);
        return bizResult;
    }

    /**
     * This is the base success factory, and the other success overloads start from its result.
     */
    public static PerChgBizResult success(Long billId,String billSource) {
        PerChgBizResult bizResult = new PerChgBizResult();
        bizResult.setBillId(billId);
        bizResult.setSuccess(Boolean.TRUE);
        bizResult.setBillSource(billSource);
        return bizResult;
    }

    /**
     * This builds on the two-argument success result and adds the change-record id.
     */
    public static PerChgBizResult success(Long billId,String billSource, Long recordId) {
        PerChgBizResult bizResult = success(billId, billSource);
        bizResult.setRecordId(recordId);
        return bizResult;
    }

    /**
     * This chains through the three-argument success overload, so the bill id, source, record id
     * and success flag are all set before the new ids are added.
     */
    public static PerChgBizResult success(Long billId,String billSource, Long recordId,Long newPersonId, Long newEmployeeId, Long newComEmpId, Long newDepEmpId, Long newErfileId) {
        PerChgBizResult bizResult = success(billId, billSource, recordId);
        bizResult.setNewPersonId(newPersonId);
        bizResult.setNewEmployeeId(newEmployeeId);
        bizResult.setNewComEmpId(newComEmpId);
        bizResult.setNewDepEmpId(newDepEmpId);
        bizResult.setNewErfileId(newErfileId);
        return bizResult;
    }

    /**
     * This reads the record id from getChgrecordId and the company and department ids from
     * getNewComempId and getNewDepempId. Renaming those getters changes what is copied here.
     */
    public static PerChgBizResult success(PerChgBizInfo bizInfo) {
        PerChgBizResult bizResult = success(bizInfo.getBillId(), bizInfo.getBillSource(), bizInfo.getChgrecordId());
        bizResult.setNewPersonId(bizInfo.getNewPersonId());
        bizResult.setNewEmployeeId(bizInfo.getNewEmployeeId());
        bizResult.setNewComEmpId(bizInfo.getNewComempId());
        bizResult.setNewDepEmpId(bizInfo.getNewDepempId());
        bizResult.setNewErfileId(bizInfo.getNewErfileId());
        return bizResult;
    }
}
