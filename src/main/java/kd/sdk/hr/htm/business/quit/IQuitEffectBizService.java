/*
 * Callback that takes a quit bill id and a map of employee data.
 */
package kd.sdk.hr.htm.business.quit;

import java.util.Map;

public interface IQuitEffectBizService {

    /**
     * 定义业务层回调方法
     *
     * @param quitBillId 离职单id
     */
    void callbizInterface(long quitBillId, Map<String, Object> employee);
}
