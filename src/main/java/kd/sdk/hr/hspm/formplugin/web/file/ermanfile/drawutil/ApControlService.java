/*
 * Turns a DrawFormFieldDto that describes one entity property into a platform Field control
 * definition for a dynamically drawn form. createField first lets CustomDrawUtils supply a field,
 * then dispatches on the DTO's property class simple name to one private builder per control type.
 * createMobileField does the same dispatch without that hook and routes text area and multilingual
 * text properties by key instead. Each builder creates a new Field, copies the key, the must-input
 * flag and often the name or id from the DTO, and adds a localized "please enter" or "please
 * select" placeholder when hasEmptyText is true. The only state shared across calls is the
 * constant ZERO_NOT_SHOW key set, and the amount and org builders also read entity metadata
 * through MetadataDao.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.org.OrgViewSchemeProp;
import kd.bos.ext.hr.metadata.field.QueryField;
import kd.bos.ext.metadata.entity.businessfield.I18nNameField;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.AddressField;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.CityField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.businessfield.OrgField;
import kd.bos.metadata.entity.commonfield.AdminDivisionField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.EmailField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.entity.commonfield.TelephoneField;
import kd.bos.metadata.entity.commonfield.TextAreaField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

/**
 * 生成AP控件
 */
@SdkService(name = "创建字段ControlAp服务")
public class ApControlService {
    // 值为0时不显示的字段
    private static final Set<String> ZERO_NOT_SHOW = Collections.unmodifiableSet(Sets.newHashSet("period", "classhour"
        , "trainlength", "score", "cost", "projectlenth"));

    /**
     * Holds no instance state, so one instance can serve any number of calls and every build
     * returns a newly created Field.
     */
    public ApControlService() {
    }

    /**
     * 构建字段结构
     */
    public Field createField(DrawFormFieldDto drawFormField) {
        // The custom drawing hook gets the first chance; a non-null result is returned as it is
        // and the type switch below is skipped entirely.
        CustomDrawUtils customDrawUtils = CustomDrawUtils.getInstance();
        Field customDrawField = customDrawUtils.customDrawField(drawFormField);
        if (customDrawField != null) {
            return customDrawField;
        }
        Field field;
        // Dispatch is an exact, case-sensitive match on the property class simple name, so
        // "CurrencyProp" builds the same base data control as "BasedataProp", and several names
        // can share one builder.
        switch (drawFormField.getClassSimpleName()) {
            case "BasedataProp":
            case "CurrencyProp":
                field = customBaseDataControlAp(drawFormField);
                break;
            case "CityProp":
                field = customCityFieldAp(drawFormField);
                break;
            case "QueryProp":
                field = queryField(drawFormField);
                break;
            case "MulBasedataProp":
                field = customMulitBaseDataControlAp(drawFormField);
                break;
            case "TextProp":
            // Both names reach the text builder, but only "TextProp" is looked up through
            // PropertyHelper there, so a text area property becomes a plain TextField or an
            // EmailField chosen by key.
            case "TextAreaProp":
                field = customTextControlAp(drawFormField);
                break;
            case "AddressProp":
                field = customAddressControlAp(drawFormField);
                break;
            case "I18nNameProp":
                field = customNameControlAp(drawFormField);
                break;
            case "LongProp":
            case "BigIntProp":
                field = customBigIntControlAp(drawFormField);
                break;
            case "DecimalProp":
                field = customDecimalControlAp(drawFormField);
                break;
            case "AmountProp":
                field = customAmountControlAp(drawFormField);
                break;
            case "DateProp":
                field = customDateControlAp(drawFormField);
                break;
            case "BooleanProp":
                field = customCheckBoxControlAp(drawFormField);
                break;
            case "ComboProp":
                field = customComboControlAp(drawFormField);
                break;
            case "IntegerProp":
                field = customIntegerControlAp(drawFormField);
                break;
            case "MuliLangTextProp":
                field = customMulilangTextControlAp(drawFormField);
                break;
            case "AdminDivisionProp":
                field = customAdminDivisionControlAp(drawFormField);
                break;
            case "PictureProp":
                field = customPicControlAp(drawFormField);
                break;
            case "AttachmentProp":
                field = customAttachmentControlAp(drawFormField);
                break;
            case "OrgProp":
            case "MainOrgProp":
                field = customOrgControlAp(drawFormField);
                break;
            // Any class name not listed yields null, so callers must handle a null Field.
            default:
                field = null;
        }
        return field;
    }


