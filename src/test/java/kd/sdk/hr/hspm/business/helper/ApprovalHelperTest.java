/*
 * Drives ApprovalHelper and ApprovalEntityUtils through the host that HspmHost builds. setUp
 * declares the persons, an approval bill with its entryentity rows, the cache log entity and two
 * versioned info entities, then stores Ann's contact and grants user 7 the home form. home opens
 * that form for Ann and puts her id and the group config in its page cache. Pending changes then
 * live in the page cache as JSON, under the group name followed by "-entrycache". The tests cover
 * submitting and withdrawing, auditing a delete, rebuilding the cache from rejected and pending
 * bills, and clearing the cache.
 */
package kd.sdk.hr.hspm.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.utils.ApprovalEntityUtils;

public class ApprovalHelperTest {
    /**
     * One group "联系方式" with target key 1010 and two contact fields: phone has isaudit true and
     * peremail has isaudit false.
     */
    private static final String GROUP = "{\"groupname\":\"联系方式\",\"targetkey\":\"1010\",\"groups\":[{\"gname\":\"联系\","
        + "\"fields\":[{\"pnumber\":\"hrpi_percontact\",\"number\":\"phone\",\"displayname\":\"电话\",\"type\":\"2\","
        + "\"isaudit\":true},{\"pnumber\":\"hrpi_percontact\",\"number\":\"peremail\",\"displayname\":\"邮箱\",\"type\":\"2\","
        + "\"isaudit\":false}]}]}";
    /**
     * The form config puts that group under mainentry and leaves headentity empty.
     */
    private static final String CONFIG = "{\"mainentry\":[" + GROUP + "],\"headentity\":[]}";

