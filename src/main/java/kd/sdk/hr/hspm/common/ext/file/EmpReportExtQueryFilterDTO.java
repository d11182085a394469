/*
 * Pairs a report's FilterInfo with a QFilter for the step before a query finishes. Both come only
 * from the two-argument constructor and have no setters.
 */
package kd.sdk.hr.hspm.common.ext.file;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 * 人员信息报表查询流程结束前获取过滤参数值
 * 
 */
@SdkPublic
public class EmpReportExtQueryFilterDTO {
    /**
     * 枚举项翻译转换后的报表查询过滤参数值
     */
    private FilterInfo filterInfo;
    /**
     * 枚举项翻译之前的过滤参数值
     */
    private QFilter filter;
    /**
     *无参构造器
     */
    public EmpReportExtQueryFilterDTO() {
    }


    public EmpReportExtQueryFilterDTO(FilterInfo filterInfo, QFilter filter) {
        this.filterInfo = filterInfo;
        this.filter = filter;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    public QFilter getFilter() {
        return filter;
    }

    /**
     * The label printed is ExtQueryFilterDTO rather than the class name, which matters when
     * searching logs for this object.
     */
    @Override
    public String toString() {
        return "ExtQueryFilterDTO{" +
                "filterInfo=" + filterInfo +
                ", filter=" + filter +
                '}';
    }
}
