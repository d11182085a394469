/*
 * Checks what PerSaveSuccessService.doIfPerSaveSuccessOperate does once a person save has
 * returned. For a successful result it stores a change record with one entry per changed row,
 * person flow rows, the bean's attachments, a licence call and a published message; for a failed
 * result none of these appear. HrpiServices answers the hrpi, haos and licence lookups from the
 * in-memory store and keeps the licence calls. change builds the stored rows and the request bean,
 * and places in the save result the version data that the record entries are filled from. Each
 * test waits for ThreadPool to go idle before reading the store, and setUp waits too before
 * resetting it.
 */
package kd.sdk.hr.hpfs;

import static kd.sdk.hr.hpfs.HpfsHost.declare;
import static kd.sdk.hr.hpfs.HpfsHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPool;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.business.personflow.ICustomPersonFlowService;
import kd.sdk.hr.hpfs.business.service.impl.PerSaveSuccessService;

public class PerSaveSuccessServiceTest {

    /** The hrpi and haos services the flow completion calls, answering from the store. */
    public static class HrpiServices {
        /**
         * Holds one entry per addOrDelCertService call; the first test expects two, one for each
         * successful save.
         */
        final List<Map<String, Object>> certCalls = new ArrayList<>();

        public List<DynamicObject> listDataEmpOrgrelDys(List<Long> depempIds) {
            // Returns the position relations of the given depemp ids, as stored by change.
            return Host.query("hrpi_empposorgrel", new QFilter("depemp", "in", depempIds));
        }

        public List<Map<String, Object>> listBatchPropEmployeeAttachs(List<Long> employeeIds, String fields, String entity) {
            // Each employee attachment row is reduced to its employee and enterprise ids; the
            // enterprise id is what every flow row is expected to carry.
            return Host.query(entity, new QFilter("employee", "in", employeeIds)).stream().map(row -> {
                Map<String, Object> item = new HashMap<>();
                item.put("employee", row.get("employee_id"));
                item.put("enterprise", row.get("enterprise_id"));
                return item;
            }).collect(Collectors.toList());
        }

        public Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> ids, Date date, Boolean current) {
            // Results are keyed by the org id as a string; the struct version id equals the id and
            // longnumber is the org number, so Ann's flows read orglongnumber "O-Ann".
            Map<String, Map<String, Object>> result = new HashMap<>();
            for (DynamicObject org : Host.query("haos_adminorghr", new QFilter("id", "in", ids))) {
                Map<String, Object> info = new HashMap<>();
                info.put("id", org.getPkValue());
                info.put("adminorgstructvid", org.getPkValue());
                info.put("longnumber", org.getString("number"));
                result.put(String.valueOf(org.getPkValue()), info);
            }
            return result;
        }

