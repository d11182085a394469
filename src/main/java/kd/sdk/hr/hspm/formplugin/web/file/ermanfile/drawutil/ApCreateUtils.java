/*
 * Builds the layout metadata for dynamically drawn forms: flex panels, labels and field controls,
 * each from a key and name or a DrawFormFieldDto. The two public field-control builders share one
 * path. The private createFieldAp makes the bare control, and ApControlService supplies the
 * underlying field definition. handleAllFieldLength then copies size, length or range limits from
 * the DTO onto that field, and the DTO's hidden, update-event, full-line and lock flags are copied
 * onto the control. The panel builders differ only in grow, shrink, margin and alignment settings.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.entity.commonfield.TelephoneField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * Every method is static and no mutable state is kept, so callers use the class directly without
 * an instance.
 */
@SdkService(name = "Ap创建工具类")
public class ApCreateUtils {

    /**
     * logger.
     */
    private static final Log logger = LogFactory.getLog(ApCreateUtils.class);

    /**
     * createNewFlexAp 创建布局控件
     *
     * @param key key
     * @return FlexPanelAp
     */
    public static FlexPanelAp createNewFlexAp(String key, String name) {
        // Grow 0 with shrink 1 keeps the panel at its content size and lets it shrink when space
        // runs short, and wrap lets children flow onto new lines.
        return new HRFlexPanelAp.Builder(key)
                .setGrow(0)
                .setShrink(1)
                .setWrap(true)
                .setName(name)
                .build();
    }

    /**
     * 创建布局容器
     *
     * @param key  布局 key
     * @param name 布局 name
     * @return FlexPanelAp 布局容器
     */
    public static FlexPanelAp createFlexAp(String key, String name) {
        // Grow 1 makes the panel take the free width. The 10px bottom margin spaces stacked panels
        // apart, and children are packed from the top-left in rows.
        return new HRFlexPanelAp.Builder(key)
                .setGrow(1)
                .setShrink(1)
                .setWrap(true)
                .setMarginBottom("10px")
                .setJustifyContent("flex-start")
                .setDirection("row")
                .setAlignItems("flex-start")
                .setAlignContent("flex-start")
                .setName(name)
                .build();
    }

    /**
     * 创建布局容器
     *
     * @param key  布局 key
     * @param name 布局 name
     * @return FlexPanelAp 布局容器
     */
    public static FlexPanelAp createOriginalFlexAp(String key, String name) {
        // Same flex settings as createFlexAp except that no bottom margin is set.
        return new HRFlexPanelAp.Builder(key)
                .setGrow(1)
                .setShrink(1)
                .setWrap(true)
                .setJustifyContent("flex-start")
                .setDirection("row")
                .setAlignItems("flex-start")
                .setAlignContent("flex-start")
                .setName(name)
                .build();
    }

