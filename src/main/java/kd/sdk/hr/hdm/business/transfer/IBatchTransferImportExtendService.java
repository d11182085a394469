package kd.sdk.hr.hdm.business.transfer;

import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;

/**
 * 批量调岗导入扩展点
 */
public interface IBatchTransferImportExtendService {

    /**
     * 【扩展新增】批量调岗导入支持扩展字段
     */
    void extendTransferEntryImport(BeforeImportEntryEventArgs beforeImportEntryEventArgs);

}
