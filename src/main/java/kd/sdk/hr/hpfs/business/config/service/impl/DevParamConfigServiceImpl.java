/*
 * Answers the parameter lookups. Value lookups by business key use a shared app cache named
 * hpfs:DevelopParamConfig, which stores the whole config record as a Base64 string, so both value
 * columns are served from one entry. On a cache miss the repository is queried and the result is
 * cached. Listing by app number goes straight to the repository, and app parameters come from the
 * platform's cached system parameter service.
 */
package kd.sdk.hr.hpfs.business.config.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;
import kd.sdk.hr.hpfs.business.config.service.IDevParamConfigService;

import org.apache.commons.lang3.StringUtils;

/**
 * 参数配置 算法一体管理调用接口 实现
 */
public class DevParamConfigServiceImpl implements IDevParamConfigService {
    /**
     * 根据业务键查询参数值
     */
    @Override
    public String queryBusinessValueByBusinessKey(String businessKey) {
        return this.getDevParamConfigByBusinessKey(businessKey,"businessvalue");
    }
    /**
     * 根据业务键查询大字符串类型参数值
     */
    @Override
    public String queryLargeBusinessValueByBusinessKey(String businessKey) {
        return this.getDevParamConfigByBusinessKey(businessKey,"largebusinessvalue_tag");
    }

    /**
     * queryValue names the column to read, and both public callers pass one of the two columns the
     * repository selects.
     */
    private String getDevParamConfigByBusinessKey(String businessKey,String queryValue){
        //获取缓存
        IHRAppCache ihrAppCache = HRAppCache.get("hpfs:DevelopParamConfig");
        String cache = (String) ihrAppCache.get(businessKey, String.class);
        // A blank or missing cache entry falls through to the database query.
        if (StringUtils.isNotBlank(cache)) {
            //存在序列化对象
            DynamicObject cacheObject = (DynamicObject) SerializationUtils.deSerializeFromBase64(cache);
            if (cacheObject != null) {
                return cacheObject.getString(queryValue);
            }
        }
        DynamicObject configObject = DevParamConfigRepository.queryConfigByBusinessKey(businessKey);
        // Caching the whole record lets the other value column for the same key be served from the
        // cache as well.
        ihrAppCache.put(businessKey, SerializationUtils.serializeToBase64(configObject));
        // A missing record yields an empty string rather than null.
        return configObject == null ? "" : configObject.getString(queryValue);
    }

    /**
     * 根据应用编号查询配置列表数据
     *
     * @param selectFields 查询字段
     * @param appNumber    应用编号
     */
    @Override
    public DynamicObject[] listDevParamConfigByAppNumber(String selectFields, String appNumber) {
        QFilter qFilter = new QFilter("app.number", "=", appNumber);
        return DevParamConfigRepository.listDevParamConfig(selectFields, qFilter);
    }

    /**
     * 从缓存获取应用参数
     */
    @Override
    public Object getAppParam(String appId, Long orgId, String paramKey) {
        AppParam apm = new AppParam();
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        return SystemParamServiceHelper.loadAppParameterFromCache(apm, paramKey);
    }

}
