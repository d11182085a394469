/*
 * Bundles the data set, the filter info and the set of field names to query for a report step
 * after calculation. Only dataSet has a setter, so filterInfo and queryFieldSet are fixed by the
 * three-argument constructor and stay null after the no-argument one. toString joins the three
 * values' own string forms for logging.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.FilterInfo;
import kd.sdk.annotation.SdkPublic;

/**
 *          人员信息报表计算后的参数体
 * 
 */
@SdkPublic
public class EmpReportExtCalculateDTO {
    /**
     * 数据集
     */
    private DataSet dataSet;
    /**
     * 查询条件集合
     */
    private FilterInfo filterInfo;
    /**
     * 报表需要查询的字段
     */
    private Set<String> queryFieldSet;

    /**
     *无参构造器
     */
    public EmpReportExtCalculateDTO() {
    }

    /**
     *全参构造器
     */
    public EmpReportExtCalculateDTO(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        this.dataSet = dataSet;
        this.filterInfo = filterInfo;
        this.queryFieldSet = queryFieldSet;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    /**
     * Returns the held set itself, so changes made through it reach the same set the constructor
     * received.
     */
    public Set<String> getQueryFieldSet() {
        return queryFieldSet;
    }

    @Override
    public String toString() {
        return "EmpReportExtCalculateDTO{" +
                "dataSet=" + dataSet +
                ", filterInfo=" + filterInfo +
                ", queryFieldSet=" + queryFieldSet +
                '}';
    }
}
