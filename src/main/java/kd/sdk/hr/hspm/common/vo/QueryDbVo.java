/*
 * Describes a query: a QFilter array, a list of field names, an entity id, an optional order-by
 * string and a Boolean setToList that starts as Boolean.TRUE. Constructors overlap. orderBy and
 * setToList cannot both be set through a constructor, so the other must come from its setter.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class QueryDbVo {

    /**
     * 过滤器
     */
    private QFilter[] filters;

    /**
     * 字段
     */
    private List<String> fields;

    /**
     * 实体
     */
    private String entityId;

    /**
     * 排序字段
     */
    private String orderBy;

    /**
     * 返回数据类型
     */
    private Boolean setToList = Boolean.TRUE;

    /**
     * Leaves setToList at Boolean.TRUE and every other field null.
     */
    public QueryDbVo() {

    }

    /**
     * orderBy stays null and setToList stays Boolean.TRUE.
     */
    public QueryDbVo(final QFilter[] filters, final List<String> fields,
        final String entityId) {
        this.filters = filters;
        this.fields = fields;
        this.entityId = entityId;
    }

    /**
     * setToList keeps its initial Boolean.TRUE here.
     */
    public QueryDbVo(final QFilter[] filters, final List<String> fields, final String entityId,
                     final String orderBy) {
        this.filters = filters;
        this.fields = fields;
        this.entityId = entityId;
        this.orderBy = orderBy;
    }

    /**
     * setToList is a boxed Boolean, so null can be stored here or through the setter; unboxing
     * that null in a condition throws NullPointerException.
     */
    public QueryDbVo(final QFilter[] filters, final List<String> fields, final String entityId,
                     final Boolean setToList) {
        this.filters = filters;
        this.fields = fields;
        this.entityId = entityId;
        this.setToList = setToList;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    /**
     * The array reference is kept, so later changes the caller makes to its elements show through
     * getFilters.
     */
    public void setFilters(final QFilter[] filters) {
        this.filters = filters;
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(final List<String> fields) {
        this.fields = fields;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(final String entityId) {
        this.entityId = entityId;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(final String orderBy) {
        this.orderBy = orderBy;
    }

    public Boolean getSetToList() {
        return setToList;
    }

    public void setSetToList(final Boolean setToList) {
        this.setToList = setToList;
    }
}
