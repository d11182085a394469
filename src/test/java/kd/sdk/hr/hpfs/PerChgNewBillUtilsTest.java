/*
 * Checks that PerChgNewBillUtils.setEntryAndBillFields fills a change bill from the employee
 * archive it points to. The before entries and header fields come from the stored person, employee
 * and depemp rows, and the after depemp entry comes from the bill's change type and effective
 * date. setUp rebuilds the in-memory model for every test, using the shared person model from
 * PersonParamsBuilderTest plus the bill's own header fields. The mapping tests add an extension
 * entry through regionMapping, which runs before newBill so the bill type already carries
 * entry_a_perregion. With a view, the mapped rows reach the view's model; without one, they follow
 * rows already typed into the entry.
 */
package kd.sdk.hr.hpfs;

import static kd.sdk.hr.hpfs.HpfsHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.host.FormModel;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;

public class PerChgNewBillUtilsTest {
    /**
     * A fixed instant, so the copied business start dates can be compared by plain equality.
     */
    private final Date effective = new Date(1710000000000L);
    private MainEntityType bill;
    private DynamicObject action;
    private DynamicObject org;
    private DynamicObject labor;

    @Before
    public void setUp() {
        // Host and Forms hold static state; resetting both keeps rows and registered forms from an
        // earlier test out of this one.
        Host.reset();
        Forms.reset();
        PersonParamsBuilderTest.declarePersonModel();
        // Both flags are declared here but stay unset until a test turns isnewchgaction on
        // together with a file mapping.
        HpfsHost.fields(Host.type("hpfs_chgaction"), "isnewchgaction:bool", "createnewpersoninfo:bool");
        bill = Host.type("hpfs_chgbill");
        // These are the header fields the utility writes; reference fields are read back in their
        // _id form, as beforelaborreltype_id is in the first test.
        HpfsHost.fields(bill, "b_effectivedate:date", "affaction>hpfs_chgaction", "b_ermanfile>hspm_ermanfile",
            "bb_p_name", "bb_p_tid:long", "ba_p_tid:long", "bb_e_tid:long", "bb_e_empnumber", "beforelaborreltype>hbss_laborreltype",
            "bb_d_tid:long", "ba_d_tid:long", "ba_d_mtid:long", "bb_d_cmpemp>hrpi_cmpemp", "ba_d_cmpemp>hrpi_cmpemp",
            "ba_d_chgtype", "ba_d_bsed:date", "ba_d_businessstatus");
        // The shared model declares entry_b_person without a name column, and the first test
        // expects the person's name in it.
        HpfsHost.fields(((EntryProp) bill.getProperty("entry_b_person")).getItemType(), "b_p_name");
        action = HpfsHost.chgAction("transfer", 1020L, "");
        // One org and one labour relation type serve every archive, so the expected org name and
        // labour type below are the same for each name.
        org = row("haos_adminorghr", "number", "O1", "name", "Sales");
        labor = row("hbss_laborreltype", "number", "L1");
    }

    /** A person's stored person, employee, depemp and post, and the archive that ties them. */
    private DynamicObject archive(String name) {
        DynamicObject person = row("hrpi_person", "number", "P-" + name, "name", name);
        DynamicObject employee = row("hrpi_employee", "empnumber", "E-" + name, "person", person, "laborreltype", labor);
        DynamicObject cmpemp = row("hrpi_cmpemp", "name", "CE-" + name, "managingscope", org);
        DynamicObject depemp = row("hrpi_depemp", "person", person, "employee", employee, "cmpemp", cmpemp, "adminorg", org);
        DynamicObject emppos = row("hrpi_empposorgrel", "depemp", depemp, "person", person);
        // The depemp_id of this row is what the bill's before depemp entry must carry as b_d_tid.
        return row("hspm_ermanfile", "person", person, "employee", employee, "depemp", depemp, "empposrel", emppos);
    }

    private DynamicObject newBill(DynamicObject archive) {
        DynamicObject dy = new DynamicObject(bill);
        // ba_d_chgtype "0" is the value the first test expects to reappear as a_d_chgtype in the
        // after depemp entry.
        return HpfsHost.set(dy, "b_effectivedate", effective, "affaction", action, "b_ermanfile", archive, "ba_d_chgtype", "0");
    }

