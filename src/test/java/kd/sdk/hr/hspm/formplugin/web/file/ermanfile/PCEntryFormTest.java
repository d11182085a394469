package kd.sdk.hr.hspm.formplugin.web.file.ermanfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.EntryGrid;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractEntryEntityDrawEdit;

public class PCEntryFormTest {
    /** A page with two entry grids, education and titles, as an SDK user writes it. */
    public static class PerInfoEdit extends AbstractEntryEntityDrawEdit {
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
        MainEntityType page = HspmHost.declare("hspm_perinfo_fv", "number");
        page.register(new EntryProp("hrpi_pereduexp", HspmHost.fields(new EntryType("hrpi_pereduexp"), "school", "major",
            "graduatedate:date")));
        page.register(new EntryProp("hrpi_perprotitle", HspmHost.fields(new EntryType("hrpi_perprotitle"), "title")));
        DynamicObject info = new DynamicObject(page);
        info.set("number", "Ann");
        info.getDynamicObjectCollection("hrpi_pereduexp").addNew().set("school", "North");
        info.getDynamicObjectCollection("hrpi_pereduexp").addNew().set("school", "South");
        Host.save(info);
        Forms.register("hspm_perinfo_fv", "hspm_perinfo_fv", PerInfoEdit.class);
        Forms.controls("hspm_perinfo_fv", EntryGrid.class, "hrpi_pereduexp", "hrpi_perprotitle");

        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("hspm_perinfo_fv");
        parameter.setPkId(info.getPkValue());
        parameter.setCustomParam("params", "{\"groups\":[{\"gname\":\"教育\",\"fields\":["
            + "{\"pnumber\":\"hrpi_pereduexp\",\"number\":\"school\",\"isedit\":true,\"isrequired\":true},"
            + "{\"pnumber\":\"hrpi_pereduexp\",\"number\":\"major\",\"isedit\":false,\"isrequired\":false}]}]}");
        FormView view = Forms.open(parameter);

        assertEquals(Boolean.FALSE, view.visible.get("hrpi_perprotitle_flex"));
        assertNull(view.visible.get("hrpi_pereduexp_flex"));
        assertEquals(Boolean.TRUE, view.<EntryGrid>getControl("hrpi_pereduexp").mustInput.get("school"));
        assertEquals(Boolean.FALSE, view.enabled.get("major#0"));
        assertEquals(Boolean.FALSE, view.enabled.get("major#1"));
        assertNull(view.enabled.get("school#0"));
        assertEquals(Boolean.FALSE, view.visible.get("graduatedate"));
        assertNull(view.visible.get("school"));
    }
}
