/*
 * Single-method hook that is given one effective bill and a string-keyed parameter map.
 */
package kd.sdk.hr.hdm.business.transfer;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 【扩展新增】标准调岗单生效后补充自定义发送 MQ
 */

public interface ITransferEffectMqExtendService {

    void extendEffectMqExtend(DynamicObject dynamicObject, Map<String,Object> paramMap);
}
