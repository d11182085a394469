package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import kd.sdk.hr.hspm.formplugin.web.file.employee.base.BigElyTimeAxisCardEdit;

/**
 * @desc 员工关联关系 时间轴 PC端
 */
public class EmployeePCBigElyTimeAxisCardEdit extends BigElyTimeAxisCardEdit {

    /**
     * 是否有删除按钮 重新构建每条记录工具栏
     * @return true.有删除按钮 false.无删除按钮
     */
    @Override
    public boolean hasDeleteOperate() {
        return true;
    }

    /**
     * 是否有新增按钮 重新构建新增按钮那块（检查状态/调用新增复制方法）
     * @return true.有新增按钮 false.无新增按钮
     */
    @Override
    public boolean hasAddOperate() {
        return true;
    }

    /**
     * 是否有编辑按钮 用于小卡单组构建工具栏按钮时使用 是否有更多按钮下的编辑操作按钮
     * @return true.有编辑按钮 false.无编辑按钮
     */
    @Override
    public boolean hasEditOperate() {
        return true;
    }

    /**
     * Orders by start date, then end date, then creation time, all newest first.
     */
    @Override
    public String getOrderBys(String tableName) {
        return "startdate desc,enddate desc,createtime desc";
    }

}
