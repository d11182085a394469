/*
 * Holds what a card dialog-drawing step works with: the form view, field drawing data, three
 * FlexPanelAp containers, style, padding, margin, a field appearance, a diff map and an entity id.
 * It only stores and returns references, with no checks or copies. The two filling constructors
 * overlap only in view and diffMap, and entityId can come only from the three-argument constructor
 * or setEntityId.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * 人事云卡片卡片绑定弹框参数体
 */
@SdkPublic
public class DialogBindDataDTO {
    /**
     * 表单上下文
     */
    private IFormView view;
    /**
     * 表单字段
     */
    private DrawFormFieldDto drawFormFieldDto;
    /**
     * 分组面板
     */
    private FlexPanelAp fieldsetPanelAp;
    /**
     * 是否红点Map
     */
    private Map<String, Object> diffMap;

    /**
     * Set only by the ten-argument constructor or setFlexAp, and null otherwise.
     */
    private FlexPanelAp flexAp;

    private FlexPanelAp totalFieldsetPanelAp;

    /**
     * Style, padding and margin are stored independently, and all three stay null after the
     * three-argument constructor.
     */
    private Style style;

    private Padding padding;

    private Margin margin;

    private FieldAp fieldAp;

    /**
     * The ten-argument constructor does not set this, so after it the id is null until setEntityId
     * is called.
     */
    private String entityId;



    public DialogBindDataDTO() {
    }

    /**
     * Short form: the drawing fields stay null here, so getters such as getFieldAp and getStyle
     * return null.
     */
    public DialogBindDataDTO(IFormView view, Map<String, Object> diffMap, String entityId) {
        this.view = view;
        this.diffMap = diffMap;
        this.entityId = entityId;
    }

    /**
     * Three parameters share the type FlexPanelAp, so swapping fieldsetPanelAp, flexAp or
     * totalFieldsetPanelAp at a call site still compiles but stores each panel in the wrong field.
     */
    public DialogBindDataDTO(IFormView view, DrawFormFieldDto drawFormFieldDto, FlexPanelAp fieldsetPanelAp,
                             Map<String, Object> diffMap, FlexPanelAp flexAp, FlexPanelAp totalFieldsetPanelAp,
                             Style style, Padding padding, Margin margin, FieldAp fieldAp) {
        this.view = view;
        this.drawFormFieldDto = drawFormFieldDto;
        this.fieldsetPanelAp = fieldsetPanelAp;
        this.diffMap = diffMap;
        this.flexAp = flexAp;
        this.totalFieldsetPanelAp = totalFieldsetPanelAp;
        this.style = style;
        this.padding = padding;
        this.margin = margin;
        this.fieldAp = fieldAp;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public FieldAp getFieldAp() {
        return fieldAp;
    }

    public void setFieldAp(FieldAp fieldAp) {
        this.fieldAp = fieldAp;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public DrawFormFieldDto getDrawFormFieldDto() {
        return drawFormFieldDto;
    }

    public void setDrawFormFieldDto(DrawFormFieldDto drawFormFieldDto) {
        this.drawFormFieldDto = drawFormFieldDto;
    }
    public FlexPanelAp getFieldsetPanelAp() {
        return fieldsetPanelAp;
    }

    public void setFieldsetPanelAp(FlexPanelAp fieldsetPanelAp) {
        this.fieldsetPanelAp = fieldsetPanelAp;
    }

    public Map<String, Object> getDiffMap() {
        return diffMap;
    }

    public void setDiffMap(Map<String, Object> diffMap) {
        this.diffMap = diffMap;
    }

    public FlexPanelAp getFlexAp() {
        return flexAp;
    }

    public void setFlexAp(FlexPanelAp flexAp) {
        this.flexAp = flexAp;
    }

    public FlexPanelAp getTotalFieldsetPanelAp() {
        return totalFieldsetPanelAp;
    }

    public void setTotalFieldsetPanelAp(FlexPanelAp totalFieldsetPanelAp) {
        this.totalFieldsetPanelAp = totalFieldsetPanelAp;
    }
}
