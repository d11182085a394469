/*
 * Drives two entry-grid pages through the test host and checks what each page plugin did to them.
 * Each test declares entity types and rows in HspmHost, registers the form with its plugin and
 * controls in Forms, and opens it with a JSON "params" group configuration. It then reads the
 * view's visible, enabled and must-input maps or the model values. setUp resets the shared host
 * and registers an HrcsService whose empty rules map returns null for every form, so no field is
 * withheld for read permission.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractEntryEntityDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractFormDrawEdit;

public class PCEntryFormTest {
    /** A page with two entry grids, education and titles, as an SDK user writes it. */
    public static class PerInfoEdit extends AbstractEntryEntityDrawEdit {
        /**
         * Both names must match the EntryProp keys registered on the page; the one not configured
         * in params is the grid the test expects hidden.
         */
        @Override
        protected Set<String> getAllEntryEntity() {
            return new HashSet<>(Arrays.asList("hrpi_pereduexp", "hrpi_perprotitle"));
        }
    }

    @Before
    public void setUp() {
        HspmHost.reset();
        Host.register("hrcs", "IHRCSDataPermissionService", new PCFileFormsTest.HrcsService());
    }

    @Test
    public void showsTheConfiguredEntryGridsHidesTheOtherFieldsAndLocksTheNonEditableOnes() {
        // graduatedate gets a date type through its ":date" suffix and is left out of params, so
        // it is the field expected hidden inside the configured grid.
        MainEntityType page = HspmHost.declare("hspm_perinfo_fv", "number");
        page.register(new EntryProp("hrpi_pereduexp", HspmHost.fields(new EntryType("hrpi_pereduexp"), "school", "major",
            "graduatedate:date")));
        page.register(new EntryProp("hrpi_perprotitle", HspmHost.fields(new EntryType("hrpi_perprotitle"), "title")));
        DynamicObject info = new DynamicObject(page);
        info.set("number", "Ann");
        // Two education rows are added so the lock on major can be checked per row, under the keys
        // field#rowIndex, here major#0 and major#1.
        info.getDynamicObjectCollection("hrpi_pereduexp").addNew().set("school", "North");
        info.getDynamicObjectCollection("hrpi_pereduexp").addNew().set("school", "South");
        Host.save(info);
        Forms.register("hspm_perinfo_fv", "hspm_perinfo_fv", PerInfoEdit.class);
        Forms.controls("hspm_perinfo_fv", EntryGrid.class, "hrpi_pereduexp", "hrpi_perprotitle");

        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("hspm_perinfo_fv");
        parameter.setPkId(info.getPkValue());
        // Only the education grid is configured: school is editable and required, major is
        // read-only and optional. The title grid and graduatedate appear nowhere, which is what
        // the hidden assertions rely on.
        parameter.setCustomParam("params", "{\"groups\":[{\"gname\":\"教育\",\"fields\":["
            + "{\"pnumber\":\"hrpi_pereduexp\",\"number\":\"school\",\"isedit\":true,\"isrequired\":true},"
            + "{\"pnumber\":\"hrpi_pereduexp\",\"number\":\"major\",\"isedit\":false,\"isrequired\":false}]}]}");
        FormView view = Forms.open(parameter);

        // A grid missing from params has its container, keyed entry name plus "_flex", set
        // invisible; the configured grid's container is never touched, so its entry stays null
        // rather than TRUE.
        assertEquals(Boolean.FALSE, view.visible.get("hrpi_perprotitle_flex"));
        assertNull(view.visible.get("hrpi_pereduexp_flex"));
        assertEquals(Boolean.TRUE, view.<EntryGrid>getControl("hrpi_pereduexp").mustInput.get("school"));
        // isedit false locks the cell in every existing row, while the editable school gets no
        // enabled entry at all.
        assertEquals(Boolean.FALSE, view.enabled.get("major#0"));
        assertEquals(Boolean.FALSE, view.enabled.get("major#1"));
        assertNull(view.enabled.get("school#0"));
        // Unconfigured fields of a configured grid are hidden by field key alone, not per row.
        assertEquals(Boolean.FALSE, view.visible.get("graduatedate"));
        assertNull(view.visible.get("school"));
    }

    /** A form with a grid of contacts whose relation is picked from a list, as an SDK user writes it. */
    public static class ContactsEdit extends AbstractFormDrawEdit {
        /**
         * The BasedataProp class name and the hbss_relation base entity id make relation a base
         * data field, which is why the row below can resolve the picked object and read its name.
         */
        @Override
        protected Map<String, List<DrawFormFieldDto>> getEntityFields() {
            return Collections.singletonMap("entryentity", Collections.singletonList(new DrawFormFieldDto().setField("relation")
                .setName("关系").setClassSimpleName("BasedataProp").setBaseEntityId("hbss_relation").setOrigPageId("hrpi_emrgcontact")));
        }

        /**
         * Returns an empty list under the same entry key rather than an empty map.
         */
        @Override
        protected Map<String, List<DrawFormFieldDto>> getFlexFields() {
            return Collections.singletonMap("entryentity", new ArrayList<>());
        }
    }

    @Test
    public void aRelationPickedInAGridRowIsTheRelationOfThatRow() {
        // Two relation rows exist, so the pick must land on the chosen S row and not simply on the
        // first one.
        HspmHost.declare("hbss_relation", "number", "name");
        HspmHost.row("hbss_relation", "number", "P", "name", "父母");
        DynamicObject spouse = HspmHost.row("hbss_relation", "number", "S", "name", "配偶");
        HspmHost.declare("hspm_contacts_fv");
        Forms.register("hspm_contacts_fv", "hspm_contacts_fv", ContactsEdit.class);
        Forms.controls("hspm_contacts_fv", Container.class, "container");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_contacts_fv");
        parameter.setCustomParam("params", "{\"groups\":[{\"gname\":\"联系人\",\"fields\":[{\"pnumber\":\"hrpi_emrgcontact\","
            + "\"number\":\"relation\",\"displayname\":\"关系\",\"type\":\"9\",\"refkey\":\"hbss_relation\",\"isedit\":true,"
            + "\"isrequired\":false}]}]}");
        FormView view = Forms.open(parameter);
        // Rows are created after opening; with two rows, selecting at index 1 shows the value goes
        // to the second row and not to row 0.
        view.getModel().batchCreateNewEntryRow("entryentity", 2);

        // selectF7 takes the row index and then the picked primary key; the row keeps the key as
        // relation_id and resolves the referenced object, whose name is then read.
        view.<BasedataEdit>getControl("relation").selectF7(1, spouse.getPkValue());
        DynamicObject row = view.getModel().getEntryEntity("entryentity").get(1);
        assertEquals(spouse.getPkValue(), row.get("relation_id"));
        assertEquals("配偶", row.getDynamicObject("relation").getString("name"));
    }
}
