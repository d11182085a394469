/*
 * Pairs a report's FilterInfo with a map from a string key to a list of QFilter objects, so
 * several filters can sit under one key. Both values come only from the two-argument constructor,
 * and there are no setters. The map and its lists are returned as held, so entries added through
 * getReletionMap are visible to every holder.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.List;
import java.util.Map;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 *          人员信息报表关联过滤字段构造参数体
 * 
 */
@SdkPublic
public class EmpReportExtReletionFilterDTO {
    /**
     *             过滤列表
     */
    private FilterInfo filterInfo;
    /**
     *             过滤map
     */
    private Map<String, List<QFilter>> reletionMap;
    /**
     *无参构造器
     */
    public EmpReportExtReletionFilterDTO() {
    }

    /**
     *全参构造器
     */
    public EmpReportExtReletionFilterDTO(FilterInfo filterInfo, Map<String, List<QFilter>> reletionMap) {
        this.filterInfo = filterInfo;
        this.reletionMap = reletionMap;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    public Map<String, List<QFilter>> getReletionMap() {
        return reletionMap;
    }

    @Override
    public String toString() {
        return "EmpReportExtReletionFilterDTO{" +
                "filterInfo=" + filterInfo +
                ", reletionMap=" + reletionMap +
                '}';
    }
}