    /**
     * 创建控件
     *
     * @param drawFormField 需要绘制的属性
     * @return FieldAp 控件
     */
    public static FieldAp createFieldAp(DrawFormFieldDto drawFormField) {
        // A null DTO yields null rather than a control, so callers must check the result.
        if (drawFormField == null) {return null;}
        FieldAp fieldAp = createFieldAp(drawFormField.getField(), drawFormField.getName());
        // Only this desktop builder sets a style: 15px margins left and right, with top and bottom
        // left unset.
        Style style = new Style();
        Margin margin = new Margin();
        margin.setRight("15px");
        margin.setLeft("15px");
        style.setMargin(margin);
        fieldAp.setStyle(style);
        // The limits applied below change this field object, which is then attached to the
        // control.
        Field easfield = new ApControlService().createField(drawFormField);
        // 任职经历中的公司字段添加提示信息
        if (drawFormField.getField().equals("company") && drawFormField.getOrigPageId().equals("hrpi_empposorgrel")) {
            // The tip is shown as plain text and is added only for the company field of the
            // hrpi_empposorgrel page.
            Tips ctlTips = new Tips();
            ctlTips.setContent(new LocaleString(ResManager.loadKDString("行政部门在行政组织架构上隶属的公司", "ApControlService_2", "hr-hspm-formplugin", new Object[0])));
            ctlTips.setType("text");
            fieldAp.setCtlTips(ctlTips);
        }
        handleAllFieldLength(easfield, drawFormField);
        // The training-file period field takes the "#" mask, and handleAllFieldLength also forces
        // it to precision 13 and scale 0, so only whole numbers are entered.
        if (drawFormField.getField().equals("period") && drawFormField.getOrigPageId().equals("hrpi_emptrainfile")) {
            fieldAp.setMask("#");
        }
        fieldAp.setField(easfield);
        fieldAp.setHidden(drawFormField.isHidden());
        fieldAp.setFireUpdEvt(drawFormField.isFireUptEvt());
        fieldAp.setFullLine(drawFormField.isFullLine());
        fieldAp.setLock(drawFormField.getLock());
        // Quick add-new is switched off for every control built here.
        fieldAp.setQuickAddNew(false);
        return fieldAp;
    }

    /**
     * Mobile counterpart of createFieldAp: it takes the field from createMobileField, opens the
     * selector and shows the count, but sets no margin style and no company tip.
     */
    public static FieldAp createMobileFieldAp(DrawFormFieldDto drawFormField) {
        if (drawFormField == null) {return null;}
        FieldAp fieldAp = createFieldAp(drawFormField.getField(), drawFormField.getName());
        fieldAp.setOpenSelector(true);
        Field easfield = new ApControlService().createMobileField(drawFormField);
        if (easfield instanceof TelephoneField) {
            fieldAp.setOpenSelector(true);
        }
        handleAllFieldLength(easfield, drawFormField);
        if (drawFormField.getField().equals("period") && drawFormField.getOrigPageId().equals("hrpi_emptrainfile")) {
            fieldAp.setMask("#");
        }
        fieldAp.setField(easfield);
        fieldAp.setHidden(drawFormField.isHidden());
        fieldAp.setFireUpdEvt(drawFormField.isFireUptEvt());
        fieldAp.setFullLine(drawFormField.isFullLine());
        fieldAp.setLock(drawFormField.getLock());
        fieldAp.setQuickAddNew(false);
        fieldAp.setShowCount(true);
        return fieldAp;
    }

    /**
     * maxSize and minSize arrive as strings and are read with Integer.parseInt, so a non-numeric
     * value throws NumberFormatException and an empty one leaves the field's default. Their
     * meaning depends on the field type: text length for text fields, attachment size plus count
     * for attachments, image size for pictures, and a value range for decimals. Field types not
     * listed are left unchanged.
     */
    private static void handleAllFieldLength(Field easfield, DrawFormFieldDto drawFormField) {
        String maxSize = drawFormField.getMaxSize();
        String minSize = drawFormField.getMinSize();
        if (easfield instanceof TextField) {
            if (HRStringUtils.isNotEmpty(maxSize)) {
                ((TextField) easfield).setMaxLength(Integer.parseInt(maxSize));
            }
            if (HRStringUtils.isNotEmpty(minSize)) {
                ((TextField) easfield).setMinLength(Integer.parseInt(minSize));
            }
        } else if (easfield instanceof AttachmentField) {
            ((AttachmentField) easfield).setMaxAtmCount(drawFormField.getMaxCount());
            // The attachment count is always copied from the DTO. The size is set only when
            // maxSize is given.
            if (HRStringUtils.isNotEmpty(maxSize)) {
                ((AttachmentField) easfield).setMaxAtmSize(Integer.parseInt(maxSize));
            }
        } else if (easfield instanceof PictureField) {
            // A picture field with no maxSize falls back to a maximum image size of 20.
            if (HRStringUtils.isNotEmpty(maxSize)) {
                ((PictureField) easfield).setMaxImgSize(Integer.parseInt(maxSize));
            } else {
                ((PictureField) easfield).setMaxImgSize(20);
            }
        } else if (easfield instanceof DecimalField) {
            // 过滤金额
            if ("AmountProp".equals(drawFormField.getClassSimpleName())) {
                // Amount decimals return here, so they keep whatever range, precision and scale
                // ApControlService gave them.
                return;
            }
            // A range is set only when both bounds are present. For example, min "0" and max "100"
            // give the interval string "[0,100]", and a single bound is ignored.
            if (HRStringUtils.isNotEmpty(maxSize) && HRStringUtils.isNotEmpty(minSize)) {
                ((DecimalField) easfield).setDataScope("[" + minSize + "," + maxSize + "]");
            }
            if (drawFormField.getPrecision() != 0) {
                ((DecimalField) easfield).setPrecision(14);
            }
            if (drawFormField.getScale() != 0) {
                ((DecimalField) easfield).setScale(1);
            }
            // This check comes after the general precision and scale settings, so the
            // training-file period field always ends at precision 13 and scale 0.
            if (drawFormField.getField().equals("period") && drawFormField.getOrigPageId().equals("hrpi_emptrainfile")) {
                ((DecimalField) easfield).setPrecision(13);
                ((DecimalField) easfield).setScale(0);
            }
        }
    }

