/*
 * Subclass of EmpReportExtQueryFilterDTO that adds no state; its two-argument constructor passes
 * the report filter info and query filter straight to the parent.
 */
package kd.sdk.hr.hspm.common.ext.file;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class QuitEmpReportExtQueryFilterDTO extends EmpReportExtQueryFilterDTO {

    public QuitEmpReportExtQueryFilterDTO() {
    }

    public QuitEmpReportExtQueryFilterDTO(FilterInfo filterInfo, QFilter filter) {
        super(filterInfo, filter);
    }

}
