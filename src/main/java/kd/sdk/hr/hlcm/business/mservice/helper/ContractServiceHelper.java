/*
 * Static entry point that generates contracts from sign bills. An empty input is answered locally
 * with a failure map. Any other list is forwarded whole to the hlcm contract service, named by
 * app, service and method from HLCMConstants, and that service's map is returned.
 */
package kd.sdk.hr.hlcm.business.mservice.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hlcm.common.constants.HLCMConstants;

/**
 * 合同相关服务
 */
@SdkService(name = "劳动合同服务")
public class ContractServiceHelper {

    /**
     * 生成合同
     * 1.开放API，即插即用使用
     * 2.生成合同，并执行到节点(结束节点由label控制)，支持扩展
     * 3.入参为合同签订单
     * 4.入参不可有空单据
     */
    public static Map<String, Object> generateContract(List<DynamicObject> dynamicObjects) {
        // Guards against empty input before any remote call is made.
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            // Capacity 2 fits the two keys set here: an error text and success set to false.
            Map<String, Object> resultMap = new HashMap<>(2);
            resultMap.put(HLCMConstants.ERROR_MSG, "the param is empty");
            resultMap.put(HLCMConstants.SUCCESS, Boolean.FALSE);
            return resultMap;
        }
        // The list is wrapped as the only element of the argument array; the cast assumes the
        // remote service returns a Map.
        return (Map<String, Object>) HRMServiceHelper.invokeHRService(HLCMConstants.APP_NUMBER,
                HLCMConstants.HLCM_SERVICE,
                HLCMConstants.GENERATE_CONTRACT, new Object[]{dynamicObjects});
    }

}
