/*
 * Carries a Style, a LabelAp and three String settings as one argument. It only stores the values
 * and applies nothing itself. Style and LabelAp are held by reference, so a receiver's edits reach
 * the caller's objects.
 */
package kd.sdk.hr.hspm.common.vo;

import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.sdk.annotation.SdkPublic;

/**
 * 文本颜色处理
 */
@SdkPublic
public class TextColorVo {

    /**
     * 字段样式
     */
    private Style style;

    /**
     * 文本控件
     */
    private LabelAp labelAp;

    /**
     * 文本的颜色
     */
    private String forColor;

    /**
     * 背景颜色
     */
    private String backColor;

    /**
     * 圆角弧度
     */
    private String radius;

    /**
     * Leaves every field null.
     */
    public TextColorVo() {
    }

    /**
     * Sets all five fields at once; the Strings are stored as given, with no format check.
     */
    public TextColorVo(final Style style, final LabelAp labelAp, final String forColor, final String backColor, final String radius) {
        this.style = style;
        this.labelAp = labelAp;
        this.forColor = forColor;
        this.backColor = backColor;
        this.radius = radius;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(final Style style) {
        this.style = style;
    }

    public LabelAp getLabelAp() {
        return labelAp;
    }

    public void setLabelAp(final LabelAp labelAp) {
        this.labelAp = labelAp;
    }

    public String getForColor() {
        return forColor;
    }

    public void setForColor(final String forColor) {
        this.forColor = forColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(final String backColor) {
        this.backColor = backColor;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(final String radius) {
        this.radius = radius;
    }
}
