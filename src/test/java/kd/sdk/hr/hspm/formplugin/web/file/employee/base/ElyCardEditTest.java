/*
 * Tests the employee self-service PC card plugins (big, time-axis, small) by filling their
 * templates with training-experience fields and opening each card as a child of the person's file
 * home page. setUp resets the host, declares the entities and stores four training rows: two
 * current rows of Ann, an abandoned draft of Ann, and one row moved to Bob. It then grants
 * permissions and opens the home page. card() registers the chosen plugin and opens it with a JSON
 * params string and a person. Assertions read the control tree drawn into updatedMetadata, the
 * confirms, notifications and shown forms the view records, the home page cache and the stored
 * rows.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.dto.FieldDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.EmployeePCBigElyCardEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.EmployeePCBigElyTimeAxisCardEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.EmployeePCSmallElyCardEdit;

/** The employee self-service PC cards, opened by the host stand-in under the "my file" home page. */
public class ElyCardEditTest {
    /**
     * Training-experience entity; field keys are built as ENTITY + "." + field number.
     */
    private static final String ENTITY = "hrpi_pertrainexp";
    /**
     * Group name; it also prefixes control keys such as addop-<GROUP> and the home cache key
     * <GROUP>-entrycache.
     */
    private static final String GROUP = "培训经历";
    /**
     * Key of the container the cards draw into; drawn() reads only this subtree.
     */
    private static final String CONTENT = "contentappertrainexp";

    /** The training cards as an SDK user fills the templates: name as title, result as tag. */
    public static class TrainBigCard extends EmployeePCBigElyCardEdit {
        /**
         * Big card: trainname is the title and trainresult the tag, and both are drawn bare and
         * again as "display name: value".
         */
        @Override
        public void setTitleField(FieldDTO titleField) {
            titleField.addField(ENTITY + ".trainname");
        }

        @Override
        public void setTagField(FieldDTO tagField) {
            tagField.addField(ENTITY + ".trainresult");
        }
    }

    /**
     * Time-axis card: the start/end pair becomes one "start 至 end" label per record, and organizer
     * is content.
     */
    public static class TrainTimeAxisCard extends EmployeePCBigElyTimeAxisCardEdit {
        @Override
        public void setTitleField(FieldDTO titleField) {
            titleField.addField(ENTITY + ".trainname");
        }

        @Override
        public void setTimeLineField(List<Tuple<String, String>> timeLineField) {
            timeLineField.add(Tuple.create(ENTITY + ".startdate", ENTITY + ".enddate"));
        }

        @Override
        public void setContentField(FieldDTO contentField) {
            contentField.addField(ENTITY + ".organizer");
        }
    }

    /**
     * Small card: the same title and tag, with organizer as content; the tag is drawn bare only.
     */
    public static class TrainSmallCard extends EmployeePCSmallElyCardEdit {
        @Override
        public void setTitleField(FieldDTO titleField) {
            titleField.addField(ENTITY + ".trainname");
        }

        @Override
        public void setTagField(FieldDTO tagField) {
            tagField.addField(ENTITY + ".trainresult");
        }

        @Override
        public void setContentField(FieldDTO contentField) {
            contentField.addField(ENTITY + ".organizer");
        }
    }

    private DynamicObject ann;
    private DynamicObject bob;
    private DynamicObject javaRow;
    private DynamicObject golf;
    private FormView home;

