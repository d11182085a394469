/*
 * Serializable type for an approval entry's sort field and order; it declares only
 * serialVersionUID.
 */
package kd.sdk.hr.hspm.formplugin.approval.dto;

import java.io.Serializable;

/**
 * 审批分录排序：一个字段及其排序方式
 */
public class FieldAndOrderDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
