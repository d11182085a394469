/*
 * Describes how one person record changed: ids and version ids before and after, a chgMode code
 * from ChgModeEnum, a flowType code from ChgFlowTypeEnum and an optional DynamicObject with the
 * data. Static factories build entries, and formatNewRecord covers the add-new case, where only
 * the after id is known. recordEntrySetValue copies an entry's fields onto a target DynamicObject.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.model;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;

@SdkPublic
public class ChgRecordEntryDto {
    //异动前原始人员id(人员版本)
    private Long idBefore;
    //异动前原始人员版本id(人员版本)
    private Long vidBefore;
    //异动后新人员id(花名册或外部单据行)
    private Long idAfter;
    //异动后人员保存版本id(花名册)
    private Long vidAfter;
    //记录操作结果,0新增、1修改、2失效、3删除、4不变
    private String chgMode;

    //标识人事异动时该用户是转入转出人
    //0-无关，1-转入，2-转出

    private String flowType;

    /**
     * Optional data carried with the entry; only the seven-argument factories set it, and
     * recordEntrySetValue never writes it.
     */
    private DynamicObject dataDy;

    public Long getIdBefore() {
        return idBefore;
    }

    public void setIdBefore(Long idBefore) {
        this.idBefore = idBefore;
    }

    public Long getVidBefore() {
        return vidBefore;
    }

    public void setVidBefore(Long vidBefore) {
        this.vidBefore = vidBefore;
    }

    public Long getIdAfter() {
        return idAfter;
    }

    public void setIdAfter(Long idAfter) {
        this.idAfter = idAfter;
    }

    public Long getVidAfter() {
        return vidAfter;
    }

    public void setVidAfter(Long vidAfter) {
        this.vidAfter = vidAfter;
    }

    public String getChgMode() {
        return chgMode;
    }

    public void setChgMode(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    /**
     * New-record shortcut: the before ids and vidAfter are null, chgMode is ADD_NEW's "0" and
     * dataDy stays null.
     */
    public static ChgRecordEntryDto formatNewRecord(Long idAfter,String flowType) {
        return formatRecord(null,null,idAfter,null,ChgModeEnum.ADD_NEW.getChgMode(),flowType);
    }

    public static ChgRecordEntryDto formatNewRecord(Long idAfter,String flowType,DynamicObject dataDy) {
        return formatRecord(null,null,idAfter,null,ChgModeEnum.ADD_NEW.getChgMode(),flowType,dataDy);
    }
    /**
     * Copies each argument into a fresh entry without checks; nulls are kept, and chgMode and
     * flowType are stored as given even if they match no enum code.
     */
    public static ChgRecordEntryDto formatRecord(Long idBefore,Long vidBefore,Long idAfter,Long vidAfter,String chgMode,String flowType) {
        ChgRecordEntryDto chgRecord = new ChgRecordEntryDto();
        chgRecord.setIdAfter(idAfter);
        chgRecord.setIdBefore(idBefore);
        chgRecord.setVidBefore(vidBefore);
        chgRecord.setVidAfter(vidAfter);
        chgRecord.setChgMode(chgMode);
        chgRecord.setFlowType(flowType);
        return chgRecord;
    }

    /**
     * Same as the six-argument form, but it also stores dataDy.
     */
    public static ChgRecordEntryDto formatRecord(Long idBefore,Long vidBefore,Long idAfter,Long vidAfter,String chgMode,String flowType,DynamicObject dataDy) {
        ChgRecordEntryDto chgRecord = new ChgRecordEntryDto();
        chgRecord.setIdAfter(idAfter);
        chgRecord.setIdBefore(idBefore);
        chgRecord.setVidBefore(vidBefore);
        chgRecord.setVidAfter(vidAfter);
        chgRecord.setChgMode(chgMode);
        chgRecord.setFlowType(flowType);
        chgRecord.setDataDy(dataDy);
        return chgRecord;
    }

    /**
     * Writes chgentity, the four ids, chgmode and flowtype onto dynNew under those property names,
     * so dynNew must be non-null. flowtype is read through getFlowType, so a
     * ChgExternalDataEntryDto supplies its own field.
     */
    public static void recordEntrySetValue(DynamicObject dynNew, String entityName, ChgRecordEntryDto chgRecord) {
        dynNew.set("chgentity", entityName);
        dynNew.set("idbefore", chgRecord.getIdBefore());
        dynNew.set("vidbefore", chgRecord.getVidBefore());
        dynNew.set("idafter", chgRecord.getIdAfter());
        dynNew.set("vidafter", chgRecord.getVidAfter());
        dynNew.set("chgmode", chgRecord.getChgMode());
        dynNew.set("flowtype", chgRecord.getFlowType());
    }

    public DynamicObject getDataDy() {
        return dataDy;
    }

    public void setDataDy(DynamicObject dataDy) {
        this.dataDy = dataDy;
    }

    @Override
    public String toString() {
        return "ChgRecordEntryDto{" +
                "idBefore=" + idBefore +
                ", vidBefore=" + vidBefore +
                ", idAfter=" + idAfter +
                ", vidAfter=" + vidAfter +
                ", chgMode='" + chgMode + '\'' +
                ", flowType='" + flowType + '\'' +
                ", dataDy=" + dataDy +
                '}';
    }
}
