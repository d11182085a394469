/*
 * Checks PersonModelUtil against entity-classification rows seeded in setUp: one entity is
 * person-attached, one employee-attached, and an unknown entity has no classification. It also
 * checks that the built filter selects only the given person's contact rows, and that
 * setPersonModelValue writes the person onto a fresh row.
 */
package kd.sdk.hr.hspm.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;

public class PersonModelUtilTest {

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        HspmHost.declare("hrpi_personentityconf", "entity", "classify");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_percontact", "classify", "perattached");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_empjobrel", "classify", "empattached");
        HspmHost.declareVersioned("hrpi_percontact", "person>hrpi_person", "employee>hrpi_employee", "phone");
    }

    @Test
    public void entitiesAreFilteredByTheirClassification() {
        assertEquals(PersonModelClassificationEnum.PERATTACHED, PersonModelUtil.getClassification("hrpi_percontact"));
        assertEquals(PersonModelClassificationEnum.EMPATTACHED, PersonModelUtil.getClassification("hrpi_empjobrel"));
        assertNull(PersonModelUtil.getClassification("hrpi_unknown"));

        DynamicObject ann = HspmHost.person("Ann");
        DynamicObject bob = HspmHost.person("Bob");
        HspmHost.row("hrpi_percontact", "person", ann, "phone", "1");
        HspmHost.row("hrpi_percontact", "person", bob, "phone", "2");
        // The values name the first person and employee 0; the filter must return only that
        // person's phone row, not the second person's.
        Map<String, Object> values = new HashMap<>();
        values.put("person", ann.getPkValue());
        values.put("employee", 0L);
        QFilter filter = PersonModelUtil.getQFilter("hrpi_percontact", values);
        assertEquals("1", Host.query("hrpi_percontact", filter).get(0).getString("phone"));
        assertEquals(1, Host.query("hrpi_percontact", filter).size());

        DynamicObject fresh = new DynamicObject(Host.type("hrpi_percontact"));
        PersonModelUtil.setPersonModelValue(fresh, values);
        // The person reference written by setPersonModelValue is read back through its person_id
        // field.
        assertEquals(ann.getPkValue(), fresh.get("person_id"));
    }
}
