/*
 * Reads and prepares records for two HR entities, one named by number and one by sourceDataNumber.
 * Each entity has its own HRBaseServiceHelper, set in the constructor. Single-record lookups throw
 * a localized KDBizException when nothing is found, while the plain id-list query throws nothing.
 * The save, update and import methods pass each record to HrpiServiceOperateParam. Update first
 * loads the stored record, so the helper receives both the new and the current version.
 */
package kd.sdk.hr.hspm.business.repository.ext.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.HrpiServiceOperateParam;

/**
 * Hrpi信息分类表基本操作repo
 */
public class InfoClassifyRepository {

    /**
     * Helper for the entity given as number; only getInfo and queryByPkIdList use it.
     */
    private HRBaseServiceHelper SERVICE_HELPER;
    /**
     * Helper for the entity given as sourceDataNumber; all the other methods go through it.
     */
    private HRBaseServiceHelper HRPI_SERVICE_HELPER;

    public InfoClassifyRepository(String number, String sourceDataNumber) {
        this.SERVICE_HELPER = new HRBaseServiceHelper(number);
        this.HRPI_SERVICE_HELPER = new HRBaseServiceHelper(sourceDataNumber);
    }

    public DynamicObject getInfo(Long pkId, String selectProperties) {
        // An empty selectProperties loads the whole record with loadSingle. Otherwise queryOne
        // fetches only the named properties, such as "id,person".
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties) ? SERVICE_HELPER.loadSingle(pkId) : SERVICE_HELPER.queryOne(selectProperties, pkId);
        // When no record comes back, the method raises KDBizException rather than returning it.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已删除", "InfoClassifyRepository_0", "sdk-hr", new Object[0]));
        }
        return dbDy;
    }

    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        // Unlike the single-record lookups, this query raises no error when ids have no matching
        // record.
        QFilter idFilter = new QFilter("id", "in", pkIdList);
        return SERVICE_HELPER.query(idFilter.toArray());
    }

    public DynamicObject getHrpiInfo(Long empproexpId) {
        // The empty property string makes the two-argument overload load the full record.
        return getHrpiInfo(empproexpId, "");
    }

    public DynamicObject getHrpiInfo(Long pkId, String selectProperties) {
        DynamicObject dbDy = HRStringUtils.isEmpty(selectProperties) ? HRPI_SERVICE_HELPER.loadSingle(pkId) : HRPI_SERVICE_HELPER.queryOne(selectProperties, pkId);
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已删除", "InfoClassifyRepository_0", "sdk-hr", new Object[0]));
        }
        return dbDy;
    }

    public DynamicObject[] queryHrpiInfoForPerChg(List<Long> pkIdList) {
        QFilter idFilter = new QFilter("id", "in", pkIdList);
        // Only these four fields are read, so the returned objects carry nothing else.
        String selectProperties = "id,person,boid,sourcevid";
        DynamicObject[] dynamicObjects = HRPI_SERVICE_HELPER.query(selectProperties, idFilter.toArray());
        // The error is raised only when no id matches at all. If some ids match, just those
        // records are returned.
        if (HRObjectUtils.isEmpty(dynamicObjects) || dynamicObjects.length == 0) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已删除", "InfoClassifyRepository_0", "sdk-hr", new Object[0]));
        }
        return dynamicObjects;
    }

    /**
     * 员工信息保存方法
     */
    public DynamicObjectCollection getInvokeSaveByInfo(DynamicObject dataEntity) {
        return getInvokeSaveByInfo(new DynamicObject[]{dataEntity});
    }

    /**
     * The same collection is handed to getInvokeSave for every entity, so whatever it adds builds
     * up into one result. An empty array gives an empty collection.
     */
    public DynamicObjectCollection getInvokeSaveByInfo(DynamicObject[] dataEntities) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (DynamicObject dataEntity : dataEntities) {
            HrpiServiceOperateParam.getInvokeSave(HRPI_SERVICE_HELPER, dataEntity, dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * 员工信息更新方法
     */
    public DynamicObjectCollection getInvokeUpdateByInfo(Long pkId, DynamicObject dataEntity) {
        // Wrapping the single pair in a map lets the batch overload do all the work.
        Map<Long, DynamicObject> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put(pkId, dataEntity);
        return getInvokeUpdateByInfo(dataEntityMap);
    }

    public DynamicObjectCollection getInvokeUpdateByInfo(Map<Long, DynamicObject> dataEntityMap) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        // Entries are handled in the map's iteration order, which fixes the order of the returned
        // collection.
        for (Map.Entry<Long, DynamicObject> entry : dataEntityMap.entrySet()) {
            Long pkId = entry.getKey();
            DynamicObject dataEntity = entry.getValue();
            // The stored record is loaded for each key. A key with no record throws
            // KDBizException, which ends the whole call before the partly filled collection is
            // returned.
            DynamicObject dbDy = this.getHrpiInfo(pkId);
            HrpiServiceOperateParam.getInvokeUpdate(HRPI_SERVICE_HELPER, dataEntity, dbDy, dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * 员工信息导入保存使用
     */
    public DynamicObject[] getImportSaveByInfo(DynamicObject[] dataEntities) {
        // The output is positional: importSaveDys[i] is built from dataEntities[i], and both
        // arrays have the same length. An empty input gives an empty array.
        DynamicObject[] importSaveDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject importSaveDy = HrpiServiceOperateParam.getSaveDy(HRPI_SERVICE_HELPER, dataEntities[i]);
            importSaveDys[i] = importSaveDy;
        }
        return importSaveDys;
    }
}
