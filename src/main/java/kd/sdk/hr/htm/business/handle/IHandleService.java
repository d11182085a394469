/*
 * Extension point for validating revocation of handle bills, returning one ValidResult per Long
 * key for any number of bills.
 */
package kd.sdk.hr.htm.business.handle;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.entity.ValidResult;

public interface IHandleService {

    /**
     * 扩展处理单撤销
     *
     * @param handleObjArr
     */
    Map<Long, ValidResult> extendValidRevokes(DynamicObject... handleObjArr);
}