    @Before
    public void setUp() {
        // The host is reset per test so rows, grants and page caches never leak between tests.
        HspmHost.reset();
        HspmHost.declarePersons();
        ann = HspmHost.person("Ann");
        bob = HspmHost.person("Bob");
        HspmHost.declare("hrpi_personentityconf", "entity", "classify");
        HspmHost.row("hrpi_personentityconf", "entity", ENTITY, "classify", "perattached");
        HspmHost.declareVersioned(ENTITY, "person>hrpi_person", "trainname", "trainresult", "organizer",
            "startdate:date", "enddate:date", "createtime:date");
        MainEntityType bill = HspmHost.declare("hspm_infoapproval", "billno", "person>hrpi_person", "billstatus",
            "auditstatus", "isexistsworkflow");
        bill.register(new EntryProp("entryentity", HspmHost.fields(new EntryType("entryentity"), "entityname",
            "fieldname", "displayname", "fieldtype", "isnew:bool", "isdel:bool", "oldvalue", "newvalue", "change:bool",
            "status:bool", "reason:lang", "firstgroupnum", "firstgroup", "secondgroup", "dataid:long", "extrainfo")));
        HspmHost.declare("hspm_infoapprovalcache", "personid:long", "cachelog_tag");
        HspmHost.declare("bos_attachment", "fbilltype", "finterid", "fnumber");
        // Creation times of 1 s and 2 s order the records, so golf is the newest and time-axis
        // cards list it first.
        javaRow = train("Java", "合格", "ACME Training", "2020-01-01", "2020-06-30", 1);
        golf = train("Golf", "优秀", "Green Club", "2021-03-01", "2021-09-30", 2);
        // Same owner, but datastatus -3 makes it the abandoned draft that no card may show.
        Host.save(HspmHost.set(train("Draft", "合格", "Nobody", "2022-01-01", "2022-02-01", 3), "datastatus", "-3"));
        // Identical kind of row but owned by Bob, so it may appear only on Bob's cards.
        Host.save(HspmHost.set(train("Other", "合格", "Elsewhere", "2019-01-01", "2019-02-01", 4), "person", bob));
        Forms.register("hspm_myermanfile", "hspm_ermanfile");
        // Three permission strings go to user 7 here; the fourth, on the dialog page, is granted
        // only by tests that expect add to open a form.
        Host.grant(7L, "hspm_pertrainexp_dg", "47156aff000000ac");
        Host.grant(7L, "hspm_pertrainexp_dg", "4715a0df000000ac");
        Host.grant(7L, "hspm_pertrainexp_cv", "4715e1f1000000ac");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_myermanfile");
        parameter.setCustomParam("person", ann.getPkValue());
        home = Forms.open(parameter);
    }

    /**
     * Every row starts as Ann's current, effective, initialized version; callers override fields
     * with HspmHost.set and save again.
     */
    private DynamicObject train(String name, String result, String organizer, String start, String end, int order) {
        return HspmHost.row(ENTITY, "person", ann, "trainname", name, "trainresult", result, "organizer", organizer,
            "startdate", date(start), "enddate", date(end), "createtime", new Date(order * 1000L),
            "iscurrentversion", "1", "datastatus", "1", "initstatus", "2");
    }

    private static Date date(String text) {
        // Needs yyyy-mm-dd text; java.sql.Date is a java.util.Date, so it fits the date fields.
        return java.sql.Date.valueOf(text);
    }

    private static String field(String number, String displayName, boolean audit) {
        // Builds field JSON by plain concatenation with no escaping, so names must not contain
        // quotes; every field has type "2" and opens hspm_pertrainexp_dg.
        return "{\"pnumber\":\"" + ENTITY + "\",\"number\":\"" + number + "\",\"displayname\":\"" + displayName
            + "\",\"type\":\"2\",\"isaudit\":" + audit + ",\"dialogpagenumber\":\"hspm_pertrainexp_dg\"}";
    }

    private static String params(String... groups) {
        // targetkey 1020 is the group number that rejected() stores as firstgroupnum and
        // groupnumber, so the card can match those entries.
        return "{\"groupname\":\"" + GROUP + "\",\"targetkey\":\"1020\",\"mappingFormid\":\"" + ENTITY
            + "\",\"pagenumber\":\"hspm_pertrainexp_dv\",\"groups\":[" + String.join(",", groups) + "]}";
    }

    private static String group(String name, String... fields) {
        return "{\"gname\":\"" + name + "\",\"fields\":[" + String.join(",", fields) + "]}";
    }

    /**
     * trainname is the only audited field in this group, which sends golf's deletion to approval
     * in deletingARowWithAuditedFieldsGoesToApproval.
     */
    private static final String TRAIN_GROUP = group(GROUP, field("trainname", "培训名称", true),
        field("trainresult", "培训结果", false), field("organizer", "主办方", false), field("startdate", "开始日期", false),
        field("enddate", "结束日期", false));

