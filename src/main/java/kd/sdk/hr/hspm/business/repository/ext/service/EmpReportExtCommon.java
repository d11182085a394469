/*
 * Static entry points that let IEmpReportExtService plugins take part in building the employee
 * report. Each method wraps its arguments in a DTO and creates a new HRPluginProxy for the
 * interface class and its fully qualified name. It then runs the matching interface method through
 * callReplace. Nothing is kept between calls, so the methods can be called in any order. Only
 * addExtCalculate uses what the proxy returns; the other methods ignore the result.
 */
package kd.sdk.hr.hspm.business.repository.ext.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtCalculateDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtColumnDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtQueryFieldsDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtQueryFilterDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtReletionFilterDTO;

/**
 * description:该类新增子类扩展点方法统一入口类
 */
public class EmpReportExtCommon {

    /**
     * 人员报表扩展点服务类名称
     */
    private static final String EMPREPORTEXTSERVICE_NAME = "kd.sdk.hr.hspm.business.repository.ext.service.IEmpReportExtService";

    /**
     * 添加外关联过滤条件
     */
    public static void addExtReletionFilter(FilterInfo filterInfo, Map<String, List<QFilter>> reletionMap) {
        EmpReportExtReletionFilterDTO empReportExtReletionFilterDTO = new EmpReportExtReletionFilterDTO(filterInfo, reletionMap);
        HRPluginProxy<IEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IEmpReportExtService.class, EMPREPORTEXTSERVICE_NAME, null);
        // The hook is void, so the lambda returns null and the list callReplace returns is
        // dropped. A plugin's only input is the DTO built just above. The same pattern repeats in
        // addExtQueryFilter, addExtQueryFields and addExtColumnByType.
        pluginProxy.callReplace(p -> {
            p.addExtReletionFilter(empReportExtReletionFilterDTO);
            return null;
        });
    }

    /**
     * 添加新的过滤条件
     */
    public static void addExtQueryFilter(FilterInfo filterInfo, QFilter filter) {
        EmpReportExtQueryFilterDTO empReportExtQueryFilterDTO = new EmpReportExtQueryFilterDTO(filterInfo, filter);
        HRPluginProxy<IEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IEmpReportExtService.class, EMPREPORTEXTSERVICE_NAME, null);
        pluginProxy.callReplace(p -> {
            p.addExtQueryFilter(empReportExtQueryFilterDTO);
            return null;
        });
    }

    /**
     * 添加新的查询字段
     */
    public static void addExtQueryFields(Set<String> queryFieldSet) {
        EmpReportExtQueryFieldsDTO empReportExtQueryFieldsDTO = new EmpReportExtQueryFieldsDTO(queryFieldSet);
        HRPluginProxy<IEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IEmpReportExtService.class, EMPREPORTEXTSERVICE_NAME, null);
        pluginProxy.callReplace(p -> {
            p.addExtQueryFields(empReportExtQueryFieldsDTO);
            return null;
        });
    }

    /**
     * 扩展属性计算
     */
    public static DataSet addExtCalculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        EmpReportExtCalculateDTO empReportExtCalculateDTO = new EmpReportExtCalculateDTO(dataSet, filterInfo, queryFieldSet);
        HRPluginProxy<IEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IEmpReportExtService.class, EMPREPORTEXTSERVICE_NAME, null);
        // Every plugin receives the same DTO, which carries the incoming DataSet. A plugin that
        // keeps the default method hands that DataSet straight back.
        List<DataSet> dataSetList = pluginProxy.callReplace(p -> p.addExtCalculate(empReportExtCalculateDTO));
        // If callReplace yields no results, the DataSet the caller passed in is returned
        // unchanged.
        if (dataSetList.isEmpty()) {
            return dataSet;
        }
        // Otherwise only the last element is used, so results [ds1, ds2] give ds2. This method
        // does not feed earlier results into later plugins.
        return dataSetList.get(dataSetList.size() - 1);
    }

    /**
     * 添加新的列
     */
    public static void addExtColumnByType(ReportColumn column, EntityItem<?> entityItem, String mapKey, DynamicObject mapValue) {
        EmpReportExtColumnDTO empReportExtColumnDTO = new EmpReportExtColumnDTO(column, entityItem, mapKey, mapValue);
        HRPluginProxy<IEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IEmpReportExtService.class, EMPREPORTEXTSERVICE_NAME, null);
        pluginProxy.callReplace(p -> {
            p.addExtColumnByType(empReportExtColumnDTO);
            return null;
        });
    }
}
