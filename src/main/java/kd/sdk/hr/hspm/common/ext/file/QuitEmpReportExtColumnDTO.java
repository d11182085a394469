/*
 * Subclass of EmpReportExtColumnDTO that adds no members, and both constructors pass straight to
 * the parent, so toString still labels the output EmpReportExtColumnDTO.
 */
package kd.sdk.hr.hspm.common.ext.file;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportColumn;
import kd.bos.metadata.entity.EntityItem;
import kd.sdk.annotation.SdkPublic;

/**
 * 离职员工报表查询列构建参数体
 */
@SdkPublic
public class QuitEmpReportExtColumnDTO extends EmpReportExtColumnDTO {

    public QuitEmpReportExtColumnDTO() {
    }

    public QuitEmpReportExtColumnDTO(ReportColumn column, EntityItem<?> entityItem, String mapKey,
        DynamicObject mapValue) {
        super(column, entityItem, mapKey, mapValue);
    }

}
