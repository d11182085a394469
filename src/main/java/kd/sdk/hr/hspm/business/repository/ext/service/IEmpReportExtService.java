/*
 * Extension contract for the employee report. Every method has a default, so a plugin overrides
 * only the hooks it needs. The void hooks do nothing by default, and addExtCalculate hands back
 * the DataSet held in its DTO, so a hook that is not overridden leaves the report as it was.
 */
package kd.sdk.hr.hspm.business.repository.ext.service;

import kd.bos.algo.DataSet;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtCalculateDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtColumnDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtQueryFieldsDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtQueryFilterDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtReletionFilterDTO;

/**
 * description:人员报表扩展点服务类接口类
 */
public interface IEmpReportExtService {

    /**
     * 添加外关联过滤条件
     */
    default void addExtReletionFilter(EmpReportExtReletionFilterDTO empReportExtReletionFilterDTO) {}
	
    /**
     *  添加新的过滤条件
     */
    default void addExtQueryFilter(EmpReportExtQueryFilterDTO empReportExtQueryFilterDTO) {}
	
    /**
     * 添加新的查询字段
     */
    default void addExtQueryFields(EmpReportExtQueryFieldsDTO empReportExtQueryFieldsDTO) {}
	
    /**
     * 扩展属性计算
     */
    default DataSet addExtCalculate(EmpReportExtCalculateDTO empReportExtCalculateDTO) {
        // EmpReportExtCommon.addExtCalculate takes the last plugin's return value as the report
        // data, so an override's result replaces the input DataSet.
        return empReportExtCalculateDTO.getDataSet();
    }
	
    /**
     * 添加新的列
     */
    default void addExtColumnByType(EmpReportExtColumnDTO empReportExtColumnDTO) {}
}
