/*
 * Builds form controls and in-memory entity properties for fields that a form plugin draws at
 * runtime. addGetControl (desktop) and addGetControlForMobile take a property type name such as
 * "BasedataProp", pick a matching builder, bind the new control to the plugin's view, register the
 * plugin as listener where needed, and put the control into OnGetControlArgs. The thread-local
 * DRAWFIELD_TL carries the field currently being drawn: addGetControl hands it to CustomDrawUtils
 * before any standard mapping, and getTextEdit reads it to choose between telephone, email and
 * plain text editors. The get*Prop factories create standalone properties named by the control
 * key, each flagged with setDbIgnore(true).
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.ext.hr.metadata.edit.QueryEdit;
import kd.bos.ext.metadata.form.field.I18nNameFieldEdit;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.AddressEdit;
import kd.bos.form.field.AdminDivisionEdit;
import kd.bos.form.field.AmountEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.CityEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.EmailEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.PictureEdit;
import kd.bos.form.field.TelephoneEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.commonfield.EmailField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TelephoneField;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.formplugin.mobile.file.base.AbstractMobileFormDrawEdit;

/**
 * Stateless holder of static helpers; the only shared state is the thread-local below, so calls on
 * different threads see different drawn fields.
 */
@SdkService(name = "绘画的字段添加control")
public class TemplateEditUtils {

    /**
     * Field description for the control currently being resolved on this thread. This class only
     * reads it, in addGetControl and getTextEdit, so the caller must set it on the same thread
     * before the control callback; if it is unset, get() returns null and getTextEdit falls back
     * to matching the control key alone.
     */
    public static final ThreadLocal<DrawFormFieldDto> DRAWFIELD_TL = new ThreadLocal<>();

