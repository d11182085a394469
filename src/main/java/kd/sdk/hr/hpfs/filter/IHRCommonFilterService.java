/*
 * Supplies, for each subset name, the set of field names to filter.
 */
package kd.sdk.hr.hpfs.filter;

import java.util.Map;
import java.util.Set;

public interface IHRCommonFilterService {

    /**
     * 子集字段对应关系：每个子集需要过滤哪些字段
     */
    Map<String, Set<String>> hisFieldsMap();

}
