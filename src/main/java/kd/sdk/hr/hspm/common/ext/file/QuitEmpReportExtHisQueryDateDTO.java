/*
 * Wraps the FilterInfo holding the user's query conditions for the departed-employee report. The
 * filter is set only by the one-argument constructor and has no setter, so it stays null after the
 * no-argument one.
 */
package kd.sdk.hr.hspm.common.ext.file;

import kd.bos.entity.report.FilterInfo;
import kd.sdk.annotation.SdkPublic;

/**
 * 离职员工报表查询方法构造数据
 */
@SdkPublic
public class QuitEmpReportExtHisQueryDateDTO {
    /**
     *    入参filterInfo，包含用户查询条件
     */
    private FilterInfo filterInfo;

    /**
     * 无参构造器
     */
    public QuitEmpReportExtHisQueryDateDTO() {
    }

    /**
     * 全参构造器
     */
    public QuitEmpReportExtHisQueryDateDTO(FilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    @Override
    public String toString() {
        return "QuitEmpReportExtHisQueryDateDTO{" +
                "filterInfo=" + filterInfo +
                '}';
    }
}
