/*
 * Holds five String settings grouped for a card view: time, head, text, content and attach. Three
 * constructors fill progressively more of them, and any field a constructor skips stays null until
 * its setter runs. Setters here overwrite the old value, unlike CardViewVo, whose setters append
 * to lists already held.
 */
package kd.sdk.hr.hspm.common.vo;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardViewCompareVo {

    /**
     * 出入套件生效日期
     */
    private String timeFields;

    /**
     * 头部做标签的字段
     */
    private String headFields;

    /**
     * 文本
     */
    private String textFields;

    /**
     * 内容
     */
    private String contentFields;

    /**
     * 附件
     */
    private String attachFields;

    public CardViewCompareVo() {
    }

    /**
     * The argument order is head, text, content; timeFields and attachFields remain null.
     */
    public CardViewCompareVo(String headFields, String textFields, String contentFields) {
        this.headFields = headFields;
        this.textFields = textFields;
        this.contentFields = contentFields;
    }

    /**
     * timeFields comes first here, so the same three trailing Strings land in the same fields as
     * the three-argument form; attachFields stays null.
     */
    public CardViewCompareVo(String timeFields, String headFields, String textFields, String contentFields) {
        this.timeFields = timeFields;
        this.headFields = headFields;
        this.textFields = textFields;
        this.contentFields = contentFields;
    }

    /**
     * This is the only constructor that sets all five fields.
     */
    public CardViewCompareVo(String timeFields, String headFields, String textFields, String contentFields, String attachFields) {
        this.timeFields = timeFields;
        this.headFields = headFields;
        this.textFields = textFields;
        this.contentFields = contentFields;
        this.attachFields = attachFields;
    }

    public String getTimeFields() {
        return timeFields;
    }

    public void setTimeFields(String timeFields) {
        this.timeFields = timeFields;
    }

    public String getHeadFields() {
        return headFields;
    }

    public void setHeadFields(String headFields) {
        this.headFields = headFields;
    }

    public String getTextFields() {
        return textFields;
    }

    public void setTextFields(String textFields) {
        this.textFields = textFields;
    }

    public String getContentFields() {
        return contentFields;
    }

    public void setContentFields(String contentFields) {
        this.contentFields = contentFields;
    }

    public String getAttachFields() {
        return attachFields;
    }

    public void setAttachFields(String attachFields) {
        this.attachFields = attachFields;
    }
}
