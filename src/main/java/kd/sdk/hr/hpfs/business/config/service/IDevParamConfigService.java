/*
 * Declares lookups of development parameter values by business key, of configuration rows by app
 * number, and of app parameters by app id and org id, with getInstance supplying the default
 * implementation.
 */
package kd.sdk.hr.hpfs.business.config.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hpfs.business.config.service.impl.DevParamConfigServiceImpl;

/**
 * 参数配置 算法一体管理调用接口
 */
public interface IDevParamConfigService {

    /**
     * 获取接口对象
     *
     * @return 服务对象
     */
    static IDevParamConfigService getInstance() {
        // Builds a new implementation on each call; that class has no fields, so instances are
        // interchangeable.
        return new DevParamConfigServiceImpl();
    }

    /**
     * 根据业务键查询参数值
     */
    String queryBusinessValueByBusinessKey(String businessKey);
    /**
     * 根据业务键查询大字符串类型参数值
     */
    String queryLargeBusinessValueByBusinessKey(String businessKey);
    /**
     * 根据应用编号查询配置列表数据
     *
     * @param selectFields 查询字段
     * @param appNumber    应用编号
     */
    DynamicObject[] listDevParamConfigByAppNumber(String selectFields, String appNumber);
    /**
     * 获取应用参数
     */
    Object getAppParam(String appId,Long orgId,String paramKey);
}
