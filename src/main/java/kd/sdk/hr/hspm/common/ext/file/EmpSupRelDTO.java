/*
 * Wraps a map from a string key to a DynamicObjectCollection for the end of an operation. The map
 * is stored and returned as the same reference, and the no-argument constructor leaves it null.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sdk.annotation.SdkPublic;

/**
 * 操作结束时动态对象集合参数体
 */
@SdkPublic
public class EmpSupRelDTO {
    /**
     * 操作结束时动态对象集合
     */
    private Map<String,DynamicObjectCollection> delSuperior;

    public EmpSupRelDTO() {
    }

    public EmpSupRelDTO(Map<String, DynamicObjectCollection> delSuperior) {
        this.delSuperior = delSuperior;
    }

    public Map<String, DynamicObjectCollection> getDelSuperior() {
        return delSuperior;
    }

    public void setDelSuperior(Map<String, DynamicObjectCollection> delSuperior) {
        this.delSuperior = delSuperior;
    }

    @Override
    public String toString() {
        return "EmpSupRelDTO{" +
                "delSuperior=" + delSuperior +
                '}';
    }
}
