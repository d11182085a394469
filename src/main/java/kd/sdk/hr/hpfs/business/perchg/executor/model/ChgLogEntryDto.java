/*
 * Holds one log row for a change save: the tactic id, the entity object and the data id it
 * concerns, plus validation and save statuses and an error message. Both statuses start as the
 * SKIP code of ChgLogEntryStatusEnum, so a row that never reaches validation or saving still reads
 * as skipped. Callers build a row with init and then overwrite the statuses and message as each
 * step finishes.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.model;

import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgLogEntryStatusEnum;

/**
 * @Description 异动保存异常日志框，可供自定义异动策略使用
 */
@SdkPublic
public class ChgLogEntryDto {


    /**
     * 异动策略id
     */
    private long chgTacticId;
    /**
     * 异动对象，entityNumber
     */
    private String chgObject;
    /**
     * 数据id
     */
    private long dataId;

    /**
     * 校验结果
     */
    private String validStatus = ChgLogEntryStatusEnum.SKIP.getCode();

    /**
     * 保存结果
     */
    private String saveStatus = ChgLogEntryStatusEnum.SKIP.getCode();

    /**
     * 错误信息
     */
    private String errorMsg;

    public long getChgTacticId() {
        return chgTacticId;
    }

    public void setChgTacticId(long chgTacticId) {
        this.chgTacticId = chgTacticId;
    }

    public String getChgObject() {
        return chgObject;
    }

    public void setChgObject(String chgObject) {
        this.chgObject = chgObject;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(String validStatus) {
        this.validStatus = validStatus;
    }

    public String getSaveStatus() {
        return saveStatus;
    }

    public void setSaveStatus(String saveStatus) {
        this.saveStatus = saveStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Fills only the object, the tactic id and the data id; both statuses stay SKIP and errorMsg
     * stays null until set.
     */
    public static ChgLogEntryDto init(String entityName,long chgTacticId,long dataId){
        ChgLogEntryDto chgLogEntry = new ChgLogEntryDto();
        chgLogEntry.setChgObject(entityName);
        chgLogEntry.setChgTacticId(chgTacticId);
        chgLogEntry.setDataId(dataId);
        return chgLogEntry;
    }
}