    /**
     * 按属性类型为字段添加控件
     *
     * @param key    属性类型
     * @param field  添加字段
     * @param args   args
     * @param abstractFormDrawEdit 表单插件
     */
    public static void addGetControl(String key, String field, OnGetControlArgs args, AbstractFormPlugin abstractFormDrawEdit) {
        // The custom hook gets the first chance at every control, and receives the thread-local
        // value even when it is null.
        CustomDrawUtils customDrawUtils = CustomDrawUtils.getInstance();
        // When the hook reports that it handled the control, the standard mapping below is skipped
        // entirely, so a custom control is never overwritten.
        if (customDrawUtils.customOnGetControl(args, abstractFormDrawEdit, DRAWFIELD_TL.get())) {
            return;
        }

        // Switching on a String throws NullPointerException for a null key; an unknown key reaches
        // default and leaves args without a control.
        switch (key) {
            case "BasedataProp":
            case "OrgProp":
            case "CurrencyProp":
            case "MainOrgProp":
                BasedataEdit basedataEdit = getBasedataEdit(field, abstractFormDrawEdit);
                // The cast requires the plugin to implement AfterF7SelectListener; otherwise this
                // throws ClassCastException when a base data field is drawn.
                basedataEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
                args.setControl(basedataEdit);
                break;
            case "CityProp":
                // getCityEdit already registers the F7 listener, so none is added here; adding it
                // again would register the plugin twice.
                CityEdit cityEdit = getCityEdit(field, abstractFormDrawEdit);
                args.setControl(cityEdit);
                break;
            case "AddressProp":
                // The address editor gets no listener, so selecting an address raises no after-F7
                // callback in the plugin.
                AddressEdit addressEdit = getAddressEdit(field, abstractFormDrawEdit);
                args.setControl(addressEdit);
                break;
            case "QueryProp":
                // The helper sets the control on args itself, unlike the other cases, which return
                // the control to this switch.
                queryPropControl(field, args, abstractFormDrawEdit);
                break;
            case "MulBasedataProp":
                // The builder is a static method named like the type; it configures only key and
                // view, so the listener is attached here.
                MulBasedataEdit mulBasedataEdit = MulBasedataEdit(field, abstractFormDrawEdit);
                mulBasedataEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
                args.setControl(mulBasedataEdit);
                break;
            case "TextProp":
            case "MuliLangTextProp":
            case "TextAreaProp":
                // The returned editor may be a TelephoneEdit or EmailEdit rather than a TextEdit;
                // see getTextEdit for how the choice is made.
                FieldEdit fieldEdit = getTextEdit(field, abstractFormDrawEdit);
                args.setControl(fieldEdit);
                break;
            case "I18nNameProp":
                // Only the desktop path gives localized name fields their own editor; the mobile
                // path treats them as plain text.
                I18nNameFieldEdit nameEdit = getNameEdit(field, abstractFormDrawEdit);
                args.setControl(nameEdit);
                break;
            case "BigIntProp":
            case "LongProp":
            case "IntegerProp":
            case "DecimalProp":
                // All integer-like and decimal properties share one DecimalEdit; no separate
                // integer editor is created.
                DecimalEdit decimalEdit = getDecimalEdit(field, abstractFormDrawEdit);
                args.setControl(decimalEdit);
                break;
            case "AmountProp":
                AmountEdit amountEdit = getAmountEdit(field, abstractFormDrawEdit);
                args.setControl(amountEdit);
                break;
            case "DateProp":
                DateEdit dateEdit = getDateEdit(field, abstractFormDrawEdit);
                args.setControl(dateEdit);
                break;
            case "BooleanProp":
                // Reuses the fieldEdit variable declared in the text case, which is legal because
                // switch cases share one scope; it is assigned fresh here.
                fieldEdit = getFieldEdit(field, abstractFormDrawEdit);
                args.setControl(fieldEdit);
                break;
            case "ComboProp":
                ComboEdit comboEdit = getComboEdit(field, abstractFormDrawEdit);
                args.setControl(comboEdit);
                break;
            case "AdminDivisionProp":
                AdminDivisionEdit adminDivisionEdit = getAdminDivisionEdit(field, abstractFormDrawEdit);
                args.setControl(adminDivisionEdit);
                break;
            case "PictureProp":
                PictureEdit pictureEdit = getPictureEdit(field, abstractFormDrawEdit);
                // The plugin itself is registered for picture clicks, so it receives the click
                // events of every drawn picture field.
                pictureEdit.addClickListener(abstractFormDrawEdit);
                args.setControl(pictureEdit);
                break;
            case "AttachmentProp":
                AttachmentPanel attachmentPanelAp = getAttachmentEdit(field, abstractFormDrawEdit);
                // As with the F7 listener, the plugin must implement UploadListener or this cast
                // fails at runtime.
                attachmentPanelAp.addUploadListener((UploadListener) abstractFormDrawEdit);
                args.setControl(attachmentPanelAp);
                break;
            // Unmatched types fall through without setting a control, leaving args unchanged.
            default:
                break;
        }
    }

    /**
     * Sets only key and view; unlike the base data builders, no field key is assigned.
     */
    private static AmountEdit getAmountEdit(String key, AbstractFormPlugin plugin) {
        AmountEdit amountEdit = new AmountEdit();
        amountEdit.setKey(key);
        amountEdit.setView(plugin.getView());
        return amountEdit;
    }


    /**
     * Configured like getBasedataEdit (same key and field key, single selection, shows "name"),
     * but the F7 listener is attached here instead of by the caller.
     */
    private static CityEdit getCityEdit(String field, AbstractFormPlugin abstractFormDrawEdit) {
        CityEdit cityEdit = new CityEdit();
        cityEdit.setKey(field);
        cityEdit.setFieldKey(field);
        cityEdit.setF7MultipleSelect(false);
        cityEdit.setDisplayProp("name");
        cityEdit.setView(abstractFormDrawEdit.getView());
        cityEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
        return cityEdit;
    }

    /**
     * Sets only key and view; used only by the desktop dispatcher.
     */
    private static I18nNameFieldEdit getNameEdit(String field, AbstractFormPlugin abstractFormDrawEdit) {
        I18nNameFieldEdit nameEdit = new I18nNameFieldEdit();
        nameEdit.setKey(field);
        nameEdit.setView(abstractFormDrawEdit.getView());
        return nameEdit;
    }

