/*
 * Declares the person model that the other change tests share, and checks
 * PersonParamsBuilder.validParamsAndBuildParams. Beans missing the bill id, bill source or action,
 * or naming an action that is not stored, go to the fail list with a message. Valid beans get
 * per-entity change records built from the bill, person params, an event id and attachments.
 * transferBill saves the hrpi rows of one person in one post, plus a change bill whose before
 * depemp row modifies that post and whose after depemp row adds a new one. The first test also
 * runs HpfsSetSysAndEnddateUtils.setSysDateAndEnddate over the built beans.
 */
package kd.sdk.hr.hpfs;

import static kd.sdk.hr.hpfs.HpfsHost.declare;
import static kd.sdk.hr.hpfs.HpfsHost.declareVersioned;
import static kd.sdk.hr.hpfs.HpfsHost.entry;
import static kd.sdk.hr.hpfs.HpfsHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.host.Host;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.utils.HpfsSetSysAndEnddateUtils;
import kd.sdk.hr.hpfs.utils.PersonParamsBuilder;

public class PersonParamsBuilderTest {
    /**
     * Depemp columns shared by the before and after depemp entries; prefixed turns them into b_d_
     * and a_d_ fields.
     */
    static final String[] DEP = {"chgtype", "tid:long", "adminorg>haos_adminorghr", "position>hbpm_positionhr",
        "job>hbjm_jobhr", "stdposition>hbpm_stposition", "postype>hbss_postype", "posstatus>hbss_posstatus",
        "startdate:date", "enddate:date", "businessstatus", "org>bos_org", "empgroup>hbss_empgroup",
        "affiliateadminorg>haos_adminorghr", "bsed:date", "bsled:date", "cmpemp>hrpi_cmpemp", "sysenddate:date", "mtid:long"};
    /**
     * Employee columns, prefixed the same way into b_e_ and a_e_ fields.
     */
    static final String[] EMP = {"tid:long", "chgtype", "empnumber", "startdate:date", "enddate:date",
        "enterprise>hbss_enterprise", "laborreltype>hbss_laborreltype", "laborrelstatus>hbss_laborrelstatus",
        "bsed:date", "bsled:date", "sysenddate:date"};

    private DynamicObject action;
    private DynamicObject labor;
    private DynamicObject posType;
    private DynamicObject org;

    static String[] prefixed(String prefix, String[] specs) {
        // Prepends the prefix to each spec, e.g. "tid:long" with "a_d_" becomes "a_d_tid:long".
        return Arrays.stream(specs).map(s -> prefix + s).toArray(String[]::new);
    }

