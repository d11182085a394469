/*
 * Special-cases three person fields for dynamically drawn forms: "tutor" is handled as a
 * single-person field, and "superior" and "superior_1010" as multi-person fields. Each of the
 * three public entry points checks the field key and, on a match, does the custom work and reports
 * it, returning true or a Field; otherwise it returns false or null so the caller keeps its
 * default handling. customDrawField supplies the field metadata, customGetEntityTypeRegProps
 * registers the matching runtime properties on the entity type, and customOnGetControl supplies
 * the edit control. All three use the same person entity code and query entity, so a matched field
 * gets consistent metadata, properties and control.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.RefEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.ext.hr.metadata.edit.MulPersonEdit;
import kd.bos.ext.hr.metadata.edit.PersonEdit;
import kd.bos.ext.hr.metadata.field.MulPersonField;
import kd.bos.ext.hr.metadata.field.PersonField;
import kd.bos.ext.hr.metadata.prop.MulQueryProp;
import kd.bos.ext.hr.metadata.prop.QueryProp;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * description:自定义注册
 * 自定义组件对应字段，控件，注册字段uid
 **/
@SdkService(name = "自定义注册")
public class CustomDrawUtils {

    /**
     * The single shared instance holds no fields, so it carries no per-form data.
     */
    private static final CustomDrawUtils CUSTOM_DRAW_UTILS = new CustomDrawUtils();

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private CustomDrawUtils() {
    }

    public static CustomDrawUtils getInstance() {
        return CUSTOM_DRAW_UTILS;
    }

    /**
     * 自定义字段控件
     *
     * @param args                事件控制
     * @param abstractFormDrawEdit 事件主体
     * @param drawFormFieldDto    字段
     * @return 是否覆盖
     */
    public boolean customOnGetControl(OnGetControlArgs args, AbstractFormPlugin abstractFormDrawEdit, DrawFormFieldDto drawFormFieldDto) {
        // The key match here must stay in step with customGetEntityTypeRegProps and
        // customDrawField, or a field would get a custom control without its custom properties or
        // metadata.
        String fieldName = drawFormFieldDto.getField();
        //TODO "232TTR3RNKXO" 自定义的人员实体uid 通过此标识来改变原先 PersonEdit 的数据实体
        if ("tutor".equals(fieldName)) {
            // The helpers cast the plugin to AfterF7SelectListener, so any plugin calling this for
            // a matched field must implement that interface or a ClassCastException is thrown.
            personPropControl(drawFormFieldDto.getField(), args, abstractFormDrawEdit, "232TTR3RNKXO", "hrpi_personf7querylist");
            // true tells the caller the control has already been put on args.
            return true;
        }
        //TODO "232TTR3RNKXO" 自定义的人员实体uid 通过此标识来改变原先 MulPersonEdit 的数据实体
        else if ("superior".equals(fieldName) || "superior_1010".equals(fieldName)) {
            mulPersonPropControl(drawFormFieldDto.getField(), args, abstractFormDrawEdit, "232TTR3RNKXO", "hrpi_personf7querylist");
            return true;
        }
        return false;
    }

    /**
     * 自定义注册实体属性
     *
     * @param drawFormFieldDto 字段
     * @param entityType       实体类型
     * @return 是否覆盖
     */
    public boolean customGetEntityTypeRegProps(DrawFormFieldDto drawFormFieldDto, MainEntityType entityType) {
        // A match registers the runtime properties that back the field built by customDrawField
        // for the same key.
        String fieldName = drawFormFieldDto.getField();
        String displayName = drawFormFieldDto.getName();
        if ("tutor".equals(fieldName)) {
            // For "tutor", this registers a reference property "tutor" and a Long id property
            // "tutor_id".
            personPropDynamic(entityType, drawFormFieldDto, fieldName, displayName, "hrpi_personf7query");
            return true;
        }
        else if ("superior".equals(fieldName) || "superior_1010".equals(fieldName)) {
            mulPersonPropDynamic(entityType, drawFormFieldDto, fieldName, displayName, "hrpi_personf7query");
            return true;
        }
        return false;
    }


    /**
     * 自定绘制相关字段
     *
     * @param drawFormFieldDto 字段
     * @return 绘制的字段，不匹配时为 null
     */
    public Field customDrawField(DrawFormFieldDto drawFormFieldDto) {
        // A non-matching key returns null, which tells the caller to draw the field its usual way.
        String fieldName = drawFormFieldDto.getField();
        if ("tutor".equals(fieldName)) {
            return personField(drawFormFieldDto, "hrpi_personf7query", "232TTR3RNKXO");
        } else if ("superior".equals(fieldName) || "superior_1010".equals(fieldName)) {
            return mulPersonField(drawFormFieldDto, "hrpi_personf7query", "232TTR3RNKXO");
        }
        return null;
    }

