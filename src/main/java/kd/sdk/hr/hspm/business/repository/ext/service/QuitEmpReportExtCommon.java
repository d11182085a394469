/*
 * Static entry points through which IQuitEmpReportExtService plugins extend the quit employee
 * report. They cover relation filters, query filters, query fields, calculated data, columns and a
 * history query date. Each method wraps its arguments in a quit-report DTO, builds a new
 * HRPluginProxy for the interface and its qualified name, and runs the matching hook through
 * callReplace. Nothing is shared between calls. Only addExtCalculate and addExtHisQueryDate read
 * the proxy's results; the other methods discard them.
 */
package kd.sdk.hr.hspm.business.repository.ext.service;

import java.util.Date;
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
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtCalculateDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtColumnDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtHisQueryDateDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtQueryFieldsDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtQueryFilterDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtReletionFilterDTO;

/**
 * description:该类新增子类扩展点方法统一入口类
 */
public class QuitEmpReportExtCommon {

    /**
     * 离职人员报表扩展点服务类名称
     */
    private static final String QUITEMPREPORTEXTSERVICE_NAME = "kd.sdk.hr.hspm.business.repository.ext.service.IQuitEmpReportExtService";

    /**
     * 添加外关联过滤条件
     */
    public static void addExtReletionFilter(FilterInfo filterInfo, Map<String, List<QFilter>> reletionMap) {
        QuitEmpReportExtReletionFilterDTO quitEmpReportExtReletionFilterDTO = new QuitEmpReportExtReletionFilterDTO(filterInfo, reletionMap);
        // This class caches no proxy; each hook call creates its own.
        HRPluginProxy<IQuitEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IQuitEmpReportExtService.class,
                QUITEMPREPORTEXTSERVICE_NAME, null);
        // The hook is void, so the lambda returns null and the result list is dropped. The same
        // holds for the query filter, query field and column methods below.
        pluginProxy.callReplace(p -> {
            p.addExtReletionFilter(quitEmpReportExtReletionFilterDTO);
            return null;
        });
    }

    /**
     * 添加新的过滤条件
     */
    public static void addExtQueryFilter(FilterInfo filterInfo, QFilter filter) {
        QuitEmpReportExtQueryFilterDTO quitEmpReportExtQueryFilterDTO = new QuitEmpReportExtQueryFilterDTO(filterInfo, filter);
        HRPluginProxy<IQuitEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IQuitEmpReportExtService.class,
                QUITEMPREPORTEXTSERVICE_NAME, null);
        pluginProxy.callReplace(p -> {
            p.addExtQueryFilter(quitEmpReportExtQueryFilterDTO);
            return null;
        });
    }

    /**
     * 添加新的查询字段
     */
    public static void addExtQueryFields(Set<String> queryFieldSet) {
        QuitEmpReportExtQueryFieldsDTO quitEmpReportExtQueryFieldsDTO = new QuitEmpReportExtQueryFieldsDTO(queryFieldSet);
        HRPluginProxy<IQuitEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IQuitEmpReportExtService.class,
                QUITEMPREPORTEXTSERVICE_NAME, null);
        pluginProxy.callReplace(p -> {
            p.addExtQueryFields(quitEmpReportExtQueryFieldsDTO);
            return null;
        });
    }

    /**
     * 扩展属性计算
     */
    public static DataSet addExtCalculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        QuitEmpReportExtCalculateDTO quitEmpReportExtCalculateDTO = new QuitEmpReportExtCalculateDTO(dataSet, filterInfo, queryFieldSet);
        HRPluginProxy<IQuitEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IQuitEmpReportExtService.class,
                QUITEMPREPORTEXTSERVICE_NAME, null);
        // Every plugin receives the same DTO, which carries the incoming DataSet.
        List<DataSet> dataSetList = pluginProxy.callReplace(p -> p.addExtCalculate(quitEmpReportExtCalculateDTO));
        // If there are no results, the DataSet passed in is returned unchanged.
        if (dataSetList.isEmpty()) {
            return dataSet;
        }
        // Otherwise the last result wins outright, so [ds1, ds2] gives ds2. Unlike
        // addExtHisQueryDate, this method does not skip a null last result.
        return dataSetList.get(dataSetList.size() - 1);
    }

    /**
     * 添加新的列
     */
    public static void addExtColumnByType(ReportColumn column, EntityItem<?> entityItem, String mapKey, DynamicObject mapValue) {
        QuitEmpReportExtColumnDTO quitEmpReportExtColumnDTO = new QuitEmpReportExtColumnDTO(column, entityItem, mapKey, mapValue);
        HRPluginProxy<IQuitEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IQuitEmpReportExtService.class,
                QUITEMPREPORTEXTSERVICE_NAME, null);
        pluginProxy.callReplace(p -> {
            p.addExtColumnByType(quitEmpReportExtColumnDTO);
            return null;
        });
    }

    /**
     * 添加新的历史数据时间
     */
    public static Date addExtHisQueryDate(FilterInfo filterInfo) {
        // The DTO carries only the report's FilterInfo, which is all a plugin receives for this
        // hook.
        QuitEmpReportExtHisQueryDateDTO quitEmpReportExtHisQueryDateDTO = new QuitEmpReportExtHisQueryDateDTO(filterInfo);
        HRPluginProxy<IQuitEmpReportExtService> pluginProxy = new HRPluginProxy<>(null, IQuitEmpReportExtService.class,
                QUITEMPREPORTEXTSERVICE_NAME, null);
        // Plugins that keep the default method return null, so the list can mix nulls with dates.
        List<Date> dateList = pluginProxy.callReplace(p -> p.addExtHisQueryDate(quitEmpReportExtHisQueryDateDTO));
        // An empty result list means no plugin supplied a date, so null is returned.
        if (dateList.isEmpty()) {
            return null;
        }

        // the last plugin that returned a date wins
        for (int i = dateList.size() - 1; i >= 0; i--) {
            Date date = dateList.get(i);
            if (date != null) {
                return date;
            }
        }
        // This point is reached only when every result is null, as in [null, null].
        return null;
    }
}