    /**
     * A QueryEdit held as a BasedataEdit gets the same single-select, "name"-display setup and
     * listener as a base data field, then is placed straight into args.
     */
    private static void queryPropControl(String field, OnGetControlArgs args, AbstractFormPlugin abstractFormDrawEdit) {
        BasedataEdit basedataEdit;
        basedataEdit = new QueryEdit();
        basedataEdit.setKey(field);
        basedataEdit.setFieldKey(field);
        basedataEdit.setF7MultipleSelect(false);
        basedataEdit.setDisplayProp("name");
        basedataEdit.setView(abstractFormDrawEdit.getView());
        basedataEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
        args.setControl(basedataEdit);
    }

    /**
     * Desktop attachment panel; the caller attaches the upload listener after this returns.
     */
    private static AttachmentPanel getAttachmentEdit(String field, AbstractFormPlugin plugin) {
        AttachmentPanel attachmentPanel = new AttachmentPanel();
        attachmentPanel.setKey(field);
        attachmentPanel.setView(plugin.getView());
        return attachmentPanel;
    }

    /**
     * Public helper not used by either dispatcher here; it only binds the key and the plugin's
     * view.
     */
    public static Label getLabel(String key, AbstractFormPlugin plugin) {
        Label label = new Label();
        label.setKey(key);
        label.setView(plugin.getView());
        return label;
    }

    /**
     * Like getLabel, binds key and view to a new container for callers outside these dispatchers.
     */
    public static Container getContainer(String key, AbstractFormPlugin plugin) {
        Container container = new Container();
        container.setKey(key);
        container.setView(plugin.getView());
        return container;
    }

    /**
     * 图片
     */
    public static PictureEdit getPictureEdit(String key, AbstractFormPlugin plugin) {
        PictureEdit pictureEdit = new PictureEdit();
        pictureEdit.setKey(key);
        pictureEdit.setView(plugin.getView());
        return pictureEdit;
    }

    /**
     * 组织
     */
    public static OrgEdit getOrgPropEdit(String key, AbstractFormPlugin plugin) {
        OrgEdit orgEdit = new OrgEdit();
        orgEdit.setKey(key);
        orgEdit.setView(plugin.getView());
        return orgEdit;
    }

    /**
     * 行政区域
     */
    public static AdminDivisionEdit getAdminDivisionEdit(String key, AbstractFormPlugin plugin) {
        AdminDivisionEdit adminDivisionEdit = new AdminDivisionEdit();
        adminDivisionEdit.setKey(key);
        adminDivisionEdit.setView(plugin.getView());
        return adminDivisionEdit;
    }

    /**
     * 下拉
     */
    public static ComboEdit getComboEdit(String key, AbstractFormPlugin plugin) {
        ComboEdit comboEdit = new ComboEdit();
        comboEdit.setKey(key);
        comboEdit.setView(plugin.getView());
        return comboEdit;
    }

    /**
     * 布尔
     */
    public static FieldEdit getFieldEdit(String key, AbstractFormPlugin plugin) {
        // A generic FieldEdit with no type-specific behaviour, used for boolean properties.
        FieldEdit fieldEdit = new FieldEdit();
        fieldEdit.setKey(key);
        fieldEdit.setView(plugin.getView());
        return fieldEdit;
    }

    /**
     * 日期
     */
    public static DateEdit getDateEdit(String key, AbstractFormPlugin plugin) {
        DateEdit dateEdit = new DateEdit();
        dateEdit.setKey(key);
        dateEdit.setView(plugin.getView());
        return dateEdit;
    }


    /**
     * 数值
     */
    public static DecimalEdit getDecimalEdit(String key, AbstractFormPlugin plugin) {
        DecimalEdit decimalEdit = new DecimalEdit();
        decimalEdit.setKey(key);
        decimalEdit.setView(plugin.getView());
        return decimalEdit;
    }

    /**
     * 多基础资料
     */
    public static MulBasedataEdit MulBasedataEdit(String key, AbstractFormPlugin plugin) {
        MulBasedataEdit mulBasedataEdit = new MulBasedataEdit();
        mulBasedataEdit.setKey(key);
        mulBasedataEdit.setView(plugin.getView());
        return mulBasedataEdit;
    }