    private FormView card(Class<? extends AbstractElyCardEdit> plugin, String params) {
        return card(plugin, params, ann);
    }

    /**
     * Registers the card form again on each call, so one test can open cards with different
     * plugins. The parent page id ties the card to the home page, whose cache holds pending
     * changes.
     */
    private FormView card(Class<? extends AbstractElyCardEdit> plugin, String params, DynamicObject person) {
        Forms.register("hspm_pertrainexp_cv", ENTITY, plugin);
        Forms.controls("hspm_pertrainexp_cv", Container.class, CONTENT);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_pertrainexp_cv");
        parameter.setParentPageId(home.getPageId());
        parameter.setCustomParam("params", params);
        parameter.setCustomParam("person", person.getPkValue());
        return Forms.open(parameter);
    }

    /** The texts the card drew, by control key (a title and a content label may share one). */
    private static Map<String, List<String>> drawn(FormView view) {
        // Flattens the control tree under CONTENT into key -> texts in pre-order, so keySet order
        // follows drawing order.
        Map<String, List<String>> texts = new LinkedHashMap<>();
        collect(view.updatedMetadata.get(CONTENT), texts);
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Map<String, Object> control, Map<String, List<String>> texts) {
        // A control without a name adds "", which is why each time-axis point key holds "" before
        // its date range.
        texts.computeIfAbsent((String) control.get("key"), key -> new ArrayList<>())
            .add(control.get("name") == null ? "" : control.get("name").toString());
        // Each node must carry an items list, even an empty one; iterating a missing list throws.
        for (Map<String, Object> item : (List<Map<String, Object>>) control.get("items")) {
            collect(item, texts);
        }
    }

    private static String all(Map<String, List<String>> drawn) {
        // Joins all texts into one string for substring checks, such as whether "Draft" appears
        // anywhere.
        return drawn.values().toString();
    }

    private static String id(DynamicObject row) {
        return String.valueOf(row.getPkValue());
    }

    @Test
    public void bigCardsShowTheStoredRecordsWithTitleTagsAndContent() {
        // A pending change for golf's trainname in the home cache, under the group-named key; the
        // card shows "Golf Pro" while the stored row keeps "Golf".
        home.getPageCache().put(GROUP + "-entrycache", "[{\"entityName\":\"" + ENTITY + "\",\"dataid\":" + id(golf)
            + ",\"fieldname\":\"trainname\",\"fieldtype\":\"2\",\"newvalue\":\"Golf Pro\",\"isnew\":false}]");
        FormView view = card(TrainBigCard.class, params(TRAIN_GROUP));

        Map<String, List<String>> drawn = drawn(view);
        // Keys follow viewop-<group>-<pk>-<entity>.<field>, for example viewop-培训经历-<java
        // pk>-hrpi_pertrainexp.trainname.
        String java = "viewop-" + GROUP + "-" + id(javaRow) + "-" + ENTITY + ".";
        // Title and tag fields are drawn twice: bare in the header, then as "display name: value"
        // content.
        assertEquals(Arrays.asList("Java", "培训名称: Java"), drawn.get(java + "trainname"));
        assertEquals(Arrays.asList("合格", "培训结果: 合格"), drawn.get(java + "trainresult"));
        assertEquals(Arrays.asList("主办方: ACME Training"), drawn.get(java + "organizer"));
        assertEquals(Arrays.asList("开始日期: 2020-01-01"), drawn.get(java + "startdate"));
        assertEquals(Arrays.asList("优秀", "培训结果: 优秀"), drawn.get("viewop-" + GROUP + "-" + id(golf) + "-" + ENTITY + ".trainresult"));
        assertEquals("the value pending audit shows", "Golf Pro",
            drawn.get("viewop-" + GROUP + "-" + id(golf) + "-" + ENTITY + ".trainname").get(0));
        assertEquals("Golf", Host.load(ENTITY, golf.getPkValue()).getString("trainname"));
        // The pending cached change makes the card show its auditing hint.
        assertEquals(Boolean.TRUE, view.visible.get("auditinghint"));
        assertTrue(drawn.containsKey("delop-" + ENTITY + "-" + id(golf)));
        assertTrue(drawn.containsKey("addop-" + GROUP));
        assertFalse("the abandoned draft is hidden", all(drawn).contains("Draft"));
        assertFalse("another person's record is not shown", all(drawn).contains("Other"));
    }

