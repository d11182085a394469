/*
 * Extension point that supplies custom keyword replacement values when a template is filled for a
 * sign bill; the default supplies none.
 */
package kd.sdk.hr.hlcm.business.domain;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 劳动合同自定义扩展字段替换
 */
public interface IHLCMTemplateService {

    /**
     * 获取自定义字段替换值
     *
     * @param signBill 合同
     * @param template 合同模版
     */
    default Map<String, String> getKeyWordRepMapWithCust(DynamicObject signBill, DynamicObject template) {
        // Returns a new empty map each time, so callers get no extra replacements but still a
        // non-null map to iterate.
        return new HashMap<>(1);
    }
}