    /** The hrpi/hspm entities a change builds, the change bill and the basedata it refers to. */
    static void declarePersonModel() {
        HpfsHost.basedata("haos_adminorghr", "hbpm_positionhr", "hbjm_jobhr", "hbpm_stposition", "hbss_postype",
            "hbss_posstatus", "bos_org", "hbss_empgroup", "hbss_enterprise", "hbss_laborreltype", "hbss_laborrelstatus");
        HpfsHost.declareChgAction();
        declare("hrpi_cmpemp", "name", "managingscope>haos_adminorghr");
        // Declared with declareVersioned; transferBill sets datastatus and iscurrentversion on
        // rows of these entities.
        declareVersioned("hrpi_person", "number", "name");
        declareVersioned("hrpi_employee", "empnumber", "person>hrpi_person", "laborreltype>hbss_laborreltype");
        declareVersioned("hrpi_pernontsprop", "person>hrpi_person");
        declareVersioned("hrpi_pertsprop", "person>hrpi_person", "bsed:date");
        declareVersioned("hrpi_empentrel", "employee>hrpi_employee", "person>hrpi_person", "empnumber",
            "enterprise>hbss_enterprise", "laborreltype>hbss_laborreltype", "laborrelstatus>hbss_laborrelstatus");
        // hrpi_depemp and hrpi_empposorgrel share these columns, so one set of values in
        // transferBill fits a row of either.
        String[] dep = {"person>hrpi_person", "employee>hrpi_employee", "cmpemp>hrpi_cmpemp", "adminorg>haos_adminorghr",
            "apositiontype", "startdate:date", "enddate:date", "postype>hbss_postype", "bsed:date", "bsled:date",
            "sysenddate:date", "position>hbpm_positionhr", "stdposition>hbpm_stposition", "job>hbjm_jobhr"};
        declareVersioned("hrpi_depemp", dep);
        declareVersioned("hrpi_empposorgrel", dep);
        // Extra position relation columns, among them its link back to the depemp.
        HpfsHost.fields(Host.type("hrpi_empposorgrel"), "depemp>hrpi_depemp", "variationtype>hbss_actiontype",
            "posstatus>hbss_posstatus", "isinsystem", "isprimary", "islatestrecord");
        declareVersioned("hrpi_emporgrelall", "postype", "adminorg", "position", "stdposition", "job",
            "variationtype:lang", "isinsystem", "apositiontype", "bsed:date", "employee>hrpi_employee",
            "person>hrpi_person", "cmpemp>hrpi_cmpemp", "depemp>hrpi_depemp", "isprimary", "startdate:date", "enddate:date");
        declareVersioned("hspm_ermanfile", "org>bos_org", "affiliateadminorg>haos_adminorghr", "empgroup>hbss_empgroup",
            "empposrel>hrpi_empposorgrel", "number", "person>hrpi_person", "empentrel>hrpi_empentrel", "name",
            "pernontsprop>hrpi_pernontsprop", "hbsscmpemp>haos_adminorghr", "issystem:bool", "filetype:long", "depemp>hrpi_depemp",
            "startdate:date", "enddate:date", "bsed:date", "sysenddate:date", "employee>hrpi_employee");
        // The file type links a post type to a multi-valued list of labour relation types, which
        // setUp fills through fbasedataid rows.
        declare("hspm_erfiletype", "postype>hbss_postype", "laborreltypemul>>hbss_laborreltype", "enable");
        declare("bos_attachment", "finterid", "fbilltype", "name");
        // A change bill with before and after entries for person, employee and depemp; the
        // PerChgNewBillUtils tests add further fields to it.
        MainEntityType bill = declare("hpfs_chgbill", "billno");
        entry(bill, "entry_b_person", "b_p_tid:long", "b_p_chgtype");
        entry(bill, "entry_a_person", "a_p_tid:long", "a_p_chgtype");
        entry(bill, "entry_b_employee", prefixed("b_e_", EMP));
        entry(bill, "entry_a_employee", prefixed("a_e_", EMP));
        entry(bill, "entry_b_depemp", prefixed("b_d_", DEP));
        entry(bill, "entry_a_depemp", prefixed("a_d_", DEP));
    }

    @Before
    public void setUp() {
        Host.reset();
        declarePersonModel();
        action = HpfsHost.chgAction("transfer", 1020L, "");
        labor = row("hbss_laborreltype", "number", "L1");
        posType = row("hbss_postype", "number", "PT1");
        org = row("haos_adminorghr", "number", "O1", "name", "Sales");
        // An enabled file type for posType and labor, the post type and labour relation type that
        // every transfer bill uses.
        DynamicObject fileType = new DynamicObject(Host.type("hspm_erfiletype"));
        HpfsHost.set(fileType, "postype", posType, "enable", "1");
        fileType.getDynamicObjectCollection("laborreltypemul").addNew().set("fbasedataid", labor.getPkValue());
        Host.save(fileType);
    }

