/*
 * Reads rows from the hpfs_devconfig entity through one static helper, either a single original
 * record by business key or an array matching a filter the caller supplies. All methods are
 * static, so the singleton returned by getInstance carries no state of its own.
 */
package kd.sdk.hr.hpfs.business.config.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 研发参数表 操作
 */
public class DevParamConfigRepository {
    private static final HRBaseServiceHelper DEV_PARAM_CONFIG = new HRBaseServiceHelper("hpfs_devconfig");
    private static final DevParamConfigRepository DEV_PARAM_CONFIG_REPOSITORY = new DevParamConfigRepository();

    public static DevParamConfigRepository getInstance() {
        return DEV_PARAM_CONFIG_REPOSITORY;
    }

    /**
     * 根据业务键查询数据
     */
    public static DynamicObject queryConfigByBusinessKey(String businessKey) {
        // Only the two value columns are selected, so the returned object holds just those fields.
        return DEV_PARAM_CONFIG.queryOriginalOne("businessvalue,largebusinessvalue_tag", new QFilter[]{new QFilter("businesskey", "=", businessKey)});
    }

    /**
     * 根据过滤条件查询数据
     *
     * @param selectFields 查询字段
     * @param qFilter      过滤条件
     */
    public static DynamicObject[] listDevParamConfig(String selectFields, QFilter qFilter) {
        return DEV_PARAM_CONFIG.query(selectFields, qFilter.toArray());
    }
}