    @Test
    public void newBillGetsBeforeEntriesFromStoredDataAndAfterEntriesByChangeType() {
        // Two people in turn show that each bill is filled from its own archive and not from the
        // previous call.
        for (String name : Arrays.asList("Ann", "Bob")) {
            DynamicObject archive = archive(name);
            DynamicObject dy = newBill(archive);
            PerChgNewBillUtils.setEntryAndBillFields(dy);

            DynamicObject person = archive.getDynamicObject("person");
            DynamicObject bPerson = dy.getDynamicObjectCollection("entry_b_person").get(0);
            assertEquals(person.getPkValue(), bPerson.get("b_p_tid"));
            assertEquals(name, bPerson.getString("b_p_name"));
            assertEquals(name, dy.getString("bb_p_name"));
            assertEquals(person.getPkValue(), dy.getDynamicObjectCollection("entry_a_person").get(0).get("a_p_tid"));
            assertEquals("E-" + name, dy.getString("bb_e_empnumber"));
            assertEquals(labor.getPkValue(), dy.get("beforelaborreltype_id"));
            DynamicObject bDep = dy.getDynamicObjectCollection("entry_b_depemp").get(0);
            assertEquals(archive.get("depemp_id"), bDep.get("b_d_tid"));
            assertEquals("Sales", bDep.getString("b_d_adminorg.name"));
            DynamicObject aDep = dy.getDynamicObjectCollection("entry_a_depemp").get(0);
            assertEquals("0", aDep.getString("a_d_chgtype"));
            // The after depemp row gets a fresh non-zero id, and the header's ba_d_tid and
            // ba_d_mtid must equal that row's tid and mtid.
            assertNotEquals(0L, aDep.getLong("a_d_tid"));
            assertEquals(aDep.get("a_d_tid"), dy.get("ba_d_tid"));
            assertEquals(aDep.get("a_d_mtid"), dy.get("ba_d_mtid"));
            assertEquals("CE-" + name, aDep.getString("a_d_cmpemp.name"));
            assertEquals("1", dy.getString("ba_d_businessstatus"));
            assertEquals(effective, aDep.getDate("a_d_bsed"));
            assertEquals(effective, dy.getDate("ba_d_bsed"));
        }
        // With the effective date cleared, the call must throw a KDBizException with exactly this
        // message.
        DynamicObject noDate = newBill(archive("Cid"));
        noDate.set("b_effectivedate", null);
        try {
            PerChgNewBillUtils.setEntryAndBillFields(noDate);
            fail("a bill needs its effective date");
        } catch (KDBizException expected) {
            assertEquals("b_effectivedate cannot be empty", expected.getMessage());
        }
    }

    @Test
    public void withAViewTheMappedExtensionEntryGoesToTheViewsModel() {
        // Called first so the bill type already has entry_a_perregion when newBill builds the
        // bill.
        DynamicObject mapping = regionMapping();
        DynamicObject archive = archive("Ann");
        Object personId = archive.get("person_id");
        for (String region : Arrays.asList("North", "South")) {
            row("hrpi_perregion", "person", personId, "region", region, "datastatus", "1", "businessstatus", "1", "iscurrentversion", "1");
        }
        // This version is not current; only North and South are expected, so rows with
        // iscurrentversion "0" must be left out.
        row("hrpi_perregion", "person", personId, "region", "Old", "datastatus", "1", "businessstatus", "1", "iscurrentversion", "0");
        DynamicObject dy = newBill(archive);
        // This first fill runs before the action gets its mapping, and its result is the data the
        // page is loaded with.
        PerChgNewBillUtils.setEntryAndBillFields(dy);
        // the page shows the bill; the action now maps the extension entry
        Forms.register("hpfs_chgbill", "hpfs_chgbill");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hpfs_chgbill");
        FormView view = Forms.open(parameter);
        ((FormModel) view.getModel()).setDataEntity(Host.copy(dy));
        HpfsHost.set(action, "isnewchgaction", true, "filemapping", mapping);
        Host.save(action);
        // The bill now refers to the action by key, after the action's new flag and mapping were
        // saved.
        dy.set("affaction", action.getPkValue());

        // Only the entries named here are filled; the extension entry is listed first.
        List<String> entries = new ArrayList<>(Arrays.asList("entry_a_perregion", "entry_b_person", "entry_a_person",
            "entry_b_employee", "entry_a_employee", "entry_b_depemp", "entry_a_depemp"));
        // This overload takes the archive, the entry names and the open view.
        PerChgNewBillUtils.setEntryAndBillFields(dy, archive, entries, view);

        for (List<DynamicObject> regions : Arrays.asList(view.getModel().getEntryEntity("entry_a_perregion"),
            dy.getDynamicObjectCollection("entry_a_perregion"))) {
            assertEquals(Arrays.asList("North", "South"), regions.stream().map(r -> r.getString("a_r_region"))
                .collect(java.util.stream.Collectors.toList()));
        }
        // Besides holding the rows, the view must record the extension entry as refreshed.
        assertEquals(true, view.updatedViews.contains("entry_a_perregion"));
    }

