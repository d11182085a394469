/*
 * Callback that receives a person change's business info and the save result map.
 */
package kd.sdk.hr.hpfs.business.service;

import java.util.Map;

import kd.sdk.hr.common.bean.PerChgBizInfoNew;

public interface IPerSaveSuccessService {
    void doIfPerSaveSuccessOperate(PerChgBizInfoNew perChgBizInfo, Map<String, Object> res);
}