    /**
     * 自定义金额
     */
    private Field customAmountControlAp(DrawFormFieldDto drawFormField) {
        // Builds an amount control linked to a currency field and bound to the metadata of the
        // page named by origPageId.
        AmountField amountField = new AmountField();
        amountField.setMustInput(drawFormField.isMustInput());
        String field = drawFormField.getField();
        String origPageId = drawFormField.getOrigPageId();
        String relId = drawFormField.getBaseEntityId();
        // Keys containing a hyphen are prefixed keys, so the currency field id gets the same
        // prefix: origPageId "p1" with baseEntityId "cur" gives "p1-cur"; a key without a hyphen
        // uses baseEntityId unchanged.
        if (field.contains("-")){
            relId = origPageId + "-" + relId;

        }
        amountField.setId(field);
        amountField.setCurrencyFieldId(relId);
        amountField.setKey(field);
        amountField.setPrecision(drawFormField.getPrecision());
        amountField.setScale(drawFormField.getScale());
        // The page number is first translated to a metadata id, then the entity metadata is read
        // and cast; the whole entity is attached to the control.
        String id = MetadataDao.getIdByNumber(origPageId, MetaCategory.Entity);
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readMeta(id, MetaCategory.Entity);
        amountField.setEntityMetadata(entityMetadata);
        // The set test is an exact match on the whole key: "cost" keeps zero hidden, while a
        // prefixed key such as "p1-cost" is not in the set and shows zero.
        if (!ZERO_NOT_SHOW.contains(field)) {
            amountField.setZeroShow(true);
        }
        // Same placeholder resource key as the other text-entry builders, so all of them show one
        // shared localized prompt.
        if (drawFormField.hasEmptyText()){
            amountField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }
        return amountField;
    }

    /**
     * Mobile variant of createField: it skips the CustomDrawUtils hook, and text area and
     * multilingual text properties become either a multi-line text area or a single-line text
     * control, so customMulilangTextControlAp is never reached from here.
     */
    public Field createMobileField(DrawFormFieldDto drawFormField) {
        Field field;
        switch (drawFormField.getClassSimpleName()) {
            case "BasedataProp":
            case "CurrencyProp":
                field = customBaseDataControlAp(drawFormField);
                break;
            case "CityProp":
                field = customCityFieldAp(drawFormField);
                break;
            case "QueryProp":
                field = queryField(drawFormField);
                break;
            case "MulBasedataProp":
                field = customMulitBaseDataControlAp(drawFormField);
                break;
            case "TextProp":
                field = customTextControlAp(drawFormField);
                break;
            case "AddressProp":
                field = customAddressControlAp(drawFormField);
                break;
            case "I18nNameProp":
                field = customNameControlAp(drawFormField);
                break;
            case "LongProp":
            case "BigIntProp":
                field = customBigIntControlAp(drawFormField);
                break;
            case "DecimalProp":
                field = customDecimalControlAp(drawFormField);
                break;
            case "AmountProp":
                field = customAmountControlAp(drawFormField);
                break;
            case "DateProp":
                field = customDateControlAp(drawFormField);
                break;
            case "BooleanProp":
                field = customCheckBoxControlAp(drawFormField);
                break;
            case "ComboProp":
                field = customComboControlAp(drawFormField);
                break;
            case "IntegerProp":
                field = customIntegerControlAp(drawFormField);
                break;
            case "TextAreaProp":
            case "MuliLangTextProp":
                // A substring test on the key: any key containing "description" gets a
                // TextAreaField; other keys fall to customTextControlAp, which skips the
                // PropertyHelper lookup for these class names and returns a TextField or an
                // EmailField.
                if (drawFormField.getField().contains("description")) {
                    field = customMultiTextControlAp(drawFormField);
                    break;
                }
                field = customTextControlAp(drawFormField);
                break;
            case "AdminDivisionProp":
                field = customAdminDivisionControlAp(drawFormField);
                break;
            case "PictureProp":
                field = customPicControlAp(drawFormField);
                break;
            case "AttachmentProp":
                field = customAttachmentControlAp(drawFormField);
                break;
            case "OrgProp":
            case "MainOrgProp":
                field = customOrgControlAp(drawFormField);
                break;
            default:
                field = null;
        }
        return field;
    }

