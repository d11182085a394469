/*
 * Handles the save operation for an info-classify entity and sends each write path through a
 * service that setContext builds from the entity type's name. setContext must run before saveNew,
 * saveOverride, delete, checkDelete or saveImportNew, because each of them calls that service. The
 * save paths work row by row and pass every service result to the parent's validateOperateResult.
 * The override path skips rows whose stored copy compares as unchanged. The delete paths collect
 * primary keys as Long and make one service call for the whole list.
 */
package kd.sdk.hr.hspm.opplugin.ext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.business.service.IInfoClassifyService;
import kd.sdk.hr.hspm.business.service.impl.InfoClassifyServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

public class InfoClassifyExtSaveOp extends InfoclassifySaveOp {

    private static final Log LOGGER = LogFactory.getLog(InfoClassifyExtSaveOp.class);

    private IInfoClassifyService infoClassifyService;

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // This adds no validators beyond the parent's.
        super.onAddValidators(e);
    }

    @Override
    public void setContext(MainEntityType billEntityType, Map<String, Object> operateMeta, OperateOption operateOption) {
        super.setContext(billEntityType, operateMeta, operateOption);
        // The service is bound to this entity's name, and the field stays null until this line
        // runs.
        infoClassifyService = new InfoClassifyServiceImpl(billEntityType.getName());
    }

    @Override
    protected void saveNew(BeginOperationTransactionArgs beginOperationTransactionArgs, DynamicObject[] readyDataEntities) {
        // 落库动态属性组数据
        for (DynamicObject dataEntity : readyDataEntities) {
            // 去除字符型字段前后空格
            DynamicPropValidateUtil.trim(dataEntity);
            // Each row is inserted on its own, and its result is checked right after its own
            // insert.
            HrpiServiceOperateResult operateResult = infoClassifyService.insertInfo(dataEntity);
            validateOperateResult(beginOperationTransactionArgs, operateResult);
        }
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs beginOperationTransactionArgs, DynamicObject[] readyDataEntities) {
        // 落库动态属性组数据
        for (DynamicObject dataEntity : readyDataEntities) {
            // 去除字符型字段前后空格
            DynamicPropValidateUtil.trim(dataEntity);
            // The cast assumes a Long primary key, so any other key type throws
            // ClassCastException.
            Long pkId = (Long) dataEntity.getPkValue();
            // The stored version of the row is loaded for each row so it can be compared with the
            // incoming one.
            DynamicObject dbDy = infoClassifyService.getInfoByPkId(pkId);
            // 比对所有字段，如果没有修改 就不落库了
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            // The parent decides from the comparison whether to skip. When it returns true, the
            // row is neither updated nor validated.
            if (isNoDataChanged(beginOperationTransactionArgs, compareResult)) {
                continue;
            }
            HrpiServiceOperateResult operateResult = infoClassifyService.updateInfo(pkId, dataEntity);
            validateOperateResult(beginOperationTransactionArgs, operateResult);
        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs beginOperationTransactionArgs, DynamicObject[] readyDataEntities) {
        //执行删除
        List<Long> pkIdList = Arrays.stream(readyDataEntities)
                .map(listSelectedRow -> (Long) listSelectedRow.getPkValue())
                .collect(Collectors.toList());
        // All keys go to the service in one call, unlike the save paths, which call it once per
        // row.
        HrpiServiceOperateResult operateResult = infoClassifyService.deleteInfo(pkIdList);
        validateOperateResult(beginOperationTransactionArgs, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        //校验并返回符合业务规则的结果
        List<Long> pkIdList = Arrays.stream(dataEntities)
                .map(listSelectedRow -> (Long) listSelectedRow.getPkValue())
                .collect(Collectors.toList());
        // The same key extraction as delete, but the service's answer for the whole list is
        // returned instead of deleting anything.
        return infoClassifyService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void saveImportNew(BeginOperationTransactionArgs beginOperationTransactionArgs, DynamicObject[] readyDataEntities) {
        for (DynamicObject dataEntity : readyDataEntities) {
            // Each row is wrapped in a one-element array and sent with mode "new". Unlike saveNew,
            // string fields are not trimmed first.
            HrpiServiceOperateResult operateResult = infoClassifyService.saveImportInfo("new", new DynamicObject[]{dataEntity});
            // The trailing false selects the parent's three-argument validation variant.
            validateOperateResult(beginOperationTransactionArgs, operateResult, false);
        }
    }
}