    /**
     * 文本
     */
    public static FieldEdit getTextEdit(String key, AbstractFormPlugin plugin) {
        // The thread-local describes the field being drawn and may be null if the caller did not
        // set it.
        DrawFormFieldDto drawFormFieldDto = DRAWFIELD_TL.get();

        Field fieldObject = null;
        // Metadata is looked up only when the drawn field's class simple name is "TextProp"; for
        // multi-language or text-area fields fieldObject stays null and only the key checks below
        // apply.
        if (drawFormFieldDto != null && "TextProp".equals(drawFormFieldDto.getClassSimpleName())) {
            fieldObject = PropertyHelper.getField(drawFormFieldDto);
        }
        // The telephone check runs before the email check. For example, key
        // "hrpi_percontact-phone" with no thread-local value skips the lookup, fieldObject is
        // null, and the key match alone returns a TelephoneEdit.
        if (fieldObject instanceof TelephoneField || "hrpi_percontact-phone".equals(key) || "hrpi_percontact-otherphone".equals(key)) {
            TelephoneEdit telephoneEdit = new TelephoneEdit();
            telephoneEdit.setKey(key);
            telephoneEdit.setView(plugin.getView());
            return telephoneEdit;
        }
        // Reached only when the field is not a telephone; a key of "hrpi_percontact-busemail"
        // yields an EmailEdit even without metadata.
        if (fieldObject instanceof EmailField || "hrpi_percontact-peremail".equals(key) || "hrpi_percontact-busemail".equals(key)) {
            EmailEdit emailEdit = new EmailEdit();
            emailEdit.setKey(key);
            emailEdit.setView(plugin.getView());
            return emailEdit;
        }
        // Fallback for every other text key, including all cases where no metadata was found.
        TextEdit textEdit = new TextEdit();
        textEdit.setKey(key);
        textEdit.setView(plugin.getView());
        return textEdit;
    }

    /**
     * 按钮
     */
    public static Button getButtonAp(String key, AbstractFormPlugin plugin) {
        Button button = new Button();
        button.setKey(key);
        button.setView(plugin.getView());
        return button;
    }

    /**
     * 基础资料
     */
    public static BasedataEdit getBasedataEdit(String key, AbstractFormPlugin plugin) {
        // The dispatchers add the F7 listener after this returns; the key doubles as field key and
        // "name" is shown.
        BasedataEdit basedataEdit = new BasedataEdit();
        basedataEdit.setKey(key);
        basedataEdit.setFieldKey(key);
        basedataEdit.setF7MultipleSelect(false);
        basedataEdit.setDisplayProp("name");
        basedataEdit.setView(plugin.getView());
        return basedataEdit;
    }

    /**
     * 地址
     */
    public static AddressEdit getAddressEdit(String key, AbstractFormPlugin plugin) {
        // Same setup as getBasedataEdit, but neither dispatcher attaches a listener to the result.
        AddressEdit addressEdit = new AddressEdit();
        addressEdit.setKey(key);
        addressEdit.setFieldKey(key);
        addressEdit.setF7MultipleSelect(false);
        addressEdit.setDisplayProp("name");
        addressEdit.setView(plugin.getView());
        return addressEdit;
    }

    /**
     * Property factories below share one pattern: the control key becomes the property name, the
     * given text becomes a single LocaleString display name, and dbIgnore is set.
     */
    public static PictureProp getPictureProp(String displayName, String apKey) {
        PictureProp pictureProp = new PictureProp();
        pictureProp.setName(apKey);
        pictureProp.setDisplayName(new LocaleString(displayName));
        pictureProp.setDbIgnore(true);
        return pictureProp;
    }

    public static AdminDivisionProp getAdminDivisionProp(String displayName, String apKey) {
        AdminDivisionProp adminDivisionProp = new AdminDivisionProp();
        adminDivisionProp.setName(apKey);
        adminDivisionProp.setDisplayName(new LocaleString(displayName));
        adminDivisionProp.setDbIgnore(true);
        return adminDivisionProp;
    }