    /**
     * 自定义城市控件
     */
    private Field customCityFieldAp(DrawFormFieldDto drawFormField) {
        // The DTO key serves as both id and key; the control shows and searches by the "name"
        // property, sets no caption and never adds a placeholder.
        String apKey = drawFormField.getField();
        CityField cityField = new CityField();
        cityField.setId(apKey);
        cityField.setKey(apKey);

        cityField.setDisplayProp("name");
        cityField.setEditSearchProp("name");
        cityField.setMustInput(drawFormField.isMustInput());
        // The detail view link is turned off, as in the query and base data builders.
        cityField.setViewDetail(false);

        return cityField;
    }

    /**
     * 自定义地址控件
     */
    private Field customAddressControlAp(DrawFormFieldDto drawFormField) {
        // Only key, must-input, name and placeholder are set; no id or entity metadata is
        // attached.
        AddressField addressField = new AddressField();
        addressField.setKey(drawFormField.getField());
        addressField.setMustInput(drawFormField.isMustInput());
        addressField.setName(new LocaleString(drawFormField.getName()));
        if (drawFormField.hasEmptyText()){
            addressField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }

        return addressField;
    }

    /**
     * 自定义多语言控件
     */
    private Field customNameControlAp(DrawFormFieldDto drawFormField) {
        // Attaches a newly created, empty EntityMetadata rather than one read through MetadataDao.
        I18nNameField nameField = new I18nNameField();
        nameField.setKey(drawFormField.getField());
        nameField.setMustInput(drawFormField.isMustInput());
        nameField.setName(new LocaleString(drawFormField.getName()));
        nameField.setEntityMetadata(new EntityMetadata());
        nameField.setSimpleModeId(true);
        if (drawFormField.hasEmptyText()){
            nameField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }

        return nameField;
    }

    /**
     * 自定义关联查询控件
     */
    private Field queryField(DrawFormFieldDto drawFormField) {
        // A QueryField used through the BasedataField type; here the DTO's baseEntityId holds an
        // entity number, stored as is and also translated to a form metadata id.
        BasedataField basedataField = new QueryField();
        basedataField.setName(new LocaleString(drawFormField.getName()));
        basedataField.setBaseEntityNumber(drawFormField.getBaseEntityId());
        // The lookup uses the Form category, whereas the amount and org builders use Entity.
        String entityId = MetadataDao.getIdByNumber(drawFormField.getBaseEntityId(), MetaCategory.Form);
        basedataField.setBaseEntityId(entityId);

        basedataField.setKey(drawFormField.getField());
        basedataField.setId(drawFormField.getField());
        basedataField.setDisplayStyle(drawFormField.getDisplayStyle());
        basedataField.setDisplayProp("name");
        basedataField.setEditSearchProp("name");
        basedataField.setMustInput(drawFormField.isMustInput());
        basedataField.setViewDetail(false);
        if (drawFormField.hasEmptyText()){
            basedataField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }

        return basedataField;
    }

    /**
     * 自定义基础资料控件
     */
    private Field customBaseDataControlAp(DrawFormFieldDto drawFormField) {
        // Unlike queryField, the DTO's baseEntityId is passed straight in as the base entity id
        // with no number lookup, and searching while editing uses "number" while the control
        // displays "name".
        BasedataField basedataField = new BasedataField();
        basedataField.setName(new LocaleString(drawFormField.getName()));
        basedataField.setBaseEntityId(drawFormField.getBaseEntityId());

        basedataField.setId(drawFormField.getField());
        basedataField.setKey(drawFormField.getField());
        basedataField.setDisplayStyle(drawFormField.getDisplayStyle());
        basedataField.setDisplayProp("name");
        basedataField.setEditSearchProp("number");
        basedataField.setMustInput(drawFormField.isMustInput());
        basedataField.setViewDetail(false);
        if (drawFormField.hasEmptyText()){
            // Selection controls use the "please select" resource instead of "please enter".
            basedataField.setEmptyText(new LocaleString(ResManager.loadKDString("请选择","ApControlService_1","sdk-hr",new Object[0])));
        }

        return basedataField;
    }