        public void addOrDelCertService(Map<String, Object> params) {
            // Only records the call; the licence test registers a service that throws instead.
            certCalls.add(params);
        }
    }

    private HrpiServices services;
    private DynamicObject action;
    private DynamicObject enterprise;

    @Before
    public void setUp() throws InterruptedException {
        // Waits for background work left by the previous test, so that work cannot write into the
        // store after the reset.
        ThreadPool.awaitIdle();
        Host.reset();
        // Published messages and registered plugins are static too, so they are cleared along with
        // the store.
        HRProducerServiceHelper.clear();
        HRPluginProxy.reset();
        PersonParamsBuilderTest.declarePersonModel();
        // The change record header; its entryentity below holds one row per changed entity row,
        // with ids and version ids before and after.
        MainEntityType record = declare("hpfs_chgrecord", "event:long", "chgaction>hpfs_chgaction", "datastatus", "bill:long",
            "billsource", "effecttime:date", "evententity", "billno", "chgcategory>hpfs_chgcategory", "creator:long",
            "modifier:long", "createtime:date", "modifytime:date");
        HpfsHost.entry(record, "entryentity", "chgentity>bos_entityobject", "idbefore:long", "vidbefore:long",
            "idafter:long", "vidafter:long", "chgmode", "flowtype");
        // The person flow row, carrying the flow time breakdown and the person, org and enterprise
        // it concerns.
        declare("hpfs_personflow", "creator:long", "flowtime:date", "chgaction>hpfs_chgaction", "chgcategory>hpfs_chgcategory",
            "chgrecord>hpfs_chgrecord", "depemp>hrpi_depemp", "billsource", "bill:long", "flowtype", "flowyear:long",
            "flowquarter:long", "flowmonth:long", "flowweek:long", "person>hrpi_person", "personname", "personnumber",
            "employee>hrpi_employee", "cmpemp>hrpi_cmpemp", "managescope>haos_adminorghr", "laborreltype>hbss_laborreltype",
            "adminorg>haos_adminorghr", "adminorghis:long", "orglonghisid:long", "orglongnumber", "enterprise>hbss_enterprise",
            "exceptionstatus", "completionresult", "description");
        // Record entries refer to entities through bos_entityobject, so each entity a record names
        // needs a row here.
        row("bos_entityobject", "id", "hrpi_depemp", "number", "hrpi_depemp");
        row("bos_entityobject", "id", "hrpi_person", "number", "hrpi_person");
        // One stub object stands behind all four registered services.
        services = new HrpiServices();
        Host.register("hrpi", "IHRPIDepempService", services);
        Host.register("hrpi", "IHRPIEmployeeService", services);
        Host.register("haos", "IHAOSBatchAdminOrgStructQueryService", services);
        Host.register("hpfs", "IHPFSLicenseService", services);
        // A custom flow plugin that copies the record's bill number into each flow's description,
        // which the first test checks.
        HRPluginProxy.register("kd.sdk.hr.hpfs.business.personflow.ICustomPersonFlowService",
            (ICustomPersonFlowService) (rows, recordDy, ext) -> rows.forEach(r -> r.set("description", recordDy.getString("billno"))));
        // User 9 becomes the record's creator and the message sender.
        RequestContext.get().setCurrUserId(9L);
        // MSG01 is expected back as the published message's msgPubNo.
        action = HpfsHost.chgAction("transfer", 1020L, "MSG01");
        enterprise = row("hbss_enterprise", "number", "ENT");
    }

    /** A person moved from one depemp (out) to a new one (in), as the person save reported it. */
    private PerChgBizInfoNew change(String name, Map<String, Object> res) {
        DynamicObject org = row("haos_adminorghr", "number", "O-" + name, "name", "Org " + name);
        DynamicObject person = row("hrpi_person", "number", "P-" + name, "name", name);
        DynamicObject employee = row("hrpi_employee", "empnumber", "E-" + name, "person", person,
            "laborreltype", row("hbss_laborreltype", "number", "L"));
        // Ties the employee to the shared enterprise, which the flows look up through
        // listBatchPropEmployeeAttachs.
        row("hrpi_empentrel", "employee", employee, "enterprise", enterprise);
        DynamicObject cmpemp = row("hrpi_cmpemp", "name", "CE", "managingscope", org);
        // Creates an old and a new depemp for the same person, each given its own position
        // relation in the same org and cmpemp.
        DynamicObject oldDep = row("hrpi_depemp", "person", person);
        DynamicObject newDep = row("hrpi_depemp", "person", person);
        for (DynamicObject dep : Arrays.asList(oldDep, newDep)) {
            row("hrpi_empposorgrel", "depemp", dep, "person", person, "employee", employee, "cmpemp", cmpemp, "adminorg", org);
        }
        PerChgBizInfoNew bean = new PerChgBizInfoNew();
        bean.setBillId(Host.genId());
        bean.setBillSource("hpfs_chgbill");
        bean.setBillNo("B-" + name);
        bean.setChgActionId(action.getLong("id"));
        bean.setChgActionDy(Host.load("hpfs_chgaction", action.getPkValue()));
        bean.setEventId(Host.genId());
        PersonBean personBean = new PersonBean();
        personBean.setbPersonId(person.getLong("id"));
        personBean.setaPersonId(person.getLong("id"));
        bean.setPersonList(Collections.singletonList(personBean));
        EmpBean empBean = new EmpBean();
        empBean.setbEmpId(employee.getLong("id"));
        empBean.setaEmpnumber("E-" + name);
        bean.setEmpList(Collections.singletonList(empBean));
        // Three record entries in this order: the old depemp, the new depemp and the person; the
        // first test checks their vidafter in the same order.
        bean.setEntityRecord("hrpi_depemp", ChgRecordEntryDto.formatRecord(oldDep.getLong("id"), oldDep.getLong("id"),
            oldDep.getLong("id"), null, "1", "2"));
        bean.setEntityRecord("hrpi_depemp", ChgRecordEntryDto.formatNewRecord(newDep.getLong("id"), "1"));
        bean.setEntityRecord("hrpi_person", ChgRecordEntryDto.formatRecord(person.getLong("id"), person.getLong("id"),
            person.getLong("id"), null, "4", "0"));
        // An attachment bound to the new depemp; only successful saves leave one in the store, so
        // Cid's never appears.
        DynamicObject attach = new DynamicObject(Host.type("bos_attachment"));
        HpfsHost.set(attach, "finterid", String.valueOf(newDep.getPkValue()), "fbilltype", "hrpi_depemp", "name", name + ".pdf");
        bean.setBosAttachs(new ArrayList<>(Collections.singletonList(attach)));
        // The version row the save returned for the new depemp: boid is the new depemp, and
        // sourcevid 555 is the vidafter expected on its record entry.
        DynamicObject saved = new DynamicObject(Host.type("hrpi_depemp"));
        HpfsHost.set(saved, "id", Host.genId(), "boid", newDep.getPkValue(), "sourcevid", 555L);
        Map<String, Object> versions = new HashMap<>();
        versions.put("entitynumber", "hrpi_depemp");
        versions.put("newDynamicObjects", new DynamicObject[] {saved});
        Map<String, Object> data = new HashMap<>();
        data.put("versionChangeRespDataList", Collections.singletonList(versions));
        // The save result's shape: data is a list of maps, each of whose data map holds
        // versionChangeRespDataList, with one item per entity and its new rows.
        res.put("data", Collections.singletonList(Collections.singletonMap("data", data)));
        return bean;
    }

    /**
     * A save result carrying only the success flag; change adds the data.
     */
    private static Map<String, Object> result(boolean success) {
        Map<String, Object> res = new HashMap<>();
        res.put("success", success);
        return res;
    }

    @Test
    public void afterSaveWritesRecordFlowsAttachmentsAndMessage() throws InterruptedException {
        // One service instance handles all three saves.
        PerSaveSuccessService service = new PerSaveSuccessService();
        for (String name : Arrays.asList("Ann", "Bob")) {
            Map<String, Object> res = result(true);
            service.doIfPerSaveSuccessOperate(change(name, res), res);
        }
        Map<String, Object> failed = result(false);
        // Cid's save failed, so no record, flow, attachment, licence call or message may come from
        // it.
        service.doIfPerSaveSuccessOperate(change("Cid", failed), failed);
        ThreadPool.awaitIdle();

        List<DynamicObject> records = Host.query("hpfs_chgrecord");
        assertEquals(Arrays.asList("B-Ann", "B-Bob"), records.stream().map(r -> r.getString("billno")).collect(Collectors.toList()));
        DynamicObject annRecord = records.get(0);
        assertEquals(9L, annRecord.getLong("creator"));
        // Entries without a version id, read as null or 0, are treated alike; only the new depemp
        // entry gets the returned 555.
        assertEquals(Arrays.asList(null, 555L, null), annRecord.getDynamicObjectCollection("entryentity").stream()
            .map(e -> e.get("vidafter")).map(v -> v == null || (Long) v == 0L ? null : v).collect(Collectors.toList()));

        List<DynamicObject> flows = Host.query("hpfs_personflow", new QFilter("chgrecord", "=", annRecord.getPkValue()));
        // Ann's record yields two flows, with types "2" then "1" and exception statuses "1" then
        // "0" in the same order.
        assertEquals(Arrays.asList("2", "1"), flows.stream().map(f -> f.getString("flowtype")).collect(Collectors.toList()));
        for (DynamicObject flow : flows) {
            assertEquals("0", flow.getString("completionresult"));
            assertEquals("Ann", flow.getString("personname"));
            assertEquals("B-Ann", flow.getString("description"));
            // The enterprise comes from the hrpi_empentrel row through the stub, and orglongnumber
            // comes from the org number.
            assertEquals(enterprise.getPkValue(), flow.get("enterprise_id"));
            assertEquals("O-Ann", flow.getString("orglongnumber"));
        }
        assertEquals(Arrays.asList("1", "0"), flows.stream().map(f -> f.getString("exceptionstatus")).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Ann.pdf", "Bob.pdf"),
            Host.query("bos_attachment").stream().map(a -> a.getString("name")).collect(Collectors.toList()));
        // One licence call per successful save, and none for Cid.
        assertEquals(2, services.certCalls.size());
        List<Map<String, Object>> messages = HRProducerServiceHelper.published();
        // The title joins the action name, person name and person number with underscores, e.g.
        // "action transfer_Ann_P-Ann".
        assertEquals(Arrays.asList("action transfer_Ann_P-Ann", "action transfer_Bob_P-Bob"),
            messages.stream().map(m -> m.get("msgTitle")).collect(Collectors.toList()));
        assertEquals("MSG01", messages.get(0).get("msgPubNo"));
        assertEquals(9L, messages.get(0).get("senderId"));

        // A second flow request for Ann's record must be refused, leaving the count at four flows,
        // two for each saved person.
        Map<String, Object> again = new HashMap<>();
        again.put("flowTime", new Date());
        again.put("chgAction", action.getPkValue());
        again.put("chgCategory", action.get("chgcategory"));
        again.put("chgRecord", annRecord.getPkValue());
        Tuple<Boolean, String> refused = ChgRecordHelper.generatePersonFlow(again);
        assertFalse(refused.item1);
        assertTrue(refused.item2.startsWith("Already exists the chgRecord:"));
        assertEquals(4, Host.query("hpfs_personflow").size());
    }

    @Test
    public void aFailedLicenceSyncRollsBackTheRecordsAndFlowsButNotTheAttachments() throws InterruptedException {
        // A licence service that always throws, replacing the stub for this test.
        Host.register("hpfs", "IHPFSLicenseService", new Object() {
            public void addOrDelCertService(Map<String, Object> params) {
                throw new KDBizException("licence service unavailable");
            }
        });
        Map<String, Object> res = result(true);
        new PerSaveSuccessService().doIfPerSaveSuccessOperate(change("Ann", res), res);
        ThreadPool.awaitIdle();

        // The licence failure leaves no record and no flows in the store, while the attachment
        // saved for the new depemp remains.
        assertTrue(Host.query("hpfs_chgrecord").isEmpty());
        assertTrue(Host.query("hpfs_personflow").isEmpty());
        assertEquals(1, Host.query("bos_attachment").size());
    }

    @Test
    public void everyRowOfAnEntityWithoutRecordsGetsItsVid() throws InterruptedException {
        // hrpi_empposorgrel gets an entity row so record entries can name it; the bean itself has
        // no record for that entity.
        row("bos_entityobject", "id", "hrpi_empposorgrel", "number", "hrpi_empposorgrel");
        Map<String, Object> res = result(true);
        PerChgBizInfoNew bean = change("Ann", res);
        DynamicObject[] rels = new DynamicObject[2];
        Map<Object, Object> expected = new HashMap<>();
        for (int i = 0; i < rels.length; i++) {
            // Two version rows, each with a fresh id and boid; the expected map goes from boid to
            // id.
            rels[i] = HpfsHost.set(new DynamicObject(Host.type("hrpi_empposorgrel")), "id", Host.genId(), "boid", Host.genId());
            expected.put(rels[i].get("boid"), rels[i].get("id"));
        }
        Map<String, Object> versions = new HashMap<>();
        versions.put("entitynumber", "hrpi_empposorgrel");
        versions.put("newDynamicObjects", rels);
        Map<String, Object> data = new HashMap<>();
        data.put("versionChangeRespDataList", Collections.singletonList(versions));
        // This replaces the data that change put in res, so only the position relation versions
        // are returned.
        res.put("data", Collections.singletonList(Collections.singletonMap("data", data)));
        new PerSaveSuccessService().doIfPerSaveSuccessOperate(bean, res);
        ThreadPool.awaitIdle();

        Map<Object, Object> vidByBoid = new HashMap<>();
        // Entries for this entity must have idafter equal to each returned row's boid and vidafter
        // equal to its id, one entry per row.
        Host.query("hpfs_chgrecord").get(0).getDynamicObjectCollection("entryentity").stream()
            .filter(e -> "hrpi_empposorgrel".equals(e.getString("chgentity_id")))
            .forEach(e -> vidByBoid.put(e.get("idafter"), e.get("vidafter")));
        assertEquals(expected, vidByBoid);
    }
}
