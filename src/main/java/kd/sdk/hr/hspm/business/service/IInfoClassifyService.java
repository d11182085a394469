package kd.sdk.hr.hspm.business.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @description： infoclassify 信息处理页面的保存更新删除方法
 */
public interface IInfoClassifyService extends IInfoClassifyAttachmentService {

    /**
     * 描述 : 根据主键获取信息
     *
     * @param pkId
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    DynamicObject getInfoByPkId(Long pkId);

    /**
     * 描述 : 插入信息
     *
     * @param dataEntity
     * @return kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult
     */
    HrpiServiceOperateResult insertInfo(DynamicObject dataEntity);

    /**
     * 描述 : 更新信息
     *
     * @param pkId
     * @param dataEntity
     * @return kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult
     */
    HrpiServiceOperateResult updateInfo(Long pkId, DynamicObject dataEntity);

    /**
     * 描述 : 删除信息
     *
     * @param pkIdList
     * @return kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult
     */
    HrpiServiceOperateResult deleteInfo(List<Long> pkIdList);

    /**
     * 描述 : 保存导入信息
     *
     * @param importtype
     * @param dataEntities
     * @return kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult
     */
    HrpiServiceOperateResult saveImportInfo(String importtype, DynamicObject[] dataEntities);

    /**
     * 描述 : 查询已存在的id
     *
     * @param pkIdList
     * @return java.util.List
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

}
