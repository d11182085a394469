/*
 * Collects five lists of string-keyed maps for a card view. Setters merge rather than replace. If
 * the field is null, the passed list is adopted by reference; otherwise its elements are appended
 * to the list already held. The first list stored, from the constructor or a setter, therefore
 * receives every later append, which changes the caller's original list. That list must support
 * addAll, or the append throws UnsupportedOperationException.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.List;
import java.util.Map;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardViewVo {

    /**
     * 出入套件生效日期
     */
    private List<Map<String, Object>> timeFields;

    /**
     * 头部做标签的字段
     */
    private List<Map<String, Object>> headFields;

    /**
     * 文本
     */
    private List<Map<String, Object>> textFields;

    /**
     * 内容
     */
    private List<Map<String, Object>> contentFields;

    /**
     * 附件
     */
    private List<Map<String, Object>> attachFields;

    public CardViewVo() {
    }

    /**
     * Stores the lists directly, so later setter calls append into these same list objects.
     */
    public CardViewVo(final List<Map<String, Object>> timeFields, final List<Map<String, Object>> headFields, final List<Map<String, Object>> textFields, final List<Map<String, Object>> contentFields, final List<Map<String, Object>> attachFields) {
        this.timeFields = timeFields;
        this.headFields = headFields;
        this.textFields = textFields;
        this.contentFields = contentFields;
        this.attachFields = attachFields;
    }

    public List<Map<String, Object>> getTimeFields() {
        return timeFields;
    }

    /**
     * Example: setTimeFields(a) with a holding 2 maps stores a; setTimeFields(b) with 3 maps then
     * appends, so a now holds 5 and getTimeFields returns a. Passing null while a list is held
     * makes addAll throw NullPointerException; passing null while none is held keeps the field
     * null.
     */
    public void setTimeFields(final List<Map<String, Object>> timeFields) {
        if (this.timeFields == null){
            this.timeFields = timeFields;
        }else{
            this.timeFields.addAll(timeFields);
        }
    }

    public List<Map<String, Object>> getHeadFields() {
        return headFields;
    }

    /**
     * Same merge rule as setTimeFields: adopt when null, otherwise append into the held list.
     */
    public void setHeadFields(final List<Map<String, Object>> headFields) {
        if (this.headFields == null){
            this.headFields = headFields;
        }else{
            this.headFields.addAll(headFields);
        }
    }

    public List<Map<String, Object>> getTextFields() {
        return textFields;
    }

    /**
     * Same merge rule as setTimeFields; repeated calls only grow the list.
     */
    public void setTextFields(final List<Map<String, Object>> textFields) {
        if (this.textFields == null){
            this.textFields = textFields;
        }else{
            this.textFields.addAll(textFields);
        }
    }

    public List<Map<String, Object>> getContentFields() {
        return contentFields;
    }

    /**
     * Same merge rule as setTimeFields; there is no way here to clear or replace a held list.
     */
    public void setContentFields(final List<Map<String, Object>> contentFields) {
        if (this.contentFields == null){
            this.contentFields = contentFields;
        }else{
            this.contentFields.addAll(contentFields);
        }
    }

    public List<Map<String, Object>> getAttachFields() {
        return attachFields;
    }

    /**
     * Same merge rule as setTimeFields, including the NullPointerException when null is appended.
     */
    public void setAttachFields(final List<Map<String, Object>> attachFields) {
        if (this.attachFields == null){
            this.attachFields = attachFields;
        }else{
            this.attachFields.addAll(attachFields);
        }
    }
}
