/*
 * Gives the departed-employee report its own type while keeping every field, getter and toString
 * of EmpReportExtCalculateDTO, so its string output still reads EmpReportExtCalculateDTO.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.FilterInfo;
import kd.sdk.annotation.SdkPublic;

/**
 * 离职员工报表计算后的参数体
 */
@SdkPublic
public class QuitEmpReportExtCalculateDTO extends EmpReportExtCalculateDTO {

    public QuitEmpReportExtCalculateDTO() {
    }

    public QuitEmpReportExtCalculateDTO(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        super(dataSet, filterInfo, queryFieldSet);
    }

}