    @Test
    public void cardsOpenedOneAfterAnotherOnOneThreadShowEachPersonsOwnRecords() {
        // A bill in status D for Ann blocks adding on her cards only.
        HspmHost.row("hspm_infoapproval", "person", ann, "billno", "B-2", "billstatus", "D");
        FormView anns = card(TrainTimeAxisCard.class, params(TRAIN_GROUP));
        anns.getControl("addop-" + GROUP).click();
        assertEquals("存在流程中的审批单据，不允许新增", anns.confirms.get(0)[0]);

        // Grants the remaining dialog permission so Bob's add click really opens a form.
        Host.grant(7L, "hspm_pertrainexp_dg", "47150e89000000ac");
        FormView bobs = card(TrainTimeAxisCard.class, params(TRAIN_GROUP), bob);
        assertTrue(all(drawn(bobs)).contains("Other"));
        assertFalse(all(drawn(bobs)).contains("Java"));
        bobs.getControl("addop-" + GROUP).click();
        assertTrue("Ann's bill in the flow is not Bob's", bobs.confirms.isEmpty());
        // Exactly one form is shown: Bob's add dialog, with no refusal before it.
        assertEquals(1, bobs.shownForms.size());

        // A third card for Ann still shows her rows, so nothing from Bob's card carries over.
        assertTrue(all(drawn(card(TrainTimeAxisCard.class, params(TRAIN_GROUP)))).contains("Java"));
    }

    @Test
    public void timeAxisCardsShowEachRecordFromStartToEndNewestFirst() {
        FormView view = card(TrainTimeAxisCard.class, params(TRAIN_GROUP));

        Map<String, List<String>> drawn = drawn(view);
        // Each record gets a point<pk> entry: an unnamed node, then the "start 至 end" text.
        List<String> times = drawn.get("point" + id(golf));
        assertEquals(Arrays.asList("", "2021-03-01 至 2021-09-30"), times);
        assertEquals(Arrays.asList("", "2020-01-01 至 2020-06-30"), drawn.get("point" + id(javaRow)));
        List<String> keys = new ArrayList<>(drawn.keySet());
        // Golf (created at 2 s) is drawn before java (1 s): newest first.
        assertTrue("newest first", keys.indexOf("title" + id(golf)) < keys.indexOf("title" + id(javaRow)));
        assertEquals(Arrays.asList("主办方: Green Club"),
            drawn.get("viewop-" + GROUP + "-" + id(golf) + "-" + ENTITY + ".organizer"));
        assertTrue(drawn.containsKey("editop-" + GROUP + "-" + id(golf)));
        assertFalse(all(drawn).contains("Draft"));
    }

