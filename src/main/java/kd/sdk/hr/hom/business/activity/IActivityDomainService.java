package kd.sdk.hr.hom.business.activity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 活动:目前参数只有薪酬福利的活动
 */
public interface IActivityDomainService {
    /**
     * 注册方法
     * 执行场景:入职管理校招-发offer，触发跨域异步任务创建
     * 触发场景:发送offer支持的各种场景(通知候选人，电子offer等)
     */
    void triggerTrdActivity(DynamicObject hiresBill, DynamicObject hiresEntry, Long activityId);

    /**
     * 注册方法
     * 执行场景:消费跨域异步任务
     * 触发场景:调用实现方法
     */
    void handleTrdActivity(List<Long> activityIds);
}
