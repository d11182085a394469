/*
 * Operation plugin base that routes info-classify operations to overridable hooks inside the
 * operation transaction, then checks deletes afterwards. beginOperationTransaction maps the
 * operation key to an InfoClassifyFormOperateEnum and hands the entities to saveNew, saveOverride,
 * delete or saveImport; saveImport splits imports between saveOverride and saveImportNew by import
 * type and id. After a delete, checkDelete reports ids still present, and any such id becomes a
 * KDBizException. The default hooks only log, so subclasses do the writes and can use
 * isNoDataChanged and validateOperateResult to skip unchanged rows or stop on failed service
 * results.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.constants.ImportTypeConstant;
import kd.sdk.hr.hspm.common.constants.InfoClassifyCommonConstant;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 信息分类操作插件基类：按操作把数据交给保存、更新、删除、导入的钩子，由子类实现落库
 */
public class InfoclassifySaveOp extends AbstractOperationServicePlugIn {

    private static final Log LOGGER = LogFactory.getLog(InfoclassifySaveOp.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        InfoClassifyFormOperateEnum operateEnum =
                InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(args.getOperationKey());
        // Operations that are not info-classify operations are left to the platform.
        if (operateEnum == null || dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // Both save buttons share saveNew; enum values not listed do nothing.
        switch (operateEnum) {
            case FORM_BTN_SAVE:
            case FORM_BTN_DO_SAVE:
                saveNew(args, dataEntities);
                break;
            case FORM_BTN_UPDATE:
                saveOverride(args, dataEntities);
                break;
            case FORM_BTN_DELETE:
                delete(args, dataEntities);
                break;
            case FORM_BTN_SAVEIMPORT:
                saveImport(args, dataEntities);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        InfoClassifyFormOperateEnum operateEnum =
                InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(args.getOperationKey());
        // Only delete is checked, with the same entities the operation handled.
        if (operateEnum != InfoClassifyFormOperateEnum.FORM_BTN_DELETE) {
            return;
        }
        // Records still found after the delete were not deleted.
        List<Long> remainIds = checkDelete(args, args.getDataEntities());
        if (remainIds != null && !remainIds.isEmpty()) {
            // The message lists the remaining ids in List form, such as [101, 102], and the
            // operation ends with this error.
            throw new KDBizException(String.format(ResManager.loadKDString("删除失败：%s", "InfoclassifySaveOp_0",
                    "hr-hspm-opplugin"), remainIds));
        }
    }

    /**
     * The import option "importtype" chooses the hook: "new" adds rows, the override types update
     * the rows that already exist and add the others.
     */
    protected void saveImport(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // The import type is read from the operation's option variables.
        String importType = getOption().getVariableValue(ImportTypeConstant.IMPORTTYPE);
        if (HRStringUtils.equals(ImportTypeConstant.NEW, importType)) {
            saveImportNew(args, dataEntities);
            return;
        }
        List<DynamicObject> newRows = new ArrayList<>();
        List<DynamicObject> oldRows = new ArrayList<>();
        for (DynamicObject dataEntity : dataEntities) {
            // Id 0 marks a row not yet stored; ids 0, 15, 0 send the 15 row to saveOverride and
            // the two 0 rows to saveImportNew.
            if (dataEntity.getLong("id") == 0L) {
                newRows.add(dataEntity);
            } else {
                oldRows.add(dataEntity);
            }
        }
        // Updates run before inserts, and an empty group calls no hook.
        if (!oldRows.isEmpty()) {
            saveOverride(args, oldRows.toArray(new DynamicObject[0]));
        }
        if (!newRows.isEmpty()) {
            saveImportNew(args, newRows.toArray(new DynamicObject[0]));
        }
    }

    /**
     * The default hook only logs; subclasses override it to write the data.
     */
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] readyDataEntities) {
        LOGGER.info(InfoClassifyCommonConstant.LOG_VALIDATE);
    }

    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] readyDataEntities) {
        LOGGER.info(InfoClassifyCommonConstant.LOG_VALIDATE);
    }

    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] readyDataEntities) {
        LOGGER.info(InfoClassifyCommonConstant.LOG_VALIDATE);
    }

    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] readyDataEntities) {
        LOGGER.info(InfoClassifyCommonConstant.LOG_VALIDATE);
    }

    /**
     * The ids among the deleted records that are still found; none by default.
     */
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        // Returns a new empty list, so the delete check never fails unless this is overridden.
        return new ArrayList<>();
    }

    /**
     * Whether the row can be skipped because nothing in it changed.
     */
    protected boolean isNoDataChanged(BeginOperationTransactionArgs args, boolean compareResult) {
        // A true compareResult means a difference was found; false logs and returns true, so the
        // caller can skip the row.
        if (!compareResult) {
            LOGGER.info(InfoClassifyCommonConstant.DATA_NO_CHANGED);
            return true;
        }
        return false;
    }

    protected void validateOperateResult(BeginOperationTransactionArgs args, HrpiServiceOperateResult operateResult) {
        // Defaults to throwing on failure.
        validateOperateResult(args, operateResult, true);
    }

    /**
     * A failed result stops the operation: thrown when isThrow, otherwise the operation is cancelled
     * with the result's message.
     */
    protected void validateOperateResult(BeginOperationTransactionArgs args, HrpiServiceOperateResult operateResult,
                                         boolean isThrow) {
        // Successful results pass through untouched.
        if (operateResult.isSuccess()) {
            return;
        }
        if (isThrow) {
            throw new KDBizException(operateResult.getMessage());
        }
        // Without isThrow, the method marks args cancelled with the result's message and then
        // returns normally.
        args.setCancelOperation(true);
        args.setCancelMessage(operateResult.getMessage());
    }
}
