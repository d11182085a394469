/*
 * Checks PageRegConfigService.getInfoGroupConfig against one stored multi-view configuration. That
 * configuration has a main-area group with the phone field, a side-area group with the email field
 * and its own display name, and a head entry whose field comes from the person form. The result
 * map is expected to split groups into mainentry and tabentry by configarea and to resolve each
 * group's page registration by its groupid. It should also come from cache until the
 * configuration's modifytime changes. setUp declares the whole entity tree first, because rows are
 * built against those declarations.
 */
package kd.sdk.hr.hspm.business.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.host.Host;
import kd.sdk.hr.hspm.HspmHost;

public class PageRegConfigServiceTest {
    private DynamicObject config;

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declare("bos_formmeta", "number", "name");
        // pageinfo points to a form meta row. Its number is expected back as mappingFormid, and
        // dialogpc as dialogpagenumber for the pc terminal.
        HspmHost.declare("hspm_infogrouppagereg", "number", "name", "pageinfo>bos_formmeta", "pagetype", "dyviewpc",
            "dialogpc", "dyviewmobile", "dialogmobile");
        // Names with :lang, :bool or :long are typed fields, and > names the entity a field refers
        // to, matching the strings, booleans and rows set below.
        HspmHost.declare("hspm_infogroupfield", "number", "name:lang", "type", "refkey", "tablename", "group>hspm_infogrouppagereg",
            "source>bos_formmeta", "configurable:bool", "istagshow:bool", "scale:long", "max", "min", "precision:long");
        HspmHost.declare("hspm_erfiletype", "name:lang");
        MainEntityType type = HspmHost.declare("hspm_multiviewconfig", "number", "name", "enable", "employee", "modifytime",
            "erfiletype>hspm_erfiletype");
        // Each groupentity row owns a fieldentity subentry. Both entry types must be registered on
        // the main type before config rows are built.
        EntryType groups = HspmHost.fields(new EntryType("groupentity"), "groupid", "parentgroupid", "configarea",
            "groupname:lang", "seq");
        SubEntryType fields = HspmHost.fields(new SubEntryType("fieldentity"), "field>hspm_infogroupfield", "isedit:bool",
            "isrequired:bool", "isaudit:bool", "displayname:lang", "shownum:long");
        groups.register(new SubEntryProp("fieldentity", fields));
        type.register(new EntryProp("groupentity", groups));
        type.register(new EntryProp("headentity", HspmHost.fields(new EntryType("headentity"),
            "fieldname>hspm_infogroupfield", "headisedit:bool", "headisaudit:bool")));

        // Its pk 101 is what the main group's groupid string points to, and number 1010 is
        // expected back as targetkey.
        DynamicObject contactPage = HspmHost.row("hspm_infogrouppagereg", "id", 101L, "number", "1010",
            "pageinfo", HspmHost.row("bos_formmeta", "number", "hrpi_percontact"), "pagetype", "1",
            "dyviewpc", "hspm_percontact_dv", "dialogpc", "hspm_percontact_dg");
        // The phone field's group is the contact page, so its pnumber is expected to resolve to
        // hrpi_percontact.
        DynamicObject phone = HspmHost.row("hspm_infogroupfield", "number", "phone", "name", "电话", "type", "2",
            "group", contactPage);
        DynamicObject email = HspmHost.row("hspm_infogroupfield", "number", "peremail", "name", "邮箱", "type", "2",
            "group", contactPage);
        // This head field has a source form instead of a group; that form's number is expected as
        // its source.
        DynamicObject head = HspmHost.row("hspm_infogroupfield", "number", "headsculpture", "name", "头像", "type", "12",
            "source", HspmHost.row("bos_formmeta", "number", "hrpi_person"));
        // employee is 0 here, which is why the employee_pc call at the end expects null.
        config = HspmHost.row("hspm_multiviewconfig", "number", "C1", "name", "档案", "enable", "1", "employee", "0",
            "modifytime", "2026-01-01 10:00:00", "erfiletype", HspmHost.row("hspm_erfiletype", "name", "员工档案"));
        DynamicObject main = config.getDynamicObjectCollection("groupentity").addNew();
        // configarea 1 places this group under mainentry; the side group's 2 places it under
        // tabentry.
        HspmHost.set(main, "groupid", "101", "parentgroupid", "0", "configarea", "1", "groupname", "联系方式", "seq", "1");
        HspmHost.set(main.getDynamicObjectCollection("fieldentity").addNew(), "field", phone, "isaudit", true, "isedit", true);
        DynamicObject side = config.getDynamicObjectCollection("groupentity").addNew();
        HspmHost.set(side, "groupid", "102", "parentgroupid", "0", "configarea", "2", "groupname", "邮箱", "seq", "2");
        HspmHost.set(side.getDynamicObjectCollection("fieldentity").addNew(), "field", email, "displayname", "个人邮箱");
        HspmHost.set(config.getDynamicObjectCollection("headentity").addNew(), "fieldname", head, "headisaudit", true);
        Host.save(config);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theConfigurationIsBuiltFromTheStoredRowsThenReadFromTheCache() {
        PageRegConfigService service = new PageRegConfigService();
        long id = config.getLong("id");

        // The third argument stays null throughout; only the id and terminal string matter across
        // these calls.
        Map<String, Object> built = service.getInfoGroupConfig(id, "pc", null);

        assertEquals("C1", built.get("number"));
        assertEquals("员工档案", built.get("erfiletype"));
        Map<String, Object> mainEntry = ((List<Map<String, Object>>) built.get("mainentry")).get(0);
        assertEquals("联系方式", mainEntry.get("groupname"));
        assertEquals("1010", mainEntry.get("targetkey"));
        assertEquals("hrpi_percontact", mainEntry.get("mappingFormid"));
        assertEquals("hspm_percontact_dg", mainEntry.get("dialogpagenumber"));
        Map<String, Object> phone = ((List<Map<String, Object>>) ((List<Map<String, Object>>) mainEntry.get("groups")).get(0)
            .get("fields")).get(0);
        assertEquals("phone", phone.get("number"));
        assertEquals("hrpi_percontact", phone.get("pnumber"));
        assertEquals(Boolean.TRUE, phone.get("isaudit"));
        Map<String, Object> sideEntry = ((List<Map<String, Object>>) built.get("tabentry")).get(0);
        Map<String, Object> email = ((List<Map<String, Object>>) ((List<Map<String, Object>>) sideEntry.get("groups")).get(0)
            .get("fields")).get(0);
        assertEquals("个人邮箱", email.get("displayname"));
        Map<String, Object> head = ((List<Map<String, Object>>) built.get("headentity")).get(0);
        assertEquals("hrpi_person", head.get("source"));

        // Same id and terminal with nothing changed, so the very same map object comes from the
        // cache.
        assertSame(built, service.getInfoGroupConfig(id, "pc", null));
        DynamicObject changed = Host.load("hspm_multiviewconfig", id);
        // A newer modifytime makes the cached map stale, so the next call must build a fresh one.
        changed.set("modifytime", "2026-02-01 10:00:00");
        Host.save(changed);
        assertNotSame(built, service.getInfoGroupConfig(id, "pc", null));
        assertNull("an employee source reads only employee configurations", service.getInfoGroupConfig(id, "employee_pc", null));
    }
}
