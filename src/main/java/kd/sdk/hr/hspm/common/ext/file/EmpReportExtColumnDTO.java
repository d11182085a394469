/*
 * Carries one report column together with entity metadata and a key and DynamicObject value pair
 * used while building that column. All four values come only from the four-argument constructor.
 * Because there are no setters, the no-argument constructor yields an object whose getters all
 * return null.
 */
package kd.sdk.hr.hspm.common.ext.file;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportColumn;
import kd.bos.metadata.entity.EntityItem;
import kd.sdk.annotation.SdkPublic;

/**
 *          人员信息报表查询列构建参数体
 * 
 */
@SdkPublic
public class EmpReportExtColumnDTO {
    /**
     * 报表列
     */
    ReportColumn column;
    /**
     *  实体元数据
     */
    private EntityItem<?> entityItem;
    /**
     *  属性字段key
     */
    private String mapKey;
    /**
     *  属性字段value
     */
    private DynamicObject mapValue;

    /**
     *无参构造器
     */
    public EmpReportExtColumnDTO() {
    }

    /**
     *全参构造器
     */
    public EmpReportExtColumnDTO(ReportColumn column, EntityItem<?> entityItem, String mapKey, DynamicObject mapValue) {
        this.column = column;
        this.entityItem = entityItem;
        this.mapKey = mapKey;
        this.mapValue = mapValue;
    }

    public ReportColumn getColumn() {
        return column;
    }

    public EntityItem<?> getEntityItem() {
        return entityItem;
    }

    public String getMapKey() {
        return mapKey;
    }

    public DynamicObject getMapValue() {
        return mapValue;
    }

    /**
     * mapKey is wrapped in single quotes, so an empty key prints as '' and a null key as 'null',
     * which tells the two apart in logs.
     */
    @Override
    public String toString() {
        return "EmpReportExtColumnDTO{" +
                "column=" + column +
                ", entityItem=" + entityItem +
                ", mapKey='" + mapKey + '\'' +
                ", mapValue=" + mapValue +
                '}';
    }
}
