/*
 * Extension contract for dynamic info-group fields on a form. Implementations build the field
 * metadata, register dynamic properties on the main entity type and return the control for a page.
 * The default addFieldProp configures a caller-supplied FieldProp and registers it on the main
 * type as a simple property.
 */
package kd.sdk.hr.hom.business.collect;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.commonfield.Field;
import kd.sdk.hr.hom.common.InfoGroupEntity;

/**
 * 扩展字段视图
 */

public interface IDynamicFiledViewService {

    /**
     * 构建组织单元扩展字段
     */
    Field<?> buildField(IDataEntityProperty property, InfoGroupEntity.InfoGroupField field, String pageId);

    /**
     * 注册动态属性
     */
    void registerDynamicProps(DynamicObjectType mainType, String pageId, IDataEntityProperty property,
                              String existFieldKey, InfoGroupEntity.InfoGroupField field);

    /**
     * 获取控件
     */
    Control getControl(String pageId, AbstractFormPlugin formPlugin, InfoGroupEntity.InfoGroupField field);

    /**
     * 设置字段属性并注册到主实体类型
     * @param mainType 主实体类型
     * @param fieldName 字段名
     * @param entityProperty 实体属性
     * @param fieldProp 字段属性
     * @param displayName 显示名称
     * @param field 信息组字段
     */
    default void addFieldProp(DynamicObjectType mainType, String fieldName, IDataEntityProperty entityProperty, FieldProp fieldProp, String displayName, InfoGroupEntity.InfoGroupField field){
        // Name, caption, flags and default are all set before registration, so the property is
        // fully configured when mainType receives it.
        fieldProp.setName(fieldName);
        // The caption is built as a LocaleString from one plain string.
        fieldProp.setDisplayName(new LocaleString(displayName));
        //动态字段不存储到数据库
        fieldProp.setDbIgnore(true);
        fieldProp.setDefValue("");
        // The required flag comes from the info-group field definition.
        fieldProp.setMustInput(field.isFieldMustInput());
        // Registration comes last, after all settings above are applied.
        mainType.registerSimpleProperty(fieldProp);
    }

}