    public static MuliLangTextProp getMuliLangTextProp(String displayName, String apKey) {
        MuliLangTextProp muliLangTextProp = new MuliLangTextProp();
        muliLangTextProp.setName(apKey);
        // The multi-language text property also gets an empty alias, as does the base data
        // property below.
        muliLangTextProp.setAlias("");
        muliLangTextProp.setDisplayName(new LocaleString(displayName));
        muliLangTextProp.setDbIgnore(true);
        return muliLangTextProp;
    }

    /**
     * Integer property built with name, display name and dbIgnore, matching the other simple
     * factories.
     */
    public static IntegerProp getIntegerProp(String displayName, String apKey) {
        IntegerProp integerProp = new IntegerProp();
        integerProp.setName(apKey);
        integerProp.setDisplayName(new LocaleString(displayName));
        integerProp.setDbIgnore(true);
        return integerProp;
    }

    /**
     * The combo property gets no combo items here; only name, display name and dbIgnore are set.
     */
    public static ComboProp getComboProp(String displayName, String apKey) {
        ComboProp comboProp = new ComboProp();
        comboProp.setName(apKey);
        comboProp.setDisplayName(new LocaleString(displayName));
        comboProp.setDbIgnore(true);
        return comboProp;
    }

    public static BooleanProp getBooleanProp(String displayName, String apKey) {
        BooleanProp booleanProp = new BooleanProp();
        booleanProp.setName(apKey);
        booleanProp.setDisplayName(new LocaleString(displayName));
        booleanProp.setDbIgnore(true);
        return booleanProp;
    }

    public static DateProp getDateProp(String displayName, String apKey) {
        DateProp dateProp = new DateProp();
        dateProp.setName(apKey);
        dateProp.setDisplayName(new LocaleString(displayName));
        dateProp.setDbIgnore(true);
        return dateProp;
    }

    public static BigIntProp getBigIntProp(String displayName, String apKey) {
        BigIntProp bigIntProp = new BigIntProp();
        bigIntProp.setName(apKey);
        bigIntProp.setDisplayName(new LocaleString(displayName));
        bigIntProp.setDbIgnore(true);
        return bigIntProp;
    }

    public static LongProp getLongProp(String displayName, String apKey) {
        LongProp longProp = new LongProp();
        longProp.setName(apKey);
        longProp.setDisplayName(new LocaleString(displayName));
        longProp.setDbIgnore(true);
        return longProp;
    }

    public static TextProp getTextProp(String displayName, String apKey) {
        TextProp textProp = new TextProp();
        textProp.setName(apKey);
        textProp.setDisplayName(new LocaleString(displayName));
        textProp.setDbIgnore(true);
        return textProp;
    }

    /**
     * Builds a new property that points at the same base entity as the given one; the argument
     * itself is only read, never modified.
     */
    public static BasedataProp getBasedataProp(BasedataProp entityProperty, String displayName, String apKey) {
        BasedataProp entityProp = entityProperty;
        // Loads the referenced entity's metadata by the source's base entity id; the result
        // supplies both the complex type and the reference id property.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityProp.getBaseEntityId());
        BasedataProp basedataProp = new BasedataProp();
        basedataProp.setName(apKey);
        basedataProp.setComplexType(dataEntityType);
        basedataProp.setBaseEntityId(entityProp.getBaseEntityId());
        // The reference id property is the "id" property of the referenced entity, while the ref
        // id property name is copied from the source property.
        basedataProp.setRefIdProp(dataEntityType.getProperty("id"));
        basedataProp.setRefIdPropName(entityProp.getRefIdPropName());
        basedataProp.setDisplayName(new LocaleString(displayName));
        basedataProp.setDbIgnore(true);
        basedataProp.setAlias("");
        return basedataProp;
    }

