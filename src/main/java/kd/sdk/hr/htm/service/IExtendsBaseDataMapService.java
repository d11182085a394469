package kd.sdk.hr.htm.service;

import kd.bos.dataentity.Tuple;

public interface IExtendsBaseDataMapService {

    /**
     * 基础资料字段和实体标识的索引
     * 
     * @return Tuple 第一个参数：基础资料字段，第二个实体标识 Tuple.create("empposorgrel.department", "bos_org")
     */
    Tuple<String, String> getTuple();

    /**
     * 需要扩展的其他属性
     */
    default String getExtPropStr() {
        // Implementations with no extra properties need not override this.
        return "";
    }
}
