package kd.sdk.hr.htm.business.handle;

import java.util.List;

/**
 * Keeps business bills and handling bills in step from a scheduled task.
 */
public interface IShareTaskService {
    /**
     * 业务单据与处理单联动操作（计划任务）
     * （操作类型包括：提交 审批 重新开始 撤销）
     *
     * @param billType
     * @param operation
     * @param selId
     */
    void dealShareTask(String billType, String operation, List<Long> selId);
}
