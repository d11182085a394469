package kd.sdk.hr.hdm.business.parttime;

import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;

/**
 * 批量兼职导入扩展点
 */
public interface IBatchPartTimeImportExtendService {

    /**
     * 批量兼职导入支持扩展字段
     */
    void extendPartTimeEntryImport(BeforeImportEntryEventArgs beforeImportEntryEventArgs);
}
