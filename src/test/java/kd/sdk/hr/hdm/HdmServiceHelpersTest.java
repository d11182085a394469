/*
 * Tests that the hdm service helpers forward each call to a service registered with the host.
 * setUp registers an EchoService under four service names of the "hdm" app, and each assertion
 * compares a helper's result with the map EchoService builds for the expected method name and
 * argument. A match shows that the helper called a method of that name and passed its argument
 * through. Because all four registrations answer the same way, the test cannot tell which service
 * name a helper used.
 */
package kd.sdk.hr.hdm;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.host.Host;
import kd.sdk.hr.hdm.business.mservice.helper.HDMPartBillServiceHelper;
import kd.sdk.hr.hdm.business.mservice.helper.HDMRegBillServiceHelper;
import kd.sdk.hr.hdm.business.mservice.helper.HDMTransferQueryHelper;
import kd.sdk.hr.hdm.business.mservice.helper.HDMTransferServiceHelper;

public class HdmServiceHelpersTest {

    /** Answers every call with the method that was called and what it was given. */
    public static class EchoService {
        /**
         * Builds a new map each time, so results compare by content; the test also calls it
         * directly to build expected values.
         */
        private static Map<String, Object> echo(String method, Object arg) {
            Map<String, Object> result = new HashMap<>();
            result.put("method", method);
            result.put("arg", arg);
            return result;
        }

        public Map<String, Object> dealPersonQuit(Map<String, Object> quitInfo) {
            return echo("dealPersonQuit", quitInfo);
        }

        public Map<String, Object> getRegBillById(Long id) {
            return echo("getRegBillById", id);
        }

        public Map<String, Object> executePersonQuitEffect(Map<String, Object> message) {
            return echo("executePersonQuitEffect", message);
        }

        public Map<String, Object> queryPositionInfoById(Long id) {
            return echo("queryPositionInfoById", id);
        }

        public Map<String, Object> quitNotice(Map<String, Object> quitInfo) {
            return echo("quitNotice", quitInfo);
        }

        /**
         * The primitive id is boxed to Long in the map, matching the 13L the test expects.
         */
        public Map<String, Object> getTranserBillById(long id) {
            return echo("getTranserBillById", id);
        }

        public Map<String, Object> listTranserBillById(List<Long> ids) {
            return echo("listTranserBillById", ids);
        }
    }

    @Before
    public void setUp() {
        Host.reset();
        // Each name gets its own EchoService instance.
        for (String service : new String[] {"ITransferService", "IRegBillService", "IPartBillService", "ITransferQuery"}) {
            Host.register("hdm", service, new EchoService());
        }
    }

    @Test
    public void eachHelperReachesItsServiceWithItsArguments() {
        Map<String, Object> quit = new HashMap<>();
        quit.put("personId", 7L);
        // The same quit map goes to several helpers; an equal echoed map shows it arrived with its
        // entries.
        assertEquals(EchoService.echo("dealPersonQuit", quit), HDMTransferServiceHelper.dealPersonQuit(quit));
        assertEquals(EchoService.echo("getRegBillById", 11L), HDMRegBillServiceHelper.getRegBillById(11L));
        assertEquals(EchoService.echo("executePersonQuitEffect", quit), HDMRegBillServiceHelper.executePersonQuitEffect(quit));
        assertEquals(EchoService.echo("queryPositionInfoById", 12L), HDMPartBillServiceHelper.queryPositionInfoById(12L));
        assertEquals(EchoService.echo("quitNotice", quit), HDMPartBillServiceHelper.quitNotice(quit));
        assertEquals(EchoService.echo("getTranserBillById", 13L), HDMTransferQueryHelper.getTranserBillById(13L));
        List<Long> ids = Arrays.asList(13L, 14L);
        // Lists compare by elements, so the echoed list only needs the same ids in the same order.
        assertEquals(EchoService.echo("listTranserBillById", ids), HDMTransferQueryHelper.listTranserBillById(ids));
    }
}
