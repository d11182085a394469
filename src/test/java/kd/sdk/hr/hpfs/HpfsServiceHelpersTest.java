/*
 * Checks that HPFSPersonChgServiceHelper and HPFSPersonFlowServiceHelper pass each call to the
 * service registered for hpfs under the expected name and give back its answer. EchoChgService
 * returns a one-entry map keyed by the method that ran, holding the argument it received. Each
 * assertion therefore proves both which method was reached and that the argument arrived as
 * passed. FlowService answers from whether chgRecord is present. The last test resets the host to
 * show that a missing service raises a KDBizException that names it.
 */
package kd.sdk.hr.hpfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.exception.KDBizException;
import kd.bos.host.Host;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSPersonChgServiceHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSPersonFlowServiceHelper;

public class HpfsServiceHelpersTest {

    /** Answers each call with the method called and what it was given. */
    public static class EchoChgService {
        /**
         * Keying by method name means a call routed to the wrong method shows up as null under the
         * expected key.
         */
        private static Map<String, Object> echo(String method, Object arg) {
            Map<String, Object> result = new HashMap<>();
            result.put(method, arg);
            return result;
        }

        public Map<String, Object> crossValidate(Map<String, Object> p) { return echo("crossValidate", p); }
        public Map<String, Object> crossValidateBatch(List<Map<String, Object>> p) { return echo("crossValidateBatch", p); }
        public Map<String, Object> getCrossValidateBills(Map<String, Object> p) { return echo("getCrossValidateBills", p); }
        public Map<String, Object> getChgInfoByRecordId(Long id) { return echo("getChgInfoByRecordId", id); }
        public Map<String, Object> getChgRuleByActionIds(List<Long> ids) { return echo("getChgRuleByActionIds", ids); }
        public Map<String, Object> getChgInfoDetailByRecordId(Long id) { return echo("getChgInfoDetailByRecordId", id); }
        public Map<String, Object> getActionResByBill(String entity) { return echo("getActionResByBill", entity); }
        public Map<String, Object> executeActionPersonalChange(Map<String, Object> p) { return echo("executeActionPersonalChange", p); }
        public Map<String, Object> getActionPersonalChange(Map<String, Object> p) { return echo("getActionPersonalChange", p); }
    }

    /** Generates flows only for parameters that name a change record. */
    public static class FlowService {
        public Tuple<Boolean, String> generatePersonFlow(Map<String, Object> params) {
            Object record = params.get("chgRecord");
            // With chgRecord 42 the answer is (true, "record 42"); without it, (false, "no
            // chgRecord").
            return Tuple.create(record != null, record == null ? "no chgRecord" : "record " + record);
        }
    }

    @Before
    public void setUp() {
        Host.reset();
        // Both services are registered after the reset, so every test starts with them present.
        Host.register("hpfs", "IHPFSPersonChgService", new EchoChgService());
        Host.register("hpfs", "IHPFSPersonFlowService", new FlowService());
    }

    @Test
    public void eachChgHelperCallReachesItsServiceMethod() {
        Map<String, Object> params = new HashMap<>();
        params.put("billId", 1L);
        // The batch holds a second, empty map, so equality checks the whole list and not only its
        // first element.
        List<Map<String, Object>> batch = Arrays.asList(params, new HashMap<>());
        List<Long> ids = Arrays.asList(5L, 6L);
        assertEquals(params, HPFSPersonChgServiceHelper.crossValidate(params).get("crossValidate"));
        assertEquals(batch, HPFSPersonChgServiceHelper.crossValidateBatch(batch).get("crossValidateBatch"));
        assertEquals(params, HPFSPersonChgServiceHelper.getCrossValidateBills(params).get("getCrossValidateBills"));
        assertEquals(7L, HPFSPersonChgServiceHelper.getChgInfoByRecordId(7L).get("getChgInfoByRecordId"));
        assertEquals(ids, HPFSPersonChgServiceHelper.getChgRuleByActionIds(ids).get("getChgRuleByActionIds"));
        assertEquals(8L, HPFSPersonChgServiceHelper.getChgInfoDetailByRecordId(8L).get("getChgInfoDetailByRecordId"));
        assertEquals("hdm_transferbill", HPFSPersonChgServiceHelper.getActionResByBill("hdm_transferbill").get("getActionResByBill"));
        assertEquals(params, HPFSPersonChgServiceHelper.executeActionPersonalChange(params).get("executeActionPersonalChange"));
        assertEquals(params, HPFSPersonChgServiceHelper.getActionPersonalChange(params).get("getActionPersonalChange"));
    }

    @Test
    public void generatePersonFlowGivesBackTheServiceAnswer() {
        Map<String, Object> params = new HashMap<>();
        params.put("chgRecord", 42L);
        Tuple<Boolean, String> ok = HPFSPersonFlowServiceHelper.generatePersonFlow(params);
        assertTrue(ok.item1);
        assertEquals("record 42", ok.item2);
        Tuple<Boolean, String> missing = HPFSPersonFlowServiceHelper.generatePersonFlow(new HashMap<>());
        assertFalse(missing.item1);
        // Removes every registration so the next call takes the missing-service path.
        Host.reset();
        try {
            HPFSPersonFlowServiceHelper.generatePersonFlow(params);
            fail("no service registered");
        } catch (KDBizException expected) {
            // The message must name the missing service interface.
            assertTrue(expected.getMessage().contains("IHPFSPersonFlowService"));
        }
    }
}