    /**
     * 创建控件
     *
     * @param apKey apKey
     * @param name  name
     * @return FieldAp 控件
     */
    private static FieldAp createFieldAp(String apKey, String name) {
        // Id and key both take apKey, so the control's id matches the field key it is bound to.
        FieldAp fieldAp = new FieldAp();
        fieldAp.setId(apKey);
        fieldAp.setKey(apKey);
        fieldAp.setName(new LocaleString(name));
        return fieldAp;
    }

    /**
     * 创建子实体控件
     *
     * @param drawFormField 需要绘制的属性
     * @return EntryFieldAp 控件
     */
    public static EntryFieldAp createEntryFieldAp(DrawFormFieldDto drawFormField) {
        // Unlike createFieldAp, there is no null check here, so drawFormField must not be null. No
        // style, limits, lock or full-line flag is applied to entry controls.
        EntryFieldAp entryAp = new EntryFieldAp();
        entryAp.setId(drawFormField.getField());
        entryAp.setKey(drawFormField.getField());
        entryAp.setName(new LocaleString(drawFormField.getName()));
        entryAp.setFireUpdEvt(drawFormField.isFireUptEvt());
        Field easfield = new ApControlService().createField(drawFormField);
        entryAp.setField(easfield);
        entryAp.setHidden(drawFormField.isHidden());
        return entryAp;
    }

    /**
     * This is a plain FlexPanelAp rather than the HR builder: it has only a key, grow and shrink
     * of 1, and a 16px top margin, with no name.
     */
    public static FlexPanelAp createFieldPanelAp(String key) {
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey(key);
        flexPanelAp.setGrow(1);
        flexPanelAp.setShrink(1);
        Margin margin = new Margin();
        margin.setTop("16px");
        Style style = new Style();
        style.setMargin(margin);
        flexPanelAp.setStyle(style);
        return flexPanelAp;
    }

    /**
     * 字段名称
     *
     * @param labelKey  key
     * @param labelName name
     * @return LabelAp
     */
    public static LabelAp createLabelAp(String labelKey, String labelName) {
        // 字段名
        LabelAp labelAp = new LabelAp();
        // Grow 0 keeps the label at its text width beside the control it names, and the grey color
        // sets it apart from the value.
        labelAp.setId(labelKey);
        labelAp.setKey(labelKey);
        labelAp.setName(new LocaleString(labelName));
        labelAp.setGrow(0);
        labelAp.setForeColor("#666666");
        return labelAp;
    }
}