    private DynamicObject ann;
    private DynamicObject contact;

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        ann = HspmHost.person("Ann");
        // Bob's person and file are stored next to Ann's, so Ann's rows are not the only ones in
        // the host.
        HspmHost.person("Bob");
        MainEntityType bill = HspmHost.declare("hspm_infoapproval", "billno", "person>hrpi_person", "employee>hrpi_employee",
            "cmpemp>hrpi_cmpemp", "billstatus", "auditstatus", "creator:long", "modifier:long", "org>bos_org",
            "affiliateadminorg>bos_org", "adminorg>bos_org", "isexistsworkflow", "rejectrecord:bool", "modifytime:date");
        // The entry fields are declared on their own EntryType and attached to the bill as
        // "entryentity" after the bill is declared.
        EntryType entry = HspmHost.fields(new EntryType("entryentity"), "entityname", "fieldname", "displayname",
            "fieldtype", "isnew:bool", "isdel:bool", "oldvalue", "newvalue", "change:bool", "status:bool", "reason:lang",
            "firstgroupnum", "firstgroup", "secondgroup", "dataid:long", "extrainfo");
        bill.register(new EntryProp("entryentity", entry));
        HspmHost.declare("hspm_infoapprovalcache", "personid:long", "cachelog_tag", "modifytime:date");
        HspmHost.declareVersioned("hrpi_percontact", "person>hrpi_person", "phone", "peremail");
        HspmHost.declareVersioned("hrpi_perhobby", "person>hrpi_person", "hobby");
        // The stored contact's phone, 13800000001, is the old value that phoneChange and the
        // delete test expect.
        contact = HspmHost.row("hrpi_percontact", "person", ann, "phone", "13800000001", "datastatus", "1");
        Forms.register("hspm_myermanfile", "hspm_ermanfile");
        Forms.register("hspm_percontact_dg", "hrpi_percontact");
        // The grant goes to user 7, the current user that HspmHost.reset installs.
        Host.grant(7L, "hspm_myermanfile", "3+IV9XQ9HIYA");
    }

    private FormView home() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_myermanfile");
        parameter.setCustomParam("person", ann.getPkValue());
        FormView view = Forms.open(parameter);
        // personId is cached as a string, and cnfjson holds CONFIG.
        view.getPageCache().put("personId", String.valueOf(ann.getPkValue()));
        view.getPageCache().put("cnfjson", CONFIG);
        return view;
    }

    /**
     * A one-item change list for Ann's stored contact: phone changes from 13800000001 to newValue,
     * in group 1010, and the row is not new.
     */
    private String phoneChange(String newValue) {
        return "[{\"entityName\":\"hrpi_percontact\",\"fieldname\":\"phone\",\"fieldtype\":\"2\",\"oldvalue\":\"13800000001\","
            + "\"newvalue\":\"" + newValue + "\",\"dataid\":" + contact.getPkValue() + ",\"isnew\":false,\"groupnumber\":\"1010\","
            + "\"displayname\":\"电话\"}]";
    }

    @Test
    public void submittingCachedChangesCreatesTheApprovalBillWhichCanBeWithdrawn() {
        FormView view = home();
        // The cache key is the group name followed by "-entrycache", matching GROUP's groupname.
        view.getPageCache().put("联系方式-entrycache", phoneChange("13800000002"));

        ApprovalHelper.submit(view);

        List<DynamicObject> bills = Host.query("hspm_infoapproval");
        assertEquals(1, bills.size());
        DynamicObject bill = bills.get(0);
        // A submitted bill is stored with billstatus "D", Ann as its person and the cached change
        // as its first entry row.
        assertEquals("D", bill.getString("billstatus"));
        assertEquals(ann.getPkValue(), bill.get("person_id"));
        assertEquals("13800000002", bill.getDynamicObjectCollection("entryentity").get(0).getString("newvalue"));
        assertEquals("联系方式", bill.getDynamicObjectCollection("entryentity").get(0).getString("firstgroup"));
        assertTrue(view.notifications.contains("提交成功"));

        // A second submit while that bill is pending shows the confirm message and stores no
        // second bill.
        ApprovalHelper.submit(view);
        assertEquals("存在流程中的审批单据，暂时无法提交", view.confirms.get(0)[0]);
        assertEquals(1, Host.query("hspm_infoapproval").size());

        assertTrue(ApprovalHelper.isCanWithDraw(bill));
        // After withdrawing, the stored bill is back at billstatus "A" and can no longer be
        // withdrawn.
        Tuple<Boolean, String> withdrawn = ApprovalHelper.widthDraw(bill);
        assertTrue(withdrawn.item1);
        assertEquals("A", Host.load("hspm_infoapproval", bill.getPkValue()).getString("billstatus"));
        assertFalse(ApprovalHelper.isCanWithDraw(Host.load("hspm_infoapproval", bill.getPkValue())));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletingARecordWithAuditedFieldsRecordsTheDeletionForAudit() {
        FormView home = home();
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_percontact_dg");
        // The dialog's parent is the home page, and the assertions below read the deletion from
        // home's page cache, not from the dialog's.
        parameter.setParentPageId(home.getPageId());
        parameter.setCustomParam("params", GROUP);
        parameter.setCustomParam("person", ann.getPkValue());
        FormView dialog = Forms.open(parameter);
        Map<String, Object> tabList = SerializationUtils.fromJsonString(GROUP, Map.class);
        // datastatus "-3" marks a draft row, while the stored contact has "1".
        DynamicObject draft = HspmHost.row("hrpi_percontact", "person", ann, "phone", "13800000003", "datastatus", "-3");

        assertFalse("a draft record needs no deletion audit",
            ApprovalHelper.dealAuditBeforeDel(dialog, "hrpi_percontact", (Long) draft.getPkValue(), draft, tabList));
        // Deleting the stored contact is audited because its phone field has isaudit true; only
        // phone appears in the cache, with isdel true and its old value.
        assertTrue(ApprovalHelper.dealAuditBeforeDel(dialog, "hrpi_percontact", (Long) contact.getPkValue(), contact, tabList));

        List<Map<String, Object>> cached = SerializationUtils.fromJsonString(home.getPageCache().get("联系方式-entrycache"), List.class);
        assertEquals(1, cached.size());
        assertEquals("phone", cached.get(0).get("fieldname"));
        assertEquals(Boolean.TRUE, cached.get(0).get("isdel"));
        assertEquals("13800000001", cached.get(0).get("oldvalue"));
        // The same deletion is logged as an hspm_infoapprovalcache row whose cachelog_tag JSON
        // holds isdel true.
        DynamicObject log = Host.query("hspm_infoapprovalcache").get(0);
        assertTrue(log.getString("cachelog_tag").contains("\"isdel\":true"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowsOfARejectedBillAreShownWithTheirReason() {
        // A bill at "G" with a row flagged status true and carrying a reason, plus a head row for
        // Ann's person under group "0000".
        DynamicObject bill = HspmHost.row("hspm_infoapproval", "person", ann, "billstatus", "G");
        DynamicObject rejected = bill.getDynamicObjectCollection("entryentity").addNew();
        HspmHost.set(rejected, "entityname", "hrpi_percontact", "fieldname", "phone", "fieldtype", "2", "status", true,
            "reason", "号码不对", "firstgroupnum", "1010", "dataid", contact.getPkValue(), "newvalue", "13800000002");
        DynamicObject head = bill.getDynamicObjectCollection("entryentity").addNew();
        HspmHost.set(head, "entityname", "hrpi_person", "fieldname", "headsculpture", "status", true, "firstgroupnum", "0000",
            "dataid", ann.getPkValue());
        Host.save(bill);
        FormView view = home();

        // Rebuilding from the bill copies reason and status into the group's cache, shows
        // headtipspanel for the head row, stores the bill id under submitVerson and makes
        // isNotPasss true for group 1010.
        ApprovalEntityUtils.initCacheFromEntry(view, SerializationUtils.fromJsonString(CONFIG, Map.class));

        List<Map<String, Object>> cached = SerializationUtils.fromJsonString(view.getPageCache().get("联系方式-entrycache"), List.class);
        assertEquals("号码不对", cached.get(0).get("reason"));
        assertEquals(Boolean.TRUE, cached.get(0).get("status"));
        assertEquals(Boolean.TRUE, view.visible.get("headtipspanel"));
        assertEquals(String.valueOf(bill.getPkValue()), view.getPageCache().get("submitVerson"));
        assertTrue(ApprovalHelper.isNotPasss(view, "1010", "联系方式"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyRowOfAPendingBillIsCachedUnderItsGroup() {
        // A pending "D" bill with two rows of the same group; both land in that group's cache in
        // entry order.
        DynamicObject bill = HspmHost.row("hspm_infoapproval", "person", ann, "billstatus", "D");
        HspmHost.set(bill.getDynamicObjectCollection("entryentity").addNew(), "entityname", "hrpi_percontact",
            "fieldname", "phone", "fieldtype", "2", "firstgroupnum", "1010", "dataid", contact.getPkValue(),
            "newvalue", "13800000002");
        HspmHost.set(bill.getDynamicObjectCollection("entryentity").addNew(), "entityname", "hrpi_percontact",
            "fieldname", "peremail", "fieldtype", "2", "firstgroupnum", "1010", "dataid", contact.getPkValue(),
            "newvalue", "ann@example.com");
        Host.save(bill);
        FormView view = home();

        ApprovalEntityUtils.initCacheFromEntry(view, SerializationUtils.fromJsonString(CONFIG, Map.class));

        List<Map<String, Object>> cached = SerializationUtils.fromJsonString(view.getPageCache().get("联系方式-entrycache"), List.class);
        assertEquals(2, cached.size());
        assertEquals("phone", cached.get(0).get("fieldname"));
        assertEquals("peremail", cached.get(1).get("fieldname"));
        assertEquals("ann@example.com", cached.get(1).get("newvalue"));
    }

    @Test
    public void clearingTheCacheDeletesTheDraftRowsOfEveryEntityButThoseABillHolds() {
        Host.register("hrpi", "IHRPIPersonService", new HspmHost.HrpiPersonService());
        // Two draft hobbies; the "G" bill below still holds draftTwo as a new row.
        DynamicObject draftOne = HspmHost.row("hrpi_perhobby", "person", ann, "hobby", "golf", "datastatus", "-3");
        DynamicObject draftTwo = HspmHost.row("hrpi_perhobby", "person", ann, "hobby", "chess", "datastatus", "-3");
        DynamicObject bill = HspmHost.row("hspm_infoapproval", "person", ann, "billstatus", "G");
        HspmHost.set(bill.getDynamicObjectCollection("entryentity").addNew(), "entityname", "hrpi_perhobby",
            "fieldname", "hobby", "isnew", true, "dataid", draftTwo.getPkValue());
        Host.save(bill);
        FormView view = home();
        // The cache lists Ann's stored contact and both drafts as new rows.
        view.getPageCache().put("联系方式-entrycache", "[{\"entityName\":\"hrpi_percontact\",\"isnew\":true,\"dataid\":"
            + contact.getPkValue() + "}]");
        view.getPageCache().put("爱好-entrycache", "[{\"entityName\":\"hrpi_perhobby\",\"isnew\":true,\"dataid\":"
            + draftOne.getPkValue() + "},{\"entityName\":\"hrpi_perhobby\",\"isnew\":true,\"dataid\":"
            + draftTwo.getPkValue() + "}]");

        // Only draftOne is removed: the stored contact keeps its phone, and draftTwo survives
        // because the bill refers to it.
        ApprovalHelper.delCacheData(view);

        assertEquals("13800000001", Host.load("hrpi_percontact", contact.getPkValue()).getString("phone"));
        assertEquals(null, Host.load("hrpi_perhobby", draftOne.getPkValue()));
        assertEquals("a draft the bill still holds stays", "chess", Host.load("hrpi_perhobby", draftTwo.getPkValue()).getString("hobby"));
    }
}
