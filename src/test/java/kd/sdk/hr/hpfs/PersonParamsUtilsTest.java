/*
 * Tests `PersonParamsUtils.readFieldMapped`, which reads each bean's change action and that
 * action's file mapping, then copies source fields from the bill (or from the candidate's base
 * info) into records of the target entity. It stores those records in the bean's entity record
 * map, keyed by target entity. `setUp` declares the bill type, its candidate field and the target
 * entities, and saves one person. The helpers build a saved mapping and action, a one-row bill,
 * and a bean that carries a single person. The tests check three things: a bean whose action is
 * missing or lacks a change category fails on its own while the other beans in the same call are
 * still mapped; a new time-series row is added; and an existing version is queued for deletion
 * when candidate data replaces it.
 */
package kd.sdk.hr.hpfs;

import static kd.sdk.hr.hpfs.HpfsHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.host.Host;
import kd.sdk.hr.common.bean.DepempBean;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.utils.PersonParamsUtils;

/** The field mapping of change actions (readFieldMapped) as the person parameters builder runs it. */
public class PersonParamsUtilsTest {
    /**
     * Saved in `setUp`; its id goes into every bean's `PersonBean` and is expected back as
     * `person_id` on mapped records.
     */
    private DynamicObject person;
    /**
     * The bill type every test uses; tests that need another entry declare it on this type before
     * building their action.
     */
    private MainEntityType bill;

    @Before
    public void setUp() {
        // Resets the host before anything is declared, so each test builds its model and rows from
        // the same starting point.
        Host.reset();
        PersonParamsBuilderTest.declarePersonModel();
        bill = Host.type("hpfs_chgbill");
        HpfsHost.basedata("hcf_candidate");
        // The candidate field is filled only by the candidate test, which expects the mapping to
        // read that candidate's `hcf_canbaseinfo` row.
        HpfsHost.fields(bill, "candidate>hcf_candidate");
        // The region mapping reads `a_r_region` from this entry, and `a_r_chgtype` gives the
        // change mode of each row.
        HpfsHost.entry(bill, "entry_a_perregion", "a_r_tid:long", "a_r_chgtype", "a_r_region");
        // The target of the region mapping; the tests expect its `person` reference to come from
        // the bean's person.
        HpfsHost.declareVersioned("hrpi_perregion", "person>hrpi_person", "region");
        HpfsHost.fields(Host.type("hrpi_pertsprop"), "height");
        HpfsHost.declare("hcf_canbaseinfo", "candidate>hcf_candidate", "height");
        person = row("hrpi_person", "number", "P1", "name", "Ann");
    }

    /**
     * Registers both entities as `bos_entityobject` rows, with id and number equal to the entity
     * key. It builds a mapping with one table row (source, target, source entry, pairtype ",2,")
     * holding one field pair, saves it, then saves a change action pointing at it. The returned
     * action's id is what a bean carries.
     */
    private DynamicObject mappedAction(String number, long eventId, String source, String entry, String target,
                                       String sourceField, String targetField) {
        row("bos_entityobject", "id", source, "number", source);
        row("bos_entityobject", "id", target, "number", target);
        DynamicObject mapping = new DynamicObject(Host.type("hpfs_filemapping"));
        DynamicObject table = HpfsHost.set(mapping.getDynamicObjectCollection("entryentity").addNew(), "sourceentity", source,
            "targetentity", target, "sourceentry", entry, "pairtype", ",2,");
        HpfsHost.set(table.getDynamicObjectCollection("subentryentity").addNew(), "sourcefield", sourceField, "targetfield", targetField);
        Host.save(mapping);
        DynamicObject action = HpfsHost.chgAction(number, eventId, "");
        // The mapping must be saved first so that its primary key exists to link here.
        action.set("filemapping", mapping.getPkValue());
        return Host.save(action);
    }

    private DynamicObject regionAction(String number) {
        // `a_r_region` on `entry_a_perregion` maps to `region` on `hrpi_perregion`, under event id
        // 1020.
        return mappedAction(number, 1020L, "hpfs_chgbill", "entry_a_perregion", "hrpi_perregion", "a_r_region", "region");
    }

    private DynamicObject northRegionBill() {
        DynamicObject billDy = new DynamicObject(bill);
        // One entry row, so the tests expect exactly one `hrpi_perregion` record, with region
        // North.
        HpfsHost.set(billDy.getDynamicObjectCollection("entry_a_perregion").addNew(), "a_r_chgtype", "0", "a_r_region", "North");
        return Host.save(billDy);
    }

    private PerChgBizInfoNew bean(DynamicObject action, DynamicObject billDy) {
        PerChgBizInfoNew bean = new PerChgBizInfoNew();
        // A null action is given id 1, which the first test expects `readFieldMapped` to report as
        // a missing action.
        bean.setChgActionId(action == null ? 1L : action.getLong("id"));
        bean.setDy(billDy);
        PersonBean personBean = new PersonBean();
        personBean.setaPersonId(person.getLong("id"));
        bean.setPersonList(Collections.singletonList(personBean));
        bean.setEmpList(Collections.singletonList(new EmpBean()));
        bean.setDepempList(Collections.singletonList(new DepempBean()));
        return bean;
    }

