/*
 * Tests how HpfsChgexternalrecordQueueHelper sends deletion change messages. Rows of deleted
 * history records are grouped by person into one message each. Each message carries the employee
 * of the person's erman file, the bill source and, per entity, the ids of the deleted rows. The
 * tests do not rely on message order, so each one picks a person's message by personId.
 */
package kd.sdk.hr.hspm.business.helper;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.dto.HpfsChgexternalrecordQueueDto;

public class HpfsChgexternalrecordQueueHelperTest {

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        // Hobbies are versioned so that their rows carry boid and sourcevid.
        HspmHost.declareVersioned("hrpi_perhobby", "person>hrpi_person", "hobby");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void changeMessagesOfTwoPersonsCarryTheirDataRows() {
        DynamicObject ann = HspmHost.person("Ann");
        DynamicObject bob = HspmHost.person("Bob");
        // Two rows for Ann and one for Bob, each with its own boid and sourcevid.
        DynamicObject[] rows = {HspmHost.row("hrpi_perhobby", "person", ann, "boid", 11L, "sourcevid", 21L),
            HspmHost.row("hrpi_perhobby", "person", bob, "boid", 12L, "sourcevid", 22L),
            HspmHost.row("hrpi_perhobby", "person", ann, "boid", 13L, "sourcevid", 23L)};

        HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(rows, "hrpi_perhobby", "hspm_perhobby");

        List<Map<String, Object>> messages = HspmHost.changeMessages();
        // Three rows of two persons give two messages.
        assertEquals(2, messages.size());
        Map<String, Object> annMessage = ((Number) messages.get(0).get("personId")).longValue() == ann.getLong("id")
            ? messages.get(0) : messages.get(1);
        DynamicObject annEmployee = Host.query("hspm_ermanfile", new QFilter("person", "=", ann.getPkValue())).get(0)
            .getDynamicObject("employee");
        assertEquals(annEmployee.getLong("id"), ((Number) annMessage.get("employeeId")).longValue());
        assertEquals("hspm_perhobby", annMessage.get("billSource"));
        List<Map<String, Object>> dataRow = (List<Map<String, Object>>) annMessage.get("dataRow");
        // Ann's dataRow holds one map keyed by entity. Its hrpi_perhobby list keeps her two rows
        // in order, so idBefore is the first row's boid, 11, and vidBefore of the second is the
        // third row's sourcevid, 23.
        List<Map<String, Object>> hobbyRows = (List<Map<String, Object>>) dataRow.get(0).get("hrpi_perhobby");
        assertEquals(2, hobbyRows.size());
        assertEquals(11, hobbyRows.get(0).get("idBefore"));
        assertEquals(23, hobbyRows.get(1).get("vidBefore"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPersonWithOnlyCertificateDeletesStillGetsAMessageWhenMergedWithEducationDeletes() {
        // Education and certificates are two entities under the same bill source.
        HspmHost.declareVersioned("hrpi_pereduexp", "person>hrpi_person");
        HspmHost.declareVersioned("hrpi_pereduexpcert", "person>hrpi_person");
        DynamicObject ann = HspmHost.person("Ann");
        DynamicObject bob = HspmHost.person("Bob");
        // Each create call returns its messages without sending them; Ann has only education rows
        // and Bob only certificate rows.
        Map<Long, HpfsChgexternalrecordQueueDto> education = HpfsChgexternalrecordQueueHelper.createBatchHisNonLineDeleteMsg(
            new DynamicObject[] {HspmHost.row("hrpi_pereduexp", "person", ann, "boid", 31L, "sourcevid", 41L)},
            "hrpi_pereduexp", "hspm_pereduexpinfo");
        Map<Long, HpfsChgexternalrecordQueueDto> certificates = HpfsChgexternalrecordQueueHelper.createBatchHisNonLineDeleteMsg(
            new DynamicObject[] {HspmHost.row("hrpi_pereduexpcert", "person", bob, "boid", 32L, "sourcevid", 42L)},
            "hrpi_pereduexpcert", "hspm_pereduexpinfo");

        // Merging sends one message for each of the two persons, so Bob gets one even though the
        // education map has no row of his.
        HpfsChgexternalrecordQueueHelper.mergeRecordAndSend(education, certificates);

        List<Map<String, Object>> messages = HspmHost.changeMessages();
        assertEquals(2, messages.size());
        Map<String, Object> bobMessage = ((Number) messages.get(0).get("personId")).longValue() == bob.getLong("id")
            ? messages.get(0) : messages.get(1);
        assertEquals(bob.getLong("id"), ((Number) bobMessage.get("personId")).longValue());
        List<Map<String, Object>> dataRow = (List<Map<String, Object>>) bobMessage.get("dataRow");
        // Bob's message lists the certificate entity with its single row, whose idBefore 32 comes
        // from its boid.
        List<Map<String, Object>> certRows = (List<Map<String, Object>>) dataRow.get(0).get("hrpi_pereduexpcert");
        assertEquals(1, certRows.size());
        assertEquals(32, certRows.get(0).get("idBefore"));
    }
}