    /**
     * Both control helpers bind the edit to the field key, the person entity code, the query list
     * form and the plugin's view. They show the "name" property and route F7 selection results
     * back to the plugin through AfterF7SelectListener.
     */
    private static void mulPersonPropControl(String field, OnGetControlArgs args, AbstractFormPlugin abstractFormDrawEdit, String entityCode, String queryListFormId) {
        MulPersonEdit mulPersonEdit = new MulPersonEdit();
        mulPersonEdit.setFieldKey(field);
        mulPersonEdit.setKey(field);
        mulPersonEdit.setPersonEntityName(entityCode);
        mulPersonEdit.setF7MultipleSelect(false);
        mulPersonEdit.setBillFormId(queryListFormId); // 若设置了billFormId，优先弹出billFormId对应的单据多选列表
        mulPersonEdit.setView(abstractFormDrawEdit.getView());
        mulPersonEdit.setDisplayProp("name");
        // Registering the plugin as listener is how it receives the selected people after the F7
        // list closes.
        mulPersonEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
        args.setControl(mulPersonEdit);
    }

    private static void personPropControl(String field, OnGetControlArgs args, AbstractFormPlugin abstractFormDrawEdit, String entityCode, String queryListFormId) {
        PersonEdit personEdit = new PersonEdit();
        personEdit.setFieldKey(field);
        personEdit.setKey(field);
        personEdit.setPersonEntityName(entityCode);
        personEdit.setF7MultipleSelect(false);
        personEdit.setBillFormId(queryListFormId); // 若设置了billFormId，优先弹出billFormId对应的单据多选列表
        personEdit.setView(abstractFormDrawEdit.getView());
        personEdit.setDisplayProp("name");
        personEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
        args.setControl(personEdit);
    }

    /*
     * 人员多选字段绘制
     */
    private Field mulPersonField(DrawFormFieldDto drawFormField, String queryEntityId, String entityCode) {
        // The multi-person field references its base entity by metadata id only. That id is looked
        // up from the query entity number as a Form in MetadataDao.
        MulPersonField personField = new MulPersonField();
        personField.setPersonEntityName(entityCode);
        personField.setId(drawFormField.getField());
        personField.setKey(drawFormField.getField());
        personField.setName(new LocaleString(drawFormField.getName()));
        personField.setBaseEntityId(MetadataDao.getIdByNumber(queryEntityId, MetaCategory.Form));
        personField.setDisplayProp("name");
        personField.setMustInput(drawFormField.isMustInput());
        // Only the multi-person field gets an empty EntityMetadata attached.
        personField.setEntityMetadata(new EntityMetadata());
        personField.setEditSearchProp("name");
        // The "请输入" placeholder is added only when the DTO asks for empty text.
        if (drawFormField.hasEmptyText()) {
            personField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入", "ApControlService_0", "sdk-hr", new Object[0])));
        }
        return personField;
    }

    /*
     * 人员字段绘制
     */
    private Field personField(DrawFormFieldDto drawFormField, String queryEntityId, String entityCode) {
        // The single-person field sets the base entity by number and by id, takes its display
        // style from the DTO and turns off the detail view.
        PersonField personField = new PersonField();
        personField.setPersonEntityName(entityCode);
        personField.setId(drawFormField.getField());
        personField.setKey(drawFormField.getField());
        personField.setName(new LocaleString(drawFormField.getName()));
        personField.setBaseEntityNumber(queryEntityId);
        personField.setBaseEntityId(MetadataDao.getIdByNumber(queryEntityId, MetaCategory.Form));
        personField.setDisplayProp("name");
        personField.setDisplayStyle(drawFormField.getDisplayStyle());
        personField.setMustInput(drawFormField.isMustInput());
        personField.setEditSearchProp("name");
        if (drawFormField.hasEmptyText()) {
            personField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入", "ApControlService_0", "sdk-hr", new Object[0])));
        }
        personField.setViewDetail(false);
        return personField;
    }

