package kd.sdk.hr.hom.business.onbrd;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;

/**
 * 预入职属性扩展
 */
public interface IPreOnbrdService {

    /**
     * 设置属性（填充domain/rsm数据项使用）
     */
    default void onPreparePropertys(PreparePropertysEventArgs args) {
    }

    /**
     * 设置入职申请单数据
     * @param preOnbrdEntry 预入职单分录行
     * @param onbrdInfo 入职申请单
     * @param preOnbrd 预入职单实体
     */
    default void setOnbrdInfo(DynamicObject preOnbrdEntry, DynamicObject onbrdInfo, DynamicObject preOnbrd) {
    }

    /**
     * 预入职模板可见数据项列化管理
     * @param removeHeadColumn 不可见数据项列化字段
     */
    default void preOnbrdTemplateVisibleColumn(List<String> removeHeadColumn) {
    }

    /**
     * 校验引入信息
     * @param args 引入数据查询后事件参数
     */
    default void validateData(AfterQueryRefBdEventArgs args) {
    }

    /**
     * 保存后扩展
     * @param dataEntities 预入职单集合
     */
    default void afterPushData(DynamicObject[] dataEntities) {
    }

    /**
     * 保存预入职扩展（弃用）
     * @param onbrdInfo 入职申请单
     */
    @Deprecated
    default void saveCandidateAtt(DynamicObject onbrdInfo) {
    }

    /**
     * 保存预入职扩展
     * @param preOnbrdEntry 预入职单分录行
     * @param onbrdInfo 入职申请单
     * @param preOnbrd 预入职单实体
     */
    default void saveCandidateAtt(DynamicObject preOnbrdEntry, DynamicObject onbrdInfo,
        DynamicObject preOnbrd) {
    }

    /**
     * 保存候选人基本信息（弃用）
     * @param onbrdBill 入职申请单
     * @param entityName 实体名称
     * @param singleRowEntity 单行实体数据
     */
    @Deprecated
    default void saveCandidateBaseInfo(DynamicObject onbrdBill, String entityName, DynamicObject singleRowEntity) {
    }

    /**
     * 保存候选人基本信息
     * @param onbrdBill 入职申请单
     * @param entityName 实体名称
     * @param singleRowEntity 单行实体数据
     * @param preOnbrdEntry 预入职单分录行
     * @param preOnbrd 预入职单实体
     */
    default void saveCandidateBaseInfo(DynamicObject onbrdBill, String entityName,
        DynamicObject singleRowEntity, DynamicObject preOnbrdEntry, DynamicObject preOnbrd) {
    }
}