    @Test
    public void smallCardsArePagedByGroupAndMaskPrivateFieldsUntilTheEyeIsClicked() {
        // Masks organizer on forms; "Green Club" (10 characters) keeps its first and last letters
        // and becomes G + 8 stars + b.
        PrivacyCenterUtils.setStrategy(ENTITY, "organizer", "FORM", "MASK");
        String params = params(TRAIN_GROUP, group("证书", field("trainname", "证书名称", false)));
        FormView view = card(TrainSmallCard.class, params);

        Map<String, List<String>> drawn = drawn(view);
        // Each group gets its own page keyed by gname plus index: 培训经历0 for the first, 证书1 for the
        // second.
        assertTrue("one page per group", drawn.containsKey(GROUP + "0") && drawn.containsKey("证书1"));
        assertEquals(Arrays.asList("主办方: G********b"),
            drawn.get("viewop-" + GROUP + "-" + id(golf) + "-" + ENTITY + ".organizer"));
        // The small card draws the tag bare only, with no "display name: value" content label.
        assertEquals(Arrays.asList("优秀"), drawn.get("viewop-" + GROUP + "-" + id(golf) + "-" + ENTITY + ".trainresult"));

        // Clicking golf's eye is remembered past the card, since a newly opened card shows golf's
        // organizer plainly.
        view.getControl("desensitizeop-" + ENTITY + "-" + id(golf)).click();
        drawn = drawn(card(TrainSmallCard.class, params));
        assertEquals("the record whose eye was clicked shows plainly", Arrays.asList("主办方: Green Club"),
            drawn.get("viewop-" + GROUP + "-" + id(golf) + "-" + ENTITY + ".organizer"));
        // Java's organizer stays masked: "ACME Training" has 13 characters, giving A + 11 stars +
        // g.
        assertEquals(Arrays.asList("主办方: A***********g"),
            drawn.get("viewop-" + GROUP + "-" + id(javaRow) + "-" + ENTITY + ".organizer"));
    }

    @Test
    public void addViewAndEditOpenTheGroupsDialogPage() {
        // Add needs this permission on the dialog page; without it the first click would open
        // nothing.
        Host.grant(7L, "hspm_pertrainexp_dg", "47150e89000000ac");
        FormView view = card(TrainBigCard.class, params(TRAIN_GROUP));

        view.getControl("addop-" + GROUP).click();
        view.getControl("viewop-" + GROUP + "-" + id(golf)).click();
        view.getControl("editop-" + GROUP + "-" + id(javaRow)).click();

        // The three clicks open three forms in click order: add, view, edit.
        assertEquals(3, view.shownForms.size());
        FormShowParameter add = view.shownForms.get(0);
        assertEquals("hspm_pertrainexp_dg", add.getFormId());
        assertEquals(OperationStatus.ADDNEW, add.getStatus());
        // Add carries no pkid, while view and edit pass the record's key as a string.
        assertNull(add.getCustomParam("pkid"));
        assertEquals(ann.getPkValue(), add.getCustomParam("person"));
        assertEquals(OperationStatus.VIEW, view.shownForms.get(1).getStatus());
        assertEquals(id(golf), view.shownForms.get(1).getCustomParam("pkid"));
        assertEquals(OperationStatus.EDIT, view.shownForms.get(2).getStatus());
        assertEquals(id(javaRow), view.shownForms.get(2).getCustomParam("pkid"));
    }

