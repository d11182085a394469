/*
 * Same shape as the person-info variant, but used here for job-relation change data.
 */
package kd.sdk.hr.hdm.business.transfer;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 【扩展新增】在调岗变更事件预制参数里传入需要调岗单与任职经历的差异信息（扩展字段支持标准调岗单回写基础资料）
 */

public interface ITransferEmpJobRelChgSaveExtendService {

    /**
     * The wildcard map can be read by implementations, but new values cannot be added to it.
     */
    void setEmpJobRelExtend(DynamicObject[] dynamicObjects, Map<Long, ? extends PerChgBizInfoNew> perChgBizInfoMap);
}
