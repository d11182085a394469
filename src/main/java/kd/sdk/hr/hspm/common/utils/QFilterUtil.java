/*
 * Builds equality filters on common status fields, each compared with a fixed string code. Every
 * call returns a new QFilter instance.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class QFilterUtil {

    public static QFilter getInitStatusFinish() {
        return new QFilter("initstatus", "=","2");
    }

    public static QFilter getCurrentQf() {
        return new QFilter("iscurrentversion", "=","1");
    };

    public static QFilter getDataStatusFilter() {
        return new QFilter("datastatus", QCP.equals, "1");
    }

    public static QFilter getStatusFilters() {
        return new QFilter("status", QCP.equals, "1");
    }
    public static QFilter getBusinessStatus() {
        return new QFilter("businessstatus", QCP.equals, "1");
    }
}
