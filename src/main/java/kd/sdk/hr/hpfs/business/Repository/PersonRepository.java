/*
 * Looks up person records by id through a shared helper bound to the hrpi_person entity, returning
 * only their id and number fields.
 */
package kd.sdk.hr.hpfs.business.Repository;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 查询个人
 */
public class PersonRepository {
    private static final HRBaseServiceHelper PER_HELPER = new HRBaseServiceHelper("hrpi_person");

    /**
     * 查询人员ID和编号
     *
     * @param personIds 人员ids
     */
    public static DynamicObject[] queryByPersonId(Collection<Long> personIds) {
        QFilter personFilter = new QFilter("id", "in", personIds);
        // Only id and number are selected, so no other fields are loaded on the returned objects.
        return PER_HELPER.query("id,number", new QFilter[]{personFilter});
    }
}