    /**
     * 自定义多基础资料控件
     */
    private Field customMulitBaseDataControlAp(DrawFormFieldDto drawFormField) {
        // The DTO key is reused as id, key, field name and the org function value; no caption is
        // set and an empty EntityMetadata is attached.
        MulBasedataField basedataField = new MulBasedataField();
        basedataField.setBaseEntityId(drawFormField.getBaseEntityId());

        basedataField.setId(drawFormField.getField());
        basedataField.setKey(drawFormField.getField());
        basedataField.setAllowAutoList(true);
        basedataField.setFieldName(drawFormField.getField());
        basedataField.setCacheLookUpList(true);
        basedataField.setLableHyperlink(false);
        basedataField.setMustInput(drawFormField.isMustInput());
        basedataField.setAllowAutoList(true);
        basedataField.setEntityMetadata(new EntityMetadata());
        basedataField.setOrgFuncs(drawFormField.getField());
        if (drawFormField.hasEmptyText()){
            basedataField.setEmptyText(new LocaleString(ResManager.loadKDString("请选择","ApControlService_1","sdk-hr",new Object[0])));
        }

        return basedataField;
    }

    /**
     * 自定义文本控件
     */
    private Field customTextControlAp(DrawFormFieldDto drawFormField) {
        // PropertyHelper is consulted only for "TextProp"; for any other class name fieldObject
        // stays null, so both instanceof checks fail and the choice rests on the key alone.
        Field fieldObject = null;
        if ("TextProp".equals(drawFormField.getClassSimpleName())){
            fieldObject = PropertyHelper.getField(drawFormField);
        }
        String field = drawFormField.getField();
        // Telephone takes priority; an email control is built when the resolved field is an
        // EmailField or the key equals one of the two listed contact keys, which also covers class
        // names not looked up above.
        if (fieldObject instanceof TelephoneField) {
            TelephoneField telephoneField = new TelephoneField();
            telephoneField.setKey(drawFormField.getField());
            telephoneField.setMustInput(drawFormField.isMustInput());
            // Turns on the telephone control's validation rule; the email and plain text branches
            // set no such rule.
            telephoneField.setValidateRule(true);
            telephoneField.setName(new LocaleString(drawFormField.getName()));
            if (drawFormField.hasEmptyText()){
                telephoneField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
            }
            return telephoneField;

        } else if (fieldObject instanceof EmailField || "hrpi_percontact-peremail".equals(field) || "hrpi_percontact-busemail".equals(field)) {
            EmailField emailField = new EmailField();
            emailField.setMustInput(drawFormField.isMustInput());
            emailField.setName(new LocaleString(drawFormField.getName()));
            emailField.setKey(drawFormField.getField());
            if (drawFormField.hasEmptyText()){
                emailField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
            }

            return emailField;
        } else {
            TextField textField = new TextField();
            textField.setKey(drawFormField.getField());
            textField.setMustInput(drawFormField.isMustInput());
            textField.setName(new LocaleString(drawFormField.getName()));
            // Max and min sizes arrive as strings; only non-empty values are applied, "50" becomes
            // a limit of 50, and a non-numeric value such as "abc" makes parseInt throw
            // NumberFormatException.
            if (HRStringUtils.isNotEmpty(drawFormField.getMaxSize())) {
                textField.setMaxLength(Integer.parseInt(drawFormField.getMaxSize()));
            }
            if (HRStringUtils.isNotEmpty(drawFormField.getMinSize())) {
                textField.setMinLength(Integer.parseInt(drawFormField.getMinSize()));
            }
            if (drawFormField.hasEmptyText()){
                textField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
            }

            return textField;
        }
    }

    /**
     * 自定义多行文本控件
     */
    private Field customMultiTextControlAp(DrawFormFieldDto drawFormField) {
        String field = drawFormField.getField();

        // Used only from createMobileField for keys containing "description"; it carries key,
        // must-input, name and placeholder.
        TextAreaField textAreaField = new TextAreaField();
        textAreaField.setKey(drawFormField.getField());
        textAreaField.setMustInput(drawFormField.isMustInput());
        textAreaField.setName(new LocaleString(drawFormField.getName()));
        if (drawFormField.hasEmptyText()){
            textAreaField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }
        return textAreaField;
    }

