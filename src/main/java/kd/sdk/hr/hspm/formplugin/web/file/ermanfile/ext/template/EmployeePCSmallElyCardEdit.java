package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import kd.sdk.hr.hspm.formplugin.web.file.employee.base.SmallElyCardEdit;

/**
 * @desc 员工关联关系 小单卡组 PC端
 */
public class EmployeePCSmallElyCardEdit extends SmallElyCardEdit {


    /**
     * 是否有删除按钮
     *
     * @return true.有删除按钮 false.无删除按钮
     */
    @Override
    public boolean hasDeleteOperate() {
        return true;
    }

    /**
     * 是否有编辑按钮 用于小卡单组构建工具栏按钮时使用 是否有更多按钮下的编辑操作按钮
     *
     * @return true.有编辑按钮 false.无编辑按钮
     */
    @Override
    public boolean hasEditOperate() {
        return true;
    }

    /**
     * 是否有新增按钮 重新构建新增按钮那块（检查状态/调用新增复制方法）
     *
     * @return true.有新增按钮 false.无新增按钮
     */
    @Override
    public boolean hasAddOperate() {
        return true;
    }


    /**
     * 排序规则
     *
     * @param tableName 表名
     * @return
     */
    @Override
    public String getOrderBys(String tableName) {
        return "createtime desc";
    }

}
