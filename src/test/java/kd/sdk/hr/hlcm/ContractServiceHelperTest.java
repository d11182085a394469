/*
 * Checks that ContractServiceHelper.generateContract hands a non-empty list of sign bills to the
 * object registered under hlcm and IHLCMService and returns that object's answer. It also checks
 * that an empty list gets a failure map without any call. setUp resets the host before registering
 * this test's ContractService, and JUnit builds a new test instance for each test, so every test
 * starts with a call count of zero.
 */
package kd.sdk.hr.hlcm;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Host;
import kd.sdk.hr.hlcm.business.mservice.helper.ContractServiceHelper;

public class ContractServiceHelperTest {

    /** Makes one contract number per sign bill, and counts its calls. */
    public static class ContractService {
        /**
         * Counts generateContract calls; the empty-list test expects 0, which shows the helper
         * answers before it reaches the service.
         */
        int calls;

        public Map<String, Object> generateContract(List<DynamicObject> signBills) {
            calls++;
            List<String> contracts = new ArrayList<>();
            for (DynamicObject bill : signBills) {
                // The prefix keeps the input order visible: bills S001 and S002 give [HT-S001,
                // HT-S002].
                contracts.add("HT-" + bill.getString("billno"));
            }
            Map<String, Object> result = new HashMap<>();
            result.put("success", Boolean.TRUE);
            result.put("contracts", contracts);
            return result;
        }
    }

    private final ContractService service = new ContractService();

    @Before
    public void setUp() {
        // Reset first, so a registration left by another test class cannot answer in place of this
        // service.
        Host.reset();
        Host.register("hlcm", "IHLCMService", service);
    }

    @Test
    public void signBillsGiveTheServiceAnswer() {
        MainEntityType type = new MainEntityType("hlcm_contractapplysign");
        // billno must be registered on the type before rows can set and read it.
        type.register(new TextProp("billno"));
        DynamicObject a = new DynamicObject(type);
        a.set("billno", "S001");
        DynamicObject b = new DynamicObject(type);
        b.set("billno", "S002");
        Map<String, Object> result = ContractServiceHelper.generateContract(Arrays.asList(a, b));
        assertEquals(Boolean.TRUE, result.get("success"));
        assertEquals(Arrays.asList("HT-S001", "HT-S002"), result.get("contracts"));
    }

    @Test
    public void anEmptyListFailsWithoutCallingOut() {
        // The success FALSE and errorMsg pair comes from the helper itself, because the call count
        // stays zero.
        Map<String, Object> result = ContractServiceHelper.generateContract(new ArrayList<>());
        assertEquals(Boolean.FALSE, result.get("success"));
        assertEquals("the param is empty", result.get("errorMsg"));
        assertEquals(0, service.calls);
    }
}