    /**
     * Serves both LongProp and BigIntProp; zero is shown unless the exact key is in ZERO_NOT_SHOW,
     * and no caption is set.
     */
    private Field customBigIntControlAp(DrawFormFieldDto drawFormField) {
        BigIntField bigIntField = new BigIntField();
        String field = drawFormField.getField();
        bigIntField.setKey(field);

        if (!ZERO_NOT_SHOW.contains(field)) {
            bigIntField.setZeroShow(true);
        }


        bigIntField.setMustInput(drawFormField.isMustInput());

        if (drawFormField.hasEmptyText()){
            bigIntField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }
        return bigIntField;
    }

    /**
     * Precision and scale come from the DTO; the key then decides both zero display and any extra
     * value range.
     */
    private Field customDecimalControlAp(DrawFormFieldDto drawFormField) {
        DecimalField decimalField = new DecimalField();
        String field = drawFormField.getField();
        decimalField.setKey(field);
        decimalField.setMustInput(drawFormField.isMustInput());
        decimalField.setPrecision(drawFormField.getPrecision());
        decimalField.setScale(drawFormField.getScale());
        if (!ZERO_NOT_SHOW.contains(field)) {
            decimalField.setZeroShow(true);
        }

        // A key containing "entservicelen" also contains "servicelen", so the next check matches
        // it as well and both set the same lower bound of zero with no upper bound.
        if (drawFormField.getField().contains("entservicelen")) {
            decimalField.setDataScope("[0,]");
        }
        if (drawFormField.getField().contains("servicelen")) {
            decimalField.setDataScope("[0,]");
        }
        // Limits the value to the range -50 to 50 and shows a hint naming that range in place of
        // the generic prompt.
        if (drawFormField.getField().contains("adjustcomtime") || drawFormField.getField().contains("adjustworktime")) {
            decimalField.setDataScope("[-50,50]");
            decimalField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入[-50,50]的数值","ApControlService_3","sdk-hr",new Object[0])));
        }
        // This runs after the range hint, so when hasEmptyText is true the generic "please enter"
        // text replaces the "[-50,50]" hint for those keys.
        if (drawFormField.hasEmptyText()){
            decimalField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }
        return decimalField;
    }

    /**
     * Id and key are both the DTO key; other date properties get no limits.
     */
    private Field customDateControlAp(DrawFormFieldDto drawFormField) {
        DateField dateField = new DateField();
        dateField.setKey(drawFormField.getField());
        dateField.setMustInput(drawFormField.isMustInput());
        dateField.setId(drawFormField.getField());
        if (drawFormField.getField().contains("beginservicedate")) {
            // The latest selectable date is one day before the current date at build time, so the
            // limit is fixed when the control is built, not when it is used.
            dateField.setMaxDate(HRDateTimeUtils.format(HspmDateUtils.addDay(new Date(), -1L)));
        }
        if (drawFormField.hasEmptyText()){
            dateField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }
        return dateField;
    }

    /**
     * A check box never gets a placeholder or caption; its show style is fixed to 0.
     */
    private Field customCheckBoxControlAp(DrawFormFieldDto drawFormField) {
        CheckBoxField checkBoxField = new CheckBoxField();
        checkBoxField.setKey(drawFormField.getField());
        checkBoxField.setShowStyle(0);
        checkBoxField.setMustInput(drawFormField.isMustInput());
        return checkBoxField;
    }

    /**
     * The option list is taken straight from the DTO, so an empty list gives a combo with no
     * choices.
     */
    private Field customComboControlAp(DrawFormFieldDto drawFormField) {
        ComboField comboField = new ComboField();
        comboField.setKey(drawFormField.getField());
        comboField.setItems(drawFormField.getComboItemList());
        comboField.setMustInput(drawFormField.isMustInput());
        if (drawFormField.hasEmptyText()){
            comboField.setEmptyText(new LocaleString(ResManager.loadKDString("请选择","ApControlService_1","sdk-hr",new Object[0])));
        }
        return comboField;
    }