    @Test
    public void aMissingActionFailsOnlyItsBeansTheOthersAreStillMapped() {
        DynamicObject billDy = northRegionBill();
        PerChgBizInfoNew mapped = bean(regionAction("region"), billDy);
        PerChgBizInfoNew missing = bean(null, billDy);

        // The failing bean is listed first, so the mapped bean is handled after a failure within
        // the same call.
        PersonParamsUtils.readFieldMapped(Arrays.asList(missing, mapped));

        assertFalse(missing.isSuccess());
        // Compared verbatim, including the trailing semicolon.
        assertEquals("变动操作不存在;", missing.getErrMsg());
        List<ChgRecordEntryDto> regions = mapped.getEntityRecord().get("hrpi_perregion");
        assertEquals(1, regions.size());
        assertEquals("North", regions.get(0).getDataDy().getString("region"));
        // `person_id` is not in the bill row; it is filled from the bean's `PersonBean`.
        assertEquals(person.getPkValue(), regions.get(0).getDataDy().get("person_id"));
    }

    @Test
    public void anActionWithoutChangeCategoryFailsOnlyItsBeansTheOthersAreStillMapped() {
        DynamicObject noCategory = regionAction("region2");
        // The action is saved again without its change category, so only this bean should fail.
        noCategory.set("chgcategory", null);
        Host.save(noCategory);
        DynamicObject billDy = northRegionBill();
        PerChgBizInfoNew uncategorized = bean(noCategory, billDy);
        // A separate saved action with its own identical mapping, so the two beans share the bill
        // but not the action.
        PerChgBizInfoNew mapped = bean(regionAction("region"), billDy);

        PersonParamsUtils.readFieldMapped(Arrays.asList(uncategorized, mapped));

        assertFalse(uncategorized.isSuccess());
        assertEquals("变动大类不存在;", uncategorized.getErrMsg());
        assertTrue(mapped.isSuccess());
        List<ChgRecordEntryDto> regions = mapped.getEntityRecord().get("hrpi_perregion");
        assertEquals(1, regions.size());
        assertEquals("North", regions.get(0).getDataDy().getString("region"));
    }

    @Test
    public void aNewTimeSeriesRowIsAddedWhenTheBeanHoldsNoRecordOfItYet() {
        HpfsHost.entry(bill, "entry_a_perts", "a_t_tid:long", "a_t_pid:long", "a_t_chgtype", "a_t_height");
        DynamicObject action = mappedAction("height", 1020L, "hpfs_chgbill", "entry_a_perts", "hrpi_pertsprop",
            "a_t_height", "height");
        DynamicObject billDy = new DynamicObject(bill);
        // No `hrpi_pertsprop` row exists for these ids, so the mapping has to add a new record
        // rather than update one.
        HpfsHost.set(billDy.getDynamicObjectCollection("entry_a_perts").addNew(), "a_t_chgtype", "0", "a_t_height", "180",
            "a_t_pid", 5L, "a_t_tid", 6L);
        PerChgBizInfoNew bean = bean(action, Host.save(billDy));

        PersonParamsUtils.readFieldMapped(Collections.singletonList(bean));

        assertTrue(bean.isSuccess());
        List<ChgRecordEntryDto> records = bean.getEntityRecord().get("hrpi_pertsprop");
        // Counted null-safely, so an absent key fails this assertion instead of throwing.
        assertEquals(1, records == null ? 0 : records.size());
        assertEquals("180", records.get(0).getDataDy().getString("height"));
        // The record's change mode is the entry's `a_t_chgtype`, "0".
        assertEquals("0", records.get(0).getChgMode());
    }

    @Test
    public void candidateDataMapsOntoANewVersionOfTheTimeSeriesProperties() {
        // Source entity and entry are both `hcf_canbaseinfo`, so the values come from the
        // candidate's base info, not from a bill entry.
        DynamicObject action = mappedAction("hire", 1010L, "hcf_canbaseinfo", "hcf_canbaseinfo", "hrpi_pertsprop",
            "height", "height");
        // The person's existing version, height 170; the test expects it among the rows to delete.
        DynamicObject old = row("hrpi_pertsprop", "person", person, "height", "170");
        DynamicObject candidate = row("hcf_candidate", "number", "C5");
        row("hcf_canbaseinfo", "candidate", candidate, "height", "172");
        // A second candidate's info, height 190; the expected 172 shows the lookup goes through
        // the bill's candidate only.
        row("hcf_canbaseinfo", "candidate", row("hcf_candidate", "number", "C6"), "height", "190");
        DynamicObject billDy = Host.save(HpfsHost.set(new DynamicObject(bill), "candidate", candidate));
        PerChgBizInfoNew hire = bean(action, billDy);

        PersonParamsUtils.readFieldMapped(Collections.singletonList(hire));

        assertTrue(hire.isSuccess());
        // Only the first deleted `hrpi_pertsprop` row is compared, and it must be the old version.
        assertEquals(Collections.singletonList(old.getPkValue()),
            Arrays.asList(hire.getDelParams().get("hrpi_pertsprop").get(0).getPkValue()));
        List<ChgRecordEntryDto> records = hire.getEntityRecord().get("hrpi_pertsprop");
        assertEquals(1, records == null ? 0 : records.size());
        assertEquals("172", records.get(0).getDataDy().getString("height"));
        assertEquals(person.getPkValue(), records.get(0).getDataDy().get("person_id"));
    }
}
