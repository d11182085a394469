package kd.sdk.hr.htm.business.activity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description 创建触发流程活动事件统一接口定义
 */
public interface IActivityDomainService {

    /**
     * 触发流程活动事件
     *
     * @param dataObj
     * @param currentUownerId
     * @param currentBizOrgId
     */
    void triggerTrdActivity(DynamicObject dataObj, Long currentUownerId, Long currentBizOrgId, int triggerKey);

    /**
     * 处理流程活动事件的接收
     *
     * @param trdActivityDynamicObject
     */
    void handleTrdActivity(DynamicObject trdActivityDynamicObject);


}
