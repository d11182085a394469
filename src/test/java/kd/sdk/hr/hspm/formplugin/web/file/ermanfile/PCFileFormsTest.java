/*
 * Exercises the personnel-file PC plugins against the in-memory host: the emergency-contact
 * dialog, the full and employee forms spanning two entities, the single-entity form, the contact
 * cards and their preview, person fields, and base data lists filtered by permission. setUp
 * declares Ann with two current contact rows and registers HrpiService and HrcsService in the
 * host. The tests then read those services' saves, attachments and removed lists to see what the
 * plugins sent. Most tests open a card view first, because dialog and singleForm use its page id
 * as the parent. Each plugin gets its configuration as the "params" custom parameter, built from
 * GROUP, MAIN and field.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DateProp;
import kd.bos.ext.hr.metadata.edit.MulPersonEdit;
import kd.bos.ext.hr.metadata.edit.PersonEdit;
import kd.bos.ext.hr.metadata.prop.QueryProp;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;
import kd.bos.orm.query.QFilter;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.host.Forms;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.mvc.form.FormView;
import kd.bos.permission.api.FieldControlRule;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.CommonSingleFormDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.EmployeePCFormDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.ManagePCDialogFormDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.ManagePCFullFormDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.IFileCardPluginService;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.IFileDialogPluginService;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.ext.file.DialogBindDataDTO;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.entity.param.AppParam;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.ManagePCCardDrawEdit;

public class PCFileFormsTest {
    /**
     * Dialog configuration for the emergency-contact record: one group in which name and the
     * attachment panel are required and phone and the two dates are optional. Other tests strip or
     * rewrite parts of this exact text with String.replace, so changing its wording or field order
     * breaks them.
     */
    static final String GROUP = "{\"mappingFormid\":\"hrpi_emrgcontact\",\"pagenumber\":\"hspm_emrgcontact_dg\",\"groupname\":\"紧急联系人\",\"groups\":[{\"gname\":\"联系人\","
        + "\"fields\":[" + field("name", "姓名", "2", true) + "," + field("phone", "电话", "2", false) + ","
        + field("startdate", "开始日期", "4", false) + "," + field("enddate", "结束日期", "4", false) + ","
        + field("attachmentpanelap_std", "附件", "18", true) + "]}]}";

    /**
     * Every field is editable, has pnumber hrpi_emrgcontact and has max 20. Callers change the
     * pnumber or isedit, or add a refkey, by replacing substrings of the result; for example,
     * replacing "\"max\"" puts a refkey just before max.
     */
    static String field(String number, String name, String type, boolean required) {
        return "{\"pnumber\":\"hrpi_emrgcontact\",\"number\":\"" + number + "\",\"displayname\":\"" + name
            + "\",\"type\":\"" + type + "\",\"isedit\":true,\"isrequired\":" + required + ",\"max\":\"20\"}";
    }

    /** The hrcs app: the fields a form's users may not read, as its administrator set them. */
    public static class HrcsService {
        /**
         * Keyed by form id. A form with no entry gets null, and the dialog tests that leave it
         * empty see every configured field drawn.
         */
        final Map<String, FieldControlRule> rules = new HashMap<>();

        /**
         * userId and appId are ignored; the form id alone selects the rule.
         */
        public FieldControlRule getFieldRulesSum(Long userId, String appId, String formId) {
            return rules.get(formId);
        }
    }

    /** The hrpi person service, also keeping the attachments saved for a record (by form and id) and the uids removed. */
    public static class HrpiService extends HspmHost.HrpiPersonService {
        /**
         * The key is the form id, "/" and the pk id, for example "hrpi_emrgcontact/" followed by
         * the record's pk. The value is whatever the passed map held under attachmentpanelap_std.
         */
        final Map<String, Object> attachments = new HashMap<>();
        final List<Object> removed = new ArrayList<>();

        /**
         * Returns null. Only the attachmentpanelap_std entry of the map is recorded; any other
         * panel key is dropped.
         */
        public DynamicObjectCollection saveTempAttachments(String formId, Object pkId, String appId, Map<String, Object> map) {
            attachments.put(formId + "/" + pkId, map.get("attachmentpanelap_std"));
            return null;
        }

        /**
         * Records only the uid, in call order; the form id and pk are ignored.
         */
        public void removeTempAttachments(String formId, Object pkId, Object uid) {
            removed.add(uid);
        }
    }

    private HrpiService hrpi;
    private HrcsService hrcs;
    /**
     * ann owns both contacts. first (Mum) and second (Dad) are created in setUp in that order, and
     * the card tests expect them at card indexes 0 and 1.
     */
    private DynamicObject ann;
    private DynamicObject first;
    private DynamicObject second;

    /**
     * The contact rows refer to Ann, so persons are declared and Ann is created before
     * hrpi_emrgcontact rows are added. The dialog form is registered with its plugin, a container
     * and btnsave. The card form hspm_emrgcontact_cv gets no plugin here; cards() registers it
     * again with one.
     */
    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        ann = HspmHost.person("Ann");
        HspmHost.declareVersioned("hrpi_emrgcontact", "name", "person>hrpi_person", "phone", "startdate:date", "enddate:date",
            "createtime:date");
        HspmHost.declare("hrpi_personentityconf", "entity", "classify");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_emrgcontact", "classify", "perattached");
        first = contact("Mum", "13800000001");
        second = contact("Dad", "13800000002");
        hrpi = new HrpiService();
        Host.register("hrpi", "IHRPIPersonService", hrpi);
        hrcs = new HrcsService();
        Host.register("hrcs", "IHRCSDataPermissionService", hrcs);
        HspmHost.declare("hspm_emrgcontact_dg");
        HspmHost.declare("hspm_emrgcontact_cv");
        Forms.register("hspm_emrgcontact_cv", "hspm_emrgcontact_cv");
        Forms.register("hspm_emrgcontact_dg", "hspm_emrgcontact_dg", ManagePCDialogFormDrawEdit.class);
        Forms.controls("hspm_emrgcontact_dg", Container.class, "container");
        Forms.controls("hspm_emrgcontact_dg", Button.class, "btnsave");
    }

    /**
     * Creates a current-version row with fixed status codes and copies its pk into boid before
     * saving, so boid equals the pk, as the dialog save assertion expects. Returns the saved
     * object.
     */
    private DynamicObject contact(String name, String phone) {
        DynamicObject row = HspmHost.row("hrpi_emrgcontact", "person", ann, "name", name, "phone", phone,
            "iscurrentversion", "1", "datastatus", "1", "initstatus", "2", "businessstatus", "1");
        row.set("boid", row.getPkValue());
        return Host.save(row);
    }

    /**
     * Each test that opens dialogs must set this first: dialog and singleForm call
     * card.getPageId(), which throws a NullPointerException while it is null.
     */
    private FormView card;

    private FormView dialog(OperationStatus status, DynamicObject record) {
        return dialog(status, record, GROUP);
    }

    /**
     * Passes the person id, her name and, for an existing record, its pk as a string under pkid.
     * An ADDNEW dialog gets record null and so no pkid.
     */
    private FormView dialog(OperationStatus status, DynamicObject record, String group) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_emrgcontact_dg");
        parameter.setStatus(status);
        parameter.setParentPageId(card.getPageId());
        parameter.setCustomParam("params", group);
        parameter.setCustomParam("person", ann.getPkValue());
        parameter.setCustomParam("name", "Ann");
        if (record != null) {
            parameter.setCustomParam("pkid", String.valueOf(record.getPkValue()));
        }
        return Forms.open(parameter);
    }

    /**
     * The uid doubles as the file stem; for example, file("a") gives the name a.pdf and the url
     * /files/a.pdf.
     */
    private static Map<String, Object> file(String uid) {
        Map<String, Object> file = new HashMap<>();
        file.put("uid", uid);
        file.put("name", uid + ".pdf");
        file.put("url", "/files/" + uid + ".pdf");
        return file;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dialogShowsTheRecordRefusesABadPhoneAndSavesTheChangeWithItsAttachments() {
        FormShowParameter cardParameter = new FormShowParameter();
        cardParameter.setFormId("hspm_emrgcontact_cv");
        card = Forms.open(cardParameter);
        Host.grant(7L, "hspm_emrgcontact_cv", "4715a0df000000ac");
        // A file already stored for Dad's record, uid old, appears in the kept list ahead of the
        // newly uploaded b.
        AttachmentServiceHelper.addAttachment("hrpi_emrgcontact", String.valueOf(second.getPkValue()), "attachmentpanelap_std", file("old"));
        FormView view = dialog(OperationStatus.EDIT, second);
        assertEquals("Dad", view.getModel().getValue("name"));
        assertEquals("13800000002", view.getModel().getValue("phone"));

        // A five-digit phone fails the mobile-number check on save; the last notification reports
        // an invalid mobile number format, and nothing reaches hrpi.
        view.getModel().setValue("phone", "12345");
        view.getControl("btnsave").click();
        assertEquals("电话值为非法手机号格式。", view.notifications.get(view.notifications.size() - 1));
        assertTrue(hrpi.saves.isEmpty());

        view.getModel().setValue("phone", "13900000009");
        AttachmentPanel panel = view.getControl("attachmentpanelap_std");
        // a and b are uploaded and then a is removed before saving, so a is reported through
        // removeTempAttachments and only b joins old in the saved list, in the order old, b.
        panel.upload(new Object[] {file("a"), file("b")}, "attachmentpanelap_std");
        panel.remove(new Object[] {file("a")}, "attachmentpanelap_std");
        view.getControl("btnsave").click();
        assertEquals(1, hrpi.saves.size());
        // saves holds one map per save call, keyed by entity name. boid still points at Dad's
        // record, so the change updates that record instead of adding a new one.
        DynamicObject saved = hrpi.saves.get(0).get("hrpi_emrgcontact").get(0);
        assertEquals("13900000009", saved.getString("phone"));
        assertEquals("Dad", saved.getString("name"));
        assertEquals(second.getPkValue(), saved.get("boid"));
        assertEquals(Collections.singletonList("a"), hrpi.removed);
        List<Map<String, Object>> kept = (List<Map<String, Object>>) hrpi.attachments.get("hrpi_emrgcontact/" + second.getPkValue());
        assertEquals(Arrays.asList("old", "b"), kept.stream().map(f -> f.get("uid")).collect(Collectors.toList()));
        assertTrue(view.closed);
    }

    @Test
    public void dialogOfAGroupWithoutAnAttachmentFieldEditsTheRecord() {
        FormShowParameter cardParameter = new FormShowParameter();
        cardParameter.setFormId("hspm_emrgcontact_cv");
        card = Forms.open(cardParameter);
        Host.grant(7L, "hspm_emrgcontact_cv", "4715a0df000000ac");
        // GROUP without the attachment field: its exact text and the leading comma are replaced by
        // nothing, so the save must work without an attachment panel.
        FormView view = dialog(OperationStatus.EDIT, second,
            GROUP.replace("," + field("attachmentpanelap_std", "附件", "18", true), ""));
        assertEquals("Dad", view.getModel().getValue("name"));

        view.getModel().setValue("phone", "13900000009");
        view.getControl("btnsave").click();
        assertEquals("13900000009", hrpi.saves.get(0).get("hrpi_emrgcontact").get(0).getString("phone"));
        assertTrue(view.closed);
    }

    /** An SDK user's dialog: its own dates rule, checked as dates change and again on save. */
    public static class DatedDialog extends ManagePCDialogFormDrawEdit {
        @Override
        public void propertyChanged(PropertyChangedArgs evt) {
            super.propertyChanged(evt);
            dateChanged(evt);
        }

        @Override
        public void beforeClick(BeforeClickEvent evt) {
            super.beforeClick(evt);
            if (!validateStartEndDate()) {
                evt.setCancel(true);
            }
        }
    }

    /** All control keys drawn in the metadata sent for a control, depth first. */
    @SuppressWarnings("unchecked")
    static List<Object> keys(Map<String, Object> metadata) {
        List<Object> keys = new ArrayList<>();
        if (metadata.get("key") != null) {
            keys.add(metadata.get("key"));
        }
        Object items = metadata.get("items");
        if (items instanceof List) {
            for (Object item : (List<Object>) items) {
                if (item instanceof Map) {
                    keys.addAll(keys((Map<String, Object>) item));
                }
            }
        }
        return keys;
    }

    @Test
    public void dialogLeavesOutUnreadableFieldsRefusesAStartAfterTheEndAsksBeforeDroppingChangesAndOpensRevise() {
        Forms.register("hspm_emrgcontact_dg", "hspm_emrgcontact_dg", DatedDialog.class);
        List<String> drawnFor = new ArrayList<>();
        // The extension records the entity id it is given, which shows that setDrawData runs
        // exactly once and receives the dialog's form id.
        HRPluginProxy.register(IFileDialogPluginService.class.getName(), new IFileDialogPluginService() {
            @Override
            public void setDrawData(DialogBindDataDTO data) {
                drawnFor.add(data.getEntityId());
            }
        });
        FormShowParameter cardParameter = new FormShowParameter();
        cardParameter.setFormId("hspm_emrgcontact_cv");
        card = Forms.open(cardParameter);
        Host.grant(7L, "hspm_emrgcontact_cv", "4715a0df000000ac");
        FieldControlRule rule = new FieldControlRule();
        // phone is unreadable on the dialog form, so it is missing from the drawn keys below,
        // where it would sit between name and startdate.
        rule.getCanNotReadFields().add("phone");
        hrcs.rules.put("hspm_emrgcontact_dg", rule);
        FormView view = dialog(OperationStatus.EDIT, first);
        assertEquals("the dialog extension hears of the drawing", Collections.singletonList("hspm_emrgcontact_dg"), drawnFor);
        // Expected drawing order: container, the group's flex and its inner flex, the visible
        // fields, then the attachment label, star and panel.
        assertEquals(Arrays.asList("container", "containerFlex_0", "containerFlex_0_", "name", "startdate", "enddate",
            "attachnamelabel", "attachmentpanelap_stdlabel", "attachmentpanelap_stdlabelstar", "attachmentpanelap_std"), keys(view.updatedMetadata.get("container")));

        // The end date is set 10 days back and then the start date 5 days back, so the start is
        // the later one. Setting startdate triggers the check in propertyChanged, whose
        // notification says the start must precede the end.
        view.getModel().setValue("enddate", new Date(System.currentTimeMillis() - 10L * 86400000));
        view.getModel().setValue("startdate", new Date(System.currentTimeMillis() - 5L * 86400000));
        assertEquals("开始日期需早于结束日期", view.notifications.get(view.notifications.size() - 1));
        // The save is refused because beforeClick runs the same date check again.
        view.getControl("btnsave").click();
        assertTrue(hrpi.saves.isEmpty());

        // do_revise is registered to do nothing, so invoking it only exercises the plugin's
        // handling. The plugin shows hspm_personrevise with a caption that begins with the name
        // parameter Ann and carries the person id.
        Operations.register("hspm_emrgcontact_dg", "do_revise", "donothing");
        view.invokeOperation("do_revise");
        FormShowParameter revise = view.shownForms.get(0);
        assertEquals("hspm_personrevise", revise.getFormId());
        assertEquals("Ann的紧急联系人修订", revise.getCaption());
        assertEquals(ann.getPkValue(), revise.getCustomParam("personid"));

        // The dates were changed, so closing is refused until the unsaved-changes confirmation is
        // answered Yes.
        assertFalse(view.requestClose());
        assertTrue(((String) view.confirms.get(0)[0]).startsWith("检测到您有更改内容"));
        view.answerConfirm(MessageBoxResult.Yes);
        assertTrue(view.closed);
    }

    /**
     * Full-form configuration: name and birthday from hrpi_pernontsprop and phone from
     * hrpi_percontact, obtained by rewriting field's pnumber. This is what makes one form span two
     * entities.
     */
    static final String MAIN = "{\"mappingFormid\":\"hrpi_pernontsprop\",\"pagenumber\":\"hspm_pernontsprop_fv\",\"groupname\":\"基本信息\","
        + "\"groups\":[{\"gname\":\"基本\",\"fields\":[" + field("name", "姓名", "2", true).replace("hrpi_emrgcontact", "hrpi_pernontsprop")
        + "," + field("birthday", "出生日期", "4", false).replace("hrpi_emrgcontact", "hrpi_pernontsprop")
        + "," + field("phone", "电话", "2", false).replace("hrpi_emrgcontact", "hrpi_percontact") + "]}]}";

    /** Ann's non-transferable data and her contact, each a current record, and the full form that shows them. */
    private FormView mainForm(Class<? extends kd.bos.form.plugin.IFormPlugin> plugin) {
        HspmHost.declareVersioned("hrpi_pernontsprop", "person>hrpi_person", "name", "birthday:date", "beginservicedate:date", "age:dec", "gender");
        HspmHost.declareVersioned("hrpi_percontact", "person>hrpi_person", "phone");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_pernontsprop", "classify", "perattached");
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_percontact", "classify", "perattached");
        HspmHost.fields(Host.type("hrpi_person"), HspmHost.VERSIONED);
        HspmHost.fields(Host.type("hspm_ermanfile"), "name");
        // Ann's loaded person row gets the same version values as the two new rows, so all three
        // are current records whose boid is their own pk.
        for (DynamicObject row : new DynamicObject[] {Host.load("hrpi_person", ann.getPkValue()),
            HspmHost.row("hrpi_pernontsprop", "person", ann, "name", "Ann", "birthday", new Date(0L)),
            HspmHost.row("hrpi_percontact", "person", ann, "phone", "13800000001")}) {
            HspmHost.set(row, "boid", row.getPkValue(), "iscurrentversion", "1", "datastatus", "1", "initstatus", "2",
                "businessstatus", "1");
            Host.save(row);
        }
        HspmHost.declare("hspm_pernontsprop_fv");
        Forms.register("hspm_pernontsprop_fv", "hspm_pernontsprop_fv", plugin);
        Forms.controls("hspm_pernontsprop_fv", Container.class, "container");
        Forms.controls("hspm_pernontsprop_fv", Button.class, "edit", "btnsave", "btncancel");
        Host.grant(7L, "hspm_pernontsprop_fv", "4715a0df000000ac");
        Operations.register("hspm_pernontsprop_fv", "refresh", "donothing");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_pernontsprop_fv");
        parameter.setStatus(OperationStatus.EDIT);
        parameter.setCustomParam("params", MAIN);
        parameter.setCustomParam("person", ann.getPkValue());
        parameter.setCustomParam("erfileid", Host.query("hspm_ermanfile").get(0).getPkValue());
        return Forms.open(parameter);
    }

    @Test
    public void fullFormShowsFieldsOfTwoEntitiesEditUnlocksThemAndSaveWritesEachChangedOne() {
        FormView view = mainForm(ManagePCFullFormDrawEdit.class);
        assertEquals("Ann", view.getModel().getValue("hrpi_pernontsprop-name"));
        assertEquals("13800000001", view.getModel().getValue("hrpi_percontact-phone"));
        // Although opened with EDIT, the form starts locked in VIEW.
        assertEquals(OperationStatus.VIEW, view.getStatus());

        view.getControl("edit").click();
        assertEquals(OperationStatus.EDIT, view.getStatus());
        // Field keys in a multi-entity form are the entity, "-" and the field, so one model holds
        // both entities' fields.
        view.getModel().setValue("hrpi_percontact-phone", "139");
        view.getControl("btnsave").click();
        assertEquals("电话值为非法手机号格式。", view.notifications.get(view.notifications.size() - 1));
        assertTrue(hrpi.saves.isEmpty());

        view.getModel().setValue("hrpi_percontact-phone", "13900000009");
        view.getModel().setValue("hrpi_pernontsprop-name", "Anne");
        view.getControl("btnsave").click();
        Map<String, DynamicObjectCollection> saved = hrpi.saves.get(0);
        // Changing the name writes hrpi_pernontsprop, hrpi_person and hspm_ermanfile in the same
        // save, and the phone writes hrpi_percontact. The person row keeps Ann's pk as boid.
        assertEquals(new HashSet<>(Arrays.asList("hrpi_pernontsprop", "hrpi_percontact", "hrpi_person", "hspm_ermanfile")),
            saved.keySet());
        assertEquals("13900000009", saved.get("hrpi_percontact").get(0).getString("phone"));
        assertEquals("Anne", saved.get("hrpi_pernontsprop").get(0).getString("name"));
        assertEquals("Anne", saved.get("hrpi_person").get(0).getString("name"));
        assertEquals(ann.getPkValue(), saved.get("hrpi_person").get(0).get("boid"));
        assertEquals("Anne", Host.query("hspm_ermanfile").get(0).getString("name"));
        assertEquals(OperationStatus.VIEW, view.getStatus());
    }

    /** The name of the control of that key in the metadata sent. */
    @SuppressWarnings("unchecked")
    static Object findName(Map<String, Object> metadata, String key) {
        if (key.equals(metadata.get("key"))) {
            return metadata.get("name");
        }
        for (Object item : metadata.get("items") instanceof List ? (List<Object>) metadata.get("items") : Collections.emptyList()) {
            Object name = item instanceof Map ? findName((Map<String, Object>) item, key) : null;
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    @Test
    public void employeeFormDrawsItsTitleAndFieldsAndSavesAcrossEntities() {
        FormView view = mainForm(EmployeePCFormDrawEdit.class);
        // The employee form draws a label0 title before the flex containers, and its text is the
        // group name.
        assertEquals(Arrays.asList("container", "label0", "containerFlex_0", "containerFlex_0_", "hrpi_pernontsprop-name",
            "hrpi_pernontsprop-birthday", "hrpi_percontact-phone"), keys(view.updatedMetadata.get("container")));
        assertEquals("基本", String.valueOf(findName(view.updatedMetadata.get("container"), "label0")));
        assertEquals("Ann", view.getModel().getValue("hrpi_pernontsprop-name"));
        assertEquals("13800000001", view.getModel().getValue("hrpi_percontact-phone"));

        view.getControl("edit").click();
        view.getModel().setValue("hrpi_pernontsprop-name", "Anne");
        // Cancel after a change asks for confirmation; answering Yes returns to VIEW without
        // saving.
        view.getControl("btncancel").click();
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(OperationStatus.VIEW, view.getStatus());
        assertTrue(hrpi.saves.isEmpty());

        view.getControl("edit").click();
        // The name is set back to its stored value and only the phone differs, so the save carries
        // hrpi_percontact alone.
        view.getModel().setValue("hrpi_pernontsprop-name", "Ann");
        view.getModel().setValue("hrpi_percontact-phone", "13900000009");
        view.getControl("btnsave").click();
        assertEquals(Collections.singleton("hrpi_percontact"), hrpi.saves.get(0).keySet());
        assertEquals("13900000009", hrpi.saves.get(0).get("hrpi_percontact").get(0).getString("phone"));
        assertEquals(OperationStatus.VIEW, view.getStatus());
    }

    /**
     * Configures phone and peremail on hrpi_percontact for the given person. Its parent is card,
     * so card must be opened first.
     */
    private FormView singleForm(DynamicObject person) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_percontact_fv");
        parameter.setStatus(OperationStatus.EDIT);
        parameter.setParentPageId(card.getPageId());
        parameter.setCustomParam("params", ("{\"groups\":[{\"gname\":\"联系\",\"fields\":[" + field("phone", "电话", "2", false)
            + "," + field("peremail", "邮箱", "2", false) + "]}]}").replace("hrpi_emrgcontact", "hrpi_percontact"));
        parameter.setCustomParam("person", person.getPkValue());
        return Forms.open(parameter);
    }

    @Test
    public void singleFormUpdatesTheCurrentRecordAddsOneForAPersonWithoutAndAsksBeforeDroppingChanges() {
        // mainForm is called only for the hrpi_percontact type and Ann's current contact row; its
        // view is not used.
        mainForm(ManagePCFullFormDrawEdit.class);
        // peremail is added to hrpi_percontact after mainForm declared it, so singleForm's second
        // field exists.
        HspmHost.fields(Host.type("hrpi_percontact"), "peremail");
        DynamicObject bob = HspmHost.person("Bob");
        HspmHost.declare("hspm_percontact_fv");
        Forms.register("hspm_percontact_fv", "hspm_percontact_fv", CommonSingleFormDrawEdit.class);
        Forms.controls("hspm_percontact_fv", Container.class, "container");
        Forms.controls("hspm_percontact_fv", Button.class, "edit", "btnsave", "btncancel");
        Host.grant(7L, "hspm_percontact_fv", "4715a0df000000ac");
        Operations.register("hspm_percontact_fv", "refresh", "donothing");
        card = Forms.open(new FormShowParameter() {{ setFormId("hspm_emrgcontact_cv"); }});

        FormView view = singleForm(ann);
        assertEquals("13800000001", view.getModel().getValue("phone"));
        view.getControl("edit").click();
        view.getModel().setValue("phone", "13900000009");
        view.getControl("btncancel").click();
        assertTrue(((String) view.confirms.get(0)[0]).startsWith("检测到您有更改内容"));
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(OperationStatus.VIEW, view.getStatus());
        // Dropping changes runs only refresh, which is registered to do nothing.
        assertEquals(Collections.singletonList("refresh"), view.operations);

        view.getControl("edit").click();
        view.getModel().setValue("peremail", "ann@example.com");
        view.getControl("btnsave").click();
        DynamicObject updated = hrpi.saves.get(0).get("hrpi_percontact").get(0);
        assertEquals("ann@example.com", updated.getString("peremail"));
        // The update keeps the boid of Ann's hrpi_percontact row, the only row of that entity at
        // this point.
        assertEquals(Host.query("hrpi_percontact").get(0).getPkValue(), updated.get("boid"));

        // Bob has no hrpi_percontact row, so saving adds one tied to him through person_id; it is
        // the second save map.
        FormView empty = singleForm(bob);
        empty.getControl("edit").click();
        empty.getModel().setValue("phone", "13700000007");
        empty.getControl("btnsave").click();
        DynamicObject added = hrpi.saves.get(1).get("hrpi_percontact").get(0);
        assertEquals("13700000007", added.getString("phone"));
        assertEquals(bob.getPkValue(), added.get("person_id"));
    }

    /**
     * Identifies the hspm app when isshowupdatebutton is stored as TRUE in the tests that draw
     * edit links.
     */
    private static AppParam hspm() {
        AppParam hspm = new AppParam();
        hspm.setAppId("hspm");
        return hspm;
    }

    /**
     * Registers the card form again, this time with the card plugin, its container and the add
     * button. It puts dialogpagenumber at the front of GROUP so that add and edit know which
     * dialog to open.
     */
    private FormView cards(DynamicObject person) {
        Forms.register("hspm_emrgcontact_cv", "hspm_emrgcontact_cv", ManagePCCardDrawEdit.class);
        Forms.controls("hspm_emrgcontact_cv", Container.class, "contentapemrgcontact");
        Forms.controls("hspm_emrgcontact_cv", Button.class, "button_add");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_emrgcontact_cv");
        parameter.setCustomParam("params", GROUP.replace("{\"mappingFormid\"", "{\"dialogpagenumber\":\"hspm_emrgcontact_dg\",\"mappingFormid\""));
        parameter.setCustomParam("person", person.getPkValue());
        return Forms.open(parameter);
    }

    /** An extension of the cards, as an SDK user registers it: the cards also show the record's attachments. */
    public static class AttachmentsOnCards implements IFileCardPluginService {
        @Override
        public void prefixHandleModify(CardBindDataDTO bindData) {
            bindData.getCompareVo().setAttachFields("attachmentpanelap_std");
        }
    }

    @Test
    public void cardsShowEachRecordWithItsAttachmentsAndTheLabelsPermittedOrNoDataWhenThereIsNone() {
        HRPluginProxy.register(IFileCardPluginService.class.getName(), new AttachmentsOnCards());
        SystemParamServiceHelper.saveAppParameter(hspm(), "isshowupdatebutton", Boolean.TRUE);
        Host.grant(7L, "hspm_emrgcontact_cv", "4715a0df000000ac");
        // Only Dad's record has an attachment, so his card's link counts one file and Mum's card
        // gets no link.
        AttachmentServiceHelper.addAttachment("hrpi_emrgcontact", second.getPkValue(), "attachmentpanelap_std", file("cv"));
        FormView view = cards(ann);
        Map<String, Object> drawn = view.updatedMetadata.get("contentapemrgcontact");
        List<Object> keys = keys(drawn);
        Object mum = first.getPkValue();
        Object dad = second.getPkValue();
        // Card keys end with the card index and the record pk: Mum is drawn at index 0 and Dad at
        // 1.
        assertTrue(keys.contains("contentbigsubtwoaphspm_emrgcontact_cv0_" + mum));
        assertTrue(keys.contains("contentbigsubtwoaphspm_emrgcontact_cv1_" + dad));
        assertEquals("Mum", String.valueOf(findName(drawn, "name0")));
        // The phone is drawn as the display name, a full-width colon and the value.
        assertEquals("电话：13800000002", String.valueOf(findName(drawn, "phone1")));
        assertTrue(keys.contains("hspm_emrgcontact_cv_shamedit_" + dad));
        // With the update-button parameter on and a single item granted, edit links are drawn but
        // delete links are not.
        assertFalse("no delete permission", keys.contains("hspm_emrgcontact_cv_shamdel_" + dad));
        // The attachment link key joins 0, the entity, the pk, the panel key and a suffix made of
        // the dialog form id, attach0_ and the card index, here 1 for Dad.
        assertEquals("附件(1)", String.valueOf(findName(drawn,
            "0-hrpi_emrgcontact-" + dad + "-attachmentpanelap_std-hspm_emrgcontact_dgattach0_1")));
        assertFalse(keys.contains("0-hrpi_emrgcontact-" + mum + "-attachmentpanelap_std-hspm_emrgcontact_dgattach0_0"));

        FormView none = cards(HspmHost.person("Bob"));
        // With no records, the container shows a textlblap label saying there is no data.
        assertEquals("暂无数据", String.valueOf(findName(none.updatedMetadata.get("contentapemrgcontact"), "textlblap")));
    }

    @Test
    public void cardsOpenTheDialogToAddAndToEditAndDeleteARecordOnceConfirmed() {
        SystemParamServiceHelper.saveAppParameter(hspm(), "isshowupdatebutton", Boolean.TRUE);
        // Granting all three items is what makes the delete links drawn for each card.
        for (String item : new String[] {"4715a0df000000ac", "47156aff000000ac", "4715e1f1000000ac"}) {
            Host.grant(7L, "hspm_emrgcontact_cv", item);
        }
        card = cards(ann);

        assertTrue(keys(card.updatedMetadata.get("contentapemrgcontact")).contains("hspm_emrgcontact_cv_shamdel_" + first.getPkValue()));
        // Add opens the dialog in ADDNEW with the person id. shownForms keeps each show in order,
        // so the edit dialog is at index 1.
        card.getControl("button_add").click();
        FormShowParameter add = card.shownForms.get(0);
        assertEquals("hspm_emrgcontact_dg", add.getFormId());
        assertEquals(OperationStatus.ADDNEW, add.getStatus());
        assertEquals(ann.getPkValue(), add.getCustomParam("person"));

        card.getControl("hspm_emrgcontact_cv_shamedit_" + second.getPkValue()).click();
        FormShowParameter edit = card.shownForms.get(1);
        assertEquals(OperationStatus.EDIT, edit.getStatus());
        assertEquals(String.valueOf(second.getPkValue()), edit.getCustomParam("pkid"));
        assertEquals("Dad", Forms.open(edit).getModel().getValue("name"));

        // 42 is not the pk of any drawn card, so the click produces an illegal-operation
        // notification and no confirmation.
        card.getControl("hspm_emrgcontact_cv_shamdel_42").click();
        assertEquals("非法操作当前数据", card.notifications.get(card.notifications.size() - 1));
        assertTrue("a record not on the cards is not offered for deletion", card.confirms.isEmpty());
        card.getControl("hspm_emrgcontact_cv_shamdel_" + first.getPkValue()).click();
        assertTrue(((String) card.confirms.get(0)[0]).contains("确定要删除该记录吗"));
        // Deleting waits for the answer: both records still exist until Yes is given.
        assertEquals(2, Host.query("hrpi_emrgcontact").size());
        card.answerConfirm(MessageBoxResult.Yes);
        assertEquals("删除成功", card.notifications.get(card.notifications.size() - 1));
        assertEquals(Collections.singletonList(second.getPkValue()),
            Host.query("hrpi_emrgcontact").stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    @Test
    public void aPreviewShowsOneMadeUpCardWithTheConfiguredFieldsFilledAndNoButtons() {
        SystemParamServiceHelper.saveAppParameter(hspm(), "isshowupdatebutton", Boolean.TRUE);
        Host.grant(7L, "hspm_emrgcontact_cv", "4715a0df000000ac");
        Forms.register("hspm_emrgcontact_cv", "hspm_emrgcontact_cv", ManagePCCardDrawEdit.class);
        Forms.controls("hspm_emrgcontact_cv", Container.class, "contentapemrgcontact");
        Forms.controls("hspm_emrgcontact_cv", Button.class, "button_add");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_emrgcontact_cv");
        parameter.setCustomParam("params", GROUP);
        parameter.setCustomParam("person", ann.getPkValue());
        // In preview the plugin draws a single invented card keyed with pk 0 and ignores Ann's two
        // records. It fills each field with its own display name, so name shows as 姓名：姓名, draws no
        // edit links and hides the add button.
        parameter.setCustomParam("preview", "preview");
        FormView view = Forms.open(parameter);
        Map<String, Object> drawn = view.updatedMetadata.get("contentapemrgcontact");
        List<Object> keys = keys(drawn);
        assertTrue(keys.contains("contentbigsubtwoaphspm_emrgcontact_cv0_0"));
        assertFalse(keys.contains("contentbigsubtwoaphspm_emrgcontact_cv1_0"));
        assertTrue("the configured fields are filled", String.valueOf(drawn).contains("name=姓名：姓名")
            && String.valueOf(drawn).contains("name=电话：电话"));
        assertTrue(keys.stream().noneMatch(key -> String.valueOf(key).contains("shamedit_")));
        assertEquals(Boolean.FALSE, view.visible.get("button_add"));
    }

    @Test
    public void personFieldsAreDrawnRegisteredAndControlledAsThePersonQueryLists() {
        HspmHost.declare("hrpi_personf7query", "number", "name");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_emrgcontact_dg");
        parameter.setStatus(OperationStatus.ADDNEW);
        // tutor and superior differ only in type code; both get refkey hrpi_person inserted. The
        // test expects tutor drawn as PersonEdit and superior as MulPersonEdit.
        parameter.setCustomParam("params", ("{\"groups\":[{\"gname\":\"上级\",\"fields\":[" + field("tutor", "导师", "22", false)
            + "," + field("superior", "上级", "26", false) + "]}]}").replace("\"max\"", "\"refkey\":\"hrpi_person\",\"max\""));
        parameter.setCustomParam("person", ann.getPkValue());
        FormView view = Forms.open(parameter);
        assertEquals(Arrays.asList("container", "containerFlex_0", "containerFlex_0_", "tutor", "superior"),
            keys(view.updatedMetadata.get("container")));
        assertEquals("hrpi_personf7querylist", view.<PersonEdit>getControl("tutor").getBillFormId());
        assertTrue(view.getControl("superior") instanceof MulPersonEdit);
        MainEntityType type = view.getModel().getDataEntityType();
        // The query property points at hrpi_personf7query, whose list form id is that name plus
        // "list", and it keeps its id in tutor_id.
        assertEquals("hrpi_personf7query", ((QueryProp) type.getProperty("tutor")).getBaseEntityId());
        assertEquals("tutor_id", ((QueryProp) type.getProperty("tutor")).getRefIdPropName());
        // A multi-person row holds the pick in fbasedataid, and the id set as fbasedataid_id must
        // be readable back through the query property's ref id property.
        DynamicObject row = view.getModel().getDataEntity().getDynamicObjectCollection("superior").addNew();
        row.set("fbasedataid_id", ann.getPkValue());
        QueryProp chosen = (QueryProp) row.getDynamicObjectType().getProperty("fbasedataid");
        assertEquals(ann.getPkValue(), ((DynamicProperty) chosen.getRefIdProp()).getValue(row));
    }

    @Test
    public void aRequiredEndDateThatMayNotBeEditedIsMarkedButNotLeftToThePlatformToRequire() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_emrgcontact_dg");
        parameter.setStatus(OperationStatus.ADDNEW);
        // enddate is required but not editable. The platform must-input flag is set only on
        // startdate; enddate instead gets customeStyles, found between the startdate and enddate
        // keys in the drawn map's string form.
        parameter.setCustomParam("params", "{\"groups\":[{\"gname\":\"日期\",\"fields\":[" + field("startdate", "开始日期", "4", true)
            + "," + field("enddate", "结束日期", "4", true).replace("\"isedit\":true", "\"isedit\":false") + "]}]}");
        FormView view = Forms.open(parameter);
        MainEntityType type = view.getModel().getDataEntityType();
        assertTrue(((DateProp) type.getProperty("startdate")).isMustInput());
        assertFalse(((DateProp) type.getProperty("enddate")).isMustInput());
        String drawn = String.valueOf(view.updatedMetadata.get("container"));
        assertTrue("the end date alone gets the red star style",
            drawn.indexOf("customeStyles") > drawn.indexOf("key=startdate") && drawn.indexOf("customeStyles") < drawn.indexOf("key=enddate"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAttachmentStillInTheTempCacheIsMovedToTheFileServiceWhenTheDialogShowsIt() throws Exception {
        card = Forms.open(new FormShowParameter() {{ setFormId("hspm_emrgcontact_cv"); }});
        Map<String, Object> scan = file("scan");
        // The url comes from the temp file cache with a 7200-second lifetime, so the stored
        // attachment points at temporary storage.
        scan.put("url", CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("scan.pdf",
            new ByteArrayInputStream("PDF".getBytes(StandardCharsets.UTF_8)), 7200));
        AttachmentServiceHelper.addAttachment("hrpi_emrgcontact", String.valueOf(first.getPkValue()), "attachmentpanelap_std", scan);
        FormView view = dialog(OperationStatus.EDIT, first);

        // The dialog caches the shown attachments as JSON under the panel key. Their url no longer
        // names the temp file, and reading it through the attachment file service gives back the
        // three bytes PDF.
        List<Map<String, Object>> shown = SerializationUtils.fromJsonString(view.getPageCache().get("attachmentpanelap_std"), List.class);
        String url = (String) shown.get(0).get("url");
        assertFalse(url.contains("tempfile"));
        byte[] stored = new byte[3];
        assertEquals(3, FileServiceFactory.getAttachmentFileService().getInputStream(url).read(stored));
        assertEquals("PDF", new String(stored, StandardCharsets.UTF_8));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDialogOpenedToAddRefusesMissingInputThenSavesTheNewRecordWithItsAttachment() {
        card = Forms.open(new FormShowParameter() {{ setFormId("hspm_emrgcontact_cv"); }});
        // Granted here is a different item than the one the edit tests use.
        Host.grant(7L, "hspm_emrgcontact_cv", "47156aff000000ac");
        FormView view = dialog(OperationStatus.ADDNEW, null);
        view.getModel().setValue("phone", "13700000007");
        view.getControl("btnsave").click();
        // Both problems arrive in one notification: the empty name and the missing attachment.
        assertEquals("姓名值不能为空。附件不能为空，请上传附件。", view.notifications.get(view.notifications.size() - 1));
        assertTrue(hrpi.saves.isEmpty());

        view.getModel().setValue("name", "Sis");
        view.<AttachmentPanel>getControl("attachmentpanelap_std").upload(new Object[] {file("id")}, "attachmentpanelap_std");
        view.getControl("btnsave").click();
        DynamicObject added = hrpi.saves.get(0).get("hrpi_emrgcontact").get(0);
        assertEquals("Sis", added.getString("name"));
        assertEquals(ann.getPkValue(), added.get("person_id"));
        // The host now holds three contacts, and the attachment list is stored under the new
        // record's pk.
        assertEquals(3, Host.query("hrpi_emrgcontact").size());
        List<Map<String, Object>> kept = (List<Map<String, Object>>) hrpi.attachments.get("hrpi_emrgcontact/" + added.getPkValue());
        assertEquals("id", kept.get(0).get("uid"));
        assertTrue(view.closed);
    }

    /** The hrcs app's data permissions: the admin orgs, or values of another dimension, a user was granted on an entity. */
    public static class HrcsBizService {
        public AuthorizedOrgResult getAuthorizedAdminOrgsF7(Long userId, String appId, String entity, String permItem,
            String field, Boolean includeSub) {
            Set<Long> granted = Host.granted(userId, entity, permItem);
            AuthorizedOrgResult result = new AuthorizedOrgResult();
            result.setHasAllOrgPerm(granted != null && granted.contains(-1L));
            result.setHasPermOrgs(granted == null ? new ArrayList<>() : new ArrayList<>(granted));
            return result;
        }

        public DimValueResult getEntityDimValue(Long userId, String appId, String entity, String permItem, String dimension) {
            Set<Long> granted = Host.granted(userId, entity, permItem);
            DimValueResult result = new DimValueResult();
            result.setAll(granted != null && granted.contains(-1L));
            result.setValues(granted == null ? new ArrayList<>() : new ArrayList<>(granted));
            return result;
        }
    }

    /** A dialog adding a record, drawing the one base data field given. */
    private FormView basedataDialog(String number, String name, String refkey) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_emrgcontact_dg");
        parameter.setStatus(OperationStatus.ADDNEW);
        parameter.setCustomParam("params", "{\"groups\":[{\"gname\":\"" + name + "\",\"fields\":["
            + field(number, name, "9", false).replace("\"max\"", "\"refkey\":\"" + refkey + "\",\"max\"") + "]}]}");
        return Forms.open(parameter);
    }

    @Test
    public void anOrgListOffersOnlyTheGrantedOrgsAndThePickedOneIsSet() {
        HspmHost.fields(Host.type("bos_org"), "name");
        DynamicObject sales = HspmHost.row("bos_org", "number", "S", "name", "销售");
        DynamicObject hr = HspmHost.row("bos_org", "number", "H", "name", "人力");
        HspmHost.row("bos_org", "number", "F", "name", "财务");
        // Sales and HR are granted on hspm_erfilequery and the third org is not, so the list
        // filter must let exactly those two through.
        Host.grant(7L, "hspm_erfilequery", "47150e89000000ac", (Long) sales.getPkValue(), (Long) hr.getPkValue());
        Host.register("hrcs", "IHRCSBizDataPermissionService", new HrcsBizService());
        FormView view = basedataDialog("affiliateadminorg", "行政组织", "bos_org");

        ListShowParameter list = view.<BasedataEdit>getControl("affiliateadminorg").openF7();
        assertEquals("bos_org", list.getBillFormId());
        // The first QFilter of the opened list, run against bos_org, yields the granted names in
        // row order.
        assertEquals(Arrays.asList("销售", "人力"), Host.query("bos_org", list.getListFilterParameter().getQFilters().get(0))
            .stream().map(org -> org.getString("name")).collect(Collectors.toList()));
        view.<BasedataEdit>getControl("affiliateadminorg").selectF7(0, hr.getPkValue());
        assertEquals(hr.getPkValue(), view.getModel().getDataEntity().get("affiliateadminorg_id"));
    }

    @Test
    public void anEmployeeGroupListOffersNoGroupWithoutAGrantAndOnlyTheGrantedOneAfter() {
        HspmHost.declare("hbss_empgroup", "number", "name");
        HspmHost.row("hbss_empgroup", "number", "01", "name", "正式员工");
        DynamicObject interns = HspmHost.row("hbss_empgroup", "number", "02", "name", "实习生");
        Host.register("hrcs", "IHRCSBizDataPermissionService", new HrcsBizService());
        FormView view = basedataDialog("empgroup", "员工组", "hbss_empgroup");

        ListShowParameter list = view.<BasedataEdit>getControl("empgroup").openF7();
        assertEquals("hbss_empgroup", list.getBillFormId());
        // With no grant, the filters match no group at all rather than every group.
        assertTrue(Host.query("hbss_empgroup", list.getListFilterParameter().getQFilters().toArray(new QFilter[0])).isEmpty());

        // After granting only the interns group, opening the list again builds a new filter that
        // lets just that group through.
        Host.grant(7L, "hspm_erfilequery", "47150e89000000ac", (Long) interns.getPkValue());
        list = view.<BasedataEdit>getControl("empgroup").openF7();
        assertEquals(Collections.singletonList("实习生"), Host.query("hbss_empgroup",
            list.getListFilterParameter().getQFilters().toArray(new QFilter[0]))
            .stream().map(group -> group.getString("name")).collect(Collectors.toList()));
    }
}
