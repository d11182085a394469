/*
 * Wraps the set of field names a report needs to query. There is no setter, and the getter returns
 * the held set itself, so names added through it change the same set the constructor received.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Set;

import kd.sdk.annotation.SdkPublic;

/**
 *          人员信息报表构建查询字段
 * 
 */
@SdkPublic
public class EmpReportExtQueryFieldsDTO {
    /**
     * 报表需要查询的字段
     */
    private  Set<String> queryFieldSet;

    /**
     *无参构造器
     */
    public EmpReportExtQueryFieldsDTO() {
    }

    /**
     *全参构造器
     */
    public EmpReportExtQueryFieldsDTO(Set<String> queryFieldSet) {
        this.queryFieldSet = queryFieldSet;
    }

    public Set<String> getQueryFieldSet() {
        return queryFieldSet;
    }

    @Override
    public String toString() {
        return "EmpReportExtQueryFieldsDTO{" +
                "queryFieldSet=" + queryFieldSet +
                '}';
    }
}
