/*
 * Subclass of EmpReportExtQueryFieldsDTO that adds no members, so its toString output still reads
 * EmpReportExtQueryFieldsDTO.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Set;

import kd.sdk.annotation.SdkPublic;

/**
 * 离职员工报表构建查询字段
 */
@SdkPublic
public class QuitEmpReportExtQueryFieldsDTO extends EmpReportExtQueryFieldsDTO {

    public QuitEmpReportExtQueryFieldsDTO() {
    }

    public QuitEmpReportExtQueryFieldsDTO(Set<String> queryFieldSet) {
        super(queryFieldSet);
    }

}