    /**
     * Same mapping as addGetControl except that no custom hook runs, I18nNameProp is drawn as
     * text, and attachments use the mobile builder. Listeners are passed without casts, because
     * the parameter type is AbstractMobileFormDrawEdit rather than the general plugin type.
     */
    public static void addGetControlForMobile(String key, String field, OnGetControlArgs arg,
                                              AbstractMobileFormDrawEdit abstractMobileFormDrawEdit) {
        switch (key) {
            case "BasedataProp":
            case "OrgProp":
            case "MainOrgProp":
            case "CurrencyProp":
                BasedataEdit basedataEdit = getBasedataEdit(field, abstractMobileFormDrawEdit);
                basedataEdit.addAfterF7SelectListener(abstractMobileFormDrawEdit);
                arg.setControl(basedataEdit);
                break;
            case "CityProp":
                CityEdit cityEdit = getCityEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(cityEdit);
                break;
            case "AddressProp":
                AddressEdit addressEdit = getAddressEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(addressEdit);
                break;
            case "QueryProp":
                queryPropControlForMobile(field, arg, abstractMobileFormDrawEdit);
                break;
            case "MulBasedataProp":
                MulBasedataEdit mulBasedataEdit = MulBasedataEdit(field, abstractMobileFormDrawEdit);
                mulBasedataEdit.addAfterF7SelectListener(abstractMobileFormDrawEdit);
                arg.setControl(mulBasedataEdit);
                break;
            case "TextProp":
            case "MuliLangTextProp":
            case "TextAreaProp":
            // Localized names fall into the text group here, so getTextEdit may still return a
            // telephone or email editor for them.
            case "I18nNameProp":
                FieldEdit textEdit = getTextEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(textEdit);
                break;
            case "BigIntProp":
            case "LongProp":
            case "IntegerProp":
            case "DecimalProp":
                DecimalEdit decimalEdit = getDecimalEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(decimalEdit);
                break;
            case "AmountProp":
                AmountEdit amountEdit = getAmountEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(amountEdit);
                break;
            case "DateProp":
                DateEdit dateEdit = getDateEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(dateEdit);
                break;
            case "BooleanProp":
                FieldEdit fieldEdit = getFieldEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(fieldEdit);
                break;
            case "ComboProp":
                ComboEdit comboEdit = getComboEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(comboEdit);
                break;
            case "AdminDivisionProp":
                AdminDivisionEdit adminDivisionEdit = getAdminDivisionEdit(field, abstractMobileFormDrawEdit);
                arg.setControl(adminDivisionEdit);
                break;
            case "PictureProp":
                PictureEdit pictureEdit = getPictureEdit(field, abstractMobileFormDrawEdit);
                pictureEdit.addClickListener(abstractMobileFormDrawEdit);
                arg.setControl(pictureEdit);
                break;
            case "AttachmentProp":
                AttachmentPanel attachmentPanelAp = getAttachmentEditForMobile(field, abstractMobileFormDrawEdit);
                attachmentPanelAp.addUploadListener(abstractMobileFormDrawEdit);
                arg.setControl(attachmentPanelAp);
                break;
            // An unknown type sets nothing; there is no break because it is the last label.
            default:
        }
    }

    /**
     * Mobile counterpart of queryPropControl with identical configuration; only the listener type
     * differs.
     */
    private static void queryPropControlForMobile(String field, OnGetControlArgs arg,
                                                  AbstractMobileFormDrawEdit abstractMobileFormDrawEdit) {
        BasedataEdit basedataEdit = new QueryEdit();
        basedataEdit.setKey(field);
        basedataEdit.setFieldKey(field);
        basedataEdit.setF7MultipleSelect(false);
        basedataEdit.setDisplayProp("name");
        basedataEdit.setView(abstractMobileFormDrawEdit.getView());
        basedataEdit.addAfterF7SelectListener(abstractMobileFormDrawEdit);
        arg.setControl(basedataEdit);
    }

    /**
     * Mobile counterpart of getAttachmentEdit; the mobile dispatcher adds the upload listener
     * afterwards.
     */
    private static AttachmentPanel getAttachmentEditForMobile(String field, AbstractMobileFormDrawEdit plugin) {
        AttachmentPanel attachmentPanel = new AttachmentPanel();
        attachmentPanel.setKey(field);
        attachmentPanel.setView(plugin.getView());
        return attachmentPanel;
    }

}
