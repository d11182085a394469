/*
 * Classifies how an old value relates to a new one: both null or equal, changed, removed, or
 * added; non-null pairs are compared through HistoryEntityUtils.compareValues.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.hr.hbp.business.history.util.HistoryEntityUtils;

/**
 * DynamicObject 对象存放的元素的比较工具
 */
public class DynamicObjectScale {
    private Object oldObj;
    private Object newObj;

    public static final int COMPARE_A_TO_A = 0;

    public static final int COMPARE_A_TO_B = 1;

    public static final int COMPARE_A_TO_NULL = -1;

    public static final int COMPARE_NULL_TO_A = 2;

    public DynamicObjectScale(Object oldObj, Object newObj) {
        this.oldObj = oldObj;
        this.newObj = newObj;
    }

    /**
     * Returns 0 when both are null or equal, 1 when they differ, -1 when only the new value is
     * null, and 2 when only the old value is null.
     */
    public int balance() {
        int result;
        if (oldObj == null && newObj == null) {
            result = COMPARE_A_TO_A;
        } else if (oldObj != null&&newObj != null) {
            // 新旧对象应该是相同的类型
            if(HistoryEntityUtils.compareValues(newObj, oldObj)){
                result = COMPARE_A_TO_A;
            }else{
                result = COMPARE_A_TO_B;
            }
        } else if (oldObj != null) {
            result = COMPARE_A_TO_NULL;
        } else {
            result = COMPARE_NULL_TO_A;
        }
        return result;
    }

}