    @Test
    public void withoutAViewTheMappedRowsFollowTheRowsAlreadyInTheEntry() {
        HpfsHost.set(action, "isnewchgaction", true, "filemapping", regionMapping());
        Host.save(action);
        DynamicObject archive = archive("Ann");
        for (String region : Arrays.asList("North", "South")) {
            row("hrpi_perregion", "person", archive.get("person_id"), "region", region, "datastatus", "1", "businessstatus", "1", "iscurrentversion", "1");
        }
        DynamicObject dy = newBill(archive);
        // A row typed by hand before the fill; it must stay first, with the mapped rows after it.
        dy.getDynamicObjectCollection("entry_a_perregion").addNew().set("a_r_region", "Typed");

        PerChgNewBillUtils.setEntryAndBillFields(dy);

        assertEquals(Arrays.asList("Typed", "North", "South"), dy.getDynamicObjectCollection("entry_a_perregion").stream()
            .map(r -> r.getString("a_r_region")).collect(java.util.stream.Collectors.toList()));
    }

    /** The bill's extension entry entry_a_perregion, mapped from the person's hrpi_perregion rows. */
    private DynamicObject regionMapping() {
        // The form metadata row ties the bill number to an app; id is registered as a text
        // property so it can hold "F1".
        MainEntityType formMeta = HpfsHost.declare("bos_formmeta", "number", "bizappid", "parentid>bos_formmeta");
        formMeta.register(new kd.bos.entity.property.TextProp("id"));
        row("bos_formmeta", "id", "F1", "number", "hpfs_chgbill", "bizappid", "hpfs");
        HpfsHost.declare("hrpi_personentityconf", "number", "name", "classify", "historytype", "entity");
        // Registers hrpi_perregion as a person-attached entity under the key perregion.
        row("hrpi_personentityconf", "number", "perregion", "classify", "perattached", "entity", "hrpi_perregion");
        HpfsHost.declare("hrpi_perregion", "person>hrpi_person", "region", "datastatus", "businessstatus", "iscurrentversion");
        // The extension entry on the bill, where a_r_region receives the mapped region value.
        HpfsHost.entry(bill, "entry_a_perregion", "a_r_tid:long", "a_r_region", "a_r_chgtype", "a_r_businessstatus", "a_r_bsed:date");
        row("bos_entityobject", "id", "hpfs_chgbill", "number", "hpfs_chgbill");
        row("bos_entityobject", "id", "hrpi_perregion", "number", "hrpi_perregion");
        // One mapping table from the bill's entry_a_perregion to hrpi_perregion, holding one field
        // pair from a_r_region to region.
        DynamicObject mapping = new DynamicObject(Host.type("hpfs_filemapping"));
        DynamicObject table = HpfsHost.set(mapping.getDynamicObjectCollection("entryentity").addNew(), "sourceentity", "hpfs_chgbill",
            "targetentity", "hrpi_perregion", "sourceentry", "entry_a_perregion", "pairtype", ",1,2,");
        HpfsHost.set(table.getDynamicObjectCollection("subentryentity").addNew(), "sourcefield", "a_r_region", "targetfield", "region");
        Host.save(mapping);
        return mapping;
    }
}
