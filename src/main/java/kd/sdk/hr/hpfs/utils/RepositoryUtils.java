/*
 * Wraps HRBaseServiceHelper with static shortcuts for common filters and for queries, saves,
 * updates and deletes on an entity named by the caller. Each method builds a fresh helper for that
 * entity, so calls share no state. The filter factories return a new QFilter each time, comparing
 * one field to the string 1. Callers combine these filters and pass them to the query and delete
 * methods.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 仓库工具
 *
 */
public class RepositoryUtils {
    /**
     * 当前版本过滤条件
     */
    public static QFilter isCurrentVersion() {
        return new QFilter("iscurrentversion", QCP.equals, "1");
    }
    /**
     * 数据状态过滤条件
     */
    public static QFilter isDataStatus() {
        return new QFilter("datastatus", QCP.equals, "1");
    }

    public static QFilter isSysPreset() {
        return new QFilter("issyspreset", QCP.equals,"1");
    }

    public static QFilter isEnable() {
        return new QFilter("enable",QCP.equals,"1");
    }

    public static QFilter isBusinessStatusEffect() {
        return new QFilter("businessstatus",QCP.equals, "1");
    }


    /**
     * 查询动态对象数组,如果selectProperties为空,则加载全部属性
     *
     * @param selectProperties
     * @param qFilters
     * @return
     */
    public static DynamicObject[] queryDynamicObjects(String entityName, String selectProperties, QFilter... qFilters) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        // With no property list, complete objects with all fields are loaded. Otherwise only the
        // listed properties are queried.
        if (HRStringUtils.isEmpty(selectProperties)) {
            return serviceHelper.loadDynamicObjectArray(qFilters);
        } else {
            return serviceHelper.query(selectProperties, qFilters);
        }
    }

    /**
     * 查询单条动态对象
     * @param entityName
     * @param selectProperties
     * @param qFilters
     * @return
     */
    public static DynamicObject queryDynamicObject(String entityName, String selectProperties, QFilter... qFilters) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        if (HRStringUtils.isEmpty(selectProperties)) {
            // Makes the same choice for a single object: a full load when no properties are named,
            // and otherwise a one-row query of the listed properties.
            return serviceHelper.loadDynamicObject(qFilters);
        } else {
            return serviceHelper.queryOne(selectProperties, qFilters);
        }
    }

    public static DynamicObject loadDynamicObject(String entityName,QFilter... qFilters) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        return serviceHelper.loadDynamicObject(qFilters);
    }

    /**
     * 删除动态对象
     * @param entityName
     * @param recordIs
     */
    public static void delFlowInfoByRecordId(String entityName,Set<Long> recordIs){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        // Deletes every row whose chgrecord value is in the given set of record ids.
        QFilter filter = new QFilter("chgrecord", "in", recordIs);
        serviceHelper.deleteByFilter(new QFilter[]{filter});
    }

    /**
     * 删除动态对象
     * @param entityName
     * @param filter
     */
    public static void delData(String entityName, QFilter filter){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        // The caller's single filter is wrapped in an array because deleteByFilter takes
        // QFilter[].
        serviceHelper.deleteByFilter(new QFilter[]{filter});
    }

    /**
     * 更新动态对象数组
     *
     * @param dys
     */
    public static void updDynamicObjects(String entityName, DynamicObject[] dys) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        serviceHelper.update(dys);
    }

    /**
     * 保存动态对象
     * @param entityName
     * @param dys
     */
    public static void saveDynamicObjects(String entityName,DynamicObject[] dys){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        serviceHelper.save(dys);
    }

    public static void saveDynamicObjects(String entityName,List<DynamicObject> dys){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        // The pre-sized array lets toArray fill it directly instead of allocating a second array.
        DynamicObject[] dyArray = new DynamicObject[dys.size()];
        serviceHelper.save(dys.toArray(dyArray));
    }

    /**
     * 根据id集合查询动态对象数组
     *
     * @param selectProperties
     * @param ids
     * @return
     */
    public static DynamicObject[] queryByIds(String entityName, String selectProperties, Set<Long> ids) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        // Builds an in filter on id and delegates to queryDynamicObjects. An empty
        // selectProperties therefore loads full objects.
        QFilter filter = new QFilter("id", "in", ids);
        return queryDynamicObjects(entityName,selectProperties, filter);
    }

    public static DynamicObject queryById(String entityName,Long id){
        // Always loads the full object; this method has no property list.
        QFilter filter = new QFilter("id", QCP.equals, id);
        return RepositoryUtils.loadDynamicObject(entityName,filter);
    }

    public static void disableTask(String entityNum, String pk) {
        HRBaseServiceHelper schServiceHelper = new HRBaseServiceHelper(entityNum);
        // Reads only the status field of the record with key pk, sets it to 0 and writes that one
        // object back with updateOne.
        DynamicObject schDy = schServiceHelper.queryOne("status", pk);
        schDy.set("status","0");
        schServiceHelper.updateOne(schDy);
    }

}
