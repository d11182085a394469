/*
 * Extension point for custom form-field drawing: implementers map a business field DTO, entity
 * type and field layout to a string-keyed field executor tuple; both defaults return null.
 */
package kd.sdk.hr.htm.service;

import kd.bos.dataentity.Tuple;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.form.control.FieldAp;
import kd.sdk.hr.htm.common.AbstractFieldExcutor;
import kd.sdk.hr.htm.common.dto.DrawFormFieldDto;

/**
 * 扩展绘制表单业务字段
 * 
 */
public interface ICreateFieldExcutorService {

    /**
     * Takes no field context, unlike drawAbstractField.
     */
    @Deprecated
    public default Tuple<String, AbstractFieldExcutor> getTuple() {
        return null;
    }

    /**
     * 根据业务字段自定义生成表单控件
     * 
     * @param drawFormField 业务字段
     * @param mainType 实体类型
     * @param fieldAp 字段
     */
    public default Tuple<String, AbstractFieldExcutor> drawAbstractField(DrawFormFieldDto drawFormField,
        MainEntityType mainType, FieldAp fieldAp) {
        // Implementers that do not override get no tuple.
        return null;
    }
}
