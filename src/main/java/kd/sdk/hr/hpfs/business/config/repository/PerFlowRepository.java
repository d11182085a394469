/*
 * Wraps the hpfs_personflow entity helper in static methods that create blank records, save a
 * collection, update an array and query by a field list and filters. The public constructor adds
 * nothing, since every method is static.
 */
package kd.sdk.hr.hpfs.business.config.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 数据操作
 */
public class PerFlowRepository {
    private static final HRBaseServiceHelper PERSON_FLOW_HELPER = new HRBaseServiceHelper("hpfs_personflow");

    public PerFlowRepository() {
    }

    public static DynamicObject generate() {
        // Returns an unsaved empty record, which reaches storage only when passed to save.
        return PERSON_FLOW_HELPER.generateEmptyDynamicObject();
    }

    //更新和保存
    public static void save(DynamicObjectCollection dyCols) {
        PERSON_FLOW_HELPER.save(dyCols);
    }

    public static void update(DynamicObject[] dyCols) {
        PERSON_FLOW_HELPER.update(dyCols);
    }

    public static DynamicObject[] query(String fields, QFilter[] filters) {
        return PERSON_FLOW_HELPER.query(fields, filters);
    }
}