    @Test
    public void deleteConfirmsThenDeletesARowOfTheCardOnly() {
        Host.register("hrpi", "IHRPIPersonService", new HspmHost.HrpiPersonService());
        // The draft is found by name because setUp keeps no reference to it.
        DynamicObject draft = Host.query(ENTITY, new QFilter("trainname", "=", "Draft")).get(0);
        // trainname is not audited in this group, so deleting the row goes straight to the store.
        FormView view = card(TrainBigCard.class, params(group(GROUP, field("trainname", "培训名称", false))));

        view.getControl("delop-" + ENTITY + "-" + id(javaRow)).click();
        // The confirm text states the count of selected records, here 1.
        assertEquals("删除选中的1条记录后将无法恢复,确定要删除该记录吗？", view.confirms.get(0)[0]);
        view.answerConfirm(MessageBoxResult.Yes);
        assertNull(Host.load(ENTITY, javaRow.getPkValue()));
        assertTrue(view.notifications.contains("删除成功"));

        // The draft was never drawn, so deleting it is refused as illegal and the row stays
        // stored.
        view.getControl("delop-" + ENTITY + "-" + id(draft)).click();
        view.answerConfirm(MessageBoxResult.Yes);
        assertTrue("a row the card did not show", view.notifications.contains("非法删除"));
        assertNotNull(Host.load(ENTITY, draft.getPkValue()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletingARowWithAuditedFieldsGoesToApproval() {
        // trainname is audited in TRAIN_GROUP, so golf's deletion must go through approval.
        FormView view = card(TrainBigCard.class, params(TRAIN_GROUP));

        view.getControl("delop-" + ENTITY + "-" + id(golf)).click();
        assertEquals("该条行数据包含审核字段，需顶部操作【提交审核】，经审核通过才可删除。", view.confirms.get(0)[0]);
        view.answerConfirm(MessageBoxResult.Yes);

        assertNotNull(Host.load(ENTITY, golf.getPkValue()));
        // The deletion is cached on the home page with isdel true and the old name, and nothing is
        // deleted or reported as deleted.
        List<Map<String, Object>> cached = SerializationUtils.fromJsonString(home.getPageCache().get(GROUP + "-entrycache"),
            List.class);
        assertEquals(Boolean.TRUE, cached.get(0).get("isdel"));
        assertEquals("Golf", cached.get(0).get("oldvalue"));
        assertFalse(view.notifications.contains("删除成功"));
    }

    /** A bill back for resubmission (G) whose entry for golf's name did not pass, and the change cached on the home page. */
    private DynamicObject rejected(boolean deletion, String reason) {
        // Bill in status G for Ann; its entry marks golf's trainname with status true and the
        // reason, and firstgroupnum 1020 matches the params' targetkey.
        DynamicObject bill = HspmHost.row("hspm_infoapproval", "person", ann, "billno", "B-1", "billstatus", "G");
        HspmHost.set(bill.getDynamicObjectCollection("entryentity").addNew(), "entityname", ENTITY, "fieldname",
            "trainname", "dataid", golf.getPkValue(), "firstgroupnum", "1020", "status", true, "isdel", deletion,
            "reason", reason);
        Host.save(bill);
        // The home cache mirrors the bill entry: a refused deletion carries no newvalue, while a
        // refused rename carries "Golf Pro". submitVerson holds the bill's key.
        home.getPageCache().put(GROUP + "-entrycache", "[{\"entityName\":\"" + ENTITY + "\",\"dataid\":" + id(golf)
            + ",\"fieldname\":\"trainname\",\"fieldtype\":\"2\",\"displayname\":\"培训名称\",\"isnew\":false,"
            + "\"isdel\":" + deletion + ",\"status\":true,\"reason\":\"" + reason + "\",\"groupnumber\":\"1020\""
            + (deletion ? "" : ",\"newvalue\":\"Golf Pro\"") + "}]");
        home.getPageCache().put("submitVerson", id(bill));
        return bill;
    }

    @Test
    public void abandonConfirmsDropsTheCachedChangeAndDiscardsTheBill() {
        // Registers the bill's discard operation so abandoning can run it.
        Operations.register("hspm_infoapproval", "discard", "donothing");
        DynamicObject bill = rejected(false, "名称不符");
        FormView view = card(TrainBigCard.class, params(TRAIN_GROUP));
        assertTrue(drawn(view).containsKey("abandonop-" + ENTITY + "-" + id(golf)));

        view.getControl("abandonop-" + ENTITY + "-" + id(golf)).click();
        // Reads the last confirm, since opening the card may already have added others.
        assertEquals("操作【放弃】后，\"培训名称\"将恢复为提交审核前的生效数据，确定要放弃本次修改吗？",
            view.confirms.get(view.confirms.size() - 1)[0]);
        view.answerConfirm(MessageBoxResult.Yes);

        // Abandoning clears both cache entries and leaves the bill in status F, while the stored
        // name stays "Golf".
        assertNull(home.getPageCache().get(GROUP + "-entrycache"));
        assertNull(home.getPageCache().get("submitVerson"));
        assertEquals("F", Host.load("hspm_infoapproval", bill.getPkValue()).getString("billstatus"));
        assertEquals("Golf", Host.load(ENTITY, golf.getPkValue()).getString("trainname"));
    }

    @Test
    public void aNotPassedDeletionShowsItsReason() {
        Operations.register("hspm_infoapproval", "discard", "donothing");
        rejected(true, "仍在使用");
        FormView view = card(TrainBigCard.class, params(TRAIN_GROUP));
        // The hint key has no group part: viewop-<entity>-<pk>-hint.
        String hint = "viewop-" + ENTITY + "-" + id(golf) + "-hint";
        assertTrue(drawn(view).containsKey(hint));
        // Counts confirms before the click, because opening the card may already show some.
        int shown = view.confirms.size();

        view.getControl(hint).click();
        assertEquals(shown + 1, view.confirms.size());
        assertEquals("本条数据不允许删除，原因为：仍在使用，确认后将不再重复展示本提示。", view.confirms.get(shown)[0]);
        view.answerConfirm(MessageBoxResult.Yes);
        // Confirming the reason removes the refused deletion from the home cache, so it is not
        // shown again.
        assertNull("confirming drops the refused deletion", home.getPageCache().get(GROUP + "-entrycache"));
    }

    @Test
    public void theTimeAxisOfAnEducationPageShowsTheEducationGroupWhereverItStands() {
        // Two education entities; the cert group comes first in params, yet the card must still
        // draw the education group.
        HspmHost.declareVersioned("hrpi_pereduexp", "person>hrpi_person", "trainname", "createtime:date");
        HspmHost.declareVersioned("hrpi_pereduexpcert", "person>hrpi_person", "trainname", "createtime:date");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_pereduexp", "classify", "perattached");
        DynamicObject school = HspmHost.row("hrpi_pereduexp", "person", ann, "trainname", "Fudan", "iscurrentversion", "1",
            "datastatus", "1", "initstatus", "2");
        // Fields carry only pnumber and number; the card works without display names or a dialog
        // page.
        String cert = "{\"gname\":\"证书\",\"fields\":[{\"pnumber\":\"hrpi_pereduexpcert\",\"number\":\"trainname\"}]}";
        String edu = "{\"gname\":\"教育经历\",\"fields\":[{\"pnumber\":\"hrpi_pereduexp\",\"number\":\"trainname\"}]}";
        Forms.register("hspm_pereduexp_cv", "hrpi_pereduexp", TrainTimeAxisCard.class);
        Forms.controls("hspm_pereduexp_cv", Container.class, "contentappereduexp");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_pereduexp_cv");
        parameter.setParentPageId(home.getPageId());
        parameter.setCustomParam("params", "{\"groupname\":\"学历\",\"targetkey\":\"1030\",\"mappingFormid\":"
            + "\"hrpi_pereduexp\",\"groups\":[" + cert + "," + edu + "]}");
        parameter.setCustomParam("person", ann.getPkValue());

        FormView view = Forms.open(parameter);

        Map<String, Object> drawn = view.updatedMetadata.get("contentappereduexp");
        assertTrue(drawn.toString().contains("viewop-教育经历-" + id(school)));
        // The education rows are drawn, not the empty-data placeholder.
        assertFalse(drawn.toString().contains("暂无数据"));
    }

    @Test
    public void changesAreRefusedWhileABillIsInTheFlowAndViewingWithoutPermission() {
        // A bill in status D blocks add, edit and delete, each with its own message in click
        // order.
        HspmHost.row("hspm_infoapproval", "person", ann, "billno", "B-2", "billstatus", "D");
        FormView view = card(TrainBigCard.class, params(TRAIN_GROUP));

        view.getControl("addop-" + GROUP).click();
        view.getControl("editop-" + GROUP + "-" + id(golf)).click();
        view.getControl("delop-" + ENTITY + "-" + id(golf)).click();
        assertEquals("存在流程中的审批单据，不允许新增", view.confirms.get(0)[0]);
        assertEquals("存在流程中的审批单据，不允许修改。", view.confirms.get(1)[0]);
        assertEquals("存在流程中的人员档案信息变更申请，请撤销单据或等待审批结束后，再操作删除。", view.confirms.get(2)[0]);

        // Viewing is refused with a single no-permission notification and opens no form.
        view.getControl("viewop-" + GROUP + "-" + id(golf)).click();
        assertEquals(Arrays.asList("无权限"), view.notifications);
        assertTrue(view.shownForms.isEmpty());
    }
}
