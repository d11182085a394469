/*
 * Checks the batch history-import path end to end. Two versioned hobby rows for one person go
 * through AttacheHandlerService under one event id, and the returned map is checked for success,
 * the event id, the saved ids and the stored row count. It also checks that HisResponseParse turns
 * a failed HisResponse into a map with success false and the response's message. setUp must run in
 * order: reset the host, declare persons, then declare the versioned hobby entity that refers to
 * them.
 */
package kd.sdk.hr.hspm.common.result;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Host;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;

public class HisResponseParseTest {

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        HspmHost.declareVersioned("hrpi_perhobby", "person>hrpi_person", "hobby");
    }

    /**
     * Puts every given row into one collection keyed by the first row's entity name, so all rows
     * must share that type; a call with no rows fails on rows[0].
     */
    private static Map<String, DynamicObjectCollection> rows(DynamicObject... rows) {
        Map<String, DynamicObjectCollection> map = new LinkedHashMap<>();
        map.put(rows[0].getDynamicObjectType().getName(),
            new DynamicObjectCollection(rows[0].getDynamicObjectType(), null, java.util.Arrays.asList(rows)));
        return map;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void versionsSavedByEventGiveTheirIdsAndAFailedResponseGivesItsMessage() {
        DynamicObject ann = HspmHost.person("Ann");
        DynamicObject golf = HspmHost.set(new DynamicObject(Host.type("hrpi_perhobby")), "person", ann, "hobby", "golf");
        DynamicObject chess = HspmHost.set(new DynamicObject(Host.type("hrpi_perhobby")), "person", ann, "hobby", "chess");

        Map<String, Object> saved = AttacheHandlerService.getInstance().invokeHisImportDataByBatchEventid(rows(golf, chess), 77L);

        assertEquals(Boolean.TRUE, saved.get("success"));
        Map<String, Object> data = ((List<Map<String, Object>>) saved.get("data")).get(0);
        assertEquals(77L, data.get("eventid"));
        assertEquals(2, ((List<Long>) data.get("ids")).size());
        assertEquals(2, Host.query("hrpi_perhobby").size());

        Map<String, Object> failed = HisResponseParse.parseBatchVersionChangeRespData(HisResponse.fail("版本冲突"));
        assertEquals(Boolean.FALSE, failed.get("success"));
        assertEquals("版本冲突", failed.get("message"));
    }
}
