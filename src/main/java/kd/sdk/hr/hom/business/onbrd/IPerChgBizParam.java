package kd.sdk.hr.hom.business.onbrd;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 入职申请单提交生成入职引发异动单扩展字段赋值流程使用
 */

public  interface  IPerChgBizParam {

    /**
     * 设置扩展字段值
     * @param toBill 入职申请单
     * @param paramMap 异动单字段拓展参数，扩展字段映射关系{异动拓展字段->业务字段[0]/id}
     */
    void setPerChgBizParam(DynamicObject toBill, Map<String, List<Long>> paramMap);
}
