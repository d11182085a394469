/*
 * Implements IInfoClassifyService for one info classification form, chosen by the form key. The
 * constructor resolves an InfoClassifyEntityKeyDTO and builds the repository only when that lookup
 * succeeds. Otherwise both fields stay null and every method fails with NullPointerException. Each
 * write follows the same path: the repository converts the entities, the inherited
 * attacheHandlerService makes the remote call, and HrpiServiceOperateResult.build wraps the result
 * map. On success the method logs and sends a change message carrying the source key and form key.
 */
package kd.sdk.hr.hspm.business.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.repository.ext.service.InfoClassifyRepository;
import kd.sdk.hr.hspm.business.service.IInfoClassifyService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @description： InfoClassify 信息处理页面的保存更新删除方法
 */
public class InfoClassifyServiceImpl implements IInfoClassifyService {

    private static final Log LOGGER = LogFactory.getLog(InfoClassifyServiceImpl.class);

    /*信息处理DAO*/
    private InfoClassifyRepository infoClassifyRepository;

    /*信息处理实体枚举*/
    private InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO;

    public InfoClassifyServiceImpl(String formKey) {
        this.infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(formKey);
        if (infoClassifyEntityKeyDTO != null) {
            this.infoClassifyRepository = new InfoClassifyRepository(formKey, infoClassifyEntityKeyDTO.getSourceKey());
        }
    }

    @Override
    public DynamicObject getInfoByPkId(Long pkId) {
        // Passes an empty string as the second argument to the repository read.
        return infoClassifyRepository.getInfo(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertInfo(DynamicObject dataEntity) {
        // 调用信息保存接口
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // The remote save expects a map from source key to the collection of rows to save.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                infoClassifyRepository.getInvokeSaveByInfo(dataEntity));

        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);

        // 验证是否成功
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            // One entity is saved, so the first returned id is taken. An empty id list would throw
            // IndexOutOfBoundsException.
            Long pkId = operateResult.getDataMapForIds().get(0);
            // The new id is written back before the message is sent, so the message carries it.
            dataEntity.set("id", pkId);
            InfoClassifyServiceImpl.LOGGER.info(String.format(Locale.ROOT, "insertInfo the id is %s.", pkId));

            // 发送消息
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(
                    dataEntity, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult updateInfo(Long pkId, DynamicObject dataEntity) {
        // 调用信息更新接口
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                infoClassifyRepository.getInvokeUpdateByInfo(pkId, dataEntity));

        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        // 验证是否成功
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // Only a successful update sends a message; a failed result is returned to the caller
        // unchanged.
        if (operateResult.isSuccess()) {
            InfoClassifyServiceImpl.LOGGER.info(String.format(Locale.ROOT, "updateInfo the id is %s.", pkId));

            // 发送消息
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(
                    dataEntity, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deleteInfo(List<Long> pkIdList) {
        // 获取待删除的数据
        DynamicObject[] dbDyArr = infoClassifyRepository.queryHrpiInfoForPerChg(pkIdList);

        // 调用信息删除接口
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(
                pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);

        // 验证是否成功
        HrpiServiceOperateResult.validate(resultMap);
        // The wrapped result is built after validate has run on the same map.
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            InfoClassifyServiceImpl.LOGGER.info(String.format(Locale.ROOT, "deleteInfo the id is %s.", pkIdList));

            // 发送消息
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(
                    dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportInfo(String importtype, DynamicObject[] dataEntities) {
        // 处理为可直接保存的数据
        DynamicObject[] importSaveDys = infoClassifyRepository.getImportSaveByInfo(dataEntities);

        // 调用接口 完成保存
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);

        // 验证是否成功
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            InfoClassifyServiceImpl.LOGGER.info(
                    String.format(Locale.ROOT, "saveImportInfo the id is %s.", operateResult.getDataMapForIds()));

            // 发送消息
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(
                    dataEntities, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr = infoClassifyRepository.queryByPkIdList(pkIdList);
        // An empty query result gives a new mutable empty list. Otherwise the ids follow the
        // repository's order.
        return existsPkIdArr.length > 0
                ? Arrays.stream(existsPkIdArr)
                .map(dy -> dy.getLong("id"))
                .collect(Collectors.toList())
                : new ArrayList<>();
    }
}