    /*
     * 人员字段属性注册
     */
    private static void personPropDynamic(MainEntityType mainType, DrawFormFieldDto drawFormField, String fieldName, String displayName, String queryEntityId) {
        // The reference type is named after the query entity so the property points at that
        // entity's data.
        RefEntityType refEntityType = new RefEntityType();
        refEntityType.setName(queryEntityId);
        refEntityType.setEntityTypeId(queryEntityId);
        // The DTO's base entity id must resolve to an entity type, since its "id" property is read
        // below.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(drawFormField.getBaseEntityId());
        QueryProp personProp = new QueryProp();
        personProp.setName(fieldName);
        // The list form id comes from the query entity id plus "list"; for example
        // "hrpi_personf7query" gives "hrpi_personf7querylist", the same form customOnGetControl
        // opens.
        personProp.setBillFormId(queryEntityId + "list");
        personProp.setBaseEntityId(queryEntityId);
        personProp.setComplexType(refEntityType);
        personProp.setRefIdProp(dataEntityType.getProperty("id"));
        // dbIgnore keeps these properties out of persistence, so they live only on the form's data
        // model.
        personProp.setDbIgnore(true);
        personProp.setDisplayName(new LocaleString(displayName));
        mainType.registerComplexProperty(personProp);

        // The companion id property is named from the field, so "tutor" gives "tutor_id". The
        // later setRefIdProp replaces the base entity's id property as the reference's id holder.
        LongProp idProp = new LongProp(true);
        String idPropName = fieldName + "_id";
        idProp.setName(fieldName + "_id");
        idProp.setDbIgnore(true);
        idProp.setDisplayName(new LocaleString(displayName + "_id"));
        personProp.setRefIdProp(idProp);
        personProp.setRefIdPropName(idPropName);
        mainType.registerSimpleProperty(idProp);
    }

    /*
     * 人员多选字段属性注册
     */
    private static void mulPersonPropDynamic(MainEntityType mainType, DrawFormFieldDto drawFormField, String fieldName, String displayName, String queryEntityId) {
        // Each selected person is a row of this item type, which is named after the field and
        // keyed by a Long "pkid".
        DynamicObjectType mulType = new DynamicObjectType();
        DynamicSimpleProperty pkidPro = new DynamicSimpleProperty("pkid", Long.class, null);
        mulType.setName(fieldName);
        mulType.setExtendName(fieldName);
        mulType.registerSimpleProperty(pkidPro);
        // "fbasedataid_id" on the item carries the selected person's id and takes its must-input
        // flag from the DTO.
        LongProp fieldProp = new LongProp();
        fieldProp.setName("fbasedataid_id");
        fieldProp.setDisplayName(new LocaleString(displayName));
        fieldProp.setDbIgnore(true);
        fieldProp.setMustInput(drawFormField.isMustInput());
        mulType.registerSimpleProperty(fieldProp);
        // The collection property holds items of mulType and shows the "number" property of the
        // query entity.
        MulQueryProp mulQueryProp = new MulQueryProp();
        mulQueryProp.setName(fieldName);
        mulQueryProp.setBaseEntityId(queryEntityId);
        mulQueryProp.setDisplayProp("number");
        mulQueryProp.setDbIgnore(true);
        mulQueryProp.setDisplayName(new LocaleString(displayName));
        mulQueryProp.setItemType(mulType);
        RefEntityType refEntityType = new RefEntityType();
        refEntityType.setName(queryEntityId);
        refEntityType.setEntityTypeId(queryEntityId);
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(drawFormField.getBaseEntityId());
        // Inside each item, "fbasedataid" is the reference to the person. It comes at ordinal 1,
        // ahead of its id at ordinal 2.
        QueryProp personProp = new QueryProp();
        personProp.setName("fbasedataid");
        personProp.setBillFormId(queryEntityId + "list");
        personProp.setBaseEntityId(queryEntityId);
        personProp.setComplexType(refEntityType);
        personProp.setRefIdProp(dataEntityType.getProperty("id"));
        personProp.setDbIgnore(true);
        personProp.setDisplayName(new LocaleString(displayName));
        personProp.setOrdinal(1);

        LongProp idProp = new LongProp(true);
        idProp.setName("fbasedataid_id");
        idProp.setDisplayName(new LocaleString(displayName + "_id"));
        idProp.setDbIgnore(true);
        idProp.setOrdinal(2);
        // This id property is only linked as the reference's id holder. The "fbasedataid_id"
        // property registered on the item type is the one created above.
        personProp.setRefIdProp(idProp);
        mulType.registerComplexProperty(personProp);
        // Only the collection is registered on the main type; the reference and id properties are
        // reached through its item type.
        mainType.registerCollectionProperty(mulQueryProp);
    }
}
