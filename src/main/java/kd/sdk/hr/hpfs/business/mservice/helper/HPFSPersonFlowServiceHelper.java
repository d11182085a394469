/*
 * Static facade that forwards the params map to the remote "IHPFSPersonFlowService"
 * generatePersonFlow in app "hpfs" and casts the result to a Boolean/String tuple.
 */
package kd.sdk.hr.hpfs.business.mservice.helper;

import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

@SdkService(name = "流入流出服务")
public class HPFSPersonFlowServiceHelper {

    /**
     * 流入流出单据的生成
     */
    public static Tuple<Boolean, String> generatePersonFlow(Map<String, Object> params) {
        return (Tuple<Boolean, String>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonFlowService", "generatePersonFlow", new Object[] { params });
    }
}
