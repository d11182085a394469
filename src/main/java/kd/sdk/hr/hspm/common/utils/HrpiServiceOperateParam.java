package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * <p> insert/update操作工具类</p>
 */
@SdkPublic
public class HrpiServiceOperateParam {

    /**
     * <p> 组装新增动态对象参数 </p>
     * @param serviceHelper <p> 查询实例</p>
     * @param dataEntity <p> 新增参数 </p>
     */
    public static void getInvokeSave(HRBaseServiceHelper serviceHelper,
                                            DynamicObject dataEntity, DynamicObjectCollection dynamicObjectCollection) {
        DynamicObject insertDy = getSaveDy(serviceHelper, dataEntity);
        dynamicObjectCollection.add(insertDy);
    }

    /**
     * <p> 组装新增动态对象参数 </p>
     * @param serviceHelper <p> 查询实例</p>
     * @param dataEntity <p> 新增参数 </p>
     */
    public static DynamicObject getSaveDy(HRBaseServiceHelper serviceHelper,
                                                 DynamicObject dataEntity) {
        DynamicObject insertDy = serviceHelper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dataEntity, insertDy);
        // The id is carried over only when dataEntity already has a primary key. Otherwise the new
        // object's own id stays.
        if (!HRObjectUtils.isEmpty(dataEntity.getPkValue())) {
            insertDy.set("id", dataEntity.getPkValue());
        }
        // "initstatus" is written only when the entity declares it, so entities without the field
        // are not touched.
        if (insertDy.getDataEntityType().getProperties().containsKey("initstatus")) {
            insertDy.set("initstatus", "2");
        }
        return insertDy;
    }

    /**
     * <p> 组装保存动态对象参数 </p>
     * @param serviceHelper <p> 查询实例</p>
     * @param dataEntity <p> 新增参数 </p>
     */
    public static void getInvokeUpdate(HRBaseServiceHelper serviceHelper, DynamicObject dataEntity,
                                              DynamicObject dbDy, DynamicObjectCollection dynamicObjectCollection) {
        DynamicObject updateDy = getUpdateDy(serviceHelper, dataEntity, dbDy);
        dynamicObjectCollection.add(updateDy);
    }

    /**
     * <p> 组装保存动态对象参数 </p>
     * @param serviceHelper <p> 查询实例</p>
     * @param dataEntity <p> 新增参数 </p>
     */
    public static DynamicObject getUpdateDy(HRBaseServiceHelper serviceHelper, DynamicObject dataEntity,
                                                   DynamicObject dbDy) {
        DynamicObject updateDy = serviceHelper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dataEntity, dbDy);
        HRDynamicObjectUtils.copy(dbDy, updateDy);
        // Same "initstatus" rule as for new objects.
        if (updateDy.getDataEntityType().getProperties().containsKey("initstatus")) {
            updateDy.set("initstatus", "2");
        }
        return updateDy;
    }

}