    /** A person in a post; gives a transfer bill that ends the post (modify) and starts a new one (add new). */
    private DynamicObject transferBill(String name, Date sysEnd) {
        // The current person row; its boid is set to its own id and the row is saved again.
        DynamicObject person = row("hrpi_person", "number", "P-" + name, "name", name, "datastatus", "1", "iscurrentversion", "1");
        person.set("boid", person.getPkValue());
        Host.save(person);
        DynamicObject employee = row("hrpi_employee", "empnumber", "E-" + name, "person", person, "datastatus", "1");
        DynamicObject cmpemp = row("hrpi_cmpemp", "name", "CE-" + name, "managingscope", org);
        // Values shared by the current depemp row and its position relation row.
        Object[] current = {"person", person, "employee", employee, "cmpemp", cmpemp, "adminorg", org,
            "postype", posType, "datastatus", "1", "iscurrentversion", "1"};
        DynamicObject depemp = row("hrpi_depemp", current);
        // The position relation points at the depemp and is flagged isinsystem "1".
        DynamicObject emppos = HpfsHost.set(row("hrpi_empposorgrel", current), "depemp", depemp, "isinsystem", "1");
        Host.save(emppos);
        row("hrpi_emporgrelall", "depemp", depemp, "person", person, "datastatus", "1", "iscurrentversion", "1");
        row("hspm_ermanfile", "depemp", depemp, "person", person, "datastatus", "1", "iscurrentversion", "1");

        DynamicObject bill = new DynamicObject(Host.type("hpfs_chgbill"));
        bill.set("billno", "B-" + name);
        // The before and after person and employee entries carry chgtype "4"; the built records
        // still include these entities.
        bill.getDynamicObjectCollection("entry_b_person").addNew().set("b_p_tid", person.getPkValue());
        HpfsHost.set(bill.getDynamicObjectCollection("entry_b_person").get(0), "b_p_chgtype", "4");
        HpfsHost.set(bill.getDynamicObjectCollection("entry_a_person").addNew(), "a_p_tid", person, "a_p_chgtype", "4");
        HpfsHost.set(bill.getDynamicObjectCollection("entry_b_employee").addNew(), "b_e_tid", employee, "b_e_chgtype", "4",
            "b_e_empnumber", "E-" + name, "b_e_laborreltype", labor);
        HpfsHost.set(bill.getDynamicObjectCollection("entry_a_employee").addNew(), "a_e_tid", employee, "a_e_chgtype", "4",
            "a_e_empnumber", "E-" + name, "a_e_laborreltype", labor);
        // The before depemp row modifies the current depemp (chgtype "1"), with sysEnd as its
        // system end date.
        HpfsHost.set(bill.getDynamicObjectCollection("entry_b_depemp").addNew(), "b_d_tid", depemp, "b_d_chgtype", "1",
            "b_d_postype", posType, "b_d_adminorg", org, "b_d_businessstatus", "1", "b_d_cmpemp", cmpemp, "b_d_sysenddate", sysEnd);
        // The after depemp row is new (chgtype "0") with fresh ids; its start 1800000000000 is
        // later than its end 1750000000000, and after setSysDateAndEnddate the built record's
        // enddate reads 1800000000000.
        HpfsHost.set(bill.getDynamicObjectCollection("entry_a_depemp").addNew(), "a_d_tid", Host.genId(), "a_d_chgtype", "0",
            "a_d_mtid", Host.genId(), "a_d_postype", posType, "a_d_adminorg", org, "a_d_cmpemp", cmpemp,
            "a_d_sysenddate", sysEnd, "a_d_startdate", new Date(1800000000000L), "a_d_enddate", new Date(1750000000000L));
        return Host.save(bill);
    }

    private PerChgBizInfoNew bean(DynamicObject bill) {
        PerChgBizInfoNew bean = new PerChgBizInfoNew();
        // With a null bill every field stays null, giving a bean that must fail validation.
        bean.setBillId(bill == null ? null : bill.getLong("id"));
        bean.setBillSource(bill == null ? null : "hpfs_chgbill");
        bean.setBillNo(bill == null ? null : bill.getString("billno"));
        bean.setChgActionId(bill == null ? null : action.getLong("id"));
        return bean;
    }

