/*
 * Base class for helpers that add display-only fields to an entity type, each described by a
 * DrawFormFieldDto. The constructor copies the dto's field key and name into fieldName and
 * displayName. Subclasses implement create and addProp. They can use addFieldProp to name a
 * property, label it, mark it dbIgnore so its value is not persisted, and register it on a type.
 */
package kd.sdk.hr.htm.common;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.metadata.form.control.FieldAp;
import kd.sdk.hr.htm.common.dto.DrawFormFieldDto;

public abstract class AbstractFieldExcutor {

    protected DrawFormFieldDto drawFormField;
    protected MainEntityType mainType;
    protected FieldAp fieldAp;
    protected String fieldName;
    protected String displayName;

    /**
     * The mainType parameter shadows the field of the same name, so registration goes to the type
     * passed in, not to this.mainType.
     */
    protected void addFieldProp(final DynamicObjectType mainType, String fieldName,
                                FieldProp fieldProp, String displayName) {
        fieldProp.setName(fieldName);
        // 设置显示名称
        fieldProp.setDisplayName(new LocaleString(displayName));
        // 不把值放到数据存储当中
        fieldProp.setDbIgnore(true);
        // 往类型中添加字段
        mainType.registerSimpleProperty(fieldProp);
    }

    protected AbstractFieldExcutor(DrawFormFieldDto dffd,
                                   MainEntityType mainType, FieldAp fieldAp) {
        this.mainType = mainType;
        this.drawFormField = dffd;
        this.fieldAp = fieldAp;
        // A null dto throws NullPointerException here, after mainType and drawFormField have
        // already been assigned.
        this.fieldName = dffd.getField();
        this.displayName = dffd.getName();
    }

    public abstract void create();

    /**
     * 根据字段名称 创建不同的字段
     */
    public abstract void addProp();

}
