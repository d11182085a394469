/*
 * Tests the CmpEmpDisplayPropDyExt plugin on an in-memory bill form with one hrpi_cmpemp field in
 * the header and one in an entry. Each cmpemp row links to a haos_adminorghr managing scope. The
 * test expects the fields to show that scope's name, to search by its number, and to turn typed
 * text into cmpemp rows. The view opened in setUp is shared state that the test fills with values
 * before binding the controls.
 */
package kd.sdk.hr.common.plugin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;

public class CmpEmpDisplayPropDyExtTest {
    private FormView view;

    @Before
    public void setUp() {
        Host.reset();
        // Both registries are reset so each test declares its own entities and forms.
        Forms.reset();
        MainEntityType scope = new MainEntityType("haos_adminorghr");
        scope.register(new TextProp("name"));
        scope.register(new TextProp("number"));
        Host.declare(scope);
        MainEntityType cmpemp = new MainEntityType("hrpi_cmpemp");
        cmpemp.register(new TextProp("name"));
        cmpemp.register(new BasedataProp("managingscope", "haos_adminorghr"));
        Host.declare(cmpemp);
        MainEntityType bill = new MainEntityType("hpfs_chgbill");
        bill.register(new BasedataProp("b_cmpemp", "hrpi_cmpemp"));
        EntryType entry = new EntryType("entry_a_depemp");
        entry.register(new BasedataProp("a_cmpemp", "hrpi_cmpemp"));
        bill.register(new EntryProp("entry_a_depemp", entry));
        Host.declare(bill);
        // The plugin is attached to the bill form before the view opens, so it takes part from the
        // start.
        Forms.register("hpfs_chgbill", "hpfs_chgbill", CmpEmpDisplayPropDyExt.class);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hpfs_chgbill");
        view = Forms.open(parameter);
    }

    /**
     * The scope is saved first so its primary key can be set on the cmpemp row; the saved cmpemp
     * row is returned.
     */
    private static DynamicObject cmpemp(String name, String scopeName, String scopeNumber) {
        DynamicObject scope = new DynamicObject(Host.type("haos_adminorghr"));
        scope.set("name", scopeName);
        scope.set("number", scopeNumber);
        Host.save(scope);
        DynamicObject row = new DynamicObject(Host.type("hrpi_cmpemp"));
        row.set("name", name);
        row.set("managingscope", scope.getPkValue());
        return Host.save(row);
    }

    @Test
    public void cmpempFieldsShowTheManagingScopeAndSearchByItsNamePieces() {
        DynamicObject first = cmpemp("cmpemp 1", "A", "S-A");
        DynamicObject second = cmpemp("cmpemp 2", "B", "S-B");
        // A third cmpemp that only the entry search below should find.
        cmpemp("cmpemp 3", "Z", "S-Z");
        view.getModel().setValue("b_cmpemp", first.getPkValue());
        // The entry gets one new row pointing at the second cmpemp.
        view.getModel().getEntryEntity("entry_a_depemp").addNew().set("a_cmpemp", second.getPkValue());

        BasedataEdit header = view.getControl("b_cmpemp");
        header.bindData();
        // The header shows the scope name "A" rather than the cmpemp name, and searches by the
        // scope number "S-A".
        assertEquals(Arrays.asList("A"), header.displayed);
        assertEquals(Arrays.asList("S-A"), header.searchedBy);
        BasedataEdit inEntry = view.getControl("a_cmpemp");
        inEntry.bindData();
        assertEquals(Arrays.asList("B"), inEntry.displayed);

        // The text is split on "," and ";": the test expects "A" and "B" to find cmpemp 1 and 2,
        // and "C" to find nothing.
        List<DynamicObject> found = header.typeText("A,B;C", 0);
        assertEquals(Arrays.asList("cmpemp 1", "cmpemp 2"),
            found.stream().map(d -> d.getString("name")).collect(Collectors.toList()));
        // Text in "name (number)" form finds exactly one row, and the test expects that row to be
        // written into the entry row's a_cmpemp.
        List<DynamicObject> one = inEntry.typeText("Z (S-Z)", 0);
        assertEquals(1, one.size());
        assertEquals("cmpemp 3", view.getModel().getEntryEntity("entry_a_depemp").get(0).getString("a_cmpemp.name"));
    }
}