    /**
     * Unlike the big integer builder, this one also sets a caption from the DTO name.
     */
    private Field customIntegerControlAp(DrawFormFieldDto drawFormField) {
        IntegerField integerField = new IntegerField();
        String field = drawFormField.getField();
        integerField.setKey(field);
        integerField.setMustInput(drawFormField.isMustInput());
        if (!ZERO_NOT_SHOW.contains(field)) {
            integerField.setZeroShow(true);
        }

        integerField.setName(new LocaleString(drawFormField.getName()));

        if (drawFormField.hasEmptyText()){
            integerField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }
        return integerField;
    }

    /**
     * Starts as a single-line control with an empty default value; the max length is applied only
     * when the size string is non-empty and throws on a non-numeric string.
     */
    private Field customMulilangTextControlAp(DrawFormFieldDto drawFormField) {
        MuliLangTextField muliLangTextField = new MuliLangTextField();
        muliLangTextField.setKey(drawFormField.getField());
        muliLangTextField.setDefValue("");
        muliLangTextField.setMutiLine(false);
        muliLangTextField.setMustInput(drawFormField.isMustInput());
        String maxSize = drawFormField.getMaxSize();
        if (HRStringUtils.isNotEmpty(maxSize)) {
            muliLangTextField.setMaxLength(Integer.parseInt(maxSize));
        }
        if (drawFormField.hasEmptyText()){
            muliLangTextField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }
        // The single-line setting above is overridden only for keys listed by
        // CommonUtil.fullLineField.
        if (CommonUtil.fullLineField().contains(drawFormField.getField())){
            muliLangTextField.setMutiLine(true);
        }
        return muliLangTextField;
    }

    /**
     * Carries only key, must-input and the optional "please enter" placeholder.
     */
    private Field customAdminDivisionControlAp(DrawFormFieldDto drawFormField) {
        AdminDivisionField adminDivisionField = new AdminDivisionField();
        adminDivisionField.setKey(drawFormField.getField());
        adminDivisionField.setMustInput(drawFormField.isMustInput());
        if (drawFormField.hasEmptyText()){
            adminDivisionField.setEmptyText(new LocaleString(ResManager.loadKDString("请输入","ApControlService_0","sdk-hr",new Object[0])));
        }
        return adminDivisionField;
    }

    /**
     * A picture control gets key, must-input and caption but never a placeholder.
     */
    private Field customPicControlAp(DrawFormFieldDto drawFormField) {
        PictureField pictureField = new PictureField();
        pictureField.setKey(drawFormField.getField());
        pictureField.setMustInput(drawFormField.isMustInput());
        pictureField.setName(new LocaleString(drawFormField.getName()));
        return pictureField;
    }

    /**
     * Attaches an empty EntityMetadata, like the name and multi base data builders, and never sets
     * a placeholder.
     */
    private Field customAttachmentControlAp(DrawFormFieldDto drawFormField) {
        AttachmentField attachmentField = new AttachmentField();
        attachmentField.setKey(drawFormField.getField());
        attachmentField.setMustInput(drawFormField.isMustInput());
        attachmentField.setName(new LocaleString(drawFormField.getName()));
        attachmentField.setEntityMetadata(new EntityMetadata());
        return attachmentField;
    }

    /**
     * The base entity is always "bos_org" and the metadata comes from the fixed number
     * "hspm_ermanfile", whatever page or entity the DTO names.
     */
    private Field customOrgControlAp(DrawFormFieldDto drawFormField) {
        OrgField orgField = new OrgField();
        orgField.setKey(drawFormField.getField());
        String id = MetadataDao.getIdByNumber("hspm_ermanfile", MetaCategory.Entity);
        orgField.setBaseEntityId("bos_org");
        orgField.setId(drawFormField.getField());
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readMeta(id, MetaCategory.Entity);
        orgField.setEntityMetadata(entityMetadata);
        orgField.setMustInput(drawFormField.isMustInput());
        // A newly created, default OrgViewSchemeProp is attached, and the org function value is
        // the constant "25" rather than anything from the DTO.
        OrgViewSchemeProp orgViewSchemeProp = new OrgViewSchemeProp();
        orgField.setOrgViewScheme(orgViewSchemeProp);
        orgField.setOrgFuncs("25");
        orgField.setName(new LocaleString(drawFormField.getName()));
        if (drawFormField.hasEmptyText()){
            orgField.setEmptyText(new LocaleString(ResManager.loadKDString("请选择","ApControlService_1","sdk-hr",new Object[0])));
        }
        return orgField;
    }
}
