// Stand-in for the host platform: the workflow of bills: a bill is in a running flow while its status is "D" (submitted, under audit); withdrawing takes it back to "A".
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.host.Host;

public final class WorkflowServiceHelper {
    private WorkflowServiceHelper() {
    }

    /** "wfCanWithdraw": the ids of the bills whose flow can be withdrawn. */
    public static Map<String, List<String>> canWithdraw(DynamicObject[] bills) {
        List<String> ids = new ArrayList<>();
        for (DynamicObject bill : bills) {
            DynamicObject stored = Host.load(bill.getDynamicObjectType().getName(), bill.getPkValue());
            if (stored != null && "D".equals(stored.getString("billstatus"))) {
                ids.add(String.valueOf(bill.getPkValue()));
            }
        }
        Map<String, List<String>> result = new HashMap<>();
        result.put("wfCanWithdraw", ids);
        return result;
    }

    public static void withdraw(DynamicObject bill) {
        DynamicObject stored = Host.load(bill.getDynamicObjectType().getName(), bill.getPkValue());
        if (stored == null || !"D".equals(stored.getString("billstatus"))) {
            throw new KDBizException("单据不在流程中");
        }
        stored.set("billstatus", "A");
        Host.save(stored);
    }
}