    @Test
    public void successfulBeansGetParamsRecordsAndAttachmentsMissingFieldsFail() {
        Date sysEnd = new Date(1700000000000L);
        DynamicObject first = transferBill("Ann", sysEnd);
        DynamicObject second = transferBill("Bob", sysEnd);
        PerChgBizInfoNew ann = bean(first);
        PerChgBizInfoNew bob = bean(second);
        PerChgBizInfoNew noBill = bean(null);
        // A stored attachment with finterid "77" on hrpi_perregion, the one that Ann's attach ids
        // name.
        DynamicObject attach = row("bos_attachment", "finterid", "77", "fbilltype", "hrpi_perregion", "name", "a.pdf");
        Map<String, Set<String>> attachIds = new HashMap<>();
        attachIds.put("hrpi_perregion", new HashSet<>(Collections.singletonList("77")));
        ann.setEntityAndAttachIds(Collections.singletonList(attachIds));

        PersonParamsBuilder builder = new PersonParamsBuilder();
        // Ann, Bob and the empty bean go through in one batch.
        builder.validParamsAndBuildParams(Arrays.asList(ann, bob, noBill));

        assertEquals(Arrays.asList(ann, bob), builder.getSuccessData());
        assertEquals(Collections.singletonList(noBill), builder.getFailData());
        // One clause per missing field, each ending in ";", in the order bill id, bill source,
        // change action.
        assertEquals("billId不能为空;billSource不能为空;变动操作不能为空;", noBill.getErrMsg());
        for (PerChgBizInfoNew bean : builder.getSuccessData()) {
            Map<String, List<ChgRecordEntryDto>> records = bean.getEntityRecord();
            assertEquals(new HashSet<>(Arrays.asList("hrpi_person", "hrpi_employee", "hrpi_depemp", "hrpi_empposorgrel",
                "hrpi_emporgrelall", "hspm_ermanfile")), records.keySet());
            // The depemp records come in mode order "0" then "1"; both carry the bill's sysEnd as
            // sysenddate.
            assertEquals(Arrays.asList("0", "1"), records.get("hrpi_depemp").stream().map(ChgRecordEntryDto::getChgMode)
                .collect(Collectors.toList()));
            for (ChgRecordEntryDto depemp : records.get("hrpi_depemp")) {
                assertEquals(sysEnd, depemp.getDataDy().getDate("sysenddate"));
            }
            // The person params name hpfs as the caller and carry the action id.
            assertEquals("hpfs", bean.getPersonParams().get("caller"));
            assertEquals(action.getLong("id"), bean.getPersonParams().get("chgActionId"));
            assertTrue(bean.getEventId() > 0);
        }
        HpfsSetSysAndEnddateUtils.setSysDateAndEnddate(builder.getSuccessData());
        // The first depemp record, built from the after depemp row, now ends on that row's start
        // date.
        DynamicObject newDepemp = bob.getEntityRecord().get("hrpi_depemp").get(0).getDataDy();
        assertEquals(new Date(1800000000000L), newDepemp.getDate("enddate"));
        // Ann's attachment, found by entity name and finterid, is listed under that entity.
        assertEquals(Collections.singletonList(attach.getPkValue()),
            ann.getEntitybosAttach().get("hrpi_perregion").stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    @Test
    public void aBatchWhoseChangeActionDoesNotExistFailsWithThatMessage() {
        PerChgBizInfoNew ann = bean(transferBill("Ann", new Date(1700000000000L)));
        // No stored action has this id, so the bean passes the null checks but fails the lookup.
        ann.setChgActionId(999L);

        PersonParamsBuilder builder = new PersonParamsBuilder();
        builder.validParamsAndBuildParams(Collections.singletonList(ann));

        assertEquals(Collections.singletonList(ann), builder.getFailData());
        assertTrue(builder.getSuccessData().isEmpty());
        assertEquals("变动操作不存在;", ann.getErrMsg());
    }
}
