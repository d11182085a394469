package kd.sdk.hr.hom.business.onbrd;

import java.util.List;

/**
 * Single hook: task info id and type as strings, bill ids as Longs.
 */
public interface IShareTaskService {

    /**
     * 创建任务
     *
     * @param msgInfoId 任务信息id
     * @param taskType  任务类型
     * @param billIds   跟任务相关单据
     */
    void dealShareTask(String msgInfoId, String taskType, List<Long> billIds);
}
