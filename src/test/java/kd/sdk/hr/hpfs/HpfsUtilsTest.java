/*
 * Covers PersonRepository.queryByPersonId, the HpfsDynamicObjectUtils value helpers and the
 * defaults of ICustomRollbackService. setUp resets the host and declares the person model through
 * PersonParamsBuilderTest, so hrpi_person and hrpi_depemp exist before rows are stored.
 */
package kd.sdk.hr.hpfs;

import static kd.sdk.hr.hpfs.HpfsHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.sdk.hr.hpfs.business.Repository.PersonRepository;
import kd.sdk.hr.hpfs.business.rollback.ICustomRollbackService;
import kd.sdk.hr.hpfs.utils.HpfsDynamicObjectUtils;

public class HpfsUtilsTest {
    @Before
    public void setUp() {
        Host.reset();
        PersonParamsBuilderTest.declarePersonModel();
    }

    @Test
    public void personsByIdAndBasedataValues() {
        DynamicObject ann = row("hrpi_person", "number", "P1", "name", "Ann");
        DynamicObject bob = row("hrpi_person", "number", "P2", "name", "Bob");
        row("hrpi_person", "number", "P3", "name", "Cid");
        // Only the two requested ids come back, as P1 then P2; P3 is left out.
        assertEquals(Arrays.asList("P1", "P2"), Arrays.stream(PersonRepository.queryByPersonId(
            Arrays.asList(ann.getLong("id"), bob.getLong("id")))).map(p -> p.getString("number")).collect(Collectors.toList()));
        // An empty id list gives an empty array, not null.
        assertEquals(0, PersonRepository.queryByPersonId(java.util.Collections.emptyList()).length);

        DynamicObject depemp = row("hrpi_depemp", "person", ann, "employee", 0L);
        // From a freshly loaded row, the reference reads back as the person's id.
        assertEquals(ann.getLong("id"), HpfsDynamicObjectUtils.getBasicDataValue(Host.load("hrpi_depemp", depemp.getPkValue()), "person"));
        // A reference set to 0 reads as 0.
        assertEquals(0L, HpfsDynamicObjectUtils.getBasicDataValue(depemp, "employee"));
        // A null row gives 0 instead of throwing.
        assertEquals(0L, HpfsDynamicObjectUtils.getBasicDataValue(null, "person"));
        // A plain value set to 7 comes back as 7.
        assertEquals(7L, HpfsDynamicObjectUtils.getBasicDataValue(HpfsHost.set(depemp, "creator", 7L), "creator"));
        assertTrue(HpfsDynamicObjectUtils.booleanValueIsTrue("1") && HpfsDynamicObjectUtils.booleanValueIsTrue("true"));
        // "1" and "true" count as true but "TRUE" does not, so the check is case-sensitive.
        assertFalse(HpfsDynamicObjectUtils.booleanValueIsTrue("TRUE"));
    }

    @Test
    public void rollbackHooksDefaultToSuccess() {
        // An anonymous class with no overrides runs the interface defaults alone.
        ICustomRollbackService service = new ICustomRollbackService() {
        };
        for (Map<String, Object> result : Arrays.asList(service.replaceValid(new HashMap<>()), service.beforeRollBack(new HashMap<>()),
            service.afterRollBack(new HashMap<>()), service.replaceRollBack(new HashMap<>()))) {
            // Each hook's default map holds code "200", failContinue true and msg "success".
            assertEquals("200", result.get("code"));
            assertEquals(true, result.get("failContinue"));
            assertEquals("success", result.get("msg"));
        }
        assertEquals("", service.getValidClassName());
        assertTrue(service.removeValidator().isEmpty());
        List<Map<String, Object>> weak = Arrays.asList(new HashMap<>());
        // The weak-validation default returns the very list it was given.
        assertSame(weak, service.rollBackWeakValid(weak));
    }
}
