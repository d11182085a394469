/*
 * Subclass of EmpReportExtReletionFilterDTO that adds no members; its two-argument constructor
 * passes the report filter info and a map from string keys to QFilter lists straight to the
 * parent.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.List;
import java.util.Map;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 * 获取用于当前查询的关联过滤条件的数据
 */
@SdkPublic
public class QuitEmpReportExtReletionFilterDTO extends EmpReportExtReletionFilterDTO{

    public QuitEmpReportExtReletionFilterDTO() {
    }

    public QuitEmpReportExtReletionFilterDTO(FilterInfo filterInfo, Map<String, List<QFilter>> reletionMap) {
        super(filterInfo, reletionMap);
    }

}
