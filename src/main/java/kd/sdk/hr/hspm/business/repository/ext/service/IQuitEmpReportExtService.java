/*
 * Extension contract for the quit employee report. It mirrors the employee report hooks with
 * quit-report DTOs and adds one hook that supplies a history query date. Every method has a
 * default, so a plugin overrides only what it needs. The defaults do nothing, pass the DataSet
 * through, or return no date.
 */
package kd.sdk.hr.hspm.business.repository.ext.service;

import java.util.Date;

import kd.bos.algo.DataSet;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtCalculateDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtColumnDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtHisQueryDateDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtQueryFieldsDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtQueryFilterDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtReletionFilterDTO;

/**
 * description:离职人员报表扩展点服务类接口类
 */
public interface IQuitEmpReportExtService {

    /**
     * 添加外关联过滤条件
     */
    default void addExtReletionFilter(QuitEmpReportExtReletionFilterDTO quitEempReportExtReletionFilterDTO) {}
	
    /**
     *  添加新的过滤条件
     */
    default void addExtQueryFilter(QuitEmpReportExtQueryFilterDTO quitEempReportExtQueryFilterDTO) {}
	
    /**
     * 添加新的查询字段
     */
    default void addExtQueryFields(QuitEmpReportExtQueryFieldsDTO quitEempReportExtQueryFieldsDTO) {}
	
    /**
     * 扩展属性计算
     */
    default DataSet addExtCalculate(QuitEmpReportExtCalculateDTO quitEempReportExtCalculateDTO) {
        // When this is the last result QuitEmpReportExtCommon.addExtCalculate receives, the
        // returned DataSet becomes the report data.
        return quitEempReportExtCalculateDTO.getDataSet();
    }
	
    /**
     * 添加新的列
     */
    default void addExtColumnByType(QuitEmpReportExtColumnDTO quitEmpReportExtColumnDTO) {}

    /**
     * 添加新的历史数据时间
     */
    default Date addExtHisQueryDate(QuitEmpReportExtHisQueryDateDTO quitEmpReportExtHisQueryDateDTO) {
        // Null means this plugin offers no date. QuitEmpReportExtCommon.addExtHisQueryDate skips
        // null results and falls back to an earlier plugin's date.
        return null;
    }
}
